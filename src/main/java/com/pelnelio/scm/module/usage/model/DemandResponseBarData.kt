/*
 * Adapts one DemandResponseData entry into a chart bar whose value and color are read from that
 * entry.
 */
package com.pelnelio.scm.module.usage.model

import android.graphics.Color
import java.util.Random

class DemandResponseBarData(
    val demandResponseData: DemandResponseData,
    var name: String = "",
    var primaryLabel: String,
    var secondaryLabel: String = ""
) : ISCMChartData {

    private var savedColor: Int = 0
    /**
     * toFloat throws NumberFormatException if totalUsages is not numeric; mapWithJSON defaults it
     * to "0" when it is absent.
     */
    override fun getValue(): Float = demandResponseData.totalUsages.toFloat()
    /**
     * The getter always parses the entry's bar color; a value given to the setter goes into
     * savedColor, which the getter does not read.
     */
    var color: Int
        get() = Color.parseColor(demandResponseData.getBarColor())
        set(value) {
            savedColor = value
        }

    private fun getRandomColor(): Int {
        val rnd = Random()
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }

    fun get(): Int {
        if (this.color == 0) {
            this.color = getRandomColor()
        }
        return this.color
    }

    override fun compareTo(other: ISCMChartData): Int {
        return value.compareTo(other.value)
    }
}
