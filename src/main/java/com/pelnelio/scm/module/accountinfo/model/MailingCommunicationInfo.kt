/*
 * Carries one mailing address: three address lines, city, state, country, zip, apartment, PO box
 * flag, address type and expiry text. mapWithJson fills it from a JSON object, and it travels
 * between components as a Parcel. mapWithJson leaves each field at its default unless the matching
 * key passes the isNonEmptyString guard, so a partial JSON object yields a partly filled address.
 * Parcel round trips depend on writeToParcel and the Parcel constructor handling all eleven fields
 * in one shared sequence.
 */
package com.pelnelio.scm.module.accountinfo.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.isNonEmptyString
import org.json.JSONObject

/**
 * Parcelable mailing address. writeToParcel and the Parcel constructor use the same order, but it
 * differs from the field order: isPOBox and mailAddressType follow the zip code, and aptNumber
 * comes last.
 */
class MailingCommunicationInfo() : Parcelable  {
    var communicationAddress: String = ""
    var communicationAddress1: String = ""
    var communicationAddress2: String = ""
    var cityName: String = ""
    var stateName: String = ""
    var country: String = ""
    var communicationZipCode: String = ""
    /**
     * Defaults to 1 when MailAddressType is absent. Every string defaults to empty and isPOBox
     * defaults to false.
     */
    var mailAddressType: Int = 1
    var expiryDate: String = ""
    var aptNumber: String = ""
    var isPOBox: Boolean = false



    companion object CREATOR : Parcelable.Creator<MailingCommunicationInfo> {
        /**
         * The order of the key checks here has no effect. Each key is tested on its own, so these
         * blocks can be reordered freely, unlike the Parcel reads and writes.
         */
        fun mapWithJson(objectData: JSONObject): MailingCommunicationInfo {
            val mailingAddressDetails = MailingCommunicationInfo()
            if (objectData.optString("CommunicationAddress").isNonEmptyString())
                mailingAddressDetails.communicationAddress = objectData.optString("CommunicationAddress")
            if (objectData.optString("CommunicationAddress1").isNonEmptyString())
                mailingAddressDetails.communicationAddress1 = objectData.optString("CommunicationAddress1")
            if (objectData.optString("CommunicationAddress2").isNonEmptyString())
                mailingAddressDetails.communicationAddress2 = objectData.optString("CommunicationAddress2")
            if (objectData.optString("CityName").isNonEmptyString())
                mailingAddressDetails.cityName = objectData.optString("CityName")
            if (objectData.optString("Country").isNonEmptyString())
                mailingAddressDetails.country = objectData.optString("Country")
            if (objectData.optString("AptNumber").isNonEmptyString())
                mailingAddressDetails.aptNumber = objectData.optString("AptNumber")

            if (objectData.optString("StateName").isNonEmptyString())
                mailingAddressDetails.stateName = objectData.optString("StateName")
            if (objectData.optString("CommunicationZipCode").isNonEmptyString())
                mailingAddressDetails.communicationZipCode = objectData.optString("CommunicationZipCode")
            // Text that passes the guard but is not a boolean sets false. optBoolean accepts a
            // boolean or the strings true and false in any case, and returns false for anything
            // else.
            if (objectData.optString("IsPOBox").isNonEmptyString())
                mailingAddressDetails.isPOBox = objectData.optBoolean("IsPOBox")
            // optInt parses numeric text, so "2" gives 2. Non-numeric text that passes the guard
            // gives 0, which replaces the default 1.
            if (objectData.optString("MailAddressType").isNonEmptyString())
                mailingAddressDetails.mailAddressType = objectData.optInt("MailAddressType")
            if (objectData.optString("ExpiryDate").isNonEmptyString())
                mailingAddressDetails.expiryDate = objectData.optString("ExpiryDate")

            return mailingAddressDetails
        }

        override fun createFromParcel(parcel: Parcel): MailingCommunicationInfo {
            return MailingCommunicationInfo(parcel)
        }

        override fun newArray(size: Int): Array<MailingCommunicationInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A new field needs a write appended here and a read added at the same position in the Parcel
     * constructor. Otherwise every later read picks up the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(communicationAddress)
        parcel.writeString(communicationAddress1)
        parcel.writeString(communicationAddress2)
        parcel.writeString(cityName)
        parcel.writeString(stateName)
        parcel.writeString(country)
        parcel.writeString(communicationZipCode)
        parcel.writeByte(if (isPOBox) 1 else 0)
        parcel.writeInt(mailAddressType)
        parcel.writeString(expiryDate)
        parcel.writeString(aptNumber)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The reads must mirror writeToParcel exactly. A null string read back becomes empty, so the
     * fields stay non-null.
     */
    constructor(parcel: Parcel ) : this() {

        communicationAddress = parcel.readString() ?: ""
        communicationAddress1 = parcel.readString() ?: ""
        communicationAddress2= parcel.readString() ?: ""
        cityName = parcel.readString() ?: ""
        stateName = parcel.readString() ?: ""
        country = parcel.readString() ?: ""
        communicationZipCode = parcel.readString() ?: ""
        isPOBox = parcel.readByte() != 0.toByte()
        mailAddressType = parcel.readInt()
        expiryDate = parcel.readString() ?: ""
        aptNumber = parcel.readString() ?: ""
    }

}
