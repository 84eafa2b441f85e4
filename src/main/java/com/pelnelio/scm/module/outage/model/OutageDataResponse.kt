/*
 * Bundles the planned and current outage responses into one Parcelable. Both are written with
 * writeParcelable and read back in the same order, each with its own class loader. A null field is
 * written as a null marker and comes back as null.
 */
package com.pelnelio.scm.module.outage.model

import android.os.Parcel
import android.os.Parcelable

class OutageDataResponse() : Parcelable {
    var plannedOutageList: PlannedOutageResponse? = null
    var currentOutageList: CurrentOutageResponse? = null

    constructor(parcel: Parcel) : this() {
        // The order must match writeToParcel, with planned first and current second.
        plannedOutageList = parcel.readParcelable(PlannedOutageResponse::class.java.classLoader)
        currentOutageList = parcel.readParcelable(CurrentOutageResponse::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(plannedOutageList, flags)
        parcel.writeParcelable(currentOutageList, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutageDataResponse> {
        override fun createFromParcel(parcel: Parcel): OutageDataResponse {
            return OutageDataResponse(parcel)
        }

        override fun newArray(size: Int): Array<OutageDataResponse?> {
            return arrayOfNulls(size)
        }
    }
}
