/*
 * Renders a home-report card that compares usage as a grouped bar chart inside a RecyclerView row.
 * The outer delegate claims ModuleData items, creates holders that all share one lazily built
 * CompareSummaryAdapterDelegateModule, and forwards each bind to it. A bind first looks up the
 * card's views and picks filter data from the utility tab. It then either turns the compare items
 * into CompareBarData, groups them by name and draws them through GroupChartHelper and
 * GraphHelper, or shows the no-data text. Legends, the disclaimer and a chart marker whose text
 * CompareMarkerProvider builds complete the card.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.delegates

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.flexbox.FlexboxLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeInvisible
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SpanUtils
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.module.efficiency.myhomereport.fragments.MyHomeReportFragment
import com.pelnelio.scm.module.usage.model.CompareBarData
import com.pelnelio.scm.module.usage.model.CompareChartData
import com.pelnelio.scm.module.usage.model.CompareDataSet
import com.pelnelio.scm.module.usage.model.CompareFilterData
import com.pelnelio.scm.module.usage.model.DemandResponseBarData
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider
import com.pelnelio.scm.module.usage.model.UsageBarData
import com.pelnelio.scm.module.usage.model.UsageLineData
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scm.module.usage.model.chart_helpers.GroupChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMMarkerView
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Adapter delegate for ModuleData rows; the context passed here is the one handed to every bind,
 * and legend inflation casts it to Activity.
 */
class HomeReportUsageSummaryAdapterDelegate(val context: Context) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * A single module instance, created on first use and given to every holder this delegate
     * creates, so its stored view references always point at the most recently bound row.
     */
    private val module by lazy { CompareSummaryAdapterDelegateModule() }

    /**
     * Thin holder that forwards binding and cleanup to the shared module; it keeps no view state
     * of its own.
     */
    class ModuleViewHolder(itemView: View, private val module: CompareSummaryAdapterDelegateModule) :
        BasicViewHolder(itemView) {
        fun cleanUpUI() {
            module.cleanUp()
        }
        /**
         * Binding passes the holder's own itemView, so the module re-resolves its views from this
         * row on each call.
         */
        fun bindData(data: CompareSummaryAdapterDelegateModule.ModuleData,
                     context: Context) {
            module.bindData(itemView, data,context)
        }
    }

    /**
     * Holds the card's view references and chart setup; all fields are reassigned by bindViews on
     * every bind.
     */
    class CompareSummaryAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var cvUsageGraph: CardView? = null
        private var usageChart: CombinedChart? = null
        private var tvNoUsageData: TextView? = null
        private var rcvTopValues: RecyclerView? = null
        private var tvUsagePeriod: TextView? = null
        private var txtDisclaimerTitle: TextView? = null
        private var layLegends: FlexboxLayout? = null
        /**
         * Set in bindViews; any use before the first bind throws, since lateinit has no default.
         */
        private lateinit var compareFilterData: CompareFilterData
        /**
         * Inflates one legend cell showing a colored rounded swatch and a label and appends it to
         * the legend flex layout. The context must be an Activity or the cast throws. Inflating
         * with a null root means the cell's own layout_* attributes are not applied, so the flex
         * layout gives it default params.
         */
        private fun addLegendItem(labelText:String,colorCode:String,context: Context) {
            // A series whose color code can't be parsed (e.g. empty) gets no legend.
            val color = try { Color.parseColor(colorCode) } catch (e: Exception) { return }
            val layoutInflater = (context as Activity).layoutInflater
            val view = layoutInflater.inflate(com.pelnelio.scm.R.layout.cell_item_usage_history_legend,
                null)
            val tvLegendText = view.findViewById<TextView>(com.pelnelio.scm.R.id.tvLegendText)
            tvLegendText.text=labelText
            val tvLegendColor = view.findViewById<View>(com.pelnelio.scm.R.id.tvLegendColor)
            tvLegendColor.background = SCMUIUtils.getRoundDrawable(color)
            layLegends?.addView(view)
        }
        /**
         * Caches every view used later and selects the filter data: the POWER tab uses
         * CompareFilterData.getFilterData(1), every other tab getFilterData(2). It must run before
         * any chart or marker code, since those read compareFilterData.
         */
        private fun bindViews(inflatedView: View,data:ModuleData) {
            this.inflatedView = inflatedView
            cvUsageGraph = inflatedView.findViewById(com.sus.scm_iid.R.id.cvUsageGraph)
            usageChart = inflatedView.findViewById(com.sus.scm_iid.R.id.usageChart)
            tvNoUsageData = inflatedView.findViewById(com.sus.scm_iid.R.id.tvNoUsageData)
            rcvTopValues = inflatedView.findViewById(com.sus.scm_iid.R.id.rcvTopValues)
            tvUsagePeriod = inflatedView.findViewById(com.sus.scm_iid.R.id.tvUsagePeriod)
            txtDisclaimerTitle = inflatedView.findViewById(com.sus.scm_iid.R.id.txtDisclaimerTitle)
            layLegends = inflatedView.findViewById(com.sus.scm_iid.R.id.layLegends)
            compareFilterData = if (data.utilityType==MyHomeReportFragment.Companion.MyHomeTabs.POWER) {
                CompareFilterData.getFilterData(1)
            } else{
                CompareFilterData.getFilterData(2)
            }
        }

        /**
         * Buckets bars into named groups by the provider's group name, keeping groups in the order
         * their names first appear. Example: bars named A, B, A become two groups, A holding the
         * first and third bars and B the second. Bars with an unknown type all share the empty
         * name. Empty input gives an empty SCMGroupBars.
         */
        private fun convertToGroupValues(
            provider: SCMChartDataProvider,
            bars: SCMBars,
            isSortNeeded: Boolean = false
        ): SCMGroupBars {
            val groupBarMap = HashMap<String, SCMBars>(bars.barData.size)
            val chartDataNames = ArrayList<String>(bars.barData.size)
            val finalBars = SCMGroupBars.get(ArrayList(bars.barData.size))

            //Sort ChartData with the provider's ordering
            if (isSortNeeded) {
                // Sorting happens in place on the caller's list before grouping, so it fixes both
                // the group order and the order within each group.
                Collections.sort(bars.barData, provider)
            }
            for (chartData in bars.barData) {
                val groupName = provider.getGroupName(chartData)
                //Get from temp map
                var tempBars: SCMBars? =
                    groupBarMap[groupName]
                if (tempBars == null) {
                    tempBars = SCMBars.get(ArrayList())
                }
                // The list keeps first-seen order, which the HashMap does not; the later loop
                // walks this list to build the result.
                if (!chartDataNames.contains(groupName)) {
                    chartDataNames.add(groupName)
                }
                //Add barData to group
                tempBars.addChartData(chartData)
                tempBars.barsName = groupName

                //Set in Temp Map
                groupBarMap[groupName] = tempBars
            }
            for (groupName in chartDataNames) {
                val tempBars: SCMBars? = groupBarMap[groupName]
                // Every name in the list was stored in the map in the loop above, so the lookup
                // here is always non-null.
                finalBars.addBar(tempBars!!)
            }
            return finalBars
        }
        /**
         * Clears the chart and rebuilds it from the grouped bars. Bar values are drawn only when
         * weather data is non-empty; the only caller passes null, so no values are drawn there.
         */
        private fun createCompareChart(
            compareDataSet: CompareDataSet?,
            rawChartData: SCMBars,
            weatherData: ArrayList<WeatherData>? = null,
            moreThanOneComparedData: Boolean = false
        ) {
            // Clearing first drops the previous row's data, since the chart view may be reused
            // across binds.
            usageChart?.clear()
            val dataSets =
                BarData()

            usageChart?.apply {
                // Adds bottom extra offset (20) so the secondary x-axis labels are not clipped.
                setExtraOffsets(0f, 0f, 0f, 20f)
            }

            val set =
                convertToGroupValues(
                    scmDataProvider,
                    rawChartData
                )

            // Builds the bar datasets into dataSets; the formatter created here serves bar labels,
            // and a second instance is created below for the x-axis.
            GroupChartHelper(
                set, scmDataProvider
            ).setDrawBarShadow(
                true,
                getBarShadowPosition()
            )
                .setValueFormatter(getValueFormatter(set))
                .setHighlightEnabled(false)
                .setAxisDependency(YAxis.AxisDependency.LEFT)
                .setGroupSpace(0.3f, 0.1f, 0.6f)
                .setDrawValues(weatherData.isNullOrEmpty().not())
                .setWeatherData(weatherData)
                .build(dataSets)

            val combinedData =
                CombinedData().apply {

                    setData(dataSets)
                }
            // Applies axis styling, formatters, the marker and animation to the chart; drawChart
            // ends the builder chain.
            usageChart?.let {
                GraphHelper.get(it)
                    .enableGridLines(false, true, false)
                    .enableAxis(true, true, false)
                    .setData(combinedData)
                    .setXAxisTextColor(ColorUtils.getColor(com.pelnelio.scm.R.color.md_grey_1300))
                    .setXAxisValueFormatter(
                        getValueFormatter(set),
                        false
                    )
                    .setLeftAxisValueFormatter(leftAxisValueFormatter)
                    .setLeftAxisTextColor(ColorUtils.getTertiaryTextColor(usageChart!!.context))
                    .setXAxisTextSize(11f)
                    .setMarkerView(getCompareMarker(compareFilterData))
                    .setLeftAxisTypeFace(FontConstant.getFont(12,usageChart!!.context))
                    .setXAxisTypeFace(FontConstant.getFont(12,usageChart!!.context))
                    .setXAxisSecondaryTypeFace(FontConstant.getFont(12,usageChart!!.context))
                    .setXAxisSecondaryTextSize(11f)
                    .setYAxisPaddingMultiplier(1.15f)
                    .setXAxisSecondaryTextColor(ColorUtils.getPrimaryTextColor(usageChart!!.context))
                    .setVisibleXRange(4f,4f)
                    .animateAxis(1500)
                    .drawChart()
            }
            // The shadow position is always -1 here, so the scroll step below is skipped; with a
            // real index n it would center on n - 0.5.
            usageChart?.setDrawBarShadow(true)
            if (getBarShadowPosition() != -1) {
                usageChart?.moveViewToX(getBarShadowPosition().toFloat() - 0.5f)
            }

        }
        // The selected month is formatted, but no bar is shadowed: always -1.
        private fun getBarShadowPosition(): Int {
            val sdf = SimpleDateFormat("MMM", Locale.getDefault())
            val currentDate =
                (compareFilterData.filterSelection.selectedDate
                    ?: Date())
            val mToDate: String = sdf.format(currentDate)

            return -1
        }

        /**
         * The left axis reuses the lazily created formatter below, so both names refer to one
         * instance.
         */
        val leftAxisValueFormatter: SCMBaseValueFormatter
            get() = rightAxisValueFormatter
        private val rightAxisValueFormatter: SCMBaseValueFormatter by lazy {
            object : SCMBaseValueFormatter() {
                override fun getLeftAxisLabel(
                    value: Float,
                    axis: AxisBase?
                ): String {
                    // usageUnit always returns the currency format, so the first branch is taken:
                    // with a unit U, a value of 42.7 gives U42, since toInt truncates.
                    val usageUnit = usageUnit
                    return if (usageUnit==Utility.getCurrencyFormat()) {
                        usageUnit+ value.toInt()
                    }else{
                        "${value.toInt()} $usageUnit"
                    }
                }
            }
        }
        /**
         * Maps each supported chart-data type to its color and group name. Other types get the
         * solar bar color and the empty group name, so they all fall into one group. The provider
         * also serves as the sort comparator in convertToGroupValues.
         */
        protected val scmDataProvider: SCMChartDataProvider =
            object : SCMChartDataProvider() {
                override fun getColor(scmChartData: ISCMChartData): Int {
                    return if(scmChartData is UsageBarData){
                        scmChartData.getColor()
                    }else if(scmChartData is UsageLineData){
                        scmChartData.color
                    }else if(scmChartData is CompareBarData){
                        scmChartData.color
                    }else if(scmChartData is DemandResponseBarData){
                        scmChartData.color
                    }else{
                        ColorUtils.getColor(R.color.solar_bar_color)
                    }
                }

                override fun getGroupName(o1: ISCMChartData): String {
                    return if(o1 is UsageBarData){
                      o1.primaryLabel
                    }else if(o1 is UsageLineData){
                        o1.primaryLabel
                    }else if(o1 is CompareBarData){
                        o1.name
                    }else if(o1 is DemandResponseBarData){
                        o1.name
                    }else{
                        ""
                    }
                }

                override fun getValue(scmChartData: ISCMChartData): Float {
                    return scmChartData.getValue()
                }

            }
        val usageUnit: String get() {
            return Utility.getCurrencyFormat()
        }
        /**
         * Returns a new formatter on each call, holding no weather data and the given groups.
         */
        fun getValueFormatter(scmGroupBars: SCMGroupBars): SCMBaseValueFormatter {
            return CompareValueFormatter(null, scmGroupBars)
        }
        /**
         * The marker reads usageUnit when it is created, so the currency format at chart build
         * time is the one shown.
         */
        private fun getCompareMarker(compareFilterData: CompareFilterData): MarkerView {
            return SCMMarkerView(usageChart?.context,
                R.layout.layout_usage_markerview,
                usageChart,
                CompareMarkerProvider(usageUnit,compareFilterData))
        }
        /**
         * Only called after isCompareDataAvailable is true, so compareUsageData is non-null
         * here. The x-axis label is copied from each item.
         */
        private fun getUsageBarsEntries(compareUsageData: CompareDataSet?): ArrayList<ISCMChartData> {
            // An explicitly empty data set yields no bars; a null one falls through to the
            // non-null assertions below.
            if (compareUsageData?.isCompareDataEmpty == true) {
                return ArrayList()
            }
            val listBarCount = compareUsageData!!.allCompareMeItems?.size
            val usageLineEntries = ArrayList<ISCMChartData>(listBarCount!!)
            for (i in 0 until (compareUsageData.allCompareMeItems?.size)!!) {
                // Each item becomes one CompareBarData carrying the item, its compareType, its own
                // x-axis label and an empty fourth argument.
                val xaxisValueString = compareUsageData.allCompareMeItems!![i].getXAxisLabel()
                usageLineEntries.add(
                    CompareBarData(
                        compareUsageData.allCompareMeItems!![i],compareUsageData.allCompareMeItems!![i].compareType,xaxisValueString,""
                    )
                )
            }

            return usageLineEntries
        }

        /**
         * Shows the card in both cases. With data it shows the chart and hides the no-data text;
         * without data the chart is made invisible, keeping its space, while the list and period
         * text are removed from layout.
         */
        private fun loadCompareDataToUI(compareDataSet: CompareDataSet?, context: Context) {
            cvUsageGraph?.makeVisible()
            if (compareDataSet?.isCompareDataAvailable==true) {
                tvNoUsageData?.makeGone()
                usageChart?.makeVisible()
                rcvTopValues?.makeVisible()
                createCompareChart(compareDataSet,SCMBars.get(getUsageBarsEntries(compareDataSet)),null,true)
                tvUsagePeriod?.makeVisible()
                // The period text is shown but emptied, so text left over from a previous bind of
                // this view does not remain.
                tvUsagePeriod?.text=""
                setLegendsAndDisclaimer(compareDataSet,context)

            } else {
                tvNoUsageData?.makeVisible()
                usageChart?.makeInvisible()
                rcvTopValues?.makeGone()
                tvUsagePeriod?.makeGone()
                setLegendsAndDisclaimer(compareDataSet,context)
            }
        }
        /**
         * Rebuilds the legend from scratch: clearing first keeps repeated binds from piling up
         * cells. The disclaimer is set even when there is no data. Only the first previous and
         * first current item supply a color, previous first, and a missing list or color code adds
         * no legend entry.
         */
        private fun setLegendsAndDisclaimer(compareDataSet: CompareDataSet?,context: Context) {
            layLegends?.removeAllViews()
            txtDisclaimerTitle?.text = (Utility.getLabelText(com.pelnelio.scm.R.string.ML_Compare_Usage_Disclaimer_ENT)?.clean())
            compareDataSet?.compareMePreviousItems?.firstOrNull()?.colorCode?.let {
                addLegendItem(
                    Utility.getLabelText(com.pelnelio.scm.R.string.ML_Compare_Spending_Lbl_Prev_Year_Usage),
                    it,context)
            }
            compareDataSet?.compareMeCurrentItems?.firstOrNull()?.colorCode?.let {
                addLegendItem(
                    Utility.getLabelText(com.pelnelio.scm.R.string.ML_Compare_Spending_Lbl_Curr_Year_Usage),
                    it,context)
            }
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            context: Context
        ) {
            // Views must be bound before loading data, because the load path writes to the fields
            // bindViews sets.
            bindViews(itemView,data)
            loadCompareDataToUI(data.compareDataSet,context)
        }

        /**
         * Empty body, so detaching a holder triggers no extra work here.
         */
        override fun cleanUp() {

        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.home_report_usage_summary_item_cell, parent, false)
        }

        /**
         * Row item for this delegate; utilityType selects the filter data and compareDataSet
         * drives the chart.
         */
        data class ModuleData(
            var compareDataSet: CompareDataSet?,
            var fragmentManager: androidx.fragment.app.FragmentManager,
            var utilityType: MyHomeReportFragment.Companion.MyHomeTabs
        ) : AdapterDelegateModuleItem

        /**
         * Supplies axis and bar labels for the compare chart from the grouped bars and optional
         * weather list.
         */
        private class CompareValueFormatter() : SCMBaseValueFormatter() {
            var weatherData: List<ISCMWeatherData>? = null
            var scmGroupBars: SCMGroupBars? = null

            constructor(
                weatherData: List<ISCMWeatherData>? = null,
                scmGroupBars: SCMGroupBars
            ) : this() {
                this.weatherData = weatherData
                this.scmGroupBars = scmGroupBars
            }

            override fun getXAxisLabel(
                index: Int,
                axis: XAxis?
            ): String {
                // Reads the label from the entry at this index in the first group only; other
                // types give "". The first group must hold at least index + 1 entries.
                return if (scmGroupBars?.barData?.get(0)?.barData?.get(index) is CompareBarData) {
                    (scmGroupBars?.barData?.get(0)?.barData?.get(index) as CompareBarData).primaryLabel
                } else ""
            }
            /**
             * Same lookup as the x-axis label, but returns the entry's secondary label.
             */
            override fun getSecondaryFormattedValue(index: Int, axis: AxisBase): String {
                return if (scmGroupBars?.barData?.get(0)?.barData?.get(index) is CompareBarData) {
                    (scmGroupBars?.barData?.get(0)?.barData?.get(index) as CompareBarData).secondaryLabel
                } else ""
            }
            /**
             * Uses the entry's x as an index into the weather list, wrapping with modulo. Example:
             * x = 5 with 3 weather entries reads entry 2. A null entry, or an item that isn't
             * WeatherData, gives "".
             */
            override fun getBarLabel(barEntry: BarEntry?): String {
                val index: Int = barEntry?.x?.toInt() ?: -1
                var label = ""

                if (index != -1 && !weatherData.isNullOrEmpty()) {
                    val weatherData = weatherData?.get(index % weatherData?.size!!) as? WeatherData
                    label = weatherData?.high_fahrenheit ?: ""
                }

                return label

            }

            override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry?): String {
                return ""
            }

        }

    }
    /**
     * Builds marker text for a highlighted group, one line per compare type present, and hides the
     * generation view. The filter data passed in is not stored.
     */
    class CompareMarkerProvider(private val unit: String,
                                compareFilterData: CompareFilterData
    ) : SCMMarkerDataProvider() {
        /**
         * These fields start as empty strings and setView only compares against them; none of them
         * is assigned in this class.
         */
        private var old_currentValue: String = ""
        private var old_previousValue: String = ""
        private var old_zipValue: String = ""
        private var old_utilityValue: String = ""
        private var old_markerText: String = ""
        override fun setView(
            scmGraphData: SCMGraphData,
            e: Entry,
            highlight: Highlight,
            view: MarkerView
        ) {
            // Localized defaults; a matching item replaces each label with that item's compareType
            // value.
            var labelCurrentYear =
                Utility.getLabelText(com.pelnelio.scm.R.string.ML_Compare_Spending_Lbl_Curr_Year_Usage)
            var labelPreviousYear =
                Utility.getLabelText(com.pelnelio.scm.R.string.ML_Compare_Spending_Lbl_Prev_Year_Usage)
            var labelZip =
                Utility.getLabelText(com.pelnelio.scm.R.string.ML_Compare_Spending_Lbl_Zip_Avg)
            var labelUtility =
                Utility.getLabelText(com.pelnelio.scm.R.string.ML_SvngLdr_p_UA)
            var currentValue = ""
            var previousValue = ""
            var zipValue = ""
            var utilityValue = ""


            // Only CompareBarData items with one of the four known compare types contribute; if a
            // type occurs more than once, the last item of it wins.
            scmGraphData.getGroupData()?.forEach { it ->
                when(it){
                    is CompareBarData -> {
                        when(it.compareChartData.compareType){
                            CompareChartData.COMPARE_TYPE_CURRENT -> {
                                currentValue = it.compareChartData.usageValue.toString().toDecimalPlaces(2)
                                labelCurrentYear = it.compareChartData.compareType

                            }
                            CompareChartData.COMPARE_TYPE_PREVIOUS -> {
                                previousValue = it.compareChartData.usageValue.toString().toDecimalPlaces(2)
                                labelPreviousYear = it.compareChartData.compareType
                            }
                            CompareChartData.COMPARE_TYPE_ZIP -> {
                                zipValue = it.compareChartData.usageValue.toString().toDecimalPlaces(2)
                                labelZip = it.compareChartData.compareType
                            }
                            CompareChartData.COMPARE_TYPE_UTILITY -> {
                                utilityValue = it.compareChartData.usageValue.toString().toDecimalPlaces(2)
                                labelUtility = it.compareChartData.compareType
                            }
                        }
                    }
                }
            }
            SLog.d("USAGE_VALUE", "currentValue: $currentValue, previousValue: $previousValue, zipValue: $zipValue, utilityValue: $utilityValue")
            // Returns early when all four values match the stored ones, ignoring case; with the
            // stored fields left empty, that happens when no known compare type was found in the
            // group.
            if(currentValue.equals(old_currentValue, true) && previousValue.equals(old_previousValue, true) && zipValue.equals(old_zipValue, true) && utilityValue.equals(old_utilityValue, true)) {
                return
            }
            var markerText = ""

            // Each present value adds a "label: amount" line. The unit is a prefix when it equals
            // the currency format and a space-separated suffix otherwise. Example: current value V
            // with unit U gives "label: UV" in the first case.
            if (currentValue.isNonEmptyString()) {
                markerText += "$labelCurrentYear: ${if(unit == Utility.getCurrencyFormat()) unit + currentValue else currentValue + ' ' + unit}\n"
            }

            if(previousValue.isNonEmptyString()) {
                markerText += "$labelPreviousYear: ${if(unit == Utility.getCurrencyFormat()) unit + previousValue else previousValue + ' ' + unit}\n"
            }
            if(zipValue.isNonEmptyString()) {
                markerText += "$labelZip: ${if(unit == Utility.getCurrencyFormat()) unit + zipValue else zipValue + ' ' + unit}\n"
            }
            if(utilityValue.isNonEmptyString()) {
                markerText += "$labelUtility: ${if(unit == Utility.getCurrencyFormat()) unit + utilityValue else utilityValue + ' ' + unit}\n"
            }

            // The text is cleared, then each call passes the full marker text with one "label:"
            // prefix, once per label, including labels whose line is absent.
            view.findViewById<TextView>(R.id.tvConsumed).text = ""
            SpanUtils.makeBoldSpan(view.findViewById<TextView>(R.id.tvConsumed), markerText, "$labelCurrentYear"+ ":")
            SpanUtils.makeBoldSpan(view.findViewById<TextView>(R.id.tvConsumed), markerText, "$labelPreviousYear"+ ":")
            SpanUtils.makeBoldSpan(view.findViewById<TextView>(R.id.tvConsumed), markerText, "$labelZip"+ ":")
            SpanUtils.makeBoldSpan(view.findViewById<TextView>(R.id.tvConsumed), markerText, "$labelUtility"+ ":")
            view.findViewById<View>(R.id.tvGeneration).makeGone()
        }

    }


    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is CompareSummaryAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val moduleViewHolder = holder as ModuleViewHolder
        moduleViewHolder.bindData(
            items[position] as CompareSummaryAdapterDelegateModule.ModuleData,
            context
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val moduleViewHolder = holder as ModuleViewHolder
        moduleViewHolder.cleanUpUI()
    }
}
