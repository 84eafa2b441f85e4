/*
 * Wraps the list of message categories that make up a filter so the list can be passed between
 * Android components as one parcel.
 */
package com.pelnelio.scm.module.message.model

import android.os.Parcel
import android.os.Parcelable

class MessageFilter() : Parcelable {
    var categories = ArrayList<MessageCategory>(0)

    constructor(parcel: Parcel) : this() {
        // readTypedList fills the list created by the primary constructor in place, rebuilding
        // each entry with MessageCategory.CREATOR in the order it was written.
        parcel.readTypedList(categories, MessageCategory.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(categories)
    }

    companion object CREATOR : Parcelable.Creator<MessageFilter> {
        override fun createFromParcel(parcel: Parcel): MessageFilter {
            return MessageFilter(parcel)
        }

        override fun newArray(size: Int): Array<MessageFilter?> {
            return arrayOfNulls(size)
        }
    }
}
