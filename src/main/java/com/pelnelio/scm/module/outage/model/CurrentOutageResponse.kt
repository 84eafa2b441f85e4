/*
 * Holds four nullable lists that describe current outages, all null until assigned, and implements
 * Parcelable so it can travel inside OutageDataResponse.
 */
package com.pelnelio.scm.module.outage.model

import android.os.Parcel
import android.os.Parcelable

class CurrentOutageResponse() : Parcelable {
    var currentOutageList: ArrayList<OutageData>? = null
    var currentOutageStatusList: ArrayList<OutageStatus>? = null
    var currentOutageTotalList: ArrayList<TotalOutage>? = null
    var currentLatLngList: ArrayList<OutageLatLngData>? = null

    constructor(parcel: Parcel) : this() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up when it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<CurrentOutageResponse> {
        override fun createFromParcel(parcel: Parcel): CurrentOutageResponse {
            return CurrentOutageResponse(parcel)
        }

        override fun newArray(size: Int): Array<CurrentOutageResponse?> {
            return arrayOfNulls(size)
        }
    }

}
