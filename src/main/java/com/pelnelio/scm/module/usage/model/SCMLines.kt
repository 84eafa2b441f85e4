/*
 * Holds one named line series with drawing flags; addChartData appends to the list passed to get
 * and returns this.
 */
package com.pelnelio.scm.module.usage.model

class SCMLines private constructor(val lineData: ArrayList<ISCMChartData>) {
    var lineName: String = ""
    var drawValues: Boolean = true
    var drawIcons: Boolean = true
    fun addChartData(scmBars: ISCMChartData) = apply {
        lineData.add(scmBars)
    }

    companion object {
        fun get(barData: ArrayList<ISCMChartData>) = SCMLines(barData)
    }

}
