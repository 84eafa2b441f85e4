/*
 * Builds a question from a JSON object and picks its options out of a separate JSON array by
 * matching QuestionID. When the question is not mandatory, each language's text gets a localized
 * optional label as a suffix, so callers can show the stored text unchanged.
 */
package com.pelnelio.scm.module.efficiency.model

import android.text.TextUtils
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import org.json.JSONArray
import org.json.JSONObject

class QuestionParser {

    var questionID : String = ""

    var questionImg : String = ""

    var englishQuestion : String = ""

    var spanishQuestion : String = ""

    var frenchQuestion : String = ""

    var sortOrder : String = ""

    var mandatory : Boolean = false

    var questionWeight : String = ""

    var isPower: Boolean = false

    var isGas: Boolean = false

    /**
     * Filled by mapWithJson in the order the options appear in the array.
     */
    var optionList: MutableList<OptionParser> = ArrayList()

    companion object {
        fun mapWithJson(obj: JSONObject, optionList: JSONArray): QuestionParser {
            val question = QuestionParser()

            // The same suffix rule is repeated for each language: non-empty text with Mandatory
            // false or missing turns "Rooms?" into "Rooms? (label)", where label is the localized
            // optional text. Empty text stays empty, so a lone suffix never appears.
            if(!TextUtils.isEmpty(obj.optString("EnglishQuestion")) && !obj.optBoolean("Mandatory")) question.englishQuestion = obj.optString("EnglishQuestion")+" ("+ Utility.getLabelText(R.string.ML_SERVICE_Place_Optional)+")" else question.englishQuestion = obj.optString("EnglishQuestion")

            question.questionID = obj.optString("QuestionID")

            question.questionImg = obj.optString("QuestionImg")

            if(!TextUtils.isEmpty(obj.optString("SpanishQuestion")) && !obj.optBoolean("Mandatory")) question.spanishQuestion = obj.optString("SpanishQuestion")+" ("+Utility.getLabelText(R.string.ML_SERVICE_Place_Optional)+")" else question.spanishQuestion = obj.optString("SpanishQuestion")

            if(!TextUtils.isEmpty(obj.optString("FrenchQuestion")) && !obj.optBoolean("Mandatory")) question.frenchQuestion = obj.optString("FrenchQuestion")+" ("+Utility.getLabelText(R.string.ML_SERVICE_Place_Optional)+")" else question.frenchQuestion = obj.optString("FrenchQuestion")

            question.sortOrder = obj.optString("SortOrder")

            question.mandatory = obj.optBoolean("Mandatory")

            question.questionWeight = obj.optString("QuestionWeight")

            question.isPower = obj.optBoolean("IsPower")

            question.isGas = obj.optBoolean("IsGas")

            // Scans the whole option array once per question, so parsing n questions against m
            // options costs n times m checks. An option and a question that both lack QuestionID
            // also match, since both read as empty strings.
            for(i in 0 until optionList.length()){
                val opt = optionList.optJSONObject(i)

                if(opt.optString("QuestionID") == obj.optString("QuestionID")) question.optionList.add(
                    OptionParser.mapWithJson(opt))
            }

            return question
        }
    }
}
