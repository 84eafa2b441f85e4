/*
 * Renders one usage-history cell in a RecyclerView: a stacked bar chart of randomly generated
 * monthly usage, weather labels on the bars, a colour legend and popup menus for interval and unit
 * controls. The delegate picks out ModuleData items and hands binding to a single lazily created
 * MyAdapterDelegateModule that every view holder shares. Binding first builds random weather
 * entries and starts an icon download with the progress bar showing. The download callback then
 * rebinds the view fields and draws the chart. Because the module keeps view references in fields,
 * they describe whichever cell was bound most recently.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData

import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.application.callback.WeatherIconCallback
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SegmentedGroup
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData
import com.pelnelio.scm.module.usage.model.chart_helpers.StackChartHelper
import com.sus.scm_iid.R

import java.text.DateFormatSymbols
import java.util.Collections
import java.util.Random

import org.json.JSONObject

/**
 * Adapter delegate for the usage-history cell; the callback is passed through to the module on
 * every bind.
 */
class UsageHistoryUsageAdapterDelegate(private var callback: UsageHistoryUsageCallback?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    interface UsageHistoryUsageCallback {
        fun viewUsage()
    }
    
    /**
     * One module instance for the whole delegate, created on first use; every holder from
     * onCreateViewHolder receives this same object.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }
    
    /**
     * The cast assumes this delegate created the holder; any other holder type throws
     * ClassCastException.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }
    
    /**
     * Claims a position only when its item is a ModuleData, so other item types fall through to
     * other delegates.
     */
    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }
    
    /**
     * Payloads are ignored, so a partial rebind redoes the whole bind, including the weather
     * download and the chart.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val vh = holder as ModuleViewHolder
        val item = items[position]
        vh.bindData(
            item as MyAdapterDelegateModule.ModuleData, callback
        )
    }
    
    /**
     * Inflation goes through the shared module; the holder keeps a reference to that same module
     * for later binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = module.init(inflater, parent)
        return ModuleViewHolder(view, module)
    }
    
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        
        /**
         * Delegates straight to the shared module, passing this holder's own itemView so the
         * module can re-point its view fields at it.
         */
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: UsageHistoryUsageCallback?) {
            module.bindData(itemView, data, callback)
        }
        
        fun cleanUpUI(){
            module.cleanUp()
        }
    }
    
    /**
     * Holds references to the most recently bound cell's views and builds that cell's chart,
     * legend and menus.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var chartCompare: CombinedChart? = null
        private var layLegends: LinearLayout? = null
        private var inflatedView: View? = null
        private var layTimeInterval: View? = null
        private var icTimeIntervalDownArrow: View? = null
        private var txtSelectedTimeInterval: TextView? = null
        private var btnControls: View? = null
        private var segmentGroup: SegmentedGroup? = null
        private var layYearView: View? = null
        private var btnYearRight: View? = null
        private var btnYearLeft: View? = null
        private var tvSelectedYear: TextView? = null
        private val weatherIconBaseUrl = "https://images.example/weatherdata/images/"
        private var progressBar: ProgressBar? = null
        
        /**
         * Icon URLs from which each generated weather entry picks one at random.
         */
        private val weatherIcons = arrayListOf(
            weatherIconBaseUrl + "34.png",
            weatherIconBaseUrl + "35.png",
            weatherIconBaseUrl + "36.png",
            weatherIconBaseUrl + "37.png",
            weatherIconBaseUrl + "38.png",
            weatherIconBaseUrl + "39.png",
            weatherIconBaseUrl + "40.png",
            weatherIconBaseUrl + "30.png",
            weatherIconBaseUrl + "31.png"
        )
        
        /**
         * Tells the chart helper how to read TestBarData: the month is the group key, plus the
         * bar's colour and value. The casts throw for any other ISCMChartData, and a null month
         * throws on !!.
         */
        private val scmDataProvider = object : SCMChartDataProvider() {
            override fun getGroupName(o1: ISCMChartData): String {
                return (o1 as TestBarData).month!!
            }
            
            override fun getColor(scmChartData: ISCMChartData): Int {
                return (scmChartData as TestBarData).color
            }
            
            override fun getValue(scmChartData: ISCMChartData): Float {
                return scmChartData.value
            }
        }
        
        /**
         * Looks up every widget afresh from the given view. Because the module is shared, this
         * must run before each use so the fields point at the current cell rather than at an
         * earlier one.
         */
        private fun bindViews(view: View?) {
            inflatedView = view
            chartCompare = view?.findViewById(R.id.chartCompare)
            layLegends = view?.findViewById(R.id.layLegends)
            layTimeInterval = view?.findViewById(com.pelnelio.scm.R.id.layTimeInterval)
            txtSelectedTimeInterval = view?.findViewById(com.pelnelio.scm.R.id.txtSelectedTimeInterval)
            icTimeIntervalDownArrow = view?.findViewById(com.pelnelio.scm.R.id.icTimeIntervalDownArrow)
            btnControls = view?.findViewById(com.pelnelio.scm.R.id.btnControls)
            segmentGroup = view?.findViewById(R.id.segmentGroup)
            layYearView = view?.findViewById(com.pelnelio.scm.R.id.layYearView)
            btnYearRight = view?.findViewById(com.pelnelio.scm.R.id.btnYearRight)
            btnYearLeft = view?.findViewById(com.pelnelio.scm.R.id.btnYearLeft)
            tvSelectedYear = view?.findViewById(com.pelnelio.scm.R.id.tvSelectedYear)
            progressBar = view?.findViewById(R.id.progressBar)
        }
        
        /**
         * Inflates without attaching (false), leaving the RecyclerView to add the view itself.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.usage_history_usage_cell, parent, false)
        }
        
        override fun cleanUp() {
        
        }
        
        /** Splits the bars into groups by the provider's group name, keeping the order in which groups first appear. */
        private fun convertToGroup(
            provider: SCMChartDataProvider,
            bars: SCMBars,
            sortBars: Boolean = false
        ): SCMGroupBars {
            // Maps each group name to its bars, while groupNames records the order in which each
            // name first appears. Iterating the HashMap instead would lose that order.
            val barsByGroup = HashMap<String, SCMBars>(bars.barData.size)
            val groupNames = ArrayList<String>(bars.barData.size)
            val groupBars = SCMGroupBars.get(ArrayList(bars.barData.size))
            // The provider serves as the Comparator, and the sort reorders bars.barData in place.
            // It is off by default, so input order is kept.
            if (sortBars) {
                Collections.sort(bars.barData, provider)
            }
            for (data in bars.barData) {
                val groupName = provider.getGroupName(data)
                // On a first sighting, a fresh bar list is created and stored below. Later entries
                // with the same name append to it, so the three same-month entries from
                // getRandomBarsEntries end up in one group.
                var groupedBars = barsByGroup[groupName]
                if (groupedBars == null) {
                    groupedBars = SCMBars.get(ArrayList())
                }
                if (!groupNames.contains(groupName)) {
                    groupNames.add(groupName)
                }
                groupedBars.addChartData(data)
                groupedBars.barsName = groupName
                barsByGroup[groupName] = groupedBars
            }
            // Emits the groups in first-seen order. The !! cannot fail, since every recorded name
            // was also put in the map.
            for (groupName in groupNames) {
                groupBars.addBar(barsByGroup[groupName]!!)
            }
            return groupBars
        }
        
        fun bindData(
            itemView: View,
            data: ModuleData,
            callback: UsageHistoryUsageCallback?
        ) {
            bindViews(itemView)
            val localWeatherData = ArrayList<WeatherData>()
            // The range is inclusive, so 21 weather entries are built, i from 0 to 20. An
            // exception while building an entry skips only that entry.
            for (i in 0..20) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("Weatherdate", "04/$i/2020")
                    jsonObject.put("Icon_url", weatherIcons[Random().nextInt(weatherIcons.size - 1)])
                    jsonObject.put("High_fahrenheit", Random().nextInt(30))
                    localWeatherData.add(WeatherData.mapWithJson(jsonObject))
                } catch (e: Exception) {
                }
            }
            // The spinner stays visible until createChart hides it once the icon download reports
            // back.
            progressBar?.visibility = View.VISIBLE
            Utility.downloadWeatherIcons(localWeatherData, object : WeatherIconCallback {
                override fun onWeatherIconDownloaded(weatherData: List<ISCMWeatherData>) {
                    // The callback may fire after other cells were bound through the shared
                    // module. Rebinding to this captured itemView makes the chart draw into the
                    // right cell.
                    bindViews(itemView)
                    createChart(weatherData)
                }
            })
        }
        
        /**
         * The order matters here: listeners come first, then old legends are cleared so a repeated
         * bind does not duplicate them. The viewport gets a bottom offset of 100 for the axis
         * labels, and only then is the chart built.
         */
        private fun createChart(weatherData: List<ISCMWeatherData>) {
            setListenerOnWidgets()
            layLegends?.removeAllViews()
            chartCompare?.setViewPortOffsets(0f, 0f, 0f, 100f)
            progressBar?.visibility = View.GONE
            // A new set of 36 random entries on every call, so the bars change each time the cell
            // is bound.
            val stackedBars: SCMBars = SCMBars.get(getRandomBarsEntries())
            
            /*Stacked Single Graph*/
            val scmGroupBars = convertToGroup(scmDataProvider, stackedBars)
            val dataSets = BarData()
            // Builds the stacked bar datasets into dataSets. Weather data is attached to the
            // entries, which the formatter later reads back through SCMGraphData.
            StackChartHelper(
                scmGroupBars,
                scmDataProvider
            )
                .setValueFormatter(UsageValueFormatter(weatherData, scmGroupBars))
                .setHighlightEnabled(true)
                .setAxisDependency(YAxis.AxisDependency.RIGHT)
                .setWeatherData(weatherData)
                .setDrawValues(true)
                .setBarWidth(0.8f)
                .build(dataSets)
            
            val data = CombinedData()
            data.setData(dataSets)
            // The !! throws if the layout has no chartCompare view. The x-axis shows 6 groups at a
            // time, so the 12 monthly groups need scrolling.
            GraphHelper.get(chartCompare!!)
                .enableGridLines(false, false, true)
                .enableAxis(true, false, true)
                .setData(data)
                .setXAxisTextColor(ColorUtils.getColor(com.pelnelio.scm.R.color.md_grey_500))
                .setXAxisSecondaryTextColor(ColorUtils.getColor(com.pelnelio.scm.R.color.md_grey_900))
                .setXAxisValueFormatter(UsageValueFormatter(weatherData, scmGroupBars), true)
                .setVisibleXRange(6.0f, 6.0f)
                .setYAxisPaddingMultiplier(1.3F)
                .setYAxisLabelCount(4)
                .setHighlightFullBarEnabled(true).animateAxis(1500)
                .drawChart()
            
            val legendsTexts = arrayOf(
                "On-Peak ($0.27 per kWh)",
                "Off-Peak ($0.15 per kWh)",
                "Super Off-Peak ($0.02 per kWh)",
                "HUC ($0.27 kWh)",
                "Tier 2 ($0.15 kWh)",
                "Tier 3 ($0.12 kWh)"
            )
            val legendsColors = arrayOf(
                com.pelnelio.scm.R.color.on_peak,
                com.pelnelio.scm.R.color.off_peak,
                com.pelnelio.scm.R.color.super_off_peak,
                com.pelnelio.scm.R.color.huc_color,
                com.pelnelio.scm.R.color.tier_2_color,
                com.pelnelio.scm.R.color.tier_3_color
            )
            // Six legend rows, with i from 0 to 5. The modulo keeps both arrays in bounds even if
            // their lengths change.
            for (i in 0..6 - 1) {
                val legendText = legendsTexts[i % legendsTexts.size]
                val colorPosition = legendsColors[i % legendsColors.size]
                // Inflated with a null parent, so the row's root layout parameters are not applied
                // until layLegends adds it.
                val legendView =
                    LayoutInflater.from(inflatedView!!.context).inflate(com.pelnelio.scm.R.layout.cell_item_usage_history_legend, null)
                legendView.findViewById<TextView>(com.pelnelio.scm.R.id.tvLegendText).text = legendText
                legendView.findViewById<View>(com.pelnelio.scm.R.id.tvLegendColor)
                    .background = getRoundDrawable((ColorUtils.getColor(colorPosition)))
                layLegends?.addView(legendView)
            }
        }
        
        /** Sample data: three stacked entries per month, tier colours for the first half and peak colours after. */
        private fun getRandomBarsEntries(): ArrayList<ISCMChartData> {
            // Entry i goes to month i / 3 % 12, so every three consecutive entries share a month.
            // For example, i = 7 gives 7 / 3 = 2, the third month. Indices 0 to 35 cover months 0
            // to 11.
            val barEntries = ArrayList<ISCMChartData>(6 * 6)
            for (i in 0..6 * 6 - 1) {
                val data = TestBarData(Math.random() * 80, "", getMonth(i / 3 % 12))
                barEntries.add(data)
                // The first 18 entries (months 0 to 5) take the tier colours, and the rest (months
                // 6 to 11) take the peak colours. Within each month, i % 3 picks one colour per
                // stack segment.
                if (i < 6 * 3) {
                    when (i % 3) {
                        0 -> data.color = ColorUtils.getColor(com.pelnelio.scm.R.color.tier_3_color)
                        1 -> data.color = ColorUtils.getColor(com.pelnelio.scm.R.color.tier_2_color)
                        2 -> data.color = ColorUtils.getColor(com.pelnelio.scm.R.color.huc_color)
                    }
                } else {
                    when (i % 3) {
                        0 -> data.color = ColorUtils.getColor(com.pelnelio.scm.R.color.super_off_peak)
                        1 -> data.color = ColorUtils.getColor(com.pelnelio.scm.R.color.off_peak)
                        2 -> data.color = ColorUtils.getColor(com.pelnelio.scm.R.color.on_peak)
                    }
                }
            }
            return barEntries
        }
        
        /**
         * An oval filled with the given colour, used as the round swatch beside each legend label.
         */
        private fun getRoundDrawable(color: Int): Drawable {
            return DrawableBuilder()
                .solidColor(color)
                .oval()
                .build()
        }
        
        /**
         * Runs on every chart build and replaces any earlier listeners on these views, so handlers
         * never pile up.
         */
        private fun setListenerOnWidgets() {
            // The menu ids are the strings "0" to "3". Choosing an item only shows a snackbar with
            // its label on the clicked view.
            layTimeInterval?.setOnClickListener {
                val timeIntervals = arrayOf("Monthly", "Daily", "Hourly", "Seasonal")
                val menuItems = ArrayList<SCMMenuItem>()
                for (i in 0..4 - 1) {
                    val id = i.toString()
                    val label = timeIntervals[i % timeIntervals.size]
                    menuItems.add(SCMMenuItem(id, label))
                }
                val popup = SCMPopupMenu(it.context, it)
                popup.menuItems = menuItems
                popup.menuItemClickListener = object : SCMPopupMenu.OnSCMMenuItemClickListener {
                    override fun onSCMMenuItemClick(item: SCMMenuItem) {
                        SCMSnackBar.showSnackBar(it, "Menu Item Selected: ${item.label}")
                    }
                }
                popup.show(Gravity.CENTER)
            }
            
            // Same pattern as the interval menu, but the popup opens at its default position
            // instead of centred.
            btnControls?.setOnClickListener {
                val controlOptions = arrayOf("Units in kW", "Units in Dollar", "View Demand Line", "Show Weather Data")
                val menuItems = ArrayList<SCMMenuItem>()
                for (i in 0..4 - 1) {
                    val id = i.toString()
                    val label = controlOptions[i % controlOptions.size]
                    menuItems.add(SCMMenuItem(id, label))
                }
                val popup = SCMPopupMenu(it.context, it)
                popup.menuItems = menuItems
                popup.menuItemClickListener = object : SCMPopupMenu.OnSCMMenuItemClickListener {
                    override fun onSCMMenuItemClick(item: SCMMenuItem) {
                        SCMSnackBar.showSnackBar(it, "Menu Item Selected: ${item.label}")
                    }
                }
                popup.show()
            }
            
            // Segment changes are currently ignored.
            segmentGroup?.setOnCheckedChangeListener { radioGroup, i ->
            }
        }
        
        /**
         * Uses the short month names of the default locale, so labels follow the device language.
         * Index 0 is the first month, and callers pass values from 0 to 11.
         */
        private fun getMonth(i: Int): String {
            return DateFormatSymbols().shortMonths[i]
        }
        
        /**
         * Supplies the chart's text: month names for x-axis labels and the weather high
         * temperature for bar and stack labels.
         */
        private class UsageValueFormatter : SCMBaseValueFormatter {
            var weatherData: List<ISCMWeatherData>? = null
            var scmGroupBars: SCMGroupBars? = null
            
            constructor() : super() {}
            constructor(
                weatherData: List<ISCMWeatherData>?,
                scmGroupBars: SCMGroupBars
            ) : this() {
                this.weatherData = weatherData
                this.scmGroupBars = scmGroupBars
            }

            /**
             * Labels the x-axis with the month of the first bar in the group at index. An index
             * beyond the group count, or an empty group, throws.
             */
            override fun getXAxisLabel(index: Int, axis: XAxis?): String {
                return (scmGroupBars!!.barData[index].barData[0] as TestBarData).month!!
            }
            
            override fun getBarLabel(entry: BarEntry?): String {
                // Requires the entry's data to be an SCMGraphData whose weatherData is a
                // WeatherData. A null entry or any other type throws. The result is the high
                // temperature followed by the degree Fahrenheit sign.
                return ((entry?.data as SCMGraphData).weatherData as WeatherData).high_fahrenheit.toString() + "\u2109"
            }
            
            /**
             * Gives a stacked segment the same weather label as its whole bar and ignores the
             * segment value.
             */
            override fun getBarStackedLabel(value: Float, entry: BarEntry?): String {
                return ((entry?.data as SCMGraphData).weatherData as WeatherData).high_fahrenheit.toString() + "\u2109"
            }
            
            override fun getSecondaryFormattedValue(value: Int, axis: AxisBase): String {
                return super.getSecondaryFormattedValue(value, axis)
            }
        }
        
        /**
         * Serves as the marker that isForViewType checks. Its string is not read anywhere in this
         * delegate.
         */
        data class ModuleData(var data: String) : AdapterDelegateModuleItem
    }
}
