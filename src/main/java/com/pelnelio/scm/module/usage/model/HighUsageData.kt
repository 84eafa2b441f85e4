/*
 * Groups the high usage meter entries and service type entries parsed from JSON, and writes only
 * the meter entries back out as one XML settings string.
 */
package com.pelnelio.scm.module.usage.model

import org.json.JSONArray
import org.json.JSONObject

class HighUsageData {

    var unitData = ArrayList<HighUsageServiceUnitData>(0)
    var unitTypeData = ArrayList<HighUsageServiceTypeData>(0)

    fun createXMLString() = buildString {
        append("<HigUsageSetting>")
        unitData.forEach {
            append(it.createXMLString())
        }
        append("</HigUsageSetting>")
    }

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): HighUsageData {
            val data = HighUsageData()
            // optJSONArray gives null for a missing or non-array key, so the fallback yields an
            // empty list instead of failing.
            data.unitData = HighUsageServiceUnitData.mapWithJSON(
                jsonObject.optJSONArray("serviceUnitData") ?: JSONArray()
            )

            data.unitTypeData = HighUsageServiceTypeData.mapWithJSON(
                jsonObject.optJSONArray("serviceTypeData") ?: JSONArray()
            )
            return data
        }
    }
}
