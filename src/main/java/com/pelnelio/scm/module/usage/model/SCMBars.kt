package com.pelnelio.scm.module.usage.model

/**
 * Keeps the passed list itself, so addChartData also changes the caller's list.
 */
class SCMBars private constructor(val barData: ArrayList<ISCMChartData>) {
    var barsName: String = ""
    var drawValues: Boolean = true
    var drawIcons: Boolean = true
    /**
     * Returns this so calls can be chained.
     */
    fun addChartData(scmBars: ISCMChartData) = apply {
        barData.add(scmBars)
    }

    companion object {
        fun get(barData: ArrayList<ISCMChartData>) = SCMBars(barData)
    }

}
