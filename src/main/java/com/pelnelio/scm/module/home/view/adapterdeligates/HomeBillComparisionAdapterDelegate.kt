/*
 * Shows a home-screen card that compares the projected bill with the last bill (or last recharge)
 * and with last year, as a bar chart plus a short text summary. The delegate creates view holders
 * that all forward to one shared MyAdapterDelegateModule. On bind, the module looks up its views,
 * subscribes to the view model's LiveData and asks for data for the default service address. When
 * the LiveData emits, the observer hides the loader, stores the result and redraws the chart and
 * text for dashboard or non-dashboard mode. Taps on links and the info icon go to
 * HomeBillComparisionCallback or an alert dialog.
 */
package com.pelnelio.scm.module.home.view.adapterdeligates

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.CurrencyUtils.formatCurrency
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.Utility.Companion.getLabelText
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeInvisible
import com.pelnelio.scm.application.utils.makeUnderLine
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillComparisionItemAdapterDelegate
import com.pelnelio.scm.module.home.model.DashboardBillComparision
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import kotlin.math.abs
import com.sus.scm_iid.R as SusR

/**
 * Ties list items of type MyAdapterDelegateModule.ModuleData to this card, passing the view model,
 * lifecycle owner and optional callback into each bind.
 */
class HomeBillComparisionAdapterDelegate(
    var viewModel: IBillComparisionViewModel,
    var owner: LifecycleOwner,
    var listener: HomeBillComparisionCallback?
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created once per delegate and handed to every ModuleViewHolder, so its view fields and
     * comparisionData belong to whichever item was bound most recently.
     */
    private val module: MyAdapterDelegateModule by lazy {
        return@lazy MyAdapterDelegateModule()
    }

    /**
     * Casts without a check, so only holders made by onCreateViewHolder may reach this; it
     * forwards to the module's cleanUp, whose body is empty.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Claims a position only when its item is a ModuleData; any other item type is left to the
     * other delegates in the manager.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Ignores payloads and always does a full bind of the item at position, which must be a
     * ModuleData because isForViewType accepted it.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData,viewModel,owner,listener)
    }

    /**
     * Inflates the card layout through the shared module and gives the same module to the new
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent),module)
    }

    /**
     * Holds no state of its own and forwards every call to the module passed in at creation.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, viewModel: IBillComparisionViewModel, owner: LifecycleOwner, callback:HomeBillComparisionCallback?) {
            module.bindData(itemView, data,viewModel,owner,callback)
        }

        /**
         * Forwards to the module's cleanUp, which has an empty body.
         */
        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * Keeps references to the inflated card's views and the latest DashboardBillComparision, and
     * holds all chart, text and click wiring for the card.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var inflatedView: View? = null
        private var tvLastMonthComparision: SCMTextView? = null
        private var infoIcon: View? = null
        private var rcvComparision: RecyclerView? = null
        private var billComparisionChart: CombinedChart? = null
        private var tvBillStats: TextView? = null
        private var tvLearnToLowerUsage: TextView? = null
        private var content: View? = null
        private var loader: View? = null
        private var llNoData: View? = null
        private var llComparisionDesc: View? = null
        private var tvComparisionDesc: TextView? = null
        private var tvCompareUsageLink: TextView? = null
        private var tvNoComparisionData: TextView? = null
        /**
         * Null until the first LiveData emission; the text helpers return early while it is null.
         */
        private var comparisionData: DashboardBillComparision? = null
        /**
         * Copied from ModuleData on each bind and read when data arrives to choose the
         * upcoming-bill text or the change-summary list.
         */
        private var isDashboard: Boolean = false
        private var comparisonListener: HomeBillComparisionCallback? = null

        /**
         * data is the heading text, infoText turns on the info icon when it is not empty, and
         * isDashboard picks the dashboard layout and texts.
         */
        data class ModuleData (
            var data: String,
            var infoText: String = "",
            var isDashboard: Boolean = false
        ) : AdapterDelegateModuleItem

        /**
         * Tells BarChartHelper how to read each bar. Color and group name cast to TestBarData, so
         * every ISCMChartData built here must be a TestBarData.
         */
        private val scmDataProvider = object : SCMChartDataProvider() {
            override fun getValue(scmChartData: ISCMChartData): Float {
                return scmChartData.value
            }

            override fun getColor(scmChartData: ISCMChartData): Int {
                return (scmChartData as TestBarData).color
            }

            // Throws if month is null; both bar builders set it on every bar they create.
            override fun getGroupName(o1: ISCMChartData): String {
                return (o1 as TestBarData).month!!
            }

        }

        /**
         * Lazy, so the same Observer instance comes back on every bind. That lets bindData remove
         * it before observing again, because LiveData rejects the same observer under a different
         * lifecycle owner.
         */
        private val billObserver by lazy {
            Observer<DashboardBillComparision> {
                loader?.makeGone()
                comparisionData = it
                bindBillComparision()
            }
        }

        /**
         * Picks one of three display states from the latest data, then sets the dashboard or
         * non-dashboard extras.
         */
        private fun bindBillComparision() {
            content?.makeVisible()
            // hasNoData wins over hasComparisionData: the chart is still drawn with grey
            // placeholder bars and "N/A" labels, and the no-data message is shown above it.
            if(comparisionData?.hasNoData == true) {
                tvNoComparisionData?.text = "You don't have any usage data yet!"
                billComparisionChart?.makeVisible()
                llNoData?.makeVisible()
                tvNoComparisionData?.makeVisible()
                createChart(true)
            }else if(comparisionData?.hasComparisionData == true) {
                billComparisionChart?.makeVisible()
                llNoData?.makeGone()
                tvNoComparisionData?.makeGone()
                createChart()

            }  else {
                // Neither flag is true, or no data has arrived: the chart is hidden and only the
                // localized no-comparison message is shown.
                tvNoComparisionData?.text = getLabelText(R.string.ML_Data_For_Comprasion)
                billComparisionChart?.makeGone()
                tvNoComparisionData?.makeVisible()
                llNoData?.makeVisible()

            }
            // Both branches hide llComparisionDesc first; setupUpcomingChangesData shows it again
            // only when it has text to put in it.
            if (isDashboard) {
                tvLearnToLowerUsage?.makeGone()
                llComparisionDesc?.makeGone()
                setupUpcomingChangesData()
            } else {
                tvLearnToLowerUsage?.makeVisible()
                llComparisionDesc?.makeGone()
                setupChangesData()
            }
        }

        /**
         * Runs on every bind because the shared module may be reattached to a different holder's
         * itemView. It rebinds every view field to that view.
         */
        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            tvLastMonthComparision = inflatedView.findViewById(R.id.tvLastMonthComparision)
            infoIcon = inflatedView.findViewById(R.id.infoIcon)
            rcvComparision = inflatedView.findViewById(R.id.rcvComparision)
            billComparisionChart = inflatedView.findViewById(R.id.billComparisionChart)
            tvBillStats = inflatedView.findViewById(R.id.tvBillStats)
            tvLearnToLowerUsage = inflatedView.findViewById(R.id.tvLearnToLowerUsage)
            content = inflatedView.findViewById(R.id.content)
            loader = inflatedView.findViewById(R.id.loader)
            llNoData = inflatedView.findViewById(R.id.llNoData)
            llComparisionDesc = inflatedView.findViewById(R.id.llComparisionDesc)
            tvComparisionDesc = inflatedView.findViewById(R.id.tvComparisionDesc)
            tvCompareUsageLink = inflatedView.findViewById(R.id.tvCompareUsageLink)
            // This id comes from the com.sus.scm_iid R class, not the app's own R.
            tvNoComparisionData = inflatedView.findViewById(SusR.id.tvNoData)
            val context = inflatedView.context
            val layoutManager = LinearLayoutManager(context)
            rcvComparision?.layoutManager = layoutManager
            // Throws if the layout has no tvLearnToLowerUsage view.
            Utility.makeTextUnderLine(tvLearnToLowerUsage!!)

            val decoration = DividerItemDecoration(inflatedView.context, layoutManager.orientation)
            val dividerDrawable = DrawableBuilder().rectangle().height(SCMUIUtils.getDimen(R.dimen.margin_2dp))
                    .baseDrawable(ColorDrawable(ColorUtils.getDividerColor(inflatedView.context))).build()
            decoration.setDrawable(dividerDrawable)
            // The decoration is added only when the list has none, so repeated binds of the same
            // view do not stack dividers.
            if (rcvComparision?.itemDecorationCount == 0) rcvComparision?.addItemDecoration(decoration)
        }

        /**
         * Builds the bar data, the value formatter and the chart setup in one pass. When hasNoData
         * is true, every bar is the fixed grey placeholder and every label reads "N/A".
         */
        private fun createChart(hasNoData: Boolean = false) {
            val payAsYouGoUser = SharedUser.isPayAsYouGoUser()
            // Pay-as-you-go users get two bars (last recharge, last year); other users get three,
            // with current bill first.
            val testData =if(hasNoData) getNoDataBarsEntries(payAsYouGoUser) else getRandomBarsEntries(payAsYouGoUser)
            val scmBars = SCMBars.get(testData)

            // Sets a 40dp offset on the bottom edge of the chart and 0 on the other three.
            billComparisionChart?.setViewPortOffsets(0f, 0f, 0f, SCMUIUtils.dp2Px(40).toFloat())

            val chartDataSet = BarData()
            chartDataSet.setValueTextColor(Color.WHITE)
            // The same formatter instance is used for bar value labels and for both x-axis label
            // rows, so all of them follow the same no-data rule.
            val scmBaseValueFormatter = XAxisValueFormatter(scmBars,hasNoData)
            BarChartHelper(scmBars, scmDataProvider)
                    .setValueFormatter(scmBaseValueFormatter)
                    .setHighlightEnabled(false)
                    .setValueColor(ColorUtils.getPrimaryTextColor(billComparisionChart!!.context))
                    .setValueTextSize(12f)
                    .setValueTextTypeface(FontConstant.getDefaultBoldTypeface())
                    .setBarWidth(0.5f)
                    .build(chartDataSet)

            val data = CombinedData()
            data.setData(chartDataSet)

            // Matches the visible range to the bar count from above, so every bar fits with no
            // scrolling: 2 for pay-as-you-go, 3 otherwise.
            val visibleXRange = if(payAsYouGoUser) 2f else 3f
            billComparisionChart?.let {
                GraphHelper.get(it)
                        .enableGridLines(false, false, false)
                        .enableAxis(true, false, false)
                        .enableAxisLines(true, false, false)
                        .setData(data)
                        .setXAxisValueFormatter(scmBaseValueFormatter, true)
                        .setXAxisTextColor(ColorUtils.getPrimaryTextColor(it.context))
                        .setXAxisTypeFace(FontConstant.getDefaultBoldTypeface())
                        .setXAxisSecondaryTextColor(ColorUtils.getPrimaryTextColor(it.context))
                        .setXAxisSecondaryTypeFace(FontConstant.getDefaultTypeface())
                        .setXAxisSecondaryTextSize(12f)
                        .setVisibleXRange(visibleXRange, visibleXRange)
                        .setYAxisLabelCount(10)
                        .animateAxis(1500)
                        .drawChart()
            }
        }

        /**
         * Every placeholder bar has value 10.0 and the no-data grey, so the bars have equal height
         * whatever the account holds.
         */
        private fun getNoDataBarsEntries(payAsYouGo: Boolean): ArrayList<ISCMChartData> {
            val datas = ArrayList<ISCMChartData>()
            val data5 = TestBarData(10.0, getLabelText(R.string.ML_CurrentBill), getLabelText(R.string.ML_CurrentBill))
            data5.color = ColorUtils.getColor(R.color.no_data_gray)

            val data = TestBarData(10.0, getLabelText(if(payAsYouGo)R.string.ML_LastRecharge else R.string.ML_LastBill), getLabelText(if(payAsYouGo)R.string.ML_LastRecharge else R.string.ML_LastBill))
            data.color = ColorUtils.getColor(R.color.no_data_gray)
            val data1 = TestBarData(10.0, getLabelText(R.string.ML_LastYear), getLabelText(R.string.ML_LastYear))
            data1.color = ColorUtils.getColor(R.color.no_data_gray)
            // Only non-pay-as-you-go users get the current-bill bar, and it is placed before the
            // others.
            if(!payAsYouGo) {
                datas.add(data5)
            }
            datas.add(data)
            datas.add(data1)
            return datas
        }
        /**
         * Bar heights come from comparisionData and fall back to 0.0 when it is null. Each bar
         * gets its own usage color.
         */
        private fun getRandomBarsEntries(payAsYouGo: Boolean): ArrayList<ISCMChartData> {
            val datas = ArrayList<ISCMChartData>()
            // projectedBill is shown under the current-bill label.
            val data5 = TestBarData(comparisionData?.projectedBill  ?: 0.0, getLabelText(R.string.ML_CurrentBill), getLabelText(R.string.ML_CurrentBill))
            data5.color = ColorUtils.getColor(R.color.previous_year_usage)

            val data = TestBarData(comparisionData?.lastBill  ?: 0.0, getLabelText(if(payAsYouGo)R.string.ML_LastRecharge else R.string.ML_LastBill), getLabelText(if(payAsYouGo)R.string.ML_LastRecharge else R.string.ML_LastBill))
            data.color = ColorUtils.getColor(R.color.previous_usage)
            val data1 = TestBarData(comparisionData?.lastYear  ?: 0.0, getLabelText(R.string.ML_LastYear), getLabelText(R.string.ML_LastYear))
            data1.color = ColorUtils.getColor(R.color.current_usage)
            if(!payAsYouGo) {
                datas.add(data5)
            }
            datas.add(data)
            datas.add(data1)
            return datas
        }

        /**
         * Shows the percent change of projectedBill against lastBill as a single row in
         * rcvComparision. It returns early when there is no data or hasComparisionData is false.
         */
        private fun setupChangesData() {
            if(comparisionData == null || comparisionData?.hasComparisionData == false) return
            // Example: projected 120 and last 100 give (120 - 100) / 100 * 100 = 20. A lastBill of
            // 0 or less forces 0 to avoid dividing by zero. Throws if either value is null.
            val percentageChanged = if(comparisionData?.lastBill!! > 0.0) ((comparisionData?.projectedBill!! -comparisionData?.lastBill!!) /comparisionData?.lastBill!!) * 100 else 0.0
            val changedAmount = ((comparisionData?.projectedBill!! -comparisionData?.lastBill!!))

            // Any change that is not above zero, including exactly 0, takes the "down" wording.
            // Both numbers are shown as absolute values, so projected 80 and last 100 read "down
            // by 20%" with 20 as currency.
            val upTextString = if(changedAmount > 0) {
                "Your bill is up by "+ abs(percentageChanged).toInt()  +"% "+"(" +formatCurrency(abs(changedAmount))+")"
            }else "Your bill is down by "+ abs(percentageChanged).toInt()  +"% "+"(" + formatCurrency(abs(changedAmount))+")"
            // The tip string follows the same up/down split as the text above.
            val tips = if(changedAmount > 0) R.string.scm_usage_up else R.string.scm_usage_down
            val datas = arrayListOf<AdapterDelegateModuleItem>(BillComparisionItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(upTextString, SCMUIUtils.getString(tips)))
            val delegatesManager = AdapterDelegatesManager<AdapterDelegateModuleItem>()
            // A new manager and adapter are built on each call, with the row delegate registered
            // under view type 4.
            delegatesManager.addDelegate(4, BillComparisionItemAdapterDelegate())
            rcvComparision?.adapter = BasicRecyclerViewAdapter(datas, delegatesManager)

        }
        /**
         * Dashboard-only summary of the projected bill against the last bill, added to
         * tvComparisionDesc with a tappable "view usage" label.
         */
        private fun setupUpcomingChangesData() {

            if(comparisionData == null) return
           val payAsYouGo = SharedUser.isPayAsYouGoUser()
            // Skipped for pay-as-you-go users and when hasComparisionData is false. Throws if that
            // flag is null.
            if(!comparisionData?.hasComparisionData!! || payAsYouGo) return
            // Example: projected 80 and last 100 give "20 less than last one", and 120 against 100
            // gives "20 more". When equal, the amount shown is lastBill itself.
            val upTextString =
                    if(comparisionData?.projectedBill!! > comparisionData?.lastBill!!)
                        "Your upcoming bill is projected to be "+formatCurrency(abs(comparisionData!!.projectedBill - comparisionData!!.lastBill))+" more than last one."
                    else if(comparisionData?.projectedBill!! < comparisionData?.lastBill!!)
                            "Your upcoming bill is projected to be "+formatCurrency(abs(comparisionData!!.lastBill - comparisionData!!.projectedBill))+" less than last one."
                        else if(comparisionData?.projectedBill!! ==comparisionData?.lastBill!!)
                            "Your upcoming bill is projected to be "+formatCurrency(abs(comparisionData!!.lastBill))+"  equal to the last one."
                         else ""
            // When the text is empty, the description row is hidden instead of shown empty.
            if(isNonEmptyString(upTextString)) {
                llComparisionDesc?.makeVisible()
                val labelText = getLabelText(R.string.ML_View_Your_Usage)
                // The label is appended after a space so makeClickableSpan can find it inside the
                // full text and make only that part tappable.
                val text = "$upTextString $labelText"
                tvComparisionDesc?.text = text
                tvComparisionDesc?.let {
                    Utility.makeClickableSpan(it, text, labelText, object : SCMClickableSpan.OnSpanClickListener {
                        override fun onSpanClicked(widget: View) {
                            comparisonListener?.showCompare()
                        }

                    })
                }
            } else {
                llComparisionDesc?.makeGone()
            }


        }

        /**
         * Order matters: views must be looked up before the observer or the fetch can touch them,
         * and isDashboard must be set before data can arrive.
         */
        fun bindData(itemView: View, data: ModuleData, viewModel: IBillComparisionViewModel, owner: LifecycleOwner, comparisonListener: HomeBillComparisionCallback?) {
            bindViews(itemView)
            isDashboard = data.isDashboard
            this.comparisonListener = comparisonListener

            // Removing first keeps this module's single observer from being added twice across
            // rebinds.
            viewModel.dashboardBillComparisionAsLiveData.removeObserver(billObserver)
            viewModel.dashboardBillComparisionAsLiveData.observe(owner, billObserver)
            // With no default service address nothing is fetched and the loader stays as it was;
            // the card then depends on whatever value the LiveData already holds.
            ServiceAddressHelper.getDefaultServiceAddress()?.let {
                loader?.makeVisible()
                content?.makeInvisible()
                viewModel.fetchDashboardBillComparision(it.accountNumber)
            }

            // The dashboard flag only changes the link text here; the link calls showUsage in both
            // modes.
            tvLastMonthComparision?.text = data.data
            if (data.isDashboard) {
                tvLearnToLowerUsage?.text = getLabelText(R.string.ML_View_Your_Usage)
            } else {
                tvLearnToLowerUsage?.text = getLabelText(R.string.ML_LearToLowerUsage)
            }
            tvLearnToLowerUsage?.makeUnderLine()
            tvLearnToLowerUsage?.setOnClickListener { 
                comparisonListener?.showUsage()
            }
            // The click listener captures this bind's data, so the dialog shows the infoText of
            // the item bound last. It opens only when the view's context is an Activity.
            if(isNonEmptyString(data.infoText)){
                infoIcon?.makeVisible()
                infoIcon?.setOnClickListener {
                    if (itemView.context is Activity) {
                        SCMAlertDialog.showDialog(data.infoText, itemView.context as Activity)
                    }
                }
            } else {
                infoIcon?.makeGone()
            }

            // The whole sentence is shown, but only the "click here" text within it calls
            // showCompare.
            tvCompareUsageLink?.let {
                val clickHereText = getLabelText(R.string.ML_ClickHere)
                val text = getLabelText(R.string.ML_CompareWithNeighboursDesc)+" "+ clickHereText

                it.text = text
                Utility.makeClickableSpan(it, text, clickHereText, object : SCMClickableSpan.OnSpanClickListener {
                    override fun onSpanClicked(widget: View) {

                        comparisonListener?.showCompare()
                    }

                })
            }

        }

        /**
         * Formats the chart labels from the bar list. Indexes are used directly on
         * scmBars.barData, so they must fall inside that list.
         */
        private class XAxisValueFormatter(private val scmBars: SCMBars,private  var forNoData:Boolean = false) : SCMBaseValueFormatter() {
            override fun getXAxisLabel(index: Int, axis: XAxis?): String {
                // The no-data chart shows "N/A" instead of the placeholder value 10.0.
                if(forNoData) return "N/A"
                val value = if (scmBars.barData.get(index) is TestBarData) {
                     formatCurrency((scmBars.barData.get(index) as TestBarData).value.toDouble())
                } else formatCurrency(0.0)
                SLog.d("Label", "Index:$index, Value: $value")
                return value
            }

            /**
             * Gives the second row under each bar: that bar's month text, or empty for a bar that
             * is not a TestBarData.
             */
            override fun getSecondaryFormattedValue(index: Int, axis: AxisBase): String {

                var value: String = if (scmBars.barData.get(index) is TestBarData) {
                    (scmBars.barData.get(index) as TestBarData).month?:""
                } else ""
                SLog.d("Label", "Index:$index, Value: $value")
                return value
            }

            /**
             * Bars with no entry are labelled as currency 0.
             */
            override fun getBarLabel(barEntry: BarEntry?): String {
                val value = barEntry?.y?.toDouble() ?: 0.0
                return formatCurrency(value)
            }
        }

        /**
         * Called from the holder's detach hook; it clears nothing, so views and the observer stay
         * referenced after detach.
         */
        override fun cleanUp() {

        }

        /**
         * Inflates without attaching so the RecyclerView can add the view itself.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            return layoutInflater.inflate(R.layout.bill_last_month_comparision_cell_item, parent, false)
        }

    }

    /**
     * The LiveData feeds the card's observer, and each fetch call is expected to make it emit a
     * new comparison.
     */
    interface IBillComparisionViewModel {
        val dashboardBillComparisionAsLiveData: LiveData<DashboardBillComparision>
        fun fetchDashboardBillComparision(accountNumber: String)
    }

    /**
     * showUsage is called by the underlined link; showCompare is called by both clickable spans.
     */
    interface HomeBillComparisionCallback {
        fun showUsage()
        fun showCompare()
    }
}
