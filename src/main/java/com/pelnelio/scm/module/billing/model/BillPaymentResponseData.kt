/*
 * Maps a bill payment reply into transaction reference, amount and fee strings, each run through
 * clean after lookup by key.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class BillPaymentResponseData {
    var transictionID: String = ""
    var paymentAmount: String = ""
    var convenienceFee: String = ""

    companion object {
        fun mapWithJson(jsonObject_: JSONObject?): BillPaymentResponseData {
            val jsonObject = jsonObject_ ?: JSONObject()
            val data = BillPaymentResponseData()
            // Strip backslashes from the transaction reference number
            data.transictionID = clean(jsonObject.optString("txRefNum").replace("\\", ""))
            data.paymentAmount = clean(jsonObject.optString("paymentAmount"))
            data.convenienceFee = clean(jsonObject.optString("convenienceFee"))
            return data
        }

    }
}
