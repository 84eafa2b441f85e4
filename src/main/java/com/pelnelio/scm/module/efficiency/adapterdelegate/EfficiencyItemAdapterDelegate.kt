/*
 * Renders the rows of a delegate-based RecyclerView adapter that hold an efficiency item. The
 * delegate claims positions whose item is its nested ModuleData and inflates the cell through one
 * lazily created module. Each bind passes the row's item and the click listener down to that
 * module. Every holder this delegate creates shares the same module, so the module's view fields
 * point at whichever row was bound last and are reassigned at the start of each bind.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.efficiency.model.EfficiencyItem

class EfficiencyItemAdapterDelegate(private val itemClickListener: EfficiencyItemClickListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * One instance serves all rows, so its fields cannot keep per-row state between binds.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The cast assumes the holder was created by this delegate's onCreateViewHolder.
        val viewHolder = holder as ModuleViewHolder
        viewHolder.cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Only this file's nested ModuleData matches, so rank items, whose ModuleData is a
        // different nested class, are not claimed here.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder as ModuleViewHolder
        val item = items[position]
        // Payloads are ignored, so every bind is a full rebind.
        viewHolder.bindData(item as MyAdapterDelegateModule.ModuleData, itemClickListener)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, itemClickListener: EfficiencyItemClickListener) {
            module.bindData(itemView, data, itemClickListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        var containerView: View? = null
        var lblTitle: TextView? = null
        var tvSubTitle: TextView? = null
        var icMore: TextView? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.efficiency_item_cell,
                group, false
            )
        }

        private fun bindViews(view: View) {
            containerView = view
            lblTitle = view.findViewById(R.id.lblTitle)
            tvSubTitle = view.findViewById(R.id.tvSubTitle)
            icMore = view.findViewById(R.id.icMore)
            view.setForegroundRipple()
        }

        fun bindData(itemView: View, data: ModuleData, itemClickListener: EfficiencyItemClickListener) {
            // Must run first, because until this call the fields still hold the views of the
            // previously bound row.
            bindViews(itemView)
            val efficiencyItem = data.data

            lblTitle?.text = efficiencyItem.title
            // The subtitle is hidden on every bind, so the text set on the next line stays
            // invisible in this cell.
            tvSubTitle?.setVisibility(View.GONE)
            tvSubTitle?.text = efficiencyItem.subTitle

            // The lambda captures this bind's item, so a recycled row reports the item it
            // currently shows rather than an earlier one.
            containerView?.setOnClickListener { itemClickListener.onItemClick(efficiencyItem) }
        }

        override fun cleanUp() {
        }

        data class ModuleData(var data: EfficiencyItem) : AdapterDelegateModuleItem
    }

    /**
     * Receives the EfficiencyItem of the row that was tapped.
     */
    interface EfficiencyItemClickListener{
        fun onItemClick(item: EfficiencyItem)
    }
}
