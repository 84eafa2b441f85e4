/*
 * Carries a bank record (routing number, bank name, city id, status, message) that can be built
 * from JSON or passed between Android components as a Parcelable. mapWithJson fills it from JSON
 * keys, and writeToParcel flattens the five strings. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in the same order.
 */
package com.pelnelio.scm.module.payment_method.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class BankRoutingData() : Parcelable {
    var routingNumber: String = ""
    var bankName: String = ""
    var cityId: String = ""
    var status: String = ""
    var message: String = ""
    /**
     * Reads must follow writeToParcel's exact order. A null string read falls back to an empty
     * string, so every field stays non-null.
     */
    constructor(parcel: Parcel) : this() {
        routingNumber = parcel.readString() ?: ""
        bankName = parcel.readString() ?: ""
        cityId = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        message = parcel.readString() ?: ""
    }

    companion object CREATOR : Parcelable.Creator<BankRoutingData> {
        // jsonobject mapping
        fun mapWithJson(jsonObject: JSONObject): BankRoutingData {
            return BankRoutingData().apply{
                // JSON keys differ from field names: "BankKey" feeds routingNumber and "BankCity"
                // feeds cityId. Each value passes through clean() after optString.
                routingNumber = jsonObject.optString("BankKey").clean()
                bankName = jsonObject.optString("BankName").clean()
                cityId = jsonObject.optString("BankCity").clean()
                status = jsonObject.optString("Status").clean()
                message = jsonObject.optString("Message").clean()
            }
        }
        override fun createFromParcel(parcel: Parcel): BankRoutingData {
            return BankRoutingData(parcel)
        }

        override fun newArray(size: Int): Array<BankRoutingData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This write order defines the Parcel layout. Adding or reordering a field needs the same
     * change in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(routingNumber)
        parcel.writeString(bankName)
        parcel.writeString(cityId)
        parcel.writeString(status)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

}
