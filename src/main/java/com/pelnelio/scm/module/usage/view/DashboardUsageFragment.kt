/*
 * Shows the previous day's usage as a bar chart inside a fragment that extends BaseUsageFragment.
 * When the view is created, refreshData rebuilds the filter data, blanks the chart's no-data text
 * and asks UsageViewModel for usage. The observers registered in setObservers hide the progress
 * bar and pass the result, or null on error, to loadUsageDataToUI. That method keeps the data set
 * in usageDataSet and either shows the no-usage text or turns each chart item into a UsageBarData
 * bar for createChart. UsageValueFormatter later reads those bars back by group index to supply
 * the axis labels.
 */
package com.pelnelio.scm.module.usage.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isInternetAvailable
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.UsageBarData
import com.pelnelio.scm.module.usage.model.UsageChartData
import com.pelnelio.scm.module.usage.model.UsageDataSet
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel
import java.util.Calendar
import java.util.Date

class DashboardUsageFragment : BaseUsageFragment() {
    /**
     * Assigned in initViewModel. setObservers and getUsageData both read it, so it must be
     * assigned before either runs, or the lateinit access throws.
     */
    private lateinit var viewModel: UsageViewModel

    /**
     * The property below is lazy, so the formatter object is built on the first call rather than
     * when the fragment is constructed.
     */
    override fun getLeftAxisValueFormatter() = rightAxisValueFormatter

    /**
     * The left axis label is always empty, so the chart's left axis shows no text.
     */
    private val rightAxisValueFormatter: SCMBaseValueFormatter by lazy {
        object : SCMBaseValueFormatter() {
            override fun getLeftAxisLabel(value: Float, axis: AxisBase?): String {
                return ""
            }
        }
    }

    companion object {
        const val TAG_NAME = "DashboardUsageFragment"
        /**
         * Arguments are always set. They are an empty Bundle when `bundle` is null, and otherwise
         * AxisBase new Bundle holding its entries.
         */
        fun newInstance(bundle: Bundle?): DashboardUsageFragment {
            return DashboardUsageFragment().also {
                val b = Bundle()
                // The entries are copied into a separate Bundle, so later puts into the caller's
                // bundle do not change the fragment's arguments.
                bundle?.let { b.putAll(bundle) }
                it.arguments = b
            }
        }
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the ViewModel is kept in the fragment's own ViewModelStore
        // rather than the activity's.
        viewModel = ViewModelProvider(this).get(UsageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.dashboard_usage_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must exist before refreshData runs, since showLoader and the view lookups use
        // requireView.
        initViews()
        setListenerOnWidgets()
        refreshData()
    }

    private fun setListenerOnWidgets() {

    }

    /**
     * Order matters here: refreshFilters must set usageFilterData before getUsageData reads its
     * filterSelection.
     */
    private fun refreshData() {
        setupModule()
        refreshFilters()
        // An empty no-data text keeps the chart blank instead of showing AxisBase default message while
        // data loads.
        requireView().findViewById<CombinedChart>(R.id.usageChart)?.setNoDataText("")
        getUsageData()
    }

    /**
     * Drops the held data set and empties the chart. The error observer calls this and then calls
     * loadUsageDataToUI(null) to show the no-usage text.
     */
    private fun clearChartData() {
        usageDataSet = null
        requireView().findViewById<CombinedChart>(R.id.usageChart)?.clear()
        requireView().findViewById<CombinedChart>(R.id.usageChart)?.setNoDataText("")
    }

    /**
     * The result does not come back from this method; it arrives through the LiveData observed in
     * setObservers. The same timestamp is passed as both the start and the end, and the selected
     * duration is passed twice.
     */
    private fun getUsageData() {
        showLoader()
        updateLabel()
        // One day before now
        val date = Date(System.currentTimeMillis() - 86400000)
        val cal = Calendar.getInstance()
        cal.time = date
        // Both strings describe the same instant. The day string keeps the time to the second,
        // while the last argument is a short month/day/year form.
        val day = SCMDateUtils.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss")
        viewModel.getUsage(
            usageFilterData.filterSelection.selectedTypeUnit,
            usageFilterData.filterSelection.selectedDuration,
            utilityType,
            usageFilterData.filterSelection.selectedDuration,
            day,
            day,
            false,
            SCMDateUtils.convertDateToString(date, "MM/dd/yy")
        )
    }

    private fun updateLabel() {

    }

    private fun setupModule() {
        ServiceAddressHelper.getDefaultServiceAddress()?.meterType
    }

    private fun refreshFilters() {
        // Rebuilt on every refresh, so the selection that getUsageData reads matches the current
        // utilityType.
        usageFilterData = UsageFilterData.getFilterData(utilityType, false)
    }

    /**
     * This is the last data set shown. The label helpers read it by index, so it must be set
     * before createChart builds the bars.
     */
    private var usageDataSet: UsageDataSet? = null

    private fun loadUsageDataToUI(usageDataSet: UsageDataSet?) {
        this.usageDataSet = usageDataSet
        // A null data set and an empty item list both count as no data; the error path relies on
        // this by passing null.
        if (usageDataSet?.usageChartDataItems.isNullOrEmpty()) {
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.makeVisible()
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.makeGone()
        } else {
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.makeGone()
            requireView().findViewById<CombinedChart>(R.id.usageChart)?.makeVisible()
            // Each chart item becomes one UsageBarData, and SCMBars.get wraps them into the bars
            // passed to createChart.
            createChart(SCMBars.get(getUsageBarsEntries()))
        }
    }

    private fun getUsageBarsEntries(): ArrayList<ISCMChartData> {
        val chartDataList = usageDataSet?.usageChartDataItems
        if (chartDataList.isNullOrEmpty()) {
            return arrayListOf()
        }
        // The list is sized to the item count because exactly one bar is added per item.
        val list = ArrayList<ISCMChartData>(chartDataList.size)

        for (XAxis in chartDataList.indices) {
            val xLabel = getXAxisLabel(XAxis)
            val secondaryLabel = getSecondaryLabel(XAxis)
            // Every chart item must be AxisBase UsageChartData, or the cast throws. The bar list keeps
            // the same order and size as usageChartDataItems.
            list.add(UsageBarData((chartDataList[XAxis] as UsageChartData), "Consumed", xLabel, secondaryLabel))
        }
        return list
    }

    /**
     * Builds the value text for item XAxis. For example, a value of 12.5 with unit kWh gives "12.5
     * kWh", while a currency unit such as "$" gives "$12.5". It returns an empty string when no
     * data set is held.
     */
    private fun getSecondaryLabel(XAxis: Int): String {
        return usageDataSet?.let {
            if (it.usageChartDataItems.size >= XAxis) {
                val unit = usageUnit
                // Currency units are written before the value, other units after it
                if (unit == Utility.getCurrencyFormat()) {
                    "$unit${(it.usageChartDataItems[XAxis] as UsageChartData).usageValue}"
                } else {
                    "${(it.usageChartDataItems[XAxis] as UsageChartData).usageValue} $unit"
                }
            } else {
                ""
            }
        } ?: ""
    }

    /**
     * Returns an empty string whether or not a data set is held.
     */
    private fun getXAxisLabel(XAxis: Int): String {
        return usageDataSet?.let {
            it.usageChartDataItems.size
            ""
        } ?: ""
    }
    /**
     * Each chart build gets a new UsageValueFormatter bound to that chart's bar groups.
     */
    override fun getValueFormatter(scmGroupBars: SCMGroupBars): SCMBaseValueFormatter = UsageValueFormatter(scmGroupBars = scmGroupBars)

    /**
     * Labels for bar group `value` come from the first bar of that group, and only when it is AxisBase
     * UsageBarData. Otherwise the label is empty. `value` must be AxisBase valid index into barData, and
     * each entry must be an SCMBars.
     */
    private class UsageValueFormatter(
        var weatherData: List<ISCMWeatherData>?=null,
        scmGroupBars: SCMGroupBars) : SCMBaseValueFormatter() {

        // While this is null, every label the formatter produces is empty.
        var scmGroupBars: SCMGroupBars? = scmGroupBars

        // For example, value 2 reads the secondaryLabel of the first bar in group 2, which is the
        // same text getSecondaryLabel built for item 2.
        override fun getSecondaryFormattedValue(value: Int, axis: AxisBase): String {
            var label = ""
            scmGroupBars?.takeIf {
                (it.barData[value] as SCMBars).barData[0] is UsageBarData
            }?.run {
                label = ((this.barData[value] as SCMBars).barData[0] as UsageBarData).secondaryLabel
            }
            return label
        }

        // Stacked labels and per-bar labels are always empty, so no text is drawn on the bars
        // themselves.
        override fun getBarStackedLabel(stackIndex: Float,
                                        barEntry: BarEntry?): String {
            return ""
        }

        // Returns the primaryLabel of the first bar in the group, which is the text
        // getUsageBarsEntries took from getXAxisLabel.
        override fun getXAxisLabel(value: Int,
                                   axis: XAxis?): String {
            return scmGroupBars?.let { scmGroupBars: SCMGroupBars ->
                    if ((scmGroupBars.barData[value] as SCMBars).barData[0] is UsageBarData) {
                    ((scmGroupBars.barData[value] as SCMBars).barData[0] as UsageBarData).primaryLabel
                } else {
                    ""
                }
            } ?: ""

        }

        override fun getBarLabel(dataEntries: BarEntry?): String {
            return ""
        }
    }

    override fun setObservers() {
        // Both the data and the error paths hide the loader, so it never stays visible after AxisBase
        // response.
        viewModel.getUsageDataResultAsLiveData().observe(this, Observer {
            hideLoader()
            // The value may be null, and loadUsageDataToUI treats null as no data.
            loadUsageDataToUI(it)
        })
        viewModel.errorObserver.observe(this, Observer {
            hideLoader()
            it.errorCode
            // Clearing first makes the chart drop its old bars before it is hidden.
            clearChartData()
            loadUsageDataToUI(null)
        })
    }

    /**
     * Turns the phrase "Usage FAQ" in the no-usage message into a link drawn in the theme color.
     * If the phrase is missing, the text view keeps its layout text unchanged.
     */
    private fun initViews() {
        // The label resource marks line breaks with AxisBase literal "/n "; converting them first keeps
        // the span indices below matched to the text actually shown.
        val label = getLabelText(R.string.No_Usage).replace("/n ", "\n")
        if (label.contains("Usage FAQ")) {
            // Only the first occurrence of the phrase becomes a link.
            val startIndexToSearch = label.indexOf("Usage FAQ")
            // 9 is the length of "Usage FAQ"
            val endIndexToSearch = startIndexToSearch + 9
            val ss = SpannableString(label)
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val context = widget.context
                    // Without a connection the tap does nothing. With one, the browser opens the
                    // utility's FAQ address, or an empty address when there is no utility info.
                    if (context.isInternetAvailable()) {
                        val faq = UtilityHelper.getUtilityInfo()?.faq ?: ""
                        SCMBrowserActivity.open(activity!!, faq, "Usage FAQ")
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Overriding the draw state keeps the link in the theme color instead of the
                    // default link color.
                    ds.color = Color.parseColor(SCMUIUtils.getThemeColor())
                }
            }
            ss.setSpan(ForegroundColorSpan(Color.parseColor(SCMUIUtils.getThemeColor())),
                startIndexToSearch,
                endIndexToSearch,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(clickSpan, startIndexToSearch, endIndexToSearch, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is what delivers taps on a ClickableSpan to its onClick.
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.movementMethod = LinkMovementMethod.getInstance()
            // Sets the background shown behind the link while it is pressed.
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.highlightColor = Color.parseColor(SCMUIUtils.getThemeColor())
            requireView().findViewById<SCMTextView>(R.id.tvNoUsageData)?.text = ss
        }
    }

    /**
     * Hidden by both observers once a response or an error arrives.
     */
    override fun hideLoader() {
        requireView().findViewById<SCMProgressBar>(R.id.pbLoader)?.makeGone()
    }

    override fun showLoader() {
        // Shown at the start of each usage request.
        requireView().findViewById<SCMProgressBar>(R.id.pbLoader)?.makeVisible()
    }

    /**
     * A new default address reruns the whole refresh, so the filters are re-read and the usage is
     * requested again.
     */
    override fun onDefaultServiceAddressChange() {
        refreshData()
    }

    override fun getUsageUnit(): String {
        // Always returns an empty unit for this fragment.
        return ""

    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
       // No toolbar data is supplied for this fragment.
       return null
    }

}
