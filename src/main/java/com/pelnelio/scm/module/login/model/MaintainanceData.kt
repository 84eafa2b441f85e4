/*
 * Carries maintenance notice details and lets them pass between Android components as a
 * Parcelable. The companion builds an instance from a JSON response holding two arrays. The first
 * element of Table1 supplies the date, duration and detail, and the first element of Table2
 * supplies the status. When either array is missing or empty, the defaults stay: duration "0" and
 * empty strings.
 */
package com.pelnelio.scm.module.login.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class MaintainanceData() : Parcelable {
    var maintainenceID: Int = 0
    var MaintainanceDate: String = ""
    /**
     * The JSON mapper stores only values that parse as an Int here, and otherwise "0".
     */
    var MaintainanceDuration: String = "0"
    var MaintainanceDetail: String = ""
    var ISCurrentMaintainance: String = ""

    /**
     * Reads in exactly the order writeToParcel writes: ID, duration, date, detail, status. This
     * order differs from the declaration order, and changing one side alone would swap fields.
     */
    constructor(parcel: Parcel) : this() {
        maintainenceID = parcel.readInt()
        MaintainanceDuration = parcel.readString() ?: ""
        MaintainanceDate = parcel.readString() ?: ""
        MaintainanceDetail = parcel.readString() ?: ""
        ISCurrentMaintainance = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maintainenceID)
        parcel.writeString(MaintainanceDuration)
        parcel.writeString(MaintainanceDate)
        parcel.writeString(MaintainanceDetail)
        parcel.writeString(ISCurrentMaintainance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable mechanism finds it as the class's static creator field.
     */
    companion object CREATOR : Parcelable.Creator<MaintainanceData> {
        override fun createFromParcel(parcel: Parcel): MaintainanceData {
            return MaintainanceData(parcel)
        }

        override fun newArray(size: Int): Array<MaintainanceData?> {
            return arrayOfNulls(size)
        }

        @Throws(JSONException::class)
        fun mapWithMaintainanceJson(jsonObject: JSONObject): MaintainanceData {
            val data = MaintainanceData()
            val jsonMDetailData = jsonObject.optJSONArray("Table1")
            val table2Array = jsonObject.optJSONArray("Table2")
            if (table2Array != null && table2Array.length() > 0) {
                val item = table2Array.getJSONObject(0)
                // optString gives an empty string when the key is absent, so a missing status
                // becomes "".
                val status = item.optString("Status")
                if (jsonMDetailData != null && jsonMDetailData.length() > 0) {
                    val jsonMDetail = jsonMDetailData.getJSONObject(0)
                    data.MaintainanceDate = jsonMDetail.optString("MDate")
                    var duration = jsonMDetail.optString("MDuration")
                    // fall back to "0" when the duration is not a number
                    try {
                        // The result is discarded, since the call is only a numeric test. For
                        // example "30" is kept, while "30 min" or "" becomes "0".
                        duration.toInt()
                    } catch (e: Exception) {
                        duration = "0"
                    }

                    data.MaintainanceDuration = duration
                    data.MaintainanceDetail = jsonMDetail.optString("MDetail")
                    data.ISCurrentMaintainance = status
                }
            }
            return data
        }
    }
}
