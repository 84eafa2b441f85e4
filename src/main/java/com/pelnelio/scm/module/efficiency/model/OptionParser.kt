/*
 * Holds one answer option of a question, read from a JSON object along with its parent question's
 * ID, image and text. QuestionParser.mapWithJson builds these and attaches each one to the
 * question whose QuestionID matches.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class OptionParser {

    var questionID :String = ""

    var questionImg : String = ""

    var question : String = ""

    var optionID : String= ""

    var optionImg : String = ""

    var rating: String = ""

    var optionName : String = ""

    /**
     * Not read from JSON, so mapWithJson leaves it false.
     */
    var isSelected:Boolean = false

    companion object {
        /**
         * Copies seven string keys, and any missing key yields an empty string rather than an
         * error.
         */
        fun mapWithJson(sobj: JSONObject): OptionParser {
            val optionParser = OptionParser()

            optionParser.optionID = sobj.optString("OptionID")
            optionParser.optionImg = sobj.optString("OptionImg")
            optionParser.optionName = sobj.optString("OptionName")
            optionParser.question = sobj.optString("Question")
            optionParser.questionID = sobj.optString("QuestionID")
            optionParser.questionImg = sobj.optString("QuestionImg")
            optionParser.rating = sobj.optString("Rating")

            return optionParser
        }
    }
}
