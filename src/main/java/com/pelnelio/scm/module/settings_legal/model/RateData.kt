/*
 * Holds a contract account's rate category code and its text. mapWithData reads lower-camel-case
 * keys, unlike the capitalised keys of the other models here, and a missing key gives an empty
 * string.
 */
package com.pelnelio.scm.module.settings_legal.model

import org.json.JSONObject

class RateData {

    var contractAccount = ""
    var rateCat = ""
    var rateCatText = ""

    companion object {
        fun mapWithData(jsonObject: JSONObject): RateData {
            val data = RateData()
            data.contractAccount = jsonObject.optString("contractAccount")
            data.rateCat = jsonObject.optString("rateCat")
            data.rateCatText = jsonObject.optString("rateCatText")
            return data
        }
    }
}
