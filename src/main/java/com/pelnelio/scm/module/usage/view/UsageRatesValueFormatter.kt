/*
 * Labels a rates chart: x-axis labels come from the owning fragment's filtered rates list, and
 * y-axis labels are currency-prefixed values.
 */
package com.pelnelio.scm.module.usage.view

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.format
import com.pelnelio.scm.module.usage.model.UsageRatesData
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMBaseValueFormatter

class UsageRatesValueFormatter constructor(private val fragment: UsageOverviewFragment) :
    SCMBaseValueFormatter() {
    override fun getXAxisLabel(index: Int, axis: XAxis?): String {
        fragment.apply {
            // The index wraps with modulo, so with 3 entries index 4 reads entry 1. An empty list
            // yields a blank label, which avoids a modulo by zero.
            return if (filteredUsageRatesData.isEmpty()) "" else (filteredUsageRatesData[index % filteredUsageRatesData.size] as UsageRatesData).currentTime
        }
    }

    override fun getLeftAxisLabel(value: Float, yAxis: AxisBase?): String {
        return Utility.getCurrencyFormat() + value.format()
    }
}
