/*
 * Holds one promotion or goal entry (text fields, a serial number and a checked flag) and makes it
 * Parcelable so Android can pass it between components. writeToParcel writes the twelve strings,
 * then the int, then the flag as a byte. The parcel constructor reads them back in that same
 * order. The CREATOR companion is the entry point Android calls to rebuild instances and arrays.
 */
package com.pelnelio.scm.module.efficiency.model

import android.os.Parcel
import android.os.Parcelable

class EfficiencyGoalDataSet(
    var promotionId: String? = "",
    var categoryName: String? = "",
    var title: String? = "",
    var description: String? = "",
    var imageUrl: String? = "",
    var accountNumber: String? = "",
    var addedCount: String? = "",
    var savingValue: String? = "",
    var shareCount: String? = "",
    var likeCount: String? = "",
    var promotionLike: String? = "",
    var views: String? = "",
    var serialnumber: Int = 0,
    var tipchecked: Boolean = false
) : Parcelable {
    /**
     * The reads must stay in exactly the write order, since a parcel has no field names.
     * readString can return null, which the nullable fields accept. Any nonzero byte becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(promotionId)
        parcel.writeString(categoryName)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeString(accountNumber)
        parcel.writeString(addedCount)
        parcel.writeString(savingValue)
        parcel.writeString(shareCount)
        parcel.writeString(likeCount)
        parcel.writeString(promotionLike)
        parcel.writeString(views)
        parcel.writeInt(serialnumber)
        // The Boolean goes in as a single byte, 1 or 0, which the parcel constructor turns back
        // into a Boolean.
        parcel.writeByte(if (tipchecked) 1 else 0)
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EfficiencyGoalDataSet> {
        override fun createFromParcel(parcel: Parcel): EfficiencyGoalDataSet {
            return EfficiencyGoalDataSet(parcel)
        }

        override fun newArray(size: Int): Array<EfficiencyGoalDataSet?> {
            return arrayOfNulls(size)
        }
    }
}
