/*
 * Holds the shared, chainable settings for bar chart helpers. Most setters store a value and
 * return the helper so calls can be chained, and a subclass's build reads the stored fields to
 * style the BarDataSet it creates. Colors live in one mutable list that the color setters either
 * refill in place or replace. Weather data is copied into a list owned by the helper. The init
 * block fixes the defaults, so build works even if no setter was called.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers

import com.github.mikephil.charting.components.YAxis

import android.graphics.Color
import android.graphics.Typeface

import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarData

import com.github.mikephil.charting.formatter.ValueFormatter

import com.pelnelio.scm.module.usage.model.ISCMWeatherData

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

import com.github.mikephil.charting.utils.ColorTemplate

abstract class BaseBarChartHelper : ChartHelper() {
    protected var mDrawValues = false
    @Transient
    protected var mValueFormatter: ValueFormatter? = null
    protected var mValueTextTypeface: Typeface? = null
    protected var mHighlightEnabled = false
    protected var mValueColor: Int = 0
    /**
     * Declared without an initializer, so the init block must assign it, as it also does for the
     * corner radius and bar width.
     */
    protected var mValueTextSize: Float
    protected var drawBarShadow = false
    protected var barShadowPosition = DRAW_ALL_BAR_SHADOW
    protected var scmWeatherData: ArrayList<ISCMWeatherData> = arrayListOf()
    protected var mAxisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
    /**
     * An empty list means no helper colors; BarChartHelper then takes one color per bar from the
     * data provider.
     */
    protected var mColors: ArrayList<Int> = arrayListOf()
    protected var mCornerRadius: Float
    protected var mBarWidth: Float

    init {
        // The init block runs after the property initializers, so these values replace them,
        // e.g. highlighting starts enabled.
        mValueColor = Color.BLACK
        mValueTextSize = 12f
        mHighlightEnabled = true
        mCornerRadius = 20f
        mBarWidth = 0.85f
    }

    companion object {
        /**
         * Used as the default shadow position when setDrawBarShadow is called without a second
         * argument.
         */
        const val DRAW_ALL_BAR_SHADOW = -1
    }

    override fun setDrawValues(enabled: Boolean): BaseBarChartHelper {
        mDrawValues = enabled
        return this
    }

    override fun setValueFormatter(f: ValueFormatter): BaseBarChartHelper {
        mValueFormatter = f
        return this
    }

    fun setDrawBarShadow(
        drawBarShadow: Boolean,
        barShadowPosition: Int = DRAW_ALL_BAR_SHADOW
    ): BaseBarChartHelper {
        this.drawBarShadow = drawBarShadow
        this.barShadowPosition = barShadowPosition
        return this
    }

    override fun setAxisDependency(dependency: YAxis.AxisDependency): BaseBarChartHelper {
        mAxisDependency = dependency
        return this
    }

    open fun setGroupSpace(
        left: Float,
        right: Float,
        space: Float
    ): BaseBarChartHelper {
        return this
    }

    fun setHighlightEnabled(highlightEnabled: Boolean): BaseBarChartHelper {
        mHighlightEnabled = highlightEnabled
        return this
    }

    fun setValueTextTypeface(typeface: Typeface?): BaseBarChartHelper {
        mValueTextTypeface = typeface
        return this
    }

    fun setValueTextSize(valueTextSize: Float): BaseBarChartHelper {
        mValueTextSize = valueTextSize
        return this
    }

    fun setValueColor(valueColor: Int): BaseBarChartHelper {
        mValueColor = valueColor
        return this
    }

    /**
     * Keeps each color's RGB and swaps in the given alpha, so 0xFF112233 with alpha 128 is stored
     * as 0x80112233. The list is cleared first, so an empty array leaves no colors.
     */
    fun setColors(colors: IntArray, alpha: Int): BaseBarChartHelper {
        resetColors()
        for (color in colors) {
            addColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
        }
        return this
    }

    private fun addColor(color: Int) {
        mColors.add(color)
    }

    /**
     * Delegates to setColor(Int), so the list ends up holding exactly this one color.
     */
    fun setColor(color: Int, alpha: Int): BaseBarChartHelper {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
        return this
    }

    /**
     * Clears the current list in place rather than replacing it, so a list handed in earlier
     * through setColors(ArrayList) is emptied as well.
     */
    fun setColor(color: Int): BaseBarChartHelper {
        resetColors()
        addColor(color)
        return this
    }

    fun setColors(vararg colors: Int): BaseBarChartHelper {
        mColors = ColorTemplate.createColors(colors) as ArrayList<Int>
        return this
    }

    /**
     * Keeps the caller's list itself, not a copy; changes made through either reference show up in
     * the other.
     */
    fun setColors(mColors: ArrayList<Int>): BaseBarChartHelper {
        this.mColors = mColors
        return this
    }

    private fun resetColors() {
        mColors.clear()
    }

    abstract fun build(barData: BarData): IBarDataSet


    /**
     * Copies the items into the helper's own list. Null or an empty list just leaves it cleared.
     */
    override fun setWeatherData(data: List<ISCMWeatherData>?): BaseBarChartHelper {
        scmWeatherData.clear()
        if (data != null) {
            scmWeatherData.addAll(data)
        }
        return this
    }

    open fun setBarWidth(barWidth: Float): BaseBarChartHelper {
        mBarWidth = barWidth
        return this
    }

    /**
     * With highlighting enabled, the highlight is black at alpha 120 of 255. Disabled, it is
     * transparent with alpha 0, so nothing is drawn.
     */
    protected fun setHighlight(barDataSet: BarDataSet) {
        if (mHighlightEnabled) {
            barDataSet.setHighLightColor(Color.BLACK)
            barDataSet.setHighLightAlpha(120)
        } else {
            barDataSet.setHighLightColor(Color.TRANSPARENT)
            barDataSet.setHighLightAlpha(0)
        }
    }

    fun setCornerRadius(cornerRadius: Float): BaseBarChartHelper {
        mCornerRadius = cornerRadius
        return this
    }
}
