/*
 * Holds a quiet-hours window as two time strings, "from" and "to", which default to 8:00 PM and
 * 8:00 AM. mapWIthJSON fills it from JSON, and createJson writes it back. Parcelling writes only
 * the source JSON kept by mapWIthJSON.
 */
package com.pelnelio.scm.module.notificationpreff.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class QuietHoursData() : Parcelable {
    var from: String = "8:00 PM"
    var to: String = "8:00 AM"

    /**
     * Set only by mapWIthJSON. A constructed instance parcels as "{}" and comes back with both
     * times "", not the defaults.
     */
    var jsonObject: JSONObject? = null

    fun createJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("from", from)
        jsonObject.put("to", to)
        return jsonObject
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuietHoursData> {
        override fun createFromParcel(parcel: Parcel): QuietHoursData {
            return mapWIthJSON(JSONObject(parcel.readString() ?: "{}"))
        }

        override fun newArray(size: Int): Array<QuietHoursData?> {
            return arrayOfNulls(size)
        }

        fun mapWIthJSON(jsonObject: JSONObject): QuietHoursData {
            val quietHoursData = QuietHoursData()
            // A missing key yields "", which replaces the default time.
            quietHoursData.from = jsonObject.optString("from")
            quietHoursData.to = jsonObject.optString("to")

            quietHoursData.jsonObject = jsonObject
            return quietHoursData
        }


    }
}
