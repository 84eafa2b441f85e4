/*
 * Renders a neighbour-ranking card: rank, counts of users below and above average, a description,
 * a two-bar comparison chart with legends, and an info popup. The delegate claims positions
 * holding its nested ModuleData and inflates the cell through one lazily created module. Each bind
 * reassigns the module's view fields from the row's view, fills the texts, rebuilds the chart and
 * legends, and attaches the info click handler. Every holder shares that single module, so it
 * keeps no row state beyond the views looked up in the latest bind.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.PopupWindowHelper
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.efficiency.model.EfficiencyRank
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import java.util.ArrayList

class EfficiencyRankItemAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Shared by every holder, so bindData must look up the views again before it writes to them.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The cast assumes the holder was created by this delegate's onCreateViewHolder.
        val viewHolder = holder as ModuleViewHolder
        viewHolder.cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Only this file's nested ModuleData matches, so it does not claim the plain efficiency
        // items of the other delegate.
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
        // Payloads are ignored, so each bind rebuilds the whole card, chart animation included.
        viewHolder.bindData(item as MyAdapterDelegateModule.ModuleData)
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

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var containerView: View? = null
        private var tvDescription: TextView? = null
        private var tvRank: TextView? = null
        private var tvBelowUsersCount: TextView? = null
        private var tvBelowAmount: TextView? = null
        private var tvAboveUsersCount: TextView? = null
        private var tvAboveAmount: TextView? = null
        private var btnInfo: View? = null
        private var chartCompare: CombinedChart? = null
        private var layLegends: LinearLayout? = null
        /**
         * Tells BarChartHelper to plot each datum's own value, unchanged, as its bar height.
         */
        private val scmDataProvider = object : SCMChartDataProvider() {
            override fun getValue(scmChartData: ISCMChartData): Float {
                return scmChartData.value
            }
        }

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.efficiency_rank_cell, group, false)
        }

        /**
         * Some ids come from a different R class than the layout itself, so the inflated layout
         * must contain those ids for the lookups to find views.
         */
        private fun bindViews(view: View) {
            containerView = view
            tvDescription = view.findViewById(com.sus.scm_iid.R.id.tvDescription)
            tvRank = view.findViewById(R.id.tvEfficiencyRank)
            tvBelowUsersCount = view.findViewById(R.id.tvBelowUsers)
            tvBelowAmount = view.findViewById(R.id.tvBelowAmount)
            tvAboveUsersCount = view.findViewById(R.id.tvAboveUsers)
            tvAboveAmount = view.findViewById(R.id.tvAboveAmount)
            btnInfo = view.findViewById(com.sus.scm_iid.R.id.tvHeaderRightIcon)
            chartCompare = view.findViewById(com.sus.scm_iid.R.id.chartCompare)
            layLegends = view.findViewById(com.sus.scm_iid.R.id.layLegends)
        }

        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            val efficiencyRank = data.data
            // For example, rank 3 shows as "#3", and 12 neighbours below average show as "12
            // Users".
            tvRank?.text = "#" + efficiencyRank.rank
            tvBelowUsersCount?.text = efficiencyRank.neighboursBelowAverage.toString() + " Users"
            tvAboveUsersCount?.text = efficiencyRank.neighboursAboveAverage.toString() + " Users"
            // Both amount labels use the same averageAmount and differ only in the prefix: an
            // amount of 40 shows as "Below " and "Above " followed by the currency format and 40.
            tvBelowAmount?.text = "Below ${Utility.getCurrencyFormat()}" + efficiencyRank.averageAmount
            tvAboveAmount?.text = "Above ${Utility.getCurrencyFormat()}" + efficiencyRank.averageAmount
            // totalNeighbours is passed as the single format argument of the string template.
            tvDescription?.text =
                itemView.context.getString(R.string.rank_desc_template, efficiencyRank.totalNeighbours)
            // The chart is redrawn on every bind; it does not depend on efficiencyRank.
            initializeChart()

            // A new popup view and helper are created on each tap, anchored below the tapped icon.
            btnInfo?.setOnClickListener {
                val popView = LayoutInflater.from(it.context)
                    .inflate(R.layout.popup_text_view, null, false)
                val popupWindowHelper = PopupWindowHelper(popView)
                popupWindowHelper.showAsDropDown(it)
            }
        }

        private fun initializeChart() {
            // Two fixed bars, coloured to match the legend entries below
            val barData = BarData()
            // The list starts empty with room for two entries, so it holds only the two bars of
            // 10.0 and 13.0. Colours are applied in the same order, green then light green.
            BarChartHelper(
                SCMBars.get(ArrayList(2))
                    .addChartData(TestBarData(10.0))
                    .addChartData(TestBarData(13.0)), scmDataProvider
            ).setBarWidth(1f).setDrawValues(false).setColors(
                *arrayOf(
                    ColorUtils.getColor(R.color.green),
                    ColorUtils.getColor(R.color.light_green)
                ).toIntArray()
            ).setHighlightEnabled(false).build(barData)
            // The bars are wrapped in CombinedData because GraphHelper is given combined data.
            val combinedData = CombinedData().apply { setData(barData) }
            // Zero offsets let the bars fill the chart view with no margin.
            chartCompare?.setViewPortOffsets(0f, 0f, 0f, 0f)

            // The !! throws if the layout has no chartCompare view. The visible X range is fixed
            // at 2, so exactly the two bars fit the width, and they animate in over 1500 ms.
            GraphHelper.get(chartCompare!!)
                .enableGridLines(false, false, false)
                .enableAxis(false, false, false)
                .setData(combinedData)
                .setYAxisPaddingMultiplier(1f)
                .setVisibleXRange(2f, 2f)
                .animateAxis(1500)
                .drawChart()

            // The legend arrays are ordered like the bar colours, so entry 0 (green) describes the
            // first bar and entry 1 (light green) the second.
            layLegends?.let { linearLayout ->
                val legendDescriptions = arrayOf(
                    Utility.getLabelText(R.string.ML_EfficientNeighbour),
                    Utility.getLabelText(R.string.ML_LessEfficientNeighbour)
                )
                val legendColors = arrayOf(R.color.green, R.color.light_green)
                // Clearing first stops a rebind of a recycled row from appending a second pair of
                // legends.
                linearLayout.removeAllViews()
                // The index only runs over 0 and 1, so i % 2 equals i and picks each description
                // and colour once.
                for (i in 0 until 2) {
                    val legendView = LayoutInflater.from(linearLayout.context).inflate(
                        R.layout.cell_item_usage_history_legend, null
                    )
                    legendView.findViewById<TextView>(R.id.tvLegendText).text = legendDescriptions[i % 2]
                    legendView.findViewById<View>(R.id.tvLegendColor).background =
                        SCMUIUtils.getRoundDrawable(ColorUtils.getColor(legendColors[i % 2]))
                    layLegends?.addView(legendView)
                }
            }
        }

        override fun cleanUp() {
        }

        data class ModuleData(var data: EfficiencyRank) : AdapterDelegateModuleItem
    }

}
