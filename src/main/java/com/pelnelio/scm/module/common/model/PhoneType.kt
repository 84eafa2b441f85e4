/*
 * Holds a phone type code and name, built from JSON or restored from a Parcel. mapWithJSON on an
 * array turns each object entry into a PhoneType.
 */
package com.pelnelio.scm.module.common.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.parseInt

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

data class PhoneType(val masterCode: Int, val typeName: String) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, an int then a string, and a null string
     * becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    /**
     * A missing Name key gives an empty typeName, because optString returns an empty string in
     * that case.
     */
    constructor(jsonObject: JSONObject) : this(
        parseInt(jsonObject.optString("MasterCode")),
        jsonObject.optString("Name")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(masterCode)
        parcel.writeString(typeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhoneType> {
        fun mapWithJSON(jsonObject: JSONObject): PhoneType {
            return PhoneType(jsonObject)
        }

        override fun createFromParcel(parcel: Parcel): PhoneType {
            return PhoneType(parcel)
        }

        override fun newArray(size: Int): Array<PhoneType?> {
            return arrayOfNulls(size)
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<PhoneType> {
            val phoneList = ArrayList<PhoneType>()
            for (index in 0 until jsonArray.length()) {
                // Entries that are not objects are skipped, so an array holding an object, a null
                // and the number 5 yields a one-item list.
                if (jsonArray.opt(index) is JSONObject) {
                    val jsonObject = jsonArray.optJSONObject(index)
                    phoneList.add(mapWithJSON(jsonObject))
                }
            }
            return phoneList
        }
    }
}
