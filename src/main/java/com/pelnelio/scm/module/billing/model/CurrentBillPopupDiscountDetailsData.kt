/*
 * Maps one bill discount row from JSON into five string fields.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class CurrentBillPopupDiscountDetailsData {
    var jsonObject: JSONObject? = null
    var recid: String = ""
    var type: String = ""
    var appliesTo: String = ""
    var description: String = ""
    var amount: String = ""



    companion object {
        fun mapWithJson(jsonObject: JSONObject?): CurrentBillPopupDiscountDetailsData {
            val jsonObj = jsonObject ?: JSONObject()
            val bgData = CurrentBillPopupDiscountDetailsData()
            // The source object is kept as well and is never null after mapping.
            bgData.jsonObject = jsonObj
            // Unlike the bill-level models, these values come straight from optString without
            // clean, so a missing key gives an empty string.
            bgData.recid=jsonObj.optString("recid")
            bgData.type=jsonObj.optString("Type")
            bgData.appliesTo=jsonObj.optString("AppliesTo")
            bgData.description=jsonObj.optString("Description")
            bgData.amount=jsonObj.optString("Amount")
            return bgData

        }
    }
}
