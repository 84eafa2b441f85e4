/*
 * Represents one chart bar for a ranking chart: a numeric value kept as text, with its year and
 * month. Bars sort by the parsed value through ISCMChartData, and each bar keeps a random opaque
 * color that is fixed the first time get() is called.
 */
package com.pelnelio.scm.module.efficiency.model

import android.graphics.Color
import com.pelnelio.scm.module.usage.model.ISCMChartData
import java.util.Random

class UserRankBarData(
    var valueData: String,
    var year: String,
    var month: String
) :
    ISCMChartData {

    var color: Int = 0

    private val randomColor: Int
        get() {
            // Each read of this property makes a new color, and only get() stores one.
            val random = Random()
            return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))
        }


    /***
     * returns the bar color, picking a random one on first use
     */
    fun get(): Int {
        // Zero means no color yet, and a generated color has alpha 255, so it is never 0, is
        // picked once and is then reused.
        if (color == 0) {
            color = randomColor
        }
        return color
    }

    override fun compareTo(other: ISCMChartData): Int {
        // Comparing parsed floats makes "9" sort before "10", unlike string order.
        return java.lang.Float.compare(getValue(), other.getValue())
    }

    override fun getValue(): Float {
        // The value is parsed on every call, and a non-numeric string throws
        // NumberFormatException.
        return valueData.toFloat()
    }

    fun setValue(value: String) {
        this.valueData = value
    }
}
