/*
 * Wraps one CombinedChart in a fluent helper that sets axes, grid lines, legend, animation,
 * viewport and x-axis labels, with every setter returning the same helper so calls can be chained.
 * Instances come only from the companion get operator. Most setters act on the chart passed as an
 * argument, while the grid, axis visibility and list formatter methods use the held chart. The two
 * getYAxis methods return padded bounds that callers can pass to the min/max setters.
 */
package com.pelnelio.scm.application.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import android.graphics.Typeface
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.charts.CombinedChart
import kotlin.math.roundToInt
import com.github.mikephil.charting.animation.Easing

class GraphUtils private constructor(private val mChart: CombinedChart) {

    val CENTER_X_AXIS_POSITION = 2
    var LEFT_X_AXIS_POSITION = 0
        private set
    val RIGHT_X_AXIS_POSITION = 1

    /**
     * Runs the y animation linearly and the x animation with quad ease in-out over the same
     * duration, so both reveal together.
     */
    fun animateYAxis(mChart: CombinedChart, AnimTime: Int): GraphUtils {
        mChart.animateY(AnimTime)
        mChart.animateX(AnimTime, Easing.EaseInOutQuad)
        return this
    }

    fun axisMinMax(axisMinMax: XAxis, leftAxisMinValue: Float, rightAxisMaxValue: Float): GraphUtils {
        axisMinMax.setAxisMinimum(leftAxisMinValue)
        axisMinMax.setAxisMaximum(rightAxisMaxValue)
        return this
    }

    /**
     * Centered labels sit between grid lines, and a granularity of 1 keeps label steps at least
     * one whole x unit, matching one label per bar group.
     */
    fun centerXLabelForStackChart(mChart: CombinedChart): GraphUtils {
        val xAxis = mChart.xAxis
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.setCenterAxisLabels(true)
        xAxis.setGranularity(1f)
        return this
    }

    fun enableDisableGridLines(xAxis: Boolean, leftAxis: Boolean, rightAxis: Boolean): GraphUtils {
        mChart.xAxis.setDrawGridLines(xAxis)
        mChart.axisLeft.setDrawGridLines(leftAxis)
        mChart.axisRight.setDrawGridLines(rightAxis)
        return this

    }

    fun getYAxisMaxValue(combineData: CombinedData): Float {
        // A zero yMax gives 1 so the axis never has an empty range. Otherwise 25% headroom is
        // added: 80 becomes 100.
        return if (Math.abs(combineData.yMax).toDouble() == 0.0) 1f else combineData.yMax * 1.25f
    }

    fun getYAxisMinValue(combineData: CombinedData): Float {
        // Positive yMin pins the axis to 0. Otherwise it is scaled by 1.25: -40 becomes -50, and 0
        // stays 0.
        return if (combineData.yMin > 0) 0f else combineData.yMin * 1.25f
    }

    fun hideShowAxis(xAxis: Boolean, leftAxis: Boolean, rightAxis: Boolean): GraphUtils {
        mChart.xAxis.setEnabled(xAxis)
        mChart.axisLeft.setEnabled(leftAxis)
        mChart.axisRight.setEnabled(rightAxis)
        return this

    }

    fun leftRightAxixMinMax(leftRightAxis: YAxis, leftAxisMinValue: Float, rightAxisMaxValue: Float): GraphUtils {

        leftRightAxis.setAxisMinimum(leftAxisMinValue)
        leftRightAxis.setAxisMaximum(rightAxisMaxValue)
        return this

    }

    /**
     * Each label is a() of the list element at the rounded index: 2.4 picks element 2 and 2.5
     * picks element 3. An index outside the list throws, the stack trace is printed and the label
     * is blank.
     */
    fun setXAxisValueFormatter(usageGraphDataSetList: ArrayList<k3.a_2>, isHourlyOrDailyChart: Boolean, currentFormat: String, requiredFormat: String): GraphUtils {
        mChart.xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {

                try {
                    return usageGraphDataSetList[value.roundToInt()].a()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }
        })

        return this
    }

    /**
     * The x value is ignored, so every label on the axis is the same a() of the one given item; a
     * failure prints the trace and leaves the label blank.
     */
    fun setXAxisValueFormatter(mChart: CombinedChart, groupChart: k3.a_2): GraphUtils {
        mChart.xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {

                try {
                    return groupChart.a()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }
        })

        return this
    }

    fun enableDisableLegends(mChart: CombinedChart, flag: Boolean): GraphUtils {
        mChart.legend.setEnabled(flag)
        return this
    }

    fun getMChart(): CombinedChart {
        return mChart
    }

    /**
     * Scrolls over 500 ms so xValue becomes the left edge of the view, with the y target taken
     * from the bar data's maximum on the right axis.
     */
    fun moveViewToPosition(mChart: CombinedChart, xValue: Float): GraphUtils {
        mChart.moveViewToAnimated(xValue, mChart.barData.yMax, YAxis.AxisDependency.RIGHT, 500)
        return this
    }

    fun setLeftAxisLabelCount(mChart: CombinedChart, minValue: Float, maxValue: Float): GraphUtils {
        // The count is the floored span: min -2.5 and max 5 give floor(7.5) = 7 labels, and true
        // forces exactly that many, evenly spaced; the library clamps counts to between 2 and 25.
        mChart.axisLeft.setLabelCount(Math.floor((maxValue - minValue).toDouble()).toInt(), true)
        return this

    }

    fun setLeftAxisTextColor(mChart: CombinedChart, color: Int): GraphUtils {
        mChart.axisLeft.setTextColor(color)
        return this
    }

    fun setVisibilityRange(mChart: CombinedChart, minValue: Float, maxValue: Float): GraphUtils {
        // Zooming in stops at a visible x span of minValue units and zooming out stops at maxValue
        // units.
        mChart.setVisibleXRange(minValue, maxValue)
        return this
    }

    fun setXAxisTextColor(mChart: CombinedChart, color: Int): GraphUtils {
        mChart.xAxis.setTextColor(color)
        return this
    }

    fun setXAxisTextSize(mChart: CombinedChart, size: Float): GraphUtils {
        mChart.xAxis.setTextSize(size)
        return this
    }

    fun setXAxisTypeFace(mChart: CombinedChart, typeface: Typeface): GraphUtils {
        mChart.xAxis.setTypeface(typeface)
        return this
    }


    fun setXAxixLebelRotatingAngle(mChart: CombinedChart, angle: Float): GraphUtils {
        mChart.xAxis.setLabelRotationAngle(angle)
        return this
    }

    fun xAxisPosition(mChart: CombinedChart, possition: XAxis.XAxisPosition): GraphUtils {
        mChart.xAxis.setPosition(possition)
        return this
    }

    companion object {

        /**
         * Lets callers write GraphUtils[chart]; each call builds a new helper bound to that chart.
         */
        operator fun get(mChart: CombinedChart): GraphUtils {

            return GraphUtils(mChart)
        }
    }


}
