/*
 * Shows one text option row in a RecyclerView for each ModuleData item and passes taps on that row
 * to an optional listener. onCreateViewHolder inflates the row through one lazily created module,
 * and each ModuleViewHolder hands binding and cleanup to that same module. Because the module is
 * shared, its view fields always point at the row bound most recently. bindData therefore
 * re-points them at the current row before it sets the label text, content description and click
 * handler.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.SCMTextView
import com.sus.scm_iid.R

class UsageYouMayAlsoItemAdapterDelegate(private var callback: UsageYouMayAlsoAdapterDelegate.OptionItemSelectedListener?) :
    AdapterDelegate<List<AdapterDelegateModuleItem?>>() {

    /**
     * Created on first use, and shared by every view holder this delegate creates.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * The cast throws ClassCastException if the holder was not created by this delegate.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * A null entry in the list is not a ModuleData, so no row is built for it here.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem?>, position: Int) =
        items[position] is MyAdapterDelegateModule.ModuleData

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem?>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        // Payloads are ignored, so every bind is a full rebind of text, description and click
        // handler.
        with(holder as ModuleViewHolder) {
            bindData(items[position] as MyAdapterDelegateModule.ModuleData, callback)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return module.run {
            ModuleViewHolder(
                init(
                    LayoutInflater.from(parent.context),
                    parent
                ), this
            )
        }
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {

        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            listener: UsageYouMayAlsoAdapterDelegate.OptionItemSelectedListener?
        ) = module.bindData(itemView, data, listener)

        fun cleanUpUI() = module.cleanUp()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var tvLabel: SCMTextView? = null

        /**
         * Color.parseColor throws IllegalArgumentException if the theme color string is not a
         * color it can parse.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            this.tvLabel = inflatedView?.findViewById(R.id.tvLabel)
            tvLabel?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            this.inflatedView?.setForegroundRipple()
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            listener: UsageYouMayAlsoAdapterDelegate.OptionItemSelectedListener?
        ) {
            // This has to run first, because the shared module's fields may still point at another
            // row.
            bindViews(itemView)
            tvLabel?.text = data.data
            inflatedView?.contentDescription=data.data
            // The click handler sends the label text and the option id; if the listener is null, a
            // tap does nothing.
            this.inflatedView?.setOnClickListener {
                listener?.onOptionItemSelected(data.data, data.optionId)
            }
        }

        data class ModuleData(var data: String, var optionId: String) : AdapterDelegateModuleItem

        /**
         * attachToRoot is false because RecyclerView attaches the row itself.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.simple_list_item, group, false)
        }

        override fun cleanUp() {
            // Nothing to do
        }
    }
}
