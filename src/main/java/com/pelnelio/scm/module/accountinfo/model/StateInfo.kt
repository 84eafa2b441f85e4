/*
 * Pairs a state id with its name. mapWithJson fills it from JSON, and the Parcel methods write and
 * read stateId before stateName.
 */
package com.pelnelio.scm.module.accountinfo.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class StateInfo() : Parcelable  {
    var stateId: String = ""
    var stateName: String = ""

    companion object CREATOR : Parcelable.Creator<StateInfo> {
        fun mapWithJson(objectData: JSONObject): StateInfo {
            val stateInfo = StateInfo()
            // No guard is applied here. A missing key makes optString return an empty string, and
            // a non-string value is stored as its text, so StateId 5 becomes "5".
            stateInfo.stateId = objectData.optString("StateId")
            stateInfo.stateName  =  objectData.optString("StateName")

            return stateInfo
        }

        override fun createFromParcel(parcel: Parcel): StateInfo {
            return StateInfo(parcel)
        }

        override fun newArray(size: Int): Array<StateInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stateId)
        parcel.writeString(stateName)

    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel ) : this() {
        // The reads follow writeToParcel's order. A null read becomes an empty string.
        stateId = parcel.readString() ?: ""
        stateName = parcel.readString() ?: ""
    }


}
