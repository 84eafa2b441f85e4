/*
 * Holds one account's paperless-bill settings as five strings, filled from a JSON object by
 * mapWithData.
 */
package com.pelnelio.scm.module.notificationpreff.model

import org.json.JSONObject

class PaperlessBillData {
    var contractAccount: String = ""
    var businessPartner: String = ""
    var paperlessBill: String = ""
    var sms: String = ""
    var email: String = ""

    companion object {
        /**
         * Each field is read with optString, so a key that is missing becomes an empty string
         * rather than an error. The object is never kept, so nothing here writes it back to JSON.
         */
        fun mapWithData(jsonObject: JSONObject): PaperlessBillData {
            val paperlessBillData = PaperlessBillData()
            paperlessBillData.contractAccount = jsonObject.optString("contractAccount")
            paperlessBillData.businessPartner = jsonObject.optString("businessPartner")
            paperlessBillData.paperlessBill = jsonObject.optString("paperlessBill")
            paperlessBillData.sms = jsonObject.optString("sms")
            paperlessBillData.email = jsonObject.optString("email")
            return paperlessBillData
        }
    }

}
