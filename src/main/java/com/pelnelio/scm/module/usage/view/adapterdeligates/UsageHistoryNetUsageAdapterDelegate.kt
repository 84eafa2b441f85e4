/*
 * Shows a recycler cell with a grouped bar chart of monthly "Generated" and "Consumed" values, a
 * two-row legend and a controls button that opens a popup menu. The delegate claims list items
 * that are ModuleData. Every holder it creates shares one lazily built module, which inflates the
 * cell layout and, on each bind, receives the holder's item view. The module's bindViews stores
 * the cell's widgets in its own fields, wires the controls button, makes 24 random monthly
 * entries, groups them by name and draws them through GroupChartHelper and GraphHelper. Because
 * those widget fields sit on the shared module, each bind overwrites them with the most recently
 * bound cell's views.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.chart_helpers.GroupChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMMarkerView
import com.sus.scm_iid.R
import com.github.mikephil.charting.highlight.Highlight
import java.text.DateFormatSymbols
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * The nullable callback is kept for the delegate's lifetime and handed to the module on every
 * bind.
 */
class UsageHistoryNetUsageAdapterDelegate(private  var callback:UsageHistoryNetUsageCallback?) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * The module is created on the first onCreateViewHolder and reused for every later holder, so
     * its widget fields are state shared across all cells of this type.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Only ModuleData items are matched, so the casts in onBindViewHolder hold for any
        // position this delegate is asked to bind.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The holder must have come from this delegate's onCreateViewHolder, otherwise the cast
        // throws; payloads are not used, so partial rebinds redo the full bind.
        val vh = holder as ModuleViewHolder
        val item = items[position]
        vh.bindData(item as MyAdapterDelegateModule.ModuleData,callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Each new holder gets BarData freshly inflated cell view but the same shared module.
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // The base call runs first, then the shared module's cleanUp is invoked for the detaching
        // cell.
        super.onViewDetachedFromWindow(holder)
        val vh: ModuleViewHolder = holder as ModuleViewHolder
        vh.cleanUpUI()
    }

    /**
     * The holder keeps no view state of its own and forwards binding and cleanup to the module it
     * was built with.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData,callback: UsageHistoryNetUsageCallback?) {
            module.bindData(itemView, data,callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * This is the marker item type that isForViewType looks for in the adapter's list.
         */
        data class ModuleData(var data:String) : AdapterDelegateModuleItem

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // The view is inflated with the parent for layout params but not attached, as
            // RecyclerView requires.
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.usage_history_net_usage_cell, parent, false)
        }

        /**
         * This is reassigned on every bind and always refers to the last cell passed to bindViews.
         */
        private var inflatedView: View? = null


        //region Properties
        private var btnYearRight: View? = null
        private var btnYearLeft: View? = null
        private var tvSelectedYear: TextView? = null

        private var btnControls: View? = null
        private var txtNetUsage: TextView? = null
        private var layYearView: View? = null

        /**
         * bindViews dereferences this with !!, so the cell layout must contain chartCompare or
         * binding throws.
         */
        private var chartCompare: CombinedChart? = null
        private var layLegends: LinearLayout? = null
        //endregion


        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            this.chartCompare = inflatedView?.findViewById(R.id.chartCompare)
            this.layLegends = inflatedView?.findViewById(R.id.layLegends)

            btnControls = inflatedView?.findViewById(com.pelnelio.scm.R.id.btnControls)
            txtNetUsage = inflatedView?.findViewById(com.pelnelio.scm.R.id.txtNetUsage)
            layYearView = inflatedView?.findViewById(com.pelnelio.scm.R.id.layYearView)
            btnYearRight = inflatedView?.findViewById(com.pelnelio.scm.R.id.btnYearRight)
            btnYearLeft = inflatedView?.findViewById(com.pelnelio.scm.R.id.btnYearLeft)
            tvSelectedYear = inflatedView?.findViewById(com.pelnelio.scm.R.id.tvSelectedYear)

            // Listeners are attached again on every bind, which replaces any listener left from an
            // earlier bind of the same view.
            setListenerOnWidgets()

            // Clearing first stops a recycled cell from collecting another pair of legend rows
            // each time it is bound.
            layLegends?.removeAllViews()

            // 24 entries become two groups: Generated, holding the first 12, and then Consumed,
            // holding the last 12.
            val bars = convertToGroup(scmDataProvider, SCMBars.get(getRandomBarsEntries()))
            val dataSets = BarData()

            // GroupChartHelper writes the grouped bar sets into dataSets; the three floats are
            // spacing values passed to setGroupSpace.
            GroupChartHelper(bars, scmDataProvider)
                .setValueFormatter(SCMBaseValueFormatter())
                .setHighlightEnabled(true)
                .setAxisDependency(YAxis.AxisDependency.RIGHT)
                .setGroupSpace(0.300f, 0.1f, 0.6f)
                .build(dataSets)

            val combinedData = CombinedData()
            combinedData.setData(dataSets)

            // Axis labels use the same formatter family as the bars, with the x formatter reading
            // labels from combinedData; a visible range of 6 to 6 keeps exactly six x units on
            // screen.
            val helper = GraphHelper.get(chartCompare!!)
            helper.enableGridLines(false, false, true)
                .enableAxis(true, false, true)
                .setData(combinedData)
                .setXAxisTextColor(ColorUtils.getColor(com.pelnelio.scm.R.color.md_grey_500))
                .setXAxisValueFormatter(SCMBaseValueFormatter(combinedData))
                .setRightAxisValueFormatter(SCMBaseValueFormatter())
                .setYAxisPaddingMultiplier(1.2f)
                .setVisibleXRange(6f, 6f)
                .setMarkerView(
                    SCMMarkerView(
                        inflatedView?.context, com.pelnelio.scm.R.layout.layout_markerview, chartCompare, scmMarkerProvider
                    )
                )
                .setYAxisLabelCount(4)
                .animateAxis(1500)
                .drawChart()

            val highlight = Highlight(1f, 200f, 0)

            // Legend labels and colours are paired by index: Consumed uses huc_color and Generated
            // uses tier_3_color, the same colours the entries get.
            val scmLegends = arrayOf("Consumed","Generated");
            val colorLegends = arrayOf(com.pelnelio.scm.R.color.huc_color,com.pelnelio.scm.R.color.tier_3_color);
            val totalLegend = 2;
            var i = 0
            while (i < totalLegend) {
                // Both arrays have two elements, so i % colorLegends.size is just i for i in 0..1.
                val color = colorLegends[i % colorLegends.size]
                val legend = scmLegends[i % colorLegends.size]
                // The cell's context must be an Activity; any other context, or BarData null one, makes
                // this cast throw.
                val v: View = (inflatedView?.context as Activity).layoutInflater.inflate(com.pelnelio.scm.R.layout.cell_item_usage_history_legend, null)
                (v.findViewById<View>(com.pelnelio.scm.R.id.tvLegendText) as TextView).text = legend
                // Each swatch is an oval filled with the resolved legend colour.
                v.findViewById<View>(com.pelnelio.scm.R.id.tvLegendColor).background = getRoundDrawable(ColorUtils.getColor(color))
                layLegends?.addView(v)
                i++
            }

        }
        //region Private Methods
        private fun convertToGroup(provider: SCMChartDataProvider, bar: SCMBars, isAutoSort: Boolean = false): SCMGroupBars {
            // allbars maps each group name to its bars, and sorted_keys records names in
            // first-seen order, because HashMap iteration order is not defined.
            val allbars: MutableMap<String, SCMBars> = HashMap(bar.barData.size)
            val sorted_keys: MutableList<String> = ArrayList(bar.barData.size)
            val groupbars = SCMGroupBars.get(ArrayList(bar.barData.size))

            // SCMChartDataProvider is used as the Comparator here; the sort reorders bar.barData
            // in place and so changes the caller's list.
            if (isAutoSort) {
                Collections.sort(bar.barData, provider)
            }
            for (data in bar.barData) {
                val key = provider.getGroupName(data)
                // The first entry with a given name creates an empty SCMBars, and later entries
                // with that name are appended to it in input order.
                var bars = allbars[key]
                if (bars == null) {
                    bars = SCMBars.get(arrayListOf())
                }
                if (!sorted_keys.contains(key)) {
                    sorted_keys.add(key)
                }
                bars.addChartData(data)
                bars.barsName = key
                allbars[key] = bars
            }
            for (key in sorted_keys) {
                // Every key in sorted_keys was put into allbars in the loop above, so this lookup
                // always finds a value.
                groupbars.addBar(allbars[key]!!)
            }
            return groupbars
        }
        private fun getRandomBarsEntries(): ArrayList<ISCMChartData> {
            // Exactly 24 entries are added: i from 0 to 11 makes Generated bars and i from 12 to
            // 23 makes Consumed bars.
            val entries: ArrayList<ISCMChartData> = ArrayList<ISCMChartData>(36)
            for (i in 0..23) {
                if (i < 12) {
                    // Values lie in [0, 80); i % 12 gives month indexes 0 to 11 for both halves,
                    // so each month appears once per series.
                    entries.add(TestBarData(Math.random() * 80, "", getMonth(i % 12)).also {
                        it.name = "Generated"
                        it.color = ColorUtils.getColor(com.pelnelio.scm.R.color.tier_3_color)
                    })
                } else {
                    entries.add(TestBarData(Math.random() * 80, "", getMonth(i % 12)).also {
                        it.name = "Consumed"
                        it.color = ColorUtils.getColor(com.pelnelio.scm.R.color.huc_color)
                    })
                }
            }
            return entries
        }


        private fun getRoundDrawable(color: Int): Drawable {
            // This builds a filled oval used as a legend swatch.
            return DrawableBuilder().solidColor(color).oval().build()
        }

        /**
         * Colour and group name both cast to TestBarData, so this provider only accepts entries
         * built by getRandomBarsEntries.
         */
        private val scmDataProvider: SCMChartDataProvider = object : SCMChartDataProvider() {

            override fun getValue(scmChartData: ISCMChartData): Float {
                return scmChartData.value
            }

            override fun getColor(scmChartData: ISCMChartData): Int {
                return (scmChartData as TestBarData).color
            }

            override fun getGroupName(o1: ISCMChartData): String {
                // This provider only accepts TestBarData with BarData non-null name. Any other type, or
                // BarData null name, throws.
                return (o1 as TestBarData).name!!
            }
        }


        private fun getMonth(month: Int): String {
            // The short month name comes from the default locale; callers pass 0 to 11, the
            // indexes of the twelve real months.
            return DateFormatSymbols().shortMonths[month]
        }

        private val scmMarkerProvider: SCMMarkerDataProvider = object : SCMMarkerDataProvider() {
            override fun setView(
                scmGraphData: SCMGraphData,
                e: Entry,
                highlight: Highlight,
                view: MarkerView
            ) {


            }
        }

        //endregion

        //region Events
        private fun setListenerOnWidgets() {

            // The menu is rebuilt on every click, with item ids "0" to "3" matching the positions
            // of the four labels.
            btnControls?.setOnClickListener {
                val popUpMenuItems: List<String> = arrayListOf("Units in kW", "Units in Dollar", "View Demand Line", "Show Weather Data")
                val scmMenuItems = mutableListOf<SCMMenuItem>()
                var i = 0
                while (i < 4) {
                    scmMenuItems.add(SCMMenuItem("$i", popUpMenuItems[i % popUpMenuItems.size]))
                    i++
                }
                // The popup is anchored to the clicked button.
                val menu = SCMPopupMenu(it.context, it)
                // The cast relies on mutableListOf returning BarData java.util.ArrayList on the JVM.
                menu.setMenuItems(scmMenuItems as ArrayList<SCMMenuItem>?)
                menu.setMenuItemClickListener(object : SCMPopupMenu.OnSCMMenuItemClickListener {
                    override fun onSCMMenuItemClick(item: SCMMenuItem) {
                        // Here it is still the clicked button from the outer lambda, because the
                        // inner callback names its parameter item; the snackbar is shown from that
                        // button.
                        SCMSnackBar.showSnackBar(it, "Menu Item Selected: " + item.label)
                    }
                })
                menu.show()

            }

        }
        //endregion

        fun bindData(itemView: View, data: ModuleData, callback: UsageHistoryNetUsageCallback?) {
            // Every bind re-runs the full view lookup, chart build and legend rebuild for the
            // given cell.
            bindViews(itemView)
        }

        override fun cleanUp() {

        }
    }

    interface UsageHistoryNetUsageCallback{
        /**
         * The delegate receives an implementation through its constructor and passes it down on
         * every bind.
         */
        fun viewUsage()
    }

}
