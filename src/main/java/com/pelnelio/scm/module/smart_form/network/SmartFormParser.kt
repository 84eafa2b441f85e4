/*
 * Turns raw smart form API responses into AppData results by choosing a parse function from the
 * request tag, which is usually handed to initSCMAppData together with the HTTP status code. Most
 * parsers read one of two server shapes: a "Table" key holding result rows or a status row, or a
 * "dtException" object holding an error message. Each parser catches its own exceptions and
 * reports them as AppData.Error with the generic message, so a malformed body becomes an error
 * value. Tags that match no branch go to the inherited status-code error handling.
 */
package com.pelnelio.scm.module.smart_form.network

import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.module.smart_form.model.AutoCompleteTableItemData
import com.pelnelio.scm.module.smart_form.model.SavedTemplateResponse
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData
import com.pelnelio.scm.module.smart_form.model.SmartFormResponse
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Relies on ApiParser for initSCMAppData, parseApiResponseErrorCode and getGenericMessage.
 */
class SmartFormParser : ApiParser() {

    /**
     * Several tags share a parser: SEARCH_ZIP_CODE and SEARCH_CITY_OR_STATE both yield
     * autocomplete lists, both template fetches yield field lists, and both submit tags yield a
     * SmartFormResponse.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, statusCode: Int): AppData<Any> {
        return when (requestTag) {

            "GET_TEMPLATE_RESPONSE" ->{
                initSCMAppData(apiResponse,statusCode,{parseSavedTemplateResponse(it)})
            }
            "GET_ABOUT_MY_HOME_TEMPLATE" ->{
                initSCMAppData(apiResponse,statusCode,{parseSmartFormTemplate(it)})
            }
            "SEARCH_ZIP_CODE" ->{
                initSCMAppData(apiResponse,statusCode,{parseCityStateZipCodeData(it)})
            }
            "SUBMIT_SERVICE_REQUEST" ->{
                initSCMAppData(apiResponse,statusCode,{parseSubmitConnectMeRequestResponseData(it)})
            }
            "SUBMIT_CONNECT_ME_REQUEST" ->{
                initSCMAppData(apiResponse,statusCode,{parseSubmitConnectMeRequestResponseData(it)})
            }
            "SAVE_SERVICE_REQUEST" ->{
                initSCMAppData(apiResponse,statusCode,{parseSaveServiceRequestResponseData(it)})
            }
            "SAVE_CONNECT_ME_REQUEST" ->{
                initSCMAppData(apiResponse,statusCode,{parseSaveConnectMeRequestResponseData(it)})
            }
            "UPLOAD_ATTACHMENT" ->{
                // Upload is the one branch that skips initSCMAppData and judges the status code
                // itself.
                parseUploadAttachmentData(apiResponse,statusCode)
            }
            "GET_CHILD_FORM_TEMPLATE" ->{
                initSCMAppData(apiResponse,statusCode,{parseSmartFormTemplate(it)})
            }
            "SAVE_TEMPLATE_RESPONSE" ->{
                initSCMAppData(apiResponse,statusCode,{parseSubmitTemplateResponse(it)})
            }
            "SEARCH_CITY_OR_STATE" ->{
                initSCMAppData(apiResponse,statusCode,{parseCityStateZipCodeData(it)})
            }
            else -> {
                parseApiResponseErrorCode(statusCode, apiResponse)
            }
        }
    }

    /* parse template of SMRT form  */
    internal fun parseSmartFormTemplate(data: String): AppData<List<SmartFormFieldData>> {
        return try {
            val jObj = JSONObject(data)
            // A missing or non-array Table1 is mapped as an empty array instead of failing, so the
            // call still returns Success.
            val jArray = jObj.optJSONArray("Table1") ?: JSONArray()
            AppData.Success(SmartFormFieldData.mapWithJSON(jArray))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    internal fun parseCityStateZipCodeData(data: String): AppData<List<AutoCompleteTableItemData>> {
        return try {
            // These search bodies must be a bare top-level JSON array; an object body throws here
            // and ends as the generic error.
            val jArray = JSONArray(data)
            AppData.Success(AutoCompleteTableItemData.mapWithJSON(jArray))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseUploadAttachmentData(data: String, statusCode: Int): AppData<String> {
        return try {

            // Any 2xx code, such as 201, passes the raw body through unchanged; 404 or 500 give
            // the generic error.
            if (statusCode in 200..299) {
                AppData.Success(data)
            } else {
                AppData.Error(getGenericMessage())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /* Saved Template */
    internal fun parseSavedTemplateResponse(data: String): AppData<List<SavedTemplateResponse>> {
            return try {
                val jObj = JSONObject(data)
                val jArray = jObj.optJSONArray("Table1") ?: JSONArray()
                AppData.Success(SavedTemplateResponse.mapWithJSON(jArray))
            } catch (e: Exception) {
                e.printStackTrace()
                AppData.Error(getGenericMessage())
            }
    }

    /* submit template */
    internal fun parseSubmitTemplateResponse(data: String): AppData<String> {
            return try {
                val jObj = JSONObject(data)
                // These defaults stand when neither key is present, giving a failure with the
                // generic message.
                var message = getGenericMessage()
                var isSuccess = false
                if (jObj.has("Table")) {
                    val jArray = jObj.optJSONArray("Table") ?: JSONArray()
                    // Only the first row is read; optString returns an empty string for a missing
                    // Message, so the fallback applies only when the row itself is absent.
                    message = jArray.optJSONObject(0)?.optString("Message") ?: getGenericMessage()
                    // The comparison is done as text, so a numeric Status of 1 and a string "1"
                    // both count as success.
                    isSuccess = "1" == jArray.optJSONObject(0)?.optString("Status")
                } else if (jObj.has("dtException")) {
                    // A dtException response is always a failure, and its MessageInformation
                    // becomes the error text.
                    message = jObj.optJSONObject("dtException")?.optString("MessageInformation") ?: getGenericMessage()
                }
                if (isSuccess) {
                    AppData.Success(message)
                } else {
                    AppData.Error(message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppData.Error(getGenericMessage())
            }
    }
    /**
     * Works like parseSubmitTemplateResponse, with two differences: messages pass through clean,
     * and a body with neither key reports the localized server-error label.
     */
    private fun parseSubmitServiceRequestResponseData(data: String): AppData<String> {
        return try {
            val jObj = JSONObject(data)
            val message: String
            if (jObj.has("Table")) {
                message = clean(jObj.optJSONArray("Table")?.optJSONObject(0)?.optString("Message"))
            } else if (jObj.has("dtException")) {
                message = clean(jObj.optJSONObject("dtException")?.optString("MessageInformation"))
            } else {
                message = Utility.getLabelText(R.string.ML_Msg_ServerError)
            }
            // Success is worked out apart from the message branch: a dtException body has no
            // Table, so the chain yields null, and null == 1 is false.
            val isSuccess = jObj.optJSONArray("Table")?.optJSONObject(0)?.optInt("Status", 0) == 1
            if (isSuccess) {
                AppData.Success(message)
            } else {
                AppData.Error(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }
    /**
     * On success the mapped Table row is returned as the payload, and on failure only the message
     * text is returned.
     */
    internal fun parseSubmitConnectMeRequestResponseData(data: String): AppData<SmartFormResponse> {
        return try {
            val jsonObject = JSONObject(data)
            val message: String
            // Stays an empty SmartFormResponse unless Status is 1.
            var predictionData = SmartFormResponse()
            val isSuccess : Boolean
            if (jsonObject.has("Table")) {
                // optString gives Table back as JSON text, so the tokenizer can tell whether it is
                // an object, an array or a scalar.
                val resData : String = jsonObject.optString("Table")
                // "Table" may be returned either as a single object or as an array
                val json : Any = JSONTokener(resData).nextValue()
                if (json is JSONObject) {
                    isSuccess = jsonObject.optJSONObject("Table")?.optInt("Status", 0) == 1
                    if (isSuccess) {
                        predictionData = SmartFormResponse.mapWithJSON(jsonObject.optJSONObject("Table") ?: JSONObject())
                    }
                    message = clean(jsonObject.optJSONObject("Table")?.optString("Message"))
                } else if (json is JSONArray) {
                    // In the array form only the first element counts, so [{"Status":1}] succeeds
                    // whatever later elements hold.
                    isSuccess = jsonObject.optJSONArray("Table")?.optJSONObject(0)?.optInt("Status", 0) == 1
                    if (isSuccess) {
                        predictionData = SmartFormResponse.mapWithJSON(jsonObject.optJSONArray("Table")?.optJSONObject(0) ?: JSONObject())
                    }
                    message = clean(jsonObject.optJSONArray("Table")?.optJSONObject(0)?.optString("Message"))
                } else {
                    // Table is a scalar here, such as a plain string, and its raw text becomes the
                    // error message.
                    isSuccess = false
                    message = jsonObject.optString("Table")
                }
            } else if (jsonObject.has("dtException")) {
                isSuccess = false
                message = clean(jsonObject.optJSONObject("dtException")?.optString("MessageInformation"))
            } else {
                isSuccess = false
                // A body with neither Table nor dtException gets the localized server-error label.
                message = Utility.getLabelText(R.string.ML_Msg_ServerError)
            }
            if (isSuccess) {
                AppData.Success(predictionData)
            } else {
                AppData.Error(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    internal fun parseSaveServiceRequestResponseData(data: String): AppData<String> {
        return try {
            // The body is returned unparsed as the success value.
            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    internal fun parseSaveConnectMeRequestResponseData(data: String): AppData<String> {
        return try {
            // A missing Table gives an empty array, so optJSONObject(0) is null and clean receives
            // null; the result is still Success, carrying whatever clean returns for null.
            val jsonArray = JSONObject(data).optJSONArray("Table") ?: JSONArray()
            AppData.Success(clean(jsonArray.optJSONObject(0)?.optString("EncSaveID")))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }
}
