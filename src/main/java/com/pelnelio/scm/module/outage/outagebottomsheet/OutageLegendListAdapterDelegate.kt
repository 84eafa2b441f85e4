/*
 * Renders legend rows for a delegate-based RecyclerView adapter. isForViewType claims positions
 * that hold ModuleData. onCreateViewHolder inflates a row through the nested module, and
 * onBindViewHolder casts the holder and the item, then forwards them to that module, which finds
 * the row's views and fills in the icon and the label. Every view holder this delegate creates
 * shares one lazily made module, so the module's view fields point at whichever row was bound
 * last. cleanUp has an empty body, so detaching a row does nothing beyond the superclass call.
 */
package com.pelnelio.scm.module.outage.outagebottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder

class OutageLegendListAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * A single instance is shared by all holders this delegate creates, not one per row.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = module.init(inflater, parent)
        return ModuleViewHolder(view, module)
    }

    /**
     * Matches by item class only, so every ModuleData in the list is drawn by this delegate.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>, position: Int,
        holder: RecyclerView.ViewHolder, payloads: List<Any>
    ) {
        // These casts work only while the adapter routes to this method the rows accepted by
        // isForViewType; any other holder or item type throws ClassCastException.
        val moduleViewHolder = holder as ModuleViewHolder
        val userLoginModuleItem = items[position] as MyAdapterDelegateModule.ModuleData
        moduleViewHolder.bindData(userLoginModuleItem)
    }
    /**
     * Calls the superclass first, then the module's cleanUp, which is currently empty.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * A thin holder that forwards binding and cleanup to the shared module.
     */
    internal class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(data,itemView)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * These fields are overwritten on every bind, because the one module instance serves all
         * rows.
         */
        var imgLegendPinIcon: ImageView? = null
        var txtLegendDescription: TextView? = null
        var clOutageLegendItem: ConstraintLayout? = null

        public override fun cleanUp() {

        }

        /**
         * Passing attachToRoot as false lets the RecyclerView attach the row itself.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.outage_legends_list_cell_item, parent, false)
        }

        /**
         * Runs findViewById again on every bind, because the views are kept on the shared module
         * and not cached per holder.
         */
        private fun bindViews(view: View) {
            imgLegendPinIcon = view.findViewById(R.id.imgLegendPinIcon)
            txtLegendDescription = view.findViewById(R.id.txtLegendDescription)
            clOutageLegendItem = view.findViewById(R.id.clOutageLegendItem)
        }

        fun bindData(data: ModuleData, itemView: View) {
            bindViews(itemView)
            imgLegendPinIcon?.setImageResource(data.data.legendIcon)
            txtLegendDescription?.text = data.data.legendDescription
            clOutageLegendItem?.setOnClickListener{

            }
        }
        // list item wrapping a single legend entry
        data class ModuleData(var data: LegendItem) : AdapterDelegateModuleItem

    }
}
