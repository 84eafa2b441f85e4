/*
 * Shows one line of text as a header cell in a RecyclerView built from AdapterDelegateModuleItem
 * entries. The delegate claims positions holding its ModuleData and creates holders around one
 * lazily built module that all of them share. On bind, the module caches the cell's title view and
 * sets its text to the item's value.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.sus.scm_iid.R

class RegistrationHeaderDetailAdapterDelegate: AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Shared by every holder, so inflatedView and tvTitleDesc point at the last bound cell.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var tvTitleDesc: TextView? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            // The layout comes from com.pelnelio.scm.R while the id lookup uses the imported
            // com.sus.scm_iid.R, so both must define the matching resources.
            val inflatedView = layoutInflater.inflate(com.pelnelio.scm.R.layout.cell_autopay_details, group, false)
            return inflatedView
        }

        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            this.tvTitleDesc = inflatedView.findViewById(R.id.tvTitleDesc)
        }

        override fun cleanUp() {

        }

        /**
         * The title view is looked up on every bind, so the text lands in the cell passed in, even
         * when the module last served another cell.
         */
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            tvTitleDesc?.text = data.value
        }

        /**
         * The only payload is the text shown in tvTitleDesc.
         */
        data class ModuleData(val value:String) :
            AdapterDelegateModuleItem
    }

    /**
     * Matches only this delegate's ModuleData, which keeps the casts in onBindViewHolder from
     * seeing other delegates' items.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean =
        items[position] is MyAdapterDelegateModule.ModuleData

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = module.init(layoutInflater, parent)
        return ModuleViewHolder(view, module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val moduleViewHolder = holder as ModuleViewHolder
        val item = items[position] as MyAdapterDelegateModule.ModuleData
        moduleViewHolder.bindData(item)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }


    /**
     * Passes only the item view to BasicViewHolder and keeps the module for forwarding binds and
     * cleanup.
     */
    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI(){
            module.cleanUp()
        }
    }
}
