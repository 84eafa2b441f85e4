package com.pelnelio.scm.module.usage.model.chart_helpers

import b3.BarDataSet
import b3.BarEntry
import b3.ChartDataSets

import com.pelnelio.scm.module.usage.model.SCMBars
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider

/**
 * Provider colors per entry are used only when mColors is empty.
 */
class BarChartHelper(
    private val scmBars: SCMBars,
    private val scmChartDataProvider: SCMChartDataProvider
) : BaseBarChartHelper() {

    override fun build(barData: ChartDataSets): BarDataSet {
        // Each entry's x is its index in scmBars.barData and the source bar rides along as entry
        // data, so the fourth bar sits at x = 3f.
        val values = ArrayList<BarEntry>()
        (0 until scmBars.barData.size).forEach { i ->
            val y = scmChartDataProvider.getValue(scmBars.barData[i])
            values.add(BarEntry(i.toFloat(), y, scmBars.barData[i]))
        }
        val set = BarDataSet(values, "")
        if (mColors.isNotEmpty()) {
            set.K0(mColors)
        } else {
            // Drop the data set's default color before adding one color per entry
            if (scmBars.barData.isNotEmpty()) {
                set.A().clear()
            }
            (0 until scmBars.barData.size).forEach { i ->
                set.I0(scmChartDataProvider.getColor(scmBars.barData[i]))
            }
        }
        set.J0(mAxisDependency)
        set.M0(mDrawValues)
        if (mValueFormatter != null) {
            set.J(mValueFormatter!!)
        }
        set.d(true)
        setHighlight(set)

        barData.a(set)
        barData.C(mBarWidth)
        barData.D(mCornerRadius)

        return set
    }
}
