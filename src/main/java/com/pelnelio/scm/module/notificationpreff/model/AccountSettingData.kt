/*
 * Holds one account's contact details, budget alert flags, quiet-hours window, paperless flag and
 * time-zone data. It is filled either by Gson through the SerializedName keys or by mapWithJson
 * from an org.json object. The two paths differ: mapWithJson reads the language from another key
 * and overwrites every field, so the defaults below survive only when the object is built
 * directly.
 */
package com.pelnelio.scm.module.notificationpreff.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONObject

class AccountSettingData : Serializable {
    @SerializedName("AlternateEmailID")
    var alternateEmailID = ""

    @SerializedName("BudgetFiftyNotify")
    var budgetFiftyNotify = false

    @SerializedName("BudgetOtherNotify")
    var budgetOtherNotify = ""

    @SerializedName("BudgetSeventyFiveNotify")
    var budgetSeventyFiveNotify = false

    @SerializedName("EmailID")
    var emailID = ""

    @SerializedName("HomePhone")
    var homePhone = ""

    /**
     * The default window runs from 8:00 PM to 8:00 AM and crosses midnight; mapWithJson replaces
     * both with an empty string when HoursFrom or HoursTo is missing, since optString falls back
     * to "" there.
     */
    @SerializedName("HoursFrom")
    var hoursFrom = "8:00 PM"

    @SerializedName("HoursTo")
    var hoursTo = "8:00 AM"

    @SerializedName("IsQuietHours")
    var isQuietHours = false

    /**
     * Gson fills this from LangPreference, but mapWithJson reads it from LanguageCode.
     */
    @SerializedName("LangPreference")
    var langPreference = ""

    @SerializedName("MobilePhone")
    var mobilePhone = ""

    @SerializedName("Offset")
    var offset = ""

    @SerializedName("Paperless")
    var paperless = false

    @SerializedName("TimeZoneId")
    var timeZoneId = 0

    @SerializedName("WorkPhone")
    var workPhone = ""

    companion object {
        /**
         * Missing keys give optString's "", optBoolean's false and optInt's 0, so an object
         * holding only EmailID yields that address with every other field empty, false or 0.
         */
        fun mapWithJson(jsonObject: JSONObject): AccountSettingData {
            val mAccountSettingData = AccountSettingData()

            mAccountSettingData.homePhone = jsonObject.optString("HomePhone")
            mAccountSettingData.emailID = jsonObject.optString("EmailID")
            mAccountSettingData.budgetFiftyNotify = jsonObject.optBoolean("BudgetFiftyNotify")
            mAccountSettingData.budgetOtherNotify = jsonObject.optString("BudgetOtherNotify")
            mAccountSettingData.budgetSeventyFiveNotify = jsonObject.optBoolean("BudgetSeventyFiveNotify")
            mAccountSettingData.hoursFrom = jsonObject.optString("HoursFrom")
            mAccountSettingData.hoursTo = jsonObject.optString("HoursTo")
            mAccountSettingData.isQuietHours = jsonObject.optBoolean("IsQuietHours")
            mAccountSettingData.mobilePhone = jsonObject.optString("MobilePhone")
            mAccountSettingData.timeZoneId = jsonObject.optInt("TimeZoneId")
            mAccountSettingData.offset = jsonObject.optString("Offset")
            mAccountSettingData.workPhone = jsonObject.optString("WorkPhone")
            mAccountSettingData.alternateEmailID = jsonObject.optString("AlternateEmailID")
            mAccountSettingData.langPreference = jsonObject.optString("LanguageCode")
            mAccountSettingData.paperless = jsonObject.optBoolean("Paperless")

            return mAccountSettingData
        }
    }
}
