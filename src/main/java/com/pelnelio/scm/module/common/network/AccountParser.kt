/*
 * Turns raw API response text into AppData results, choosing how to parse by the request tag. Each
 * of the seven known tags passes the response and status code to initBasicAppData, with
 * parseAccountAddressData as the body parser, which reads a JSON array of service addresses. Any
 * other tag goes to parseApiResponseErrorCode with the status code and response.
 */
package com.pelnelio.scm.module.common.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONArray

class AccountParser : ApiParser() {

    /**
     * Expects the whole response to be a JSON array. Any exception thrown while parsing is caught
     * and turned into an AppData.Error carrying the generic message, so a list is returned only
     * when every element is mapped.
     */
    private fun parseAccountAddressData(response: String): AppData<ArrayList<ServiceAddress>> {
        try {
            val addresses = ArrayList<ServiceAddress>()
            val array = JSONArray(response)
            // For example, a response holding a two-element array yields two ServiceAddress
            // entries in array order.
            for (i in 0 until array.length()) {
                addresses.add(ServiceAddress.mapWithJSON(array.optJSONObject(i)))
            }
            return AppData.Success(addresses)
        } catch (e: Exception) {
            e.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        statusCode: Int
    ): AppData<Any> {
        // Tags are matched as exact strings, so a tag that differs in spelling or case reaches the
        // else branch.
        when (requestTag) {
            "SET_DEFAULT_TAG" -> return initBasicAppData(
                apiResponse,
                statusCode,
                ::parseAccountAddressData
            )
            "GET_ACCOUNT_BY_ID_TAG" -> return initBasicAppData(
                apiResponse,
                statusCode,
                ::parseAccountAddressData
            )
            "SERVICE_ADDRESSES_BY_USER_ID_TAG" -> return initBasicAppData(
                apiResponse,
                statusCode,
                ::parseAccountAddressData
            )
            "SET_MAILING_ADDRESS_TAG" -> return initBasicAppData(
                apiResponse,
                statusCode,
                ::parseAccountAddressData
            )
            "LINK_ACCOUNT_TAG" -> return initBasicAppData(
                apiResponse,
                statusCode,
                ::parseAccountAddressData
            )
            "DELETE_ACCOUNT_TAG" -> return initBasicAppData(
                apiResponse,
                statusCode,
                ::parseAccountAddressData
            )
            "SET_PAPERLESS_TAG" -> return initBasicAppData(
                apiResponse,
                statusCode,
                ::parseAccountAddressData
            )
            else -> return parseApiResponseErrorCode(statusCode, apiResponse)
        }
    }
}
