/*
 * Groups the four lists built from a planned-outage response: outage entries, coordinates, status
 * entries and totals. OutageParser's parsePlannedOutageData creates it empty and assigns each list
 * in turn. writeToParcel and the parcel constructor neither write nor read any of these lists.
 */
package com.pelnelio.scm.module.outage.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class PlannedOutageResponse() : Parcelable{
    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }
    /**
     * Each list stays null until the parser assigns it; after a successful parse all four are set,
     * possibly empty.
     */
    var plannedOutageList: ArrayList<OutageData>? = null
    var plannedLatLngList: ArrayList<OutageLatLngData>? = null
    var plannedOutageStatusList: ArrayList<OutageStatus>? = null
    var plannedOutageTotalList: ArrayList<TotalOutage>? = null

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlannedOutageResponse> {
        override fun createFromParcel(parcel: Parcel): PlannedOutageResponse {
            return PlannedOutageResponse(parcel)
        }

        override fun newArray(size: Int): Array<PlannedOutageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
