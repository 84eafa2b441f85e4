/*
 * Turns the JSON replies of four two-factor authentication endpoints into AppData results.
 * parseApiResponse picks a parse function by request tag and hands it, with the raw body and HTTP
 * status, to initSCMAppData; unknown tags go to parseApiResponseErrorCode. The verify parser also
 * writes state outside its result: label rows to the label DAO, a timestamp preference, and
 * logged-in users through LoginUserHelper. initResendAppData reads the reply envelope on its own,
 * checking the HTTP status, status_code, responsestatus and a Status inside result before it calls
 * a supplied parser.
 */
package com.pelnelio.scm.module.common.network

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.LabelData
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.module.common.model.mfa.TwoFAData
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class MFAParser :  ApiParser() {
    private val TAG = "CommonParser"

    /**
     * Maps a code to a user message: 102 gives the network message, 103 the timeout one, and any
     * other value, including HTTP codes such as 200 or 500, the server error message.
     */
    private fun getErrorMessageForCode(code: Int): String {
        return when (code) {
            102 -> {
                getNetworkErrorMessage()
            }
            103 -> {
                getTimeOutErrorMessage()
            }
            else -> {
                getServerErrorMessage()
            }
        }
    }

    /**
     * The whole body maps to one TwoFAData; any JSON or mapping exception becomes a generic error
     * instead of propagating.
     */
    internal fun parseCreateUserTwoFactorAuthenticationToken(response: String): AppData<TwoFAData> {
        return try {
            val jsonObject = JSONObject(response)
            AppData.Success(TwoFAData.mapWithJSON(jsonObject))
        } catch (exception: Exception) {
            exception.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    internal fun parseGetUserTwoFactorAuthentication(response: String): AppData<TwoFAData> {
        try {
            val jsonObject = JSONObject(response)
            // Only the first row of the Table array is used; when Table is missing or empty,
            // optJSONObject(0) yields null and that null is what TwoFAData.mapWithJSON receives.
            return AppData.Success(TwoFAData.mapWithJSON((jsonObject.optJSONArray("Table") ?: JSONArray()).optJSONObject(0)))
        }catch (exception: Exception){
            exception.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    /**
     * Same handling as the create-token parser: the whole body maps to one TwoFAData.
     */
    internal fun parseResentUserTwoFactorAuthenticationToken(response: String): AppData<TwoFAData> {
        return try {
            val jsonObject = JSONObject(response)
            AppData.Success(TwoFAData.mapWithJSON(jsonObject))
        } catch (exception: Exception) {
            exception.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Two reply shapes are accepted. With a Table key the body is a login payload: labels from
     * Table2 are stored, users from Table are stored and the first is returned. Without it, only
     * Status and Message are copied into an empty LogInUser that still comes back as Success, so a
     * rejected code is told apart from a login only by status.
     */
    internal fun parseVerifyUserTwoFactorAuthenticationToken(response: String): AppData<LogInUser> {
        return try {
            val tokenObject = JSONObject(response)
            if(tokenObject.has("Table")) {
                // Response carries the logged-in user data
                val logInUsers = ArrayList<LogInUser>()
                if (!response.equals("", ignoreCase = true)) {
                    try {
                        val jsonObject = JSONObject(response)
                        val multilingualString = jsonObject.optString("Table2")
                        if (multilingualString.isNotEmpty()) {
                            // The string is tokenized only to learn its type; a Table2 holding an
                            // object or plain text is skipped and no labels are written.
                            val value = JSONTokener(multilingualString).nextValue()
                            SLog.e(TAG, "Multilingual ....." + value)
                            val labelArrays: JSONArray? = if (value is JSONArray) {
                                JSONArray(multilingualString)
                            } else {
                                null
                            }
                            if (labelArrays != null && labelArrays.length() > 0) {
                                val labels = ArrayList<LabelData>()
                                for (index in 0 until labelArrays.length()) {
                                    val labelObj = labelArrays.optJSONObject(index)
                                    val data = LabelData.mapWithJson(labelObj)
                                    labels.add(data)
                                }

                                // The !! throws if GlobalAccess has no instance; that exception,
                                // like a label mapping error, lands in the surrounding catch and
                                // so also skips the Table parsing below, leaving the list empty
                                // and the result an error.
                                GlobalAccess.getInstance()!!.scmDatabase.labelDAO
                                    .insertOrUpdateLabels(labels)

                                // updating preferences
                                PreferenceHelper.setPreference(
                                    PreferenceHelper.MULTILINGUAL_UPDATE,
                                    SCMDateUtils.getCurrentDateInGivenFormat("MM/dd/yyyy hh:mm:ss")
                                )

                                SLog.d(TAG, "Login Async :: total updated labels are =" + 0)
                            }
                        }

                        // Table is read as a string and re-tokenized so both shapes work: an array
                        // adds one LogInUser per element in order, a single object adds exactly
                        // one.
                        val str = jsonObject.getString("Table")
                        val nextVal = JSONTokener(str).nextValue()
                        if (nextVal is JSONArray) {
                            val eventArrays = JSONArray(str)
                            if (eventArrays.length() > 0) {
                                for (index in 0 until eventArrays.length()) {
                                    val eventObject = eventArrays.getJSONObject(index)
                                    val data = LogInUser.mapWithJson(eventObject)
                                    logInUsers.add(data)
                                }
                            }
                        } else if (nextVal is JSONObject) {
                            val eventObject = JSONObject(str)
                            val data = LogInUser.mapWithJson(eventObject)
                            logInUsers.add(data)
                        }

                        // A storage failure is only logged; the parsed users are still returned.
                        if (logInUsers.size > 0) {
                            try {
                                LoginUserHelper.insertOrUpdateUpdate(logInUsers)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The first user is the result; a Table array of two users stores both but returns
                // element 0. An empty list gives a generic error with succeeded set to false.
                if (logInUsers.size > 0) {
                    AppData.Success(logInUsers[0])
                } else {
                    val genericNetworkError: AppData<LogInUser> = AppData.Error(
                        getGenericMessage()
                    )
                    genericNetworkError.succeeded = false
                    genericNetworkError
                }
            }else{
                val logInUser = LogInUser()
                logInUser.status = tokenObject.optInt("Status")
                logInUser.message = tokenObject.optString("Message") ?: ""
                AppData.Success(logInUser)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Returns either the supplied parser's result or an error whose errorCode is the HTTP status.
     * Checks run in order: HTTP status outside 200..299, then status_code, then responsestatus,
     * then the Status inside result.
     */
    internal fun <T : Any> initResendAppData(
        responseString: String,
        statusCode: Int,
        parser: (json: String) -> AppData<out T?>
    ): AppData<T> {
        // A non-2xx status returns before the body is read, so malformed JSON in an error reply
        // never reaches the catch below.
        return if (statusCode !in 200..299) {
            val data: AppData<T> = AppData.Error(getGenericMessage())
            data.errorCode = statusCode
            data
        } else try {
            val rootJsonObject = JSONObject(responseString)
            // A missing status_code counts as 0, so such bodies also end as errors even with HTTP
            // 200.
            if (rootJsonObject.optInt("status_code", 0) != 200) {
                if (statusCode in 400..499) {
                    var genericNetworkError =
                        AppData.Error(getGenericMessage()) as AppData<T>
                    var errorMessage: String
                    if (rootJsonObject.has("error")) {
                        val errorObject = rootJsonObject.optJSONObject("error")
                        if (errorObject != null) {
                            errorMessage = errorObject.optString("Message")
                            genericNetworkError = AppData.Error(errorMessage) as AppData<T>
                        }
                    } else {
                        errorMessage = getErrorMessageForCode(statusCode)
                        genericNetworkError = AppData.Error(errorMessage) as AppData<T>
                    }
                    genericNetworkError.errorCode = statusCode
                    return genericNetworkError
                } else {
                    val loadResponse = AppData.Error(
                        getErrorMessageForCode(statusCode)
                    ) as AppData<T>
                    loadResponse.errorCode = statusCode
                    return loadResponse
                }
            }
            var genericNetworkError = AppData.Error(getGenericMessage()) as AppData<T>
            // responsestatus must be present and equal 1; otherwise the error object's Message,
            // then the result object's Message, are tried for the error text.
            if (rootJsonObject.has("responsestatus") && rootJsonObject.optInt(
                    "responsestatus",
                    -1
                ) == 1
            ) {
                if (rootJsonObject.has("result")) {
                    val jsonResult = rootJsonObject.getString("result")
                    // The result value is tokenized to see whether it is an object or an array;
                    // for an array only the first element is checked, and an empty array leaves
                    // responseObject null.
                    val json = JSONTokener(jsonResult).nextValue()
                    var responseObject: JSONObject? = null
                    if (json is JSONObject) {
                        responseObject = rootJsonObject.optJSONObject("result")
                    } else if (json is JSONArray) {
                        if (json.length() > 0) {
                            responseObject = rootJsonObject.optJSONArray("result").getJSONObject(0)
                        }
                    }
                    if (responseObject != null && responseObject.has(
                            "Status"
                        )
                    ) {
                        // Status 1 or 0 counts as success: the parser gets the full result string,
                        // not just the first element, errorCode keeps the HTTP status and
                        // statusCode takes the Status value.
                        if (responseObject.optInt("Status") == 1 || responseObject.optInt(
                                "Status"
                            ) == 0
                        ) {
                            val parsedData = parser(rootJsonObject.optString("result"))
                            (parsedData as AppData<T>).errorCode = statusCode
                            parsedData.statusCode = responseObject.optInt(
                                "Status"
                            )
                            if (parsedData is AppData.Success) {
                                parsedData.successMessage = responseObject.optString(
                                    "Message"
                                )
                            }
                            return parsedData
                        } else if (responseObject.optInt("Status") == 0 || responseObject.optInt(
                                "Status"
                            ) == 2
                        ) {
                            val errorMessage = responseObject.optString("Message")
                            genericNetworkError = AppData.Error(errorMessage)
                            genericNetworkError.errorCode = statusCode
                            return genericNetworkError
                        }
                    }
                    // Any other Status, or none, still hands the selected object to the parser as
                    // a string.
                    if (responseObject != null) {
                        var parsedData: AppData<out T?>? = null
                        try {
                            parsedData = parser(responseObject.toString())
                        } catch (e: Exception) {
                            // left null; the null check below then ends in the outer catch
                        }
                        (parsedData!! as AppData<T>).errorCode = statusCode
                        if (parsedData is AppData.Success) {
                            (parsedData as AppData.Success<T>).successMessage =
                                responseObject.optString("Message")
                        }
                        return parsedData as AppData<T>
                    }
                    // Reached only when result held neither an object nor a non-empty array.
                    genericNetworkError =
                        AppData.Error(getGenericMessage()) as AppData<T>
                    genericNetworkError.errorCode = statusCode
                    return genericNetworkError
                } else {
                    //Result Header not found
                    genericNetworkError = AppData.Error(getGenericMessage()) as AppData<T>
                }
            } else if (rootJsonObject.has("error")) {
                val errorObject = rootJsonObject.optJSONObject("error")
                if (errorObject != null) {
                    val errorMessage = errorObject.optString("Message")
                    genericNetworkError = AppData.Error(errorMessage) as AppData<T>
                }
            } else if (rootJsonObject.has("result")) {
                val resultObject = rootJsonObject.optJSONObject("result")
                genericNetworkError = if (resultObject != null) {
                    val errorMessage = resultObject.optString("Message")
                    val error = AppData.Error(errorMessage) as AppData<T>
                    error
                } else {
                    AppData.Error(getGenericMessage()) as AppData<T>
                }
            }
            // Every fall-through path, including a missing result, ends here with the HTTP status
            // as errorCode.
            genericNetworkError.errorCode = statusCode
            genericNetworkError

        } catch (e: Exception) {
            // Any parse exception, including the null parser result described above, maps the HTTP
            // status through getErrorMessageForCode; with a status of 200 that yields the server
            // error message.
            val loadResponse = AppData.Error(
                getErrorMessageForCode(statusCode)
            ) as AppData<T>
            loadResponse.errorCode = statusCode
            loadResponse
        }
    }

    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        statusCode: Int
    ): AppData<Any> {
        // The tags are the same endpoint names that MFARepository's URLs end with; any other tag
        // is answered by parseApiResponseErrorCode from the status and body.
        return when (requestTag) {
            "CreateUserTwoFactorAuthenticationToken" -> {
                initSCMAppData(apiResponse, statusCode, ::parseCreateUserTwoFactorAuthenticationToken)
            }

            "GetUserTwoFactorAuthentication" -> {
                initSCMAppData(apiResponse, statusCode, ::parseGetUserTwoFactorAuthentication)
            }

            "ResentUserTwoFactorAuthenticationToken" -> {
                initSCMAppData(apiResponse, statusCode, ::parseResentUserTwoFactorAuthenticationToken)
            }

            "VerifyUserTwoFactorAuthenticationTokenAsync" -> {
                initSCMAppData(apiResponse, statusCode, ::parseVerifyUserTwoFactorAuthenticationToken)
            }

            else -> {
                return parseApiResponseErrorCode(statusCode, apiResponse)
            }
        }
    }
}
