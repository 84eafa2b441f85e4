/*
 * Turns raw response bodies from the service-request endpoints into AppData results.
 * parseApiResponse picks a private parser by request tag and hands it to initSCMAppData or
 * initBasicAppData from ApiParser, while an unknown tag goes straight to parseApiResponseErrorCode
 * with the status code. Each private parser catches any exception, prints the trace and returns
 * AppData.Error with genericMessage, so malformed JSON becomes an error result rather than a
 * thrown exception.
 */
package com.pelnelio.scm.module.services.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.module.services.model.SavedForm
import com.pelnelio.scm.module.services.model.TopicsData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class ServiceRequestParser : ApiParser() {
    /**
     * The tag must be the same string the repository passed with the request; two topic cases
     * match literal strings, and the rest match ServiceRequestAPIConstant.Tag values.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, code: Int): AppData<Any> {
        return when (requestTag) {
            "GET_SERVICE_TOPIC" -> initSCMAppData(apiResponse, code) { parseServiceTopics(it) }
            "GET_CONNECT_ME_TOPIC" -> initSCMAppData(apiResponse, code) { parseConnectMeTopics(it) }
            ServiceRequestAPIConstant.Tag.SERVICE_TRCKING_TAG ->
                initBasicAppData(apiResponse, code) { parseTrackingData(it) }
            ServiceRequestAPIConstant.Tag.SERVICE_TRACKING_DETAILS_TAG ->
                initBasicAppData(apiResponse, code) { parseTrackingDetailData(it) }
            ServiceRequestAPIConstant.Tag.SERVICE_GET_SAVED_FORM_TAG ->
                initSCMAppData(apiResponse, code) { parseSavedFormData(it) }
            ServiceRequestAPIConstant.Tag.DELETE_SAVED_FORMS_TAG ->
                initBasicAppData(apiResponse, code) { parseDeleteFormData(it) }
            ServiceRequestAPIConstant.Tag.PRELOGIN_SERVICE_SAVED_FORMS ->
                initSCMAppData(apiResponse, code) { parsePreLoginForm(it) }
            else -> parseApiResponseErrorCode(code, apiResponse)
        }
    }
    /**
     * Expects a JSON object at the top level; a body that is an array makes the JSONObject
     * constructor throw, which yields the error result.
     */
    private fun parseServiceTopics(apiResponse: String): AppData<TopicsData> {
        return try {
            val json = JSONObject(apiResponse)
            val data = TopicsData.mapWithServiceTopicJSON(json)
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }
    /**
     * Unlike the service topics, this body must be a top-level JSON array for
     * TopicsData.mapWithConnectMeTopicJSON.
     */
    private fun parseConnectMeTopics(apiResponse: String): AppData<TopicsData> {
        return try {
            val json = JSONArray(apiResponse)
            val data = TopicsData.mapWithConnectMeTopicJSON(json)
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }
    /**
     * Hands the body back unchanged as the success value; no JSON is read, so any string succeeds.
     */
    private fun parseTrackingData(apiResponse: String): AppData<String> {
        return try {
            val data = apiResponse
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }
    /**
     * Same pass-through as parseTrackingData.
     */
    private fun parseTrackingDetailData(apiResponse: String): AppData<String> {
        return try {
            val data = apiResponse
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }
    /**
     * Saved forms arrive as a top-level JSON array, which SavedForm.mapWithJSON maps as a whole.
     */
    private fun parseSavedFormData(apiResponse: String): AppData<SavedForm> {
        return try {
            val json = JSONArray(apiResponse)
            val data = SavedForm.mapWithJSON(json)
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    // Reads the first entry of "Table2"; a non-numeric SaveID ends in the error result.
    private fun parsePreLoginForm(apiResponse: String): AppData<SavedForm> {
        return try {
            // A body without Table2, or with an empty Table2, also ends in the catch below, so the
            // caller gets the error result.
            val json = JSONObject(apiResponse).optJSONArray("Table2")
            val jsonObj = json.optJSONObject(0)
            // For example, SaveID "42" becomes savedID 42, and TemplateTypeId is kept as the
            // string it was sent as.
            val data =SavedForm().apply {  savedID=jsonObj.optString("SaveID")?.toInt() ?: 0
                templateTypeID = jsonObj.optString("TemplateTypeId")}
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    /**
     * Same pass-through as parseTrackingData: the raw body becomes the success value.
     */
    private fun parseDeleteFormData(apiResponse: String): AppData<String> {
        return try {
            val data = apiResponse
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }
}
