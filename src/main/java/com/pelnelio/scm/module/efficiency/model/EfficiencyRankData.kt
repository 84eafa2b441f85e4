/*
 * Parses a response holding two arrays into two lists of rank rows. The rows are built by an
 * EfficiencyRankMappingData helper.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONException
import org.json.JSONObject

class EfficiencyRankData {
   var listEnergyReportResultsetOne:ArrayList<EfficiencyRankMappingData.ListEnergyReportResultOne>? = null
   var listEnergyReportResultsetTwo:ArrayList<EfficiencyRankMappingData.ListEnergyReportResultTwo>? = null

    @Throws(JSONException::class)
    fun mapWithJson(json: JSONObject): EfficiencyRankData {
        // The row types are inner classes, so they need this outer instance to be created.
        val data = EfficiencyRankMappingData()
        listEnergyReportResultsetOne=ArrayList<EfficiencyRankMappingData.ListEnergyReportResultOne>()
        listEnergyReportResultsetTwo=ArrayList<EfficiencyRankMappingData.ListEnergyReportResultTwo>()
        if (json.optJSONArray("listEnergyReportResultsetOne").length()>0) {
            for (i in 0 until json.optJSONArray("listEnergyReportResultsetOne").length()) {
                // getJSONObject throws JSONException if an element is not an object, which the
                // @Throws annotation passes on.
                listEnergyReportResultsetOne?.add(data.mapWithJsonOne(json.optJSONArray("listEnergyReportResultsetOne")
                    .getJSONObject(i)))
            }
        }
        if (json.optJSONArray("listEnergyReportResultsetTwo").length()>0) {
            for (i in 0 until json.optJSONArray("listEnergyReportResultsetTwo").length()) {
                listEnergyReportResultsetTwo?.add(data.mapWithJsonTwo(json.optJSONArray("listEnergyReportResultsetTwo")
                    .getJSONObject(i)))
            }
        }
        return this
    }
}
