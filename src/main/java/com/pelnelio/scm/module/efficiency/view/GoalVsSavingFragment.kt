/*
 * Fetches the user's yearly savings goal through EfficiencyViewModel and draws it as a two-bar
 * chart of actual saving against target, with a legend row underneath. onViewCreated starts the
 * request and shows a loader. The goal observer in setObservers hides the loader, sums the budget
 * entries into the target, builds GoalBarData entries, and passes them through BarChartHelper and
 * GraphHelper into the goalYearChart view. savedvalue and totalsavingvalue are fields shared by
 * the observer, the entry builder and the legend text, so the observer must set them before
 * getUsageBarsEntries runs. viewModel is lateinit and must be assigned by initViewModel before the
 * fetch or the observers use it.
 */
package com.pelnelio.scm.module.efficiency.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.flexbox.FlexboxLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.format
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.efficiency.model.GoalBarData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.chart_helpers.BarChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.BaseBarChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter

class GoalVsSavingFragment : BaseFragment() {

    /**
     * Assigned only in initViewModel; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel : EfficiencyViewModel
    /**
     * Saving reported by the server; it keeps its previous value when a response carries an empty
     * saving string.
     */
    private var savedvalue:Double= 0.0
    /**
     * Target saving, reset to zero and summed again from the budget entries on every goal
     * response.
     */
    private var totalsavingvalue:Double=0.0
    private var percentage:Double = 0.0

    /**
     * Maps each chart entry to its group name, colour and bar height for BarChartHelper; entries
     * must be GoalBarData or the casts throw ClassCastException, and a null name throws
     * NullPointerException.
     */
    private val scmDataProvider: SCMChartDataProvider = object : SCMChartDataProvider() {
        override fun getGroupName(o1: ISCMChartData): String {
            return (o1 as GoalBarData).name!!
        }

        override fun getColor(scmChartData: ISCMChartData): Int {
            return (scmChartData as GoalBarData).color
        }

        override fun getValue(scmChartData: ISCMChartData): Float {
            return scmChartData.value
        }
    }

    /**
     * Inflates one legend cell with a round colour swatch and appends it to the layLegends
     * flexbox; requireView throws if the fragment has no view, and nothing is added when the
     * layout lacks layLegends.
     */
    private fun addLegendItem(legendText: String, color: Int) {
        val view: View = (context as Activity).layoutInflater
            .inflate(R.layout.cell_item_usage_history_legend, null)
        view.findViewById<TextView>(R.id.tvLegendText).text = legendText
        view.findViewById<View>(R.id.tvLegendColor).background = getRoundDrawable(color)
        val usageChartLegendRow: ViewGroup? = requireView().findViewById<FlexboxLayout>(R.id.layLegends)
        usageChartLegendRow?.addView(view)
    }

    private fun getRoundDrawable(color: Int): Drawable {
        return DrawableBuilder().solidColor(color).oval().build()
    }

    /**
     * Supplies both axis labels; each x label is the name of the bar at that index, so index 0
     * reads the saving name and index 1 the target name, in the order getUsageBarsEntries adds
     * them.
     */
    private class XAxisValueFormatter (private val scmBars: SCMBars) : SCMBaseValueFormatter() {

        override fun getXAxisLabel(index: Int, axis: XAxis?): String {
            return (scmBars.barData[index] as GoalBarData).name!!
        }

        /**
         * toInt truncates toward zero, so 57.9 on the left axis is shown as the currency format
         * followed by 57.
         */
        override fun getLeftAxisLabel(v: Float, axis: AxisBase?): String {
         return "${Utility.getCurrencyFormat()}"+v.toInt()
        }
    }

    /**
     * Saving is added first and target second; XAxisValueFormatter relies on this order to label
     * the bars.
     */
    private fun getUsageBarsEntries(): ArrayList<ISCMChartData> {
        val entries = ArrayList<ISCMChartData>(2)
        val my_saving_data = GoalBarData(savedvalue, getLabelText(R.string.ML_BudgetBill_Saving))
        // activity!! throws if the fragment is detached when the chart is built.
        my_saving_data.color =ColorUtils.getColorFromAttribute(activity!!,R.attr.listIconColor)
        val target_saving_data = GoalBarData(totalsavingvalue, getLabelText(R.string.ML_BILLING_Label_Target));
        target_saving_data.color = ColorUtils.getColor(R.color.previous_usage)
        entries.add(my_saving_data)
        entries.add(target_saving_data)
        return entries
    }

    /**
     * The loader shown here is hidden by whichever observer in setObservers receives the result or
     * the error.
     */
    fun getGetMyYearlyGoal() {
        showLoader()
        viewModel.getGetMyYearlyGoal()
    }


    @SuppressLint("ResourceAsColor")
    override fun setObservers() {
        viewModel.getGoalByYearData().observe(this, { savedata ->
            hideLoader()
            var targetbillvalue:Double =0.0
            totalsavingvalue = 0.0
            if(!TextUtils.isEmpty(savedata.savingdata?.saving)){
                savedvalue =savedata.savingdata?.saving?.toDouble()?:0.0
            }
            // Target is the sum of the saving values of all budget entries
            if(savedata.budgetmybillList!= null){
               for (i in savedata.budgetmybillList!!){
                    // Entries with an empty savingValue are skipped, so values "50", "" and "70"
                    // give a target of 120.
                    if(!TextUtils.isEmpty(i.savingValue)){
                    targetbillvalue =i.savingValue?.toDouble()?:0.0
                    totalsavingvalue +=targetbillvalue
                    }
               }
            }
            // Saving 30 against a target of 120 gives 25 percent; a zero target sets 0 instead of
            // dividing by zero.
            if(savedvalue >=0 && totalsavingvalue > 0){
             percentage =savedvalue/totalsavingvalue *100
            } else {
             percentage = 0.0
            }
            val usageBars = SCMBars.get(getUsageBarsEntries())
            val combinedChart: CombinedChart? = view?.findViewById(R.id.goalYearChart)
            // Reserves 150 px on the left for the currency labels of the left axis and 40 dp at
            // the bottom for the bar names, with no top or right offset.
            combinedChart?.setViewPortOffsets(150f,0f,0f,SCMUIUtils.dp2Px(40).toFloat())
            // checkNotNull throws IllegalStateException if the observer fires after the fragment
            // has left its activity.
            val context: Context = checkNotNull(getActivity())

            // Filled by build at the end of the BarChartHelper chain, then wrapped in CombinedData
            // because the chart is a CombinedChart.
            val barDataSet = BarData()
            barDataSet.setValueTextColor(ColorUtils.getBackgroundColor(context))
            // The same formatter instance labels the bar values, the x axis and the left axis.
            val xAxisValueFormatter = XAxisValueFormatter(usageBars)
            val barChartHelper: BaseBarChartHelper = BarChartHelper(usageBars, scmDataProvider)
                .setValueFormatter(xAxisValueFormatter)
                .setHighlightEnabled(false)
                .setAxisDependency(YAxis.AxisDependency.LEFT)
            (barChartHelper.setValueColor(
                ColorUtils.getPrimaryTextColor(
                    requireView().findViewById<CombinedChart>(R.id.goalYearChart).getContext()
                )
            )
                .setValueTextSize(18f)
                .setValueTextTypeface(FontConstant.getDefaultBoldTypeface())
                .setBarWidth(0.5f)
                .setGroupSpace(0.1f,0.1f,0.1f)
                .build(barDataSet)
                )

            val combinedData = CombinedData()
            combinedData.setData(barDataSet)

            // Drawing and legend creation are skipped when the layout has no goalYearChart.
            if (view?.findViewById<CombinedChart>(R.id.goalYearChart) != null) {

                val chartView: CombinedChart = requireView().findViewById(R.id.goalYearChart)

                val graphHelper: GraphHelper = GraphHelper.get(chartView)
                graphHelper.enableGridLines(
                    false,
                    true,
                    false
                ).enableAxis(
                    true,
                    true,
                    false
                ).enableAxisLines(
                    true,
                    true,
                    false
                ).setData(combinedData)
                    .setXAxisValueFormatter(xAxisValueFormatter, false)
                    .setLeftAxisValueFormatter(xAxisValueFormatter)
                    .setLeftAxisTextColor(
                        ColorUtils.getColorFromAttribute(
                            context,
                            R.attr.scmTilTextColor
                        )
                    )
                    .setLeftAxisTypeFace(
                        FontConstant.getFont(
                            12,
                            requireView().findViewById<CombinedChart>(R.id.goalYearChart).getContext()
                        )
                    )
                    .setXAxisTextColor(
                        ColorUtils.getColorFromAttribute(
                            context,
                            R.attr.scmTilTextColor
                        )
                    )
                    .setXAxisTypeFace(FontConstant.getDefaultBoldTypeface())
                    .setXAxisSecondaryTextColor(
                        ColorUtils.getColorFromAttribute(
                            context,
                            R.attr.scmTilTextColor
                        )
                    )
                    .setXAxisSecondaryTypeFace(FontConstant.getDefaultTypeface())
                    .setXAxisSecondaryTextSize(12f)
                    .setYAxisPaddingMultiplier(1.15f)
                    .animateAxis(1500)
                    .drawChart()

                    // One saving legend item is appended on each goal response, with the amount
                    // formatted to two decimals.
                    addLegendItem(getLabelText(R.string.ML_BudgetBill_Saving) + " "+"${Utility.getCurrencyFormat()}" + format(savedvalue, 2),
                        (ColorUtils.getColor(R.color.previous_year_usage)))
                        // The target legend appears only while saving has not passed the target:
                        // saving 30 against 120 gives 90 and shows it, while saving 150 against
                        // 120 gives -30 and hides it.
                        if((totalsavingvalue - savedvalue) >=0){
                    addLegendItem(getLabelText(R.string.ML_BILLING_Label_Target) + " " +Utility.getCurrencyFormat() + format(totalsavingvalue,2),
                        (ColorUtils.getColor(R.color.previous_usage)))
                }
            }

        })
        // Any error from the view model hides the loader and shows its message in a dialog;
        // getActivity()!! throws if the fragment is detached.
        viewModel.getErrorObserver().observe(this, { error ->
            hideLoader()
            SCMAlertDialog.showDialog(error.message, getActivity()!!)
        })
    }

    override fun initViewModel() {
        // Passing the fragment as owner scopes the view model to this fragment rather than to its
        // activity.
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.goal_vs_saving_fragment, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null;
    }

    companion object{
        val TAG_NAME: String = "GoalVsSavingFragment"

        /**
         * Returns a new empty bundle each call.
         */
        fun getBundleArguments(): Bundle? {
            val bundle = Bundle()
            return bundle
        }

        /**
         * Attaches the bundle only when one is given, so a null bundle leaves arguments unset.
         */
        fun newInstance(bundle: Bundle?): GoalVsSavingFragment {
            val fragment = GoalVsSavingFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so a recreated view issues a fresh request.
        getGetMyYearlyGoal()
    }
}
