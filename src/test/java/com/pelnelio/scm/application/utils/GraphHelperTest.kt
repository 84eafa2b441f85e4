/*
 * Draws a four-month usage chart through GraphHelper's builder and reads the results back from the
 * CombinedChart itself. The data set carries one bar per month, with the month name as each
 * entry's data and one colour per bar. The test expects the axes to be sized from the data and the
 * labels to come from the formatter. A second test shows that drawChart with no data leaves the
 * chart without data.
 */
package com.pelnelio.scm.application.utils

import android.graphics.Color
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.ValueFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A usage chart drawn through GraphHelper: the chart hands back the bars, colours, axes and labels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GraphHelperTest {
    /**
     * Index i of these three lists describes month i; the bar at x = i uses all three.
     */
    private val months = listOf("Jan", "Feb", "Mar", "Apr")
    /**
     * The negative last value gives the left axis a minimum below zero.
     */
    private val usage = listOf(120f, 80f, 150f, -10f)
    private val colors = listOf(Color.BLUE, Color.GREEN, Color.BLUE, Color.RED)

    private fun usageData(): CombinedData {
        // An empty label, and each entry's data set to its month name.
        val set = BarDataSet(usage.mapIndexed { i, kwh -> BarEntry(i.toFloat(), kwh, months[i]) }, "")
        set.colors = colors
        val bars = BarData()
        bars.addDataSet(set)
        return CombinedData().apply { setData(bars) }
    }

    @Test
    fun drawsUsageBarsWithAxesFromTheData() {
        val chart = CombinedChart(RuntimeEnvironment.getApplication())
        // Axis labels are looked up by x index, so x must stay 0 to 3 or months[value.toInt()]
        // goes out of range.
        val formatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase): String = months[value.toInt()]
            override fun getSecondaryFormattedValue(index: Int, axis: AxisBase): String = "${usage[index].toInt()} kWh"
        }
        // The `true` passed with the formatter is the flag under test for the secondary labels
        // that getSecondaryFormattedLabel reads.
        GraphHelper.get(chart).setData(usageData()).setXAxisValueFormatter(formatter, true).drawChart()

        val set = chart.data.barData.dataSets[0]
        assertEquals(4, set.entryCount)
        assertEquals(150f, set.getEntryForIndex(2).y)
        assertEquals("Apr", set.getEntryForIndex(3).data)
        assertEquals(colors, set.colors)
        // y from the data times the padding 1.2 (the minimum capped at 0), x widened by half a unit
        assertEquals(-12f, chart.axisLeft.axisMinimum, 1e-4f)
        // 150, the highest bar, times 1.2 gives 180; likewise -10 times 1.2 gives the -12 above.
        // On the x axis the entries 0 to 3, widened by half a unit on each side, give -0.5 and
        // 3.5.
        assertEquals(180f, chart.axisLeft.axisMaximum, 1e-4f)
        assertEquals(0f, chart.axisRight.axisMaximum, 1e-4f)
        assertEquals(-0.5f, chart.xAxis.axisMinimum, 1e-4f)
        assertEquals(3.5f, chart.xAxis.axisMaximum, 1e-4f)
        assertEquals(months, chart.xAxis.formattedLabels)
        // Index 2 is March: 150f.toInt() gives "150 kWh".
        assertEquals("150 kWh", chart.xAxis.getSecondaryFormattedLabel(2))
    }

    @Test
    fun drawChartWithoutDataLeavesTheChartEmpty() {
        val chart = CombinedChart(RuntimeEnvironment.getApplication())
        // No setData call, so drawChart has nothing to draw.
        GraphHelper.get(chart).setNoDataText("No usage").drawChart()
        assertNull(chart.data)
        // The chart's own no-data text is expected here after drawChart, not the "No usage" passed
        // in.
        assertEquals("No chart data available.", chart.noDataText)
    }
}
