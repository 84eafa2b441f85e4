/*
 * Builds a goal result from a JSON response. Each object in the "Table" array is mapped by
 * GoalMapData into an EfficiencyGoalDataSet in row order. The first object of "Table1" supplies
 * the saving summary.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONArray
import org.json.JSONObject

class GoalData {

    var savingdata: EfficiencyGoalSavingDataSet?
    var budgetmybillList: ArrayList<EfficiencyGoalDataSet>?

    init {
        savingdata = EfficiencyGoalSavingDataSet()
        budgetmybillList = ArrayList()
    }

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): GoalData {
            val budgetmybillData = GoalData()
            val budgetmybillData1: JSONArray?
            var budgetmybillData2: JSONArray? = null
            budgetmybillData1 = if (jsonObject.has("Table")) {
                jsonObject.optJSONArray("Table")
            } else {
                null
            }
            if (jsonObject.has("Table1")) {
                budgetmybillData2 = jsonObject.optJSONArray("Table1")
            }

            val budgetmybillMapData = GoalMapData()

            // If "Table" is missing or empty, the list stays empty. The row index is passed so
            // that each row gets a 1-based serial number.
            if (budgetmybillData1 != null && budgetmybillData1.length() > 0) {
                for (i in 0 until budgetmybillData1.length()) {
                    budgetmybillData.budgetmybillList?.add(
                        budgetmybillMapData.mapWithJSON(budgetmybillData1.getJSONObject(i), i)
                    )
                }
            }

            // This runs even when "Table1" is absent; getData then returns a fresh empty saving
            // set, which replaces the one created in init.
            budgetmybillData.savingdata = budgetmybillMapData.getData(budgetmybillData2)
            return budgetmybillData
        }
    }
}
