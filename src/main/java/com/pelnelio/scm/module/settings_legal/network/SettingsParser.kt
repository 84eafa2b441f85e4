/*
 * Turns raw settings API responses into AppData results, picking a parse function by the request
 * tag that SettingsRepository sent. Each parse function catches any exception and returns
 * AppData.Error with the generic message.
 */
package com.pelnelio.scm.module.settings_legal.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.module.settings_legal.model.SettingData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONObject

class SettingsParser : ApiParser() {

    /**
     * A tag that is neither the get nor the save tag skips parsing and goes straight to
     * parseApiResponseErrorCode with the status code and body.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, statusCode: Int): AppData<Any> {
        return when (requestTag) {
            "GET_SETTINGS_TAG" -> {
                initSCMAppData(apiResponse, statusCode, ::parseSettingsData)
            }
            "SAVE_SETTINGS_TAG" -> {
                initSCMAppData(apiResponse, statusCode, ::parseSaveSettingsData)
            }
            else -> {
                parseApiResponseErrorCode(statusCode, apiResponse)
            }
        }
    }

    /**
     * Any JSON syntax error or exception from SettingData.mapWithJson ends up as the generic
     * error.
     */
    private fun parseSettingsData(jsonString: String): AppData<SettingData> {
        return try {
            val jsonObject = JSONObject(jsonString)
            val accountAddress = SettingData.mapWithJson(jsonObject)
            AppData.Success(accountAddress)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The first element of "objUserData" wins over a top-level "Message"; with neither, the result
     * is Success with an empty string. For example, {"objUserData":[{"Message":"Saved"}]} gives
     * Success("Saved").
     */
    private fun parseSaveSettingsData(jsonString: String): AppData<String> {
        return try {
            var success = ""
            val jsonObject = JSONObject(jsonString)
            val objUserData = jsonObject.optJSONArray("objUserData")
            if (objUserData != null && objUserData.length() > 0) {
                success = objUserData.optJSONObject(0).optString("Message")
            } else if (jsonObject.has("Message")) {
                success = jsonObject.optString("Message")
            }
            AppData.Success(success)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

}
