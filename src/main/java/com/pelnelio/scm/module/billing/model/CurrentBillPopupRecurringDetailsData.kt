/*
 * Maps one recurring-charge row of a bill from JSON into string fields.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class CurrentBillPopupRecurringDetailsData {
    var jsonObject: JSONObject? = null
    var recid: String = ""
    var description: String = ""
    var period: String = ""
    var rate: String = ""
    var charge: String = ""


    companion object {
        fun mapWithJson(jsonObject: JSONObject?): CurrentBillPopupRecurringDetailsData {
            // jsonObject is never assigned here, so it stays null on every instance this mapper
            // returns. A null argument makes every field an empty string through the elvis
            // fallback.
            val cbprdd = CurrentBillPopupRecurringDetailsData()
            cbprdd.recid = jsonObject?.optString("recid") ?: ""
            cbprdd.description = jsonObject?.optString("Description") ?: ""
            cbprdd.period = jsonObject?.optString("Period") ?: ""
            cbprdd.rate = jsonObject?.optString("Rate") ?: ""
            cbprdd.charge = jsonObject?.optString("Charge") ?: ""
            return cbprdd

        }
    }
}
