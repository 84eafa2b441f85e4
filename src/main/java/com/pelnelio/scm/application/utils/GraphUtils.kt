package com.pelnelio.scm.application.utils

import a3.a_2
import a3.i_2
import a3.j_2
import android.graphics.Typeface
import b3.m_2
import c3.f_2
import com.github.mikephil.charting.charts.CombinedChart
import kotlin.math.roundToInt
import y2.b_2

/**
 * Chainable wrapper: every setter returns this. Many methods take their own mChart parameter that
 * shadows the wrapped chart, so they act on the chart passed in.
 */
class GraphUtils private constructor(private val mChart: CombinedChart) {

    val CENTER_X_AXIS_POSITION = 2
    var LEFT_X_AXIS_POSITION = 0
        private set
    val RIGHT_X_AXIS_POSITION = 1

    fun animateYAxis(mChart: CombinedChart, AnimTime: Int): GraphUtils {
        mChart.h(AnimTime)
        mChart.g(AnimTime, b_2.j)
        return this
    }

    fun axisMinMax(axisMinMax: i_2, leftAxisMinValue: Float, rightAxisMaxValue: Float): GraphUtils {
        axisMinMax.O(leftAxisMinValue)
        axisMinMax.N(rightAxisMaxValue)
        return this
    }

    fun centerXLabelForStackChart(mChart: CombinedChart): GraphUtils {
        val xAxis = mChart.xAxis
        xAxis.P(false)
        xAxis.T(true)
        xAxis.S(1f)
        return this
    }

    fun enableDisableGridLines(xAxis: Boolean, leftAxis: Boolean, rightAxis: Boolean): GraphUtils {
        mChart.xAxis.R(xAxis)
        mChart.axisLeft.R(leftAxis)
        mChart.axisRight.R(rightAxis)
        return this

    }

    fun getYAxisMaxValue(combineData: m_2): Float {
        // A zero p() gives 1 so the axis never has an empty range. Otherwise 25% headroom is
        // added: 80 becomes 100.
        return if (Math.abs(combineData.p()).toDouble() == 0.0) 1f else combineData.p() * 1.25f
    }

    fun getYAxisMinValue(combineData: m_2): Float {
        // Positive r() pins the axis to 0. Otherwise it is scaled by 1.25: -40 becomes -50, and 0
        // stays 0.
        return if (combineData.r() > 0) 0f else combineData.r() * 1.25f
    }

    fun hideShowAxis(xAxis: Boolean, leftAxis: Boolean, rightAxis: Boolean): GraphUtils {
        mChart.xAxis.j(xAxis)
        mChart.axisLeft.j(leftAxis)
        mChart.axisRight.j(rightAxis)
        return this

    }

    fun leftRightAxixMinMax(leftRightAxis: j_2, leftAxisMinValue: Float, rightAxisMaxValue: Float): GraphUtils {

        leftRightAxis.O(leftAxisMinValue)
        leftRightAxis.N(rightAxisMaxValue)
        return this

    }

    fun setXAxisValueFormatter(usageGraphDataSetList: ArrayList<k3.a_2>, isHourlyOrDailyChart: Boolean, currentFormat: String, requiredFormat: String): GraphUtils {
        mChart.xAxis.Y(object : f_2() {
            override fun getFormattedValue(value: Float, axis: a_2): String {

                // The axis value is rounded to a list index: 2.6 reads entry 3. An out-of-range
                // index or a failing a() is logged and gives an empty label.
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

    fun setXAxisValueFormatter(mChart: CombinedChart, groupChart: k3.a_2): GraphUtils {
        mChart.xAxis.Y(object : f_2() {
            override fun getFormattedValue(value: Float, axis: a_2): String {

                try {
                    // Every axis position gets the same label from this one item.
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
        mChart.legend.j(flag)
        return this
    }

    fun getMChart(): CombinedChart {
        return mChart
    }

    fun moveViewToPosition(mChart: CombinedChart, xValue: Float): GraphUtils {
        mChart.Y(xValue, mChart.barData.p(), j_2.a_2.RIGHT, 500)
        return this
    }

    fun setLeftAxisLabelCount(mChart: CombinedChart, minValue: Float, maxValue: Float): GraphUtils {
        // The label count is the floored span: min 0 and max 4.7 give 4.
        mChart.axisLeft.V(Math.floor((maxValue - minValue).toDouble()).toInt(), true)
        return this

    }

    fun setLeftAxisTextColor(mChart: CombinedChart, color: Int): GraphUtils {
        mChart.axisLeft.n(color)
        return this
    }

    fun setVisibilityRange(mChart: CombinedChart, minValue: Float, maxValue: Float): GraphUtils {
        mChart.d0(minValue, maxValue)
        return this
    }

    fun setXAxisTextColor(mChart: CombinedChart, color: Int): GraphUtils {
        mChart.xAxis.n(color)
        return this
    }

    fun setXAxisTextSize(mChart: CombinedChart, size: Float): GraphUtils {
        mChart.xAxis.o(size)
        return this
    }

    fun setXAxisTypeFace(mChart: CombinedChart, typeface: Typeface): GraphUtils {
        mChart.xAxis.p(typeface)
        return this
    }


    fun setXAxixLebelRotatingAngle(mChart: CombinedChart, angle: Float): GraphUtils {
        mChart.xAxis.c0(angle)
        return this
    }

    fun xAxisPosition(mChart: CombinedChart, possition: i_2.a_2): GraphUtils {
        mChart.xAxis.d0(possition)
        return this
    }

    companion object {

        /**
         * Enables GraphUtils[chart]. Each call makes a new instance, and nothing is cached.
         */
        operator fun get(mChart: CombinedChart): GraphUtils {

            return GraphUtils(mChart)
        }
    }


}
