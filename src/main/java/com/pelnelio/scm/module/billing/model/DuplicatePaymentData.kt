/*
 * Reads a duplicate-payment check result from JSON into a nullable flag and a response text.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class DuplicatePaymentData {
    var isDuplicatePayment: Boolean? = false
    var responseText: String? = ""

    companion object {
        fun mapWithJson(jsonObj: JSONObject?): DuplicatePaymentData {
            val model = DuplicatePaymentData()
            // A null input gives a null flag, while a present object without the key gives false.
            model.isDuplicatePayment = if (jsonObj !== null) jsonObj.optBoolean("isDuplicatePayment") else null
            model.responseText = jsonObj?.optString("responseText") ?: ""
            return model
        }
    }
}
