/*
 * A chart bar that stores a double value, exposes it as a float through ISCMChartData, and carries
 * an optional name and a colour chosen on demand.
 */
package com.pelnelio.scm.module.efficiency.model

import android.graphics.Color
import com.pelnelio.scm.module.usage.model.ISCMChartData
import java.util.Random

class GoalBarData(private var valueData: Double, var name: String? = null) :
    ISCMChartData {
    /**
     * Zero means no colour has been chosen yet. The random colour always has alpha 255, so it is
     * never zero, and get() picks a colour only once unless this is reset to 0.
     */
    var color: Int = 0

    private fun getRandomColor(): Int {
        val rnd = Random()
        val color = Color.argb(
            255,
            rnd.nextInt(256),
            rnd.nextInt(256),
            rnd.nextInt(256)
        )

        return color
    }

    // Returns the bar colour, picking a random one on first use
    fun get(): Int {
        if (color == 0)
            this.color = getRandomColor()
        return color
    }

    override fun getValue(): Float {
        return valueData.toFloat()
    }

    fun setValue(valueData: Double){
        this.valueData = valueData
    }

    /**
     * Bars are ordered by their float value, so a bar of 2.5 sorts before one of 10.0.
     */
    override fun compareTo(other: ISCMChartData): Int {
        return this.getValue().compareTo(other.value)
    }
}
