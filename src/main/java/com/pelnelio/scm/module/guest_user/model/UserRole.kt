/*
 * Holds a role id, label and description and passes them between Android components as a
 * Parcelable. The parcel constructor must read the fields in the same order that writeToParcel
 * writes them: int, string, string.
 */
package com.pelnelio.scm.module.guest_user.model

import android.os.Parcel
import android.os.Parcelable

data class UserRole(
    val roleId: Int,
    val roleLabel: String,
    val roleDesc: String = ""
) : Parcelable {
    /**
     * Null strings read back as empty, so the fields stay non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(roleId)
            writeString(roleLabel)
            writeString(roleDesc)
        }
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserRole> {
        override fun createFromParcel(parcel: Parcel): UserRole {
            return UserRole(parcel)
        }

        override fun newArray(size: Int): Array<UserRole?> {
            return arrayOfNulls(size)
        }
    }
}
