/*
 * One tracked-request summary that can travel through a Parcel. writeToParcel and the Parcel
 * constructor must use the same order: Int, String, Int, Int, String, String, Int, String. Moving
 * a field in one without the other shifts every later value.
 */
package com.pelnelio.scm.module.services.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.base_network.models.IBaseModel

data class TrackResponseList(
    val SavedID: Int,
    val Type: String? = "",
    val RequestTypeId: Int,
    val TemplateTypeID: Int,
    val savedDate: String? = "",
    val trasactionID: String?,
    val EncSavedID: Int,
    val reasonName: String?,

    ) : IBaseModel, Parcelable {
    /**
     * Reads the values back in the order writeToParcel wrote them; readString may return null,
     * which the nullable String fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(SavedID)
        parcel.writeString(Type)
        parcel.writeInt(RequestTypeId)
        parcel.writeInt(TemplateTypeID)
        parcel.writeString(savedDate)
        parcel.writeString(trasactionID)
        parcel.writeInt(EncSavedID)
        parcel.writeString(reasonName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR object to rebuild single instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TrackResponseList> {
        override fun createFromParcel(parcel: Parcel): TrackResponseList {
            return TrackResponseList(parcel)
        }

        override fun newArray(size: Int): Array<TrackResponseList?> {
            return arrayOfNulls(size)
        }
    }
}
