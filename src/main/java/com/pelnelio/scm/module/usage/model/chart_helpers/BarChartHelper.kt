/*
 * Turns the bars held by SCMBars into one bar data set. Each bar becomes an entry at its index,
 * and the data provider supplies its height and color. The settings collected through the base
 * class setters then style the set before it is added to the caller's BarData.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers

import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BarData

import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider

class BarChartHelper(
    private val scmBars: SCMBars,
    private val scmChartDataProvider: SCMChartDataProvider
) : BaseBarChartHelper() {

    /**
     * Entries use the bar's position as x, so three bars sit at 0, 1 and 2, and each entry keeps
     * its source item as data.
     */
    override fun build(barData: BarData): BarDataSet {
        val values = ArrayList<BarEntry>()
        (0 until scmBars.barData.size).forEach { i ->
            val y = scmChartDataProvider.getValue(scmBars.barData[i])
            values.add(BarEntry(i.toFloat(), y, scmBars.barData[i]))
        }
        val set = BarDataSet(values, "")
        // Colors set on the helper take precedence over the provider's per-bar colors.
        if (mColors.isNotEmpty()) {
            set.setColors(mColors)
        } else {
            // Drop the data set's default color before adding one color per entry
            if (scmBars.barData.isNotEmpty()) {
                set.colors.clear()
            }
            (0 until scmBars.barData.size).forEach { i ->
                set.addColor(scmChartDataProvider.getColor(scmBars.barData[i]))
            }
        }
        set.setAxisDependency(mAxisDependency)
        set.setDrawValues(mDrawValues)
        if (mValueFormatter != null) {
            set.setValueFormatter(mValueFormatter!!)
        }
        set.setHighlightEnabled(true)
        setHighlight(set)

        barData.addDataSet(set)
        // Width and corner radius are set on the whole BarData, so they apply to every set it
        // holds, not just this one.
        barData.setBarWidth(mBarWidth)
        barData.setCornerRadius(mCornerRadius)

        return set
    }
}
