/*
 * Describes a utility provider name and its ID. mapJSONWithObject creates and fills a new
 * instance, and missing keys give empty strings.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class LowIncomeUtilityProvider {
    var UtilityProviderName: String? = null
    var ID: String? = null
    fun mapJSONWithObject(jsonObject: JSONObject): LowIncomeUtilityProvider {
        val lowincomedata = LowIncomeUtilityProvider()
        lowincomedata.UtilityProviderName = jsonObject.optString("UtilityProviderName")
        lowincomedata.ID = jsonObject.optString("ID")
        return lowincomedata
    }

}
