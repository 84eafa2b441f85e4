/*
 * Maps savings-goal JSON to EfficiencyGoal objects and back. mapWithJSON reads one object or each
 * element of an array, and getJSONString writes the same five keys. getProgress turns current and
 * maximum savings into a whole percentage. Numeric fields are read as text and converted with the
 * shared parseDouble and parseInt helpers.
 */
package com.pelnelio.scm.module.efficiency.model

import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.parseInt
import org.json.JSONArray
import org.json.JSONObject

class EfficiencyGoal {

    companion object {
        private const val KEY_GOAL_ID = "TipID"
        private const val KEY_TITLE = "Title"
        private const val KEY_CURRENT_SAVING = "CurrentSaving"
        private const val KEY_TIPS_ADDED = "TipsCount"
        private const val KEY_MAX_SAVING = "MaxSaving"

        /**
         * optString renders numbers as text, so numeric values written by getJSONString, such as
         * 12.5 under MaxSaving, read back through the same path. eventId comes from the "TipID"
         * key.
         */
        fun mapWithJSON(jsonObject: JSONObject): EfficiencyGoal {
            val model = EfficiencyGoal()
            model.eventId = jsonObject.optString(KEY_GOAL_ID)
            model.maxSavings = jsonObject.optString(KEY_MAX_SAVING).parseDouble()
            model.title = jsonObject.optString(KEY_TITLE)
            model.currentSavings = jsonObject.optString(KEY_CURRENT_SAVING).parseDouble()
            model.tipsCount = jsonObject.optString(KEY_TIPS_ADDED).parseInt()
            return model
        }

        /**
         * Builds one goal per element, in array order.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<EfficiencyGoal> {
            val listModel: ArrayList<EfficiencyGoal> = ArrayList()
            for (index in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(index)
                listModel.add(mapWithJSON(jsonObject))
            }
            return listModel
        }
    }

    /**
     * Starts at 1, but mapWithJSON always overwrites it from TipsCount.
     */
    var tipsCount: Int = 1

    var eventId: String = ""

    var title: String = ""

    var currentSavings = 0.0
    var maxSavings: Double = 0.0

    fun getJSONString(): String {
        val tempJSON = JSONObject()
        tempJSON.put(KEY_GOAL_ID, eventId)
        tempJSON.put(KEY_TITLE, title)
        tempJSON.put(KEY_MAX_SAVING, maxSavings)
        tempJSON.put(KEY_CURRENT_SAVING, currentSavings)
        tempJSON.put(KEY_TIPS_ADDED, tipsCount)
        return tempJSON.toString()
    }

    /**
     * The result truncates toward zero: 30 of 120 gives 25, and 1 of 3 gives 33. When maxSavings
     * is 0 the division yields Infinity, which toInt turns into Int.MAX_VALUE. If currentSavings
     * is also 0 the result is NaN, which becomes 0.
     */
    fun getProgress(): Int {
        return (currentSavings * 100 / maxSavings).toInt()
    }
}
