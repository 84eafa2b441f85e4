/*
 * Maps one JSON row of a saved survey answer, which pairs a question with one option, into a flat
 * object of strings. SavedSurveyParser builds a list of these, one per row of its "Table" array.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class SavedSurveyDataParser {
    var   questionID:String? =""
    var   questionImg:String? =""
    var   question:String? =""
    var   optionID:String? =""
    var   optionImg:String? =""
    var   optionName:String? =""
    /**
     * The selection flag and the score below stay unparsed text; callers must convert them and
     * handle "" themselves.
     */
    var   isSelected:String? =""
    var   efficiencyScore:String? =""
    companion object{
        /**
         * The fields are declared nullable, but optString returns "" for a missing key, so each
         * field set here ends up non-null.
         */
        fun mapWithJson(jsonObject: JSONObject):SavedSurveyDataParser{
            val savedSurveyDataParser: SavedSurveyDataParser = SavedSurveyDataParser()
            savedSurveyDataParser.questionID = jsonObject.optString("QuestionID")
            savedSurveyDataParser.questionImg = jsonObject.optString("QuestionImg")
            savedSurveyDataParser.question = jsonObject.optString("Question")
            savedSurveyDataParser.optionID = jsonObject.optString("OptionID")
            savedSurveyDataParser.optionImg = jsonObject.optString("OptionImg")
            savedSurveyDataParser.optionName = jsonObject.optString("OptionName")
            savedSurveyDataParser.isSelected = jsonObject.optString("IsSelected")
            savedSurveyDataParser.efficiencyScore = jsonObject.optString("EfficiencyScore")
            return savedSurveyDataParser

        }
    }
}
