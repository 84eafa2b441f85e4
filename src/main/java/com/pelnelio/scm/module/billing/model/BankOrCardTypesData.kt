/*
 * Maps one JSON object's name and value keys into a small holder, with optString turning a missing
 * key into an empty string.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class BankOrCardTypesData {

    var name: String = "";
    var value: String = "";

    companion object {
        fun mapWithJson(jsonObject: JSONObject): BankOrCardTypesData {
            val bankOrCardTypesData = BankOrCardTypesData();
            bankOrCardTypesData.name = jsonObject.optString("name")
            bankOrCardTypesData.value = jsonObject.optString("value")
            return bankOrCardTypesData;
        }
    }

}
