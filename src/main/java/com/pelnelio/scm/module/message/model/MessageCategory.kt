/*
 * Holds one message category or folder, with its Int id, display label and selection flag, and
 * passes it through Android parcels.
 */
package com.pelnelio.scm.module.message.model

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals and hashCode include selected, so the same category compares unequal
 * once it is toggled.
 */
data class MessageCategory(
    val categoryId: Int,
    val label: String,
    var selected: Boolean = false
) : Parcelable {
    /**
     * Reads in write order: id, label, then selected as a byte where any non-zero value means
     * true. A null label becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId)
        parcel.writeString(label)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageCategory> {
        const val CATEGORY_ALL = 0
        const val OUTAGE = 1
        const val CONNECT_ME = 2
        const val SERVICE = 3
        const val BILLING = 4
        const val DEMAND_RESPONSE = 5

        const val INBOX = 7
        const val SENT = 8
        const val TRASH = 9
        const val SAVED = 10
        const val ALL_MAIL = 11

        const val RESOLVED = 12
        const val LEAK_ALERT = 13

        override fun createFromParcel(parcel: Parcel): MessageCategory {
            return MessageCategory(parcel)
        }

        override fun newArray(size: Int): Array<MessageCategory?> {
            return arrayOfNulls(size)
        }
    }
}
