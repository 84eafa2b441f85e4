/*
 * Turns raw response bodies from the notification preference endpoints into AppData results,
 * choosing a branch by request tag in parseApiResponse. Preference, update and time zone responses
 * go through the inherited initSCMAppData, with a method reference that parses the body. The
 * paperless bill response is parsed directly, without the HTTP status code. Each body parser wraps
 * its work in a catch that returns AppData.Error holding getGenericMessage().
 */
package com.pelnelio.scm.module.notificationpreff.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.module.notificationpreff.model.NotificationPreference
import com.pelnelio.scm.module.notificationpreff.model.PaperlessBillData
import com.pelnelio.scm.module.notificationpreff.model.SCMTimeZone
import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONArray
import org.json.JSONObject

class PreferenceParser : ApiParser() {

    // Unwraps the "result" payload of a preference response, or maps its error message.
    private fun <T> initBasicPreferenceAppData(
            response: String,
            statusCode: Int,
            parsingCallback: (String) -> AppData<T>
    ): AppData<T> {
        when (statusCode) {
            in 200..299 -> {
                try {
                    val jsonObject = JSONObject(response)
                    val preferenceStatusCode = jsonObject.optInt("status_code")
                    return if (preferenceStatusCode in 200..299) {
                        val result = if (jsonObject.has("result")) {
                            val jsonObject = JSONObject(response)
                            jsonObject.optString("result")
                        } else "{}"
                        parsingCallback(result)
                    } else {
                        val error = jsonObject.optJSONObject("Error")
                        val errorMsg = error?.optString("Message") ?: jsonObject.optString("Message")
                        AppData.Error(errorMsg)
                    }

                } catch (e: Exception) {
                    return AppData.Error(getGenericMessage())
                }
            }
            else -> {
                try {
                    val jsonObject = JSONObject(response)
                    val error = jsonObject.optJSONObject("Error")
                    val errorMsg = error?.optString("Message") ?: jsonObject.optString("Message")
                    return AppData.Error(errorMsg)

                } catch (e: Exception) {
                    return AppData.Error(getGenericMessage())
                }
            }
        }
    }

    /**
     * Maps the whole body, not a "result" field, into NotificationPreference; malformed JSON or a
     * mapping exception is logged and reported as the generic error.
     */
    fun parsPreferenceResponse(response: String): AppData<NotificationPreference> {
        try {
            val jsonObject = JSONObject(response)
            return AppData.Success(NotificationPreference.mapWithJson(jsonObject))
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    /**
     * Passes the body through unchanged as the success value, so no content is checked here.
     */
    fun parsUpdatePreferenceResponse(response: String): AppData<String> {
        try {
            return AppData.Success(response)
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    /**
     * Succeeds only when statusCode reads as "200". optString also turns a numeric 200 into that
     * text, so either form passes, and any other value gives the generic error.
     */
    private fun parsePaperlessBillData(response: String): AppData<PaperlessBillData> {
        try {
            val jsonObject = JSONObject(response)
            if (jsonObject.optString("statusCode") == "200") {
                // getJSONObject throws when "data" is missing or not an object, and the catch
                // below turns that into the generic error.
                return jsonObject.getJSONObject("data")?.let {
                    AppData.Success(PaperlessBillData.mapWithData(it))
                } ?: AppData.Error(getGenericMessage())
            } else {
                return AppData.Error(getGenericMessage())
            }
        } catch (e: Exception) {
            return AppData.Error(getGenericMessage())
        }
    }

    fun parseTimeZoneResponse(response: String): AppData<ArrayList<SCMTimeZone>> {
        try {
            val jsonObject = JSONObject(response)
            val timeZoneList = jsonObject.optJSONArray("objTimeZoneData")
            // A body without an objTimeZoneData array still succeeds, with an empty list.
            return AppData.Success(SCMTimeZone.mapWithJSON(timeZoneList ?: JSONArray()))
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    /**
     * Tags not listed here fall to parseApiResponseErrorCode, which receives the status code and
     * body.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, statusCode: Int): AppData<Any> = when (requestTag) {

        "GET_PREFERENCE" -> {
            initSCMAppData(apiResponse, statusCode, this::parsPreferenceResponse)
        }
        "UPDATE_PREFERENCE" -> {
            initSCMAppData(apiResponse, statusCode, this::parsUpdatePreferenceResponse)
        }
        "GET_PAPERLESSBILL_TAG" -> {
            // Bypasses initSCMAppData, so the HTTP status code plays no part for this tag.
            parsePaperlessBillData(apiResponse)
        }
        "GET_TIMEZONES" -> {
            initSCMAppData(apiResponse, statusCode, this::parseTimeZoneResponse)
        }
        else -> {
            parseApiResponseErrorCode(statusCode, apiResponse)
        }
    }

}
