/*
 * Turns a response body, its tag and HTTP status into AppData, and supplies the messages for
 * network, server, timeout and other failures.
 */
package com.pelnelio.scmdataprovider.parser

import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONException

interface IParser {
    @Throws(JSONException::class)
    fun parseApiResponse(responseBody: String, tag: String, statusCode: Int): AppData<Any>

    fun getNetworkErrorMessage(): String

    fun getServerErrorMessage(code: Int = 500): String

    fun getTimeOutErrorMessage(): String

    fun getGenericMessage(): String
}
