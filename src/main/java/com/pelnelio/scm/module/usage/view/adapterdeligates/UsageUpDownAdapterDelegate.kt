/*
 * Draws a list row that holds a two-bar comparison chart, as one delegate of a delegate-based
 * RecyclerView adapter. The delegate takes any item that is a ModuleData and builds holders from
 * the view that the module's init inflates. On bind, it hands the row view to the module, which
 * finds the chart and fills it. One module instance is created lazily and shared by every holder
 * from this delegate, so its view fields point at the row bound most recently.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData

import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import com.sus.scm_iid.R

class UsageUpDownAdapterDelegate(callback: UsageUpDownCallback?) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Kept for the delegate's lifetime and passed unchanged, possibly null, to each bind.
     */
    private var callback = callback
    /**
     * Built on the first onCreateViewHolder call, and that same instance goes to every
     * ModuleViewHolder.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * The cast assumes that only holders created by this delegate are detached here, and it throws
     * ClassCastException for any other holder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Only the item's type decides ownership, and the string inside ModuleData plays no part.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The module inflates with attachToRoot false, so the RecyclerView attaches the row
        // itself.
        return ModuleViewHolder(
            module.init(
                LayoutInflater.from(parent.context),
                parent
            ), module
        )
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            callback: UsageUpDownCallback?
        ) {
            module.bindData(itemView, data,callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    interface UsageUpDownCallback {
        fun viewUsage()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        data class ModuleData(var data: String) : AdapterDelegateModuleItem

        private var inflatedView: View? = null
        private var chartCompare: CombinedChart? = null
        /**
         * Runs on every bind, so the chart data is rebuilt and the animation replays each time a
         * row is bound.
         */
        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            chartCompare = inflatedView.findViewById(R.id.chartCompare)

            // Two fixed sample bars for the comparison chart
            val chartData = SCMBars.get(ArrayList<ISCMChartData>(2))
                .addChartData(TestBarData(10.0))
                .addChartData(TestBarData(13.0))
                .let {
                    // The helper's build fills this empty BarData, reading each bar's height
                    // through scmDataProvider, with two colors and no value labels.
                    val chartDataSets = BarData()
                    BarChartHelper(it, scmDataProvider)
                        .setBarWidth(1f)
                        .setDrawValues(false)
                        .setColors(*intArrayOf(Color.parseColor("#66CC66"),Color.parseColor("#A1E6A1")))
                        .setHighlightEnabled(false)
                        .build(chartDataSets)
                    // The CombinedChart takes a CombinedData, so the bar data is wrapped instead
                    // of being set directly.
                    val barData = CombinedData()
                    barData.setData(chartDataSets)
                    barData
                }

            // With zero offsets on all four sides, the bars fill the chart's whole area.
            chartCompare?.setViewPortOffsets(0f,0f,0f,0f)

            // Unlike the safe call above, !! throws if the layout has no chartCompare view. A
            // visible X range of 2 matches the two bars added above.
            GraphHelper.get(chartCompare!!)
                .enableGridLines(false, false, false)
                .enableAxis(false, false, false)
                .setData(chartData)
                .setYAxisPaddingMultiplier(1f)
                .setVisibleXRange(2f, 2f)
                .animateAxis(1500)
                .drawChart()
        }



        /**
         * A property initializer runs at construction, so this is set before bindViews can use it,
         * even though it is declared later in the class.
         */
        private val scmDataProvider = object : SCMChartDataProvider() {
            override fun getValue(scmChartData: ISCMChartData): Float {
                return scmChartData.getValue()
            }
        }

        fun bindData(
            itemView: View,
            data: MyAdapterDelegateModule.ModuleData,
            callback: UsageUpDownCallback?
        ) {
            // Only the row view is used; the data and callback are accepted but not passed any
            // further.
            bindViews(itemView)
        }

        /**
         * Nothing is released, so the chart keeps its data after the row detaches.
         */
        override fun cleanUp() {
        }

        override fun init(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(
                com.pelnelio.scm.R.layout.usage_up_down_usage_cell,
                parent,
                false
            )
        }
    }
}
