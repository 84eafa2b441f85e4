/*
 * Turns the "Table" array of a saved-survey response into an ordered list of answer rows.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class SavedSurveyParser {
    var list: MutableList<SavedSurveyDataParser> = mutableListOf()
    companion object {
        fun mapWithJson(jsonObject: JSONObject): SavedSurveyParser {
            // A missing or non-array "Table" returns an empty parser instead of throwing, unlike
            // RecommendationParser.
            val table = jsonObject.optJSONArray("Table") ?: return SavedSurveyParser()
            val savedSurveyPrser = SavedSurveyParser()
            for (i in 0 until table.length()) {
                savedSurveyPrser.list.add(SavedSurveyDataParser.mapWithJson(table.optJSONObject(i)))
            }
            return savedSurveyPrser
        }
    }
}
