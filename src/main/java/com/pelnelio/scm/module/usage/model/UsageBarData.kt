/*
 * Wraps one UsageChartData record as a chart bar, taking both its plotted value and its color from
 * that record and the isNetUsage flag, and carrying a name plus two labels for display.
 */
package com.pelnelio.scm.module.usage.model

import android.graphics.Color
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import java.util.Random

class UsageBarData : ISCMChartData {
    val usageData: UsageChartData
    private var color = 0
    var name = ""
    var isNetUsage = false
    var primaryLabel: String = ""
    var secondaryLabel = ""

    constructor(
        usageData: UsageChartData,
        name: String = "",
        primaryLabel: String = "",
        secondaryLabel: String = ""
    ) {
        this.usageData = usageData
        this.name = name
        this.primaryLabel = primaryLabel
        this.secondaryLabel = secondaryLabel
    }

    private fun getRandomColor(): Int {
        val rnd = Random()
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }

    fun get(): Int {
        if (getColor() == 0) {
            color = getRandomColor()
        }
        return getColor()
    }

    /**
     * The flag chooses the color: the solar bar resource when set, otherwise usageData's
     * usageColorCode, which Color.parseColor rejects with IllegalArgumentException if it is empty
     * or not a valid color string.
     */
    fun getColor(): Int {
        return if (isNetUsage) {
            ColorUtils.getColor(R.color.solar_bar_color)
        } else {
            Color.parseColor(usageData.usageColorCode)
        }
    }

    fun setColor(color: Int) {
        this.color = color
    }

    override fun compareTo(other: ISCMChartData): Int {
        return value.compareTo(other.value)
    }

    /**
     * Net usage plots generation as non-positive, so a generationValue of 3.5 or -3.5 both give
     * -3.5; otherwise the raw usage value is returned.
     */
    override fun getValue(): Float = if (isNetUsage) {
            Math.abs(usageData.generationValue.toFloat()) * -1
        } else {
            usageData.usageValue.toFloat()
        }
}
