/*
 * Maps a payment-amount JSON reply onto non-null string fields through init, and mapWithJson
 * creates the instance. A null input is read as an empty object.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class MinimumAmountData {
    var jsonObject: JSONObject? = null
    var contractAccount = ""
    var totalAmountDue = ""
    var amount = ""
    var billStatus = ""
    var overPaymentFlag = ""
    var status = ""
    var message = ""
    companion object {
        /**
         * Assigns every field from its key and replaces any earlier values on a reused instance.
         * The status key is the upper-case "STATUS", while the other keys are capitalised words.
         */
        fun init(json: JSONObject?, minimumAmountData: MinimumAmountData) {
            val jsonObject = json ?: JSONObject()
            minimumAmountData.jsonObject = jsonObject
            minimumAmountData.contractAccount = jsonObject.optString("ContractAccount").clean()
            minimumAmountData.totalAmountDue = jsonObject.optString("TotalAmountDue").clean()
            minimumAmountData.amount = jsonObject.optString("Amount").clean()
            minimumAmountData.billStatus = jsonObject.optString("BillStatus").clean()
            minimumAmountData.overPaymentFlag = jsonObject.optString("OverPaymentFlag").clean()
            minimumAmountData.status = jsonObject.optString("STATUS").clean()
            minimumAmountData.message = jsonObject.optString("Message").clean()
        }

        fun mapWithJson(json: JSONObject?): MinimumAmountData {
            val minimumAmountData = MinimumAmountData()
            init(json, minimumAmountData)
            return minimumAmountData
        }
    }
}
