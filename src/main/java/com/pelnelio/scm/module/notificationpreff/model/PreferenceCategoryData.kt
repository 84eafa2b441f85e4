/*
 * Models one notification category: a type string plus a list of PreferenceData entries, built
 * from server JSON and turned back into request JSON. mapWIthJSON(JSONArray) maps each object
 * element through mapWIthJSON(JSONObject), which uses PreferenceData.mapWIthJSON for the nested
 * list. createJson walks the same shape the other way, calling createJson on each PreferenceData.
 * Parcelling round-trips through the stored source JSON, not through the fields.
 */
package com.pelnelio.scm.module.notificationpreff.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

class PreferenceCategoryData() : Parcelable {

    var notificationType: String = TYPE_BILLING
    var preferences: ArrayList<PreferenceData> = ArrayList(0)

    /**
     * Set only by mapWIthJSON. writeToParcel writes only this object, so changes to
     * notificationType or preferences made after mapping are lost across a parcel. A constructed
     * instance parcels as "{}".
     */
    var jsonObject: JSONObject? = null

    fun createJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("notificationtype", notificationType)
        // The keys "notificationtype" and "prefrences" must match the keys mapWIthJSON reads, or a
        // round trip drops data.
        jsonObject.put("prefrences", createPreferencesJson())
        return jsonObject
    }

    fun createPreferencesJson(): JSONArray {
        val arr = JSONArray()
        preferences.forEach {
            arr.put(it.createJson())
        }
        return arr
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreferenceCategoryData> {
        const val TYPE_BILLING = "BillingPayment"
        const val TYPE_OUTAGE = "Outage"
        const val TYPE_CONNECTME = "ConnectME"
        const val TYPE_PROGRAMS = "ProgramProduct"
        const val TYPE_SERVICES = "Service"
        const val TYPE_HIGH_USAGES = "HIGHUSAGES"
        const val TYPE_HIGH_USAGE = "HighUsage"

        override fun createFromParcel(parcel: Parcel): PreferenceCategoryData {
            // A null string or "{}" maps to a category with notificationType "" rather than
            // TYPE_BILLING, and with no preferences.
            return mapWIthJSON(JSONObject(parcel.readString() ?: "{}"))
        }

        override fun newArray(size: Int): Array<PreferenceCategoryData?> {
            return arrayOfNulls(size)
        }

        fun mapWIthJSON(jsonObject: JSONObject): PreferenceCategoryData {
            val preferenceCategoryData = PreferenceCategoryData()
            // A missing key yields "", which replaces the TYPE_BILLING default.
            preferenceCategoryData.notificationType = jsonObject.optString("notificationtype")
            preferenceCategoryData.preferences =
                PreferenceData.mapWIthJSON(jsonObject.optJSONArray("prefrences") ?: JSONArray())
            preferenceCategoryData.jsonObject = jsonObject

            return preferenceCategoryData;
        }

        fun mapWIthJSON(jsonArray: JSONArray): ArrayList<PreferenceCategoryData> {
            val data: ArrayList<PreferenceCategoryData> = ArrayList(0)
            for (i in 0 until jsonArray.length()) {
                // Elements that are not objects are skipped. For example, [{..}, "x", {..}] yields
                // two categories.
                if (jsonArray.opt(i) is JSONObject) {
                    val jsonObject: JSONObject = jsonArray.optJSONObject(i)
                    data.add(mapWIthJSON(jsonObject))
                }
            }
            return data
        }
    }
}
