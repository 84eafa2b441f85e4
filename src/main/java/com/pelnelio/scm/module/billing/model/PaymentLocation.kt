/*
 * Models a payment location read from server JSON so it can be shown as a map cluster marker and
 * passed between components as a Parcelable. The companion's mapWithJSON builds instances from a
 * JSON array or object, filling fields with org.json opt getters and deriving each weekday's hours
 * from one shared from/to time pair. The source JSONObject stays on the instance, and parcelling
 * round-trips only that JSON through mapWithJSON, so orderNumber and any field changed after
 * mapping are not carried across a parcel. The ClusterItem getters and getTodaysWorkingHours only
 * read the mapped fields.
 */
package com.pelnelio.scm.module.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.maps.android.clustering.ClusterItem
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class PaymentLocation : ClusterItem, Parcelable {

    var paylocationId = 0.0
    var locationName = ""
    var address1 = ""
    var address2 = ""
    var emailid = "NA"
    var contactNo = "NA"
    var cityId = 0.0
    var cityName = ""
    var zipCode = ""

    var paymentFromDay = ""
    var paymentToDay = ""
    var payTimeFrom = ""
    var payTimeTo = ""

    var paymentLatitude = 0.0
    var paymentLongitude = 0.0
    var paymentLocWebsite = "NA"

    var monday = ""
    var tuesday = ""
    var wednessday = ""
    var thursday = ""
    var friday = ""
    var saturday = ""
    var sunday = ""
    var jsonObject: JSONObject? = null
    /**
     * Set to the entry's 1-based array position by the array mapper; stays 0 for objects mapped
     * singly or rebuilt from a parcel.
     */
    var orderNumber = 0

    companion object CREATOR : Parcelable.Creator<PaymentLocation> {

        /**
         * Entries that are not JSON objects are skipped, but numbering follows the array index, so
         * [obj, 5, obj] yields orderNumbers 1 and 3.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<PaymentLocation> {
            val map = ArrayList<PaymentLocation>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.opt(i) is JSONObject) {
                    val jObject = jsonArray.optJSONObject(i)
                    val pLocation = mapWithJSON(jObject)
                    pLocation?.orderNumber = i + 1
                    map.add(pLocation)
                }
            }
            return map
        }

        fun mapWithJSON(jsonObject: JSONObject): PaymentLocation {

            val paymentLocation = PaymentLocation()

            // optDouble gives NaN for a missing or non-numeric key, and optString gives an empty
            // string, so a missing key never throws here.
            paymentLocation.paylocationId = jsonObject.optDouble("PaylocationId")
            paymentLocation.locationName = jsonObject.optString("LocationName")
            paymentLocation.address1 = jsonObject.optString("Address1")
            paymentLocation.address2 = jsonObject.optString("Address2")
            paymentLocation.emailid = jsonObject.optString("Emailid")
            paymentLocation.contactNo = jsonObject.optString("ContactNo")
            paymentLocation.cityId = jsonObject.optDouble("CityId")
            paymentLocation.cityName = jsonObject.optString("CityName")
            paymentLocation.zipCode = jsonObject.optString("ZipCode")

            // The first key spelling wins when present; otherwise the second is read, giving an
            // empty string if neither exists. The to-day field follows the same rule.
            if (jsonObject.has("PayFromDay"))
                paymentLocation.paymentFromDay = jsonObject.optString("PayFromDay")
            else
                paymentLocation.paymentFromDay = jsonObject.optString("PaymentFromDay")
            if (jsonObject.has("PayToday"))
                paymentLocation.paymentToDay = jsonObject.optString("PayToday")
            else
                paymentLocation.paymentToDay = jsonObject.optString("PaymentToDay")

            paymentLocation.payTimeFrom = jsonObject.optString("PayTimeFrom")
            paymentLocation.payTimeTo = jsonObject.optString("PayTimeTo")
            paymentLocation.paymentLatitude = jsonObject.optDouble("PaymentLatitude")
            paymentLocation.paymentLongitude = jsonObject.optDouble("PaymentLongitude")
            paymentLocation.paymentLocWebsite = jsonObject.optString("PaymentLocWebsite")

            // All seven days get the same range, e.g. PayTimeFrom "09:00" and PayTimeTo "17:00"
            // give "09:00-17:00"; with both missing the result is "-".
            paymentLocation.monday = "${paymentLocation.payTimeFrom}-${paymentLocation.payTimeTo}"
            paymentLocation.tuesday = "${paymentLocation.payTimeFrom}-${paymentLocation.payTimeTo}"
            paymentLocation.wednessday = "${paymentLocation.payTimeFrom}-${paymentLocation.payTimeTo}"
            paymentLocation.thursday = "${paymentLocation.payTimeFrom}-${paymentLocation.payTimeTo}"
            paymentLocation.friday = "${paymentLocation.payTimeFrom}-${paymentLocation.payTimeTo}"
            paymentLocation.saturday = "${paymentLocation.payTimeFrom}-${paymentLocation.payTimeTo}"
            paymentLocation.sunday = "${paymentLocation.payTimeFrom}-${paymentLocation.payTimeTo}"
            paymentLocation.jsonObject = jsonObject


            // Empty values are turned back into "NA", the same value the field starts with, so
            // display code sees one placeholder.
            if (paymentLocation.contactNo == "") {
                paymentLocation.contactNo = "NA"
            }

            if (paymentLocation.emailid == "") {
                paymentLocation.emailid = "NA"
            }

            if (paymentLocation.paymentLocWebsite == "") {
                paymentLocation.paymentLocWebsite = "NA"
            }

            return paymentLocation
        }


        override fun createFromParcel(parcel: Parcel): PaymentLocation {
            // A null string falls back to "{}", which maps to NaN ids and coordinates, empty names
            // and "NA" contact fields.
            val jObject = JSONObject(parcel.readString() ?: "{}")
            return mapWithJSON(jObject)
        }

        override fun newArray(size: Int): Array<PaymentLocation?> = arrayOfNulls(size)
    }

    fun getTodaysWorkingHours(): String {
        val calendar = Calendar.getInstance()

        var workingHours = ""

        // Calendar.getInstance uses the device's default time zone, so the chosen day follows
        // local time.
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> {
                workingHours = monday
            }
            Calendar.TUESDAY -> {
                workingHours = tuesday
            }
            Calendar.WEDNESDAY -> {
                workingHours = wednessday
            }
            Calendar.THURSDAY -> {
                workingHours = thursday
            }
            Calendar.FRIDAY -> {
                workingHours = friday
            }
            Calendar.SATURDAY -> {
                workingHours = saturday
            }
            Calendar.SUNDAY -> {
                workingHours = sunday
            }
        }
        return workingHours
    }

    override fun describeContents() = 0

    override fun getPosition() = LatLng(paymentLatitude, paymentLongitude)

    override fun getTitle() = locationName

    override fun getSnippet(): String {
        // Values up to 999 are shown as-is, e.g. 7 gives "7", while 1000 or more gives "999+".
        return if (orderNumber < 1000) orderNumber.toString() else "999+"
    }

    override fun toString(): String {
        return "$address1, $cityName, $zipCode"
    }


    // Only the source JSON is parcelled; createFromParcel rebuilds the object from it.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }
}
