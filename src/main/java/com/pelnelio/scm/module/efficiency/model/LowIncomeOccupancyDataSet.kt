/*
 * Describes an occupancy type option and its ID. mapJSONWithObject returns a new object filled
 * from the JSON and leaves the receiver unchanged.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class LowIncomeOccupancyDataSet {
    var OccupancyType: String? = null
    var ID: String? = null
    fun mapJSONWithObject(jsonObject: JSONObject): LowIncomeOccupancyDataSet {
        val lowincomedata = LowIncomeOccupancyDataSet()
        lowincomedata.OccupancyType = jsonObject.optString("OccupancyType")
        lowincomedata.ID = jsonObject.optString("ID")
        return lowincomedata
    }

}
