/*
 * Holds the strings of a card operation response. mapData copies six of them from a JSONObject
 * whose keys match the field names.
 */
package com.pelnelio.scm.module.payment_method.model

import org.json.JSONObject

class CardData {
    var status = ""
    var responseCode = ""
    var serviceAccountNumber = ""
    var bpNumber = ""
    var customerRefNum = ""
    var responseText = ""
    var reason = ""
    var message = ""
    var scmReasonCode = ""

    companion object {
        
        /**
         * reason, message and scmReasonCode are not read here, so they keep their empty defaults
         * unless a caller assigns them.
         */
        fun mapData(jsonObject: JSONObject): CardData {
            val cardData = CardData()
            cardData.status = jsonObject.optString("status")
            cardData.responseCode = jsonObject.optString("responseCode")
            cardData.serviceAccountNumber = jsonObject.optString("serviceAccountNumber")
            cardData.bpNumber = jsonObject.optString("bpNumber")
            cardData.customerRefNum = jsonObject.optString("customerRefNum")
            cardData.responseText = jsonObject.optString("responseText")
            return cardData
        }
    }
}
