/*
 * Builds the parameters for two POST requests, reading and saving account settings, and hands them
 * to makePostRequest with the caller's request tag. The response is parsed by the SettingsParser
 * that getApiParser returns, and that parser switches on the same tag, so callers must pass a tag
 * it handles. Both requests are keyed to the default service address's account number and user id.
 */
package com.pelnelio.scm.module.settings_legal.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class SettingsRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Created on the first getApiParser call and reused for every later response from this
     * repository.
     */
    private val settingsParser: ApiParser by lazy {
        SettingsParser()
    }

    override fun getApiParser(): ApiParser {
        return settingsParser
    }

    fun getSettingsData(requestTag: String) {
        val urlString = "https://myaccount.utility.example/API/Account/GetMyAccountSetting"
        val params = HashMap<String, Any>()
        params["LanguageCode"] = Utility.getLanguageCode()
        // With no default service address, an empty account number is still sent.
        val accountNumber = Utility.getDefaultServiceAddress()?.getDefaultAccountNumber() ?: ""
        params["AccountNumber"] = accountNumber

        var userId = ""

        // A missing address or a null user id leaves userId as the empty string, so the "UserId"
        // key is always present.
        Utility.getDefaultServiceAddress()?.getUserID()?.let {
            userId = it
        }

        params["UserId"] = userId
        makePostRequest(urlString, requestTag, params)
    }

    fun saveSettingsData(
        requestTag: String,
        paymentConfig: String,
        isSetPaperLess: Boolean,
        TimeZoneId: String,
        isShowHCF: Boolean,
        isShowGallon: Boolean,
        LoginMode: String,
        isUsageGraph: Boolean,
        mode : String
    ) {
        val urlString = "https://myaccount.utility.example/API/Account/SetAddressProfile"
        val params = HashMap<String, Any>()
        params["LanguageCode"] = Utility.getLanguageCode()

        val accountNumber = Utility.getDefaultServiceAddress()?.getDefaultAccountNumber() ?: ""
        params["AccountNumber"] = accountNumber

        var userId = ""

        Utility.getDefaultServiceAddress()?.getUserID()?.let {
            userId = it
        }

        params["UserId"] = userId
        params["TimeZoneId"] = TimeZoneId
        params["PaymentConfig"] = paymentConfig
        params["Mode"] = mode
        params["LoginMode"] = LoginMode
        // Booleans go out as integers, so isShowHCF = true sends IsShowHCF = 1 and false sends 0;
        // the flags below follow the same rule.
        if (isShowHCF)
            params["IsShowHCF"] = 1
        else
            params["IsShowHCF"] = 0
        if (isShowGallon)
            params["IsShowGallon"] = 1
        else
            params["IsShowGallon"] = 0
        if (isUsageGraph)
            params["GraphMode"] = 1
        else
            params["GraphMode"] = 0
        // These three values are fixed and do not depend on any argument.
        params["IsModernStyle"] = 1
        params["IsCSR"] = 0
        params["DashboardOption"] = "1"
        if (isSetPaperLess)
            params["Paperless"] = 1
        else
            params["Paperless"] = 0
        makePostRequest(urlString, requestTag, params)
    }
}
