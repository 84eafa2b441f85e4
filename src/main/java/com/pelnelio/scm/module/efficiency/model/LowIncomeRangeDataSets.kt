/*
 * Describes one income range option with its bounds, its LIHEAP and CARE values, and an ID. All of
 * these are kept as strings.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class LowIncomeRangeDataSets {
    var incomeRange: String? = null
    var RangeFromValue: String? = null
    var RangeToValue: String? = null
    var LIHEAP: String? = null
    var CARE: String? = null
    var id: String? = null
    var isObjectSelected: Boolean = false
    /**
     * A new instance is returned and the receiver is untouched. The range bounds are copied as
     * text without parsing, and isObjectSelected starts false.
     */
    fun mapJSONWithObject(jsonObject: JSONObject): LowIncomeRangeDataSets {
        val lowincomedata = LowIncomeRangeDataSets()
        lowincomedata.incomeRange = jsonObject.optString("IncomeRange")
        lowincomedata.RangeFromValue = jsonObject.optString("RangeFromValue")
        lowincomedata.RangeToValue = jsonObject.optString("RangeToValue")
        lowincomedata.LIHEAP = jsonObject.optString("LIHEAP")
        lowincomedata.CARE = jsonObject.optString("CARE")
        lowincomedata.id = jsonObject.optString("ID")
        return lowincomedata
    }

}
