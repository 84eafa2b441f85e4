/*
 * Holds one account's settings as mutable fields with defaults, and the companion's mapWithJson
 * fills a new instance from a JSON object, one key per field. Every key is read with an org.json
 * opt call, so a missing key leaves the library fallback instead of throwing: an empty string,
 * false, 0, or NaN for the two Double fields.
 */
package com.pelnelio.scm.module.settings_legal.model

import org.json.JSONObject

class AccountSettingData {

    var budgetSeventyFiveNotify = false
    var isShowGallon = false
    /**
     * A Double, unlike the three Boolean budget flags. mapWithJson sets it to NaN when
     * "BudgetOtherNotify" is absent, not to this 0.0 default.
     */
    var budgetOtherNotify = 0.0
    var isQuietHours = false
    var isModernStyle = false
    var budgetNinetyNotify = false
    var graphMode = false
    var languageCode = ""
    var budgetFiftyNotify = false
    var timeZoneId = 0
    var userFont = ""
    var isShowHCF = false
    var zipCode = ""
    var paymentConfig = 0
    var homePhone = ""
    var recurringPayAmount = 0.0
    /**
     * hoursFrom and hoursTo stay as the raw strings from the JSON and are never parsed here.
     */
    var hoursFrom = ""
    var paperless = false
    var hoursTo = ""
    var loginMode = 0
    var fullName = ""
    var recurringPayStatus = false
    var offset = ""
    var mobilePhone = ""
    var dashboardOption =0
    var emailNotify = false
    var emailID = ""


    companion object {

        /**
         * Returns a fresh instance on every call. The opt readers coerce values where they can, so
         * {"LoginMode":"2"} still gives loginMode 2, while a value that can't be coerced falls
         * back to 0 or false.
         */
        fun mapWithJson(jsonObject: JSONObject): AccountSettingData {

            val accountSettingData = AccountSettingData()
            accountSettingData.fullName = jsonObject.optString("FullName")
            accountSettingData.homePhone = jsonObject.optString("HomePhone")
            accountSettingData.emailID = jsonObject.optString("EmailID")
            accountSettingData.emailNotify = jsonObject.optBoolean("EmailNotify")
            accountSettingData.budgetFiftyNotify = jsonObject.optBoolean("BudgetFiftyNotify")
            accountSettingData.budgetSeventyFiveNotify = jsonObject.optBoolean("BudgetSeventyFiveNotify")
            accountSettingData.budgetNinetyNotify = jsonObject.optBoolean("BudgetNinetyNotify")
            accountSettingData.paymentConfig = jsonObject.optInt("PaymentConfig")
            // optDouble returns NaN for a missing or non-numeric key, and any comparison with NaN
            // is false, so callers that compare against this value need to expect NaN.
            accountSettingData.budgetOtherNotify = jsonObject.optDouble("BudgetOtherNotify")
            accountSettingData.hoursFrom = jsonObject.optString("HoursFrom")
            accountSettingData.hoursTo = jsonObject.optString("HoursTo")
            accountSettingData.paperless = jsonObject.optBoolean("Paperless")
            accountSettingData.recurringPayStatus = jsonObject.optBoolean("RecurringPayStatus")
            accountSettingData.loginMode = jsonObject.optInt("LoginMode")
            accountSettingData.offset = jsonObject.optString("Offset")
            accountSettingData.timeZoneId = jsonObject.optInt("TimeZoneId")
            accountSettingData.isModernStyle = jsonObject.optBoolean("IsModernStyle")
            accountSettingData.mobilePhone = jsonObject.optString("MobilePhone")
            accountSettingData.zipCode = jsonObject.optString("ZipCode")
            accountSettingData.isShowHCF = jsonObject.optBoolean("IsShowHCF")
            accountSettingData.isShowGallon = jsonObject.optBoolean("IsShowGallon")
            accountSettingData.dashboardOption = jsonObject.optInt("DashboardOption")
            accountSettingData.isQuietHours = jsonObject.optBoolean("IsQuietHours")
            accountSettingData.graphMode = jsonObject.optBoolean("GraphMode")
            // Has the same NaN fallback as budgetOtherNotify.
            accountSettingData.recurringPayAmount = jsonObject.optDouble("RecurringPayAmount")
            accountSettingData.languageCode = jsonObject.optString("LanguageCode")
            accountSettingData.userFont = jsonObject.optString("UserFont")
            return accountSettingData
        }

    }


}
