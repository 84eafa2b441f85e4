/*
 * Holds bill comparison amounts parsed from JSON strings into doubles. mapWithJSON sets only three
 * fields, so soFarBill stays 0.0.
 */
package com.pelnelio.scm.module.home.model

import com.pelnelio.scm.application.utils.parseDouble

import org.json.JSONObject

class DashboardBillComparision {
    var projectedBill = 0.0
    var lastBill = 0.0
    var lastYear = 0.0
    var soFarBill = 0.0

    val hasComparisionData: Boolean
        get() {
            // Example: lastBill 0.0 and lastYear 12.5 gives true.
            return lastBill > 0 || lastYear > 0
        }

    /**
     * soFarBill is left out of this check.
     */
    val hasNoData: Boolean
        get() = projectedBill == 0.0 && lastBill == 0.0 && lastYear == 0.0

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): DashboardBillComparision {
            return DashboardBillComparision().apply {
                projectedBill = jsonObject.optString("projectedBill").parseDouble()
                lastBill = jsonObject.optString("lastBill").parseDouble()
                lastYear = jsonObject.optString("lastYear").parseDouble()
            }
        }
    }
}
