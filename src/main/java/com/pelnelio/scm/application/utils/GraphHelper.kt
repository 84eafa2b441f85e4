/*
 * Collects settings for a CombinedChart through chained calls and applies them all at once.
 * GraphHelper.get wraps a chart, and each setter only stores a value in a field and returns the
 * same helper. drawChart then copies the stored values onto the chart, gives it the CombinedData,
 * and configures the x, right and left axes from that data. Bounds that were never set stay NaN
 * and are replaced by values derived from the data. setData must therefore come before drawChart,
 * and moveViewToPosition is the only method here that moves the chart's view itself rather than
 * waiting for drawChart.
 */
package com.pelnelio.scm.application.utils

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.animation.Easing

/**
 * The constructor is private, so instances come only from the companion's get. Each field keeps
 * its value until a setter changes it, so one helper can be reconfigured and drawn again.
 */
class GraphHelper private constructor(val mChart: CombinedChart) {

    protected var drawGridLinesRightAxis = false
    protected var drawGridLinesLeftAxis = true
    protected var drawGridLinesXAxis = true

    protected var enableLegend = false
    protected var enableXAxis = true
    protected var enableLeftAxis = true
    protected var enableRightAxis = false

    protected var drawAxisLineLeftAxis = true
    protected var drawAxisLineRightAxis = true
    protected var drawAxisLineXAxis = true

    /**
     * NaN marks a bound that was not set. The axis methods check it with isNaN and then take the
     * bound from combinedData instead.
     */
    protected var yAxisLeftMin = Float.NaN
    protected var yAxisLeftMax = Float.NaN
    protected var yAxisRightMin = Float.NaN
    protected var yAxisRightMax = Float.NaN
    protected var xAxisMin = Float.NaN
    protected var xAxisMax = Float.NaN
    /**
     * The visible range is applied only when both of these values are non-NaN. Setting just one of
     * them has no effect.
     */
    protected var visibilityRangeMin = Float.NaN
    protected var visibilityRangeMax = Float.NaN

    /**
     * Integer.MIN_VALUE means no animation was requested. drawChart animates only when animateAxis
     * has replaced it.
     */
    protected var animateDelayTime = Integer.MIN_VALUE
    protected var easing: Easing.EasingFunction = Easing.Linear

    protected var xAxisPosition: XAxis.XAxisPosition = XAxis.XAxisPosition.BOTTOM

    protected var combinedData: CombinedData? = null

    protected var xAxisLabelRotationAngle: Float = 0f

    protected var mPinchZoomEnabled = false
    private var mScaleXEnabled: Boolean = false
    private var mScaleYEnabled: Boolean = false
    protected var mDoubleTapToZoomEnabled = false

    protected var xAxisTextColor: Int = Color.BLACK
    protected var yAxisLeftTextColor: Int = Color.BLACK
    protected var yAxisRightTextColor: Int = Color.BLACK

    protected var mXAxisTextSize = 10f

    /**
     * Multiplies both the minimum and the maximum of each y axis, including bounds given
     * explicitly. This gives headroom beyond the data.
     */
    protected var yAxisPaddingMultiplier: Float = 1.2f

    protected var xAxisValueFormatter: ValueFormatter? = null
    protected var yAxisLeftValueFormatter: ValueFormatter? = null
    protected var yAxisRightValueFormatter: ValueFormatter? = null

    protected var leftAxisTypeface: Typeface? = null
    protected var rightAxisTypeface: Typeface? = null
    protected var xAxisTypeface: Typeface? = null

    protected var xAxisSecondaryTextColor: Int = Color.BLACK
    protected var mXAxisSecondaryTextSize = 10f

    protected var xAxisSecondaryTypeface: Typeface? = null

    /**
     * Shared by the left and right axes, so both get the same number of labels.
     */
    protected var yAxisLabelCount = 6

    protected var markerView: MarkerView? = null

    protected var mHighlightFullBarEnabled: Boolean = false
    /**
     * 0 is Color.TRANSPARENT as an Android color int.
     */
    private var mBackgroundColor: Int = 0
    /**
     * These no-data values reach the chart only inside drawChart's non-null branch. That means
     * they are applied only when data has also been set.
     */
    private var mNoDataText = "No chart data available."
    private var mNoDataTextColor: Int = Color.rgb(247, 189, 51)

    private fun setLeftAxisParameters() {
        mChart.axisLeft.setDrawGridLines(drawGridLinesLeftAxis)
        mChart.axisLeft.setEnabled(enableLeftAxis)
        mChart.axisLeft.setTextColor(yAxisLeftTextColor)
        mChart.axisLeft.setLabelCount(yAxisLabelCount)
        mChart.axisLeft.setDrawAxisLine(drawAxisLineLeftAxis)
        if (leftAxisTypeface != null) {
            mChart.axisLeft.setTypeface(leftAxisTypeface)
        }

        // NaN means no bound was given, so it comes from the data. min(yMin, 0) keeps the bound at
        // zero or below, which puts zero in range when all values are positive. This path relies
        // on combinedData being non-null, which only drawChart guarantees.
        val leftAxisMin = if (yAxisLeftMin.isNaN())
            Math.min(combinedData!!.yMin, 0f)
        else
            yAxisLeftMin

        val leftAxisMax = if (yAxisLeftMax.isNaN())
            combinedData!!.yMax
        else
            yAxisLeftMax

        // Example with the default multiplier of 1.2: data from -10 to 50 gives an axis from -12
        // to 60. Data from 5 to 50 gives 0 to 60, because the minimum was clamped to zero first
        // and 0 times 1.2 stays 0. An explicit leftAxisMinMax(0, 100) becomes 0 to 120.
        mChart.axisLeft.setAxisMinimum(leftAxisMin * yAxisPaddingMultiplier)
        mChart.axisLeft.setAxisMaximum(leftAxisMax * yAxisPaddingMultiplier)

        if (yAxisLeftValueFormatter != null)
            mChart.axisLeft.setValueFormatter(yAxisLeftValueFormatter)
    }

    private fun setRightAxisParameters() {
        mChart.axisRight.setDrawGridLines(drawGridLinesRightAxis)
        mChart.axisRight.setEnabled(enableRightAxis)
        mChart.axisRight.setTextColor(yAxisRightTextColor)
        mChart.axisRight.setLabelCount(yAxisLabelCount)
        mChart.axisRight.setDrawAxisLine(drawAxisLineRightAxis)
        if (rightAxisTypeface != null){
            mChart.axisRight.setTypeface(rightAxisTypeface)
        }

        val rightAxisMin = if (yAxisRightMin.isNaN())
            Math.min(combinedData!!.yMin, 0f)
        else
            yAxisRightMin

        val rightAxisMax = if (yAxisRightMax.isNaN())
            combinedData!!.yMax
        else
            yAxisRightMax

        // The right axis maximum is the highest maximum among the data that has a right-dependent data set.
        var dataSet = combinedData!!.allData.filter { it.dataSets.any { ds -> ds.axisDependency == YAxis.AxisDependency.RIGHT } }.maxByOrNull { it.yMax }
        val yMaxValue = dataSet?.yMax ?: 0f

        mChart.axisRight.setAxisMinimum(rightAxisMin * yAxisPaddingMultiplier)
        // With no explicit right maximum, this uses yMaxValue rather than the whole data's yMax.
        // Example: a bar ChartData with a right set and yMax 80, and a line ChartData with a right
        // set and yMax 30, give an axis maximum of 80 times 1.2, which is 96.
        mChart.axisRight.setAxisMaximum((if (yAxisRightMax.isNaN()) yMaxValue else rightAxisMax) * yAxisPaddingMultiplier)

        if (yAxisRightValueFormatter != null)
            mChart.axisRight.setValueFormatter(yAxisRightValueFormatter)
    }

    private fun setXAxisParameters() {
        mChart.xAxis.setLabelRotationAngle(xAxisLabelRotationAngle)
        mChart.xAxis.setDrawGridLines(drawGridLinesXAxis)
        mChart.xAxis.setDrawAxisLine(drawAxisLineXAxis)

        mChart.xAxis.setTextColor(xAxisTextColor)
        mChart.xAxis.setTextSize(mXAxisTextSize)
        if (xAxisTypeface != null){
            mChart.xAxis.setTypeface(xAxisTypeface)
        }

        mChart.xAxis.setSecondaryTextColor(xAxisSecondaryTextColor)
        mChart.xAxis.setSecondaryTextSize(mXAxisSecondaryTextSize)
        if (xAxisSecondaryTypeface != null){
            mChart.xAxis.setSecondaryTypeface(xAxisSecondaryTypeface)
        }

        mChart.xAxis.setEnabled(enableXAxis)
        mChart.xAxis.setPosition(xAxisPosition)
        // A granularity of 1 keeps x labels on whole-number steps even when the user zooms in.
        mChart.xAxis.setGranularity(1f)

        if (!xAxisMin.isNaN())
            // Half a unit of margin on each side keeps the first and last entries from sitting on
            // the chart edge. Example: data with x from 0 to 11 gives an axis from -0.5 to 11.5.
            // Explicit xAxisMinMax bounds are widened the same way.
            mChart.xAxis.setAxisMinimum(xAxisMin - .5f)
        else
            mChart.xAxis.setAxisMinimum(combinedData!!.xMin - .5f)

        if (!xAxisMax.isNaN())
            mChart.xAxis.setAxisMaximum(xAxisMax + .5f)
        else
            mChart.xAxis.setAxisMaximum(combinedData!!.xMax + .5f)

        if (xAxisValueFormatter != null)
            mChart.xAxis.setValueFormatter(xAxisValueFormatter)
        // entryCount counts the entries across all data in the chart, so every data set adds to
        // the number of x labels.
        mChart.xAxis.setLabelCount(mChart.data.entryCount)
    }

    /**
     * The easing here defaults to Easing.EaseInOutQuad, not to the field's initial Easing.Linear.
     */
    fun animateAxis(timeInMillis: Int, easing: Easing.EasingFunction = Easing.EaseInOutQuad): GraphHelper {
        this.animateDelayTime = timeInMillis
        this.easing = easing
        return this
    }

    fun drawChart(): GraphHelper {
        // Without data this configures nothing and just returns the helper. Every axis method
        // below assumes combinedData is non-null.
        if (combinedData != null) {

            mChart.setNoDataText(mNoDataText)
            mChart.setNoDataTextColor(mNoDataTextColor)

            mChart.setDrawBarShadow(false)

            mChart.setBackgroundColor(mBackgroundColor)

            // Disable Description Text
            mChart.description.setEnabled(false)

            mChart.setBackgroundColor(mBackgroundColor)
            mChart.setDoubleTapToZoomEnabled(mDoubleTapToZoomEnabled)
            mChart.setPinchZoom(mPinchZoomEnabled)
            mChart.setScaleXEnabled(mScaleXEnabled)
            mChart.setScaleYEnabled(mScaleYEnabled)

            mChart.legend.setEnabled(enableLegend)

            mChart.setHighlightFullBarEnabled(mHighlightFullBarEnabled)

            // The chart must hold the data before the axes are configured, because
            // setXAxisParameters reads mChart.data when it passes mChart.data.entryCount to the x axis.
            mChart.data = combinedData

            // The right axis is configured before the left, but the two use separate fields and
            // separate chart axes. Their order does not change the result.
            setXAxisParameters()

            setRightAxisParameters()

            setLeftAxisParameters()

            if (markerView != null) {
                mChart.setMarker(markerView)
            }

            // animateX and animateY run with the same duration and easing, so both directions
            // finish together.
            if (animateDelayTime != Integer.MIN_VALUE) {
                mChart.animateX(animateDelayTime, easing)
                mChart.animateY(animateDelayTime, easing)
            }

            // The visible range is set last, after the data and the axis bounds are on the chart.
            if (!visibilityRangeMax.isNaN() && !visibilityRangeMin.isNaN()) {
                mChart.setVisibleXRange(visibilityRangeMin, visibilityRangeMax)
            }
        }
        return this
    }

    /**
     * Calling this with no arguments restores the defaults: the x and left axes on, and the right
     * axis off.
     */
    fun enableAxis(enableXAxis: Boolean = true, enableLeftAxis: Boolean = true, enableRightAxis: Boolean = false): GraphHelper {
        this.enableXAxis = enableXAxis
        this.enableLeftAxis = enableLeftAxis
        this.enableRightAxis = enableRightAxis
        return this
    }

    fun enableAxisLines(xAxisLine: Boolean = true, leftAxisLine: Boolean = true, rightAxisLine: Boolean = true): GraphHelper {
        this.drawAxisLineXAxis = xAxisLine
        this.drawAxisLineLeftAxis = leftAxisLine
        this.drawAxisLineRightAxis = rightAxisLine
        return this
    }

    /**
     * The defaults mirror the initial fields, with x and left grid lines drawn and right grid
     * lines hidden.
     */
    fun enableGridLines(xAxisGridLines: Boolean = true, leftAxisGridLines: Boolean = true, rightAxisGridLines: Boolean = false): GraphHelper {
        this.drawGridLinesXAxis = xAxisGridLines
        this.drawGridLinesLeftAxis = leftAxisGridLines
        this.drawGridLinesRightAxis = rightAxisGridLines
        return this
    }

    fun leftAxisMinMax(yAxisLeftMin: Float, yAxisLeftMax: Float): GraphHelper {
        this.yAxisLeftMin = yAxisLeftMin
        this.yAxisLeftMax = yAxisLeftMax
        return this
    }

    /**
     * Despite its name, this sets only the right axis bounds, which setRightAxisParameters reads.
     */
    fun leftRightAxisMinMax(yAxisRightMin: Float, yAxisRightMax: Float): GraphHelper {
        this.yAxisRightMin = yAxisRightMin
        this.yAxisRightMax = yAxisRightMax
        return this
    }

    /**
     * Sets both scale flags at once. A later setScaleXEnabled or setScaleYEnabled call overrides
     * one of them.
     */
    fun setScaleEnabled(scaleEnabled: Boolean): GraphHelper {
        mScaleXEnabled = scaleEnabled
        mScaleYEnabled = scaleEnabled
        return this
    }

    fun setVisibleXRange(visibilityRangeMin: Float, visibilityRangeMax: Float): GraphHelper {
        this.visibilityRangeMax = visibilityRangeMax
        this.visibilityRangeMin = visibilityRangeMin
        return this
    }

    fun xAxisMinMax(xAxisMin: Float, xAxisMax: Float): GraphHelper {
        this.xAxisMin = xAxisMin
        this.xAxisMax = xAxisMax
        return this
    }

    /**
     * A null value leaves the chart's marker untouched, because drawChart sets the marker only
     * when one is present.
     */
    fun setMarkerView(markerView: MarkerView?): GraphHelper {
        this.markerView = markerView
        return this
    }

    fun setXAxisSecondaryTextColor(textColor: Int): GraphHelper {
        this.xAxisSecondaryTextColor = textColor
        return this
    }

    fun setXAxisTextColor(textColor: Int): GraphHelper {
        this.xAxisTextColor = textColor
        return this
    }

    /**
     * isBarSeriesEnabled is passed to the formatter through setDualAxisEnableValueFormatter
     * immediately. Only the formatter reference waits for drawChart.
     */
    fun setXAxisValueFormatter(valueFormatter: ValueFormatter, isBarSeriesEnabled:Boolean = false): GraphHelper {
        this.xAxisValueFormatter = valueFormatter
        valueFormatter.setDualAxisEnableValueFormatter(isBarSeriesEnabled)
        return this
    }

    fun setYAxisLabelCount(count: Int): GraphHelper {
        yAxisLabelCount = count
        return this
    }

    fun setYAxisPaddingMultiplier(paddingMultiplier: Float): GraphHelper {
        yAxisPaddingMultiplier = paddingMultiplier
        return this
    }

    fun enableLegends(enable:Boolean): GraphHelper {
        this.enableLegend = enable
        return this
    }

    /**
     * Unlike the setters, this moves the chart's view right away with a 500 ms animation. It reads
     * mChart.barData.yMax, so the chart must already hold bar data, for example from an earlier
     * drawChart. The y target is matched against the RIGHT axis.
     */
    fun moveViewToPosition(position: Float): GraphHelper {
        mChart.moveViewToAnimated(position, mChart.barData.yMax, YAxis.AxisDependency.RIGHT, 500)
        return this
    }

    companion object {
        /**
         * Each call wraps the chart in a fresh helper, so settings from another helper on the same
         * chart do not carry over.
         */
        fun get(mChart: CombinedChart): GraphHelper {
            return GraphHelper(mChart)
        }
    }

    fun setBackgroundColor(backgroundColor: Int): GraphHelper{
        this.mBackgroundColor = backgroundColor
        return this
    }

    /**
     * The data is only stored here. It is handed to the chart and used to derive any unset bounds
     * when drawChart runs.
     */
    fun setData(combinedData: CombinedData): GraphHelper {
        this.combinedData = combinedData
        return this
    }

    fun setDoubleTapZoomEnabled(enable:Boolean): GraphHelper {
        this.mDoubleTapToZoomEnabled = enable
        return this
    }

    fun setHighlightFullBarEnabled(enabled:Boolean): GraphHelper {
        this.mHighlightFullBarEnabled = enabled
        return this
    }

    fun setLeftAxisTextColor(color:Int): GraphHelper {
        this.yAxisLeftTextColor = color
        return this
    }

    /**
     * A null typeface is stored but skipped at draw time. The axis then keeps whatever typeface it
     * already had.
     */
    fun setLeftAxisTypeFace(typeFace:Typeface?): GraphHelper {
        this.leftAxisTypeface = typeFace
        return this
    }

    fun setLeftAxisValueFormatter(valueFormatter: ValueFormatter): GraphHelper {
        this.yAxisLeftValueFormatter = valueFormatter
        return this
    }

    fun setNoDataText(noDataText:String): GraphHelper {
        this.mNoDataText = noDataText
        return this
    }

    fun setNoDataTextColor(color:Int): GraphHelper {
        this.mNoDataTextColor = color
        return this
    }

    fun setPinchZoomEnabled(enabled:Boolean): GraphHelper {
        this.mPinchZoomEnabled = enabled
        return this
    }

    fun setRightAxisTextColor(color:Int): GraphHelper {
        this.yAxisRightTextColor = color
        return this
    }

    fun setRightAxisTypeFace(typeface:Typeface): GraphHelper {
        this.rightAxisTypeface = typeface
        return this
    }

    fun setRightAxisValueFormatter(valueFormatter: ValueFormatter): GraphHelper {
        this.yAxisRightValueFormatter = valueFormatter
        return this
    }

    /**
     * Overrides only the x half of setScaleEnabled. Pinch zoom and double-tap zoom are controlled
     * by separate flags.
     */
    fun setScaleXEnabled(enabled:Boolean): GraphHelper{
        this.mScaleXEnabled = enabled
        return this
    }

    fun setScaleYEnabled(enabled:Boolean): GraphHelper {
        this.mScaleYEnabled = enabled
        return this
    }

    fun setXAxisLabelRotatingAngle(rotationAngle:Float): GraphHelper {
        this.xAxisLabelRotationAngle = rotationAngle
        return this
    }

    fun setXAxisSecondaryTextSize(textSize:Float): GraphHelper {
        this.mXAxisSecondaryTextSize = textSize
        return this
    }

    fun setXAxisSecondaryTypeFace(typeFace:Typeface?): GraphHelper {
        this.xAxisSecondaryTypeface = typeFace
        return this
    }

    fun setXAxisTextSize(textSize:Float): GraphHelper {
        this.mXAxisTextSize = textSize
        return this
    }

    fun setXAxisTypeFace(typeFace:Typeface?): GraphHelper {
        this.xAxisTypeface = typeFace
        return this
    }

    /**
     * The default is BOTTOM. The position is applied in setXAxisParameters together with the other
     * x axis settings.
     */
    fun xAxisPosition(position: XAxis.XAxisPosition): GraphHelper {
        xAxisPosition = position
        return this
    }

}
