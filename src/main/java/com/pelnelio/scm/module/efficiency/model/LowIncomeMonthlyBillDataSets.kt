package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class LowIncomeMonthlyBillDataSets {
    var ID: String? = null
    var TypicalMonthlyEnergyBills: String? = null
    var isObjectSelected: Boolean = false
    /**
     * Builds a fresh object from the row; selection state is never read from the JSON.
     */
    fun mapJSONWithObject(jsonObject: JSONObject): LowIncomeMonthlyBillDataSets {
        val lowincomedata = LowIncomeMonthlyBillDataSets()
        lowincomedata.TypicalMonthlyEnergyBills = jsonObject.optString("TypicalMonthlyEnergyBills")
        lowincomedata.ID = jsonObject.optString("ID")
        return lowincomedata
    }

}
