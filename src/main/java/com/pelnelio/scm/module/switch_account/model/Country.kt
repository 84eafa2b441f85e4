/*
 * A country record that can be built from JSON or passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor use the same field order: ID, code, name.
 * Changing the order on one side alone would swap field values. Null strings read back from a
 * parcel become empty strings.
 */
package com.pelnelio.scm.module.switch_account.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class Country() : Parcelable {

    var countryID = ""
    var countryCode = ""
    var countryName = ""

    constructor(parcel: Parcel) : this() {
        countryID = parcel.readString() ?: ""
        countryCode = parcel.readString() ?: ""
        countryName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryID)
        parcel.writeString(countryCode)
        parcel.writeString(countryName)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Android finds it as the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country = Country(parcel)

        override fun newArray(size: Int): Array<Country?> = arrayOfNulls(size)
        /**
         * Keys are capitalized here, unlike AccountOverview's. A missing key gives an empty
         * string.
         */
        fun mapWithJson(objectData: JSONObject): Country {
            val data = Country()
            data.countryID = objectData.optString("CountryID")
            data.countryCode = objectData.optString("CountryCode")
            data.countryName = objectData.optString("CountryName")
          return data
        }
    }
}
