/*
 * Chart data point that stores a double value exposed as a Float, orders by that value and lazily
 * assigns itself a random opaque color.
 */
package com.pelnelio.scm.module.usage.model

import android.graphics.Color
import java.util.Random

class TestBarData(private var valueData: Double, var name: String? = null, var month: String? = null) : ISCMChartData {

    var color: Int = 0

    private fun getRandomColor(): Int {
        val rnd = Random()
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }

    fun get(): Int {
        // Zero means no color yet; a generated color is never zero because its alpha is 255.
        if (color == 0) {
            color = getRandomColor()
        }
        return color
    }

    override fun compareTo(other: ISCMChartData): Int {
        return value.compareTo(other.value)
    }

    override fun getValue(): Float = valueData.toFloat()

    fun setValue(value: Double) {
        this.valueData = value
    }

}
