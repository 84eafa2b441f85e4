/*
 * Holds one named bar series of chart points plus value and icon drawing flags.
 */
package com.pelnelio.scm.module.usage.model

/**
 * The JvmName renames free the JVM names getBarData and setBarsName for the explicit methods
 * below.
 */
class SCMBars private constructor(@get:JvmName("barDataList") val barData: ArrayList<ISCMChartData>) {
    var barsName: String = ""
        @JvmName("barsNameSet") set

    // the getter and setter forms that the screens also call
    fun getBarData() = barData
    fun setBarsName(name: String) {
        barsName = name
    }
    var drawValues: Boolean = true
    var drawIcons: Boolean = true
    fun addChartData(scmBars: ISCMChartData) = apply {
        barData.add(scmBars)
    }

    companion object {
        fun get(barData: ArrayList<ISCMChartData>) = SCMBars(barData)
    }

}
