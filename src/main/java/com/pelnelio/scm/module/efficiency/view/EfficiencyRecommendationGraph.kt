/*
 * Shows a grouped bar chart that compares the user's monthly power or gas consumption with two
 * neighbour series, plus a marker listing the three values of a month. onViewCreated fills the
 * month-label map, reads the RecommendationParser and the isPower flag from the fragment
 * arguments, writes the period line and then calls drawGraph. drawGraph shows a no-data label when
 * no entry has a non-"0" value. Otherwise getUsageBarsEntries builds three bars per month and
 * convertToGroupValues groups them by name. GroupChartHelper turns the groups into BarData, and
 * GraphHelper styles and draws it. recommendationParser, monthNames and isPower are shared state
 * read by the bar builder, the formatters and the marker provider, so they must be set before
 * drawGraph runs.
 */
package com.pelnelio.scm.module.efficiency.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight


import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.EfficiencyRecommendationBarData
import com.pelnelio.scm.module.efficiency.model.RecommendationParser
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider
import com.pelnelio.scm.module.usage.model.chart_helpers.GroupChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMMarkerView

import java.util.Collections

class EfficiencyRecommendationGraph : BaseFragment() {
    companion object {
        /**
         * The getter builds a fresh, empty Bundle on every access, so values put into one read are
         * not seen by the next.
         */
        val bundleArguments: Bundle
            get() = Bundle()

        val TAG_NAME = "EfficiencyRecommendationGraph"

        /**
         * Arguments are attached only when a bundle is given; onViewCreated then reads "data" as a
         * RecommendationParser and the "isPower" boolean, so callers are expected to supply both
         * keys.
         */
        fun newInstance(bundle: Bundle?): EfficiencyRecommendationGraph {
            val fragment = EfficiencyRecommendationGraph()
            bundle?.let { fragment.arguments = it }

            return fragment
        }
    }

    /**
     * Filled from the "data" argument in onViewCreated and read by drawGraph, getUsageBarsEntries
     * and the marker provider; its three detail lists are indexed in step with each other.
     */
    private var recommendationParser: RecommendationParser? = null

    /**
     * Maps month numbers 1 to 12 to localized labels; each detail entry's mod string is parsed
     * with toInt and looked up here, so it must hold a number in that range for a label to be
     * found.
     */
    private val monthNames = HashMap<Int, String>()
    private var isPower = true
    /**
     * Re-evaluated on every read, so it follows isPower, but each XAxisValueFormatter captures the
     * string when it is constructed.
     */
    private val unit get() = if (isPower) "kWh" else "CCF"


    /**
     * Nothing is set up here because the data arrives through fragment arguments rather than a
     * view model or observers.
     */
    override fun initViewModel() {
    }

    override fun setObservers() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recommendation_graph, container, false)
    }

    // Groups the bars by the provider's group name, keeping the order in which the groups first appear.
    private fun convertToGroupValues(
        provider: SCMChartDataProvider,
        bars: SCMBars,
        sort: Boolean = false
    ): SCMGroupBars {
        // The map collects bars per name while groupNames records first-seen order, since HashMap
        // iteration order is unspecified; e.g. names Jan, Jan, Jan, Feb, Feb, Feb give two groups
        // of three, Jan first.
        val groups = HashMap<String, SCMBars>(bars.barData.size)
        val groupNames = ArrayList<String>(bars.barData.size)
        val groupBars = SCMGroupBars.get(ArrayList(bars.barData.size))
        if (sort) {
            // The provider acts as the comparator and bars.barData is reordered in place, so the
            // caller's list changes too; drawGraph leaves sort false.
            Collections.sort(bars.barData, provider)
        }
        for (data in bars.barData) {
            val groupName = provider.getGroupName(data)
            val groupedBars = groups[groupName] ?: SCMBars.get(ArrayList())
            if (!groupNames.contains(groupName)) {
                groupNames.add(groupName)
            }
            groupedBars.addChartData(data)
            // Assigned on every pass, but always to the same name for a given group.
            groupedBars.barsName = groupName
            groups[groupName] = groupedBars
        }
        for (groupName in groupNames) {
            // Every name in groupNames was stored in the map by the loop above, so this lookup
            // finds a value.
            groupBars.addBar(groups[groupName]!!)
        }
        return groupBars
    }

    private fun drawGraph(powerUsage: Boolean) {
        // Set to true once any entry's power (or gas) value differs from the string "0"; when none
        // does, the no-data label is shown instead of a chart of empty bars.
        var powerConsumed = false
        if (powerUsage) {
            for (i in 0 until (recommendationParser?.yourConsumedDetails?.size ?: 0)) {
                if (recommendationParser?.yourConsumedDetails?.get(i)?.powerConsumed ?: 0 != "0") {
                    powerConsumed = true
                }
            }
        } else {
            for (i in 0 until (recommendationParser?.yourConsumedDetails?.size ?: 0)) {
                if (recommendationParser?.yourConsumedDetails?.get(i)?.gasConsumed ?: 0 != "0") {
                    powerConsumed = true
                }
            }
        }
        if ((powerUsage && !powerConsumed) || (!powerUsage && !powerConsumed)) {
            // Hides the period line and chart and shows the no-data label; the else branch sets
            // the opposite visibility, so a later redraw can switch between the two states.
            requireView().findViewById<SCMTextView>(R.id.textDate)?.makeGone()
            requireView().findViewById<CombinedChart>(R.id.chart)?.makeGone()
            requireView().findViewById<SCMTextView>(R.id.tvNoData)?.makeVisible()
        }else {
            requireView().findViewById<SCMTextView>(R.id.textDate)?.makeVisible()

            requireView().findViewById<CombinedChart>(R.id.chart)?.makeVisible()
            requireView().findViewById<SCMTextView>(R.id.tvNoData)?.makeGone()

            // Builds the flat list of three bars per month, then groups it so each month becomes
            // one cluster of you, efficient neighbours and all neighbours.
            val lineParser = SCMBars.get(getUsageBarsEntries(powerUsage))
            val dataSets = BarData()

            val groupBars =
                convertToGroupValues(this@EfficiencyRecommendationGraph.scmDataBarProvider, lineParser)

            val scmGroup = GroupChartHelper(
                groupBars,
                this@EfficiencyRecommendationGraph.scmDataBarProvider
                )
            // The helper writes its datasets into dataSets, which is then wrapped in CombinedData
            // for the CombinedChart; highlighting is disabled and the bars depend on the right
            // axis.
            scmGroup.setValueFormatter(XAxisValueFormatter(groupBars, unit)).setHighlightEnabled(false)
                .setAxisDependency(YAxis.AxisDependency.RIGHT)
                .setGroupSpace(0.30f, 0.1f, 0.60f).build(dataSets)


            val combinedData = CombinedData()
            combinedData.setData(dataSets)




            // A second formatter over the same groups supplies both the X-axis month labels and
            // the left-axis value labels with the unit.
            val valueFormatter = XAxisValueFormatter(groupBars, unit)

            // MPAndroidChart takes left, top, right and bottom here, so only the bottom gains 10
            // of extra space.
            requireView().findViewById<CombinedChart>(R.id.chart).setExtraOffsets(0f, 0f, 0f, 10f)

            if(requireView().findViewById<CombinedChart>(R.id.chart) != null) {
                // GraphHelper applies the styling chain and drawChart renders it; the marker is
                // given a CompareMarkerProvider built on the same parser, so it reads the same
                // data the bars came from.
                GraphHelper.get(requireView().findViewById<CombinedChart>(R.id.chart))
                    .enableGridLines(false, true, false)
                    .enableAxis(true, true, false)
                    .enableAxisLines(true, true, false)
                    .setData(combinedData)
                    .setXAxisValueFormatter(valueFormatter, false)
                    .setLeftAxisValueFormatter(valueFormatter)
                    .setMarkerView(SCMMarkerView(requireView().findViewById<CombinedChart>(R.id.chart).context, R.layout.efficiency_recommendation_marker, requireView().findViewById<CombinedChart>(R.id.chart),  CompareMarkerProvider(recommendationParser)))
                    .setLeftAxisTextColor(
                        ColorUtils.getColorFromAttribute(
                            requireView().findViewById<CombinedChart>(R.id.chart).context,
                            R.attr.scmTextColorTertiary
                        )
                    )
                    .setLeftAxisTypeFace(
                        FontConstant.getFont(
                            12,
                            requireView().findViewById<CombinedChart>(R.id.chart).context
                        )
                    )
                    .setXAxisTextColor(
                        ColorUtils.getColorFromAttribute(
                            requireView().findViewById<CombinedChart>(R.id.chart).context,
                            R.attr.scmTextColorTertiary
                        )
                    )
                    .setXAxisTypeFace(
                        FontConstant.getFont(
                            12,
                            requireView().findViewById<CombinedChart>(R.id.chart).context
                        )
                    )
                    .setXAxisSecondaryTextColor(
                        ColorUtils.getColorFromAttribute(
                            requireView().findViewById<CombinedChart>(R.id.chart).context,
                            R.attr.scmTilTextColor
                        )
                    ).setXAxisSecondaryTypeFace(FontConstant.getDefaultTypeface())
                    .setVisibleXRange(3f, 3f)
                    .setXAxisTextSize(12f)
                    .setXAxisSecondaryTextSize(12f)
                    .setYAxisPaddingMultiplier(1.11f)
                    .animateAxis(1500)
                    .drawChart()
            }
        }
    }
    private fun funSetHashMapValue() {
        // Labels come from getLabelText, and this must run before any month lookup, which
        // onViewCreated ensures by calling it first.
        monthNames[1] = getLabelText(R.string.ML_JAN)
        monthNames[2] = getLabelText(R.string.ML_FEB)
        monthNames[3] = getLabelText(R.string.ML_MAR)
        monthNames[4] = getLabelText(R.string.ML_APR)
        monthNames[5] = getLabelText(R.string.ML_MAY)
        monthNames[6] = getLabelText(R.string.ML_JUN)
        monthNames[7] = getLabelText(R.string.ML_JUL)
        monthNames[8] = getLabelText(R.string.ML_AUG)
        monthNames[9] = getLabelText(R.string.ML_SEPT)
        monthNames[10] = getLabelText(R.string.ML_OCT)
        monthNames[11] = getLabelText(R.string.ML_NOV)
        monthNames[12] = getLabelText(R.string.ML_DEC)
    }


    // Three bars per month (you, efficient neighbours, all neighbours), walking the list from its last entry to its first.
    private fun getUsageBarsEntries(isPower: Boolean): ArrayList<ISCMChartData> {
        // An empty list gives no bars; drawGraph only calls this after finding a non-"0" entry,
        // which requires at least one entry.
        if (recommendationParser?.yourConsumedDetails?.isEmpty() == true) {
            return arrayListOf()
        }
        // Capacity is three entries per month; e.g. two months give six entries: you, efficient,
        // all for the last entry, then the same three for the first entry.
        val scmLists = ArrayList<ISCMChartData>(recommendationParser?.yourConsumedDetails!!.size * 3)
        val neighbourConsumedDetails = recommendationParser?.neighboursConsumedDetails
        val allNeighbourConsumedDetails = recommendationParser?.allNeighboursConsumedDetails
        // Walking from the last index down to 0 matches the period line, which treats the last
        // entry as the start and the first as the end; the neighbour lists are read at the same
        // index, so they must be at least as long as yourConsumedDetails.
        for (i in recommendationParser?.yourConsumedDetails!!.size - 1 downTo 0) {
            scmLists.add(
                EfficiencyRecommendationBarData(
                    recommendationParser?.yourConsumedDetails!![i],
                    if (isPower) recommendationParser?.yourConsumedDetails!![i].powerConsumed else recommendationParser?.yourConsumedDetails!![i].gasConsumed,
                    recommendationParser?.yourConsumedDetails!![i].type,
                    monthNames[recommendationParser?.yourConsumedDetails!![i].mod.toInt()]!!,
                    monthNames[recommendationParser?.yourConsumedDetails!![i].mod.toInt()]!! + " " + recommendationParser?.yourConsumedDetails!![i].yod,
                    isPower
                ).apply {
                    // Each series gets a fixed colour, and the marker's swatches use the same
                    // three colour sources.
                    color = ColorUtils.getColor(R.color.attachmentColor)
                })
            // Neighbour bars take their month labels from yourConsumedDetails[i], not from the
            // neighbour entry, so all three bars of a month carry identical labels.
            scmLists.add(
                EfficiencyRecommendationBarData(
                    neighbourConsumedDetails!![i],
                    if (isPower) neighbourConsumedDetails[i].powerConsumed else neighbourConsumedDetails[i].gasConsumed,
                    neighbourConsumedDetails[i].type,
                    monthNames[recommendationParser?.yourConsumedDetails!![i].mod.toInt()]!!,
                    monthNames[recommendationParser?.yourConsumedDetails!![i].mod.toInt()]!! + " " + recommendationParser?.yourConsumedDetails!![i].yod,
                    isPower
                ).apply {
                    color = ColorUtils.getColor(R.color.icon_color_green)
                })

            scmLists.add(
                EfficiencyRecommendationBarData(
                    allNeighbourConsumedDetails!![i],
                    if (isPower) allNeighbourConsumedDetails[i].powerConsumed else allNeighbourConsumedDetails[i].gasConsumed,
                    allNeighbourConsumedDetails[i].type,
                    monthNames[recommendationParser?.yourConsumedDetails!![i].mod.toInt()]!!,
                    monthNames[recommendationParser?.yourConsumedDetails!![i].mod.toInt()]!! + " " + recommendationParser?.yourConsumedDetails!![i].yod,
                    isPower
                ).apply {
                    // Resolved through the chart view's context, which requires the fragment's
                    // view to exist, as requireView does.
                    color = ColorUtils.getColorFromAttribute(
                        requireView().findViewById<CombinedChart>(R.id.chart).context,
                        R.attr.endIconFontResColor
                    )
                })



        }

        return scmLists
    }
    /**
     * Every bar must be an EfficiencyRecommendationBarData with a non-null name, because the group
     * name and colour are read through casts; the colour returned is the one set in the apply
     * blocks of getUsageBarsEntries.
     */
    private val scmDataBarProvider: SCMChartDataProvider = object : SCMChartDataProvider() {
            override fun getGroupName(o1: ISCMChartData): String {
                return (o1 as EfficiencyRecommendationBarData).name!!
            }
            override fun getValue(scmChartData: ISCMChartData): Float {
                return scmChartData.value
            }

            override fun getColor(scmChartData: ISCMChartData): Int {
                return (scmChartData as EfficiencyRecommendationBarData).color
            }
        }
    /**
     * unit is fixed when the formatter is built, so labels reflect isPower at that moment.
     */
    private class XAxisValueFormatter(private val scmBars: SCMGroupBars, private val unit: String) : SCMBaseValueFormatter() {
        override fun getXAxisLabel(position: Int, axis: XAxis?): String {
            // Each label is read from the first group's bar at the given position and joins that
            // bar's month with its detail entry's yod.
            return "${(scmBars.barData[0].barData[position] as EfficiencyRecommendationBarData).month} ${(scmBars.barData[0].barData[position] as EfficiencyRecommendationBarData).valueData.yod}"
        }
        override fun getLeftAxisLabel(value: Float, axis: AxisBase?): String {
            // Puts the raw float before the unit, e.g. 120.5 with power selected gives "120.5
            // kWh".
            return "$value $unit"
        }
    }
    /**
     * This is an inner class so it can read the fragment's isPower field, which onViewCreated sets
     * from the "isPower" argument.
     */
    inner class CompareMarkerProvider(private val compareFilterData:  RecommendationParser?) :
        SCMMarkerDataProvider() {

        /**
         * The loop leaves month set to the year field of the last EfficiencyRecommendationBarData
         * in the highlighted group.
         */
        @SuppressLint("SetTextI18n")
        override fun setView(
            scmGraphData: SCMGraphData,
            e: Entry,
            highlight: Highlight,
            view: MarkerView
        ) {
            if (scmGraphData.groupData != null) {
                var month : String = ""
                var userConsumption = 0.00
                val yourConsumed = scmGraphData.groupData
                yourConsumed?.forEach {
                    if (it is EfficiencyRecommendationBarData) {
                        if (isPower) {
                            month = it.year
                            userConsumption =
                                it.getValue().toDouble()
                        } else {
                            month =  it.year
                            userConsumption = it.getValue().toDouble()


                        }
                    }
                }
                view.findViewById<TextView>(R.id.tvMonth).text = month
                if (scmGraphData.groupData != null ) {


                    // Swatch colours mirror the bar colours from getUsageBarsEntries; the third
                    // colour is resolved against the host activity.
                    view.findViewById<View>(R.id.viewYouColor).background =
                        SCMUIUtils.getRoundDrawable(ColorUtils.getColor(R.color.attachmentColor))
                    view.findViewById<View>(R.id.viewEfficientColor).background =
                        SCMUIUtils.getRoundDrawable(ColorUtils.getColor(R.color.icon_color_green))
                    view.findViewById<View>(R.id.viewInefficientColor).background =
                        SCMUIUtils.getRoundDrawable(
                            ColorUtils.getColorFromAttribute(
                                activity!!,
                                R.attr.endIconFontResColor
                            )
                        )

                    // These indices rely on the insertion order from getUsageBarsEntries, which
                    // grouping keeps: 0 is the user, 1 efficient neighbours and 2 all neighbours,
                    // so the group needs at least three entries.
                    val userConsumption =    scmGraphData.groupData!![0].value.toString().toDecimalPlaces(2)
                    val highestConsumption =     scmGraphData.groupData!![2].value.toString().toDecimalPlaces(2)
                    val averageConsumption =   scmGraphData.groupData!![1].value.toString().toDecimalPlaces(2)

                    // tvInefficient shows the all-neighbours value and tvEfficient the
                    // efficient-neighbours value, each followed by the current unit.
                    view.findViewById<TextView>(R.id.tvYou).text = userConsumption + " $unit"
                    view.findViewById<TextView>(R.id.tvInefficient).text = highestConsumption + " $unit"
                    view.findViewById<TextView>(R.id.tvEfficient).text = averageConsumption + " $unit"



                }
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Month labels must exist before the period text and the bars are built below.
        funSetHashMapValue()
        // Reads the parser passed under the "data" key; the null check that follows guards the
        // period text.
        recommendationParser= arguments?.getSerializable("data") as RecommendationParser

        if (recommendationParser != null && recommendationParser!!.yourConsumedDetails.isNotEmpty()) {
            // The period runs from the last entry to the first; e.g. with the last entry's mod "1"
            // and the first's "3" it reads the period label, then From, the January label and its
            // yod, then To, the March label and its yod.
            requireView().findViewById<SCMTextView>(R.id.textDate).text =  getLabelText(R.string.ML_Usage_Lbl_Period) +
                    ": From " +
                    monthNames[recommendationParser!!.yourConsumedDetails[recommendationParser!!.yourConsumedDetails.size-1].mod.toInt()] + " " +
                    recommendationParser!!.yourConsumedDetails[recommendationParser!!.yourConsumedDetails.size-1].yod + " To " +
                    monthNames[recommendationParser!!.yourConsumedDetails[0].mod.toInt()] + " " +
                  recommendationParser!!.yourConsumedDetails[0].yod
        }

        // Set before drawGraph so that unit, the bar values and the marker all use the same
        // resource; Bundle.getBoolean returns false for a missing key, so the true default applies
        // only when arguments is null.
        isPower = arguments?.getBoolean("isPower") ?: true
        drawGraph(isPower)


    }
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {

        // This screen supplies no toolbar data.
        return null
    }
}
