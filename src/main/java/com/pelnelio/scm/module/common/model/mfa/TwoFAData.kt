/*
 * Holds the masked phone and email, a status flag and a message for two-factor authentication.
 * Instances are built from a JSON object through mapWithJSON or from a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order: phone, email, status byte, message.
 */
package com.pelnelio.scm.module.common.model.mfa

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.clean

import org.json.JSONObject

class TwoFAData(
    var phone: String,
    var email: String,
    val status: Boolean,
    val message: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TwoFAData> {
        /**
         * Missing keys give optString's empty string and a false status, and each string then
         * passes through clean.
         */
        fun mapWithJSON(jsonObject: JSONObject): TwoFAData {
            return TwoFAData(
                jsonObject.optString("MaskedPhone").clean(),
                jsonObject.optString("MaskedEmail").clean(),
                jsonObject.optBoolean("Status", false),
                jsonObject.optString("Message").clean()
            )
        }

        override fun createFromParcel(parcel: Parcel): TwoFAData {
            return TwoFAData(parcel)
        }

        override fun newArray(size: Int): Array<TwoFAData?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

}
