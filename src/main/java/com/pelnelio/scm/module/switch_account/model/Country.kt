package com.pelnelio.scm.module.switch_account.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class Country() : Parcelable {

    var CountryID = ""
    var CountryCode = ""
    var CountryName = ""

    /**
     * Fields are read in the order writeToParcel writes them. A null string reads back as empty.
     */
    constructor(parcel: Parcel) : this() {
        CountryID = parcel.readString() ?: ""
        CountryCode = parcel.readString() ?: ""
        CountryName = parcel.readString() ?: ""
    }

    /**
     * This order must match the Parcel constructor, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(CountryID)
        parcel.writeString(CountryCode)
        parcel.writeString(CountryName)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country = Country(parcel)

        override fun newArray(size: Int): Array<Country?> = arrayOfNulls(size)
        /**
         * Keys missing from objectData leave the fields as empty strings.
         */
        fun mapWithJson(objectData: JSONObject): Country {
            val data = Country()
            data.CountryID = objectData.optString("CountryID")
            data.CountryCode = objectData.optString("CountryCode")
            data.CountryName = objectData.optString("CountryName")
          return data
        }
    }
}
