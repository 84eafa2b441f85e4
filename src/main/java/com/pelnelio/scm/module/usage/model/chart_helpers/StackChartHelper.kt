/*
 * Turns grouped usage bars into one stacked MPAndroidChart bar data set. Each group becomes a
 * BarEntry at an x equal to its index. Its stack segments take their values and colors from
 * SCMChartDataProvider, and its icon is a weather bitmap chosen by that index. build sets up the
 * data set from the base-class settings and adds it to the given BarData. modifyData then rewrites
 * the data of every entry in that BarData into a per-index SCMGraphData that merges the chart
 * items with the weather.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.usage.model.ISCMChartData
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class StackChartHelper(
    private val groupBars: SCMGroupBars,
    private val scmChartDataProvider: SCMChartDataProvider
) : BaseBarChartHelper() {

    /**
     * Picks weather for bar index x by wrapping around the list, so with 7 weather items index 9
     * reads item 2; an empty list gives null instead of a modulo by zero.
     */
    private fun getWeatherData(x: Int): ISCMWeatherData? {
        return if (scmWeatherData.isEmpty()) null else scmWeatherData[x % scmWeatherData.size]
    }

    /**
     * Gives an icon only when the bar asks for icons, x is not negative and weather exists; the
     * index wraps like getWeatherData, so bar 8 with 7 items shows item 1's bitmap.
     */
    private fun getWeatherIcon(data: SCMBars?, x: Int): Bitmap? {
        return if (data != null && x >= 0 && data.drawIcons && scmWeatherData.isNotEmpty()) {
            scmWeatherData[x % scmWeatherData.size]?.bitmap
        } else null
    }

    /**
     * For each entry index, merges the chart items of every data set into one SCMGraphData along
     * with that index's weather; a second pass then points every entry at that index to the same
     * merged object.
     */
    private fun modifyData(dataSetList: List<IBarDataSet>) {
        val hashMap = hashMapOf<Int, SCMGraphData>()
        dataSetList.forEach { dataset ->
            (0 until dataset.entryCount).forEach { i ->
                var data = hashMap[i]
                if (data == null) {
                    data = SCMGraphData()
                }
                // Requires each entry's data to still be the ISCMChartData list set in build; any
                // other type makes this cast throw.
                val getDataList = (dataset.getEntryForIndex(i) as BarEntry).data as ArrayList<ISCMChartData>
                getDataList.forEach { item ->
                    data.addStackData(item)
                }
                hashMap[i] = data

                val getWeatherData = getWeatherData(i)
                data.weatherData = getWeatherData
            }
        }


        dataSetList.forEach { dataSet ->
            (0 until dataSet.entryCount).forEach {
                (dataSet.getEntryForIndex(it) as BarEntry).data = hashMap[it]
            }
        }

    }


    override fun build(barData: BarData): BarDataSet {

        val barEntries = ArrayList<BarEntry>()
        // Holds one color per stack segment, flattened across all groups in value order, so groups
        // of 3 and 2 segments yield 5 colors matching the 5 segments.
        val intColors = ArrayList<Int>()

        (0 until groupBars.barData.size).forEach {
            val i = groupBars.barData[it]
            // Each bar group is mapped by its index to a [BarEntry].
            val floatList = FloatArray(size = i.barData.size)
            (0 until i.barData.size).forEach{ index ->
                val `object` = i.barData[index] as ISCMChartData
                floatList[index] = scmChartDataProvider.getValue(`object`)
                intColors.add(scmChartDataProvider.getColor(`object`))
            }

            val draw =
                getWeatherIcon(groupBars.barData[it], it)?.let { it1 ->
                    BitmapDrawable(
                        GlobalAccess.globalAppContext.resources,
                        it1
                    )
                }
            // The group's raw item list becomes the entry data here, and modifyData replaces it
            // after the set is added.
            barEntries.add(
                BarEntry(
                    it.toFloat(),
                    floatList,
                    draw,
                    groupBars.barData[it].barData
                )
            )
        }

        // The chart uses the [BarDataSet] as it's data. So, we need to convert our list into BarDataSet.
        val barDataSet = BarDataSet(barEntries, "")
        // A non-empty color list from the base settings replaces the per-segment colors entirely.
        if (mColors.isNotEmpty()) {
            barDataSet.colors = mColors
        } else {
            barDataSet.colors = intColors
        }
        barDataSet.axisDependency = mAxisDependency
        barDataSet.setDrawValues(mDrawValues)
        // formatter for the displayed values
        if (mValueFormatter != null)
            barDataSet.valueFormatter = mValueFormatter
        barDataSet.isHighlightEnabled = true
        setHighlight(barDataSet)
        barDataSet.setDrawValues(mDrawValues)

        barData.barWidth = mBarWidth
        barData.addDataSet(barDataSet)
        val dataSets = barData.dataSets
        // Covers every data set already in barData, not only the new one, and must follow
        // addDataSet so the new entries are included.
        modifyData(dataSets)
        barData.setCornerRadius(mCornerRadius)
        return barDataSet
    }
}
