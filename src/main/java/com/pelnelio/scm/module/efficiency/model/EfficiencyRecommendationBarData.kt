/*
 * Supplies one bar of a recommendation chart, taking its value from power or gas consumption and
 * its color from a lazily chosen random value.
 */
package com.pelnelio.scm.module.efficiency.model

import android.graphics.Color
import com.pelnelio.scm.module.usage.model.ISCMChartData
import java.util.Random

class EfficiencyRecommendationBarData(
    var valueData : YourConsumedDetails,
    var value: String,
    var name: String? = null,
    var month: String,
    var year: String,
    var isPower: Boolean
) : ISCMChartData {

    /**
     * 0 marks the color as not yet chosen.
     */
    var color: Int = 0

    /**
     * Each read makes a new random opaque color.
     */
    private val randomColor: Int
        get() {
            val r = Random()
            val i1 = r.nextInt(256)
            val i2 = r.nextInt(256)
            val i3 = r.nextInt(256)

            return Color.argb(255, i1, i2, i3)
        }

    // Lazily assigns a random color the first time it is requested
    fun get(): Int {
        // Alpha 255 makes a generated color nonzero, so once set the color is not redrawn.
        if (color == 0) {
            color = randomColor
        }
        return color
    }

    override fun compareTo(other: ISCMChartData): Int {
        // Bars are ordered by their consumption value.
        return java.lang.Float.compare(getValue(), other.getValue())
    }

    override fun getValue(): Float {
        // isPower selects power consumption, and otherwise gas consumption is used.
        return if(isPower)valueData.powerConsumed.toFloat()
        else valueData.gasConsumed.toFloat()
    }
}
