/*
 * Shows one demand-response event: its name and date, a participation pie chart with a legend, and
 * a bar chart of savings and incentive for the event, the month or the year. onViewCreated calls
 * initArguments, which parses the DREvent JSON from the arguments into drEvent, fills the header,
 * builds the pie chart and wires the segment listener; createChart then builds the bar chart.
 * drEvent and selectedTab are shared state: both charts read drEvent, so it must be parsed first,
 * and the bar entries depend on selectedTab. Each segment change sets selectedTab and rebuilds
 * only the bar chart.
 */
package com.pelnelio.scm.module.efficiency.view

import com.github.mikephil.charting.formatter.PercentFormatter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.MPPointF
import com.google.android.flexbox.FlexboxLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SpanUtils
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.SegmentedGroup
import com.pelnelio.scm.module.efficiency.model.DREvent
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class DREventDetailFragment : BaseFragment() {

    /**
     * Appends one legend row (colour dot, label, value) to layLegends. Rows are never cleared, so
     * each call adds another row. The context must be an Activity, or the cast throws. The row is
     * inflated with no parent, so root layout params from its XML are not applied.
     */
    private fun addLegendItem(text: String, color: Int, value: String) {
        val layoutInflater = (context as Activity).layoutInflater
        val items = layoutInflater.inflate(R.layout.legend_participation_view, null)

        val tvText = items.findViewById<TextView>(R.id.tvLegendText)
        tvText.text = text
        val tvLegendTextValue = items.findViewById<TextView>(R.id.tvLegendTextValue)
        tvLegendTextValue.text = value

        val tvColor = items.findViewById<View>(R.id.tvLegendColor)
        tvColor.background = SCMUIUtils.getRoundDrawable(color)

        // Safe call: if the layout has no layLegends, the row is built and then dropped.
        val layLegends = requireView().findViewById<FlexboxLayout>(R.id.layLegends)
        layLegends?.addView(items)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_DemandResponse))
    }

    override fun initViewModel() {

    }

    override fun setObservers() {
    }

    /**
     * Null until initArguments parses a non-empty argument. Every reader uses safe calls, so a
     * null event gives zero counts in the pie and zero-valued bars rather than a crash.
     */
    private var drEvent: DREvent? = null

    /**
     * Chooses which trio of drEvent fields getRandomBarsEntries reads. It starts at EVENT and only
     * the segment listener changes it.
     */
    private var selectedTab = DRDetailEvent.EVENT
    private var selectedUnit = ""
    /**
     * Adapts chart items for BarChartHelper. It assumes every item is a TestBarData, which holds
     * for the lists that getRandomBarsEntries builds.
     */
    private val scmDataProvider = object : SCMChartDataProvider() {
        override fun getGroupName(o1: ISCMChartData): String {
            // The non-null assertion throws if an item has no month.
            return (o1 as TestBarData).month!!
        }

        // Uses the colour assigned to each entry in getRandomBarsEntries, so each metric keeps the
        // same colour on every tab.
        override fun getColor(scmChartData: ISCMChartData): Int {
            return (scmChartData as TestBarData).color
        }

        override fun getValue(scmChartData: ISCMChartData): Float {
            return scmChartData.value
        }
    }

    /**
     * Builds bar data for the current tab, wraps it in CombinedData and hands it to GraphHelper.
     * When all three values are zero, the entry list is empty and the chart view has already been
     * hidden, but the chart is still built.
     */
    private fun createChart() {

        val barChart = requireView().findViewById<CombinedChart?>(R.id.chartDR)
        // No offset on the left, top or right; 100 is kept at the bottom, below the plot area,
        // where the x-axis labels sit.
        barChart?.setViewPortOffsets(0f, 0f, 0f, 100f)

        // The same bars object feeds both the data set and XAxisValueFormatter, so label index i
        // matches bar i.
        val bars = SCMBars.get(getRandomBarsEntries())
        val drDataSet = BarData()
        // Fills drDataSet in place: bars are half a unit wide, plotted against the right axis, and
        // cannot be highlighted.
        BarChartHelper(
            bars, scmDataProvider
        )
            .setValueFormatter(SCMBaseValueFormatter())
            .setHighlightEnabled(false)
            .setAxisDependency(YAxis.AxisDependency.RIGHT)
            .setBarWidth(.5f)
            .setGroupSpace(0.3f, .1f, .6f)
            .build(drDataSet)

        val combinedData = CombinedData()
        combinedData.setData(drDataSet)

        if (requireView().findViewById<CombinedChart?>(R.id.chartDR) != null) {
            // A visible x range of exactly 3 fits the three entries each tab produces. The
            // formatter's secondary labels are shown under the primary ones. Axis values animate
            // over 1500 ms.
            GraphHelper.get(requireView().findViewById(R.id.chartDR))
                .enableGridLines(false, false, false)
                .enableAxis(true, false, false)
                .setData(combinedData)
                .setXAxisTextColor(
                    ColorUtils.getSecondaryTextColor(
                        requireView().findViewById<CombinedChart>(R.id.chartDR).context
                    )
                )
                .setXAxisSecondaryTextColor(
                    ColorUtils.getSecondaryTextColor(
                        requireView().findViewById<CombinedChart>(R.id.chartDR).context
                    )
                )
                .setXAxisTypeFace(Typeface.DEFAULT_BOLD)
                .setXAxisTextSize(14f)
                .setXAxisSecondaryTextSize(12f)
                .setXAxisTypeFace(Typeface.DEFAULT_BOLD)
                .setXAxisValueFormatter(
                    XAxisValueFormatter(
                        bars
                    ), true
                )
                .setRightAxisTextColor(
                    ColorUtils.getSecondaryTextColor(
                        requireView().findViewById<CombinedChart>(R.id.chartDR).context
                    )
                ).setYAxisPaddingMultiplier(1f)
                .setVisibleXRange(3f, 3f)
                .setYAxisLabelCount(10)
                .animateAxis(1500)
                .drawChart()
        }
    }

    /**
     * Shows opt-in versus opt-out as two slices, with their sum in the centre and a legend row per
     * slice. Example: totalOptIn 30 and totalOptOut 10 give centre text 40 and slices of 75% and
     * 25%. It runs once, from initArguments.
     */
    private fun createPieChart() {

        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setExtraOffsets(0f, 0f, 0f, 0f)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).description.isEnabled = false
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).legend.isEnabled = false

        // Slice sizes become shares of the total rather than raw counts.
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setUsePercentValues(true)
        // The sum is computed from the two totals converted to Int, each defaulting to 0 when
        // drEvent or the field is null.
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setCenterText(
            Utility.fromHtml(
                "<h1>${(drEvent?.totalOptIn?.toInt() ?: 0) + (drEvent?.totalOptOut?.toInt() ?: 0)}</h1>" + "<small>Total User<br>Participation</small>"
            )
        )
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setDrawHoleEnabled(true)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setHoleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setTransparentCircleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setTransparentCircleAlpha(110)

        // Hole and translucent circle share a radius of 61, so the translucent ring has no visible
        // width.
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setHoleRadius(61f)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setTransparentCircleRadius(61f)

        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setDrawCenterText(true)

        // An angle of 270 starts the first slice, opt-in, at the top.
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setRotationAngle(270f)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setRotationEnabled(true)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setHighlightPerTapEnabled(false)

        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setDrawEntryLabels(false)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).setCenterTextSize(22f)

        val entries = ArrayList<PieEntry>()

        // Entry order matters: index 0 is opt-in and index 1 is opt-out, matching the colour order
        // below and the legend order.
        entries.add(PieEntry(drEvent?.totalOptIn?.toFloat() ?: 0f))
        entries.add(PieEntry(drEvent?.totalOptOut?.toFloat() ?: 0f))

        val dataSet = PieDataSet(entries, "Opt Status")
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(3f)
        dataSet.setIconsOffset(MPPointF(0.0f, 40f))
        dataSet.setSelectionShift(5f)
        // Slice values are not drawn, so only the legend shows the numbers.
        dataSet.setDrawValues(false)

        val colors = ArrayList<Int>()

        // Each colour is added only when the fragment has an activity, so the list can be empty
        // when the fragment is detached.
        activity?.let { colors.add(ContextCompat.getColor(it, R.color.blue_light)) }
        activity?.let { colors.add(ContextCompat.getColor(it, R.color.light_blue)) }

        dataSet.setColors(colors)
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.chartDRParticipation).data = data

        requireView().findViewById<PieChart>(R.id.chartDRParticipation).invalidate()

        // Legend rows use the same colours as the slices. Their value text is the Kotlin string of
        // the total, which reads null when the event or field is null.
        activity?.let {
            addLegendItem(
                Utility.getLabelText(R.string.ML_Event_Opt_in) + " ",
                ContextCompat.getColor(it, R.color.blue_light),
                drEvent?.totalOptIn.toString()
            )
        }
        activity?.let {
            addLegendItem(
                Utility.getLabelText(R.string.ML_Event_Opt_out) + " ",
                ContextCompat.getColor(it, R.color.light_blue),
                drEvent?.totalOptOut.toString()
            )
        }

        // Text is the label, a colon and currentYearPassed.
        requireView().findViewById<SCMTextView>(R.id.txtTotalEvent).text =
            getLabelText(R.string.ML_DR_Total_Events)
            .plus(": ")
            .plus(drEvent?.currentYearPassed)

        // Bolds the occurrence of the currentYearPassed text within the line just set.
        SpanUtils.makeBoldSpan(requireView().findViewById(R.id.txtTotalEvent),
            requireView().findViewById<TextView>(R.id.txtTotalEvent)?.text.toString(),
            drEvent?.currentYearPassed.toString()
        )

    }

    /**
     * Maps an x index back to the bar at that index: the primary label is the entry's name and the
     * secondary line is its month. Non-TestBarData items give an empty label. The index must be
     * within barData.
     */
    private class XAxisValueFormatter(private val scmBars: SCMBars) :
        SCMBaseValueFormatter() {
        override fun getXAxisLabel(
            index: Int,
            axis: XAxis?
        ): String {
            return if (scmBars.barData[index] is TestBarData) {
                (scmBars.barData[index] as TestBarData).name ?: ""
            } else {
                ""
            }
        }

        override fun getSecondaryFormattedValue(
            index: Int,
            axis: AxisBase
        ): String {
            return if (scmBars.barData[index] is TestBarData) {
                (scmBars.barData[index] as TestBarData).month ?: ""
            } else {
                ""
            }
        }
    }

    /**
     * Despite the name, builds entries from drEvent, not randomly: three bars (energy savings,
     * money savings, incentive) from the field trio that selectedTab picks. It also switches
     * between the chart and the no-data text. It returns an empty list only when all three fields
     * parse to zero. If drEvent is null, the comparisons are null == 0.0, which is false, so three
     * zero-valued bars are built.
     */
    private fun getRandomBarsEntries(): ArrayList<ISCMChartData> {
        val barChartEntries = ArrayList<ISCMChartData>()

        when (selectedTab) {
            DRDetailEvent.EVENT -> {
                if (drEvent?.savedUnits?.toDoubleOrNull() == 0.0 &&
                    drEvent?.savedAmount?.toDouble() == 0.0 &&
                    drEvent?.incentiveEarned?.toDouble() == 0.0
                ) {
                    requireView().findViewById<SCMTextView>(R.id.tvNoDRData)?.makeVisible()
                    requireView().findViewById<CombinedChart>(R.id.chartDR)?.makeGone()
                    return ArrayList()
                } else {
                    requireView().findViewById<CombinedChart>(R.id.chartDR)?.makeVisible()
                    requireView().findViewById<SCMTextView>(R.id.tvNoDRData)?.makeGone()
                }

                // Each entry gets the numeric value, the display text and the axis label. Example:
                // savedUnits "12.5" gives value 12.5 and text 12.5; savedAmount "3" gives value
                // 3.0 and text $3.0.
                barChartEntries.add(
                    TestBarData(
                        (drEvent?.savedUnits?.toDouble() ?: 0.0).toDouble(),
                        drEvent?.savedUnits?.toDouble().toString(),
                        getLabelText(R.string.ML_DREvent_Lbl_Savings) + "(" + getLabelText(R.string.ML_WU_li_kWh) + ")"
                    ).also {
                        it.color = ColorUtils.getColor(R.color.dark_green_color)
                    }
                )
                barChartEntries.add(
                    TestBarData(
                        (drEvent?.savedAmount?.toDouble() ?: 0.0).toDouble(),
                        "$" + drEvent?.savedAmount?.toDouble().toString(),
                        getLabelText(R.string.ML_DREvent_Lbl_Savings) + "($)"
                    ).also {
                        it.color = ColorUtils.getColor(R.color.attachmentColor)
                    }
                )
                barChartEntries.add(TestBarData(
                    (drEvent?.incentiveEarned?.toDouble() ?: 0.0).toDouble(),
                    "$" + drEvent?.incentiveEarned?.toDouble().toString(),
                    getLabelText(R.string.ML_DR_Incentive_Earned) + "($)").also {
                    it.color = ColorUtils.getColor(R.color.graph_color)
                })
                return barChartEntries
            }
            // Same three bars, built from the monthly_ fields.
            DRDetailEvent.MONTHLY -> {
                if (drEvent?.monthly_savedUnits?.toDoubleOrNull() == 0.0 &&
                    drEvent?.monthly_savedAmount?.toDouble() == 0.0 &&
                    drEvent?.monthly_incentiveEarned?.toDouble() == 0.0
                ) {
                    requireView().findViewById<SCMTextView>(R.id.tvNoDRData)?.makeVisible()
                    requireView().findViewById<CombinedChart>(R.id.chartDR)?.makeGone()
                    return ArrayList()
                } else {
                    requireView().findViewById<CombinedChart>(R.id.chartDR)?.makeVisible()
                    requireView().findViewById<SCMTextView>(R.id.tvNoDRData)?.makeGone()
                }

                barChartEntries.add(
                    TestBarData(
                        (drEvent?.monthly_savedUnits?.toDouble() ?: 0.0).toDouble(),
                        drEvent?.monthly_savedUnits?.toDouble().toString(),
                        getLabelText(R.string.ML_DREvent_Lbl_Savings) + "(" + getLabelText(R.string.ML_WU_li_kWh) + ")"
                    ).also {
                        it.color = ColorUtils.getColor(R.color.dark_green_color)
                    }
                )
                barChartEntries.add(
                    TestBarData(
                        (drEvent?.monthly_savedAmount?.toDouble() ?: 0.0).toDouble(),
                        "$" + drEvent?.monthly_savedAmount?.toDouble().toString(),
                        getLabelText(R.string.ML_DREvent_Lbl_Savings) + "($)"
                    ).also {
                        it.color = ColorUtils.getColor(R.color.attachmentColor)
                    }
                )
                barChartEntries.add(TestBarData(
                    (drEvent?.monthly_incentiveEarned?.toDouble() ?: 0.0).toDouble(),
                    "$" + drEvent?.monthly_incentiveEarned?.toDouble().toString(),
                    getLabelText(R.string.ML_DR_Incentive_Earned) + "($)").also {
                    it.color = ColorUtils.getColor(R.color.graph_color)
                })
                return barChartEntries
            }
            else -> {

                // Any tab other than EVENT or MONTHLY, which in practice means YEARLY, reads the
                // yearly_ fields.
                if (drEvent?.yearly_savedUnits?.toDoubleOrNull() == 0.0 &&
                    drEvent?.yearly_savedAmount?.toDouble() == 0.0 &&
                    drEvent?.yearly_incentiveEarned?.toDouble() == 0.0
                ) {
                    requireView().findViewById<SCMTextView>(R.id.tvNoDRData)?.makeVisible()
                    requireView().findViewById<CombinedChart>(R.id.chartDR)?.makeGone()
                    return ArrayList()
                } else {
                    requireView().findViewById<CombinedChart>(R.id.chartDR)?.makeVisible()
                    requireView().findViewById<SCMTextView>(R.id.tvNoDRData)?.makeGone()
                }

                barChartEntries.add(
                    TestBarData(
                        (drEvent?.yearly_savedUnits?.toDouble() ?: 0.0),
                        drEvent?.yearly_savedUnits?.toDouble().toString(),
                        getLabelText(R.string.ML_DREvent_Lbl_Savings) + "(" + getLabelText(R.string.ML_WU_li_kWh) + ")"
                    ).also {
                        it.color = ColorUtils.getColor(R.color.dark_green_color)
                    }
                )
                barChartEntries.add(
                    TestBarData(
                        (drEvent?.yearly_savedAmount?.toDouble() ?: 0.0).toDouble(),
                        "$" + drEvent?.yearly_savedAmount?.toDouble().toString(),
                        getLabelText(R.string.ML_DREvent_Lbl_Savings) + "($)"
                    ).also {
                        it.color = ColorUtils.getColor(R.color.attachmentColor)
                    }
                )
                barChartEntries.add(TestBarData(
                    (drEvent?.yearly_incentiveEarned?.toDouble() ?: 0.0).toDouble(),
                    "$" + drEvent?.yearly_incentiveEarned?.toDouble().toString(),
                    getLabelText(R.string.ML_DR_Incentive_Earned) + "($)").also {
                    it.color = ColorUtils.getColor(R.color.graph_color)
                })
                return barChartEntries
            }
        }
    }

    /**
     * Needs the view, since it writes to views right after parsing. A missing or empty argument
     * leaves drEvent null. Malformed JSON makes JSONObject throw.
     */
    private fun initArguments() {
        val jsonDrEvent = arguments?.getString(KEY_DR_EVENT)
        if (jsonDrEvent != null && jsonDrEvent.isNonEmptyString()) {
            drEvent = DREvent.mapWithJSON(JSONObject(jsonDrEvent))
        }

        selectedUnit = Utility.currencyFormat

        requireView().findViewById<SCMTextView>(R.id.txtProgramName).text = drEvent?.eventLabel
        // eventDate must match MM/dd/yyyy; parse throws on text that does not match. A null
        // eventDate leaves the date view empty.
        val df = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        val date: Date? = drEvent?.eventDate?.let { df.parse(it) }

        requireView().findViewById<SCMTextView>(R.id.txtProgramDate).text =
            date?.let { SCMDateUtils.convertDateToString(it, "MMMM dd, yyyy") }

        // The pie chart is built only here, so legend rows are added once. The segment listener
        // below does not touch it.
        createPieChart()

        // Each recognised button sets selectedTab before rebuilding, because createChart reads it.
        // Other ids are ignored.
        requireView().findViewById<SegmentedGroup>(R.id.segmentGroup)
            ?.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rbEvent -> {
                        selectedTab = DRDetailEvent.EVENT
                        createChart()
                    }
                    R.id.rbMonthly -> {
                        selectedTab = DRDetailEvent.MONTHLY
                        createChart()
                    }
                    R.id.rbYearly -> {
                        selectedTab = DRDetailEvent.YEARLY
                        createChart()
                    }
                }
            }

    }

    /**
     * attachToRoot is false because the fragment manager attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dr_event_detail, container, false)
    }

    /**
     * Order matters: initArguments fills drEvent before createChart reads it. Both call
     * requireView, so neither can run before this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initArguments()
        createChart()
    }

    /**
     * Callers pass createBundleArguments output to newInstance; the event travels as JSON under
     * KEY_DR_EVENT and is parsed back in initArguments.
     */
    companion object {
        private const val KEY_DR_EVENT = "com.pelnelio.scm.DR_EVENT"
        const val TAG_NAME = "DREventDetailFragment"

        fun createBundleArguments(drEvent: DREvent) = Bundle().apply {
            putString(KEY_DR_EVENT, drEvent.getJSONString())
        }

        /**
         * A null bundle leaves arguments unset, so drEvent stays null and the charts show zero
         * values.
         */
        fun newInstance(bundle: Bundle?) = DREventDetailFragment().apply {
            bundle?.let { args ->
                this.arguments = args
            }
        }

        /**
         * Selects the period for the bar chart. getRandomBarsEntries reaches YEARLY through its
         * else branch.
         */
        enum class DRDetailEvent {
            EVENT,
            MONTHLY,
            YEARLY
        }
    }
}
