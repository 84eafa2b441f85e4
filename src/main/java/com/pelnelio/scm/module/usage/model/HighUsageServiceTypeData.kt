/*
 * Maps service type entries from JSON into objects holding a unit ID, unit code and service code.
 * The array overload walks each index, skips entries that are not JSON objects and maps the rest
 * with the object overload, so an array holding two objects and one string yields two results.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.parseInt

import org.json.JSONArray
import org.json.JSONObject

class HighUsageServiceTypeData {
    var unitID: Int = -1
    var unitCode: String = ""
    var serviceCode: String = ""

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): HighUsageServiceTypeData {
            val dat = HighUsageServiceTypeData()
            dat.unitID = jsonObject.optString("UnitID").parseInt()
            dat.unitCode = jsonObject.optString("UnitCode")
            dat.serviceCode = jsonObject.optString("ServiceCode")
            return dat
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<HighUsageServiceTypeData> {
            val result = ArrayList<HighUsageServiceTypeData>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.opt(i)
                if (obj is JSONObject) {
                    result.add(mapWithJSON(jsonArray.optJSONObject(i)))
                }
            }
            return result
        }
    }
}
