/*
 * Describes one typical monthly energy bill option and its ID. mapJSONWithObject builds a new
 * instance without using the receiver's fields, and the values are empty strings when keys are
 * missing.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class LowIncomeMonthlyBillDataSets {
    var id: String? = null
    var typicalMonthlyEnergyBills: String? = null
    var isObjectSelected: Boolean = false
    fun mapJSONWithObject(jsonObject: JSONObject): LowIncomeMonthlyBillDataSets {
        val lowincomedata = LowIncomeMonthlyBillDataSets()
        lowincomedata.typicalMonthlyEnergyBills = jsonObject.optString("TypicalMonthlyEnergyBills")
        lowincomedata.id = jsonObject.optString("ID")
        return lowincomedata
    }

}
