/*
 * Shows a utility's usage history and rate tiers on one screen. On view creation it picks the
 * utility from the default service address, builds fresh filter data, and asks UsageViewModel for
 * meters and rate tiers. The meter answer selects a meter and requests usage. The usage answer
 * either fetches weather first or draws the combined chart, the top-value cards, the period text
 * and the legends. usageDataSet, weatherData and usageFilterData are shared state that each reload
 * overwrites. weatherData must be index-aligned with the usage items before the chart and its
 * formatters read it.
 */
package com.pelnelio.scm.module.usage.view

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator.AAChartModel
import com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator.AAChartView
import com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator.AAOptionsConstructor
import com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator.AASeriesElement
import com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model.AALabels
import com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model.AAWaterfall
import com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model.AAXAxis
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isInternetAvailable
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseFloat
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.SCMVerticalTextView
import com.pelnelio.scm.application.widget.SegmentedGroup
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.SCMLines
import com.pelnelio.scm.module.usage.model.UsageBarData
import com.pelnelio.scm.module.usage.model.UsageDataSet
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.model.UsageLineData
import com.pelnelio.scm.module.usage.model.UsageMeterData
import com.pelnelio.scm.module.usage.model.UsageRatesData
import com.pelnelio.scm.module.usage.model.UsageTopValueDataItem
import com.pelnelio.scm.module.usage.model.UsageUtils
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.LineChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.StackChartHelper
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel
import java.text.DateFormatSymbols
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class UsageOverviewFragment : BaseUsageFragment(), FragmentCommListener {
    /**
     * Set to 1 the first time the generic error dialog appears, and nothing in this class sets it
     * back, so that dialog shows at most once per fragment instance.
     */
    private var errorMessageshowcount: Int = 0
    private lateinit var viewModel: UsageViewModel
    /**
     * Holds the last nonzero so-far usage. updateTopValues writes it back into a later data set
     * whose value is 0.0, so a reload that returns 0.0 still shows an earlier 42.0.
     */
    private var tempSoFarUsage: Double = 0.0
    /**
     * Same caching as tempSoFarUsage, applied to the so-far charges.
     */
    private var tempSoFarUsageCharges: Double = 0.0
    /**
     * The meter whose number is sent with each usage request. It is mirrored into
     * usageFilterData.selectedMeter in several places, and the two must be kept in step.
     */
    private var selectedMeter: UsageMeterData? = null
    /**
     * Chooses whether the rate chart for utilities other than 2 shows AM or PM tiers. The AM/PM
     * segmented control changes it and redraws.
     */
    private var selectedTimeAMPM: String = USAGE_RATE_AM
    /**
     * The latest usage response. It is null until the first answer arrives, so the label and entry
     * builders below return empty results before then.
     */
    private var usageDataSet: UsageDataSet? = null
    /**
     * All rate tiers from the latest answer. filteredUsageRatesData holds the subset actually
     * drawn, and UsageRatesValueFormatter indexes into that subset by bar position.
     */
    private var usageRatesData = arrayListOf<UsageRatesData>()
    var filteredUsageRatesData = arrayListOf<UsageRatesData>()
    /**
     * Created only when the filter container view exists, so every call through it is null-safe.
     */
    private var filterBottomSheet: UsageFilterBottomSheet? = null
    /**
     * Meters from the last answer. When there is more than one, an "All" entry is placed at index
     * 0.
     */
    private var meterList = arrayListOf<UsageMeterData>()
    /**
     * After generateIndexedWeatherArray, entry i is the weather for usage item i, or null. The
     * same list instance is handed to the chart helper and to UsageValueFormatter, so clearing or
     * refilling it affects both.
     */
    private var weatherData = arrayListOf<WeatherData>()
    /**
     * Backing list of the top-values adapter. It is cleared and refilled in place and the adapter
     * is then notified; the list object itself is never replaced.
     */
    private val topUsageValueDataItems = arrayListOf<UsageTopValueDataItem>()
    /**
     * Both formatters are built once, on first use. As inner classes they read the fragment's
     * current state each time they format, not the state at creation.
     */
    private val rightAxisValueFormatter: SCMBaseValueFormatter by lazy { RightAxisValueFormatter() }
    private val usageRatesValueFormatter: SCMBaseValueFormatter by lazy { UsageRatesValueFormatter() }

    /**
     * Inflates one legend row, sets its caption and a round color swatch, and appends it to
     * layLegends. It needs an attached Activity context and a created view; otherwise the cast or
     * requireView throws.
     */
    private fun addLegendItem(text: String, color: Int) {
        val rowView: View = (context as Activity)
            .layoutInflater
            .inflate(R.layout.cell_item_usage_history_legend, null)
        rowView.apply {
            findViewById<TextView>(R.id.tvLegendText).text = text
            findViewById<View>(R.id.tvLegendColor).background = getRoundDrawable(color)
            requireView().findViewById<LinearLayout>(R.id.layLegends)?.addView(this)
        }
    }

    /**
     * For each usage item, stores the first weather entry whose parsed date falls on the same day,
     * as judged by isSameDay. Items with no match get null. An entry with an hourly value is
     * parsed from its date and hour joined by a space, so hourly weather can match hourly bars.
     * The search is linear, costing items times weather entries.
     */
    private fun bindWeatherDataToUsageData(weatherDataList: ArrayList<WeatherData>) {
        usageDataSet?.usageChartDataItems?.forEach { usageData ->
            run {
                usageData.weatherData = weatherDataList.firstOrNull { weather ->
                    val weatherDate = if (isEmptyString(weather.hourly)) Utility.tryParsingDate(weather.weatherdate)
                    else Utility.tryParsingDate("${weather.weatherdate} ${weather.hourly}")
                    // A weather date that fails to parse yields null here and counts as no match.
                    weatherDate?.run { usageData.isSameDay(this) } ?: false
                }
            }

        }
    }

    /**
     * Rebuilds the legend from scratch on each call. The low, average and high rows always come
     * first, falling back to black when the data set or a color is missing. Utility 1 with net
     * usage adds solar generation. Utility 2 adds water allocation when demand values exist and
     * the feature is on.
     */
    private fun createLegends(usageDataSet: UsageDataSet? = null) {
        requireView().findViewById<LinearLayout>(R.id.layLegends).removeAllViews()
        addLegendItem(
            getLabelText(R.string.ML_WU_LowUsage),
            Color.parseColor(usageDataSet?.lowColor ?: "#000000")
        )

        addLegendItem(
            getLabelText(R.string.ML_WU_AverageUsage1),
            Color.parseColor(usageDataSet?.midColor ?: "#000000")
        )

        addLegendItem(
            getLabelText(R.string.ML_WU_HighUsage1),
            Color.parseColor(
                usageDataSet?.highColor
                    ?: "#000000"
            )
        )
        when (utilityType) {
            1 -> {
                if (usageFilterData.filterSelection.isNetUsage == true) {
                    addLegendItem(
                        getLabelText(R.string.ML_DASHBOARD_Anchor_SolGen),
                        Color.parseColor(usageDataSet?.solarGenerationColor ?: "#000000")
                    )
                }
            }
            2 -> if (usageDataSet?.isDemandValuesExist == true
                && Utility.isShowFeature("Water.WaterAllocation")
            ) {
                addLegendItem(
                    getLabelText(R.string.ML_Usage_Lbl_WaterAlloc),
                    Color.parseColor(usageDataSet?.waterAllocationColor ?: "#000000")
                )
            }
            // Utility 4 wipes the three rows just added, so that utility shows no legend at all.
            4 -> requireView().findViewById<LinearLayout>(R.id.layLegends).removeAllViews()
        }
    }

    /**
     * Starts hidden. The card appears only for an AMI meter, customer type 1, a utility other than
     * 4, and a visible so-far value. Every other combination leaves it hidden.
     */
    private fun displayDisclaimer() {
        requireView().findViewById<CardView>(R.id.cvUsageDisclaimer)?.makeGone()
        if (usageFilterData.selectedMeter?.isAMI == true && Utility.customerType == 1 && utilityType != 4) {
            if (usageFilterData.isSoFarVisible)
                requireView().findViewById<CardView>(R.id.cvUsageDisclaimer)?.makeVisible()
            else
                requireView().findViewById<CardView>(R.id.cvUsageDisclaimer)?.makeGone()
        } else {
            requireView().findViewById<CardView>(R.id.cvUsageDisclaimer)?.makeGone()
            requireView().findViewById<SCMTextView>(R.id.tvprojectedUsageDisclaimer)?.text =
                Utility.getLabelText(R.string.ML_Usage_Disclaimer)
        }
    }

    /**
     * Starts a full reload for the current utilityType. Meters and rate tiers are requested side
     * by side; the meter answer later chains into the usage request. The top-value cards are
     * emptied so stale values vanish before the new data arrives. Runs on first view, on a utility
     * tab change and on a default address change.
     */
    private fun doInitialAPICalls() {
        showLoader()
        viewModel.getAllMeters(
            UsageUtils.getUtilityTypeStringFromUtilityTypeInt(
                utilityType
            )
        )
        // The rate chart of the same utility loads beside the usage.
        getUsageRatesData()
        // Rebuilds the utility tabs, because the visible set depends on the current default
        // address.
        setupTabLayout()
        topUsageValueDataItems.clear()
        requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.adapter?.notifyDataSetChanged()
        // An empty no-data text keeps MPAndroidChart from showing its default placeholder message
        // while data loads.
        requireView().findViewById<CombinedChart>(R.id.usageChart)
            ?.setNoDataText("")
    }

    /**
     * Returns null and leaves weatherData untouched when the response is empty. Otherwise it
     * rebuilds weatherData in place from the matches bindWeatherDataToUsageData stored, so that
     * step must run first. The parameter is used only for the emptiness check.
     */
    private fun generateIndexedWeatherArray(weatherDatatList: ArrayList<WeatherData>): ArrayList<WeatherData>? {
        if (weatherDatatList.isEmpty()) return null
        // one entry per usage item, null where no weather matched, so indexes stay aligned with the bars
        val indexedWeatherArrayList =
            ArrayList<WeatherData?>(usageDataSet?.usageChartDataItems?.size ?: 0).apply {
                usageDataSet?.usageChartDataItems?.forEach { item -> add(item.weatherData) }
            }
        weatherData.clear()
        // The unchecked cast lets null slots into a list typed as non-null, so every reader must
        // treat its elements as nullable. UsageValueFormatter does so with a safe cast.
        @Suppress("UNCHECKED_CAST")
        weatherData.addAll(indexedWeatherArrayList as ArrayList<WeatherData>)
        return weatherData
    }

    /**
     * Takes the current date, replaces its day of month with the given number, and formats it, so
     * 5 gives the 5th of this month. Calendar is lenient by default, so 0 or 32 rolls into the
     * neighbouring month.
     */
    private fun getDate(xLableIndex: Int): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, xLableIndex)
        return SCMDateUtils.getUserFriendlyDate(calendar.time)
    }

    /**
     * A solid oval in the given color, used as the legend swatch.
     */
    private fun getRoundDrawable(color: Int): Drawable =
        DrawableBuilder().solidColor(color).oval().build()

    /**
     * Builds the value text shown under an x-axis label. A currency unit goes before the value, as
     * in "$12.5", and any other unit goes after it, as in "12.5 kWh". Returns "" while no data set
     * is loaded.
     */
    private fun getSecondaryLabel(index: Int): String {
        var secondaryLabel = ""

        val valuesSet = usageDataSet
        if (valuesSet == null) return ""
        else if (valuesSet.usageChartDataItems.size >= index)
            secondaryLabel = usageUnit.let { unit ->
                if (unit == Utility.currencyFormat) "$unit${usageDataSet!!.usageChartDataItems[index].usageValue}"
                else "${
                    usageDataSet!!.usageChartDataItems[index].usageValue
                } $unit"
            }

        return secondaryLabel
    }

    /**
     * Makes one "Consumed" bar entry per usage item. When net usage is on, a "Generated" entry for
     * the same item follows it. With 3 items and net usage the list holds 6 entries in
     * consumed/generated pairs, and each pair shares its primary and secondary labels. Missing or
     * empty data gives an empty list.
     */
    private fun getUsageBarsEntries(): ArrayList<ISCMChartData> {
        val barEntries = arrayListOf<ISCMChartData>()

        val usageData = usageDataSet?.usageChartDataItems
        if (usageData.isNullOrEmpty()) return barEntries
        // The capacity covers one entry per item; with net usage the list simply grows past it.
        barEntries.ensureCapacity(usageDataSet!!.usageChartDataItems.size)

        for (index in 0 until usageDataSet!!.usageChartDataItems.size) {
            val label = getXAxisLabel(index)
            val secondaryLabel = getSecondaryLabel(index)
            barEntries.add(
                UsageBarData(
                    usageDataSet!!.usageChartDataItems[index],
                    "Consumed",
                    label,
                    secondaryLabel
                )
            )

            // Only the generated entry has isNetUsage set here, which marks it apart from its
            // consumed twin.
            if (usageFilterData.filterSelection.isNetUsage) barEntries.add(
                UsageBarData(
                    usageDataSet!!.usageChartDataItems[index],
                    "Generated",
                    label,
                    secondaryLabel
                ).apply { isNetUsage = usageFilterData.filterSelection.isNetUsage }
            )
        }

        return barEntries
    }

    /**
     * Closes the filter sheet, drops the old weather, refreshes the header and requests usage for
     * the filter's selected date, or for now when none is set. Start and end are both formatted
     * from that one date. The date-format argument is "MM/dd/yy" for H, D, MI or utility 4, and
     * "MM/yyyy" otherwise, so duration M on utility 2 sends only month and year. The answer
     * arrives through the usage observer in setObservers.
     */
    fun getUsageData() {
        filterBottomSheet?.close()
        weatherData.clear()
        showLoader()
        updateLabel()
        val strStartDate = SCMDateUtils.convertDateToString(
            usageFilterData.filterSelection.selectedDate ?: Date(),
            "yyyy-MM-dd'T'HH:mm:ss"
        )
        val strEndDate = SCMDateUtils.convertDateToString(
            usageFilterData.filterSelection.selectedDate ?: Date(),
            "yyyy-MM-dd'T'HH:mm:ss"
        )
        val dateFormat: String? = SCMDateUtils.convertDateToString(
            usageFilterData.filterSelection.selectedDate ?: Date(),
            if (usageFilterData.filterSelection.selectedDuration == "H" || usageFilterData.filterSelection.selectedDuration == "D" || usageFilterData.filterSelection.selectedDuration == "MI" || utilityType == 4)
                "MM/dd/yy"
            else
                "MM/yyyy"
        )
        showLoader()
        // With no meter selected, an empty meter number is sent.
        viewModel.getUsage(
            usageFilterData.filterSelection.selectedTypeUnit,
            usageFilterData.filterSelection.selectedDuration,
            utilityType,
            usageFilterData.filterSelection.selectedDuration,
            strStartDate,
            strEndDate,
            usageFilterData.filterSelection.isNetUsage,
            dateFormat ?: "",
            selectedMeter?.meterNumber ?: ""
        )
    }

    /**
     * Builds one line entry per usage item for the demand line on the right axis. Unlike the bar
     * entries, these never come in net-usage pairs, so line index i matches usage item i.
     */
    private fun getUsageDemandEntries(): ArrayList<ISCMChartData> {
        val barEntries = arrayListOf<ISCMChartData>()

        val usageData = usageDataSet?.usageChartDataItems
        if (usageData.isNullOrEmpty()) return barEntries
        barEntries.ensureCapacity(usageDataSet!!.usageChartDataItems.size)

        for (index in 0 until usageDataSet!!.usageChartDataItems.size) {
            val label = getXAxisLabel(index)
            val secondaryLabel = getSecondaryLabel(index)
            barEntries.add(
                UsageLineData(
                    usageDataSet!!.usageChartDataItems[index],
                    "Consumed",
                    label,
                    secondaryLabel
                )
            )
        }

        return barEntries
    }

    /**
     * Clears the old tiers before asking, so the rates observer starts from an empty list. Results
     * arrive through getUsageRatesDataResultAsLiveData.
     */
    private fun getUsageRatesData() {
        usageRatesData.clear()
        viewModel.getUsageRates(utilityType)
    }

    /**
     * Needs usageDataSet to be set. It is called only from the usage observer, right after that
     * field is assigned. A failure comes back through the error observer tagged GET_WEATHER_DATA,
     * which then draws the chart without weather.
     */
    private fun getWeatherData() {
        showLoader()
        weatherData.clear()
        viewModel.getWeatherData(usageDataSet!!, usageFilterData.filterSelection)
    }

    /**
     * H and MI use the item's hourly string as it is, and D formats the usage date as MM/dd/yy. M
     * does the same for utility 4; otherwise it joins setMonth's month abbreviation with the year,
     * so month "03" becomes the ML_Month_Abb_March label followed by the year. Any other duration,
     * such as S, falls back to the index number.
     */
    private fun getXAxisLabel(index: Int): String {
        var xlabel = ""

        val valuesSet = usageDataSet
        if (valuesSet == null) return ""
        else if (valuesSet.usageChartDataItems.size >= index)
            xlabel = when (usageFilterData.filterSelection.selectedDuration) {
                "H", "MI" -> usageDataSet!!.usageChartDataItems[index].hourly
                "D" -> SCMDateUtils.parseDisplayableDailyFromDate(
                    usageDataSet!!.usageChartDataItems[index].usageDate,
                    "MM/dd/yy"
                )
                "M" -> if (utilityType == 4)SCMDateUtils.parseDisplayableDailyFromDate(
                    usageDataSet!!.usageChartDataItems[index].usageDate,
                    "MM/dd/yy"
                ) else "${setMonth(
                    usageDataSet!!.usageChartDataItems[index].month
                )} ${usageDataSet!!.usageChartDataItems[index].year}"
                else -> index.toString()
            }

        return xlabel
    }

    /**
     * A non-null but empty item list hides the chart, the top values, the period and the axis
     * title, and shows the no-data text. Otherwise the bars are grouped and stacked on the left
     * axis, and a demand line may be added on the right. Both go into one CombinedData drawn
     * through GraphHelper, followed by the top-value cards, the period text and the legends.
     */
    fun loadUsageDataToUI() {
        if (usageDataSet?.usageChartDataItems != null && usageDataSet!!.usageChartDataItems.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.layLegends).removeAllViews()
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.makeVisible()
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.makeGone()
            requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.makeGone()
            requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.makeGone()
            requireView().findViewById<SCMVerticalTextView>(R.id.tvVerticleText)?.makeGone()
        } else {
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.makeGone()
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.makeVisible()
            requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.makeVisible()

            // The same bars go to createChart together with the index-aligned weather list. They
            // are also grouped below, so bar order must match weather order.
            val usageDataSets = SCMBars.get(getUsageBarsEntries())
            setYAxisTitle()
            createChart(usageDataSets, weatherData)


            // Clears the previous data before the new CombinedData is attached.
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.clear()
            val barChartData = BarData()
            // Only the bottom offset is raised, by 20, leaving the other sides at the chart's
            // defaults.
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.setExtraOffsets(0f,0f,0f,20f)

            // The grouped entries feed both the bar-value formatter and the x-axis formatter
            // below, so their labels line up with the same groups.
            val entries = convertToGroup(scmDataProvider, usageDataSets)
            // Values above the bars are drawn only when weather is present;
            // UsageValueFormatter.getBarLabel then prints the high temperature. Bars are half a
            // slot wide and cannot be highlighted.
            StackChartHelper(entries, scmDataProvider).setValueFormatter(getValueFormatter(entries))
                .setHighlightEnabled(false).setAxisDependency(YAxis.AxisDependency.LEFT)
                .setBarWidth(0.5f)
                .setDrawValues(weatherData.isNotEmpty()).setWeatherData(weatherData)
                .build(barChartData)

            // Stays null unless the demand conditions hold, in which case only bars are drawn.
            var lineData: LineData? = null
            SLog.e("Test isDemandValuesExist --", usageDataSet?.isDemandValuesExist.toString())
            SLog.e("Test Demand --", Utility.isShowFeature("Usage.Demand").toString())
            SLog.e(
                "Test WATER_ALLOCATION --",
                Utility.isShowFeature("Water.WaterAllocation").toString()
            )
            // The demand line appears only for customer type "2", a utility other than 4, a type
            // unit other than "D" and a duration other than "M". The same four conditions gate the
            // peak-load card in updateTopValues.
            if (SharedUser.logInUser?.customerType == "2"
                && utilityType != 4
                && usageFilterData.filterSelection.selectedTypeUnit != "D"
                && usageFilterData.filterSelection.selectedDuration != "M"
            ) {
                lineData = LineData()
                val pointEntries = SCMLines.get(getUsageDemandEntries())
                LineChartHelper(pointEntries, scmDataProvider)
                    .setAxisDependency(YAxis.AxisDependency.RIGHT)
                    .setDrawValues(false)
                    .build(lineData)
            }

            val chartData = CombinedData().apply {
                setData(barChartData)
                lineData?.let { setData(it) }
            }

            // If the chart view is missing, nothing is drawn, but the cards, period text and
            // legends below still update.
            val chart = requireView().findViewById<CombinedChart>(R.id.usageChart)
            val helper = chart?.let { GraphHelper.get(it) }
            if (helper != null) {
                // setVisibleXRange(4f, 4f) fixes the viewport at four x units, and the rest
                // scrolls horizontally. The y-axis padding multiplier of 1.15 leaves headroom
                // above the tallest bar.
                helper.enableGridLines(false, true, false).enableAxis(true, true, false).setData(chartData)
                    .setXAxisTextColor(
                        ColorUtils.getColor(
                            R.color.md_grey_1300
                        )
                    )
                    .setXAxisValueFormatter(
                        getValueFormatter(entries),
                        false
                    )
                    .setLeftAxisValueFormatter(getLeftAxisValueFormatter())
                    .setLeftAxisTextColor(
                        ColorUtils.getTertiaryTextColor(
                            requireView().findViewById<CombinedChart>(R.id.usageChart).context
                        )
                    )
                    .setXAxisTextSize(11f)
                    .setMarkerView(getMarker(false))
                    .setLeftAxisTypeFace(
                        FontConstant.getFont(
                            12,
                            requireView().findViewById<CombinedChart>(R.id.usageChart).context
                        )
                    )
                    .setXAxisTypeFace(
                        FontConstant.getFont(
                            12,
                            requireView().findViewById<CombinedChart>(R.id.usageChart).context
                        )
                    )
                    .setXAxisSecondaryTypeFace(
                        FontConstant.getFont(
                            12,
                            requireView().findViewById<CombinedChart>(R.id.usageChart).context
                        )
                    )
                    .setXAxisSecondaryTextSize(11f)
                    .setYAxisPaddingMultiplier(1.15f)
                    .setXAxisSecondaryTextColor(
                        ColorUtils.getPrimaryTextColor(
                            requireView().findViewById<CombinedChart>(R.id.usageChart).context
                        )
                    )
                    .setVisibleXRange(4f, 4f)
                    .animateAxis(1500)
                    .drawChart()
            }
            requireView().findViewById<CardView>(R.id.cvUsageGraph)?.makeVisible()
            // Runs after the chart is drawn and reads the same usageDataSet.
            updateTopValues()
            requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.makeVisible()
            // H and MI prefix the from-date with a label. M converts both ends between the formats
            // "MMMM yyyy" and "MMM yyyy". Every other duration shows the raw from and to strings
            // joined by the "to" label.
            when (usageFilterData.filterSelection.selectedDuration) {
                "H" -> requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.apply {
                    text =
                        "${getLabelText(R.string.ML_Usage_Hourly_Usage_For)} ${usageDataSet?.usageFromDate}"
                }
                "MI" -> requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.apply {
                    text =
                        "${getLabelText(R.string.ML_Usage_Lbl_15MinUsageFor)} ${usageDataSet?.usageFromDate}"
                }
                "M" -> requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.apply {
                    text = "${
                        usageDataSet?.let {
                            SCMDateUtils.convertStringToGivenDateFormat(
                                it.usageFromDate,
                                "MMMM yyyy",
                                "MMM yyyy"
                            )
                        }
                    } ${getLabelText(R.string.Usage_Lbl_To)} ${
                        usageDataSet?.let {
                            SCMDateUtils.convertStringToGivenDateFormat(
                                it.usageToDate,
                                "MMMM yyyy",
                                "MMM yyyy"
                            )
                        }
                    }"
                }
                else -> requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.apply {
                    text =
                        "${usageDataSet?.usageFromDate } ${getLabelText(R.string.Usage_Lbl_To)} ${
                            usageDataSet?.usageToDate
                        }"
                }
            }
            // Legends are rebuilt last, from the data set's colors.
            createLegends(usageDataSet)
        }
    }

    /**
     * Utility 2 draws every tier as a waterfall in the AAChartView and hides the AM/PM control.
     * Other utilities keep only the tiers whose meridian matches selectedTimeAMPM and draw them as
     * bars on usageRatesChart. The list those bars are built from is the one
     * UsageRatesValueFormatter indexes.
     */
    private fun loadUsageRatesDataToUI() {
        if (utilityType == 2) {
            filteredUsageRatesData.clear()
            filteredUsageRatesData.addAll(usageRatesData)
            requireView().findViewById<CombinedChart>(R.id.usageRatesChart)?.makeGone()
            requireView().findViewById<AAChartView>(R.id.usageRatesChartWater)?.makeVisible()
            requireView().findViewById<SegmentedGroup>(R.id.sgUsageRateAMPM)?.makeGone()
            // One slot per tier, each filled below, so the array never keeps a null when handed to
            // the chart.
            val rateList: Array<HashMap<String, Any>?> = arrayOfNulls(filteredUsageRatesData.size)
            filteredUsageRatesData.forEachIndexed { i, usageRatesData ->
                val hashMap = HashMap<String, Any>()
                hashMap["enabled"] = true
                hashMap["align"] = "center"
                hashMap["name"] = usageRatesData.tierName
                // A rate that parses as 1.25 becomes the point's y value; its name and color come
                // from the same tier.
                hashMap["y"] = usageRatesData.rate.parseFloat()
                hashMap["color"] = usageRatesData.colour
                rateList[i] = hashMap
            }

            // The categories are fixed at three names, but the x-axis formatter set below replaces
            // the label text by position.
            var waterFallChart: AAChartModel = AAChartModel()
                .legendEnabled(false)
                .yAxisTitle(getLabelText(R.string.ML_Billing_Header_Range))
                .chartType("waterfall")
                .categories(arrayOf("Tier1", "Tier2", "Tier3"))
                .series(
                    arrayOf(
                        AAWaterfall()
                            .upColor("#9b43b4")
                            .color("#ef476f")
                            .borderWidth(0f)
                            .data(rateList),
                    )
                ).title(" ")

            // The model is turned into options first, so that replacing xAxis afterwards installs
            // the formatter function. It is JavaScript run by the chart view, naming positions 0
            // to 4 Tier1 to Tier5.
            val params = AAOptionsConstructor.configureChartOptions(waterFallChart)
            params.xAxis(
                AAXAxis()
                    .labels(AALabels().formatter("function () {\n" +
                            "        let yValue = this.value;\n" +
                            "        if (yValue == 0) {\n" +
                            "            return \"Tier1\";\n" +
                            "        } else if (yValue == 1) {\n" +
                            "            return \"Tier2\";\n" +
                            "        } else if (yValue == 2) {\n" +
                            "            return \"Tier3\";\n" +
                            "        } else if (yValue == 3) {\n" +
                            "            return \"Tier4\";\n" +
                            "        } else if (yValue == 4) {\n" +
                            "            return \"Tier5\";\n" +
                            "        }\n" +
                            "    }"))
            )
            // Renders the options built above into the water rate view.
            requireView().findViewById<AAChartView>(R.id.usageRatesChartWater).aa_drawChartWithChartOptions(params)
            if (filteredUsageRatesData.isNotEmpty()) AAChartModel()
                .chartType("waterfall")
                .title("WATERFALL CHART")
                .subtitle("virtual data")
                .series(arrayOf(
                    AASeriesElement()
                        .data(
                            arrayOf(
                                AAWaterfall()
                                    .upColor(filteredUsageRatesData.last().colour)
                                    .color(filteredUsageRatesData.last().colour)
                                    .borderWidth(1f)
                                    .data(rateList),
                            )
                        ),
                ))
        } else {
            requireView().findViewById<CombinedChart>(R.id.usageRatesChart)?.makeVisible()
            requireView().findViewById<AAChartView>(R.id.usageRatesChartWater)?.makeGone()
            requireView().findViewById<SegmentedGroup>(R.id.sgUsageRateAMPM)?.makeVisible()
            filteredUsageRatesData.clear()
            // A comparison that ignores case keeps the AM tiers when AM is selected, and the PM
            // tiers for any other selection. Tiers with any other meridian are never shown.
            filteredUsageRatesData.addAll(
                usageRatesData.filter {
                    if (selectedTimeAMPM == USAGE_RATE_AM) it.timeMeridian.equals(
                        "AM",
                        true
                    )
                    else it.timeMeridian.equals("PM", true)
                })

            val barChartData = BarData()
            requireView().findViewById<CombinedChart>(R.id.usageRatesChart)?.setExtraOffsets(0f,0f,0f,20f)
            // The filtered tier list is passed in as chart data without conversion, so bar x
            // position i is filteredUsageRatesData[i].
            @Suppress("UNCHECKED_CAST")
            BarChartHelper(
                SCMBars.get(filteredUsageRatesData as ArrayList<ISCMChartData>),
                scmUsageRateDataProvider
            )
                .setValueFormatter(usageRatesValueFormatter).setHighlightEnabled(false)
                .setAxisDependency(YAxis.AxisDependency.LEFT).setBarWidth(0.5f)
                .build(barChartData)

            val chartData = CombinedData().apply {
                setData(barChartData)
            }

            // One formatter serves the bar labels, the x axis and the left axis; its x labels are
            // looked up by group index in filteredUsageRatesData.
            GraphHelper.get(requireView().findViewById<CombinedChart>(R.id.usageRatesChart))
                .enableGridLines(false, true, false).enableAxis(true, true, false).setData(chartData)
                .setXAxisTextColor(
                    ColorUtils.getColor(
                        R.color.md_grey_1300
                    )
                )
                .setXAxisValueFormatter(
                    usageRatesValueFormatter
                )
                .setLeftAxisValueFormatter(usageRatesValueFormatter)
                .setLeftAxisTextColor(
                    ColorUtils.getTertiaryTextColor(
                        requireView().findViewById<CombinedChart>(R.id.usageRatesChart).context
                    )
                )
                .setXAxisTextSize(11f)
                .setLeftAxisTypeFace(
                    FontConstant.getFont(
                        12,
                        requireView().findViewById<CombinedChart>(R.id.usageRatesChart).context
                    )
                )
                .setXAxisTypeFace(
                    FontConstant.getFont(
                        12,
                        requireView().findViewById<CombinedChart>(R.id.usageRatesChart).context
                    )
                )
                .setXAxisSecondaryTypeFace(
                    FontConstant.getFont(
                        12,
                        requireView().findViewById<CombinedChart>(R.id.usageRatesChart).context
                    )
                )
                .setXAxisSecondaryTextSize(11f)
                .setYAxisPaddingMultiplier(1.15f)
                .setXAxisSecondaryTextColor(
                    ColorUtils.getPrimaryTextColor(
                        requireView().findViewById<CombinedChart>(R.id.usageRatesChart).context
                    )
                )
                .setVisibleXRange(4f, 4f)
                .animateAxis(1500)
                .drawChart()
        }
    }

    /**
     * Refreshes the filter's options for the current utility and the selected meter's AMI flag,
     * then updates the header. The meter observer runs this before getUsageData, so the request
     * sees the refreshed filter.
     */
    private fun onMeterChange() {
        usageFilterData.refreshForMeterChange(utilityType, usageFilterData.selectedMeter?.isAMI == true)

        updateLabel()
    }

    /**
     * Replaces usageFilterData with defaults for the utility and the AMI state, which discards
     * earlier choices such as duration or net usage. It then copies the meter state in. At view
     * creation selectedMeter is still null, so the defaults are built as non-AMI.
     */
    private fun resetFilter() {
        SLog.e("Step1 --isAmi : ", selectedMeter?.isAMI.toString())
        usageFilterData = UsageFilterData.getFilterData(utilityType, selectedMeter?.isAMI == true)
            .apply {
                this.selectedMeter = this@UsageOverviewFragment.selectedMeter
                this.meterList = this@UsageOverviewFragment.meterList
            }
    }

    private fun setListenerOnWidgets() {
        // The sheet reads the meter list and selection from the filter data, so both are synced
        // just before it opens.
        requireView().findViewById<IconTextView>(R.id.btnFilterOption)?.setOnClickListener {
            usageFilterData.meterList = meterList
            usageFilterData.selectedMeter = selectedMeter
            filterBottomSheet?.show(utilityType, usageFilterData)
        }

        // Switching AM/PM only redraws the rates from data already loaded; no request is made.
        requireView().findViewById<SegmentedGroup>(R.id.sgUsageRateAMPM)
            .setOnCheckedChangeListener { _, id ->
                when (id) {
                    R.id.rbAM -> {
                        selectedTimeAMPM = USAGE_RATE_AM
                        loadUsageRatesDataToUI()
                    }
                    R.id.rbPM -> {
                        selectedTimeAMPM = USAGE_RATE_PM
                        loadUsageRatesDataToUI()
                    }
                }
            }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabUsageAlert)
            ?.setOnClickListener { showUsageAlertScreen() }
    }

    /**
     * The listener exists only when the filter container is present. Applying filters adopts the
     * sheet's data and meter, refreshes the axis title and header, reloads usage, and updates the
     * alert button.
     */
    private fun setupBottomSheet() {
        requireView().findViewById<CardView>(R.id.filterContainer)?.let {
            filterBottomSheet =
                UsageFilterBottomSheet(it, filterListener = object : UsageFilterBottomSheet.UsageFilterListener {
                    override fun applyFilters(filterData: UsageFilterData) {
                        displayDisclaimer()
                        usageFilterData = filterData
                        selectedMeter = filterData.selectedMeter
                        setYAxisTitle()
                        updateLabel()
                        getUsageData()
                        updateHighUsageAlertButtonVisibility()
                    }
                })
        }
    }

    /**
     * Chooses the vertical axis title from the utility and whether usageUnit contains "kWh".
     * Utility 4 picks between its generation labels; all others pick between the units-consumed
     * label and the dollar label. Any unit without "kWh" takes the second label of its branch.
     */
    private fun setYAxisTitle() {
        if (utilityType == 4) {
            if (usageUnit.contains("kWh")) requireView().findViewById<SCMVerticalTextView>(R.id.tvVerticleText).text =
                getLabelText(R.string.ML_Graph_Lbl_Gen_Kwh)
            else requireView().findViewById<SCMVerticalTextView>(R.id.tvVerticleText).text =
                getLabelText(R.string.ML_Graph_Lbl_Gen_Dollar)
        } else if (usageUnit.contains("kWh")) requireView().findViewById<SCMVerticalTextView>(R.id.tvVerticleText).text =
            getLabelText(R.string.ML_UnitsCons)
        else requireView().findViewById<SCMVerticalTextView>(R.id.tvVerticleText).text =
            getLabelText(R.string.ML_Graph_Lbl_Nrml_Dollar)
    }

    /**
     * Takes the first meter-type code from the default address's comma-separated list after
     * removing spaces, so "E, W" gives "E", and maps it to utilityType. With no address or meter
     * type, utilityType keeps its current value.
     */
    private fun setupModule() {
        ServiceAddressHelper.getDefaultServiceAddress()?.meterType?.replace(" ", "")
            ?.split(",")?.firstOrNull()?.let {
                utilityType = UsageUtils.getUtilityTypeIntFromUtilityTypeString(it)
            }
    }

    private fun setupTabLayout() {
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).makeGone()
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).makeGone()
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).makeGone()
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).makeGone()

        // These tags are the utility numbers the tab listener reads back through parseInt, so they
        // must match the utilityType values used elsewhere.
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).tag = 1
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).tag = 2
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).tag = 3
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).tag = 4

        // Detached while visibility and the count are rebuilt, then reattached before the current
        // utility's button is checked.
        requireView().findViewById<SegmentedGroup>(R.id.segmentUtility)
            ?.setOnCheckedChangeListener(null)
        // Reset so that each rebuild counts only the tabs it makes visible.
        utilityCount = 0
        // Each code E, W, S or G shows its tab only when its feature flag is on, and each shown
        // tab adds one to utilityCount. Unknown codes are ignored.
        ServiceAddressHelper.getDefaultServiceAddress()?.meterType?.replace(" ", "")
            ?.split(",")?.forEach {
            when (it) {
                "E" -> if (Utility.isShowFeature("Power")) requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower)
                    .makeVisible().also { utilityCount++ }
                "W" -> if (Utility.isShowFeature("Water")) requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater)
                    .makeVisible().also { utilityCount++ }
                "S" -> if (Utility.isShowFeature("Solar")) requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar)
                    .makeVisible().also { utilityCount++ }
                "G" -> if (Utility.isShowFeature("Gas")) requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas)
                    .makeVisible().also { utilityCount++ }
            }
        }

        // With no tab shown, the whole group is hidden.
        if (utilityCount > 0) requireView().findViewById<SegmentedGroup>(R.id.segmentUtility)
            .makeVisible().also {
                requireView().findViewById<SegmentedGroup>(R.id.segmentUtility).updateBackground()
            }
        else requireView().findViewById<SegmentedGroup>(R.id.segmentUtility).makeGone()

        requireView().findViewById<SegmentedGroup>(R.id.segmentUtility)
            ?.setOnCheckedChangeListener(onUtilityChangeListener)

        // Checks the button for the current utility; a utilityType outside 1 to 4 checks none.
        when (utilityType) {
            1 -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).isChecked =
                true
            2 -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).isChecked =
                true
            3 -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).isChecked =
                true
            4 -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).isChecked =
                true
        }
        // The toolbar depends on utilityCount, so it is refreshed only after the count is final.
        manageToolbar()
    }

    /**
     * The dialog gets the current filter data, so it reflects whatever the filter holds when the
     * button is tapped.
     */
    private fun showUsageAlertScreen() {
        HighUsageAlertDialogFragment.newInstance(usageFilterData).show(
            childFragmentManager,
            "HighUsageAlertDialogFragment"
        )
    }

    /**
     * Hidden for utility 4 and whenever the filter marks the alert as not visible. When shown, it
     * is enabled according to isHighUsageAlertEnabled.
     */
    private fun updateHighUsageAlertButtonVisibility() {
        if (usageFilterData.utilityType == 4) requireView().findViewById<ExtendedFloatingActionButton>(
            R.id.fabUsageAlert
        )
            ?.makeGone()
        else if (usageFilterData.isHighUsageAlertVisible) {
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabUsageAlert)
                ?.makeVisible()
            requireView().findViewById<Button>(R.id.fabUsageAlert)?.isEnabled =
                usageFilterData.isHighUsageAlertEnabled
        } else requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabUsageAlert)
            ?.makeGone()
    }

    private fun updateLabel() {
        // Shows the meter title and subtitle, or "Select Meter" when none is chosen. The utility
        // label follows: usage labels for 1 to 3, generation data for 4, and empty otherwise.
        requireView().findViewById<SCMTextView>(R.id.tvMeterName).text =
            if (selectedMeter != null) "${selectedMeter!!.title} ${selectedMeter!!.subtitle}" else "Select Meter"
        requireView().findViewById<SCMTextView>(R.id.tvLabel)?.apply {
            text = when (utilityType) {
                1 -> {
                    getLabelText(R.string.Usage_Power) + " " + getLabelText(R.string.ML_USAGE)
                }
                2 -> {
                    getLabelText(R.string.Usage_Water) + " " + getLabelText(R.string.ML_USAGE)
                }
                3 -> {
                    getLabelText(R.string.Usage_Gas) + " " + getLabelText(R.string.ML_USAGE)
                }
                4 -> {
                    getLabelText(R.string.Usage_Solar) + " " + getLabelText(R.string.ML_GenData)

                }
                else -> ""
            }
        }
    }

    /**
     * Rebuilds the cards in a fixed order: average, highest, then so-far and projected for AMI
     * meters, then the demand peak for customer type "2". The average and highest labels depend on
     * the duration, with a separate set for utility 4. A duration with no case there leaves its
     * label empty.
     */
    private fun updateTopValues() {
        topUsageValueDataItems.clear()
        if (usageDataSet != null) {
            // Customer type "1" gets the so-far-this-month caption; every other type gets the
            // max-demand caption.
            val so_far: String =
                if (SharedUser.logInUser?.customerType == "1") getLabelText(R.string.Usage_So_Far_This_Month) else getLabelText(
                    R.string.Usage_Max_Demand
                )
            val peakLoad =
                getLabelText(R.string.Usage_So_Far_This_Month_solar)
            val maxType = getLabelText(R.string.Usage_Max_Demand)
            val proNextBill = getLabelText(R.string.Usage_PROJECTED_NEXT_BILL)
            var highLabel = ""
            var avgLabel = ""
            if (utilityType == 4) {
                when (usageFilterData.filterSelection.selectedDuration) {
                    "D", "MI" -> {
                        avgLabel = "30 " + getLabelText(R.string.ML_NETUSAGE_LBL_DailyAverage)
                        highLabel = getLabelText(R.string.ML_HighestInDays)
                    }
                    "M" -> {
                        avgLabel = getLabelText(R.string.Usage_SolarAverage)
                        highLabel = getLabelText(R.string.Usage_SolarHighest)
                    }
                }
            } else {
                when (usageFilterData.filterSelection.selectedDuration) {
                    "H" -> {
                        highLabel = getLabelText(R.string.Usage_HighestThisDay)
                        avgLabel = getLabelText(R.string.Usage_HourlyAverage)
                    }
                    "D" -> {
                        highLabel = getLabelText(R.string.ML_HIGHEST_THIS_MONTH)
                        avgLabel = getLabelText(R.string.Usage_DailyAverage)
                    }
                    "MI" -> {
                        highLabel = getLabelText(R.string.Usage_HighestThisDay)
                        avgLabel = getLabelText(R.string.Usage_15minAverage)
                    }
                    "M" -> {
                        highLabel = getLabelText(R.string.Usage_HighestThisYear)
                        avgLabel = getLabelText(R.string.Usage_MonthlyAverage)
                    }
                    "S" -> {
                        highLabel = getLabelText(R.string.Usage_HighestThisSeason)
                        avgLabel = getLabelText(R.string.Usage_SeasonalAverage)
                    }
                }
            }

            // If this response has a nonzero so-far value it is cached. Otherwise a cached nonzero
            // value is written back into the data set, so a reload that returns 0.0 keeps showing
            // the earlier figure.
            if (usageDataSet!!.soFarThisMonth != 0.0) {
                tempSoFarUsage = usageDataSet!!.soFarThisMonth
            } else if (tempSoFarUsage != 0.0) {
                usageDataSet?.soFarThisMonth = tempSoFarUsage
            }

            // Same restore rule for the so-far charges.
            if (usageDataSet!!.soFarThisMonthCharges != 0.0) {
                tempSoFarUsageCharges = usageDataSet!!.soFarThisMonthCharges
            } else if (tempSoFarUsageCharges != 0.0) {
                usageDataSet?.soFarThisMonthCharges = tempSoFarUsageCharges
            }
            val usageUnit = usageUnit

            // Each card pairs the charges value with the usage value and the current unit, so the
            // adapter can show whichever fits.
            if (usageFilterData.isMonthlyAverageVisible) topUsageValueDataItems.add(
                if(usageFilterData.filterSelection.selectedTypeUnit == "D") UsageTopValueDataItem(
                    avgLabel,
                    usageDataSet!!.averageThisCharges,
                    usageDataSet!!.average,
                    usageUnit,
                    usageDataSet!!.averageColorCode,
                    selectedDurationType = usageFilterData.filterSelection.selectedDuration
                )
                else UsageTopValueDataItem(
                    avgLabel,
                    usageDataSet!!.averageThisCharges,
                    usageDataSet!!.average,
                    usageUnit,
                    usageDataSet!!.averageColorCode,
                    selectedDurationType = usageFilterData.filterSelection.selectedDuration
                )
            )
            // The highest card appears only when the filter marks it visible, using the
            // duration-specific high label.
            if (usageFilterData.isHighestYearVisible) topUsageValueDataItems.add(
                UsageTopValueDataItem(
                    highLabel,
                    usageDataSet!!.highestThisCharges,
                    usageDataSet!!.highest,
                    usageUnit,
                    usageDataSet!!.highestColorCode,
                    selectedDurationType = usageFilterData.filterSelection.selectedDuration
                )
            )
            // This branch is for a type unit of "D" on a utility other than 3. Inside it, only
            // non-solar AMI meters get so-far or projected cards.
            if (usageFilterData.filterSelection.selectedTypeUnit == "D" && utilityType != 3) {
                SLog.e("Step --","101")
                if (utilityType != 4 && selectedMeter?.isAMI == true) {
                    SLog.e("Step --","102")
                    // Customer type 1 from Utility gets the so-far and projected cards, each with
                    // an English or Spanish explanatory text chosen by the language code.
                    if (Utility.customerType == 1) {
                        if (usageFilterData.isSoFarVisible) topUsageValueDataItems.add(
                            UsageTopValueDataItem(
                                so_far,
                                usageDataSet!!.soFarThisMonthCharges,
                                usageDataSet!!.soFar,
                                usageUnit,
                                "",
                                true,
                                if (Utility.languageCode == "EN") "Your usage for the current month till today" else "Su uso durante el mes actual hasta hoy",
                                selectedDurationType = usageFilterData.filterSelection.selectedDuration
                            )
                        )
                        if (usageFilterData.isProjectedUsageVisible) topUsageValueDataItems.add(
                            UsageTopValueDataItem(
                                proNextBill,
                                usageDataSet!!.estimatedNextBill,
                                usageDataSet!!.expectedUsage,
                                usageUnit,
                                "",
                                true,
                                if (Utility.languageCode == "EN") "Estimated usage based on consumption for the current month till today" else "Uso estimado basado en el consumo del mes actual hasta hoy",
                                selectedDurationType = usageFilterData.filterSelection.selectedDuration
                            )
                        )
                    } else if (SharedUser.logInUser?.customerType == "1" && usageFilterData.isSoFarVisible)
                        // Otherwise, if the logged-in user's type is "1", a so-far card is shown
                        // carrying peak load and its color code in place of the usage total.
                        topUsageValueDataItems.add(
                            UsageTopValueDataItem(
                                so_far,
                                usageDataSet!!.soFarThisMonthCharges,
                                usageDataSet!!.peakLoad,
                                usageUnit,
                                "",
                                true,
                                usageDataSet!!.peakLoadColorCode,
                                selectedDurationType = usageFilterData.filterSelection.selectedDuration
                            )
                        )
                }
            } else if (utilityType != 4 && utilityType != 3 && (selectedMeter?.isAMI == true) && Utility.customerType == 1) {
                // For other type units, AMI meters on utilities other than 3 and 4 with customer
                // type 1 get the same so-far and projected pair as the branch above.
                if (usageFilterData.isSoFarVisible) topUsageValueDataItems.add(
                    UsageTopValueDataItem(
                        so_far,
                        usageDataSet!!.soFarThisMonthCharges,
                        usageDataSet!!.soFar,
                        usageUnit,
                        "",
                        true,
                        if (Utility.languageCode == "EN") "Your usage for the current month till today" else "Su uso durante el mes actual hasta hoy",
                        selectedDurationType = usageFilterData.filterSelection.selectedDuration
                    )
                )
                if (usageFilterData.isProjectedUsageVisible) topUsageValueDataItems.add(
                    UsageTopValueDataItem(
                        proNextBill,
                        usageDataSet!!.estimatedNextBill,
                        usageDataSet!!.expectedUsage,
                        usageUnit,
                        "",
                        true,
                        if (Utility.languageCode == "EN") "Estimated usage based on consumption for the current month till today" else "Uso estimado basado en el consumo del mes actual hasta hoy",
                        selectedDurationType = usageFilterData.filterSelection.selectedDuration
                    )
                )
            }

            // Uses the same conditions as the demand line in loadUsageDataToUI. The peak-load card
            // is always shown in kW, whatever the selected unit.
            if (SharedUser.logInUser?.customerType == "2" &&
                utilityType != 4 && usageFilterData.filterSelection.selectedTypeUnit != "D" && usageFilterData.filterSelection.selectedDuration != "M"
            ) {

                if (usageFilterData.isSoFarVisible) topUsageValueDataItems.add(
                    UsageTopValueDataItem(
                        so_far,
                        usageDataSet!!.soFarThisMonthCharges,
                        usageDataSet!!.peakLoad,
                        "kW",
                        "",
                        true,
                        Utility.getLabelText(R.string.ML_Usage_HighestUnit),
                        true,
                        usageFilterData.filterSelection.selectedDuration
                    )
                )
            }
        }

        // The adapter is created once, on the first call, with cards 80% of the screen width, so
        // 1080 px gives 864 px. Later calls only notify it, because it holds the same list
        // instance.
        if (requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.adapter == null) {
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val adapter = TopValueAdapter(
                topUsageValueDataItems,
                (displayMetrics.widthPixels * 0.8).toInt()
            )
            requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.adapter = adapter
        } else requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.adapter?.notifyDataSetChanged()
    }

    /**
     * A type unit of "D" gives the currency format. "C", "K" and "W" give kWh for utilities 1 and
     * 4, CCF for 3 and HCF otherwise. Any other code gives gallons, so "W" on utility 2 shows HCF.
     */
    override fun getUsageUnit(): String = when (usageFilterData.filterSelection.selectedTypeUnit) {
            "D" -> Utility.currencyFormat
            "C", "K", "W" -> when (utilityType) {
                1, 4 -> getLabelText(R.string.ML_DASHBOARD_Anchor_KWH)
                3 -> getLabelText(R.string.ML_DASHBOARD_Anchor_CCF)
                else -> getLabelText(R.string.ML_DASHBOARD_Anchor_HCF)
            }
            else -> getLabelText(R.string.ML_DASHBOARD_Anchor_Gallon)
        }

    private fun clearChartData() {
    }

    /**
     * Index 0 gives January's short name in the default locale.
     */
    private fun getMonth(month: Int): String {
        return DateFormatSymbols().getShortMonths()[month]
    }

    /**
     * Only the two-digit strings "01" to "12" are mapped to month label keys. Anything else, such
     * as "3", is returned unchanged.
     */
    fun setMonth(inputMonth: String): String {
        var month = inputMonth
        when (month) {
            "01" -> month = Utility.getLabelText("ML_Month_Abb_Jan")
            "02" -> month = Utility.getLabelText("ML_Month_Abb_Feb")
            "03" -> month = Utility.getLabelText("ML_Month_Abb_March")
            "04" -> month = Utility.getLabelText("ML_Month_Abb_April")
            "05" -> month = Utility.getLabelText("ML_Month_Abb_May")
            "06" -> month = Utility.getLabelText("ML_Month_Abb_June")
            "07" -> month = Utility.getLabelText("ML_Month_Abb_July")
            "08" -> month = Utility.getLabelText("ML_Month_Abb_Aug")
            "09" -> month = Utility.getLabelText("ML_Month_Abb_Sept")
            "10" -> month = Utility.getLabelText("ML_Month_Abb_Oct")
            "11" -> month = Utility.getLabelText("ML_Month_Abb_Nov")
            "12" -> month = Utility.getLabelText("ML_Month_Abb_Dec")
        }

        return month
    }
    /**
     * The order matters: views first, then utilityType from the address, because resetFilter
     * builds the filter for that utility. The bottom sheet must exist before its listeners are
     * wired, and the requests come last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupModule()
        resetFilter()
        setupBottomSheet()
        setListenerOnWidgets()
        doInitialAPICalls()
    }

    /**
     * Sets the top values to scroll horizontally with 16dp spacing. It also builds the no-data
     * message, where "/n " in the label becomes a line break.
     */
    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp), 0))
        }

        val text = getLabelText(R.string.No_Usage).replace("/n ", "\n")
        // When the message contains "Usage FAQ", only those characters are colored and made
        // clickable. Any other wording gets the plain no-data label instead.
        if (text.contains("Usage FAQ")) {
            val startIndex = text.indexOf("Usage FAQ")
            val endIndex = startIndex.plus("Usage FAQ".length)
            val spannable = SpannableString(text)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the utility's FAQ URL in the in-app browser, and only when online;
                    // offline the tap does nothing. activity!! throws if the fragment is detached.
                    if (widget.context.isInternetAvailable()) SCMBrowserActivity.Companion.open(
                        activity!!,
                        UtilityHelper.getUtilityInfo()?.faq
                            ?: "", "Usage FAQ"
                    )
                }

                // The super call keeps ClickableSpan's default underline, and the link color is
                // then replaced by the theme color.
                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.color = Color.parseColor(SCMUIUtils.themeColor)
                }
            }
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(SCMUIUtils.themeColor)),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                clickableSpan,
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A TextView passes taps to ClickableSpan only when it uses LinkMovementMethod.
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.movementMethod =
                LinkMovementMethod.getInstance() // Linkfy the TextView
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)
                ?.setHighlightColor(Color.parseColor(SCMUIUtils.themeColor))
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.text = spannable
        } else {
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.text =
                Utility.getLabelText(R.string.ML_Usage_Graph_NoData)
        }

        // The alert button's icon is a font glyph drawn white.
        requireView().findViewById<MaterialButton>(R.id.fabUsageAlert)?.icon = Utility.createFontIconDrawable(requireContext(),getString(R.string.scm_notification),Color.WHITE)
    }

    /**
     * Each call makes a new formatter that wraps the current weatherData list and the given
     * groups.
     */
    override fun getValueFormatter(scmGroupBars: SCMGroupBars): SCMBaseValueFormatter = UsageValueFormatter(weatherData, scmGroupBars)
    /**
     * The left axis adds the unit after each value, so 12.0 becomes "12.0 kWh".
     */
    override fun getLeftAxisValueFormatter(): SCMBaseValueFormatter = rightAxisValueFormatter
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The second flag is true when fewer than two utility tabs are visible.
        return getTabBarForDashboardFragments(false, utilityCount < 2)
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the model and its LiveData survive configuration changes
        // while the fragment lives.
        viewModel = ViewModelProvider(this)[UsageViewModel::class.java]
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        NavigationUtils.openSelectedModule(requireContext(), moduleId, bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.usage_overview_fragment, container, false)

    /**
     * A new default address can change the utilities offered, so everything reloads from the
     * meters onward.
     */
    override fun onDefaultServiceAddressChange() {
        doInitialAPICalls()
    }

    companion object {
        const val TAG_NAME = "UsageOverviewFragment"
        const val USAGE_RATE_AM = "USAGE_RATE_AM"
        const val USAGE_RATE_PM = "USAGE_RATE_PM"

        /**
         * Copies the caller's bundle into a new one, so later edits to the original do not reach
         * the fragment's arguments. A null bundle gives empty arguments.
         */
        fun newInstance(bundle: Bundle?): UsageOverviewFragment {
            val bundle1 = Bundle().apply {
                bundle?.let { putAll(it) }
            }
            return UsageOverviewFragment().apply { arguments = bundle1 }
        }
    }
    /**
     * The number of utility tabs made visible by the last setupTabLayout.
     */
    var utilityCount = 0
    /**
     * Reads the utility number back from the checked button's tag, with 1 for any unknown id. It
     * then resets the filter for that utility and starts a full reload.
     */
    private val onUtilityChangeListener = RadioGroup.OnCheckedChangeListener { _, id ->
        val utilityTag: Int = when (id) {
            R.id.rbUtilityPower -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).tag.toString()
                .parseInt()

            R.id.rbUtilityWater -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).tag.toString()
                .parseInt()

            R.id.rbUtilityGas -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).tag.toString()
                .parseInt()

            R.id.rbUtilitySolar -> requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).tag.toString()
                .parseInt()
            else -> 1
        }
        displayDisclaimer()
        clearChartData()
        utilityType = utilityTag
        resetFilter()
        // Set after resetFilter, because resetFilter replaces the filter object and would drop the
        // flag.
        if (id == R.id.rbUtilitySolar) {
            usageFilterData.isSolar = true
        }
        doInitialAPICalls()
    }

    /**
     * Labels the rate bars and the x axis using filteredUsageRatesData, indexed by bar position.
     */
    inner class UsageRatesValueFormatter : SCMBaseValueFormatter() {
        /**
         * For AMI meters the bar shows "CCF" on utility 3, "$" on utility 4, and the tier's range
         * otherwise. A missing entry falls back to index 0. Non-AMI meters get no bar label.
         */
        override fun getBarLabel(entry: BarEntry?): String = "${if (selectedMeter?.isAMI == true) {
            if (utilityType == 3) "CCF"
            else if (utilityType == 4) "$" else filteredUsageRatesData[entry?.x?.toInt() ?: 0].range
        } else ""}"

        /**
         * Utility 3 and non-AMI meters show the tier name. AMI meters show the tier's time window
         * in parentheses.
         */
        override fun getXAxisLabel(
            groupIndex: Int,
            axis: XAxis?
        ): String = if (utilityType == 3) filteredUsageRatesData[groupIndex].tierName
        else if (selectedMeter?.isAMI == true) {
            // The language code "EN" uses the 12-hour form; every other code uses the 24-hour
            // form.
            if (Utility.languageCode == "EN") "(${filteredUsageRatesData[groupIndex].startInterval.to12Hour()} - ${filteredUsageRatesData[groupIndex].endInterval.to12Hour()})"
            else "(${filteredUsageRatesData[groupIndex].startInterval.to24Hour()} - ${filteredUsageRatesData[groupIndex].endInterval.to24Hour()})"
        }
        else filteredUsageRatesData[groupIndex].tierName
    }

    private inner class RightAxisValueFormatter : SCMBaseValueFormatter() {

        /**
         * Prints the float followed by the current unit, so 12.5f gives "12.5 kWh" and a whole
         * value keeps its ".0".
         */
        override fun getFormattedValue(value: Float, axis: AxisBase?): String = "$value ${usageUnit}"
    }

    /**
     * Holds the weather list and the grouped bars handed over by getValueFormatter, and reads both
     * each time it formats.
     */
    private class UsageValueFormatter() : SCMBaseValueFormatter() {
        var weatherData: List<ISCMWeatherData?>? = null
        var scmGroupBars: SCMGroupBars? = null

        constructor(
            weatherData: List<ISCMWeatherData?>? = null,
            scmGroupBars: SCMGroupBars
        ) : this() {
            this.weatherData = weatherData
            this.scmGroupBars = scmGroupBars
        }

        /**
         * The bar's x picks the weather entry modulo the list size, so x 7 with 5 entries reads
         * entry 2. A null slot, a missing temperature or no weather gives "".
         */
        override fun getBarLabel(entry: BarEntry?): String {
            val index = entry?.x?.toInt() ?: -1
            return if (index == -1 || weatherData.isNullOrEmpty()) {
                ""
            } else {
                (weatherData!!.get(index % weatherData!!.size) as? WeatherData)?.high_fahrenheit ?: ""
            }
        }

        /**
         * Uses the secondary label of the group's first bar, which holds the value text from
         * getSecondaryLabel. It gives "" when that bar is not a UsageBarData.
         */
        override fun getSecondaryFormattedValue(value: Int, axis: AxisBase): String =
            if(scmGroupBars != null && scmGroupBars!!.barData[value].barData[0] is UsageBarData) (scmGroupBars!!.barData[value].barData[0] as UsageBarData).secondaryLabel else ""
        override fun getBarStackedLabel(stackIndex: Float, entry: BarEntry?): String = ""
        /**
         * Likewise takes the primary label of the group's first bar, which holds the text from
         * getXAxisLabel.
         */
        override fun getXAxisLabel(value: Int, axis: XAxis?): String {
            return if(scmGroupBars != null && scmGroupBars!!.barData[value].barData[0] is UsageBarData) (scmGroupBars!!.barData[value].barData[0] as UsageBarData).primaryLabel else ""
        }

    }
    /**
     * Registers one observer per result, tied to this fragment's lifecycle. The meter result
     * chains into a usage request, and the usage result chains into weather or drawing.
     */
    override fun setObservers() {
        viewModel.getUsageDataResultAsLiveData().observe(this) { res: UsageDataSet ->
            usageDataSet = res
            // Stores the decimal places from the response in the filter data.
            usageFilterData.decimalPlaces = res.upToDecimalPlaces
            // With weather enabled the loader stays up, and drawing waits for the weather answer
            // or its error.
            if (usageFilterData.filterSelection.isShowWeather) getWeatherData()
            else {
                hideLoader()
                loadUsageDataToUI()
            }
        }
        viewModel.getUsageRatesDataResultAsLiveData().observe(this) { res ->
            // A new answer replaces the tiers (the rates are asked for again with each load).
            usageRatesData.clear()
            usageRatesData.addAll(res)
            loadUsageRatesDataToUI()
        }
        // Order matters. Each usage item is first matched to its weather entry, and then the
        // indexed list is rebuilt from those matches.
        viewModel.getWeatherDataResultAsLiveData().observe(this)
        {res:ArrayList<WeatherData> ->
            weatherData.clear()
            // Weather matched here is what generateIndexedWeatherArray reads next.
            bindWeatherDataToUsageData(res)
            generateIndexedWeatherArray(res)
            // Once the icons are in, the loader goes and the chart is redrawn with the weather.
            Utility.downloadWeatherIcons(res, WeatherIconDownloadedCallback(this))
        }
        viewModel.getMeterDataResultAsLiveData().observe(this){res:ArrayList<UsageMeterData> ->
            hideLoader()
            // The list is refilled in place, because usageFilterData and the bottom sheet hold the
            // same instance.
            meterList.clear()
            meterList.addAll(res)

            // with several meters, an "All" entry goes first; it counts as AMI only if every meter is AMI
            if (meterList.size > 1) {
                meterList.add(
                    0,
                    UsageMeterData.CREATOR.mapWithJson(
                        null
                    )
                        .also {
                            // Ends as the index of a non-AMI meter, or -1 when there is none.
                            // return@forEachIndexed only skips to the next element, so only the -1
                            // test matters. The scan runs before the "All" entry is inserted, so
                            // it sees only the real meters.
                            var has_mix_meter:Int =-1
                            meterList.forEachIndexed { index, usageMeterData ->
                                if(!usageMeterData.isAMI){
                                    has_mix_meter= index
                                    return@forEachIndexed
                                }
                            }
                            it.isAMI = has_mix_meter==-1
                            // "All" is the meter number getUsageData sends while this entry is
                            // selected.
                            it.meterNumber = "All"
                        }
                )
            }

            usageFilterData.meterList = meterList
            if (meterList.isNotEmpty()) {
                // The first entry is selected by default, which is "All" when several meters
                // exist.
                usageFilterData.selectedMeter = meterList[0]
                selectedMeter = meterList[0]
                displayDisclaimer()
            } else {
                selectedMeter = null
                usageFilterData.selectedMeter = null
            }
            // With no meters, the filter is still refreshed and usage is requested with an empty
            // meter number.
            onMeterChange()
            getUsageData()
        }
        viewModel.errorObserver.observe(this)
        {res:ErrorObserver ->
            hideLoader()
            // A weather failure still draws the usage chart, only without temperatures.
            if (res.requestTag == "GET_WEATHER_DATA") loadUsageDataToUI()
            else when (res.errorCode) {
                // Codes 102 and 103 show a snackbar that stays until dismissed, whose retry action
                // calls getUsageData again.
                102, 103 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(it, res.message, Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            View.OnClickListener { getUsageData() })
                    }
                }
                // Code 105 shows the no-connection dialog with a retry listener for this fragment.
                105 -> showNoConnectionDialog(UsageRetryListener(this))
                else -> {
                    // Any other code shows the no-data dialog, but only the first time in this
                    // fragment's life.
                    if (errorMessageshowcount == 0) {
                        errorMessageshowcount = 1
                        activity?.let { SCMAlertDialog.showDialog(
                            Utility.getLabelText(R.string.ML_Dashboard_AllUsage_NoData),
                            it
                        ) }
                    }
                }
            }
        }
    }
}
