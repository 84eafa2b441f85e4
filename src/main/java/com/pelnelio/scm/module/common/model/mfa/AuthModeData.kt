/*
 * Pairs an integer authentication mode with a string payload so it can be passed between Android
 * components as a Parcelable.
 */
package com.pelnelio.scm.module.common.model.mfa

import android.os.Parcel
import android.os.Parcelable

class AuthModeData(val mode: Int, val data: String) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AuthModeData> {
        const val MODE_PHONE = 1
        const val MODE_EMAIL = 2
        override fun createFromParcel(parcel: Parcel): AuthModeData {
            return AuthModeData(parcel)
        }

        override fun newArray(size: Int): Array<AuthModeData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields are read in the order writeToParcel writes them, the int first and then the string. A
     * null string comes back as an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mode)
        parcel.writeString(data)
    }


    override fun describeContents(): Int {
        return 0
    }
}
