/*
 * Builds the requests for the account-switching screens and hands them to BaseRepository's get,
 * post and put helpers along with a request tag chosen by the caller. The parser from getApiParser
 * reads each response by that same tag. Callers must pass one of the tag strings
 * ServiceAccountParser lists, or the body is handled as an error code. Most endpoints are relative
 * paths; the country, state and mailing-address calls use absolute URLs.
 */
package com.pelnelio.scm.module.switch_account.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class ServiceAccountRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Created on first use, then reused for every response this repository parses.
     */
    private val serviceAccountParser: ApiParser by lazy { ServiceAccountParser() }

    override fun getApiParser(): ApiParser {
        return serviceAccountParser
    }

    /**
     * Posts the account number and user id together; linkAccount sends the same two fields to its
     * own path.
     */
    fun deleteAccount(requestTag: String, accountNumber: String, userId: Long) {
        val param = HashMap<String, Any>()
        param["accountNumber"] = accountNumber
        param["userId"] = userId
        val serviceUrl = "api/1/Accounts/deleteAccount"
        makePostRequest(serviceUrl, requestTag, param)
    }

    fun linkAccount(requestTag: String, accountNumber: String, userId: Long) {
        val param = HashMap<String, Any>()
        param["accountNumber"] = accountNumber
        param["userId"] = userId
        val serviceUrl = "api/1/Accounts/linkAccount"
        makePostRequest(serviceUrl, requestTag, param)
    }

    /**
     * Unlike delete and link, this is a GET, so the same two values go to makeGetRequest as its
     * parameter map.
     */
    fun fetchAccountOverview(requestTag: String, accountNumber: String, userId: Long) {
        val param = HashMap<String, Any>()
        param["accountNumber"] = accountNumber
        param["userId"] = userId
        val serviceUrl = "api/1/Accounts"
        makeGetRequest(serviceUrl, requestTag, param)
    }

    /**
     * The account number travels in the path, not the params: account 123 gives
     * api/1/Accounts/123/setDefault. The body carries userId and the current language code.
     */
    fun setAsDefault(requestTag: String, accountNumber: String, userId: Long) {
        val param = HashMap<String, Any>()
        param["userId"] = userId
        param["languageCode"] = Utility.getLanguageCode()
        val serviceUrl = "api/1/Accounts/{accountNumber}/setDefault".replace("{accountNumber}",accountNumber)
        makePutRequest(serviceUrl, requestTag, param)
    }

    fun postNickName(requestTag: String, accountNumber: String, nickName: String) {
        val param = HashMap<String, Any>()
        param["nickName"] = nickName
        param["accountNumber"] = accountNumber
        val serviceUrl = "api/1/Accounts/setNickName"
        makePostRequest(serviceUrl, requestTag, param)
    }

    fun getServiceAddresses(requestTag: String, userId: String) {
        // User id 42 yields api/1/Accounts/ServiceAddressesByUserId/42; no parameter map is
        // passed.
        val serviceUrl = "api/1/Accounts/ServiceAddressesByUserId/".plus(userId)
        makeGetRequest(serviceUrl, requestTag)
    }

    fun getCountryList(requestTag: String, userId: String) {
        val params = java.util.HashMap<String, Any>()
        val serverUrl = "https://myaccount.utility.example/API/Account/LoadCountry"
        params["UserID"] = userId
        // countryCode is sent as an empty string, whereas the state lookup sends the country the
        // caller chose.
        params["countryCode"] = ""
        makePostRequest(serverUrl, requestTag, params)
    }

    fun getStateListForMailing(requestTag: String, userId: String, countrycode: String) {
        var params = java.util.HashMap<String, Any>()
        val serverUrl = "https://myaccount.utility.example/API/Account/LoadState"
        params["UserID"] = userId
        params["countryCode"] = countrycode

        // Only this request switches on the last optional flag of makePostRequest
        makePostRequest(serviceUrl = serverUrl,requestTag = requestTag,params = params,useCache = true)
    }

    /**
     * The caller builds the whole request body, and params are forwarded exactly as given;
     * validateMailingAddress does the same.
     */
    fun updateMailingAddress(requestTag: String, accountNumber: String, params: HashMap<String, Any>) {
        val serviceUrl = "https://myaccount.utility.example/API/Account/SaveContactAddress"
        makePostRequest(serviceUrl, requestTag, params)
    }

    fun validateMailingAddress(requestTag: String, accountNumber: String, params: HashMap<String, Any>) {
        val serviceUrl = "https://myaccount.utility.example/API/Account/ValidateAddressGoogleUSPS"
        makePostRequest(serviceUrl, requestTag, params)
    }
}
