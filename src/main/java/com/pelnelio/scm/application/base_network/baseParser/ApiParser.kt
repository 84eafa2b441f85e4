/*
 * Turns raw HTTP response bodies into AppData results for the parsers that extend this abstract
 * IParser base. Each init entry point takes the body text, an HTTP code and a caller-supplied
 * parser lambda. It checks the HTTP code and the status fields in the body, picks out the payload
 * (data, result, Data or content, depending on the response shape) and hands it to the lambda as
 * JSON text, or else builds an AppData.Error. Error text comes from the body when present,
 * otherwise from per-code defaults or from Utility label lookups with hard-coded English
 * fallbacks. The class holds no fields of its own, so calls share no state.
 */
package com.pelnelio.scm.application.base_network.baseParser

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scmdataprovider.parser.IParser
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Subclasses get the response-shape handling and the protected conversion helpers, and supply only
 * the payload parser lambdas.
 */
abstract class ApiParser : IParser {

    companion object {
        /**
         * Type codes returned by getResponseDataType, one for each kind of top-level JSON value.
         */
        const val ARRAY = 1
        const val OBJECT = 2
        const val STRING = 3
        const val BOOLEAN = 4
        const val DOUBLE = 5
        const val INTEGER = 6
        /**
         * JSON keys are case-sensitive: "Data", "Status" and "Message" are capitalised, while the
         * status object read in parsErrorMessage and initBasicAppData uses the literal lowercase
         * "status". KEY_ERROR and KEY_SAP_ERROR share the text "error", and KEY_RESULT and
         * KEY_SAP_RESULT share "result".
         */
        private const val KEY_DATA = "Data"
        private const val KEY_STATUS = "Status"
        private const val KEY_MESSAGE = "Message"
        private const val KEY_RESULT = "result"
        private const val KEY_STATUS_CODE = "status_code"
        private const val KEY_ERROR = "error"
        private const val KEY_RESPONSE_STATUS = "responsestatus"
        private const val KEY_SAP_API_VERSION = "apiVersion"
        private const val KEY_SAP_CONTENT = "content"
        private const val KEY_SAP_ERROR = "error"
        private const val KEY_SAP_REASON_CODE = "reasonCode"
        private const val KEY_SAP_RESULT = "result"
        private const val KEY_STATUS_MESSAGE = "StatusMessage"
        private const val KEY_SAP_CONTENT_STATUS = "status"
        private const val KEY_SAP_SCM_REASON_CODE = "scmReasonCode"
        private const val KEY_SAP_STATUS_CODE = "statusCode"

        /**
         * Fixed English fallbacks, returned only when the matching Utility label lookup yields an
         * empty string.
         */
        private const val MESSAGE_COMMON_ERROR = "Sorry,There is some error."
        private const val MESSAGE_NETWORK_ERROR =
            "Seems like there is a problem with your internet connection. Check your network and try again."
        private const val MESSAGE_SERVER_ERROR =
            "We apologize for the inconvenience but the service is currently unavailable, please try again later."
        private const val MESSAGE_TIMEOUT_ERROR =
            "You request is taking too much time, please try after again later."

        /*   for scm status code start  */
        private const val API_MESSAGE_400 = "The request was invalid"
        private const val API_MESSAGE_401 =
            "The request did not include an authentication token or the authentication token was expired."
        private const val API_MESSAGE_409 = "The request could not be completed due to a conflict"
        private const val API_MESSAGE_500 =
            "The request was not completed due to an internal error on the server side"
        private const val API_MESSAGE_503 = "The server was unavailable"
        private const val API_MESSAGE_403 =
            "The client did not have permission to access the requested resource."
        private const val API_MESSAGE_404 = "The requested resource was not found."
        private const val API_MESSAGE_405 =
            "The HTTP method in the request was not supported by the resource"
    }

    /**
     * Maps the AppData error categories to user-facing text; any code outside the three named
     * categories, including plain HTTP codes, gets the server-unavailable text.
     */
    private fun getErrorMessageForCode(errorCode: Int): String {
        return when (errorCode) {
            AppData.ERROR_UNKNOWN -> getServerErrorMessage()
            AppData.ERROR_NETWORK -> getNetworkErrorMessage()
            AppData.ERROR_TIMEOUT -> getTimeOutErrorMessage()
            else -> getServerErrorMessage()
        }
    }

    /**
     * Builds a label key from the fixed prefix plus the reason code, for example
     * "ML_Payment_MsgCode_E12" for code "E12", and returns the label text Utility resolves for it.
     */
    private fun getErrorMessageForSAPSCMCode(errorCode: String): String {
        return if (errorCode == errorCode) {
            Utility.getLabelText("ML_Payment_MsgCode_$errorCode")
        } else {
            getServerErrorMessage()
        }
    }

    /**
     * Returns status.message from the body when that field is present and non-empty; otherwise it
     * returns defaultMessage. A body that is not JSON, or that has no status object, leaves the
     * default in place because the exception is swallowed.
     */
    private fun parsErrorMessage(responseString: String, defaultMessage: String): String {
        var message = defaultMessage
        try {
            // optJSONObject returns null rather than throwing when "status" is missing or not an
            // object, and the null check below covers that case.
            val jsonObject = JSONObject(responseString).optJSONObject("status")
            var msg: String? = null

            if (jsonObject != null)
                msg = jsonObject.optString("message")
            // optString yields "" for a missing key, so an absent message keeps the default.
            if (!isEmptyString(msg)) {
                message = msg!!
            }

        } catch (e: Exception) {
        }

        return message
    }

    /**
     * Builds an Error whose text is error_description and whose errorCodeString is the "error"
     * field; each missing key becomes "". A body that is not JSON throws JSONException to the
     * caller.
     */
    private fun <T> parseError(responseString: String, errorCode: Int): AppData<T> {
        val jsonObject = JSONObject(responseString)
        val codeString = jsonObject.optString("error", "")
        val appData = AppData.Error(jsonObject.optString("error_description", ""))
        appData.errorCodeString = codeString
        return appData
    }

    /**
     * Chooses a default message from the HTTP code and lets the body's status.message override it.
     * For example, 404 with body {"status":{"message":"No order"}} gives Error("No order"), while
     * 404 with a non-JSON body gives "The requested resource was not found.".
     */
    fun parseApiResponseErrorCode(errorCode: Int, responseString: String): AppData.Error {
        return when (errorCode) {

            400 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_400))
            }
            401 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_401))
            }
            409 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_409))
            }
            500 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_500))
            }
            503 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_503))
            }
            403 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_403))
            }
            404 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_404))
            }
            405 -> {
                AppData.Error(parsErrorMessage(responseString, API_MESSAGE_405))
            }
            else -> {
                // Codes not listed above, including 2xx codes passed in after a parse failure,
                // default to the server-unavailable text.
                AppData.Error(
                    parsErrorMessage(
                        responseString,
                        MESSAGE_SERVER_ERROR
                    )
                )
            }
        }

    }

    /**
     * Classifies the first JSON value in the text; for example "[1]" gives ARRAY and "true" gives
     * BOOLEAN. Any other value, such as JSON null, maps to STRING, and malformed text throws
     * JSONException.
     */
    internal fun getResponseDataType(responseString: String) =
        when (JSONTokener(responseString).nextValue()) {
            is JSONObject -> OBJECT
            is JSONArray -> ARRAY
            is String -> STRING
            is Boolean -> BOOLEAN
            is Double -> DOUBLE
            is Int -> INTEGER
            else -> STRING
        }

    /**
     * Returns result.Data typed by its content. The Data value is turned into text and tokenised
     * again, so Data:[1,2] is read as "[1,2]" and returned as a JSONArray. It returns null when
     * there is no result object or no Data, or when the content matches none of the listed types.
     */
    internal fun getDataElement(responseString: String): Any? {
        val jo: JSONObject = JSONObject(responseString)
        if (jo.has(KEY_RESULT)) {
            val r: JSONObject? = jo.optJSONObject(KEY_RESULT)
            if (r != null && r.opt(KEY_DATA) != null) {
                // Tokenising the string form tells object, array, boolean or number content apart
                // before the matching typed getter reads it.
                when (JSONTokener(r.optString(KEY_DATA)).nextValue()) {
                    is JSONObject ->
                        return r.optJSONObject(KEY_DATA)
                    is JSONArray ->
                        return r.optJSONArray(KEY_DATA)
                    is String ->
                        return r.optString(KEY_DATA)
                    is Boolean ->
                        return r.optBoolean(KEY_DATA, false)
                    is Double ->
                        return r.optDouble(KEY_DATA, 0.0)
                    is Int ->
                        return r.optInt(KEY_DATA, 0)
                }
            }
        }
        return null
    }

    /**
     * Handles the generic envelope: a non-2xx apiCode, or any exception while reading the body,
     * goes to parseApiResponseErrorCode with that code. Inside 2xx, the first match wins:
     * status.error true, then a "data" key, then a "result" key, then neither.
     */
    internal fun <T> initBasicAppData(responseString: String,apiCode:Int, parser: (String) -> AppData<T>): AppData<T> {
        return if (apiCode in 200..299) {
            try {
                val responseJOSNObj: JSONObject = JSONObject(responseString)
                val statusObj = responseJOSNObj.optJSONObject("status")

                // optBoolean on a missing "error" gives false, so a status object without that
                // flag counts as success.
                if (statusObj != null && statusObj.optBoolean(KEY_ERROR)) {
                    parseApiResponseErrorCode(statusObj.optInt("code"), responseString)
                } else {
                    // The lambda receives the "data" value as text, whether it is an object, an
                    // array or a scalar.
                    if (responseJOSNObj.has("data")) {
                        parser(JSONObject(responseString).optString("data"))
                    } else if (responseJOSNObj.has(KEY_RESULT)) {
                        val responseStatus: String =
                            responseJOSNObj.optString(KEY_RESPONSE_STATUS)
                        // responsestatus is read as text and compared case-insensitively with "1",
                        // so both the number 1 and the string "1" pass.
                        if (responseStatus.equals("1", true)) {
                            parser(JSONObject(responseString).optString(KEY_RESULT))
                        } else {
                            // On a failed responsestatus, the result object's Message, or the
                            // generic text when result is not an object, is handed to
                            // parseApiResponseErrorCode with code 0.
                            val resultObj = responseJOSNObj.optJSONObject(KEY_RESULT)
                            val message: String? = resultObj?.optString(KEY_MESSAGE)
                            parseApiResponseErrorCode(
                                0, message
                                    ?: getGenericMessage()
                            )
                        }
                    } else {
                        // A success body with neither "data" nor "result" still reaches the
                        // lambda, as an empty object.
                        parser("{}")
                    }
                }
            } catch (ex: Exception) {
                parseApiResponseErrorCode(apiCode, responseString)
            }
        } else {
            parseApiResponseErrorCode(apiCode, responseString)
        }
    }

    /**
     * Reads the one-time payment verification reply: it needs a 2xx HTTP code and a 2xx
     * status_code in the body, then passes the first element of
     * result.objOneTimePaymentVerificationResponse to the lambda.
     */
    fun <T> initOneTimePaymentAuth(responseString: String, resCode:Int, parser: (String) -> AppData<T>): AppData<T> {
        try {
            return if (resCode in 200..299) {
                try {
                    val responseJOSNObj = JSONObject(responseString)

                    // status_code is read with optString, so a numeric or a quoted value is first
                    // turned into text and then converted by the parseInt extension with 0 as its
                    // argument.
                    if (responseJOSNObj.optString(KEY_STATUS_CODE).parseInt(0) in 200..299 ) {
                        // A missing or empty objOneTimePaymentVerificationResponse array makes the
                        // chained calls throw, which the inner catch turns into an Error.
                        parser(
                            if (responseJOSNObj.has(KEY_RESULT))
                                JSONObject(responseString).optJSONObject(KEY_RESULT)
                                    .optJSONArray("objOneTimePaymentVerificationResponse").get(0).toString()
                            else
                                "{}"
                        )
                    } else {
                        // The message comes from error.message when an error object exists,
                        // otherwise from the top-level message. When neither key exists the Error
                        // carries "".
                        val errorJOSNObj = responseJOSNObj.optJSONObject("error")

                        val message: String
                        message = if(errorJOSNObj != null)
                                    errorJOSNObj.optString("message")
                                else
                                    responseJOSNObj.optString("message")
                        AppData.Error(message)
                    }
                } catch (ex: Exception) {
                    // Any failure in the success path, such as a missing array, falls back to the
                    // same message extraction from the body.
                    val responseJOSNObj = JSONObject(responseString)
                    val errorJOSNObj = responseJOSNObj.optJSONObject("error")
                    val message: String
                    message = if(errorJOSNObj != null)
                        errorJOSNObj.optString("message")
                    else
                        responseJOSNObj.optString("message")
                    AppData.Error(message)
                }
            } else {
                // Non-2xx HTTP codes skip the body status check and go straight to message
                // extraction.
                val responseJOSNObj = JSONObject(responseString)
                val errorJOSNObj = responseJOSNObj.optJSONObject("error")
                val message: String
                message = if(errorJOSNObj != null)
                    errorJOSNObj.optString("message")
                else
                    responseJOSNObj.optString("message")
                AppData.Error(message)
            }
        } catch (ex: Exception) {
            // The outer catch repeats the extraction for failures thrown in the blocks above.
            val responseJOSNObj = JSONObject(responseString)
            val errorJOSNObj = responseJOSNObj.optJSONObject("error")
            val message: String
            message = if(errorJOSNObj != null)
                errorJOSNObj.optString("message")
            else
                responseJOSNObj.optString("message")
            return AppData.Error(message)
        }
    }


    /**
     * Follows the same flow as initOneTimePaymentAuth, but uses the statusCode key and passes the
     * content value (as text, or "{}" when it is absent) to the lambda.
     */
    fun <T> initBasicConvenienceFeeData(responseString: String, resCode:Int, parser: (String) -> AppData<T>): AppData<T> {
        try {
            return if (resCode in 200..299) {
                try {
                    val responseJOSNObj = JSONObject(responseString)

                    // For example, a body with "statusCode":"200" and content {"fee":2} sends
                    // "{\"fee\":2}" to the lambda.
                    if (responseJOSNObj.optString(KEY_SAP_STATUS_CODE).parseInt(0) in 200..299 ) {
                        if (responseJOSNObj.has(KEY_SAP_CONTENT))
                            parser(JSONObject(responseString).optString(KEY_SAP_CONTENT))
                        else
                            parser("{}")

                    } else {
                        // A non-2xx statusCode becomes an Error carrying error.message, or the
                        // top-level message when there is no error object.
                        val errorJOSNObj = responseJOSNObj.optJSONObject("error")

                            val message: String
                            message = if(errorJOSNObj != null)
                                        errorJOSNObj.optString("message")
                                    else
                                        responseJOSNObj.optString("message")
                            AppData.Error(message)
                    }
                } catch (ex: Exception) {
                    // Any exception in the 2xx path, such as a body that is not a JSON object, is
                    // reported with the same message extraction.
                    val responseJOSNObj = JSONObject(responseString)
                    val errorJOSNObj = responseJOSNObj.optJSONObject("error")
                    val message: String
                    message = if(errorJOSNObj != null)
                        errorJOSNObj.optString("message")
                    else
                        responseJOSNObj.optString("message")
                    AppData.Error(message)

                }
            } else {
                // Non-2xx HTTP codes never reach the lambda.
                val responseJOSNObj = JSONObject(responseString)
                val errorJOSNObj = responseJOSNObj.optJSONObject("error")
                val message: String
                message = if(errorJOSNObj != null)
                    errorJOSNObj.optString("message")
                else
                    responseJOSNObj.optString("message")
                AppData.Error(message)
            }
        } catch (ex: Exception) {
            // The outer catch repeats the extraction once more.
            val responseJOSNObj = JSONObject(responseString)
            val errorJOSNObj = responseJOSNObj.optJSONObject("error")
            val message: String
            message = if(errorJOSNObj != null)
                errorJOSNObj.optString("message")
            else
                responseJOSNObj.optString("message")
            return AppData.Error(message)
        }
    }

    /**
     * Parses the nested SCM envelope. It needs a 2xx HTTP code, status_code 200 and responsestatus
     * 1 before it looks at result. The result's Status then picks the outcome: 1 hands Data (or
     * the whole result) to the lambda, 0 gives an Error, and any other value hands the result
     * object to the lambda. Every AppData returned from this path carries the HTTP code in
     * errorCode.
     */
    internal fun <T> initSCMAppData(responseString: String, resCode:Int, parser: (String) -> AppData<T>): AppData<T> {
        return if (resCode in 200..299) {
            try {
                val responseJOSNObj: JSONObject = JSONObject(responseString)
                // optInt also accepts numeric strings, so "status_code":"200" passes; a missing
                // key reads as 0 and fails.
                if (responseJOSNObj.optInt(KEY_STATUS_CODE, 0) == 200) {
                    if (responseJOSNObj.has(KEY_RESPONSE_STATUS) && responseJOSNObj.optInt(KEY_RESPONSE_STATUS,-1) == 1) {
                        if (responseJOSNObj.has(KEY_RESULT)) {
                            // getString converts any value to text, so the tokeniser can tell an
                            // object result from an array result.
                            val obj = responseJOSNObj.getString(KEY_RESULT)
                            val jsonElement = JSONTokener(obj).nextValue()
                            var resultObj: JSONObject?
                            if (jsonElement is JSONObject) {
                                resultObj = responseJOSNObj.optJSONObject(KEY_RESULT)
                            } else if (jsonElement is JSONArray && jsonElement.length() > 0) {
                                // For an array result only the first element is used as resultObj;
                                // for example, [{"Status":1},{"Status":0}] is handled as Status 1.
                                val resultArr = responseJOSNObj.optJSONArray(KEY_RESULT)
                                resultObj = resultArr?.getJSONObject(0)
                            } else {
                                // A scalar or empty-array result leaves resultObj null, which ends
                                // in the generic error below.
                                resultObj = null
                            }
                            // optInt on Status treats a missing or non-numeric value as 0, but the
                            // has() check keeps a missing Status out of this branch and the Status
                            // 0 branch.
                            if (resultObj != null && resultObj.has(KEY_STATUS) && resultObj.optInt(
                                    KEY_STATUS
                                ) == 1
                            ) {
                                // list of data in "Data" key in result object
                                if (resultObj.has(KEY_DATA) && isNonEmptyString(resultObj.optString(KEY_DATA))) {

                                    // Data may hold JSON directly or as an escaped string;
                                    // tokenising its text picks the form, and the lambda always
                                    // receives JSON text.
                                    var dataWrapper: AppData<T>? = null

                                    // is the json edge "Data : [{},..,..,.]" or "Data : {..}"
                                    when (JSONTokener(resultObj.getString(KEY_DATA)).nextValue()) {
                                        is JSONObject -> {
                                            // When Data is a string that contains an object, that
                                            // string is passed as it is; when it is a real object,
                                            // it is serialised.
                                            dataWrapper =
                                                if (resultObj.get(KEY_DATA) is String) parser(
                                                    resultObj.optString(KEY_DATA)
                                                ) else parser(
                                                    resultObj.optJSONObject(KEY_DATA).toString()
                                                )
                                        }

                                        is JSONArray -> {
                                            dataWrapper =
                                                if (resultObj.get(KEY_DATA) is String) parser(
                                                    resultObj.optString(KEY_DATA)
                                                ) else parser(
                                                    resultObj.optJSONArray(KEY_DATA).toString()
                                                )
                                        }

                                        else -> {
                                            // Scalar Data, such as a number or plain text, is
                                            // passed as its text form.
                                            dataWrapper = parser(resultObj.optString(KEY_DATA))
                                        }
                                    }

                                    // errorCode is set to the HTTP code, not a code from the body.
                                    dataWrapper?.errorCode = resCode


                                    // Success takes the result's Message as successMessage.
                                    when (dataWrapper) {
                                        is AppData.Success -> {
                                            dataWrapper.successMessage =
                                                resultObj.optString(KEY_MESSAGE)
                                        }
                                        else -> {
                                            // When the lambda fails with the generic text and the
                                            // result carries its own Message, that Message
                                            // replaces the error.
                                            if (isNonEmptyString((dataWrapper as AppData.Error).errMessage) &&
                                                dataWrapper.errMessage.equals(
                                                    getGenericMessage(),
                                                    true
                                                ) && isNonEmptyString(resultObj.optString(KEY_MESSAGE))
                                            ) {
                                                dataWrapper =
                                                    AppData.Error(resultObj.optString(KEY_MESSAGE))
                                            }
                                        }
                                    }
                                    dataWrapper!!
                                } else {

                                    // With no usable Data, the lambda gets the raw result text,
                                    // which is the whole array when result was an array, even
                                    // though resultObj is only its first element.
                                    val dataWrapper: AppData<T> =
                                        parser(responseJOSNObj.optString(KEY_RESULT))

                                    dataWrapper.errorCode = resCode
                                    // statusCode records the result's Status, which is 1 in this
                                    // branch.
                                    dataWrapper.statusCode = resultObj.optInt(KEY_STATUS)


                                    when (dataWrapper) {
                                        is AppData.Success -> {
                                            dataWrapper.successMessage =
                                                resultObj.optString(KEY_MESSAGE)
                                        }
                                        else -> {}
                                    }

                                    dataWrapper
                                }

                            } else if (resultObj != null && resultObj.has(KEY_STATUS) && resultObj.optInt(
                                    KEY_STATUS
                                ) == 0
                            ) {
                                // Status 0 means the server refused the request; its Message
                                // becomes the error text.
                                val dataWrapper: AppData<T> =
                                    AppData.Error(resultObj.optString(KEY_MESSAGE))
                                dataWrapper.errorCode = resCode
                                return dataWrapper
                            } else if (resultObj != null) {
                                // A Status other than 0 or 1 lets the lambda read the whole result
                                // object.
                                var dataWrapper: AppData<T>? = null
                                try {
                                    dataWrapper = parser(resultObj.toString())
                                } catch (ex: Exception) {
                                    // a failed parse leaves the wrapper null and is reported by the outer catch
                                }
                                dataWrapper!!.errorCode = resCode
                                when (dataWrapper) {
                                    is AppData.Success -> {
                                        dataWrapper.successMessage =
                                            resultObj.optString(KEY_MESSAGE)
                                    }
                                    else -> {}
                                }
                                dataWrapper

                            } else {
                                // A scalar or empty-array result ends here, with the generic text.
                                val dataWrapper = AppData.Error(getGenericMessage())
                                dataWrapper.errorCode = resCode
                                dataWrapper
                            }
                        } else {
                            // responsestatus 1 with no result key is also reported with the
                            // generic text.
                            val dataWrapper = AppData.Error(getGenericMessage())
                            dataWrapper.errorCode = resCode
                            dataWrapper
                        }
                    } else {
                        // When responsestatus is not 1, error.message is preferred, then
                        // result.Message, then the generic text.
                        var dataWrapper: AppData<T> = AppData.Error(getGenericMessage())
                        if (responseJOSNObj.has(KEY_ERROR)) {
                            var errorObj = responseJOSNObj.optJSONObject(KEY_ERROR)
                            if (errorObj != null)
                                dataWrapper = AppData.Error(
                                    errorObj.optString(
                                        KEY_MESSAGE
                                    )
                                )
                        } else if (responseJOSNObj.has(KEY_RESULT)) {
                            var resultObj =
                                responseJOSNObj.optJSONObject(KEY_RESULT)
                            if (resultObj != null)
                                dataWrapper = AppData.Error(
                                    resultObj.optString(
                                        KEY_MESSAGE
                                    )
                                )
                        }
                        dataWrapper.errorCode = resCode
                        dataWrapper
                    }
                } else {
                    if (resCode in 400..499) {
                        var dataWrapper: AppData<T> = AppData.Error(getGenericMessage())
                        if (responseJOSNObj.has(KEY_ERROR)) {
                            var errorObj = responseJOSNObj.optJSONObject(KEY_ERROR)

                            if (errorObj != null) {
                                dataWrapper =
                                    AppData.Error(errorObj.optString(KEY_MESSAGE))

                            }
                        } else {
                            dataWrapper =
                                AppData.Error(getErrorMessageForCode(resCode))
                        }
                        dataWrapper.errorCode = resCode
                        dataWrapper
                    } else {
                        val message = getErrorMessageForCode(resCode)
                        val dataWrapper = AppData.Error(message)
                        dataWrapper.errorCode = resCode
                        dataWrapper

                    }
                }
            } catch (ex: java.lang.Exception) {
                // Any exception in the 2xx path, such as a body that is not JSON or a lambda
                // failure caught above, becomes the category message for resCode, which resolves
                // to the server text for a plain HTTP code.
                val dataWrapper = AppData.Error(getErrorMessageForCode(resCode))
                dataWrapper.errorCode = resCode
                return dataWrapper
            }
        } else {
            // Non-2xx HTTP codes are not examined further and always give the generic text.
            val dataWrapper = AppData.Error(getGenericMessage())
            dataWrapper.errorCode = resCode
            dataWrapper
        }
    }


    /**
     * Parses SAP-style replies. The body's statusCode, not resCode, selects the branch: 200 with
     * result "Successfull", reasonCode OK (any case) and a content key sends the content to the
     * lambda. A 4xx statusCode maps scmReasonCode to a label, and any other statusCode maps
     * resCode to a category message.
     */
    internal fun <T> initSAPAppData(
        responseString: String,
        resCode: Int,
        parser: (String) -> AppData<T>
    ): AppData<T> {
        try {
            val response = JSONObject(responseString)
            // A missing or non-numeric statusCode reads as 0 and takes the final else branch.
            val responseStatus = response.optInt(KEY_SAP_STATUS_CODE, 0)

            if (responseStatus == 200) {
                if (response.optString(KEY_SAP_RESULT) == "Successfull" &&
                    response.optString(KEY_SAP_REASON_CODE).equals("OK", true) &&
                    response.has(KEY_SAP_CONTENT)
                ) {
                    val obj = response.getString(KEY_SAP_CONTENT)
                    // Object content is serialised as an object; every other kind is read as an
                    // array.
                    return when (JSONTokener(obj).nextValue()) {
                        is JSONObject ->
                            parser(response.optJSONObject(KEY_SAP_CONTENT).toString())
                        else ->
                            parser(response.optJSONArray(KEY_SAP_CONTENT).toString())
                    }
                }
            } else if (responseStatus in 400..499) {
                AppData.Error(getGenericMessage())
                // The reason code is kept in errorCodeString so callers can branch on it;
                // errorCode is left unset here.
                val dataWrapper =
                    AppData.Error(getErrorMessageForSAPSCMCode(response.optString(KEY_SAP_SCM_REASON_CODE)))
                dataWrapper.errorCodeString = response.optString(KEY_SAP_SCM_REASON_CODE)
                return dataWrapper
            } else {
                val dataWrapper = AppData.Error(getErrorMessageForCode(resCode))
                dataWrapper.errorCode = resCode
                return dataWrapper
            }
        } catch (ex: Exception) {
            // A parse failure returns the category message without setting errorCode.
            return AppData.Error(getErrorMessageForCode(resCode))
        }
        // Reached only when statusCode is 200 but a success condition (result text, reasonCode or
        // content) fails.
        val dataWrapper = AppData.Error(getGenericMessage())
        dataWrapper.errorCode = resCode
        return dataWrapper
    }

    /**
     * Use to check the web service call is success not not
     *
     * @param responseString
     * @return success with the message when Status is 1, otherwise an error
     */
    fun parseResponseWithSuccessFailed(responseString: String): AppData<String> {
        // A body that is not JSON throws JSONException to the caller.
        val jsonObject = JSONObject(responseString)
        // optInt turns a missing Status into 0, which is treated as failure.
        return if (jsonObject.optInt(KEY_STATUS) == 1)
            return AppData.Success(jsonObject.optString(KEY_MESSAGE))
        else if (isNonEmptyString(jsonObject.optString(KEY_MESSAGE)))
            AppData.Error(jsonObject.optString(KEY_MESSAGE))
        else
            AppData.Error(getGenericMessage())
    }

    /**
     * Treats a null value and the literal text "null" in any case as missing: "NULL" gives
     * defaultValue, while "" is returned unchanged.
     */
    protected fun parseString(value: String?, defaultValue: String): String {
        return try {
            if (value == null || value.equals("null", true)) defaultValue else value
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Same rule as the two-argument overload, with "" as the default.
     */
    protected fun parseString(value: String?): String {
        return if (value == null || value.equals("null", true)) "" else value
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects: "", "12a" and out-of-range values such as
     * "3000000000" all give 0.
     */
    protected fun parseInt(str: String): Int {
        try {
            return Integer.parseInt(str)
        } catch (e: NumberFormatException) {
            return 0
        }
    }

    /**
     * Same as parseInt(str), but returns defaultValue instead of 0 when the text is rejected.
     */
    protected fun parseInt(str: String, defaultValue: Int): Int {
        try {
            return Integer.parseInt(str)
        } catch (e: NumberFormatException) {
            return defaultValue
        }
    }


    /**
     * null, "" and any unparseable text all give 0f; "1.5" gives 1.5f.
     */
    protected fun parseFloat(str: String?): Float? {
        try {
            return if (str == null || str.isEmpty()) 0f else java.lang.Float.parseFloat(str)
        } catch (e: NumberFormatException) {
            return 0f
        }

    }

    /**
     * defaultValue may be null, so callers must handle a null result for null, empty or
     * unparseable input.
     */
    protected fun parseFloat(str: String?, defaultValue: Float?): Float? {
        try {
            return if (str == null || str.isEmpty()) defaultValue else java.lang.Float.parseFloat(str)
        } catch (e: NumberFormatException) {
            return defaultValue
        }

    }

    /**
     * Prefers the localised label and falls back to the built-in English text only when the label
     * is empty.
     */
    override fun getNetworkErrorMessage(): String {
        val str = Utility.getLabelText(R.string.ML_Msg_InternetConnection)
        return if (!isNonEmptyString(str))
            MESSAGE_NETWORK_ERROR
        else str
    }

    val genericMessage: String @JvmName("genericMessageValue") get() = getGenericMessage()

    /**
     * Fixed text with no label lookup; initSCMAppData compares lambda errors against it to decide
     * whether to replace them with the server's Message.
     */
    override fun getGenericMessage(): String {
        return "Some Error Occurred"
    }

    /**
     * errorCode is not used; every code gets the same service-unavailable label or its fallback.
     */
    override fun getServerErrorMessage(errorCode: Int): String {
        val str = Utility.getLabelText(R.string.Common_Service_Unavailable)
        return if (!isNonEmptyString(str))
            MESSAGE_SERVER_ERROR
        else str
    }

    /**
     * Uses the same label-then-fallback rule as getNetworkErrorMessage.
     */
    override fun getTimeOutErrorMessage(): String {
        val str = Utility.getLabelText(R.string.ML_Msg_RequestTimeOut)
        return if (!isNonEmptyString(str))
            MESSAGE_TIMEOUT_ERROR
        else str
    }

}
