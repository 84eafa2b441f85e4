/*
 * Renders rows of an outage detail list in a RecyclerView built from adapter delegates.
 * isForViewType claims positions holding ModuleData, onCreateViewHolder inflates the cell through
 * one lazily created module, and onBindViewHolder passes the item to the holder, which hands it
 * back to that same module to fill three text views. Every holder shares that one module, so its
 * view fields refer to the row bound last.
 */
package com.pelnelio.scm.module.outage.view.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.outage.model.OutageDetailListCellItem

class OutageDetailListAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Keeps no views of its own; binding and cleanup are forwarded to the shared module, which
     * looks the row's views up again on each bind.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(data, itemView)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var ivItemView: TextView? = null
        private var txtTitleView: TextView? = null
        private var txtSubTitleView: TextView? = null
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.outage_detail_list_cell, group, false)
        }


        /**
         * The views are found again in the given row before any text is written, because the
         * fields may still point at another row's views. A view id missing from the layout leaves
         * its field null, and that field is then skipped.
         */
        fun bindData(data: ModuleData, itemView: View) {
            bindViews(itemView)
            val model = data.data
            // ivItemView is a TextView, so the icon value is set as its text.
            ivItemView?.text = model.icon
            txtTitleView?.text = model.title
            txtSubTitleView?.text = model.subTitle
        }

        private fun bindViews(view: View) {
            ivItemView = view.findViewById(R.id.ivItemView)
            txtTitleView = view.findViewById(R.id.txtTitleView)
            txtSubTitleView = view.findViewById(R.id.txtSubTitleView)
        }

        /**
         * Does nothing, so detaching a row leaves its text and the module's view fields as they
         * were.
         */
        override fun cleanUp() {
        }


        data class ModuleData(var data: OutageDetailListCellItem) : AdapterDelegateModuleItem


    }

    /**
     * Built on first use and reused for every holder this delegate creates.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }


    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int): Boolean {
        return items[i] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[i] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }
}
