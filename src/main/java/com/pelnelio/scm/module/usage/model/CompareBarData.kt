/*
 * Adapts one CompareChartData entry into a chart bar: its value is the consumed amount as a Float,
 * bars order by that value, and its color comes from the entry's color code.
 */
package com.pelnelio.scm.module.usage.model

import android.graphics.Color
import java.util.Random

class CompareBarData(
        val compareChartData: CompareChartData,
        var name: String = "",
        var primaryLabel: String,
        var secondaryLabel: String = ""
) : ISCMChartData {

    var color: Int = 0
        get() {
            // Parsed from colorCode on every read; an empty or unrecognised
            // code falls back to a random color kept for this bar.
            return try {
                Color.parseColor(compareChartData.colorCode)
            } catch (e: Exception) {
                if (field == 0) {
                    field = getRandomColor()
                }
                field
            }
        }

    override fun getValue(): Float {
        return compareChartData.usageValue.toFloat()
    }

    private fun getRandomColor(): Int {
        val rnd = Random()
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }

    /**
     * Assigning color only sets the backing field; while colorCode parses, the getter keeps
     * returning the parsed color, so get() returns that value even when it is 0.
     */
    fun get(): Int {
        if (color == 0) {
            color = getRandomColor()
        }
        return color
    }

    override fun compareTo(other: ISCMChartData): Int {
        return getValue().compareTo(other.getValue())
    }
}
