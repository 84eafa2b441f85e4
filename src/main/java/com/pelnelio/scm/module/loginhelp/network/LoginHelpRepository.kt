/*
 * Builds the request bodies for the three login-help calls and posts each one through the base
 * repository under the caller's tag. The lazily created parser is handed to the base class through
 * getApiParser. Results go to the callback given to the constructor.
 */
package com.pelnelio.scm.module.loginhelp.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class LoginHelpRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Lazy creation builds at most one parser per repository, on first use.
     */
    private val loginHelpParser: ApiParser by lazy {
        LoginHelpParer()
    }
    override fun getApiParser(): ApiParser {
        return loginHelpParser
    }

    fun forgotUsername(requestTag: String, PrimaryPhoneNo: String, accountNumber: String) {
        val params = HashMap<String, Any>()
        params["LanguageCode"] = Utility.languageCode
        params["PrimaryPhoneNo"] = PrimaryPhoneNo
        params["IPAddress"] = Utility.getIpAddress()
        // This uses the same endpoint as forgotPassword but sends a phone number with
        // IsForgotPassword "0", while forgotPassword sends an email with IsForgotPassword 1.
        params["IsForgotPassword"] = "0"
        params["IsShow"] = false
        params["Type"] = 2
        params["UtilityAccountNumber"] = accountNumber
        params["Reason"] = ""
        params["UtilityId"] = 0
        params["RequestType"] = 2
        // A second put of the same key replaces the earlier HashMap entry, so only one
        // LanguageCode is sent.
        params["LanguageCode"] = Utility.languageCode
        makePostRequest("https://myaccount.utility.example/API/UserLogin/GetLoginHelp", requestTag, params)
    }

    fun forgotPassword(requestTag: String, emailAddress: String, accountNumber: String) {
        val params = HashMap<String, Any>()
        params["PrimaryPhoneNo"] = ""
        params["UtilityId"] = "0"
        params["Reason"] = ""
        params["LanguageCode"] = Utility.languageCode
        params["type"] = 1
        params["Email"] = emailAddress
        params["IPAddress"] = Utility.getIpAddress()
        params["IsForgotPassword"] = 1
        params["IsShow"] = false
        params["UtilityAccountNumber"] = accountNumber
        params["LanguageCode"] = Utility.languageCode
        makePostRequest("https://myaccount.utility.example/API/UserLogin/GetLoginHelp", requestTag, params)
    }

    fun problemSignIn(
        requestTag: String,
        emailAddress: String,
        accountNumber: String,
        commentMessage: String
    ) {
        // Posts to a separate notification endpoint and carries the user's comment as MessageBody.
        // The reply is parsed as an array when the tag is PROBLEM_SIGN_IN.
        val params = HashMap<String, Any>()
        params["LanguageCode"] = Utility.languageCode
        params["Email"] = emailAddress
        params["IsShow"] = false
        params["MessageBody"] = commentMessage
        params["UtilityAccountNumber"] = accountNumber
        params["PlaceHolderId"] = 6
        params["RequestType"] = 0
        makePostRequest("https://myaccount.utility.example/API/UserLogin/CreateUserNotification", requestTag, params)
    }

}
