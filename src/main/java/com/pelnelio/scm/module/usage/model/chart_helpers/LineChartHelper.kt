package com.pelnelio.scm.module.usage.model.chart_helpers

import a3.AxisSettings

import android.graphics.Color

import b3.ChartEntry
import b3.LineData
import b3.LineDataSet

import c3.ValueFormatter

import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scm.module.usage.model.SCMChartDataProvider
import com.pelnelio.scm.module.usage.model.SCMLines

import j3.ColorUtils

/**
 * Builds a LineDataSet from scmLines with the same per-entry coloring rules as BarChartHelper;
 * configure it through chained setters before build.
 */
class LineChartHelper(
    private val scmLines: SCMLines,
    private val scmChartDataProvider: SCMChartDataProvider
) : ChartHelper() {

    protected var mDrawValues = false
    @Transient
    protected var mValueFormatter: ValueFormatter? = null
    protected var mHighlightEnabled = false
    protected var mAxisDependency: AxisSettings.AxisDependency = AxisSettings.AxisDependency.LEFT
    protected var mLineWidth = 5f
    protected var mColors: ArrayList<Int> = arrayListOf()

    /**
     * Runs after the property initializers, so highlighting starts enabled despite the false
     * default.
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

    override fun setAxisDependency(dependency: AxisSettings.AxisDependency): LineChartHelper {
        mAxisDependency = dependency
        return this
    }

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
        mColors = ColorUtils.createColors(colors) as ArrayList<Int>
        return this
    }

    /**
     * Stored without copying, so setColor and setColors(IntArray, Int) later clear and refill the
     * caller's list.
     */
    fun setColors(mColors: ArrayList<Int>): LineChartHelper {
        this.mColors = mColors
        return this
    }

    private fun resetColors() {
        mColors.clear()
    }

    override fun setWeatherData(data: List<ISCMWeatherData>?): ChartHelper {
        return this
    }

    fun setLineWidth(lineWidth: Float): LineChartHelper {
        mLineWidth = lineWidth
        return this
    }

    /**
     * Entry x is the index in scmLines.lineData, e.g. the first point at 0f; an empty list gives a
     * set with no entries. The set is added to lineData before it is returned.
     */
    fun build(lineData: LineData, circleEnabled: Boolean = false): LineDataSet {
        val values = ArrayList<ChartEntry>()
        (0 until scmLines.lineData.size).forEach { i ->
            val y = scmChartDataProvider.getValue(scmLines.lineData[i])
            values.add(ChartEntry(i.toFloat(), y, scmLines.lineData[i]))
        }
        val set = LineDataSet(values, "")
        if (mColors.isNotEmpty()) {
            set.K0(mColors)
        } else {
            // Drop the data set's default color before adding one color per entry
            if (scmLines.lineData.isNotEmpty()) {
                set.A().clear()
            }
            (0 until scmLines.lineData.size).forEach { i ->
                set.I0(scmChartDataProvider.getColor(scmLines.lineData[i]))
            }
        }
        // Must stay after the color block, which may clear and refill the list A() returns.
        set.W0(set.A())
        set.Y0(false);
        set.a1(LineDataSet.Mode.CUBIC_BEZIER);
        set.X0(5f);
        set.V0(circleEnabled)
        set.Z0(true);
        set.J0(mAxisDependency)
        set.M0(mDrawValues)
        if (mValueFormatter != null) {
            set.J(mValueFormatter!!)
        }
        set.d(false)
        setHighlight(set)

        lineData.a(set)
        return set
    }

    /**
     * Disabled highlighting passes Color.TRANSPARENT instead of opaque black.
     */
    protected fun setHighlight(barDataSet: LineDataSet) {
        if (mHighlightEnabled) {
            barDataSet.U0(-0x1000000)
        } else {
            barDataSet.U0(Color.TRANSPARENT)
        }
    }
}
