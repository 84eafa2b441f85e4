/*
 * Shows a bill comparison row in a RecyclerView with a status icon and a description, both taken
 * as strings from this delegate's nested ModuleData. A single lazily created module serves all
 * holders, so its view fields hold the views of the last bound row. bindData first looks the views
 * up again in the given item view and then writes the text in the same call, so a row never uses a
 * reference left from another row. Detaching a row calls cleanUp, which does nothing here.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.sus.scm_iid.R

internal class BillComparisionItemAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One instance per delegate, passed to each holder created below.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The casts assume this delegate claimed the position in isForViewType, otherwise they
        // throw ClassCastException.
        val vh = holder as ModuleViewHolder
        val data = items[position]
        vh.bindData(data as MyAdapterDelegateModule.ModuleData)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var icStatus: IconTextView? = null
        private var inflatedView: View? = null
        private var tvComparisionDesc: SCMTextView? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                com.pelnelio.scm.R.layout.bill_comparision_cell_item, parent, false
            )
        }

        /**
         * Runs on every bind, replacing the shared fields with views from the current row.
         */
        private fun bindViews(inflatedView: View?) {
            with(inflatedView) {
                this@MyAdapterDelegateModule.inflatedView = inflatedView
                icStatus = this?.findViewById(R.id.icStatus)
                tvComparisionDesc = this@MyAdapterDelegateModule.inflatedView?.findViewById(com.pelnelio.scm.R.id.tvComparisionDesc)
            }
        }


        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            // If the layout lacks either view, findViewById yields null and the safe-call write is
            // skipped, leaving that part of the row unchanged.
            tvComparisionDesc?.text = data.data
            // The icon arrives as a string and is shown as the text of an IconTextView.
            icStatus?.text = data.icon
        }

        override fun cleanUp() {
        }


        /**
         * data is a var, so an item already in the list can change its description, which appears
         * on the next bind.
         */
        data class ModuleData(var data: String,
                              val icon: String) : AdapterDelegateModuleItem

    }


    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }
}
