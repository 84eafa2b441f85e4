/*
 * Base for supplying chart values: subclasses give getValue, ordering delegates to
 * ISCMChartData.compareTo with a null on either side counted as equal, and group name and color
 * have defaults.
 */
package com.pelnelio.scm.module.usage.model

import android.graphics.Color
import java.util.Comparator

abstract class SCMChartDataProvider : Comparator<ISCMChartData> {
    abstract fun getValue(chartData: ISCMChartData): Float
    override fun compare(o1: ISCMChartData?, o2: ISCMChartData?): Int {
        return if (o1 != null && o2 != null) o1.compareTo(o2) else 0
    }

    open fun getGroupName(o1: ISCMChartData): String {
        return o1.toString()
    }

    open fun getColor(scmChartData: ISCMChartData): Int {
        return Color.RED
    }
}
