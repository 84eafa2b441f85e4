/*
 * Builds a survey from a JSON response by turning each entry of "_objQuestionMasterList" into a
 * question through QuestionParser.mapWithJson. The whole "_objQuestionWithOptionList" array goes
 * with every question, so option matching happens inside QuestionParser. Questions keep the order
 * of the master array.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class SurveyParser {
    var serveyList: MutableList<QuestionParser> = mutableListOf()

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): SurveyParser {
            val surveyParser = SurveyParser()
            // When the master list is missing or not an array, the empty parser is returned before
            // the options array is read.
            val jsonArrayQuestionMaster = jsonObject.optJSONArray("_objQuestionMasterList")
                ?: return surveyParser
            // This may be null, and it is passed through unchanged as one shared array to every
            // question.
            val jsonArrayQuestionWithOption = jsonObject.optJSONArray("_objQuestionWithOptionList")
            for (n in 0 until jsonArrayQuestionMaster.length()) {
                val objMasterQuestion: JSONObject = jsonArrayQuestionMaster.optJSONObject(n)
                surveyParser.serveyList.add(
                    QuestionParser.mapWithJson(objMasterQuestion, jsonArrayQuestionWithOption)
                )

            }
            return surveyParser
        }
    }
}
