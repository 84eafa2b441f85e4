/*
 * Parses one usage line of a current bill from a JSON object into seven text fields, each read by
 * its key. A null input is replaced by an empty JSON object, so every field then holds optString's
 * missing-key result.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class CurrentBillPopupUsageDetailsData {
    var recid: String = ""
    var tarrif: String = ""
    var description: String = ""
    var seq: String = ""
    var consumption: String = ""
    var rate: String = ""
    var charge: String = ""

    var jsonObject: JSONObject? = null

    companion object {
        fun mapWithJson(jsonObj: JSONObject?): CurrentBillPopupUsageDetailsData {
            val innerJsonObject = jsonObj ?: JSONObject()

            val model = CurrentBillPopupUsageDetailsData()
            // Keeps the source object, or the empty substitute for null, next to the parsed
            // fields.
            model.jsonObject = innerJsonObject

            model.let { data ->
                data.recid = innerJsonObject.optString("recid")
                // Keys are case-sensitive, and only "recid" is lowercase, so a key spelled in a
                // different case reads as missing.
                data.tarrif = innerJsonObject.optString("Tarrif")
                data.description = innerJsonObject.optString("Description")
                data.seq = innerJsonObject.optString("Seq")
                data.consumption = innerJsonObject.optString("Consumption")
                data.rate = innerJsonObject.optString("Rate")
                data.charge = innerJsonObject.optString("Charge")
            }
            return model
        }
    }
}
