/*
 * Builds the request parameters for the notification preference, paperless bill and time zone
 * calls and sends them through BaseRepository's makeGetRequest and makePostRequest. Each request
 * carries the caller's tag, the same kind of tag PreferenceParser, returned from getApiParser,
 * switches on to pick how a body is parsed. Reading and saving preferences post to the same
 * endpoint and differ in the Mode value and in which fields carry real data. Several values come
 * from Utility's default service address rather than from arguments.
 */
package com.pelnelio.scm.module.notificationpreff.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.notificationpreff.model.NotificationPreference
import com.pelnelio.scmdataprovider.ResponseCallback

class PreferenceRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Created on first access; the same instance is returned each time afterwards.
     */
    private val parser: ApiParser by lazy { PreferenceParser() }

    private fun createBasicAuthHeaders(): HashMap<String, String> {
        // Only getPreference attaches this header; the other requests pass no additional headers.
        val authToken = createBasicAuthToken("SCMPrefrences", "YOUR_PASSWORD")
        return hashMapOf("Authorization" to authToken)
    }
    fun getPaperlessBill(requestTag: String, accountNumber: String) {
        val params = hashMapOf<String, Any>().apply {
            // ContractAccount falls back to an empty string when there is no default service
            // address or it has no utility account number.
            this["ContractAccount"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber?: ""
        }
            makeGetRequest(
                    apiUrl ="https://myaccount.utility.example/SAPWrapperAPI/api/MyAccount/GetCommPreference",
                    requestTag = requestTag,
                    params = params
            )

    }
    fun getPreference(requestTag: String, accountNumber: String, userId: Long) {
        val params = hashMapOf<String, Any>().apply {
            this["UserId"] = userId
            this["AccountNumber"] = accountNumber
            this["LanguageCode"] = Utility.getLanguageCode()
            // The read call sends the same field set as updatePreference, filled with fixed
            // defaults; only UserId, AccountNumber and LanguageCode come from the caller or
            // Utility.
            this["Mode"] = "1"
            this["UtilityAccountNumber"] = ""
            this["XML"] = ""
            this["BudgetFiftyNotify"] = false
            this["BudgetSeventyFiveNotify"] = false
            this["BudgetNinetyNotify"] = false
            this["BudgetOtherNotify"] = 0
            this["BudgetNotify"] = false
            this["IsQuietHours"] = false
            this["PaySevenNotify"] = false
            this["PayTenNotify"] = false
            this["PayFourteen"] = false
            this["HoursFrom"] = ""
            this["HoursTo"] = ""
            this["IsCSR"] = false
            this["RecurringPayStatus"] = false
            this["RecurringPayamount"] = 0
            this["PushNotification"] = false
            this["DashboardPopupNotificatioFlag"] = false
            this["CurrentPortfolioID"] = 0
            this["Paperless"] = ""
        }

        makePostRequest(apiUrl = "https://myaccount.utility.example/API/Account/GetSetNotificationPreference", requestTag = requestTag, params = params,additionalHeaders = createBasicAuthHeaders())
    }

    fun getTimeZoneData(requestTag: String, userId: String, utilityaccountnumber: String, accountNumber: String) {
        val params = hashMapOf<String, Any>().apply {
            this["UserId"] = userId
            this["LanguageCode"] = Utility.getLanguageCode()
            // Unlike the preference calls, IsCSR is sent as true here.
            this["IsCSR"] = true
            this["AccountNumber"] = accountNumber
            this["UtilityAccountNumber"] = utilityaccountnumber
        }
        makePostRequest(apiUrl = "https://myaccount.utility.example/API/Account/GetMyAccountSetting", requestTag = requestTag, params = params)
    }

    fun updatePreference(requestTag: String, notificationPreference: NotificationPreference, xml: String) {
        val params = hashMapOf<String, Any>().apply {
            // String templates turn a missing default service address into the text "null" for
            // these three ids rather than omitting them.
            this["UserId"] = "${Utility.getDefaultServiceAddress()?.userID}"
            this["AccountNumber"] = "${Utility.getDefaultServiceAddress()?.accountNumber}"
            // Language, the quiet-hours flag and the hour range come from the preference's
            // accountSettingData; most other flags are fixed values, as in getPreference.
            this["LanguageCode"] = notificationPreference.accountSettingData.langPreference
            this["Mode"] = "2"
            this["UtilityAccountNumber"] = "${Utility.getDefaultServiceAddress()?.utilityAccountNumber}"
            this["XML"] = xml
            this["BudgetFiftyNotify"] = false
            this["BudgetSeventyFiveNotify"] = false
            this["BudgetNinetyNotify"] = false
            // Sent as the text "0.00" here, while getPreference sends the number 0.
            this["BudgetOtherNotify"] = "0.00"
            this["BudgetNotify"] = false
            this["IsQuietHours"] = notificationPreference.accountSettingData.isQuietHours
            this["PaySevenNotify"] = false
            this["PayTenNotify"] = false
            this["PayFourteen"] = false
            this["HoursFrom"] = notificationPreference.accountSettingData.hoursFrom
            this["HoursTo"] = notificationPreference.accountSettingData.hoursTo
            this["IsCSR"] = false
            this["RecurringPayStatus"] = false
            this["RecurringPayamount"] = 0
            this["PushNotification"] = false
            this["DashboardPopupNotificatioFlag"] = false
            this["CurrentPortfolioID"] = 0
            // Paperless goes as 1 or 0 here, whereas getPreference sends an empty string.
            if (notificationPreference.isPaperless)
                this["Paperless"] = 1
            else
                this["Paperless"] = 0
        }

        makePostRequest(apiUrl = "https://myaccount.utility.example/API/Account/GetSetNotificationPreference", requestTag = requestTag, params = params)
    }

    override fun getApiParser(): ApiParser {
        return parser
    }
}
