/*
 * Models one outage in three ways: mapWithJson fills it from a JSON record plus a separate table
 * of affected-area points, getPosition places it on a clustered map, and the Parcelable methods
 * copy it between components. Affected areas are matched to the outage by outageId, so each
 * instance carries only its own points. Parceling writes and reads every field in one fixed order,
 * so changing only one side corrupts every field that follows.
 */
package com.pelnelio.scm.module.outage.model

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import com.google.maps.android.clustering.ClusterItem

import org.json.JSONArray
import org.json.JSONObject

class OutageData() : ClusterItem, Parcelable {
    var outageId: Int = 0
    var zipCode = ""
    /**
     * These defaults survive only when the object is built without JSON, because mapWithJson
     * overwrites lat and long with optDouble, which gives NaN when a key is missing.
     */
    var lat: Double = 33.672073
    var long: Double = -116.297063
    var titleName = ""
    var area = ""
    var status: String = ""
    var restorationTime: String = ""
    var outageReportInfo = ""
    var outagedate: String = ""
    var restorationdate: String = ""
    var outagedateDB: String = ""
    var restorationdateDB: String = ""
    var circuit: String = ""
    var numberOfCustomerAffected: Int = 0
    var cityID: Int = 0
    var cityName = ""
    var serviceTypeID: Int = 0
    var affectedAreas: List<OutageLatLngData> = listOf()

    /**
     * Reads must follow writeToParcel's order exactly. A null string becomes "", a null list an
     * empty one.
     */
    constructor(parcel: Parcel) : this() {
        outageId = parcel.readInt()
        zipCode = parcel.readString() ?: ""
        lat = parcel.readDouble()
        long = parcel.readDouble()
        titleName = parcel.readString() ?: ""
        area = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        restorationTime = parcel.readString() ?: ""
        outageReportInfo = parcel.readString() ?: ""
        outagedate = parcel.readString() ?: ""
        restorationdate = parcel.readString() ?: ""
        outagedateDB = parcel.readString() ?: ""
        restorationdateDB = parcel.readString() ?: ""
        circuit = parcel.readString() ?: ""
        numberOfCustomerAffected = parcel.readInt()
        cityID = parcel.readInt()
        cityName = parcel.readString() ?: ""
        serviceTypeID = parcel.readInt()
        // Pairs with writeTypedList at the end of writeToParcel, so this must stay the last read.
        affectedAreas = parcel.createTypedArrayList(OutageLatLngData.CREATOR) ?: listOf()
    }

    /**
     * The map clustering library uses this to place the marker, and NaN coordinates from missing
     * JSON keys pass through unchanged.
     */
    override fun getPosition(): LatLng {
        return LatLng(lat, long)
    }

    /**
     * Fixed text that is not taken from the outage data.
     */
    override fun getTitle(): String {
        return "Title"
    }

    override fun getSnippet(): String {
        return "Snippet"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(outageId)
        parcel.writeString(zipCode)
        parcel.writeDouble(lat)
        parcel.writeDouble(long)
        parcel.writeString(titleName)
        parcel.writeString(area)
        parcel.writeString(status)
        parcel.writeString(restorationTime)
        parcel.writeString(outageReportInfo)
        parcel.writeString(outagedate)
        parcel.writeString(restorationdate)
        parcel.writeString(outagedateDB)
        parcel.writeString(restorationdateDB)
        parcel.writeString(circuit)
        parcel.writeInt(numberOfCustomerAffected)
        parcel.writeInt(cityID)
        parcel.writeString(cityName)
        parcel.writeInt(serviceTypeID)
        // Written last, so the list's length prefix and items come after all the scalar fields.
        parcel.writeTypedList(affectedAreas)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutageData> {
        override fun createFromParcel(parcel: Parcel): OutageData {
            return OutageData(parcel)
        }

        override fun newArray(size: Int): Array<OutageData?> {
            return arrayOfNulls(size)
        }

        /**
         * A null jsonObject is replaced by an empty one, so every field falls back to optInt's 0,
         * optString's empty string or optDouble's NaN. A null tableJsonObject, or one without a
         * "Table" array, leaves affectedAreas empty.
         */
        fun mapWithJson(jsonObject: JSONObject?, tableJsonObject: JSONObject?): OutageData {
            val outageData = OutageData()
            val currentJsonObject = jsonObject ?: JSONObject()
            outageData.run {
                outageId = currentJsonObject.optInt("Outageid")
                zipCode = currentJsonObject.optString("ZipCode")
                lat = currentJsonObject.optDouble("OutageLatitude")
                long = currentJsonObject.optDouble("OutageLongitude")
                titleName = currentJsonObject.optString("Title")
                area = currentJsonObject.optString("Area")
                status = currentJsonObject.optString("STATUS")
                restorationTime = currentJsonObject.optString("RestorationTime")
                outageReportInfo = currentJsonObject.optString("OutageReportInfo")
                outagedate = currentJsonObject.optString("Outagedate")
                restorationdate = currentJsonObject.optString("Restorationdate")
                outagedateDB = currentJsonObject.optString("OutagedateDB")
                restorationdateDB = currentJsonObject.optString("RestorationdateDB")
                circuit = currentJsonObject.optString("Circuit")
                numberOfCustomerAffected = currentJsonObject.optInt("CustomerAffected")
                cityID = currentJsonObject.optInt("CityID")
                cityName = currentJsonObject.optString("CityName")
                serviceTypeID = currentJsonObject.optInt("ServiceTypeID")
                // Must run after outageId is set, because it filters by that id: with outageId 12
                // and Table rows for outages 12 and 15, only the rows for 12 are kept, sorted by
                // OrderBy.
                affectedAreas = OutageLatLngData.mapWithJson(outageId, tableJsonObject?.optJSONArray("Table") ?: JSONArray())
            }
            return outageData
        }
    }
}
