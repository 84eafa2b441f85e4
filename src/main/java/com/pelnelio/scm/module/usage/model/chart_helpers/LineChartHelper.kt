/*
 * Builds a smooth line data set from the items in SCMLines. Each item becomes an entry at its
 * index, with its value from the data provider. Colors come from the helper's list or, when that
 * is empty, from the provider per item. The stored settings then style the set before it is added
 * to the caller's LineData. It repeats the bar helpers' chainable setters and color handling on
 * its own fields instead of sharing them through a base class.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers

import com.github.mikephil.charting.components.YAxis

import android.graphics.Color

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import com.github.mikephil.charting.formatter.ValueFormatter

import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMLines

import com.github.mikephil.charting.utils.ColorTemplate

class LineChartHelper(
    private val scmLines: SCMLines,
    private val scmChartDataProvider: SCMChartDataProvider
) : ChartHelper() {

    protected var mDrawValues = false
    @Transient
    protected var mValueFormatter: ValueFormatter? = null
    protected var mHighlightEnabled = false
    protected var mAxisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
    /**
     * The stroke width build passes to the set unless setLineWidth changes it.
     */
    protected var mLineWidth = 5f
    protected var mColors: ArrayList<Int> = arrayListOf()

    /**
     * Turns highlighting on by default, replacing the false initializer above.
     */
    init {
        mHighlightEnabled = true
    }

    override fun setDrawValues(enabled: Boolean): LineChartHelper {
        mDrawValues = enabled
        return this
    }

    override fun setValueFormatter(f: ValueFormatter): LineChartHelper {
        mValueFormatter = f
        return this
    }

    override fun setAxisDependency(dependency: YAxis.AxisDependency): LineChartHelper {
        mAxisDependency = dependency
        return this
    }

    /**
     * The given alpha replaces each color's own alpha, so 0xFF112233 with alpha 128 is stored as
     * 0x80112233. The list is cleared first.
     */
    fun setColors(colors: IntArray, alpha: Int): LineChartHelper {
        resetColors()
        for (color in colors) {
            addColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
        }
        return this
    }

    private fun addColor(color: Int) {
        mColors.add(color)
    }

    fun setColor(color: Int, alpha: Int): LineChartHelper {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
        return this
    }

    fun setColor(color: Int): LineChartHelper {
        resetColors()
        addColor(color)
        return this
    }

    fun setColors(vararg colors: Int): LineChartHelper {
        mColors = ColorTemplate.createColors(colors) as ArrayList<Int>
        return this
    }

    /**
     * Stores the caller's list, not a copy, so a later setColor or setColors(IntArray, Int) call
     * clears the caller's list too.
     */
    fun setColors(mColors: ArrayList<Int>): LineChartHelper {
        this.mColors = mColors
        return this
    }

    private fun resetColors() {
        mColors.clear()
    }

    /**
     * Accepts no weather data: the argument is ignored and nothing is stored.
     */
    override fun setWeatherData(data: List<ISCMWeatherData>?): ChartHelper {
        return this
    }

    fun setLineWidth(lineWidth: Float): LineChartHelper {
        mLineWidth = lineWidth
        return this
    }

    /**
     * circleEnabled only switches dot drawing on or off. The dots always share the line's colors
     * and have no hole.
     */
    fun build(lineData: LineData, circleEnabled: Boolean = false): LineDataSet {
        val values = ArrayList<Entry>()
        (0 until scmLines.lineData.size).forEach { i ->
            val y = scmChartDataProvider.getValue(scmLines.lineData[i])
            // x is the item's position, so four items are plotted at 0 to 3, and each entry keeps
            // its source item as data.
            values.add(Entry(i.toFloat(), y, scmLines.lineData[i]))
        }
        val set = LineDataSet(values, "")
        if (mColors.isNotEmpty()) {
            set.setColors(mColors)
        } else {
            // Drop the data set's default color before adding one color per entry
            if (scmLines.lineData.isNotEmpty()) {
                set.colors.clear()
            }
            (0 until scmLines.lineData.size).forEach { i ->
                set.addColor(scmChartDataProvider.getColor(scmLines.lineData[i]))
            }
        }
        // Must stay after the color block, which may clear and refill the list colors returns.
        set.setCircleColors(set.colors)
        set.setDrawCircleHole(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setLineWidth(mLineWidth);
        set.setDrawCircles(circleEnabled)
        set.setDrawHorizontalHighlightIndicator(true);
        set.setAxisDependency(mAxisDependency)
        set.setDrawValues(mDrawValues)
        if (mValueFormatter != null) {
            set.setValueFormatter(mValueFormatter!!)
        }
        // Highlighting is turned off on the set itself; setHighlight below only picks the
        // highlight color according to mHighlightEnabled.
        set.setHighlightEnabled(false)
        setHighlight(set)

        lineData.addDataSet(set)
        return set
    }

    /**
     * Black when mHighlightEnabled is set, transparent otherwise. Unlike the bar version, the
     * highlight alpha is left unchanged.
     */
    protected fun setHighlight(lineDataSet: LineDataSet) {
        if (mHighlightEnabled) {
            lineDataSet.setHighLightColor(Color.BLACK)
        } else {
            lineDataSet.setHighLightColor(Color.TRANSPARENT)
        }
    }
}
