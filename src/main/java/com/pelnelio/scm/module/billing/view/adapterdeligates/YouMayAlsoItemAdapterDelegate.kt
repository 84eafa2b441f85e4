/*
 * Renders option rows in a RecyclerView built from AdapterDelegateModuleItem lists, and claims
 * only ModuleData entries. The delegate builds one lazily created module and hands it to every
 * view holder it creates. onCreateViewHolder inflates the row through that module. On each bind,
 * the holder passes its itemView to the module, which rebinds its view fields and then applies
 * themed, underlined label text. A row click passes the label and option id to the optional
 * callback.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMTextView
import com.sus.scm_iid.R

class YouMayAlsoItemAdapterDelegate :
    AdapterDelegate<List<AdapterDelegateModuleItem>> {

    private var callback: OptionItemSelectedListener? = null
    /**
     * One module per delegate, shared by every holder, so its view fields always point at the most
     * recently bound row.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    constructor(callback: OptionItemSelectedListener?) : super() {
        this.callback = callback
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        ((holder) as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Returning false leaves the item at this position to another delegate; position must be a
        // valid index.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            callback
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(
            itemView,
            module
        ) {
        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            listener: OptionItemSelectedListener?
        ) {
            module.bindData(itemView, data, listener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var tvLabel: SCMTextView? = null
        private var inflatedView: View? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.simple_list_item, parent, false)
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            listener: OptionItemSelectedListener?
        ) {
            // Rebinding must come first because the shared fields may still reference another row.
            bindViews(itemView)
            tvLabel?.text = data.data
            inflatedView?.contentDescription = data.data
            // Clicking reports the label text with its optionId, for example ("Pay", "3"); with a
            // null listener nothing happens.
            inflatedView?.setOnClickListener {
                listener?.onOptionItemSelected(data.data, data.optionId)
            }
        }

        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            tvLabel = inflatedView?.findViewById(R.id.tvLabel)
            // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
            // parsed.
            tvLabel?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))

            // Throws NullPointerException if the inflated layout has no tvLabel view.
            Utility.makeTextUnderLine(tvLabel!!)
            inflatedView?.setForegroundRipple()
        }

        override fun cleanUp() {}

        /**
         * data serves as both the visible text and the accessibility description.
         */
        data class ModuleData(var data: String, var optionId: String) :
            AdapterDelegateModuleItem

    }
}
