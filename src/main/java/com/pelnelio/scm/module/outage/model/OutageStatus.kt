/*
 * Holds one status entry from an outage response, an integer code and a message, built from JSON
 * by mapWithJson and carried between Android components as a Parcelable. The parcel constructor
 * must read the fields in the order writeToParcel writes them: status, then message.
 */
package com.pelnelio.scm.module.outage.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class OutageStatus() : Parcelable {
    var status: Int = 0
    var message: String = ""



    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
        // A null string read from the parcel becomes empty, so message never holds null.
        message = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutageStatus> {
        override fun createFromParcel(parcel: Parcel): OutageStatus {
            return OutageStatus(parcel)
        }

        override fun newArray(size: Int): Array<OutageStatus?> {
            return arrayOfNulls(size)
        }

        /**
         * A null object is treated as empty JSON, so missing keys give status 0 and an empty
         * message.
         */
        fun mapWithJson(jsonObject: JSONObject?): OutageStatus {
            val outageData = OutageStatus()
            (jsonObject ?: JSONObject()).let { obj ->
                outageData.status = obj.optInt("Status")
                outageData.message = obj.optString("Message")
            }
            return outageData
        }
    }
}
