/*
 * Shows one efficiency goal as a card with its title, tip count, current and target savings as
 * currency, a progress bar, and a details button that reports the goal to an
 * EfficiencyGoalListener. The delegate accepts any item that is a ModuleData and inflates the cell
 * layout in onCreateViewHolder. On bind, it passes the item and the listener given to its
 * constructor on to the module. A single lazily created module serves every view holder, so
 * bindData must find the views on the row being bound before writing to them.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.CurrencyUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.efficiency.model.EfficiencyGoal
import com.sus.scm_iid.R

class EfficiencyGoalItemAdapterDelegate(private val eventClickListener: EfficiencyGoalListener) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Shared by all view holders; its view fields are overwritten each time any row is bound.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        (holder as ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, eventClickListener: EfficiencyGoalListener) {
            module.bindData(itemView, data, eventClickListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, pos: Int): Boolean {
        return items[pos] is MyAdapterDelegateModule.ModuleData

    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        pos: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val vh = holder as ModuleViewHolder
        val itemData = items[pos] as MyAdapterDelegateModule.ModuleData

        vh.bindData(itemData, eventClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }


    class MyAdapterDelegateModule() : AdapterDelegateModule() {

        /**
         * These hold the views of the row bound most recently and are set only by bindViews.
         */
        private var containerView: View? = null
        private var lblTitle: TextView? = null
        private var lblSubTitle: TextView? = null
        private var tvSavingsTillNow: TextView? = null
        private var tvSavingsGoal: TextView? = null


        private fun bindViews(containerView: View) {
            this.containerView = containerView
            // This id comes from the imported R class, while the other ids use com.pelnelio.scm.R.
            lblTitle = containerView.findViewById(R.id.tvTitle)
            lblSubTitle = containerView.findViewById(com.pelnelio.scm.R.id.tvSubTitle)
            tvSavingsTillNow = containerView.findViewById(com.pelnelio.scm.R.id.tvSavingsTillNow)
            tvSavingsGoal = containerView.findViewById(com.pelnelio.scm.R.id.tvTotalSavingsGoal)

        }

        fun bindData(containerView: View, moduleData: ModuleData, eventClickListener: EfficiencyGoalListener) {
            bindViews(containerView)
            val data = moduleData.data
            lblTitle?.text = data.title
            tvSavingsTillNow?.text = CurrencyUtils.formatCurrency(data.currentSavings)
            tvSavingsGoal?.text = CurrencyUtils.formatCurrency(data.maxSavings)
            // Fills the tips_added_template format string with tipsCount, so where the count
            // appears comes from the string resource.
            lblSubTitle?.text = containerView.context.getString(com.pelnelio.scm.R.string.tips_added_template, data.tipsCount)
            // The progress layout is looked up directly rather than cached, and the bar is drawn
            // from the goal's getProgress value in the projected_usage color.
            SCMUIUtils.initProgressBar(ColorUtils.getColor(com.pelnelio.scm.R.color.projected_usage), containerView.findViewById(com.pelnelio.scm.R.id.layProgress), data.getProgress())

            // setOnClickListener replaces the previous listener, and the lambda captures this
            // bind's data, so a recycled row reports the goal it currently shows.
            this.containerView?.findViewById<View>(com.pelnelio.scm.R.id.btnViewDetail)?.setOnClickListener {
                eventClickListener.onViewAllAddedGoal(data)
            }
        }

        override fun cleanUp() {
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                com.pelnelio.scm.R.layout.efficiency_goal_item_cell,
                parent,
                false
            )
        }

        data class ModuleData(
            var data: EfficiencyGoal
        ) : AdapterDelegateModuleItem

    }

    /**
     * Receives the goal whose details button was tapped on a bound row.
     */
    interface EfficiencyGoalListener {
        fun onViewAllAddedGoal(goal: EfficiencyGoal)
    }
}
