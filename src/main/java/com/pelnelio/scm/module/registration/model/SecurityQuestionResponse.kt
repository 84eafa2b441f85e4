/*
 * Holds one security question with its answer. When it is linked to a JSONObject, each change to
 * questionId, questionText or answer is written back into that object under the same key. The
 * mapper links the passed JSON first, so the reads that follow also write themselves back into it.
 */
package com.pelnelio.scm.module.registration.model

import org.json.JSONException
import org.json.JSONObject

class SecurityQuestionResponse {
    var jsonObject: JSONObject? = null
    var questionId = -1
        set(value) {
            field = value
            updateKey(jsonObject, "questionId", value)
        }
    var questionText = ""
        set(value) {
            field = value
            updateKey(jsonObject, "questionText", value)
        }
    var answer = ""
        set(value) {
            field = value
            updateKey(jsonObject, "answer", value)
        }

    /**
     * A failed put is only printed, and the property keeps the new value regardless.
     */
    private fun updateKey(jsonObject: JSONObject?, key: String, value: Any) {
        if (jsonObject != null) {
            try {
                jsonObject.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        fun mapWithJson(json: JSONObject?): SecurityQuestionResponse {
            val jsonObject = json ?: JSONObject()

            val securityQuestionResponse = SecurityQuestionResponse()
            securityQuestionResponse.jsonObject = jsonObject
            // An absent questionId reads as 0 and is then put into the JSON, so missing keys get
            // added with 0 or empty text.
            securityQuestionResponse.questionId = jsonObject.optInt("questionId")
            securityQuestionResponse.answer = jsonObject.optString("answer")
            securityQuestionResponse.questionText = jsonObject.optString("questionText")
            return securityQuestionResponse
        }
    }
}
