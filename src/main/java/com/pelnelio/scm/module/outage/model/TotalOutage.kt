/*
 * Holds one totals entry from an outage response: an outage count, a numeric-account flag and a
 * served-customer count. mapWithJson builds it from a JSON object, and the Parcelable methods move
 * the three integers in one fixed order. OutageParser builds these entries from each
 * listTotalOutage array element.
 */
package com.pelnelio.scm.module.outage.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class TotalOutage() : Parcelable {
    var totalOutage: Int = 0
    var accountNumberIsNumeric: Int = 0
    var totalCusomerServed: Int = 0

    /**
     * Reads must follow the order writeToParcel uses; since all three fields are Int, swapping two
     * reads would exchange values with no error.
     */
    constructor(parcel: Parcel) : this() {
        totalOutage = parcel.readInt()
        accountNumberIsNumeric = parcel.readInt()
        totalCusomerServed = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalOutage)
        parcel.writeInt(accountNumberIsNumeric)
        parcel.writeInt(totalCusomerServed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TotalOutage> {
        override fun createFromParcel(parcel: Parcel): TotalOutage {
            return TotalOutage(parcel)
        }

        override fun newArray(size: Int): Array<TotalOutage?> {
            return arrayOfNulls(size)
        }

        /**
         * A null object acts as empty JSON, so each missing key gives 0; optInt also converts
         * numeric strings such as "7" to 7.
         */
        fun mapWithJson(jsonObject: JSONObject?): TotalOutage {
            val outageData = TotalOutage()
            (jsonObject ?: JSONObject()).let { obj ->
                outageData.totalOutage = obj.optInt("TotalOutage")
                outageData.accountNumberIsNumeric = obj.optInt("AccountNumberIsNumeric")
                outageData.totalCusomerServed = obj.optInt("TotalCusomerServed")
            }
            return outageData
        }
    }
}
