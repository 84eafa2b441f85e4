/*
 * Builds the form parameters for the four two-factor authentication calls and sends each as a POST
 * through makePostRequest, passing the caller's request tag along. Every call adds an
 * X_FORWARDED_FOR header with the device IP and sends the current language code. getApiParser
 * supplies a MFAParser, which recognizes the four endpoint names as tags. The calls share no state
 * beyond that parser; their bodies differ in key names and in how the push token is sent.
 */
package com.pelnelio.scm.module.common.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class MFARepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Created on first access; the same instance is returned after that.
     */
    private val commonParser: ApiParser by lazy { MFAParser() }


    fun get2FAData(
        requestTag: String,
        userId: String,
        pushToken: String
    ) {

        val params = HashMap<String, Any>()

        val requestHeaders = HashMap<String, String>()
        requestHeaders["X_FORWARDED_FOR"] = Utility.getIpAddress()

        // Identifies the user and describes the client; Country is sent as an empty string.
        params["UserId"] = userId
        params["LanguageCode"] = Utility.getLanguageCode()
        params["OperatingSystem"] = "Android"
        params["Browser"] = "NA"
        params["Country"] = ""
        params["deviceType"] = "MobileApp"
        params["Client"] = "Android"

        makePostRequest(
            "https://myaccount.portal.example/API/TwoFactorAuthentication/GetUserTwoFactorAuthentication",
            requestTag,
            params,
            requestHeaders = requestHeaders
        )
    }

    fun resend2FAVerificationCode(
        requestTag: String,
        userId: String,
        authenticationType: Int,
        pushToken: String
    ) {

        val params = HashMap<String, Any>()

        val requestHeaders = HashMap<String, String>()
        requestHeaders["X_FORWARDED_FOR"] = Utility.getIpAddress()

        params["UserId"] = userId
        params["AuthenticationType"] = authenticationType
        params["LanguageCode"] = Utility.getLanguageCode()
        // Here the push token travels as Token, with deviceType "1" and a lowercase client key,
        // unlike get2FAData.
        params["Token"] = pushToken
        params["deviceType"] = "1"
        params["client"] = "Android"
        params["CustomAttributes"] = Utility.getCommonCustomAttributes(pushToken)

        makePostRequest(
            "https://myaccount.portal.example/API/TwoFactorAuthentication/ResentUserTwoFactorAuthenticationToken",
            requestTag,
            params,
            requestHeaders = requestHeaders
        )
    }

    fun send2FAVerificationCode(
        requestTag: String,
        userId: String,
        authenticationType: Int,
        pushToken: String
    ) {

        val params = HashMap<String, Any>()

        val requestHeaders = HashMap<String, String>()
        requestHeaders["X_FORWARDED_FOR"] = Utility.getIpAddress()

        // This body uses a lowercase userid key, sends the push token as deviceId and leaves Token
        // empty, the reverse of the resend call.
        params["userid"] = userId
        params["AuthenticationType"] = authenticationType
        params["LanguageCode"] = Utility.getLanguageCode()
        params["deviceId"] = pushToken
        params["Token"] = ""
        params["deviceType"] = "1"
        params["client"] = "Android"
        params["CustomAttributes"] = Utility.getCommonCustomAttributes(pushToken)

        makePostRequest(
            "https://myaccount.portal.example/API/TwoFactorAuthentication/CreateUserTwoFactorAuthenticationToken",
            requestTag,
            params,
            requestHeaders = requestHeaders
        )
    }

    fun verify2FAVerificationCode(
        requestTag: String,
        userId: String,
        authenticationType: Int,
        authCode: String,
        pushToken: String
    ) {

        val params = HashMap<String, Any>()

        val requestHeaders = HashMap<String, String>()
        requestHeaders["X_FORWARDED_FOR"] = Utility.getIpAddress()

        params["UserId"] = userId
        params["AuthenticationType"] = authenticationType
        params["LanguageCode"] = Utility.getLanguageCode()
        params["OperatingSystem"] = "Android"
        params["Browser"] = "NA"
        params["Country"] = ""
        // Token carries the code the user entered; the push token reaches the server only through
        // CustomAttributes.
        params["Token"] = authCode
        params["deviceType"] = "MobileApp"
        params["CustomAttributes"] = Utility.getCommonCustomAttributes(pushToken)

        makePostRequest(
            "https://myaccount.portal.example/API/TwoFactorAuthentication/VerifyUserTwoFactorAuthenticationTokenAsync",
            requestTag,
            params,
            requestHeaders = requestHeaders
        )
    }

    override fun getApiParser(): ApiParser = commonParser

}
