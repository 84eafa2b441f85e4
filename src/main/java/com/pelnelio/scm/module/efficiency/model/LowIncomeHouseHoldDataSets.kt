/*
 * Describes one household-size option and its ID. mapJSONWithObject ignores its receiver and
 * returns a new instance, leaving isObjectSelected false.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class LowIncomeHouseHoldDataSets {
    var householdSize: String? = null
    var id: String? = null
    var isObjectSelected: Boolean = false
    fun mapJSONWithObject(jsonObject: JSONObject): LowIncomeHouseHoldDataSets {
        val lowincomedata = LowIncomeHouseHoldDataSets()
        lowincomedata.householdSize = jsonObject.optString("HouseholdSize")
        lowincomedata.id = jsonObject.optString("ID")
        return lowincomedata
    }

}
