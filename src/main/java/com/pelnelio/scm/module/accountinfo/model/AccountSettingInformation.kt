/*
 * Builds a record of account settings (contact details, notification flags, payment, quiet hours
 * and display options) from a JSON object and carries it across Android Parcels. mapWithJson
 * starts from the field defaults and overwrites a field only when its key passes a string check. A
 * key that is absent or fails the check leaves the initial value in place. writeToParcel and the
 * Parcel constructor encode the same fields in the same sequence: strings as strings, flags as
 * single bytes and numbers as ints. Any new field must go at the same position in both.
 */
package com.pelnelio.scm.module.accountinfo.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.isNonEmptyString

import org.json.JSONObject

class AccountSettingInformation() : Parcelable {

    /**
     * These initial values are what mapWithJson keeps for keys that are missing or fail the
     * isNonEmptyString check. They are also what a new object holds before a Parcel read
     * overwrites them.
     */
    var fullName: String = ""
    var homePhone: String = ""
    var emailId: String = ""
    var paymentConfig: Int = 1
    var hoursFrom: String = ""
    var hoursTo: String = ""
    var paperless: Boolean = true
    var recurringPayStatus: Boolean = true
    var languageCode: String = ""
    var userFont: String = ""
    var dashboardOption: Int = 1
    var isQuietHours: Boolean = true
    var zipCode: String = ""
    var mobilePhone: String = ""
    var timeZoneId: Int = 191
    var offset: String = ""
    var loginMode: Int = 1
    var emailNotify: Boolean = false
    var budgetFiftyNotify: Boolean = false
    var budgetSeventyFiveNotify: Boolean = false
    var budgetNinetyNotify: Boolean = false
    var budgetOtherNotify: Int = 0
    var recurringPayAmount: Int = 0
    var graphMode: Boolean = false
    var isShowGallon: Boolean = false
    var isShowHCF: Boolean = false
    var isModernStyle: Boolean = false

    companion object CREATOR : Parcelable.Creator<AccountSettingInformation> {
        /**
         * Each key is first read with optString, which gives an empty string for an absent key,
         * and passed to isNonEmptyString. Only when that check passes is the value read again with
         * the typed getter. For example, with "PaymentConfig": "3" or 3 the check sees "3" and
         * optInt coerces it, so paymentConfig becomes 3.
         */
        fun mapWithJson(objectData: JSONObject): AccountSettingInformation {
            val accountSettingInformation = AccountSettingInformation()

            if (objectData.optString("FullName").isNonEmptyString())
                accountSettingInformation.fullName = objectData.optString("FullName")
            if (objectData.optString("HomePhone").isNonEmptyString())
                accountSettingInformation.homePhone = objectData.optString("HomePhone")
            if (objectData.optString("EmailID").isNonEmptyString())
                accountSettingInformation.emailId = objectData.optString("EmailID")

            // optBoolean accepts a JSON boolean or the strings "true" and "false" in any case.
            if (objectData.optString("EmailNotify").isNonEmptyString())
                accountSettingInformation.emailNotify = objectData.optBoolean("EmailNotify")
            if (objectData.optString("BudgetFiftyNotify").isNonEmptyString())
                accountSettingInformation.budgetFiftyNotify =
                    objectData.optBoolean("BudgetFiftyNotify")
            if (objectData.optString("BudgetSeventyFiveNotify").isNonEmptyString())
                accountSettingInformation.budgetSeventyFiveNotify =
                    objectData.optBoolean("BudgetSeventyFiveNotify")
            if (objectData.optString("BudgetNinetyNotify").isNonEmptyString())
                accountSettingInformation.budgetNinetyNotify =
                    objectData.optBoolean("BudgetNinetyNotify")

            // For an int key, optInt truncates decimals and returns 0 for text that is not a
            // number. So "2.7" sets paymentConfig to 2, and "abc" passes the string check but sets
            // it to 0 rather than keeping 1.
            if (objectData.optString("PaymentConfig").isNonEmptyString())
                accountSettingInformation.paymentConfig = objectData.optInt("PaymentConfig")
            if (objectData.optString("BudgetOtherNotify").isNonEmptyString())
                accountSettingInformation.budgetOtherNotify = objectData.optInt("BudgetOtherNotify")
            if (objectData.optString("HoursFrom").isNonEmptyString())
                accountSettingInformation.hoursFrom = objectData.optString("HoursFrom")
            if (objectData.optString("HoursTo").isNonEmptyString())
                accountSettingInformation.hoursTo = objectData.optString("HoursTo")

            // Paperless defaults to true. A present value such as "yes" still passes the string
            // check, and optBoolean then returns false, so the default is overwritten.
            if (objectData.optString("Paperless").isNonEmptyString())
                accountSettingInformation.paperless = objectData.optBoolean("Paperless")
            if (objectData.optString("RecurringPayStatus").isNonEmptyString())
                accountSettingInformation.recurringPayStatus =
                    objectData.optBoolean("RecurringPayStatus")
            if (objectData.optString("RecurringPayAmount").isNonEmptyString())
                accountSettingInformation.recurringPayAmount =
                    objectData.optInt("RecurringPayAmount")
            if (objectData.optString("LanguageCode").isNonEmptyString())
                accountSettingInformation.languageCode = objectData.optString("LanguageCode")

            if (objectData.optString("UserFont").isNonEmptyString())
                accountSettingInformation.userFont = objectData.optString("UserFont")
            if (objectData.optString("DashboardOption").isNonEmptyString())
                accountSettingInformation.dashboardOption = objectData.optInt("DashboardOption")
            if (objectData.optString("IsQuietHours").isNonEmptyString())
                accountSettingInformation.isQuietHours = objectData.optBoolean("IsQuietHours")

            if (objectData.optString("GraphMode").isNonEmptyString())
                accountSettingInformation.graphMode = objectData.optBoolean("GraphMode")

            if (objectData.optString("IsShowGallon").isNonEmptyString())
                accountSettingInformation.isShowGallon = objectData.optBoolean("IsShowGallon")

            if (objectData.optString("IsShowHCF").isNonEmptyString())
                accountSettingInformation.isShowHCF = objectData.optBoolean("IsShowHCF")
            if (objectData.optString("ZipCode").isNonEmptyString())
                accountSettingInformation.zipCode = objectData.optString("ZipCode")
            if (objectData.optString("MobilePhone").isNonEmptyString())
                accountSettingInformation.mobilePhone = objectData.optString("MobilePhone")
            if (objectData.optString("IsModernStyle").isNonEmptyString())
                accountSettingInformation.isModernStyle = objectData.optBoolean("IsModernStyle")
            // TimeZoneId and LoginMode follow the same int rule, so their defaults last only while
            // the key is absent or fails the check.
            if (objectData.optString("TimeZoneId").isNonEmptyString())
                accountSettingInformation.timeZoneId = objectData.optInt("TimeZoneId")
            if (objectData.optString("Offset").isNonEmptyString())
                accountSettingInformation.offset = objectData.optString("Offset")
            if (objectData.optString("LoginMode").isNonEmptyString())
                accountSettingInformation.loginMode = objectData.optInt("LoginMode")
            return accountSettingInformation
        }

        override fun createFromParcel(parcel: Parcel): AccountSettingInformation {
            return AccountSettingInformation(parcel)
        }

        override fun newArray(size: Int): Array<AccountSettingInformation?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Fields are read in exactly the sequence writeToParcel emits them. Reading a byte where an
     * int was written, or skipping one string, shifts every later field. Strings go through let,
     * so a null read keeps the field's initial value instead of assigning null to a non-null
     * property.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readString()?.let {
            fullName = it
        }
        parcel.readString()?.let {
            homePhone = it
        }
        parcel.readString()?.let {
            emailId = it
        }
        // A flag reads as true for any non-zero byte; writeToParcel only writes 1 or 0.
        emailNotify = parcel.readByte() != 0.toByte()
        budgetFiftyNotify = parcel.readByte() != 0.toByte()
        budgetSeventyFiveNotify = parcel.readByte() != 0.toByte()
        budgetNinetyNotify = parcel.readByte() != 0.toByte()
        paymentConfig = parcel.readInt()
        budgetOtherNotify = parcel.readInt()
        parcel.readString()?.let {
            hoursFrom = it
        }
        parcel.readString()?.let {
            hoursTo = it
        }
        paperless = parcel.readByte() != 0.toByte()
        recurringPayStatus = parcel.readByte() != 0.toByte()
        recurringPayAmount = parcel.readInt()
        parcel.readString()?.let {
            languageCode = it
        }
        parcel.readString()?.let {
            userFont = it
        }
        dashboardOption = parcel.readInt()
        isQuietHours = parcel.readByte() != 0.toByte()
        graphMode = parcel.readByte() != 0.toByte()
        isShowGallon = parcel.readByte() != 0.toByte()
        isShowHCF = parcel.readByte() != 0.toByte()
        parcel.readString()?.let {
            zipCode = it
        }
        parcel.readString()?.let {
            mobilePhone = it
        }
        isModernStyle = parcel.readByte() != 0.toByte()
        timeZoneId = parcel.readInt()
        parcel.readString()?.let {
            offset = it
        }
        loginMode = parcel.readInt()
    }

    /**
     * The write order fixes the parcel layout: three strings, four flag bytes, two ints, two
     * strings, two bytes, an int, two strings, an int, four bytes, two strings, a byte, an int, a
     * string, and an int. All string fields are non-null properties, so no null string is written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fullName)
        parcel.writeString(homePhone)
        parcel.writeString(emailId)

        parcel.writeByte(if (emailNotify) 1 else 0)
        parcel.writeByte(if (budgetFiftyNotify) 1 else 0)
        parcel.writeByte(if (budgetSeventyFiveNotify) 1 else 0)
        parcel.writeByte(if (budgetNinetyNotify) 1 else 0)

        parcel.writeInt(paymentConfig)
        parcel.writeInt(budgetOtherNotify)
        parcel.writeString(hoursFrom)
        parcel.writeString(hoursTo)

        parcel.writeByte(if (paperless) 1 else 0)
        parcel.writeByte(if (recurringPayStatus) 1 else 0)
        parcel.writeInt(recurringPayAmount)
        parcel.writeString(languageCode)
        parcel.writeString(userFont)
        parcel.writeInt(dashboardOption)
        parcel.writeByte(if (isQuietHours) 1 else 0)
        parcel.writeByte(if (graphMode) 1 else 0)
        parcel.writeByte(if (isShowGallon) 1 else 0)
        parcel.writeByte(if (isShowHCF) 1 else 0)

        parcel.writeString(zipCode)
        parcel.writeString(mobilePhone)
        parcel.writeByte(if (isModernStyle) 1 else 0)
        parcel.writeInt(timeZoneId)
        parcel.writeString(offset)
        parcel.writeInt(loginMode)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
