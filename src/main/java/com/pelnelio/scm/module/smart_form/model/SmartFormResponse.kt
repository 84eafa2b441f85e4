/*
 * Holds the outcome of a smart form submit, built from one JSON row by mapWithJSON; success is
 * true only when Status reads as the number 1.
 */
package com.pelnelio.scm.module.smart_form.model

import org.json.JSONObject

class SmartFormResponse {
    var message = ""
    var success = false
    var requestType = ""
    var topicName = ""
    var savedId = ""


    companion object {
        const val TOPIC_REBATES = "Rebates"
        const val TOPIC_PROGRAMS = "Programs"

        @JvmStatic
        fun mapWithJSON(jsonObject: JSONObject): SmartFormResponse {
            val data = SmartFormResponse()
            data.message = jsonObject.optString("Message")
            // A missing or non-numeric Status gives 0, hence false.
            data.success = jsonObject.optInt("Status") == 1
            data.topicName = jsonObject.optString("TopicName")
            data.savedId = jsonObject.optString("EncSaveID")
            return data
        }
    }
}
