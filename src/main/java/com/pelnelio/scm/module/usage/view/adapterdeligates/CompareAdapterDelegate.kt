/*
 * Shows a comparison row in a RecyclerView: a grouped bar chart with weather icons, a legend and a
 * units menu, all drawn from locally generated sample data. The delegate accepts only ModuleData
 * items and hands every holder the same lazily created MyAdapterDelegateModule. That module keeps
 * the views of whichever row it last bound in its fields. Binding sets the title, builds weather
 * entries and shows the progress bar. Once the icons download, the callback rebinds the views,
 * then groups the bar entries and draws the chart and legends. CompareValueFormatter and the
 * marker provider turn bar data into axis labels, bar labels and popup text.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.pelnelio.scm.application.callback.WeatherIconCallback
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.GraphHelper
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider
import com.pelnelio.scm.module.usage.model.TestBarData
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scm.module.usage.model.chart_helpers.GroupChartHelper
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMMarkerView
import com.sus.scm_iid.R

import java.text.DateFormatSymbols
import java.util.Collections
import java.util.HashMap
import java.util.Random

import org.json.JSONObject

/**
 * The optional callback is passed to every bind but is only handed through to the module.
 */
class CompareAdapterDelegate(private var callback: CompareCallback?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module instance serves every holder this delegate creates, so its view fields are
     * overwritten on each bind.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * Every holder from onCreateViewHolder is a ModuleViewHolder, which makes the cast hold;
     * cleanUp in the module does nothing.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as CompareAdapterDelegate.ModuleViewHolder).cleanUpUI()
    }

    /**
     * Claims only rows whose item is a ModuleData; other item types fall through to other
     * delegates.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are ignored, so partial rebinds redraw the whole row.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Inflates compare_cell without attaching it, leaving attachment to the RecyclerView.
        val view = module.init(layoutInflater, parent)
        return ModuleViewHolder(view, module)
    }

    /**
     * Forwards binding and cleanup to the shared module, passing its own itemView so the module
     * rebinds to this row.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: CompareCallback?) {
            module.bindData(itemView, data, callback)

        }
        fun cleanUpUI(){
            module.cleanUp()
        }
    }

    /**
     * ModuleData carries only the title text; everything else in the chart comes from sample data
     * built here.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        data class ModuleData(var data: String) : AdapterDelegateModuleItem {}

        /**
         * These view references point into the row bound most recently and are reset by bindViews,
         * not owned by any one row.
         */
        private var chartCompare: CombinedChart? = null
        private var inflatedView: View? = null
        private var layLegends: LinearLayout? = null
        private var btnControls: View? = null
        private var txtCompareTitle: TextView? = null
        private var progressBar: ProgressBar? = null

        private val weatherBaseUrl = "https://images.example/weatherdata/images/"
        /**
         * Candidate icon addresses; the sample loop picks one at random for each weather entry.
         */
        private val weatherIcons = arrayListOf(
            "$weatherBaseUrl${"34.png"}",
            "$weatherBaseUrl${"35.png"}",
            "$weatherBaseUrl${"36.png"}",
            "$weatherBaseUrl${"37.png"}",
            "$weatherBaseUrl${"38.png"}",
            "$weatherBaseUrl${"39.png"}",
            "$weatherBaseUrl${"40.png"}",
            "$weatherBaseUrl${"30.png"}",
            "$weatherBaseUrl${"31.png"}"
        )



        /**
         * Looks up every view from the given row; a missing id leaves that field null, and the
         * later chartCompare!! would then throw.
         */
        private fun bindViews(v: View?) {
            inflatedView = v
            chartCompare = inflatedView?.findViewById(R.id.chartCompare)
            layLegends = inflatedView?.findViewById(R.id.layLegends)
            btnControls = inflatedView?.findViewById(R.id.btnControls)
            txtCompareTitle = inflatedView?.findViewById(R.id.txtCompareTitle)
            progressBar = inflatedView?.findViewById(R.id.progressBar)
        }

        override fun cleanUp() {

        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.compare_cell, parent, false)
        }

        /**
         * Runs in two stages: the text and progress bar are set now, and the chart is drawn later
         * from the download callback.
         */
        fun bindData(itemView: View, data: ModuleData, callback: CompareCallback?) {
            bindViews(itemView)
            txtCompareTitle?.text = data.data

            // Sample weather entries for the chart
            val list = ArrayList<ISCMWeatherData>()
            // Builds 21 entries, one per value of i from 0 to 20, each with a random high between
            // 0 and 29; an entry whose JSON or mapping throws is dropped without notice.
            for (i in 0..20) {
                try {
                    val json = JSONObject()
                    json.put("Weatherdate", "04/$i/${2020}")
                    json.put("Icon_url", weatherIcons[Random().nextInt(weatherIcons.size - 1)])
                    json.put("High_fahrenheit", Random().nextInt(30))
                    list.add(WeatherData.mapWithJson(json))
                } catch (ignore: java.lang.Exception) {

                }
            }
            // The bar stays visible until createChart hides it after the icons arrive.
            progressBar?.visibility = ProgressBar.VISIBLE
            Utility.downloadWeatherIcons(
                list,
                object : WeatherIconCallback {
                    // The shared module may have been bound to another row before the download
                    // finished, so the views are looked up again from this row before drawing.
                    override fun onWeatherIconDownloaded(weatherData: List<ISCMWeatherData>) {
                        bindViews(itemView)
                        createChart(weatherData)
                    }
                }
            )

        }

        /**
         * Registers the menu listener, hides progress and clears old legends first, so a rebind
         * does not stack duplicate legend rows.
         */
        private fun createChart(list: List<ISCMWeatherData>) {

            setListenerOnWidgets()
            progressBar?.visibility = ProgressBar.GONE
            layLegends?.removeAllViews()
            // The 24 sample entries split into two groups by name; "Generated" comes first, so it
            // becomes barData[0] and "Consumed" becomes barData[1].
            val scmGroupBars = convertToGroup(
                scmDataProvider,
                SCMBars.get(
                    getRandomBarsEntries()
                )
            )

            // Only the first group draws icons and values, so weather icons and labels appear once
            // per x position and not on both bars.
            scmGroupBars.barData[0].drawIcons = true
            scmGroupBars.barData[1].drawIcons = false


            scmGroupBars.barData[0].drawValues = true
            scmGroupBars.barData[1].drawValues = false

            // The helper fills this empty BarData with the grouped bars, the weather data and the
            // formatter.
            val generated = BarData()
            GroupChartHelper(
                scmGroupBars,
                scmDataProvider
            ).setValueFormatter(CompareValueFormatter(list, scmGroupBars))
                .setHighlightEnabled(true).setDrawValues(true)
                .setWeatherData(list)
                .setAxisDependency(YAxis.AxisDependency.RIGHT)
                .setGroupSpace(0.3f, 0.1f, 0.6f).build(generated)
            val combinedData = CombinedData()
            combinedData.setData(generated)
            // Needs chartCompare and its context to be present; the x axis shows six units at a
            // time and animates over 1500 ms.
            GraphHelper.get(chartCompare!!)
                .enableGridLines(false, false, true)
                .enableAxis(true, false, true)
                .setData(combinedData)
                .setXAxisTextColor(ColorUtils.getTertiaryTextColor(chartCompare!!.context))
                .setLeftAxisTextColor(ColorUtils.getSecondaryTextColor(chartCompare!!.context))
                .setRightAxisTextColor(ColorUtils.getSecondaryTextColor(chartCompare!!.context))
                .setXAxisValueFormatter(CompareValueFormatter(list, scmGroupBars))
                .setRightAxisValueFormatter(CompareValueFormatter(list, scmGroupBars))
                .setYAxisPaddingMultiplier(1.2F)
                .setVisibleXRange(
                    6f, 6f
                )
                .setMarkerView(
                    SCMMarkerView(
                        inflatedView?.context, R.layout.layout_markerview,
                        chartCompare, scmMarkerProvider
                    )

                )
                .setYAxisLabelCount(4)
                .animateAxis(1500)
                .drawChart()

            val highlight = Highlight(1f, 200f, 0)

            // The legend has two fixed rows. Index 0 pairs "Current year usage" with huc_color and
            // index 1 pairs "Previous year usage" with tier_3_color.
            val states = arrayOf("Current year usage", "Previous year usage")
            val colors = arrayOf(R.color.huc_color, R.color.tier_3_color)
            for (i in 0 until 2) {
                val color = colors[i % 2]
                val label = states[i % 2]
                // The row context must be an Activity, or this cast throws.
                val container =
                    (inflatedView?.context as Activity).layoutInflater.inflate(R.layout.cell_item_usage_history_legend,
                        null
                    )
                container.findViewById<TextView>(R.id.tvLegendText).text = label
                container.findViewById<View>(R.id.tvLegendColor).background =
                    getRoundDrawable(ColorUtils.getColor(color))

                layLegends?.addView(container)
            }
        }


        /**
         * Makes 24 entries with values in [0, 80). Entries 0 to 11 are "Generated" and entries 12
         * to 23 are "Consumed", and each half cycles through the twelve months; for example i = 13
         * gives getMonth(1), the second short month name.
         */
        private fun getRandomBarsEntries(): ArrayList<ISCMChartData> {
            val list = ArrayList<ISCMChartData>(36)
            for (i in 0..23) {
                val entry =
                    TestBarData(
                        Math.random() * 80, "", getMonth(i % 12)
                    )

                list.add(entry)
                // Name and color are set after the entry is added; the list holds the same object,
                // so the change still applies.
                if (i < 12) {
                    entry.name ="Generated"
                    entry.color = ColorUtils.getColor(R.color.tier_3_color)
                } else {
                    entry.name ="Consumed"
                    entry.color = ColorUtils.getColor(R.color.huc_color)
                }
            }

            return list
        }


        /**
         * Groups bars by the provider's group name and keeps the order in which each name first
         * appears. Without sorting, the 24 sample entries give [Generated(12), Consumed(12)].
         */
        private fun convertToGroup(
            provider: SCMChartDataProvider,
            bars: SCMBars, sortRequired: Boolean = false
        ): SCMGroupBars {
            val hashMap = HashMap<String, SCMBars>(bars.barData.size)
            val list = ArrayList<String>(bars.barData.size)
            val groupedBars = SCMGroupBars.get( ArrayList(bars.barData.size))
            // With sortRequired, the provider serves as the comparator and the caller's bar list
            // is sorted in place.
            if (sortRequired) {
                Collections.sort(bars.barData, provider)
            }
            for (scmChartData in bars.barData) {
                val groupName = provider.getGroupName(scmChartData)
                var bars1 =
                    hashMap[groupName]
                // A name seen for the first time gets a new SCMBars; later entries with that name
                // are added to the same one.
                if (bars1 == null) {
                    bars1 = SCMBars.get( ArrayList())
                }

                if (!list.contains(groupName)) {
                    list.add(groupName)
                }
                bars1.addChartData(scmChartData)
                bars1.barsName = groupName
                hashMap[groupName] = bars1
            }

            // Each name in the list was also stored in the map during the first loop, which makes
            // the !! hold.
            for (name in list) {
                val bars1 = hashMap[name]
                groupedBars.addBar(bars1!!)
            }

            return groupedBars
        }


        /**
         * Assumes every entry is a TestBarData with a non-null name; getRandomBarsEntries sets the
         * name on each entry it makes.
         */
        private val scmDataProvider = object : SCMChartDataProvider() {
            override fun getColor(scmChartData: ISCMChartData): Int {
                return (scmChartData as TestBarData).color
            }

            override fun getGroupName(o1: ISCMChartData): String {
                return (o1 as TestBarData).name!!
            }

            override fun getValue(scmChartData: ISCMChartData): Float {
                return scmChartData.getValue()
            }

        }

        /**
         * A filled oval in the given color, used as the legend swatch.
         */
        private fun getRoundDrawable(color: Int): Drawable {
            return DrawableBuilder()
                .solidColor(color)
                .oval()
                .build()
        }


        /**
         * Month must be in 0..11; the names follow the default locale.
         */
        private fun getMonth(month: Int): String {
            return DateFormatSymbols().shortMonths[month]
        }

        /**
         * The listener is set again on each chart build and replaces the previous one on the same
         * view.
         */
        private fun setListenerOnWidgets() {

            btnControls?.setOnClickListener { view ->
                val options = arrayOf("Units in kW", "Units in Dollar")
                val menus: ArrayList<SCMMenuItem> = ArrayList()
                // Item ids are the indices "0" and "1"; the modulo never wraps because i stays
                // below the size.
                for (i in options.indices) {
                    menus.add(
                        SCMMenuItem(
                            i.toString(), options[i % options.size]
                        )
                    )
                }
                SCMPopupMenu(view.context, view).run {
                    menuItems = menus
                    menuItemClickListener =
                        object : SCMPopupMenu.OnSCMMenuItemClickListener {
                            // A selection only shows a snackbar with the item label; the chart
                            // units stay the same.
                            override fun onSCMMenuItemClick(item: SCMMenuItem) {
                                SCMSnackBar.showSnackBar(
                                    view,
                                    "Menu Item Selected: " + item.label
                                )
                            }
                        }
                    show()
                }
            }
        }


        /**
         * Builds the popup text from the highlighted group, matching entry names without regard to
         * case and formatting values to two decimals.
         */
        private val scmMarkerProvider: SCMMarkerDataProvider =
            object : SCMMarkerDataProvider() {
                override fun setView(
                    scmGraphData: SCMGraphData,
                    e: Entry,
                    highlight: Highlight,
                    view: MarkerView
                ) {
                    // With no group data the marker text is left as it was.
                    if (scmGraphData.groupData != null) {
                        var generated = ""
                        var consumed = ""

                        scmGraphData.groupData!!.
                        forEach {item ->
                            if(item is TestBarData){
                                // If a group lacks one name, that value stays an empty string in
                                // the text.
                                if(item.name.equals("Generated", true)){
                                    generated = Utility.convertToDecimalFormat(item.value.toString(), 2)
                                }else if(item.name.equals("Consumed", true)){
                                    consumed = Utility.convertToDecimalFormat(item.value.toString(), 2)
                                }
                            }
                        }

                        var text = "Generated: $generated\nConsumed: $consumed"
                        // The temperature line is added only when the point has weather data,
                        // which must be a WeatherData for the cast to succeed.
                        if (scmGraphData.weatherData != null) {
                            text += " \nTemperature:  ${(scmGraphData.weatherData as WeatherData).high_fahrenheit}${"\u2109" }"
                        }
                        view.findViewById<TextView>(R.id.tvContent).setText(
                            text
                        )
                    }


                }

            }

    }

    /**
     * The no-argument constructor leaves both fields null; getXAxisLabel then throws, so callers
     * use the two-argument form.
     */
    private class CompareValueFormatter() : SCMBaseValueFormatter() {
        var weatherData: List<ISCMWeatherData>? = null
        var scmGroupBars: SCMGroupBars? = null

        constructor(
            weatherData: List<ISCMWeatherData>?,
            scmGroupBars: SCMGroupBars
        ) : this() {
            this.weatherData = weatherData
            this.scmGroupBars = scmGroupBars
        }


        /**
         * Each bar with a label must carry SCMGraphData whose weatherData is a WeatherData; the
         * label is that day's high plus the same symbol used in the marker.
         */
        override fun getBarLabel(barEntry: BarEntry?): String {
            val scmGraphData = barEntry?.data as SCMGraphData
            return "${(scmGraphData.weatherData as WeatherData).high_fahrenheit}${"\u2109"}"

        }

         /**
          * Labels come from the first group at the given position, so position must be below that
          * group's size, which is 12 for the sample data. For example, position 0 gives the first
          * Generated entry's month.
          */
         override fun getXAxisLabel(
                position: Int,
                axis: XAxis?
        ): String {
            val scmBars = scmGroupBars!!.barData[0]
            val entry = scmBars.barData[position] as TestBarData
            return entry.month!!
        }

    }

    /**
     * The one method is passed into bindData but is not called anywhere in the code shown.
     */
    interface CompareCallback {
        fun viewUsage()
    }
}
