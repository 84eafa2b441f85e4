/*
 * Sends the login module's network requests through BaseRepository, each tagged with the caller's
 * requestTag. It supplies LoginParser through getApiParser, whose parseApiResponse picks a parser
 * by tag. The tag passed to each method should be one that parser handles, such as LOGIN_AUTH_TAG
 * for doLogin; otherwise the response goes to the error-code branch.
 */
package com.pelnelio.scm.module.login.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scmdataprovider.ResponseCallback

class LoginRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Created on the first getApiParser call and reused afterwards by this repository.
     */
    private val loginParser: ApiParser by lazy { LoginParser() }

    fun getAccountAddress(requestTag: String, userId: String) {
        val param: HashMap<String, Any> = HashMap()
        // Only UserID is sent; under GET_ACCOUNT_ADDRESS_TAG the reply is read from its Table1
        // array.
        param.put("UserID", userId)
        makePostRequest("https://myaccount.utility.example/API/UserLogin/GetUserSetting", requestTag, param)
    }

    fun checkMaintainance(requestTag: String, param: HashMap<String, Any>) {
        makePostRequest("https://myaccount.utility.example/API/UserLogin/GetSiteStatus", requestTag, param)
    }

    fun doLogin(requestTag: String, param: HashMap<String, Any>) {
        makePostRequest("https://myaccount.utility.example/API/UserLogin/ValidateUserLogin", requestTag, param)
    }

    fun fetchSupportedLanguages(requestTag: String) {
        makePostRequest("https://myaccount.utility.example/API/Common/GetAllLanguage", requestTag)
    }

    override fun getApiParser(): ApiParser = loginParser

    fun getIPAddress(requestTag: String) {
        // The only GET request here; under IPIFY_TAG its reply is read for status and ip fields.
        makeGetRequest("https://myaccount.utility.example/publicip/ip", requestTag)
    }

    fun getIdForToken(requestTag: String) {
        // Sent with isEncrypt false, while the other POST calls use makePostRequest's default for
        // isEncrypt.
        makePostRequest("https://myaccount.utility.example/API/UserLogin/GetId", requestTag, isEncrypt = false)
    }
}
