package com.pelnelio.scm.module.usage.model.chart_helpers

import android.graphics.drawable.BitmapDrawable
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMGroupBars

/**
 * Grouped bars: one data set per SCMBars of the group list (a series), whose i-th value sits in group i beside the
 * i-th values of the other series. Every entry of group i carries one SCMGraphData whose groupData holds all values
 * of that group, for the marker.
 */
class GroupChartHelper(
    private val groupBars: SCMGroupBars,
    private val scmChartDataProvider: SCMChartDataProvider
) : BaseBarChartHelper() {

    private var groupSpace = 0.3f
    private var barSpace = 0.1f
    private var barsWidth = 0.6f

    /**
     * The three parts of one x unit: the space between groups (left), the space beside the bars (right, shared by the
     * bars of a group) and the width the bars share (space).
     */
    override fun setGroupSpace(left: Float, right: Float, space: Float): BaseBarChartHelper {
        groupSpace = left
        barSpace = right
        barsWidth = space
        return this
    }

    override fun build(barData: BarData): BarDataSet {
        val series = groupBars.barData
        val groupCount = series.maxOfOrNull { it.barData.size } ?: 0
        val graphData = (0 until groupCount).map { i ->
            SCMGraphData().apply {
                series.forEach { bars -> if (i < bars.barData.size) addGroupData(bars.barData[i]) }
                weatherData = if (scmWeatherData.isEmpty()) null else scmWeatherData[i % scmWeatherData.size]
            }
        }
        var lastSet: BarDataSet? = null
        series.forEach { bars ->
            val entries = ArrayList<BarEntry>()
            bars.barData.forEachIndexed { i, item ->
                val icon = if (bars.drawIcons && scmWeatherData.isNotEmpty())
                    scmWeatherData[i % scmWeatherData.size]?.bitmap?.let {
                        BitmapDrawable(GlobalAccess.globalAppContext.resources, it)
                    } else null
                entries.add(BarEntry(i.toFloat(), scmChartDataProvider.getValue(item), icon, graphData[i]))
            }
            val set = BarDataSet(entries, bars.barsName)
            if (mColors.isNotEmpty()) {
                set.setColors(mColors)
            } else {
                set.colors.clear()
                bars.barData.forEach { set.addColor(scmChartDataProvider.getColor(it)) }
            }
            set.setAxisDependency(mAxisDependency)
            set.setDrawValues(mDrawValues && bars.drawValues)
            set.setDrawIcons(bars.drawIcons)
            mValueFormatter?.let { set.setValueFormatter(it) }
            set.setHighlightEnabled(true)
            setHighlight(set)
            barData.addDataSet(set)
            lastSet = set
        }
        val barCount = series.size.coerceAtLeast(1)
        barData.setBarWidth(barsWidth / barCount)
        barData.setCornerRadius(mCornerRadius)
        // groups are one x unit wide and centred on their index, so the x labels stay on the group index
        if (series.size > 1) barData.groupBars(-0.5f, groupSpace, barSpace / barCount)
        return lastSet ?: BarDataSet(ArrayList(), "").also { barData.addDataSet(it) }
    }
}
