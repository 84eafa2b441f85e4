/*
 * Base screen for usage charts: it turns a flat list of chart entries into grouped, stacked bars,
 * draws them on the usageChart CombinedChart and fills a marker popup when a bar is tapped. Data
 * flows from createChart through convertToGroup (with scmDataProvider supplying group names,
 * values and colours) into StackChartHelper, which fills a BarData wrapped in CombinedData and
 * handed to GraphHelper for axes, fonts, marker and animation. Subclasses supply the axis value
 * formatters and the unit text. utilityType and usageFilterData are shared state that the marker
 * provider reads only when a bar is tapped, so usageFilterData must be assigned before a
 * non-compare marker is built or tapped.
 */
package com.pelnelio.scm.module.usage.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.module.usage.model.CompareBarData
import com.pelnelio.scm.module.usage.model.CompareFilterData
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider
import com.pelnelio.scm.module.usage.model.UsageBarData
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.model.UsageLineData
import com.pelnelio.scm.module.usage.model.UsageRatesData
import com.pelnelio.scm.module.usage.model.UsageUtils
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMMarkerView
import com.pelnelio.scm.module.usage.model.chart_helpers.StackChartHelper
import com.github.mikephil.charting.highlight.Highlight
import java.text.DecimalFormat
import java.util.Collections
import kotlin.math.absoluteValue

abstract class BaseUsageFragment : BaseFragment() {

    /**
     * Maps each supported entry type to its group label, value and colour. Any other ISCMChartData
     * gets the empty group name, so all such entries collapse into one group with an empty label.
     */
    protected val scmDataProvider = object : SCMChartDataProvider() {
        override fun getGroupName(o1: ISCMChartData): String {
            return when (o1) {
                is UsageBarData -> {
                    o1.primaryLabel
                }
                is UsageLineData -> {
                    o1.primaryLabel
                }
                is CompareBarData -> {
                    o1.name
                }
                else -> ""
            }
        }

        override fun getValue(scmChartData: ISCMChartData): Float {
            return scmChartData.value
        }

        override fun getColor(scmChartData: ISCMChartData): Int {
            // When utilityType is 4 every bar takes the solar bar colour and ignores the colour
            // carried by the entry.
            return if (utilityType == 4)
                ColorUtils.getColor(R.color.solar_bar_color)
            else {
                when (scmChartData) {
                    is UsageBarData ->
                        scmChartData.getColor()
                    is UsageLineData ->
                        scmChartData.color
                    is CompareBarData ->
                        scmChartData.color
                    else -> ColorUtils.getColor(R.color.solar_bar_color)

                }
            }
        }

    }

    /**
     * Provider for usage-rate entries: group name and colour come from unconditional casts, so
     * passing any entry that is not UsageRatesData throws ClassCastException.
     */
    protected val scmUsageRateDataProvider = object : SCMChartDataProvider() {
        override fun getGroupName(o1: ISCMChartData): String {

            return (o1 as UsageRatesData).currentTime
        }

        override fun getValue(scmChartData: ISCMChartData): Float {
            return scmChartData.value
        }

        override fun getColor(scmChartData: ISCMChartData): Int {
            return (scmChartData as UsageRatesData).getColor()
        }

    }
    /**
     * lateinit: reading either of these before assignment throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var compareFilterData: CompareFilterData
    lateinit var usageFilterData: UsageFilterData

    /**
     * Starts at the default utility and is read at tap time by the marker provider as well as by
     * scmDataProvider's colour choice.
     */
    protected var utilityType: Int = UsageUtils.getDefaultUtility()

    // Groups the bars by their group name, keeping the order in which the names first appear
    fun convertToGroup(
        dataProvider: SCMChartDataProvider,
        scmBars: SCMBars,
        sortData: Boolean = false
    ): SCMGroupBars {
        val hashMap: HashMap<String, SCMBars> = HashMap(scmBars.barData.size)
        val grouplabels: ArrayList<String> = ArrayList(scmBars.barData.size)
        val groupBars: SCMGroupBars = SCMGroupBars.get(ArrayList(scmBars.barData.size))
        // The data provider doubles as the Comparator, and the sort reorders the caller's barData
        // list in place, not a copy.
        if (sortData)
            Collections.sort(scmBars.barData, dataProvider)

        // Example: entries labelled A, B, A give groups [A: first and third entries, B: second
        // entry]. grouplabels keeps first-seen order; the map only collects members. contains is a
        // linear scan, so cost grows with entries times distinct labels.
        scmBars.barData.forEach {
            val groupName = dataProvider.getGroupName(it)
            val scmBar: SCMBars = hashMap[groupName] ?: SCMBars.get(ArrayList())
            if (!grouplabels.contains(groupName))
                grouplabels.add(groupName)
            scmBar.addChartData(it)
            scmBar.barsName = groupName
            hashMap[groupName] = scmBar
        }
        grouplabels.forEach {
            // Every label in grouplabels was stored in hashMap in the loop above, so this lookup
            // always finds a value.
            val value = hashMap[it]!!
            groupBars.addBar(value)
        }
        return groupBars
    }

    protected fun createChart(
        scmBars: SCMBars, weatherData: ArrayList<WeatherData>? = null, isCompare: Boolean = false
    ) {
        // Clears whatever the chart showed before, so the old data does not remain under the new
        // data sets. If the fragment has no view, every view?. call here is skipped and nothing is
        // drawn, but the grouping and building below still run.
        view?.findViewById<CombinedChart>(R.id.usageChart)?.clear()

        val graphDataSets = BarData()

        // Extra offset only at the bottom (20), none on the other sides.
        view?.findViewById<CombinedChart>(R.id.usageChart)?.setExtraOffsets(0f, 0f, 0f, 20f)

        // Grouped without sorting, so bars keep the input order of their first appearance.
        val groupBars = convertToGroup(scmDataProvider, scmBars)
        val graphDataBuilder =
            StackChartHelper(groupBars, scmDataProvider)
                .setValueFormatter(getValueFormatter(groupBars))
                .setHighlightEnabled(false)
                .setAxisDependency(YAxis.AxisDependency.LEFT)
                .setBarWidth(0.5f)
                .setDrawValues(!weatherData.isNullOrEmpty())
                .setWeatherData(weatherData)

        // build fills graphDataSets in place; it is then wrapped in CombinedData because the chart
        // is a CombinedChart.
        graphDataBuilder.build(graphDataSets)

        val chartData = CombinedData()
        chartData.setData(graphDataSets)

        view?.findViewById<CombinedChart>(R.id.usageChart)?.run {
            val graphHelper = GraphHelper.get(this)
            // The visible X range is fixed at 4 for both minimum and maximum, so four groups show
            // at once and the rest are reached by scrolling. The marker is chosen by isCompare,
            // and getValueFormatter is called a second time here for the X axis.
            graphHelper.enableGridLines(false, true, false)
                .enableAxis(true, true, false)
                .setData(chartData)
                .setXAxisTextColor(ColorUtils.getColor(R.color.md_grey_1300))
                .setXAxisValueFormatter(getValueFormatter(groupBars), false)
                .setLeftAxisValueFormatter(getLeftAxisValueFormatter())
                .setLeftAxisTextColor(ColorUtils.getTertiaryTextColor(this.context))
                .setXAxisTextSize(11f)
                .setMarkerView(getMarker(isCompare))
                .setLeftAxisTypeFace(FontConstant.getFont(12, this.context))
                .setXAxisTypeFace(FontConstant.getFont(12, this.context))
                .setXAxisSecondaryTypeFace(
                    FontConstant.getFont(
                        12,
                        this.context
                    )
                )
                .setXAxisSecondaryTextSize(11f)
                .setYAxisPaddingMultiplier(1.15f)
                .setXAxisSecondaryTextColor(ColorUtils.getPrimaryTextColor(this.context))
                .setVisibleXRange(4f, 4f)
                .animateAxis(1500).drawChart()
        }
        // The card holding the graph is only shown after the chart has been configured and drawn.
        view?.findViewById<CardView>(R.id.cvUsageGraph)?.makeVisible()
    }

    /**
     * Hooks each subclass must implement: bar/X-axis labels, left-axis labels and the unit text
     * used in marker labels.
     */
    abstract fun getValueFormatter(scmGroupBars: SCMGroupBars): SCMBaseValueFormatter
    abstract fun getLeftAxisValueFormatter(): SCMBaseValueFormatter
    abstract fun getUsageUnit(): String
    /**
     * The getter is renamed on the JVM because a property getter named getUsageUnit would clash
     * with the abstract function of the same signature.
     */
    val usageUnit: String
        @JvmName("usageUnitText") get() = getUsageUnit()

    /**
     * Reads labels by axis index straight from barData, so an index outside the list throws;
     * entries that are not UsageBarData, or with null labels, give an empty string.
     */
    private class XAxisValueFormatter(private val scmBars: SCMBars) : SCMBaseValueFormatter() {

        override fun getSecondaryFormattedValue(i: Int, axis: AxisBase): String {
            return if (scmBars.barData[i] is UsageBarData) {

                val secondaryLabel = (scmBars.barData[i] as UsageBarData).secondaryLabel
                secondaryLabel ?: ""
            } else ""
        }

        override fun getXAxisLabel(i: Int, chartAxis: XAxis?): String {
            return if (scmBars.barData[i] is UsageBarData) {

                val primaryLabel = (scmBars.barData[i] as UsageBarData).primaryLabel
                primaryLabel ?: ""
            } else ""
        }
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view. Compare mode passes
     * false for all three flags, so its popup never shows generation or weather rows; the other
     * mode takes its flags from usageFilterData, which must already be set.
     */
    fun getMarker(isCompare: Boolean): MarkerView {
        return if (isCompare) SCMMarkerView(
            requireView().findViewById<CombinedChart>(R.id.usageChart).context,
            R.layout.layout_usage_markerview,
            requireView().findViewById<CombinedChart>(R.id.usageChart),
            UsageMarkerProvider(
                false,
                false,
                false,
                usageUnit
            )
        ) else SCMMarkerView(
            requireView().findViewById<CombinedChart>(R.id.usageChart).context, R.layout.layout_usage_markerview,
            requireView().findViewById<CombinedChart>(R.id.usageChart),
            UsageMarkerProvider(
                usageFilterData.filterSelection.isNetUsage,
                usageFilterData.isSolar,
                usageFilterData.filterSelection.isShowWeather,
                usageUnit
            )
        )
    }

    /**
     * Inner so that setView reads the fragment's current utilityType and usageFilterData each time
     * a bar is tapped.
     */
    inner class UsageMarkerProvider(
        private val isGeneration: Boolean,
        private val isSolar: Boolean,
        private val isWeather: Boolean,
        private val unit: String
    ) : SCMMarkerDataProvider() {
        override fun setView(
            scmGraphData: SCMGraphData,
            e: Entry,
            highlight: Highlight,
            view: MarkerView
        ) {
            // Every value starts empty, so a row whose source entry is missing is shown with an
            // empty value.
            var consumption = ""
            var consumptionCurrency = ""
            var highTemperature: String? = ""
            var lowTemperature: String? = ""
            var avgHumidity: String? = ""
            var weather: String? = ""
            var demand = ""
            var enableWeather = false
            // The elvis fallback runs only when stackData is null, since forEach itself returns
            // Unit; a single barData then fills only the two amounts, with no demand or weather.
            scmGraphData.stackData?.forEach {
                if (it is UsageBarData) {
                    // Names are matched ignoring case. Generated keeps its absolute value to two
                    // decimals.
                    if (it.name.equals("Generated", true))
                        consumptionCurrency =
                            Utility.convertToDecimalFormat(it.value.absoluteValue.toString(), 2)
                    else if (it.name.equals("Consumed", true)) {
                        // Both branches use the same pattern; only the dollar unit keeps the sign.
                        // Example: -1234.567 gives "-1,234.57" for "$" and "1,234.57" otherwise.
                        consumption = if (unit.equals("$", true)) {
                            val decimalFormat = DecimalFormat("#,###.##")
                            decimalFormat.format(it.value)
                        } else {
                            val decimalFormat = DecimalFormat("#,###.##")
                            decimalFormat.format(it.value.absoluteValue)
                        }
                    }
                    // Demand is overwritten by every UsageBarData in the stack, so the last one
                    // wins; weather is overwritten only by entries with a non-empty high
                    // temperature.
                    demand = it.usageData.demandValue
                    if (it.usageData.weatherData?.high_fahrenheit.isNonEmptyString()) {
                        highTemperature =
                            it.usageData.weatherData?.high_fahrenheit
                        lowTemperature =
                            it.usageData.weatherData?.low_fahrenheit
                        avgHumidity =
                            it.usageData.weatherData?.avehumidity
                        weather =
                            it.usageData.weatherData?.icon
                        enableWeather = true
                    }
                }
            } ?: scmGraphData.barData?.let {
                if (it is UsageBarData) {
                    if (it.name.equals("Generated", true))
                        consumptionCurrency =
                            Utility.convertToDecimalFormat(it.value.absoluteValue.toString(), 2)
                    else if (it.name.equals("Consumed", true))
                        consumption =
                            Utility.convertToDecimalFormat(it.value.absoluteValue.toString(), 2)
                }
            }
            SLog.e("Enable isSolar --", isSolar.toString())
            SLog.e("Enable Weather --", isWeather.toString())
            // isSolar picks the generation labels; a unit containing Utility.currencyFormat
            // (case-sensitive) picks the dollar variant of each.
            val labelConsumed =
                if (isSolar) {
                    if (unit.contains(Utility.currencyFormat, false)
                    )
                        "${Utility.getLabelText(resId = R.string.ML_Graph_Lbl_Gen_Dollar)}: $consumption"
                    else
                        "${Utility.getLabelText(R.string.ML_Graph_Lbl_Gen_Kwh)}: $consumption"
                } else {
                    if (unit.contains(Utility.currencyFormat, false)
                    ) "${Utility.getLabelText(resId = R.string.ML_Graph_Lbl_Nrml_Dollar)}: $consumption"
                    else
                        "${Utility.getLabelText(resId = R.string.ML_UnitsCons)}: $consumption"
                }
            view.findViewById<TextView>(R.id.tvConsumed).text = labelConsumed
            // Weather rows appear only when the filter asks for weather and at least one stacked
            // entry carried a high temperature.
            if (isWeather && enableWeather) {
                view.findViewById<View>(R.id.tvWeatherMaxTemp).makeVisible()
                view.findViewById<View>(R.id.tvWeatherAvgHumidity).makeVisible()
                view.findViewById<View>(R.id.tvWeather).makeVisible()
                // With a low temperature the max row uses the water-chart label and the min row is
                // shown; without one the generic temperature label is used and the min row is
                // hidden.
                if (lowTemperature.isNonEmptyString()) {
                    view.findViewById<TextView>(R.id.tvWeatherMaxTemp).text =
                        "${Utility.getLabelText(resId = R.string.ML_Usage_WaterChart)}: ${
                            highTemperature.toDecimalPlaces(2)
                        }"
                    view.findViewById<View>(R.id.tvWeatherMinTemp).makeVisible()
                } else {
                    view.findViewById<TextView>(R.id.tvWeatherMaxTemp).text =
                        "${Utility.getLabelText(resId = R.string.ML_Temperature)}: ${
                            highTemperature.toDecimalPlaces(2)
                        }"
                    view.findViewById<View>(R.id.tvWeatherMinTemp).makeGone()
                }
                // Set even when the min row was just hidden.
                view.findViewById<TextView>(R.id.tvWeatherMinTemp).text =
                    "${Utility.getLabelText(resId = R.string.ML_Usage_WaterChart_Min)}: ${
                        lowTemperature.toDecimalPlaces(2)
                    }"
                view.findViewById<TextView>(R.id.tvWeatherAvgHumidity).text =
                    "${Utility.getLabelText(resId = R.string.ML_Usage_WaterChart_Avg)}: ${
                        avgHumidity.toDecimalPlaces(2)
                    }%"
                view.findViewById<TextView>(R.id.tvWeather).text =
                    "${Utility.getLabelText(resId = R.string.ML_Usage_Weather)}: $weather"
            } else {
                view.findViewById<View>(R.id.tvWeatherMaxTemp).makeGone()
                view.findViewById<View>(R.id.tvWeatherMinTemp).makeGone()
                view.findViewById<View>(R.id.tvWeatherAvgHumidity).makeGone()
                view.findViewById<View>(R.id.tvWeather).makeGone()
            }

            // Demand is shown only for logged-in customerType "2", utilityType other than 4, unit
            // other than "D" and duration other than "M". Conditions short-circuit, so
            // usageFilterData is read only after the first two pass. Nothing here hides the row
            // again.
            if (SharedUser.getLogInUser()?.customerType == "2" && utilityType != 4 && usageFilterData.filterSelection.selectedTypeUnit != "D" && usageFilterData.filterSelection.selectedDuration != "M") {
                view.findViewById<View>(R.id.tvDemandValue).makeVisible()
                view.findViewById<TextView>(R.id.tvDemandValue).text =
                    "${Utility.getLabelText(R.string.Usage_Max_Demand)}: $demand kW"
            }
            // The generation row shows the unit in parentheses and the absolute generated amount.
            if (isGeneration) {
                view.findViewById<TextView>(R.id.tvGeneration).text =
                    "${Utility.getLabelText(resId = R.string.ML_GenData)}(${unit}): $consumptionCurrency"
                view.findViewById<View>(R.id.tvGeneration).makeVisible()
                view.findViewById<TextView>(R.id.tvConsumed).text = labelConsumed
            } else {
                view.findViewById<View>(R.id.tvGeneration).makeGone()
            }
        }

    }

    companion object {

    }

}
