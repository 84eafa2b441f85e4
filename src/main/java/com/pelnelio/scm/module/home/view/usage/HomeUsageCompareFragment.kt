/*
 * Shows a card that compares the latest usage reading for one utility type with the reading before
 * it, as text labels, a percentage change and a two-bar chart. `onViewCreated` reads the utility
 * type from the arguments, wires the click handlers and clears the chart. It then builds a default
 * filter in `resetFilter` and asks `UsageViewModel` for usage. The observers registered in
 * `setObservers` receive either a dataset or an error, hide the loader, and route a dataset to
 * `loadUsageDataToUI`. That method either fills the card through `updateUI` or shows a no-data
 * message. `usageFilterData` is lateinit, so `resetFilter` must run before `getUsageData` reads
 * it.
 */
package com.pelnelio.scm.module.home.view.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeInvisible
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeUsageAdapterDelegate
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.UsageBarData
import com.pelnelio.scm.module.usage.model.UsageChartData
import com.pelnelio.scm.module.usage.model.UsageDataSet
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.model.UsageUtils
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel
import java.util.Date
import kotlin.math.abs

class HomeUsageCompareFragment : BaseFragment() {
    private lateinit var viewModel: UsageViewModel
    /**
     * Holds the most recently delivered dataset; `clearChartData` resets it to null and
     * `loadUsageDataToUI` replaces it.
     */
    private var usageDataSet: UsageDataSet? = null
    /**
     * Overwritten by `initArguments`; the label code maps 1 to electric, 2 to water, 3 to gas and
     * 4 to solar, and any other value gives an empty label.
     */
    protected var utilityType = UsageUtils.getDefaultUtility()
    /**
     * Lateinit: reading it before `resetFilter` has run throws
     * `UninitializedPropertyAccessException`.
     */
    protected lateinit var usageFilterData: UsageFilterData
    /**
     * Tells `BarChartHelper` each bar's colour and height; `getColor` casts to `UsageBarData`, so
     * only `UsageBarData` items may be passed in, which `updateUI` does.
     */
    private val scmDataProvider: SCMChartDataProvider = object : SCMChartDataProvider() {
        override fun getColor(scmChartData: ISCMChartData): Int {
            return (scmChartData as UsageBarData).getColor()
        }

        override fun getValue(scmChartData: ISCMChartData): Float {
            return scmChartData.value
        }

    }



    /**
     * Optional; while it is null, tapping the header info icon does nothing.
     */
    private var infoIconClick: HomeUsageAdapterDelegate.FragmentPagerInfoClick?=null

    fun setInfoIconClickListener(infoIconClick: HomeUsageAdapterDelegate.FragmentPagerInfoClick){
        this.infoIconClick = infoIconClick;
    }

    /**
     * Supplies no toolbar data for this fragment.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun initViewModel() {
        // Scoped to this fragment, so each instance gets its own `UsageViewModel` and its own
        // results.
        viewModel = ViewModelProvider(this)[UsageViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.usage_up_down_usage_cell, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `initArguments` must come before `refreshData`, because `resetFilter` builds the filter
        // from `utilityType`; every step here uses `requireView`, so all of them need the inflated
        // view.
        initArguments()
        initViews()
        setAccessibilityText()
        setListenerOnWidgets()
        clearChartData()
        refreshData()
    }

    private fun initViews() {
        val txtViewUsage=requireView().findViewById<SCMTextView>(R.id.txtViewUsage)
        Utility.makeTextUnderLine(txtViewUsage)
    }

    private fun setAccessibilityText() {
    }

    /**
     * Leaves the chart blank while loading, with an empty no-data text instead of the library's
     * default placeholder message.
     */
    private fun clearChartData() {
        usageDataSet = null
        val chartCompare = requireView().findViewById<CombinedChart>(R.id.chartCompare)
        chartCompare?.clear()
        requireView().findViewById<CombinedChart>(R.id.chartCompare)?.setNoDataText("")
    }

    private fun setListenerOnWidgets() {
        val ivInfo = requireView().findViewById<IconTextView>(R.id.tvHeaderRightIcon)
        ivInfo.setOnClickListener {
            infoIconClick?.onInfoIconClick();
        }
        val txtViewUsage = requireView().findViewById<SCMTextView>(R.id.txtViewUsage)

        txtViewUsage.setOnClickListener {
            // Opens the "USAGE" module with no extra arguments.
            fragmentNavigationListener?.loadModuleFragment("USAGE",null)
        }
    }

    /**
     * Swaps the progress bar for the comparison layout; `showLoader` does the reverse.
     */
    override fun hideLoader() {
        requireView().findViewById<SCMProgressBar>(R.id.pbLoader)?.makeGone()
        val layCompareView = requireView().findViewById<RelativeLayout>(R.id.layCompareView)
        layCompareView?.makeVisible()

    }

    fun initArguments() {
        // `getInt` returns 0 when the bundle exists but lacks the key, so the default applies only
        // when `arguments` is null. A 0 then produces empty labels.
        utilityType = arguments?.getInt(EXTRA_UTILITY_TYPE) ?: UsageUtils.getDefaultUtility()
    }

    override fun showLoader() {
        requireView().findViewById<SCMProgressBar>(R.id.pbLoader)?.makeVisible()
        val layCompareView =
            requireView().findViewById<RelativeLayout>(R.id.layCompareView)
        layCompareView?.makeGone()
    }
    private fun getUsageData() {
        showLoader()
        // All three date strings come from the filter's selected date, or the current time if none
        // is set. Two use the "MMMM dd, yyyy" pattern and the third uses "MM/yyyy".
        val previousMonthLastDate: String = SCMDateUtils.convertDateToString(usageFilterData.filterSelection.selectedDate
            ?: Date(), "MMMM dd, yyyy")
        val previousYearMonth = SCMDateUtils.convertDateToString(
            usageFilterData.filterSelection.selectedDate ?: Date(),
            "MMMM dd, yyyy"
        )
        val yearmonth =
            (SCMDateUtils.convertDateToString(usageFilterData.filterSelection.selectedDate ?: Date(), "MM/yyyy"))
        showLoader()
        // Positional arguments must follow the order `getUsage` declares; the selected duration is
        // passed in two positions.
        viewModel.getUsage(
            "D",
            usageFilterData.filterSelection.selectedDuration,
            utilityType,
            usageFilterData.filterSelection.selectedDuration,
            previousMonthLastDate,
            previousYearMonth,
            usageFilterData.filterSelection.isNetUsage,
            yearmonth,
            "all"
        )
    }
    /**
     * Compares the last chart item with the item just before it. Only lists with at least three
     * items are compared, because the check is size > 2. For items [a, b, c], the selected item is
     * c and the previous one is b; with two or fewer items both stay null and the no-data branch
     * runs.
     */
    private fun loadUsageDataToUI(usageDataSet: UsageDataSet?) {
        this.usageDataSet = usageDataSet
        var selectedItem: UsageChartData? = null
        var previousItem: UsageChartData? = null
        if ((usageDataSet?.usageChartDataItems?.size ?: 0) > 2) {
            selectedItem = usageDataSet?.usageChartDataItems?.last()
            // The previous item is found by taking the index of the last element and stepping back
            // one.
            previousItem = usageDataSet?.usageChartDataItems?.last()
                ?.let { usageDataSet?.usageChartDataItems?.indexOf(it) }
                ?.let { usageDataSet?.usageChartDataItems?.get(it - 1) }
            // Nothing to compare when both readings are zero
            if (selectedItem?.usageValue == 0.0) {
                if (previousItem?.usageValue == 0.0) {
                    selectedItem = null
                    previousItem = null
                }
            }
        }
        // Both items present: hide the message, show the chart container and fill in the values.
        if (selectedItem != null && previousItem != null) {
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.makeGone()
            requireView().findViewById<LinearLayout>(R.id.layChartContainer)?.makeVisible()
            updateUI(selectedItem, previousItem)
        } else {
            // The message text comes from an ML key, and the header falls back to a plain
            // utility-name label.
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.setMLKey("ML_No_Change_Last")
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.makeVisible()
            requireView().findViewById<LinearLayout>(R.id.layChartContainer)?.makeGone()
            val labels: String?  = when (utilityType) {
                1 -> "Electric usage"
                2 -> "Water usage"
                3 -> "Gas usage"
                4 -> "Solar usage"

                else -> ""
            }
            requireView().findViewById<SCMTextView>(R.id.tvLabel)?.text = labels
            // Invisible rather than gone, so the percentage view keeps its space in the layout.
            requireView().findViewById<SCMTextView>(R.id.txtUpDownPercentage)?.makeInvisible()
        }
    }

    private fun refreshData() {
        resetFilter()
        requireView().findViewById<CombinedChart>(R.id.chartCompare)?.setNoDataText("")
        getUsageData()
    }

    private fun resetFilter() {
        usageFilterData = UsageFilterData.getFilterData(utilityType, false)
    }

    override fun setObservers() {

        viewModel.getUsageDataResultAsLiveData().observe(this) { usageDataSet ->
            hideLoader()
            loadUsageDataToUI(usageDataSet)
        }

        // On error the label is removed and the no-data view is shown with whatever text it
        // already holds; `setMLKey` is not called here.
        viewModel.getErrorObserver().observe(this) {
            hideLoader()
            requireView().findViewById<SCMTextView>(R.id.tvLabel).makeGone()
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData).makeVisible()
            requireView().findViewById<LinearLayout>(R.id.layChartContainer).makeGone()
            it.getErrorCode()

        }

    }
    /**
     * Builds the header sentence from the direction of change. For example, water at 120 against
     * 100 gives "Water usage has gone up", and equal values give "is consistent". Electric uses a
     * localized ML key instead, and equal values count as "down" there because the test is a
     * strict greater-than.
     */
    private fun updateLabel(selectedItem: UsageChartData, previousItem: UsageChartData) {
        val lastxVal = selectedItem.usageValue
        val secondLastXval = previousItem.usageValue
        var suffixMl = ""
        suffixMl = if (lastxVal == secondLastXval) "is consistent" else "has gone" + if (lastxVal > secondLastXval) " up" else " down"
        val labels:String?

        when (utilityType) {
            1 -> labels= " ${Utility.getLabelText(if (lastxVal > secondLastXval) "ML_Power_Usage_up" else "ML_Power_Usage_down")}"
            2 -> labels= "Water usage $suffixMl"
            3 -> labels= "Gas usage $suffixMl"
            4 -> labels= "Solar usage $suffixMl"
            else -> labels=""
        }

        requireView().findViewById<SCMTextView>(R.id.tvLabel)?.text = labels

    }

    /**
     * Fills the past and current amount texts, the month captions and the chart for the two
     * readings.
     */
    private fun updateUI(selectedItem: UsageChartData, previousItem: UsageChartData) {
        updateLabel(selectedItem, previousItem)
        updateUpDownLabel(selectedItem, previousItem)
        // The amount text is the currency prefix followed by the raw double, so 42.5 becomes the
        // prefix plus "42.5" with no rounding.
        val txtPastUsage = Utility.getCurrencyFormat() + previousItem.usageValue
        val responseDate1 = previousItem.usageDate

        // Converts the timestamp to "MMM yyyy". If conversion returns null, the month caption
        // keeps its previous text.
        val pastUsageMonth = SCMDateUtils.convertStringToGivenDateFormat(
            responseDate1, "yyyy-MM-dd'T'HH:mm:ss", "MMM yyyy"
        )
        val txtCurrentUsage = Utility.getCurrencyFormat() + selectedItem.usageValue
        val responseDate2 = selectedItem.usageDate
        val currentUsageMonth = SCMDateUtils.convertStringToGivenDateFormat(
            responseDate2,
            "yyyy-MM-dd'T'HH:mm:ss",
            "MMM yyyy"
        )
        requireView().findViewById<SCMTextView>(R.id.txtPastUsage).text = txtPastUsage
        if (pastUsageMonth != null) {

            requireView().findViewById<SCMTextView>(R.id.txtPastUsageMonth).text =
                setMonth(pastUsageMonth.split(" ").toTypedArray()[0]) + " " + pastUsageMonth.split(
                    " "
                ).toTypedArray()[1]
        }
        requireView().findViewById<SCMTextView>(R.id.txtCurrentUsage).text = txtCurrentUsage
        if (currentUsageMonth != null) {
            requireView().findViewById<SCMTextView>(R.id.txtCurrentUsageMonth).text =
                setMonth(currentUsageMonth.split(" ").toTypedArray()[0]) + " " + currentUsageMonth.split(
                    " "
                ).toTypedArray()[1]
        }


        // The previous reading is added first and the selected one second, so the older value is
        // drawn as the left bar.
        val bars = SCMBars.get(ArrayList(2))
                .addChartData(
                    UsageBarData(
                        previousItem,
                        name =  "Consumed"
                    )
                )
                .addChartData(
                    UsageBarData(
                        selectedItem,
                        name =  "Consumed"
                    )
                )

        val barData = BarData()
        // Bar width is 0.85 of each slot, with value labels and tap highlighting both turned off.
        BarChartHelper(bars,scmDataProvider).setBarWidth(0.85f).setDrawValues(false).setHighlightEnabled(false).build(barData)
        var combinedData = CombinedData()
        combinedData.setData(barData)

        // Zero viewport offsets let the bars fill the whole chart area, since grid lines and axes
        // are also hidden below.
        requireView().findViewById<CombinedChart>(R.id.chartCompare)?.setViewPortOffsets(0f,0f,0f,0f)
        // The visible x range is fixed at exactly 2, so both bars always show at once; the axis
        // animation runs for 1500 ms.
        GraphHelper.get(requireView().findViewById<CombinedChart>(R.id.chartCompare))
            .enableGridLines(false,false,false).enableAxis(false,false,false)
            .setData(combinedData).setYAxisPaddingMultiplier(1f).setVisibleXRange(2f,2f)
            .animateAxis(1500).drawChart()
    }


    /**
     * Maps an English month abbreviation to its localized ML label. It uses substring matching, so
     * the first matching branch wins, and any input with no match is returned unchanged.
     */
    fun setMonth(inputMonth: String): String {
        var month = inputMonth
        month = when {
            inputMonth.contains("Jan") -> "${Utility.getLabelText("ML_Month_Abb_Jan")}"
            inputMonth.contains("Feb") -> "${Utility.getLabelText("ML_Month_Abb_Feb")}"
            inputMonth.contains("Mar") -> "${Utility.getLabelText("ML_Month_Abb_March")}"
            inputMonth.contains("Apr") -> "${Utility.getLabelText("ML_Month_Abb_April")}"
            inputMonth.contains("May") -> "${Utility.getLabelText("ML_Month_Abb_May")}"
            inputMonth.contains("Jun") -> "${Utility.getLabelText("ML_Month_Abb_June")}"
            inputMonth.contains("Jul") -> "${Utility.getLabelText("ML_Month_Abb_July")}"
            inputMonth.contains("Aug") -> "${Utility.getLabelText("ML_Month_Abb_Aug")}"
            inputMonth.contains("Sep") -> "${Utility.getLabelText("ML_Month_Abb_Sept")}"
            inputMonth.contains("Oct") -> "${Utility.getLabelText("ML_Month_Abb_Oct")}"
            inputMonth.contains("Nov") -> "${Utility.getLabelText("ML_Month_Abb_Nov")}"
            inputMonth.contains("Dec") -> "${Utility.getLabelText("ML_Month_Abb_Dec")}"
            else -> inputMonth
        }
        return month
    }


    /**
     * Sets the percentage-change text from 100 - 100 × selected / previous. With previous 200 and
     * selected 150, the result is 25, shown as a 25% decrease with the "down" label. With selected
     * 250, the result is -25, and its absolute value is shown with the "up" label.
     */
    private fun updateUpDownLabel(selectedItem: UsageChartData, previousItem: UsageChartData) {
        val lowerVal = selectedItem.usageValue
        val higherVal = previousItem.usageValue
        // If either reading is zero, the view is hidden. This also avoids dividing by a zero
        // previous value, since `loadUsageDataToUI` clears the pair only when both readings are
        // zero.
        if (lowerVal != 0.0 && higherVal != 0.0) {
            // Equal readings show only the "down compared" text, with no percentage in front of
            // it.
            if (selectedItem.usageValue == previousItem.usageValue) {
                requireView().findViewById<SCMTextView>(R.id.txtUpDownPercentage)
                    .text = Utility.getLabelText(R.string.down_compared)
            } else {
                val perValBDL = 100 - (100 * selectedItem.usageValue / previousItem.usageValue)
                if (perValBDL < 0) {
                    requireView().findViewById<SCMTextView>(R.id.txtUpDownPercentage).text =
                    (toDecimalPlaces(abs(perValBDL).toString(), 2) +
                            "%" + " " + Utility.getLabelText(R.string.up_compared))
                } else {
                    requireView().findViewById<SCMTextView>(R.id.txtUpDownPercentage).text =
                        (toDecimalPlaces(abs(perValBDL).toString(), 2) +
                                "%" + " " + Utility.getLabelText(R.string.down_compared))
                }
            }
        } else {
            requireView().findViewById<SCMTextView>(R.id.txtUpDownPercentage).makeGone()
        }
    }

    /**
     * `getBundle` stores the utility type under the key that `initArguments` reads, so
     * `newInstance(getBundle(n))` creates a card for utility n.
     */
    companion object {
        private const val EXTRA_UTILITY_TYPE = "EXTRA_UTILITY_TYPE"
        /**
         * Simple class name, usable as a fragment tag.
         */
        val TAG_NAME  = HomeUsageCompareFragment::class.java.simpleName
        fun newInstance(args: Bundle?): HomeUsageCompareFragment {
            val fragment = HomeUsageCompareFragment()
            fragment.arguments = args
            return fragment
        }

        fun getBundle(selectedCategory: Int): Bundle {
            val args = Bundle()
            args.putInt(EXTRA_UTILITY_TYPE, selectedCategory)
            return args
        }
    }
}
