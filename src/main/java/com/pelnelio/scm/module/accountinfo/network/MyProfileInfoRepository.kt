/*
 * Builds a parameter map for each account-profile endpoint and sends it as a POST through the
 * inherited makePostRequest, tagged with the caller's requestTag. The parser returned by
 * getApiParser dispatches on those same tag strings. A tag it does not list therefore skips JSON
 * parsing and goes to its error-code path. Every method except setAddressProfile reads the
 * language code from Utility.getLanguageCode(), while setAddressProfile takes it as an argument.
 */
package com.pelnelio.scm.module.accountinfo.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class MyProfileInfoRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * lazy creates the parser on first access and reuses that one instance for every response this
     * repository handles.
     */
    private val myProfileParser: ApiParser by lazy { MyProfileInfoParser() }

    override fun getApiParser(): ApiParser = myProfileParser
    /**
     * Ismobile is always 0 and IsUserProfileInfo always true. The user, the two account numbers
     * and the customer number are sent unchanged.
     */
    fun getMyProfileInformation(
        requestTag: String,
        userId: String,
        utility_ac_no: String,
        ac_no: String,
        customerNumber : String
    ) {
        // Each method spells its keys its own way, for example "UserID" here but "UserId" in
        // getAccountSettingInfo. The map sends each key exactly as written.
        val params = HashMap<String, Any>()
        params["Ismobile"] = 0
        params["LanguageCode"] = Utility.getLanguageCode()
        params["UserID"] = userId
        params["UtilityAccountNumber"] = utility_ac_no
        params["IsUserProfileInfo"] = true
        params["AccountNumber"] = ac_no
        params["CustomerNo"] = customerNumber
        makePostRequest(
            "https://myaccount.utility.example/API/Account/GetMyAccountProfile",
            requestTag,
            params
        )
    }

    /**
     * IsCSR is fixed to true. The ac_no and utility_ac_no values go to AccountNumber and
     * UtilityAccountNumber respectively.
     */
    fun getAccountSettingInfo(requestTag: String, userId: String, utility_ac_no: String,ac_no: String) {
        val params = HashMap<String, Any>()
        params["UserId"] = userId
        params["LanguageCode"] = Utility.getLanguageCode()
        params["IsCSR"] = true
        params["AccountNumber"] = ac_no
        params["UtilityAccountNumber"] = utility_ac_no
        makePostRequest("https://myaccount.utility.example/API/Account/GetMyAccountSetting", requestTag, params)
    }

    /**
     * allEmail is sent as IsSelectedAllAcc and eEmail as EmailId_BillDelivery. The utility account
     * key is spelled "Utilityaccountnumber", unlike the other methods.
     */
    fun updateBillingAddress(
        requestTag: String,
        userId: String,
        utility_ac_no: String,
        billDelivery: String,
        allEmail: Boolean,
        eEmail: String
    ) {
        val params = HashMap<String, Any>()
        params["BillDeliveryOpt"] = billDelivery
        params["LanguageCode"] = Utility.getLanguageCode()
        params["IsSelectedAllAcc"] = allEmail
        params["Utilityaccountnumber"] = utility_ac_no
        params["EmailId_BillDelivery"] = eEmail
        params["UserId"] = userId
        makePostRequest("https://myaccount.utility.example/API/Account/SetBillDelivery", requestTag, params)
    }

    /**
     * Sends only the language, the user and the account number. When tagged
     * "DELETE_ACCOUNT_INFO_TAG", the reply is read only as success or failure.
     */
    fun deleteProfileInformation(
        requestTag: String,
        userId: String,
        ac_no: String
    ) {
        val params = HashMap<String, Any>()
        params["LanguageCode"] = Utility.getLanguageCode()
        params["UserID"] = userId
        params["AccountNumber"] = ac_no
        makePostRequest(
            "https://myaccount.utility.example/API/Account/DeleteAccount",
            requestTag,
            params
        )
    }

    /**
     * serviceaccountnumber is sent under the key "AccountNumber", not under a service-specific
     * key.
     */
    fun updateUserProfile(
        requestTag: String,
        userId: String,
        serviceaccountnumber: String
    ) {
        val params = HashMap<String, Any>()
        params["LanguageCode"] = Utility.getLanguageCode()
        params["UserID"] = userId
        params["AccountNumber"] = serviceaccountnumber
        makePostRequest(
            "https://myaccount.utility.example/API/Account/SetDefaultAccount",
            requestTag,
            params
        )
    }


    /**
     * This is the only method that takes the language code from the caller and uses a map that
     * allows nullable values. IsCSR true, Mode 0 and ExternalLoginFacebookId are fixed, and every
     * other field is passed through unchanged.
     */
    fun setAddressProfile(
        requestTag : String,
        accountNumber: String,
        userId: String,
        languageCode: String,
        isModernStyle: Boolean,
        paymentConfig : Int,
        timeZoneId : Int,
        paperless: Boolean,
        dashboardOption: Int,
        isShowGallon: Boolean,
        isShowHCF: Boolean,
        graphMode: Boolean,
        userFont: String,
                             loginMode: Int,
        nickName: String,
        utilityAccountNumber: String
    ){

        // apply fills the map in place and returns it, so params holds all eighteen entries before
        // the request is made.
        val params = HashMap<String, Any?>().apply {
            this["AccountNumber"] = accountNumber
            this["UserId"]  = userId
            this["LanguageCode"] = languageCode
            this["IsCSR"] = true
            this["Mode"] = 0
            this["IsModernStyle"] = isModernStyle
            this["PaymentConfig"] = paymentConfig
            this["TimeZoneId"] = timeZoneId
            this["Paperless"] = paperless
            this["DashboardOption"] = dashboardOption
            this["IsShowGallon"] = isShowGallon
            this["IsShowHCF"] = isShowHCF
            this["GraphMode"] = graphMode
            this["UserFont"] = userFont
            this["ExternalLoginFacebookId"] = ""
            this["LoginMode"] = loginMode
            this["NickName"] = nickName
            this["UtilityAccountNumber"] = utilityAccountNumber
        }

        makePostRequest("https://myaccount.utility.example/API/Account/SetAddressProfile", requestTag, params)

    }
}
