/*
 * Shows the user's energy-efficiency rank as a row of summary cards, a three-bar comparison
 * against neighbouring homes, and a line chart of rank history. On view creation the month-name
 * map is filled, a loader is shown and the view model is asked for rank data. The rank observer
 * rebuilds everything on each emission. The cards come from the last rows of both result sets. The
 * bars come from the first row of result set two and the line from every row of result set one.
 * Errors from the same view model are routed by error code to a no-connection dialog, a retry
 * snackbar, an alert or a failure dialog, and retries re-request data only for the
 * "GetEfficiencyRank" tag.
 */
package com.pelnelio.scm.module.efficiency.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineData


import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.adapterdelegate.GoalHeaderAdapter
import com.pelnelio.scm.module.efficiency.model.EfficiencyRankMappingData.ListEnergyReportResultOne
import com.pelnelio.scm.module.efficiency.model.EfficiencyRankMappingData.ListEnergyReportResultTwo
import com.pelnelio.scm.module.efficiency.model.GoalBarData
import com.pelnelio.scm.module.efficiency.model.UserRankBarData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMLines
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.LineChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter

import java.util.Collections

/**
 * The charts share two formatter classes and two data providers below; each assumes the concrete
 * item type its entry builder produces.
 */
class EfficiencyRankFragment : BaseFragment() {

    /**
     * Assigned in initViewModel; reading it before that call throws because it is lateinit.
     */
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * Cards for the horizontal header list, cleared and refilled on every rank emission; the
     * observer also declares a local list of the same name that hides this one.
     */
    private val list: ArrayList<GoalHeader> = ArrayList()
    /**
     * Maps month numbers 1 to 12 to localized labels; getUsageLineEntries looks months up here and
     * falls back to an empty label for any other number.
     */
    private var monthNames = HashMap<Int, String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.efficiency_rank_fragment, container, false)
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model and its LiveData last as long as the fragment
        // does.
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(SCMModuleUtils.getModuleLabel("EFFICIENCY_RANK"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The month map is filled before the data request so that line-chart labels built in the
        // observer can resolve.
        funSetHashMapValue()
        getRankData()
    }

    private fun funSetHashMapValue() {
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

    private fun getRankData() {
        // The loader shown here is hidden by both the rank observer and the error observer,
        // whichever fires.
        showLoader()
        viewModel.getRankData()
    }

    override fun setObservers() {
        // Both observers use the fragment itself as lifecycle owner. Each emission rebuilds the
        // header cards, the bar chart and the line chart.
        viewModel.efficiencyRankListAsLiveData.observe(this) { efficiencyRankData ->
            hideLoader()
            // Clearing first keeps repeated emissions from appending duplicate cards.
            list.clear()
            // First card: rank of the last row of result set one, prefixed with "#"; a null rank
            // leaves the card showing only "#".
            if ((efficiencyRankData.listEnergyReportResultsetOne?.size ?: 0) > 0) {
                list.add(
                    GoalHeader(
                        getLabelText(R.string.ML_Budget_My_Lbl_Rank_Last_month), "#" +
                                (efficiencyRankData.listEnergyReportResultsetOne?.lastOrNull()?.rankNo
                                    ?: "")
                    )
                )
            }
            if ((efficiencyRankData.listEnergyReportResultsetTwo?.size ?: 0) > 0) {
                // The month caption comes from the first row of result set two, while the
                // neighbour total below comes from its last row.
                requireView().findViewById<SCMTextView>(R.id.tv_month).text =
                    efficiencyRankData.listEnergyReportResultsetTwo?.get(
                        0
                    )?.monthYear
                list.add(
                    GoalHeader(
                        getLabelText(R.string.ML_total_neighbour),
                        efficiencyRankData.listEnergyReportResultsetTwo?.lastOrNull()?.totalHomes
                            ?: ""
                    )
                )
            }

            // A trend card needs at least two ranks: the last is compared with the one before it,
            // and a smaller number counts as an improvement. For example, "5" then "3" gives
            // improve, "3" then "3" gives constant, and "3" then "7" gives decline. An unparseable
            // rank counts as 0 in the less-than test but as null in the equality test.
            if ((efficiencyRankData.listEnergyReportResultsetOne?.size ?: 0) >= 2) {
                if ((efficiencyRankData.listEnergyReportResultsetOne?.get(efficiencyRankData.listEnergyReportResultsetOne?.size?.minus(1) ?: 0)?.rankNo?.toIntOrNull()
                        ?: 0) < (efficiencyRankData.listEnergyReportResultsetOne?.get(efficiencyRankData.listEnergyReportResultsetOne?.size?.minus(2) ?: 0)?.rankNo?.toIntOrNull()
                        ?: 0)
                )
                    list.add(
                        GoalHeader(
                            "",
                            getLabelText(R.string.ML_Budget_My_Lbl_Rank_Improve)
                        )
                    )
                else if (efficiencyRankData.listEnergyReportResultsetOne?.get(efficiencyRankData.listEnergyReportResultsetOne?.size?.minus(1) ?: 0)?.rankNo?.toIntOrNull() == efficiencyRankData.listEnergyReportResultsetOne?.get(
                        efficiencyRankData.listEnergyReportResultsetOne?.size?.minus(2) ?: 0
                    )?.rankNo?.toIntOrNull()
                )
                    list.add(
                        GoalHeader(
                            "",
                            getLabelText(R.string.ML_EfficiencyRank_Lbl_ConstRank)
                        )
                    )
                else list.add(
                    GoalHeader(
                        "",
                        getLabelText(R.string.ML_Budget_My_Lbl_Rank_Decline)
                    )
                )
            }
            // The adapter is only set when at least one card exists; the same list object backs it
            // across emissions.
            if (list.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.efficiencyHeader).apply {
                    // Horizontal and not reversed, so cards read left to right in the order they
                    // were added.
                    layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    adapter = GoalHeaderAdapter(list)
                }
            }

            // A missing result set two becomes an empty list, for which setBarGraph draws nothing.
            setBarGraph(
                efficiencyRankData.listEnergyReportResultsetTwo
                    ?: ArrayList()
            )
            // Collects the numeric ranks only to find the largest one, which becomes the top of
            // the line chart's left axis.
            val list: MutableList<Double> = ArrayList()
            val sizeList = efficiencyRankData.listEnergyReportResultsetOne?.size ?: 0
            for (i in 0 until sizeList) {
                val rankNo = efficiencyRankData.listEnergyReportResultsetOne?.get(i)?.rankNo
                // Empty rank strings are skipped, and a null rank counts as 0.0.
                if (rankNo != "") {
                    val temp = rankNo?.toDouble() ?: 0.0
                    list.add(temp)
                }
            }
            // For ranks 12, 7 and 9 the max is 12, so the axis runs from 0 to 12; with no ranks it
            // is 0.
            val max = if (list.isEmpty()) 0.0 else Collections.max(list)
            @Suppress("UNUSED_VARIABLE")
            val min = if (list.isEmpty()) 0.0 else Collections.min(list)
            // One line point per row of result set one, in the order the rows arrive.
            val usageLineChart: SCMLines =
                SCMLines.get(getUsageLineEntries(efficiencyRankData.listEnergyReportResultsetOne))
            // Leaves 70 px on the left for axis labels and 40 dp, converted to pixels, at the
            // bottom for the month labels.
            requireView().findViewById<CombinedChart>(R.id.yearlyrank_linechart)?.setViewPortOffsets(
                70f,
                0f,
                0f,
                SCMUIUtils.dp2Px(40).toFloat()
            )

            val lineData = LineData()
            // The line uses the month-keyed data provider, is drawn against the left axis and
            // shows a value at each point.
            LineChartHelper(usageLineChart, scmDataProvider)
                .setAxisDependency(YAxis.AxisDependency.LEFT)
                .setDrawValues(true)
                .setLineWidth(20f)
                .build(lineData, true)

            val combinedData = CombinedData()
            combinedData.setData(lineData)
            // One formatter serves both axes: the left axis gets whole-number ranks and the x axis
            // gets "month 'yy" labels.
            val xAxisValueFormatter0 = XAxisValueFormatter(usageLineChart)
            // The chart is configured only while attached to an activity, because the styling
            // calls use requireActivity.
            if (activity != null) {
                // The left axis is pinned from 0 to the max rank found above; the x axis is styled
                // but disabled.
                GraphHelper.get(requireView().findViewById<CombinedChart>(R.id.yearlyrank_linechart)!!)
                    .enableGridLines(
                        xAxisGridLines = false,
                        leftAxisGridLines = true,
                        rightAxisGridLines = false
                    )
                    .enableAxis(enableLeftAxis = true, enableRightAxis = true, enableXAxis = false)
                    .enableAxisLines(
                        xAxisLine = true,
                        leftAxisLine = true,
                        rightAxisLine = false
                    )
                    .setData(combinedData)
                    .setXAxisValueFormatter(xAxisValueFormatter0, false)
                    .setLeftAxisValueFormatter(xAxisValueFormatter0)
                    .setLeftAxisTextColor(
                        ColorUtils.getColorFromAttribute(
                            requireActivity(),
                            R.attr.scmTilTextColor
                        )
                    )
                    .setLeftAxisTypeFace(
                        FontConstant.getFont(
                            12,
                            requireView().findViewById<CombinedChart>(R.id.yearlyrank_linechart).context
                        )
                    )
                    .setXAxisTextColor(
                        ColorUtils.getColorFromAttribute(
                            requireActivity(),
                            R.attr.scmTilTextColor
                        )
                    )
                    .setXAxisTypeFace(FontConstant.getDefaultBoldTypeface())
                    .leftAxisMinMax(0.0f, (max * 1.0).toFloat())
                    .setXAxisSecondaryTextColor(
                        ColorUtils.getColorFromAttribute(
                            requireActivity(),
                            R.attr.scmTilTextColor
                        )
                    )
                    .setXAxisSecondaryTypeFace(FontConstant.getDefaultTypeface())
                    .setXAxisSecondaryTextSize(12F)
                    .setYAxisPaddingMultiplier(1.15f)
                    .setVisibleXRange(4f, 4f)
                    .animateAxis(1500)
                    .drawChart()
            }
        }

        // Every error hides the loader first, then picks a presentation by error code.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            when (it.errorCode) {
                105 -> {
                    // Code 105 opens the no-connection dialog, and its retry re-requests data
                    // using the failed request's tag.
                    showNoConnectionDialog(object :
                        NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(it.requestTag)
                        }

                    })
                }

                // Codes 102 and 103 show an indefinite snackbar with a retry action, only while an
                // activity is attached.
                102, 103 -> {
                    activity?.let { mActivity ->
                        SCMSnackBar.showSnackBar(
                            mActivity,
                            it.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { _ ->
                                retryData(it.requestTag)
                            }
                        )
                    }
                }

                else -> {
                    // For other codes, a failed rank request gets a simple alert whose button does
                    // nothing further; any other tag gets the failure dialog below.
                    if (it.requestTag == "GetEfficiencyRank") {
                        activity?.let { mActivity ->
                            SCMAlertDialog.showDialog(
                                it.message, mActivity,
                                positiveButtonListener = { }
                            )
                        }
                    } else {
                        // Failure status icon, colour, label and the server message for the result
                        // dialog.
                        val extrasBuilder = SuccessExtrasBuilder()
                            .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                            .statusColor(requireContext().getColor(R.color.scm_failure_color))
                            .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                            .transactionMessage(it.message)
                            .build()
                        // Shown in the child fragment manager; dismissing it triggers no
                        // follow-up.
                        SuccessDialogFragment.show(
                            childFragmentManager,
                            extrasBuilder,
                            object : DialogListener {
                                override fun onDialogDismissed() {}
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the "GetEfficiencyRank" tag reloads data; null or any other tag is ignored.
     */
    internal fun retryData(requestTag: String?) {
        when (requestTag) {
            "GetEfficiencyRank" -> {
                getRankData()
            }
        }
    }

    /**
     * Reads only the first row and yields exactly three bars in order: homes ranked above, the
     * user, and homes ranked below. Bar height shows size and colour shows direction. For example,
     * aboveMe -3 gives a zero bar, myDifference -2 gives a bar of 2 in the less-efficient colour,
     * and myDifference 4 gives a bar of 4 in green.
     */
    private fun getUsageBarEntries(list: List<ListEnergyReportResultTwo?>?): ArrayList<ISCMChartData> {
        if (list.isNullOrEmpty()) return ArrayList()
        val efficiencyData = list[0]
        // The header list size is only an initial capacity; the result always holds three entries.
        val barEntryList: ArrayList<ISCMChartData> = ArrayList(this.list.size)
        val temp1 = efficiencyData?.aboveMe?.toFloat() as Float
        // A negative above-me value is drawn as a zero-height bar in the less-efficient colour.
        if (0f > temp1) {
            barEntryList.add(
                GoalBarData(
                    0.0,
                    efficiencyData?.aboveMeHomes + " " +
                            getLabelText("ML_neighbour_rank ")
                ).apply {
                    color = ColorUtils.getColor(R.color.efficiency_low)
                }
            )
        } else if (0f < (efficiencyData?.aboveMe?.toFloat() as Float)) {
            barEntryList.add(
                GoalBarData(
                    efficiencyData?.aboveMe?.toDouble() ?: 0.0,
                    efficiencyData?.aboveMeHomes + " " +
                            getLabelText("ML_neighbour_rank ")
                ).apply {
                    color = ColorUtils.getColor(R.color.icon_color_green)
                }
            )
        } else {
            barEntryList.add(
                GoalBarData(
                    0.0, efficiencyData?.aboveMeHomes +
                            " " + getLabelText("ML_neighbour_rank ")
                ).apply {
                    color = ColorUtils.getColor(R.color.efficiency_low)
                }
            )
        }
        // A negative personal difference is negated, so -2.5 becomes a bar of 2.5, and its colour
        // marks it less efficient.
        val temp2 = efficiencyData?.myDifference?.toFloat() as Float
        if (0f > temp2) {
            barEntryList.add(
                GoalBarData(
                    -1 * (efficiencyData?.myDifference?.toDouble() ?: 0.0),
                    getLabelText(R.string.ML_Budget_My_Lbl_You)
                ).apply {
                    color = ColorUtils.getColor(R.color.efficiency_low)
                }
            )
        } else if (0f < (efficiencyData?.myDifference?.toFloat() as Float)) {
            barEntryList.add(
                GoalBarData(
                    efficiencyData?.myDifference?.toDouble() ?: 0.0,
                    getLabelText(R.string.ML_Budget_My_Lbl_You)
                ).apply {
                    color = ColorUtils.getColor(R.color.icon_color_green)
                }
            )
        } else {
            // A zero personal difference is green, unlike the zero cases for the neighbour bars.
            barEntryList.add(GoalBarData(0.0, getLabelText(R.string.ML_Budget_My_Lbl_You)).apply {
                color = ColorUtils.getColor(R.color.icon_color_green)
            })
        }
        // Every below-me branch uses the less-efficient colour; only a negative value is flipped
        // to a positive height.
        val temp3 = efficiencyData?.belowMe?.toFloat() as Float
        if (0f > temp3) {
            barEntryList.add(
                GoalBarData(
                    -1 * (efficiencyData?.belowMe?.toDouble() ?: 0.0),
                    efficiencyData?.belowMeHomes + " " +
                            getLabelText("ML_neighbour_rank ")
                ).apply {
                    color = ColorUtils.getColor(R.color.efficiency_low)
                }
            )
        } else if (0f < (efficiencyData?.belowMe?.toFloat() as Float)) {
            barEntryList.add(
                GoalBarData(
                    efficiencyData?.belowMe?.toDouble() ?: 0.0,
                    efficiencyData?.belowMeHomes + " " +
                            getLabelText("ML_neighbour_rank ")
                ).apply {
                    color = ColorUtils.getColor(R.color.efficiency_low)
                })
        } else {
            barEntryList.add(
                GoalBarData(
                    0.0, efficiencyData?.belowMeHomes + " " +
                            getLabelText("ML_neighbour_rank ")
                ).apply {
                    color = ColorUtils.getColor(R.color.efficiency_low)
                })
        }

        return barEntryList
    }

    /**
     * Builds one line point per row in list order. A null rank becomes "0" and the month number is
     * turned into a label through monthNames.
     */
    private fun getUsageLineEntries(list: List<ListEnergyReportResultOne>?): ArrayList<ISCMChartData> {
        if (list.isNullOrEmpty()) return ArrayList()
        val lineEntryList: ArrayList<ISCMChartData> = ArrayList(list.size)
        val sizeList = list.size
        for (i in 0 until sizeList) {
            val rankNo: String = list[i].rankNo ?: "0"
            val month: String = monthNames[list[i].month.toInt()] ?: ""
            val lineEntry = UserRankBarData(rankNo, list[i].year, month).apply {
                color = ColorUtils.getColor(R.color.solar_generation_color)
            }
            lineEntryList.add(lineEntry)
        }
        return lineEntryList

    }

    /**
     * Labels for the bar chart: left-axis values are truncated to whole numbers, and an x index
     * must fall inside the bar list, where it yields that bar's name.
     */
    private class XAxisBarValueFormatter(private val scmBars: SCMBars) :
        SCMBaseValueFormatter() {
        override fun getLeftAxisLabel(value: Float, axis: AxisBase?): String {
            return value.toInt().toString()
        }

        override fun getXAxisLabel(value: Int, axis: XAxis?): String {
            val scmData: GoalBarData = scmBars.barData[value] as GoalBarData
            return scmData.name.toString()
        }
    }

    /**
     * Labels for the line chart: the month label, an apostrophe, then the year from its third
     * character on, so a four-digit year shows its last two digits. The year text must be at least
     * two characters long.
     */
    private class XAxisValueFormatter(private val scmBars: SCMLines) :
        SCMBaseValueFormatter() {
        override fun getLeftAxisLabel(value: Float, axis: AxisBase?): String {
            return value.toInt().toString()
        }

        override fun getXAxisLabel(value: Int, axis: XAxis?): String {
            val scmData: UserRankBarData = scmBars.lineData[value] as UserRankBarData
            return scmData.month + " " + "\'" + (scmBars.lineData[value] as UserRankBarData).year.substring(2)
        }
    }

    /**
     * Data provider for the bar chart; it casts to GoalBarData, so it is only valid for items
     * built by getUsageBarEntries, and each bar needs a non-null name.
     */
    private val scmDataBarProvider: SCMChartDataProvider =
        object : SCMChartDataProvider() {
            override fun getColor(scmData: ISCMChartData): Int {
                return (scmData as GoalBarData).color
            }

            override fun getGroupName(scmData: ISCMChartData): String {
                return (scmData as GoalBarData).name!!
            }

            override fun getValue(scmData: ISCMChartData): Float {
                return scmData.value
            }
        }

    /**
     * Data provider for the line chart; the group name is the month label, so points are grouped
     * by month text.
     */
    private val scmDataProvider: SCMChartDataProvider =
        object : SCMChartDataProvider() {
            override fun getColor(scmData: ISCMChartData): Int {
                return (scmData as UserRankBarData).color
            }

            override fun getGroupName(scmData: ISCMChartData): String {
                return (scmData as UserRankBarData).month.toString()
            }

            override fun getValue(scmData: ISCMChartData): Float {
                return scmData.value
            }
        }

    /**
     * Does nothing for an empty list. Otherwise it draws the three-bar comparison, fills the area
     * and similar-homes captions from the first row, and adds the two legend entries.
     */
    @SuppressLint("SetTextI18n")
    private fun setBarGraph(list: ArrayList<ListEnergyReportResultTwo>) {
        if (list.size > 0) {
            val monthlyRankBarChart: SCMBars =
                SCMBars.get(getUsageBarEntries(list))

            // Leaves 150 px on the left and 40 dp at the bottom around the bar chart.
            requireView().findViewById<CombinedChart>(R.id.montlhyneighbor_rank_barchart)
                ?.setViewPortOffsets(
                    150f,
                    20f,
                    0f,
                    SCMUIUtils.dp2Px(40).toFloat()
                )

            val barData = BarData()
            barData.setValueTextColor(ColorUtils.getBackgroundColor(requireActivity()))

            val xAxisValueFormatter2 =
                XAxisBarValueFormatter(
                    monthlyRankBarChart
                )

            // Bars are half a slot wide and show large bold value text; highlighting is disabled.
            BarChartHelper(monthlyRankBarChart, scmDataBarProvider)
                .setValueFormatter(xAxisValueFormatter2)
                .setHighlightEnabled(false)
                .setAxisDependency(YAxis.AxisDependency.LEFT)
                .setValueColor(
                    ColorUtils.getPrimaryTextColor(
                        (requireView().findViewById<CombinedChart>(
                            R.id.montlhyneighbor_rank_barchart
                        )).context
                    )
                )
                .setValueTextSize(28f)
                .setValueTextTypeface(FontConstant.getDefaultBoldTypeface())
                .setBarWidth(0.5f)
                .setGroupSpace(0.1f, 0.1f, 0.1f)
                .build(barData)

            val combinedData = CombinedData()
            combinedData.setData(barData)
            // The captions and legend are set inside this block, so they are only filled when the
            // chart view is found.
            requireView().findViewById<CombinedChart>(R.id.montlhyneighbor_rank_barchart)
                ?.let {
                    GraphHelper.get(it)
                        .enableGridLines(
                            xAxisGridLines = false,
                            leftAxisGridLines = true,
                            rightAxisGridLines = false
                        )
                        .enableAxis(enableLeftAxis = true, enableRightAxis = true, enableXAxis = false)
                        .enableAxisLines(
                        xAxisLine = true,
                        leftAxisLine = true,
                        rightAxisLine = false
                    )
                        .setData(combinedData)
                        .setXAxisValueFormatter(xAxisValueFormatter2, false)
                        .setLeftAxisValueFormatter(xAxisValueFormatter2)

                        .setLeftAxisTextColor(
                            ColorUtils.getColorFromAttribute(
                                requireActivity(),
                                R.attr.scmTilTextColor
                            )
                        )
                        .setLeftAxisTypeFace(
                            FontConstant.getFont(
                                12,
                                it.context
                            )
                        )
                        .setXAxisTextColor(
                            ColorUtils.getColorFromAttribute(
                                requireActivity(),
                                R.attr.scmTilTextColor
                            )
                        )
                        .setXAxisTypeFace(FontConstant.getDefaultBoldTypeface())
                        .setXAxisSecondaryTextColor(
                            ColorUtils.getColorFromAttribute(
                                requireActivity(),
                                R.attr.scmTilTextColor
                            )
                        )
                        .setXAxisSecondaryTypeFace(FontConstant.getDefaultTypeface())
                        .setXAxisSecondaryTextSize(12F)
                        .setYAxisPaddingMultiplier(1.15f)
                        .animateAxis(1500)
                        .drawChart()
                    // Area value followed by the localized square-feet label.
                    requireView().findViewById<SCMTextView>(R.id.tv_area_defined)?.text =
                        list[0]?.areaDefined + " " + getLabelText(R.string.ML_ENERGY_EFFICIENCY_Lbl_SquareFeet)
                    requireView().findViewById<SCMTextView>(R.id.tv_number_of_homes)?.text =
                        list[0]?.totalHomes + " " + getLabelText(R.string.ML_ENERGY_EFFICIENCY_Lbl_SimiarHomes)
                    // Green marks the efficient colour and the low colour marks less efficient,
                    // matching the bar colours chosen in getUsageBarEntries.
                    activity?.let { mActivity ->
                        addLegendItem(
                            getLabelText(R.string.ML_Budget_My_Lbl_Effecient),
                            ContextCompat.getColor(mActivity, R.color.icon_color_green)
                        )
                    }
                    activity?.let { mActivity ->
                        addLegendItem(
                            getLabelText(R.string.ML_Budget_My_Lbl_Less_Efficient),
                            ContextCompat.getColor(mActivity, R.color.efficiency_low)
                        )
                    }
                }
        }
    }

    private fun addLegendItem(text: String, color: Int) {
        // Assumes the fragment's context is an Activity, because its layout inflater is taken
        // through a cast.
        val inflater = (context as Activity).layoutInflater

        // Inflated without a parent; the flexbox below becomes its parent when the view is added.
        val view = inflater.inflate(R.layout.cell_item_usage_history_legend, null)

        view.findViewById<TextView>(R.id.tvLegendText).text = text
        // The swatch is a round drawable in the given colour.
        view.findViewById<View>(R.id.tvLegendColor).background =
            SCMUIUtils.getRoundDrawable(color)

        val layLegends =
            requireView().findViewById<FlexboxLayout>(R.id.layLegends)

        // Each call appends one more item to the legend container.
        layLegends?.addView(view)
    }

    companion object {
        val TAG_NAME = "EfficiencyRankFragment"
        /**
         * The bundle becomes the fragment's arguments only when it is non-null.
         */
        fun newInstance(bundle: Bundle?): EfficiencyRankFragment {
            val frag = EfficiencyRankFragment()
            if (bundle != null) {
                frag.arguments = bundle
            }
            return frag
        }

        /**
         * Returns a new empty Bundle on every access.
         */
        val bundleArguments: Bundle
            get() = Bundle()
    }
}
