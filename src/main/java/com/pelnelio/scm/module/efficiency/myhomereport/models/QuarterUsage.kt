/*
 * Holds one quarter's usage entry: quarter label, duration, account number and percentage.
 * mapWithJson builds it from a JSON object, and the Parcel constructor rebuilds it from a parcel.
 * Both the parcel write and read use the order accountNumber, quarter, percentage, duration.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.models

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class QuarterUsage() : Parcelable {

    var quarter: String = ""
    /**
     * The default of 6 lasts only for objects built with the no-arg constructor. mapWithJson
     * overwrites it, and optInt gives 0 when "Duration" is missing.
     */
    var duration: Int = 6
    var accountNumber: Int = 0
    var percentage: Double = 0.0

    constructor(parcel: Parcel) : this() {
        accountNumber = parcel.readInt()
        quarter = parcel.readString() ?: ""
        percentage = parcel.readDouble()
        duration = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(accountNumber)
        parcel.writeString(quarter)
        parcel.writeDouble(percentage)
        parcel.writeInt(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuarterUsage> {
        override fun createFromParcel(parcel: Parcel): QuarterUsage {
            return QuarterUsage(parcel)
        }

        override fun newArray(size: Int): Array<QuarterUsage?> {
            return arrayOfNulls(size)
        }

        fun mapWithJson(jsonObject: JSONObject): QuarterUsage {
            val quarterData = QuarterUsage()
            quarterData.accountNumber = jsonObject.optInt("AccountNumber")
            quarterData.quarter = jsonObject.optString("Quarter")
            // If "Percentage" is absent or not numeric, optDouble returns NaN, not 0 the way
            // optInt does.
            quarterData.percentage = jsonObject.optDouble("Percentage")
            quarterData.duration = jsonObject.optInt("Duration")
            return quarterData
        }
    }

}
