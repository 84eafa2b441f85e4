/*
 * Shows one electric vehicle: header fields, a stacked monthly consumption chart with a legend, a
 * list of charging stats and a popup menu. The vehicle arrives as a JSON string in the arguments
 * and is parsed before anything reads it. onViewCreated fixes the call order. Arguments come
 * first, so the text widgets and toolbar see the vehicle. Views are looked up before
 * loadConsumptionData uses the chart and legend fields. Chart entries pass through convertToGroup
 * into month groups, and one SCMGroupBars instance feeds both the stack helper and the axis
 * formatter, so each x index names its own group.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.adapter_delegate.ListItemAdapterDelegate
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.electric_vehicle.model.ElectricVehicle
import com.pelnelio.scm.module.electric_vehicle.model.ViewType
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.chart_helpers.BaseBarChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.StackChartHelper
import java.text.DateFormatSymbols
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import org.json.JSONObject

class ElectricVehicleDetailFragment: BaseFragment() {

    /**
     * Stays null when the argument is missing or empty; the header fields are then left untouched
     * and the toolbar title becomes "".
     */
    private var vehicle: ElectricVehicle? = null
    /**
     * Both view fields are null until initViews runs, so every use goes through a safe call.
     */
    private var chartConsumption: CombinedChart? = null
    private var layLegends: LinearLayout? = null

    /**
     * Shared by grouping and charting: the casts require every entry to be a TestBarData, and a
     * null month makes getGroupName throw through the `!!`.
     */
    private val scmDataProvider = object : SCMChartDataProvider() {
        override fun getValue(scmChartData: ISCMChartData): Float {
            return scmChartData.getValue()
        }
        override fun getGroupName(testBarData: ISCMChartData): String {
            return (testBarData as TestBarData).month!!
        }
        override fun getColor(scmChartData: ISCMChartData): Int {
            return (scmChartData as TestBarData).color
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.electric_vehicle_detail_fragment, container, false)

    /**
     * Order matters: a later step reads state that an earlier step sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews(view)
        setTextToWidgets()
        setListenerTOWidgets()
        setUpRecycleView()
        setUpListAdapter()
        loadConsumptionData()
    }


    /**
     * A toolbar is supplied only when this fragment is not nested in another fragment; the title
     * falls back to "" without a vehicle.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? =
        if (parentFragment == null)
            getCommonToolBar(vehicle?.manufacturer ?: "") else null

    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    /**
     * A missing key yields the "" default, which the non-empty check skips; malformed JSON makes
     * the JSONObject constructor throw.
     */
    private fun initArguments() {
        arguments?.getString(KEY_VEHICLE, "")?.let {
            if (it.isNonEmptyString()) {
                vehicle = ElectricVehicle.mapWithJSON(JSONObject(it))
            }
        }
    }

    private fun initViews(view: View) {
        chartConsumption = view.findViewById(R.id.chartConsumption)
        layLegends = view.findViewById(com.sus.scm_iid.R.id.layLegends)
    }

    /**
     * Clearing the legend first keeps repeated calls from stacking duplicate legend rows.
     */
    private fun loadConsumptionData() {
        layLegends?.removeAllViews()
        // All offsets are zero except 100 px at the bottom.
        chartConsumption?.setViewPortOffsets(0f, 0f, 0f, 100f)

        // The 36 generated entries become 12 month groups of three entries each, kept in
        // first-seen order.
        val scmGroupBars: SCMGroupBars = convertToGroup(
            scmDataProvider,
            SCMBars.get(getRandomBarsEntries())
        )

        val combinedDataSet = BarData()

        val chartHelper: BaseBarChartHelper
        // The formatter is built over the same groups the helper draws, so value labels match the
        // bars.
        chartHelper = StackChartHelper(scmGroupBars, scmDataProvider)
            .setValueFormatter(VehicleConsumptionValueFormatter(scmGroupBars))

        //Common Property
        chartHelper.setHighlightEnabled(false)
            .setAxisDependency(YAxis.AxisDependency.RIGHT)
            .setBarWidth(.8f)
            .build(combinedDataSet)

        var chartData = CombinedData()
        chartData.setData(combinedDataSet)

        // GraphHelper receives a visible range of 6 to 6 over the 12 month groups.
        chartConsumption?.let{
            GraphHelper.get(it)
                .enableGridLines(false, false, true)
                .enableAxis(true, false, true)
                .setData(chartData)
                .setXAxisTextColor(ColorUtils.getColor(R.color.md_grey_500))
                .setXAxisSecondaryTextColor(ColorUtils.getColor(R.color.md_grey_900))
                .setXAxisValueFormatter(VehicleConsumptionValueFormatter(scmGroupBars), true)
                .setYAxisPaddingMultiplier(1f)
                .setVisibleXRange(6f, 6f)
                .setYAxisLabelCount(4)
                .animateAxis(1500)
                .drawChart()

        }

        layLegends?.apply {
            // Names and colors are parallel arrays of six; the entry at each index in one goes
            // with the entry at the same index in the other.
            val legendNames = arrayOf("On-Peak ($0.27 per kWh)", "Off-Peak ($0.15 per kWh)", "Super Off-Peak ($0.02 per kWh)", "HUC ($0.27 kWh)", "Tier 2 ($0.15 kWh)", "Tier 3 ($0.12 kWh)")
            val legendColor = arrayOf(R.color.on_peak, R.color.off_peak, R.color.super_off_peak, R.color.huc_color, R.color.tier_2_color, R.color.tier_3_color)

            // The loop never reaches the array size, so the modulo leaves each index unchanged.
            for(index in 0 until legendColor.size){
                val color = legendColor[index%legendColor.size]
                val name = legendNames[index%legendColor.size]
                addView(LayoutInflater.from(context).inflate(R.layout.cell_item_usage_history_legend,null).apply {
                    findViewById<TextView>(R.id.tvLegendText).setText(name)
                    findViewById<View>(R.id.tvLegendColor).background = SCMUIUtils.getRoundDrawable(ColorUtils.getColor(color))
                })
            }
        }
    }
    /**
     * Groups entries by provider group name. A HashMap holds the groups, and a separate name list
     * records first-seen order, because map iteration order is not insertion order. Example:
     * entries Jan, Jan, Jan, Feb gives groups Jan (3 entries) then Feb (1). With isSorting true,
     * the input list is sorted in place using the provider as the comparator before grouping.
     */
    private fun convertToGroup(
        testProvider: SCMChartDataProvider,
        scmBars: SCMBars,
        isSorting: Boolean = false
    ): SCMGroupBars {
        val hashMap: HashMap<String, SCMBars> = HashMap(scmBars.getBarData().size)
        val arrayListNames = ArrayList<String>(scmBars.getBarData().size)
        val scmGroupBars = SCMGroupBars.get(ArrayList(scmBars.getBarData().size))
        if (isSorting) Collections.sort(scmBars.getBarData(), testProvider)
        for (dataModel in scmBars.getBarData()) {
            // The name is looked up once per use; a new group is created on first sight and stored
            // back at the end of the pass.
            var tempBars: SCMBars? = hashMap[testProvider.getGroupName(dataModel)]
            if (tempBars == null) tempBars = SCMBars.get(ArrayList())
            if (!arrayListNames.contains(testProvider.getGroupName(dataModel)))
                arrayListNames.add(testProvider.getGroupName(dataModel))
            tempBars.addChartData(dataModel)
            tempBars.setBarsName(testProvider.getGroupName(dataModel))
            hashMap[testProvider.getGroupName(dataModel)] = tempBars
        }
        // Every name in the list was also put in the map, so the `!!` lookup always finds a group,
        // and each group holds at least one entry.
        for (name in arrayListNames)
            scmGroupBars.addBar(hashMap[name]!!)
        return scmGroupBars
    }

    /**
     * Builds 36 entries with Math.random values in [0, 80). The month index is i / 3 % 12, so i =
     * 0..2 gives index 0 and i = 33..35 gives 11. The first 18 entries (months 0 to 5) get tier
     * colors by i % 3: 0 is tier 3, 1 is tier 2, 2 is HUC. The rest get super off-peak, off-peak
     * and on-peak in the same way.
     */
    private fun getRandomBarsEntries(): ArrayList<ISCMChartData> {
        val dataEntries = ArrayList<ISCMChartData>(36)
        for (i in 0 until 36) {
            val data = TestBarData(Math.random() * 80, "", getMonth(i / 3 % 12))
            dataEntries.add(data)
            if (i < 18) {
                when (i % 3) {
                    0 -> data.color = ColorUtils.getColor(R.color.tier_3_color)
                    1 -> data.color = ColorUtils.getColor(R.color.tier_2_color)
                    2 -> data.color = ColorUtils.getColor(R.color.huc_color)
                }
            }else{
                when (i % 3) {
                    0 -> data.color = ColorUtils.getColor(R.color.super_off_peak)
                    1 -> data.color = ColorUtils.getColor(R.color.off_peak)
                    2 -> data.color = ColorUtils.getColor(R.color.on_peak)
                }
            }
        }
        return dataEntries
    }

    /**
     * Uses the default locale's short month names; callers pass only 0 to 11.
     */
    private fun getMonth(position: Int): String {
        val dfs = DateFormatSymbols()
        val months = dfs.shortMonths
        return months[position]
    }


    /**
     * Header text is filled only when a vehicle was parsed; the year label below is set either
     * way.
     */
    private fun setTextToWidgets() {
        vehicle?.let {
            (requireView().findViewById<View>(R.id.icBattery) as IconTextView?)?.setTextColor(
                Color.parseColor(
                    SCMUIUtils.themeColor
                )
            )
            (requireView().findViewById<View>(R.id.tvRemainingBattery) as SCMTextView?)?.text =
                "${it.remainingBattery.toInt()}%"
            (requireView().findViewById<View>(R.id.tvManufacturer) as SCMTextView?)?.text =
                it.manufacturer
            (requireView().findViewById<View>(R.id.tvModel) as SCMTextView?)?.text = it.model
            (requireView().findViewById<View>(R.id.tvLicensePlate) as SCMTextView?)?.text =
                it.licensePlateNumber
            (requireView().findViewById<View>(R.id.tvLastChargeDate) as SCMTextView?)?.text =
                getString(R.string.last_charge_at_template, it.lastChargeDate)
            (requireView().findViewById<View>(R.id.ivVehicle) as AppCompatImageView?)?.setImageResource(
                R.drawable.ic_tesla
            )
            (requireView().findViewById<View>(R.id.icBattery) as IconTextView?)?.text =
                when (it.remainingBattery) {
                    in 0.0..25.0 -> SCMUIUtils.getString(R.string.scm_battery_low)
                    in 25.0..75.0 -> SCMUIUtils.getString(R.string.scm_battery_half)
                    in 75.0..100.0 -> SCMUIUtils.getString(R.string.scm_battery_full)
                    else -> SCMUIUtils.getString(R.string.scm_battery_low)
                }
        }

        (requireView().findViewById<View>(R.id.tvNextPrevLabel) as SCMTextView?)?.text = "2019"
    }

    /**
     * Each statement looks up rcvStats again; if the view is absent, the safe calls skip it, but
     * the cast inside the decoration call does not.
     */
    private fun setUpRecycleView() {

        (requireView().findViewById<View>(R.id.rcvStats) as RecyclerView?)?.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(context)

        (requireView().findViewById<View>(R.id.rcvStats) as RecyclerView?)?.layoutManager = layoutManager
        (requireView().findViewById<View>(R.id.rcvStats) as RecyclerView?)?.itemAnimator = DefaultItemAnimator()

        (requireView().findViewById<View>(R.id.rcvStats) as RecyclerView?)?.addItemDecoration(
            LineDecoration(
                (requireView().findViewById<View>(
                    R.id.rcvStats
                ) as RecyclerView).context
            )
        )

    }

    /**
     * Adds three fixed rows, each made of a resource string followed by two literal texts, and
     * renders them with the delegate manager below.
     */
    private fun setUpListAdapter() {
        val moduleItemsList = ArrayList<AdapterDelegateModuleItem>()
        moduleItemsList.add(
            ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                com.pelnelio.scm.application.utils.Utility.getResourceString(
                    R.string.scm_electric_generation
                ), "Average charging duration", "32 mins"
            )
        )
        moduleItemsList.add(
            ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                com.pelnelio.scm.application.utils.Utility.getResourceString(R.string.scm_dollar), "Average charging cost", "$88.88"
            )
        )
        moduleItemsList.add(
            ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                com.pelnelio.scm.application.utils.Utility.getResourceString(R.string.scm_electric_delivery_charges),
                "Recomended Charging Time", "10:00pm to 4:30am"
            )
        )
        (requireView().findViewById<View>(R.id.rcvStats) as RecyclerView?)?.adapter =
            BasicRecyclerViewAdapter(moduleItemsList, delegateManagerList)
    }

    /**
     * The getter builds a new manager on every access; here it is read once, when the adapter is
     * created.
     */
    private val delegateManagerList: AdapterDelegatesManager<List<AdapterDelegateModuleItem>>
        get() {
            val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
            // View type handled by ListItemAdapterDelegate
            delegatesManager.addDelegate(
                ViewType.LIST_ITEM_VIEW,
                ListItemAdapterDelegate()
            )
            return delegatesManager
        }


    companion object {

        private const val KEY_VEHICLE = "com.pelnelio.scm.VEHICLE"

        /**
         * Serializes the vehicle under KEY_VEHICLE, the key initArguments reads back.
         */
        fun getBundleArguments(electricVehicle: ElectricVehicle): Bundle {
            val mBundle = Bundle()

            mBundle.putString(KEY_VEHICLE, electricVehicle.getJSONString())

            return mBundle
        }

        /**
         * With a null bundle no arguments are set, so the fragment shows no vehicle data and an
         * empty toolbar title.
         */
        fun newInstance(
            bundle: Bundle? = null
        ): ElectricVehicleDetailFragment {
            val fragment = ElectricVehicleDetailFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }



        const val TAG_NAME = "ElectricVehicleDetailFragment"

    }

    /**
     * Turns an x value into the month of that group's first entry. The value must be a valid group
     * index; convertToGroup gives every group at least one entry. A non-TestBarData entry yields
     * "".
     */
    private class VehicleConsumptionValueFormatter(private val scmGroupBars: SCMGroupBars) : SCMBaseValueFormatter(){

        override fun getXAxisLabel(value: Int, axis: XAxis?): String {
            return if((scmGroupBars.getBarData()[value] as SCMBars).getBarData()[0] is TestBarData) {
                ((scmGroupBars.getBarData()[value] as SCMBars).getBarData()[0] as TestBarData).month ?: ""
            }else {
                ""
            }
        }
    }

    /**
     * Each click builds a fresh menu of five items with ids "1" to "5" (1 until 6 excludes 6).
     * Choosing an item shows its label in a snackbar anchored to R.id.container.
     */
    private fun setListenerTOWidgets(){
        (requireView().findViewById<View>(R.id.btnEnergyConsumptionOption) as IconTextView?)?.setOnClickListener { view ->

            val popUpMenu = ArrayList<SCMMenuItem>().apply { (1 until 6).forEach {
                add(SCMMenuItem(it.toString(),"Menu Item $it", com.pelnelio.scm.application.utils.Utility.getResourceString(
                    R.string.scm_home_icon)))
            } }

            SCMPopupMenu(view.context, view).apply {
                setTitle("Energy Consumption")
                setMenuItems(popUpMenu)
                setMenuItemClickListener(object:SCMPopupMenu.OnSCMMenuItemClickListener{
                    override fun onSCMMenuItemClick(item: SCMMenuItem) {
                        SCMSnackBar.showSnackBar(requireView().findViewById<CoordinatorLayout>(R.id.container), "Menu Item Selected: ${item.label}")
                    }
                })
                show()
            }
        }
    }


}
