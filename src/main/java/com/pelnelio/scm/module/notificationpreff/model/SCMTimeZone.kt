/*
 * Holds one time zone entry mapped from a JSON object and carries it through a Parcel as that
 * JSON's text alone. The companion maps a single object or an array. createFromParcel reruns the
 * single-object mapping on the parceled text, so every field is rebuilt from the stored JSON.
 */
package com.pelnelio.scm.module.notificationpreff.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

class SCMTimeZone : Parcelable {
    var timeZoneName: String = ""
    var offset: String? = null
    var timeZoneId = 0
    /**
     * Source object that writeToParcel serialises; values assigned to the other fields after
     * mapping are not written.
     */
    var jsonObject: JSONObject? = null

    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(if (jsonObject != null) jsonObject!!.toString() else "{}")
    }

    companion object CREATOR : Parcelable.Creator<SCMTimeZone> {
        fun mapWIthJSON(jsonObject: JSONObject): SCMTimeZone {
            val scmTimeZone = SCMTimeZone()
            scmTimeZone.timeZoneName = jsonObject.optString("TimeZoneName")
            // A missing key gives "" here, and 0 for the id below.
            scmTimeZone.offset = jsonObject.optString("UTCOffsetMinute")
            scmTimeZone.timeZoneId = jsonObject.optInt("TimeZoneId")
            scmTimeZone.jsonObject = jsonObject
            return scmTimeZone
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<SCMTimeZone> {
            val timeZoneLst = ArrayList<SCMTimeZone>(0)
            val availableTimeZones = jsonArray.length()
            for (i in 0 until availableTimeZones) {
                // Non-object elements are skipped, so [{...}, 5, {...}] yields two entries; an
                // empty array yields an empty list.
                if (jsonArray.opt(i) is JSONObject) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    val scmTimeZone = mapWIthJSON(jsonObject)
                    timeZoneLst.add(scmTimeZone)
                }
            }
            return timeZoneLst
        }

        override fun createFromParcel(parcel: Parcel): SCMTimeZone {
            return mapWIthJSON(JSONObject(parcel.readString() ?: "{}"))
        }

        override fun newArray(size: Int): Array<SCMTimeZone?> {
            return arrayOfNulls(size)
        }
    }
}
