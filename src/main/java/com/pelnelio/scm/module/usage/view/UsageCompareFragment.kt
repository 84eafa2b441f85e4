/*
 * Shows a grouped bar chart that compares usage or spending for one utility across up to four
 * series (current, previous, zip average, utility average), with legends, a disclaimer, a tap
 * marker and top-value cards. onViewCreated picks utilityType from the default service address,
 * builds compareFilterData for it, sets up the tabs and the filter sheet, then asks UsageViewModel
 * for data. The result observer stores the CompareDataSet, and loadCompareDataToUI turns its items
 * into CompareBarData, groups them and draws them through GroupChartHelper and GraphHelper. Tab
 * changes and applied filters both end in getCompareData, and the shared utilityType and
 * compareFilterData drive the request, the units and every label.
 */
package com.pelnelio.scm.module.usage.view

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.AxisBase
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeInvisible
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.utils.span.SpanUtils
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.SCMVerticalTextView
import com.pelnelio.scm.application.widget.SegmentedGroup
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.usage.model.CompareBarData
import com.pelnelio.scm.module.usage.model.CompareChartData
import com.pelnelio.scm.module.usage.model.CompareDataSet
import com.pelnelio.scm.module.usage.model.CompareFilterData
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider
import com.pelnelio.scm.module.usage.model.UsageTopValueDataItem
import com.pelnelio.scm.module.usage.model.UsageUtils
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scm.module.usage.model.chart_helpers.GroupChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMMarkerView
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Besides the BaseUsageFragment hooks, it implements FragmentCommListener through
 * loadModuleFragment. It overrides getValueFormatter, getLeftAxisValueFormatter and getUsageUnit
 * so that shared chart code formats values the compare way.
 */
class UsageCompareFragment : BaseUsageFragment(), FragmentCommListener {

    /**
     * Assigned in initViewModel. Reading it earlier throws UninitializedPropertyAccessException,
     * so every call that uses it must come after initViewModel.
     */
    private lateinit var viewModel: UsageViewModel
    /**
     * Holds the last successful result and stays null until the first one arrives.
     * loadCompareDataToUI treats null as "no data", and the error observer redraws from whatever
     * this still holds.
     */
    private var compareDataSet: CompareDataSet? = null
    /**
     * Stays null when the layout has no filterContainer. Every use goes through ?., so the filter
     * button and getCompareData then do nothing with it.
     */
    private var filterBottomSheet: CompareFilterBottomSheet? = null
    /**
     * Counts the utility tabs that setupTabLayout makes visible. getToolbarData asks for toolbar
     * elevation only while this is below 2.
     */
    var utilityCount = 0
    /**
     * The list is cleared and refilled in place by updateTopValues. The same instance is handed to
     * TopValueAdapter when that adapter is first built.
     */
    private val topUsageValueDataItems = ArrayList<UsageTopValueDataItem>()

    /**
     * Scoping the provider to this fragment gives it its own UsageViewModel, kept for the
     * fragment's lifetime.
     */
    override fun initViewModel() {
        viewModel =
            ViewModelProvider(this@UsageCompareFragment)[UsageViewModel::class.java]
    }

    /**
     * The order matters. setupModule must set utilityType before resetFilter builds the filter
     * defaults for that utility. setupTabLayout checks the tab that matches utilityType. The first
     * request goes out last, once the filter and the tabs agree.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupModule()
        resetFilter()
        setupBottomSheet()
        setListenerOnWidgets()
        setupTabLayout()
        doInitialAPICalls()
    }

    /**Initialize views*/
    private fun initViews() {
        // The top-value cards scroll sideways with a 16dp gap between items. setHasFixedSize lets
        // the list skip a re-measure when only its contents change.
        requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp), 0))
        }
    }

    /**Prepare to call required APIs to load data*/
    private fun doInitialAPICalls() {
        // The loader shown here is hidden by either observer in setObservers, whichever one the
        // request ends in.
        showLoader()
        getCompareData()
    }

    override fun setObservers() {
        // On success the set is stored before loadCompareDataToUI runs, because that method and
        // the helpers it calls read compareDataSet. The rate group is shown with a leading space.
        viewModel.getCompareDataResultAsLiveData().observe(this) {
            hideLoader()
            compareDataSet = it
            loadCompareDataToUI()
            view?.findViewById<TextView?>(R.id.txtRateCategory)?.text =
                " ${it.rcGroup}"

        }

        // Errors from the two request tags listed here give no message. They only redraw from the
        // last stored set, so a failed refresh keeps the earlier chart, or shows the no-data text
        // if no set was stored. Any other tag falls through to the error-code handling below.
        viewModel.getErrorObserver().observe(this) {
            hideLoader()
            if (it.requestTag == "GET_WEATHER_DATA") {
                loadCompareDataToUI()
            } else if (it.requestTag == "GET_COMPARE") {
                loadCompareDataToUI()
            } else {

                when (it.errorCode) {
                    // Codes 102 and 103 show a snackbar that stays until dismissed, and its retry
                    // action re-runs getCompareData. Code 105 opens the no-connection dialog,
                    // whose retry does the same. Any other code shows a plain alert with the
                    // message.
                    102, 103 -> {
                        activity?.let { activity ->
                            SCMSnackBar.showSnackBar(
                                activity,
                                it.message,
                                Snackbar.LENGTH_INDEFINITE,
                                Utility.getResourceString(R.string.retry),
                                { getCompareData() }
                            )
                        }

                    }
                    105 -> {
                        showNoConnectionDialog(object :
                            NoConnectionDialogFragment.RetryListener {
                            override fun onRetry() {
                                getCompareData()
                            }
                        })
                    }
                    else -> {
                        activity?.let { acti -> SCMAlertDialog.showDialog(it.message, acti) }
                    }
                }
            }

        }
    }

    /**
     * A new default address only refreshes the toolbar and reloads the data. The tabs, utilityType
     * and the filter keep their current values here.
     */
    override fun onDefaultServiceAddressChange() {
        manageToolbar()
        doInitialAPICalls()
    }

    /**
     * Replaces any choices the user made with the defaults that CompareFilterData gives for the
     * current utilityType. It is called at start-up and after each utility tab change.
     */
    private fun resetFilter() {
        compareFilterData = CompareFilterData.getFilterData(utilityType)
    }

    /**Initialize and configure compare filter bottom-sheet*/
    private fun setupBottomSheet() {
        requireView().findViewById<CardView>(R.id.filterContainer)?.let {
            filterBottomSheet =
                CompareFilterBottomSheet(
                    it,
                    filterListener = object : CompareFilterBottomSheet.CompareFilterListener {
                        // The filter is stored first, because setYAxisTitle, updateLabel and
                        // getCompareData all read compareFilterData rather than the argument.
                        override fun applyFilters(filterData: CompareFilterData) {
                            compareFilterData = filterData
                            setYAxisTitle()
                            //Update UI
                            updateLabel()
                            //Get compare data for applied filters and update liveData accordingly
                            getCompareData()
                        }
                    })
        }
    }

    /**
     * The left axis uses the lazy rightAxisValueFormatter, so its labels follow getUsageUnit each
     * time the axis is drawn.
     */
    override fun getLeftAxisValueFormatter(): SCMBaseValueFormatter {
        return rightAxisValueFormatter
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        // context!! throws NullPointerException if this runs while the fragment is not attached.
        NavigationUtils.openSelectedModule(context!!, moduleId, bundle)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // Elevation is requested only while fewer than two utility tabs are showing.
        return getTabBarForDashboardFragments(elevation = utilityCount < 2)
    }

    /**Manages tabLayout for services*/
    private fun setupTabLayout() {
        // All tabs start hidden, and the loop below reveals only the utilities the address
        // supports.
        makeGone(requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower))
        makeGone(requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater))
        makeGone(requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas))
        makeGone(requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar))

        // Each tag carries the utility type number (1 power, 2 water, 3 gas, 4 solar).
        // onUtilityChangeListener reads it back with tag.toString().parseInt().
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).tag = 1
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).tag = 2
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).tag = 3
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).tag = 4

        // The listener is removed before the checks are cleared, so the clearing cannot reach
        // onUtilityChangeListener and start a reload. It is attached again further down.
        requireView().findViewById<SegmentedGroup?>(R.id.segmentUtility)
            ?.setOnCheckedChangeListener(null)

        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).isChecked = false
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).isChecked = false
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).isChecked = false
        requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).isChecked = false

        //show supported services only
        val utilityList: List<String> =
            ServiceAddressHelper.getDefaultServiceAddress()?.meterType?.replace(" ", "")?.split(",")
                ?: ArrayList()
        utilityList.forEach {
            when (it) {
                "E" -> {
                    if (Utility.isShowFeature("Power")) {
                        makeVisible(requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower))
                        utilityCount++
                    }
                }
                "G" -> {
                    if (Utility.isShowFeature("Gas")) {
                        makeVisible(requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas))
                        utilityCount++
                    }
                }
                "W" -> {
                    if (Utility.isShowFeature("Water")) {
                        makeVisible(requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater))
                        utilityCount++
                    }
                }
            }
        }

        // The segment is shown only when at least one tab became visible. Otherwise the whole
        // group is hidden and no change listener is attached.
        if (utilityCount > 0) {
            makeVisible(requireView().findViewById<SegmentedGroup>(R.id.segmentUtility))
            requireView().findViewById<SegmentedGroup>(R.id.segmentUtility).updateBackground()
            requireView().findViewById<SegmentedGroup?>(R.id.segmentUtility)
                ?.setOnCheckedChangeListener(onUtilityChangeListener)

            // Checks the tab that matches the current utilityType. A value outside 1 to 4 leaves
            // every tab unchecked.
            when (utilityType) {
                1 -> {
                    requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).isChecked = true
                }
                2 -> {
                    requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).isChecked = true
                }
                3 -> {
                    requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).isChecked = true
                }
                4 -> {
                    requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).isChecked = true
                }
            }
        } else {
            makeGone(requireView().findViewById<SegmentedGroup>(R.id.segmentUtility))
        }

        manageToolbar()
    }

    private fun setupModule() {
        // The first meter type in the address list decides the starting utility, so "W,E" starts
        // on the value UsageUtils gives for "W". With an empty list utilityType keeps the value it
        // already had.
        val utilityList: List<String> =
            ServiceAddressHelper.getDefaultServiceAddress()?.meterType?.replace(" ", "")?.split(",")
                ?: ArrayList()
        utilityList.firstOrNull()?.let {
            utilityType = UsageUtils.getUtilityTypeIntFromUtilityTypeString(it)
        }
    }

    /**
     * Maps the checked tab back to its numeric tag, and any unknown id falls back to 1. Every
     * change clears the filter for the new utility and starts a fresh request.
     */
    private val onUtilityChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbUtilityWater -> {
                    utilityType =
                        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityWater).tag.toString()
                            .parseInt()
                }

                R.id.rbUtilityGas -> {
                    utilityType =
                        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityGas).tag.toString()
                            .parseInt()
                }

                R.id.rbUtilitySolar -> {
                    utilityType =
                        requireView().findViewById<SCMRadioButton>(R.id.rbUtilitySolar).tag.toString()
                            .parseInt()
                }
                R.id.rbUtilityPower -> {
                    utilityType =
                        requireView().findViewById<SCMRadioButton>(R.id.rbUtilityPower).tag.toString()
                            .parseInt()
                }
                else -> {
                    utilityType = 1
                }
            }

            //Clear previously chosen filter and create again based on new utility
            resetFilter()

            doInitialAPICalls()

        }

    /**Call required APIs to fetch compare data*/
    fun getCompareData() {
        // The sheet is closed first, so a request started from the sheet's apply action also
        // dismisses it.
        filterBottomSheet?.close()

        showLoader()
        // Refreshes the header label from the current compare type before the data returns.
        updateLabel()
        val filterPeriod = compareFilterData.filterSelection.selectedDate
        val isMonthlyData = compareFilterData.filterSelection.isBioMonthly
        val unitQuantity = compareFilterData.filterSelection.selectedUnitType
        val compareWith = compareFilterData.filterSelection.selectedCompareType

        // The selected period falls back to the current date when the filter holds none. It is
        // formatted as yyyy-MM-dd.
        val formattedPeriod = SCMDateUtils.convertDateToString(
            filterPeriod ?: Date(),
            "yyyy-MM-dd"
        )
        val formattedFromDate = SCMDateUtils.convertDateToString(
            filterPeriod ?: Date(),
            "yyyy-MM-dd"
        )
        val formattedToDate = SCMDateUtils.convertDateToString(
            filterPeriod ?: Date(),
            "yyyy-MM-dd"
        )

        showLoader()
        // The request carries utilityType as baseYearMonth, isBioMonthly as isUseYearlyComparison,
        // and the unit and compare-type codes. Its result arrives through the LiveData observed in
        // setObservers.
        viewModel.getCompare(
            baseYearMonth = utilityType,
            isUseYearlyComparison = isMonthlyData,
            usageType = unitQuantity,
            compareType = compareWith
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.usage_compare_fragment, container, false)
    }

    private fun setYAxisTitle() {
        // Only a unit containing "kWh" gets the kWh title. Every other unit, including HCF, CCF,
        // gallons and currency, gets the usage_verticleText_dollar text.
        if (getUsageUnit().contains("kWh")) {
            requireView().findViewById<SCMVerticalTextView>(R.id.tvVerticleText)
                .setText(getLabelText(R.string.usage_verticleText_kwh))
        } else {
            requireView().findViewById<SCMVerticalTextView>(R.id.tvVerticleText)
                .setText(getLabelText(R.string.usage_verticleText_dollar))
        }
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<IconTextView?>(R.id.btnFilterOption)?.setOnClickListener {
            // The sheet opens with the current utilityType and filter, so it starts from what is
            // on screen.
            filterBottomSheet?.show(utilityType, compareFilterData)
        }
    }


    /**Convert compare data to gain insights and update UI accordingly*/
    private fun loadCompareDataToUI() {
        // The graph card is shown in both branches. Inside it, either the chart or the no-data
        // text is visible.
        requireView().findViewById<CardView>(R.id.cvUsageGraph)?.let { makeVisible(it) }
        // The chart is drawn only when a set exists and reports compare data available. Null, or a
        // set without data, takes the no-data branch.
        if (compareDataSet != null && compareDataSet!!.isCompareDataAvailable) {
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.let { makeGone(it) }
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.let { makeVisible(it) }
            // The top-value list stays gone in both branches, even though updateTopValues still
            // refills its items and adapter.
            requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.let { makeGone(it) }

            val compareBars = getUsageBarsEntries()
            createCompareChart(
                bars = SCMBars.get(compareBars),
                withAnimation = true
            )
            updateTopValues()

            requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.let { makeVisible(it) }
            requireView().findViewById<TextView?>(R.id.tvUsagePeriod)?.setText("")
            setLegendsAndDisclaimer()
        } else {
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.let { makeVisible(it) }
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.let { makeInvisible(it) }
            requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.let { makeGone(it) }
            requireView().findViewById<SCMTextView>(R.id.tvUsagePeriod)?.let { makeGone(it) }
            // Legends and the disclaimer are rebuilt in both branches, so they always follow the
            // current compare type.
            setLegendsAndDisclaimer()
        }
    }

    /**Generate list of CompareBarData from compare data to be used to create graph*/
    private fun getUsageBarsEntries(): ArrayList<ISCMChartData> {
        // Precondition: compareDataSet must be non-null here, otherwise the !! below throws.
        // loadCompareDataToUI checks this before calling. An empty set returns no bars.
        if (compareDataSet != null && compareDataSet!!.isCompareDataEmpty) return ArrayList()
        val compareBars: ArrayList<ISCMChartData> =
            ArrayList(compareDataSet!!.allCompareMeItems.size)
        for (i in 0 until compareDataSet!!.allCompareMeItems.size) {
            // Each item must be a CompareChartData, or this cast throws ClassCastException. Its
            // x-axis label becomes the bar's primary label.
            val primaryLabel =
                (compareDataSet!!.allCompareMeItems.get(i) as CompareChartData).getXAxisLabel()
            val secondaryLabel = compareDataSet!!.allCompareMeItems.get(i)
            // Builds one bar per item, in the order of allCompareMeItems. Each bar wraps the item
            // itself, its compareType, the primary label and an empty fourth value.
            compareBars.add(
                CompareBarData(
                    secondaryLabel,
                    compareDataSet!!.allCompareMeItems.get(i).compareType,
                    primaryLabel,
                    ""
                )
            )
        }

        return compareBars
    }

    /**Group the bars by their group name, keeping the order in which groups first appear*/
    private fun convertToGroupValues(
        scmChartDataProvider: SCMChartDataProvider,
        bars: SCMBars,
        isSortingRequired: Boolean = false
    ): SCMGroupBars {
        // The map finds a group by name. The separate name list keeps first-seen order, which
        // HashMap does not keep.
        val groupMap = HashMap<String, SCMBars>(bars.barData.size)
        val groupNames = ArrayList<String>(bars.barData.size)
        val groupedBars = SCMGroupBars.get(ArrayList(bars.barData.size))
        if (isSortingRequired) {
            // Sorting changes bars.barData in place, using the provider as the Comparator.
            Collections.sort(bars.barData, scmChartDataProvider)
        }
        // For group names A, B, A, C the result is A with two bars, then B, then C. Each bar keeps
        // its order within its group.
        for (chartData in bars.barData) {
            val groupName = scmChartDataProvider.getGroupName(chartData)
            val groupBars = groupMap[groupName] ?: SCMBars.get(ArrayList())
            if (!groupNames.contains(groupName)) {
                groupNames.add(groupName)
            }
            groupBars.addChartData(chartData)
            groupBars.barsName = groupName
            groupMap[groupName] = groupBars
        }
        for (groupName in groupNames) {
            // The !! holds, because every name in groupNames was put into groupMap in the loop
            // above.
            groupedBars.addBar(groupMap[groupName]!!)
        }
        return groupedBars
    }

    private fun createCompareChart(
        bars: SCMBars,
        weatherData: ArrayList<WeatherData>? = null,
        withAnimation: Boolean = false
    ) {
        // The old chart is cleared first, so the new data replaces the previous result instead of
        // mixing with it.
        requireView().findViewById<CombinedChart?>(R.id.usageChart)?.clear()
        val chartData = BarData()

        // Adds 20 units of bottom offset, making room under the bars for the secondary x-axis
        // labels.
        requireView().findViewById<CombinedChart?>(R.id.usageChart)?.setExtraOffsets(0f, 0f, 0f, 20f)

        // Uses scmDataProvider from the base class to decide each bar's group. No sort is
        // requested, so items keep the server's order.
        val groupedDataObj = convertToGroupValues(scmDataProvider, bars)

        // Fills chartData with grouped bars. The highlighted bar gets a shadow behind it. Values
        // are drawn only when weather data is present, and the call below passes none, so no
        // values appear.
        GroupChartHelper(groupedDataObj, scmDataProvider)
            .setDrawBarShadow(true, getBarShadowPosition())
            .setValueFormatter(getValueFormatter(groupedDataObj))
            .setHighlightEnabled(false)
            .setAxisDependency(YAxis.AxisDependency.LEFT)
            .setGroupSpace(0.3f, 0.1f, 0.6f)
            .setDrawValues(!(weatherData == null || weatherData.isEmpty()))
            .setWeatherData(weatherData)
            .build(chartData)

        val combinedData = CombinedData()
        combinedData.setData(chartData)

        // Called again here so the axis title matches the unit of the data just drawn.
        setYAxisTitle()

        //Create graph
        requireView().findViewById<CombinedChart?>(R.id.usageChart)
            ?.let { chartNotNull ->
                GraphHelper.get(chartNotNull)
                    .enableGridLines(
                        false,
                        true,
                        false
                    )
                    .enableAxis(
                        true,
                        true,
                        false
                    )
                    .setData(combinedData)
                    .setXAxisTextColor(ColorUtils.getColor(R.color.md_grey_1300))
                    .setXAxisValueFormatter(
                        getValueFormatter(groupedDataObj),
                        false
                    )
                    .setLeftAxisValueFormatter(getLeftAxisValueFormatter())
                    .setLeftAxisTextColor(
                        ColorUtils.getTertiaryTextColor(
                            requireView().findViewById<CombinedChart>(R.id.usageChart).context
                        )
                    )
                    .setXAxisTextSize(11f)
                    .setMarkerView(getCompareMarker(compareFilterData))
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
                    .setXAxisSecondaryTextColor(ColorUtils.getPrimaryTextColor(requireView().findViewById<CombinedChart>(R.id.usageChart).context))
                    .setVisibleXRange(4f, 4f)
                    .animateAxis(1500)
                    .drawChart()
            }

        // With a matched month, scrolls so the left edge sits half a slot before that bar. With at
        // most 4 visible positions, a match at index 5 puts x = 4.5 at the left and shows bars 5
        // to 8.
        requireView().findViewById<CombinedChart?>(R.id.usageChart)?.setDrawBarShadow(true)
        if (getBarShadowPosition() != -1) {
            requireView().findViewById<CombinedChart?>(R.id.usageChart)?.moveViewToX(getBarShadowPosition() - 0.5F)
        }
    }

    private fun getMonth(month: Int): String {
        // shortMonths uses the default locale and a 0-based index, so 0 gives January's short
        // name. An index outside the array throws ArrayIndexOutOfBoundsException.
        val mdfs = DateFormatSymbols()
        return mdfs.shortMonths[month]
    }

    private fun getDate(date: Int): String {
        // Only the day of month changes on today's calendar. Calendar is lenient by default, so a
        // day past the month's end rolls into the next month.
        val cal = Calendar.getInstance()
        cal[Calendar.DATE] = date
        val dateFormate = cal.time
        return SCMDateUtils.getUserFriendlyDate(dateFormate)
    }

    private fun getBarShadowPosition(): Int {
        // Takes the short month name of the selected date, or of now, in the default locale. It
        // returns the index of the first item whose x-axis label matches it ignoring case, so
        // "MAR" matches "Mar". It returns -1 when the set is null or nothing matches.
        val format = SimpleDateFormat("MMM", Locale.getDefault())
        val currentMonth =
            format.format(compareFilterData.filterSelection.selectedDate ?: Date())
        var ret = -1

        compareDataSet?.let {
            for (k in 0 until it.allCompareMeItems.size) {
                if (it.allCompareMeItems.get(k).getXAxisLabel().equals(currentMonth, true)) {
                    return k
                }
            }
        }
        return ret
    }

    /**
     * Each chart build gets a new marker whose provider knows the unit that applied when it was
     * created.
     */
    private fun getCompareMarker(compareFilterData: CompareFilterData): MarkerView {
        return SCMMarkerView(
            requireView().findViewById<CombinedChart>(R.id.usageChart).context,
            R.layout.layout_usage_markerview,
            requireView().findViewById<CombinedChart?>(R.id.usageChart),
            CompareMarkerProvider(getUsageUnit(), compareFilterData)
        )
    }

    /**
     * Builds the marker text for a tapped position from all bars in its group, one line per
     * compare type that has a value. The old_ fields start empty and are not assigned here, so the
     * text is rebuilt whenever any of the four values is non-empty.
     */
    inner class CompareMarkerProvider(
        private val unit: String, compareFilterData: CompareFilterData
    ) :
        SCMMarkerDataProvider() {
        private var old_currentValue = ""
        private var old_previousValue = ""
        private var old_zipValue = ""
        private var old_utilityValue = ""
        private var old_markerText = ""

        override fun setView(
            scmGraphData: SCMGraphData,
            e: Entry,
            highlight: Highlight,
            view: MarkerView
        ) {
            // Labels start from the resource defaults. Current and previous are replaced by month
            // and year, and zip and utility by the item's compareType text.
            var currentValue = ""
            var previousValue = ""
            var zipValue = ""
            var utilityValue = ""
            var currentLbl = getLabelText(R.string.ML_Compare_Spending_Lbl_Curr_Year_Usage)
            var previousLbl = getLabelText(R.string.ML_Compare_Spending_Lbl_Prev_Year_Usage)
            var zipAvgLbl = getLabelText(R.string.ML_Compare_Spending_Lbl_Zip_Avg)
            var utilityAvgLbl = getLabelText(R.string.ML_SvngLdr_p_UA)

            val scmGroupBars =
                if (scmGraphData.groupData != null) scmGraphData.groupData else null
            if (scmGroupBars != null) {
                for (iSCMChartData in scmGroupBars) {
                    if (iSCMChartData is CompareBarData) {
                        // kWh values show no decimals, and all other units show two. For 1234.56
                        // that gives "1,235" or "1,234.56". Zero gives "0" in the first pattern
                        // but ".00" in the second, which is why the ".00" checks below exist.
                        val decimalPlaces = if (unit.contains("kWh")) 0 else 2
                        val decimalFormat = if (decimalPlaces == 0) DecimalFormat("#,###") else DecimalFormat("#,###.00")
                        if ((iSCMChartData as CompareBarData).compareChartData.compareType == CompareChartData.COMPARE_TYPE_CURRENT) {
                            currentValue = decimalFormat.format((iSCMChartData as CompareBarData).compareChartData.usageValue)
                            currentLbl = (iSCMChartData as CompareBarData).compareChartData.compareType
                            // Joins month and year with a space and reformats "MM yyyy" to "MMM
                            // yyyy", so month 03 becomes the short month name followed by the
                            // year.
                            currentLbl = SCMDateUtils.convertStringToGivenDateFormat((iSCMChartData as CompareBarData).compareChartData.month+" "+(iSCMChartData as CompareBarData).compareChartData.year, "MM yyyy","MMM yyyy")

                        } else if ((iSCMChartData as CompareBarData).compareChartData.compareType == CompareChartData.COMPARE_TYPE_PREVIOUS) {
                            previousValue = decimalFormat.format((iSCMChartData as CompareBarData).compareChartData.usageValue)
                            previousLbl = SCMDateUtils.convertStringToGivenDateFormat((iSCMChartData as CompareBarData).compareChartData.month+" "+(iSCMChartData as CompareBarData).compareChartData.year, "MM yyyy","MMM yyyy")
                        } else if ((iSCMChartData as CompareBarData).compareChartData.compareType == CompareChartData.COMPARE_TYPE_ZIP) {
                            zipValue = decimalFormat.format((iSCMChartData as CompareBarData).compareChartData.usageValue)
                            // For the zip series, the compareType string itself becomes the line
                            // label.
                            zipAvgLbl = (iSCMChartData as CompareBarData).compareChartData.compareType
                        } else if ((iSCMChartData as CompareBarData).compareChartData.compareType == CompareChartData.COMPARE_TYPE_UTILITY) {
                            utilityValue = decimalFormat.format((iSCMChartData as CompareBarData).compareChartData.usageValue)
                            utilityAvgLbl = (iSCMChartData as CompareBarData).compareChartData.compareType
                        }
                    }
                }
            }

            SLog.d(
                "USAGE_VALUE",
                "currentValue: $currentValue, previousValue: $previousValue, zipValue: $zipValue, utilityValue: $utilityValue"
            )
            // The text is built only when at least one of the four values differs from its old_
            // counterpart.
            if (!old_currentValue.equals(currentValue, true) || !old_previousValue.equals(
                    previousValue,
                    true
                ) || !old_zipValue.equals(
                    zipValue,
                    true
                )
                ||!old_utilityValue.equals(
                    utilityValue,
                    true
                )
            ) {
                var markerText = ""
                if (isNonEmptyString(currentValue)) {
                    // A zero value formatted as ".00" is shown as "0.0". A unit containing the
                    // currency text goes before the number, and any other unit goes after it with
                    // a space, as in "1,235 kWh".
                    if(currentValue==".00"){
                        markerText += "" + currentLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + "0.0") else ("0.0" + " " + unit)) + "\n"
                    }else
                        markerText += "" + currentLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + currentValue) else (currentValue + " " + unit)) + "\n"
                }
                if (isNonEmptyString(previousValue)) {
                    if(previousValue==".00"){
                        markerText += "" + previousLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + "0.0") else ("0.0" + " " + unit)) + "\n"
                    }else
                        markerText += "" + previousLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + previousValue) else (previousValue + " " + unit)) + "\n"
                }
                if (isNonEmptyString(zipValue)) {
                    if(zipValue==".00") {
                        markerText += "" + zipAvgLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + "0.0") else ("0.0" + " " + unit)) + "\n"
                    }else
                        markerText += "" + zipAvgLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + zipValue) else (zipValue + " " + unit)) + "\n"
                }
                if (isNonEmptyString(utilityValue)) {
                    if(utilityValue==".00"){
                        markerText += "" + utilityAvgLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + "0.0") else ("0.0" + " " + unit)) + "\n"
                    }
                    else
                        markerText += "" + utilityAvgLbl + ": " + (if (unit.contains(Utility.getCurrencyFormat())) (unit + utilityValue) else (utilityValue + " " + unit)) + "\n"
                }

                // The text is cleared first. Each makeBoldSpan call then passes the full marker
                // text together with one label followed by a colon.
                view.findViewById<TextView>(R.id.tvConsumed).text = ""
                SpanUtils.makeBoldSpan(
                    view.findViewById<TextView>(R.id.tvConsumed),
                    markerText,
                    "$currentLbl:"
                )
                SpanUtils.makeBoldSpan(
                    view.findViewById<TextView>(R.id.tvConsumed),
                    markerText,
                    "$previousLbl:"
                )
                SpanUtils.makeBoldSpan(
                    view.findViewById<TextView>(R.id.tvConsumed),
                    markerText,
                    "$zipAvgLbl:"
                )
                SpanUtils.makeBoldSpan(
                    view.findViewById<TextView>(R.id.tvConsumed),
                    markerText,
                    "$utilityAvgLbl:"
                )


                // The generation line of the shared marker layout has no use in the compare view,
                // so it is hidden.
                makeGone(
                    view.findViewById<View>(R.id.tvGeneration),
                )
            }
        }
    }

    private fun setLegendsAndDisclaimer() {
        // Earlier legends are removed first, so repeated loads do not stack. An unmatched compare
        // type leaves the legends empty and the disclaimer as it was.
        requireView().findViewById<LinearLayout>(R.id.layLegends).removeAllViews()

        // Compare type "1" shows all four series. "2" shows previous and current, "3" shows zip
        // and current, and "4" shows utility and current. A series gets a legend only if its first
        // item has a color code that Color.parseColor can read (an empty code, from a missing
        // ColorCode key, cannot be read).
        when (compareFilterData.filterSelection.selectedCompareType) {
            "1" -> {
                //Update disclaimer text
                requireView().findViewById<SCMTextView>(R.id.txtDisclaimerTitle)
                    .setText(clean(getLabelText(R.string.ML_Compare_CompareAll_Disclaimer)))

                //Update legend text and color
                compareDataSet?.compareMePreviousItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Prev_Year_Usage),
                        it)
                }
                compareDataSet?.compareMeCurrentItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Curr_Year_Usage),
                        it)
                }
                compareDataSet?.compareMeZipItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Zip_Avg),
                        it)
                }
                compareDataSet?.compareMeUtilityItems?.firstOrNull()?.colorCode?.let{
                    addLegendItem(getLabelText(R.string.ML_SvngLdr_p_UA),
                        it)
                }
            }

            "2" -> {
                //Update disclaimer text
                requireView().findViewById<SCMTextView>(R.id.txtDisclaimerTitle)
                    .setText(clean(getLabelText(R.string.ML_Compare_Usage_Disclaimer_ENT)))

                //Update legend text and color
                compareDataSet?.compareMePreviousItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Prev_Year_Usage),
                        it)
                }
                compareDataSet?.compareMeCurrentItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Curr_Year_Usage),
                        it)
                }
            }

            "3" -> {
                //Update disclaimer text
                requireView().findViewById<SCMTextView>(R.id.txtDisclaimerTitle)
                    .setText(clean(getLabelText(R.string.ML_Compare_CompareZip_Disclaimer)))

                //Update legend text and color
                compareDataSet?.compareMeZipItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Zip_Avg),
                        it)
                }
                compareDataSet?.compareMeCurrentItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Curr_Year_Usage),
                        it)
                }
            }

            "4" -> {
                //Update disclaimer text
                requireView().findViewById<SCMTextView>(R.id.txtDisclaimerTitle)
                    .setText(clean(getLabelText(R.string.ML_Compare_CompareUtility_Disclaimer)))

                //Update legend text and color
                compareDataSet?.compareMeUtilityItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_SvngLdr_p_UA),
                        it)
                }
                compareDataSet?.compareMeCurrentItems?.firstOrNull()?.colorCode?.let {
                    addLegendItem(getLabelText(R.string.ML_Compare_Spending_Lbl_Curr_Year_Usage),
                        it)
                }
            }

        }
    }

    private fun addLegendItem(legendText: String, colorCode: String) {
        // A color code that Color.parseColor cannot read returns before anything is inflated, so
        // that series gets no legend.
        val bgColor = try { Color.parseColor(colorCode) } catch (e: Exception) { return }
        // The cast to Activity throws if the context is not one. The row is inflated without a
        // parent, so the LinearLayout supplies its layout params on addView.
        val view: View = (context as Activity).layoutInflater
            .inflate(R.layout.cell_item_usage_history_legend, null)
        view.findViewById<TextView>(R.id.tvLegendText).text = legendText
        view.findViewById<View>(R.id.tvLegendColor).background =
            getRoundDrawable(bgColor)
        requireView().findViewById<LinearLayout?>(R.id.layLegends)?.addView(view)
    }

    private fun getRoundDrawable(color: Int): Drawable {
        // Gives each legend a solid oval swatch in the series color.
        return DrawableBuilder()
            .solidColor(color) // solid background color
            .oval() // oval shape
            .build()
    }

    private fun updateTopValues() {
        // The list is cleared first. If compareDataSet is null it stays empty, and an existing
        // adapter is told so.
        topUsageValueDataItems.clear()

        val soFarLbl = getLabelText(R.string.ML_CompareSpending_lblYourUsage)
        val budgetLbl = getLabelText(R.string.ML_CompareSpending_lblYourBudget)
        val projectedLbl = getLabelText(R.string.ML_CompareSpending_lblProjectedUsage)
        compareDataSet?.let {
            // Without header data each value becomes NaN, so the cards receive NaN instead of a
            // stale or zero number.
            val soFarSpending =
                if (it.isHeaderDataAvailable) it.soFar.toDouble() else Double.NaN
            val myBudgetSpending =
                if (it.isHeaderDataAvailable) it.myBudget.toDouble() else Double.NaN
            val ytdEstimatedSpending =
                if (it.isHeaderDataAvailable) it.expectedUsage.toDouble() else Double.NaN

            val unit = getUsageUnit()

            topUsageValueDataItems.add(
                UsageTopValueDataItem(
                    soFarLbl,
                    soFarSpending.toDouble(),
                    soFarSpending.toDouble(),
                    unit,
                    ""
                )
            )
            // The budget card always uses the currency format, while the other two follow
            // getUsageUnit.
            topUsageValueDataItems.add(
                UsageTopValueDataItem(
                    budgetLbl,
                    myBudgetSpending.toDouble(),
                    myBudgetSpending.toDouble(),
                    Utility.getCurrencyFormat(),
                    ""
                )
            )
            topUsageValueDataItems.add(
                UsageTopValueDataItem(
                    projectedLbl,
                    ytdEstimatedSpending.toDouble(),
                    ytdEstimatedSpending.toDouble(),
                    unit,
                    ""
                )
            )

        }

        // The adapter is built once, with cards 80% of the display width, so 1080 px gives 864 px.
        // Later calls only notify it of the refilled list.
        requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.adapter.let { adapter ->
            if (adapter == null) {
                val displayMetrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

                val width = (displayMetrics.widthPixels * 0.8).toInt()

                val newAdapter = TopValueAdapter(topUsageValueDataItems, width)
                requireView().findViewById<RecyclerView>(R.id.rcvTopValues)?.adapter = newAdapter

            } else {
                adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Built on first use and then reused. It reads getUsageUnit on every call, so the labels
     * follow filter and tab changes. The value is cut to an Int, so 150.7 becomes "150 kWh", or
     * the currency text followed by 150.
     */
    private val rightAxisValueFormatter by lazy {
        object : SCMBaseValueFormatter() {
            override fun getLeftAxisLabel(value: Float, axis: AxisBase?): String {
                val unit = getUsageUnit()
                var formattedValue = ""
                formattedValue = if (unit == Utility.getCurrencyFormat()) {
                    "$unit${value.toInt()}"
                } else {
                    value.toInt().toString() + " " + unit
                }
                return formattedValue
            }

        }
    }

    private fun updateLabel() {
        var labelText = ""
        // Maps compare type "1" to "4" to the header text. Any other code leaves the meter name
        // empty.
        when (compareFilterData.filterSelection.selectedCompareType) {
            "1" -> {
                labelText = getLabelText(R.string.ML_Compare_All)
            }
            "2" -> {
                labelText = getLabelText(R.string.ML_Compare_Me)
            }
            "3" -> {
                labelText = getLabelText(R.string.ML_Compare_Zip)
            }
            "4" -> {
                labelText = getLabelText(R.string.ML_Compare_Utility)
            }
        }
        requireView().findViewById<SCMTextView>(R.id.tvMeterName).text = labelText
        requireView().findViewById<TextView?>(R.id.tvLabel)?.text = getLabelText(R.string.ML_Compare_Overview)
    }

    companion object {
        /**
         * The incoming bundle is copied into a new Bundle. A null bundle gives empty arguments
         * rather than null.
         */
        fun newInstance(bundle: Bundle?): UsageCompareFragment {
            val fragment = UsageCompareFragment()
            val args = Bundle()
            bundle?.let { args.putAll(it) }
            fragment.arguments = args
            return fragment
        }

        const val TAG_NAME = "UsageCompareFragment"

        const val USAGE_RATE_AM = "USAGE_RATE_AM"

        const val USAGE_RATE_PM = "USAGE_RATE_PM"

    }

    override fun getValueFormatter(scmGroupBars: SCMGroupBars): SCMBaseValueFormatter {
        // A new formatter is made on each call. createCompareChart calls this twice, so bar values
        // and x-axis labels use separate instances built over the same group bars.
        return CompareValueFormatter(scmGroupBars = scmGroupBars)
    }

    /**
     * weatherData defaults to null, and getValueFormatter never passes any, so bar labels come out
     * empty here.
     */
    private class CompareValueFormatter(
        var weatherData: List<ISCMWeatherData>? = null,
        scmGroupBars: SCMGroupBars
    ) :
        SCMBaseValueFormatter() {

        var scmGroupBars: SCMGroupBars? = scmGroupBars

        override fun getBarLabel(entry: BarEntry?): String {
            val position = entry?.x?.toInt() ?: -1
            // To show weather label in bar chart...
            var weatherLbl = ""
            // The position wraps around the weather list, so x = 7 with 5 entries reads entry 2. A
            // missing high value shows as empty.
            if (position != -1 && !weatherData.isNullOrEmpty()) {
                (weatherData?.get(position % weatherData!!.size) as? WeatherData)?.let {
                    weatherLbl = it.high_fahrenheit ?: ""
                }
            }
            return weatherLbl
        }

        override fun getSecondaryFormattedValue(value: Int, axis: AxisBase): String {
            return when {
                // Labels come from the first group only, indexed by the axis value. Value 2 reads
                // that group's third bar. A value past the end of that group throws
                // IndexOutOfBoundsException.
                scmGroupBars != null && scmGroupBars!!.barData.get(0).barData
                    .get(value) is CompareBarData -> (scmGroupBars!!.barData.get(0)
                    .barData.get(value) as CompareBarData).secondaryLabel
                else -> ""
            }
        }

        override fun getXAxisLabel(value: Int, axis: XAxis?): String {
            return when {
                // Uses the same lookup as getSecondaryFormattedValue, but returns the primary
                // label, which is the item's x-axis label.
                scmGroupBars != null && scmGroupBars!!.barData.get(0).barData
                    .get(value) is CompareBarData -> (scmGroupBars!!.barData.get(0)
                    .barData.get(value) as CompareBarData).primaryLabel
                else -> ""
            }
        }

        override fun getBarStackedLabel(value: Float, entry: BarEntry?): String {
            return ""
        }

    }

    override fun getUsageUnit(): String {
        // Unit codes W, C and K map by utility: power and solar to kWh, water to HCF, gas to CCF,
        // and any other utility to HCF. "D" uses the currency format, and every other code gives
        // gallons. For example, gas with "K" gives the CCF anchor label.
        return when ( compareFilterData.filterSelection.selectedUnitType) {
            "W", "C", "K" -> when (utilityType) {
                1 -> {
                    getLabelText(R.string.ML_DASHBOARD_Anchor_KWH)
                }
                2 -> {
                    getLabelText(R.string.ML_DASHBOARD_Anchor_HCF)
                }
                3 -> {
                    getLabelText(R.string.ML_DASHBOARD_Anchor_CCF)
                }
                4 -> {
                    getLabelText(R.string.ML_DASHBOARD_Anchor_KWH)
                }
                else -> {
                    getLabelText(R.string.ML_DASHBOARD_Anchor_HCF)
                }
            }
            "D" -> Utility.getCurrencyFormat()
            else -> getLabelText(R.string.ML_DASHBOARD_Anchor_Gallon)
        }
    }

}
