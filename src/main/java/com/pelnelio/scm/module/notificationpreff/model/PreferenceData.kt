/*
 * Represents one preference row: up to four contact channels (email, sms, ivr, push), each with an
 * integer status. mapWIthJSON reads the row from JSON and keeps the source object. createJson
 * writes back only the channels whose value is non-empty. Like the other models here, the
 * Parcelable form is just the stored source JSON string.
 */
package com.pelnelio.scm.module.notificationpreff.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.isNonEmptyString
import org.json.JSONArray
import org.json.JSONObject

class PreferenceData() : Parcelable {
    var email: String? = null
    var sms: String? = null
    var ivr: String? = null
    var push: String? = null
    var emailStatus: Int = 0
    var smsStatus: Int = 0
    var ivrStatus: Int = 0
    var pushStatus: Int = 0

    /**
     * Set only by mapWIthJSON. writeToParcel uses it alone, so field edits after mapping don't
     * survive a parcel.
     */
    var jsonObject: JSONObject? = null

    /**
     * A channel and its status are written together or not at all, as judged by isNonEmptyString.
     * For example, email "a" with sms "" gives {"email":"a","emailstatus":n} with no sms keys.
     */
    fun createJson(): JSONObject {
        val jsonObject = JSONObject()
        if (isNonEmptyString(email)) {
            jsonObject.put("email", email)
            jsonObject.put("emailstatus", emailStatus)
        }
        if (isNonEmptyString(sms)) {
            jsonObject.put("sms", sms)
            jsonObject.put("smsstatus", smsStatus)
        }
        if (isNonEmptyString(ivr)) {
            jsonObject.put("ivr", ivr)
            jsonObject.put("ivrstatus", ivrStatus)
        }
        if (isNonEmptyString(push)) {
            jsonObject.put("push", push)
            jsonObject.put("pushstatus", pushStatus)
        }
        return jsonObject
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreferenceData> {
        override fun createFromParcel(parcel: Parcel): PreferenceData {
            return mapWIthJSON(JSONObject(parcel.readString() ?: "{}"))
        }

        override fun newArray(size: Int): Array<PreferenceData?> {
            return arrayOfNulls(size)
        }

        fun mapWIthJSON(jsonObject: JSONObject): PreferenceData {
            val preferenceData = PreferenceData()
            // A missing key gives "", not null, so createJson later leaves that channel out.
            preferenceData.email = jsonObject.optString("email")
            preferenceData.sms = jsonObject.optString("sms")
            preferenceData.ivr = jsonObject.optString("ivr")
            preferenceData.push = jsonObject.optString("push")

            // optInt returns 0 when a status is missing or not numeric, the same as the field
            // defaults.
            preferenceData.emailStatus = jsonObject.optInt("emailstatus")
            preferenceData.smsStatus = jsonObject.optInt("smsstatus")
            preferenceData.ivrStatus = jsonObject.optInt("ivrstatus")
            preferenceData.pushStatus = jsonObject.optInt("pushstatus")

            preferenceData.jsonObject = jsonObject
            return preferenceData
        }

        fun mapWIthJSON(jsonArray: JSONArray): ArrayList<PreferenceData> {
            val data: ArrayList<PreferenceData> = ArrayList(0)
            for (i in 0 until jsonArray.length()) {
                // Non-object elements are skipped, so the result can be shorter than the array.
                if (jsonArray.opt(i) is JSONObject) {
                    val jsonObject: JSONObject = jsonArray.optJSONObject(i)
                    data.add(mapWIthJSON(jsonObject))
                }
            }
            return data
        }
    }

}
