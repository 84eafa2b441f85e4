/*
 * Turns raw login-help responses into AppData results by picking a parse function from the request
 * tag. Both forgot tags share parseResponseforForgot, and the sign-in problem tag uses
 * parseForProblemSignIn. Each parser reads a "Message" field. Any other tag goes to the shared
 * status-code error handling with the raw body.
 */
package com.pelnelio.scm.module.loginhelp.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class LoginHelpParer : ApiParser() {
    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        statusCode: Int,
    ): AppData<Any> {
        // These tag strings must match the ones the view model hands to the repository, or the
        // response falls through to the else branch.
        return when (requestTag) {
            "PROBLEM_SIGN_IN" -> {
                initSCMAppData(apiResponse, statusCode, ::parseForProblemSignIn)
            }

            "FORGOT_USERNAME_TAG" ->
                initSCMAppData(
                    apiResponse, statusCode, ::parseResponseforForgot
                )

            "FORGOT_PASSWORD_TAG" -> {
                initSCMAppData(apiResponse, statusCode, ::parseResponseforForgot)
            }

            else -> {
                parseApiResponseErrorCode(statusCode, apiResponse)
            }
        }
    }

    fun parseResponseforForgot(response: String): AppData<String> {
        val jsonObject = JSONObject(response)
        // Status 1 is checked first, so {"Status":1,"Message":"Sent"} is a success with "Sent"
        // even when UserInfo is also present.
        if (jsonObject.optInt("Status") == 1) {
            return AppData.Success(jsonObject.optString("Message"))
        } else if (jsonObject.has("UserInfo") && jsonObject.has("Message")) {
            // With UserInfo present, Message is read as an array and the text comes from its first
            // object. A missing array, empty array or non-object element gives an empty success
            // string instead of an exception.
            val jsonObject1 = (jsonObject.optJSONArray("Message") ?: JSONArray()).optJSONObject(0)
            return AppData.Success((jsonObject1 ?: JSONObject()).optString("Message"))
        } else if (jsonObject.has("Message")) {
            // Reached only when Status is not 1 and UserInfo is absent, so the server text becomes
            // the error message.
            return AppData.Error(jsonObject.optString("Message"))
        } else {
            return AppData.Error(getGenericMessage())
        }
    }

    fun parseForProblemSignIn(result: String): AppData<String> {
        // The body must be a JSON array; the JSONArray constructor throws on an object or
        // malformed text, and only element 0 is inspected.
        val jsonArray = JSONArray(result)
        val jsonObject: JSONObject =  jsonArray.optJSONObject(0) ?: JSONObject()
        return if (jsonObject.has("Message")) {
            AppData.Success(jsonObject.optString("Message"))
        } else {
            AppData.Error(getGenericMessage())

        }
    }

}
