/*
 * Renders SimpleListItem entries of a mixed RecyclerView list as tappable title rows and reports
 * taps through OnItemClick. The delegate claims a position only when the item there is a
 * ModuleData. It builds view holders from one lazily created MyAdapterDelegateModule and binds by
 * passing the holder's itemView and data to that module. Because all holders share the module, it
 * looks up its TextViews again on each bind, so its fields refer to the row bound most recently.
 * Detaching a holder calls the module's cleanUp, which does nothing.
 */
package com.pelnelio.scm.module.common.view.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.module.common.model.SimpleListItem

class SimpleListItem2AdapterDelegate(
    val onItemClick: OnItemClick,
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    interface OnItemClick {
        fun onItemClick(data: SimpleListItem)
    }

    /**
     * Created on the first onCreateViewHolder and passed to each holder, so all rows of this
     * delegate share one module and its view fields.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * This type check is what lets the unchecked cast in onBindViewHolder succeed.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean =
        items[position] is MyAdapterDelegateModule.ModuleData

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>,
    ) = (holder as ModuleViewHolder).bindData(
        items[position] as MyAdapterDelegateModule.ModuleData,
        onItemClick
    )

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView =
            module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(itemView, module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, onItemClick: OnItemClick) =
            module.bindData(itemView, data, onItemClick)

        fun cleanUpUI() = module.cleanUp()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var txtTitle: TextView? = null
        private var icArrow: TextView? = null
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View =
            layoutInflater.inflate(
                R.layout.simple_list_item_2,
                parent,
                false
            )

        /**
         * Runs on every bind and points the shared fields at this row's views. The arrow's text
         * size is an integer resource converted to a float for setTextSize.
         */
        private fun bindViews(view: View) {
            txtTitle = view.findViewById(R.id.txtTitle)
            icArrow = view.findViewById(R.id.icArrow)
            icArrow?.setTextSize(Utility.getResourceInt(R.integer.int_12).toFloat())
            view.setForegroundRipple()
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            onItemClick: OnItemClick,
        ) {
            bindViews(itemView)
            val lData = data.data
            txtTitle?.text = lData.text
            // Setting the listener replaces the earlier one, so a recycled row reports the item it
            // now shows, captured as lData.
            itemView.setOnClickListener {
                onItemClick.onItemClick(lData)
            }
        }

        override fun cleanUp() {}

        data class ModuleData(var data: SimpleListItem) : AdapterDelegateModuleItem

    }
}
