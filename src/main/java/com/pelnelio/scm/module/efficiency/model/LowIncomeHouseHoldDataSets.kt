package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class LowIncomeHouseHoldDataSets {
    var HouseholdSize: String? = null
    var ID: String? = null
    var isObjectSelected: Boolean = false
    /**
     * Ignores this instance and returns a new one; isObjectSelected always starts false.
     */
    fun mapJSONWithObject(jsonObject: JSONObject): LowIncomeHouseHoldDataSets {
        val lowincomedata = LowIncomeHouseHoldDataSets()
        lowincomedata.HouseholdSize = jsonObject.optString("HouseholdSize")
        lowincomedata.ID = jsonObject.optString("ID")
        return lowincomedata
    }

}
