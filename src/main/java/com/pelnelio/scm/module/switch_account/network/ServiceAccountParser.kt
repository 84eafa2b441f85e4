/*
 * Turns raw response bodies for the account-switching requests into AppData results.
 * parseApiResponse picks a parse function by request tag and hands it, with the body and response
 * code, to the inherited initBasicAppData. Each private parse function wraps its JSON work in
 * try/catch, so a malformed body becomes AppData.Error with genericMessage rather than an
 * exception. The service-address parser also rewrites the stored addresses, so that tag changes
 * local data as well as returning it.
 */
package com.pelnelio.scm.module.switch_account.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.module.accountinfo.model.StateInfo
import com.pelnelio.scm.module.switch_account.model.AccountOverview
import com.pelnelio.scm.module.switch_account.model.Country
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class ServiceAccountParser : ApiParser() {

    /**
     * Tags must match exactly; an unknown tag skips every parse function and goes straight to
     * parseApiResponseErrorCode. LINK_ACCOUNT and DELETE_ACCOUNT share one inherited
     * success/failed parser.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, responseCode: Int): AppData<Any> {
        return when (requestTag) {
            "LINK_ACCOUNT", "DELETE_ACCOUNT" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseResponseWithSuccessFailed
            )
            "POST_NICK_NAME" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseNickNameUpdateData
            )
            "GET_SERVICE_ADDRESS_BY_USER_ID" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseServiceAddressesData
            )
            "GET_COUNTRY_LIST_TAG" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseCountryList
            )
            "GET_ACCOUNT_BY_ID" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseAccountOverviewData
            )
            "PUT_DEFAULT_SERVICE_ADDRESS" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseDefaultAccountData
            )
            "GET_STATE_LIST_FOR_MAILING" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseStateList
            )
            "PUT_MAILING_ADDRESS" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseMailingAddressUpdateData
            )
            "PUT_VALIDATE_MAILING_ADDRESS" -> initBasicAppData(
                apiResponse,
                responseCode,
                ::parseMailingAddressValidateData
            )

            else -> parseApiResponseErrorCode(responseCode, apiResponse)
        }
    }

    /**
     * The whole body must be one JSON object for AccountOverview.mapWithJSON; anything else, or
     * anything the mapper throws, yields the generic error.
     */
    private fun parseAccountOverviewData(apiResponse: String): AppData<AccountOverview> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            AppData.Success(AccountOverview.mapWithJSON(jsonObject))
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)

        }
    }

    private fun parseDefaultAccountData(apiResponse: String): AppData<String> {
        return try {
            AppData.Success("")
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)

        }
    }

    private fun parseNickNameUpdateData(apiResponse: String): AppData<String> {
        return try {
            AppData.Success("")
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)

        }
    }

    private fun parseMailingAddressUpdateData(apiResponse: String): AppData<String> {
        return try {
            AppData.Success("")
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)

        }
    }

    private fun parseMailingAddressValidateData(apiResponse: String): AppData<String> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            // If Data is absent, the call on its null result throws and the catch returns the
            // generic error. If Data is present without Status, the result is Success with an
            // empty string, since optString defaults to that.
            val jsonData = jsonObject.optJSONObject("Data")
            var status = jsonData.optString("Status")
            AppData.Success(status)
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)

        }
    }

    private fun parseServiceAddressesData(apiResponse: String): AppData<ArrayList<ServiceAddress>> {
            return try {
            // The body must be a top-level JSON array, unlike the country and state responses,
            // which wrap their array in a Data field.
            val arrayList = ServiceAddress.mapWithJSON(JSONArray(apiResponse))
            // Stored addresses are replaced before Success is built, so the list is already
            // persisted when the caller sees it. If mapping fails, the store is left untouched. If
            // this call throws, the caller gets the generic error even though parsing succeeded.
            ServiceAddressHelper.deleteOldAndInsertServiceAddress(arrayList)
            AppData.Success(arrayList)
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)

        }
    }

    private fun parseCountryList(apiResponse: String): AppData<ArrayList<Country>> {
        return try {
            val countryList = ArrayList<Country>()
            // A missing or non-array Data field becomes an empty array, so the result is Success
            // with an empty list, not an error.
            var jsonData = JSONObject(apiResponse).optJSONArray("Data")
            jsonData = if (jsonData == null) {
                JSONArray()
            } else {
                jsonData
            }
            // Items keep server order, so Data with three objects gives three countries in that
            // order. A single non-object item makes getJSONObject throw, and the whole call
            // returns the generic error with no partial list.
            for (i in 0 until jsonData.length()) {
                val country = Country.mapWithJson(jsonData.getJSONObject(i))
                countryList.add(country)
            }
            AppData.Success(countryList)
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)

        }
    }

    private fun parseStateList(apiResponse: String): AppData<ArrayList<StateInfo>> {
        return try {
            val stateInfoList = ArrayList<StateInfo>()
            // This uses the same rules as the country list: absent Data gives an empty successful
            // list, and any non-object item fails the whole parse.
            var jsonData = JSONObject(apiResponse).optJSONArray("Data")
            jsonData = if (jsonData == null) {
                JSONArray()
            } else {
                jsonData
            }
            for (i in 0 until jsonData.length()) {
                val stateInfo = StateInfo.mapWithJson(jsonData.getJSONObject(i))
                stateInfoList.add(stateInfo)
            }
            AppData.Success(stateInfoList)
        } catch (error: Exception) {
            error.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

}
