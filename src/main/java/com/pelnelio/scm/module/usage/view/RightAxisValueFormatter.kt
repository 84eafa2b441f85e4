/*
 * Builds y-axis labels for a usage chart from the owning UsageOverviewFragment's current unit and
 * selected duration, read at each call.
 */
package com.pelnelio.scm.module.usage.view

import com.github.mikephil.charting.components.AxisBase
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.format
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter

class RightAxisValueFormatter constructor(private val fragment: UsageOverviewFragment) :
    SCMBaseValueFormatter() {
    override fun getLeftAxisLabel(value: Float, yAxis: AxisBase?): String {
        fragment.apply {
            val usageUnit = this.usageUnit
            // A currency unit goes before the number and any other unit after it with a space.
            // Only duration "MI" uses format(); other durations truncate, so 12.7 gives "12".
            return if (usageUnit == Utility.getCurrencyFormat()) {
                usageUnit + if (fragment.usageFilterData.filterSelection.selectedDuration == "MI") value.format() else value.toInt().toString()
            } else if (fragment.usageFilterData.filterSelection.selectedDuration == "MI") value.format() + " " + usageUnit else value.toInt()
                .toString() + " " + usageUnit
        }
    }

}
