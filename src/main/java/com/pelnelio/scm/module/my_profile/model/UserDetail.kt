/*
 * Holds one user's profile, filled either from a server JSON object through mapWithJson or from a
 * Parcel when Android passes it between components. The Parcel constructor and writeToParcel form
 * a matched pair that must list the same fields in the same order with the same read and write
 * types, or every later field is read misaligned. Missing text values end up as empty strings on
 * both paths, so callers can treat every String property as non-null.
 */
package com.pelnelio.scm.module.my_profile.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseInt
import org.json.JSONObject

class UserDetail() : Parcelable {
    var userId: String = ""
    var accountNumber: String = ""
    var utilityAccountNumber: String = ""
    var fullName: String = ""
    var mobilePhone: String = ""
    var homePhone: String = ""
    var email: String = ""
    var alternateEmail: String = ""
    var customerNo: String = ""
    /**
     * Both phone types default to 1, and mapWithJson falls back to the same value when the JSON
     * lacks them, so a fresh object and a sparse response agree.
     */
    var mobilePhoneType: Int = 1
    var homePhoneType: Int = 1
    var securityQuestion: String = ""
    var hintAns: String = ""
    var securityQuestion2: String = ""
    var hintAns2: String = ""
    var Properties: String = ""
    var CommunicationAddress: String = ""
    var CommunicationAddress1: String = ""
    var CommunicationAddress2: String = ""
    var CommunicationZipCode: String = ""
    var IsPOBox: String = ""
    var StateName: String = ""
    var CityName = ""

    /**
     * Stays 0 until set; mapWithJson fills it by reading the JSON value as text and passing it
     * through parseInt.
     */
    var securityQuestionId: Int = 0

    var securityQuestionId2: Int = 0

    /**
     * Reads in writeToParcel's order, not in declaration order: for example securityQuestionId is
     * read before securityQuestion, and the two phone-type ints come after hintAns2. The ?: ""
     * turns a null string from the parcel into an empty one.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString() ?: ""
        accountNumber = parcel.readString() ?: ""
        utilityAccountNumber = parcel.readString() ?: ""
        fullName = parcel.readString() ?: ""
        mobilePhone = parcel.readString() ?: ""
        homePhone = parcel.readString() ?: ""
        email = parcel.readString() ?: ""
        alternateEmail = parcel.readString() ?: ""
        customerNo = parcel.readString() ?: ""
        securityQuestionId = parcel.readInt()
        securityQuestion = parcel.readString() ?: ""
        hintAns = parcel.readString() ?: ""
        securityQuestionId2 = parcel.readInt()
        securityQuestion2 = parcel.readString() ?: ""
        hintAns2 = parcel.readString() ?: ""
        mobilePhoneType = parcel.readInt()
        homePhoneType = parcel.readInt()
        Properties = parcel.readString() ?: ""
        CommunicationAddress = parcel.readString() ?: ""
        CommunicationAddress1 = parcel.readString() ?: ""
        CommunicationAddress2 = parcel.readString() ?: ""
        CommunicationZipCode = parcel.readString() ?: ""
        IsPOBox = parcel.readString() ?: ""
        StateName = parcel.readString() ?: ""
        CityName = parcel.readString() ?: ""

    }

    /**
     * Returns fullName only when isNonEmptyString accepts it, otherwise an empty string; it reads
     * the current fullName on every access and stores nothing.
     */
    val name: String

        get() {
            var name = StringBuilder()
            if (isNonEmptyString(fullName)) name.append(fullName)
            return name.toString()
        }

    /**
     * The companion is named CREATOR so it serves as the Parcelable.Creator that Android looks up,
     * and it also hosts the JSON factory.
     */
    companion object CREATOR : Parcelable.Creator<UserDetail> {

        /**
         * Several JSON keys differ from the property names, such as "EmailID" for email and
         * "HintsAns" for hintAns. optString yields an empty string when a key is absent, so a
         * missing field leaves "" rather than failing.
         */
        fun mapWithJson(jsonObject: JSONObject): UserDetail {
            var userDetail = UserDetail()

            userDetail.userId = jsonObject.optString("UserID")
            userDetail.customerNo = jsonObject.optString("CustomerNo")
            userDetail.accountNumber = jsonObject.optString("AccountNumber")
            userDetail.utilityAccountNumber = jsonObject.optString("UtilityAccountNumber")
            userDetail.fullName = jsonObject.optString("FullName")
            userDetail.mobilePhone = jsonObject.optString("MobilePhone")
            userDetail.homePhone = jsonObject.optString("HomePhone")
            userDetail.email = jsonObject.optString("EmailID")
            userDetail.alternateEmail = jsonObject.optString("AlternateEmailID")
            userDetail.securityQuestionId =
                jsonObject.optString("SecurityQuestionId").parseInt()
            userDetail.securityQuestion = jsonObject.optString("SecurityQuestion")
            userDetail.hintAns = jsonObject.optString("HintsAns")
            userDetail.securityQuestionId2 =
                jsonObject.optString("SecurityQuestionId2").parseInt()
            userDetail.securityQuestion2 = jsonObject.optString("SecurityQuestion2")
            userDetail.hintAns2 = jsonObject.optString("HintsAns2")
            // optInt uses 1 when the key is missing or its value cannot be read as a number.
            userDetail.mobilePhoneType = jsonObject.optInt("MobilePhoneType", 1)
            userDetail.homePhoneType = jsonObject.optInt("HomePhoneType", 1)
            userDetail.Properties = jsonObject.optString("Properties")
            userDetail.CommunicationAddress = jsonObject.optString("CommunicationAddress")
            userDetail.CommunicationAddress1 = jsonObject.optString("CommunicationAddress1")
            userDetail.CommunicationAddress2 = jsonObject.optString("CommunicationAddress2")
            userDetail.CommunicationZipCode = jsonObject.optString("CommunicationZipCode")
            userDetail.IsPOBox = jsonObject.optString("IsPOBox")
            userDetail.StateName = jsonObject.optString("StateName")
            userDetail.CityName = jsonObject.optString("CityName")
            return userDetail
        }

        /**
         * Delegates to the secondary constructor, which rebuilds the object field by field.
         */
        override fun createFromParcel(parcel: Parcel): UserDetail {
            return UserDetail(parcel)

        }

        /**
         * Fills a new array with nulls; Android's Parcelable machinery uses it when it recreates
         * arrays of this type.
         */
        override fun newArray(size: Int): Array<UserDetail?> {
            return arrayOfNulls(size)

        }

    }

    /**
     * Any field added here needs a matching read at the same position, with the same type, in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(accountNumber)
        parcel.writeString(utilityAccountNumber)
        parcel.writeString(fullName)
        parcel.writeString(mobilePhone)
        parcel.writeString(homePhone)
        parcel.writeString(email)
        parcel.writeString(alternateEmail)
        parcel.writeString(customerNo)
        parcel.writeInt(securityQuestionId)
        parcel.writeString(securityQuestion)
        parcel.writeString(hintAns)
        parcel.writeInt(securityQuestionId2)
        parcel.writeString(securityQuestion2)
        parcel.writeString(hintAns2)
        parcel.writeInt(mobilePhoneType)
        parcel.writeInt(homePhoneType)
        parcel.writeString(Properties)
        parcel.writeString(CommunicationAddress)
        parcel.writeString(CommunicationAddress1)
        parcel.writeString(CommunicationAddress2)
        parcel.writeString(CommunicationZipCode)
        parcel.writeString(IsPOBox)
        parcel.writeString(StateName)
        parcel.writeString(CityName)
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0

    }
}
