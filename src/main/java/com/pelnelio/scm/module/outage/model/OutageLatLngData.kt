/*
 * Holds one point of an outage's affected area and builds such points from JSON. The single-object
 * mapWithJson maps one record, and the overload filters an array down to one outage's rows and
 * sorts them by OrderBy. OutageData.mapWithJson uses that overload to fill affectedAreas. Parcel
 * reads and writes follow the same field order.
 */
package com.pelnelio.scm.module.outage.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

class OutageLatLngData: Parcelable{

    var outageid:Int =0
    var zipCode:String = ""
    var circuit:String = ""
    var orderBy:Int = 0
    /**
     * These defaults remain only for objects built by the constructors, because both mappers
     * replace them with optDouble, which yields NaN for a missing key.
     */
    var latitude:Double=33.672073
    var longitude:Double=-116.297063

    constructor()

    constructor(parcel: Parcel) : this() {
        outageid = parcel.readInt()
        zipCode = parcel.readString() ?: ""
        circuit = parcel.readString() ?: ""
        orderBy = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(outageid)
        parcel.writeString(zipCode)
        parcel.writeString(circuit)
        parcel.writeInt(orderBy)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OutageLatLngData> {
        override fun createFromParcel(parcel: Parcel): OutageLatLngData {
            return OutageLatLngData(parcel)
        }

        override fun newArray(size: Int): Array<OutageLatLngData?> {
            return arrayOfNulls(size)
        }

        /**
         * A null jsonObject yields an object with outageid 0, empty strings and NaN coordinates.
         */
        fun mapWithJson(jsonObject: JSONObject?): OutageLatLngData {

            val outageLatLngData = OutageLatLngData()
            val currentOutageLatLngData = jsonObject ?: JSONObject()
            outageLatLngData.run {
                outageid = currentOutageLatLngData.optInt("Outageid")
                zipCode = currentOutageLatLngData.optString("ZipCode")
                circuit = currentOutageLatLngData.optString("Circuit")
                orderBy = currentOutageLatLngData.optInt("OrderBy")
                latitude = currentOutageLatLngData.optDouble("Latitude")
                longitude = currentOutageLatLngData.optDouble("Longitude")

            }
            return outageLatLngData
        }

        // Keeps only the entries of the given outage, ordered by their OrderBy value.
        fun mapWithJson(outageId: Int, jsonObject: JSONArray?): List<OutageLatLngData> {
            val latlngList:ArrayList<OutageLatLngData> = arrayListOf()
            val latLngJson = jsonObject ?: JSONArray()
            val size:Int = latLngJson.length()
            for (i in 0 until size) {
                // optJSONObject returns null for an element that is not an object, and the ?.run
                // below skips such elements.
                val currentJsonObject = latLngJson.optJSONObject(i)
                val outageLatLngData = OutageLatLngData()
                currentJsonObject?.run {
                    // optInt defaults to 0, so a call with outageId 0 also keeps rows that lack
                    // "Outageid".
                    if (outageId == currentJsonObject.optInt("Outageid")){
                        outageLatLngData.run {
                            outageid = currentJsonObject.optInt("Outageid")
                            zipCode = currentJsonObject.optString("ZipCode")
                            circuit = currentJsonObject.optString("Circuit")
                            orderBy = currentJsonObject.optInt("OrderBy")
                            latitude = currentJsonObject.optDouble("Latitude")
                            longitude = currentJsonObject.optDouble("Longitude")
                        }
                        latlngList.add(outageLatLngData)
                    }
                }

            }
            // sortedBy is stable and returns a new list: OrderBy values 3, 1, 1 come out as 1, 1,
            // 3, with the two 1s kept in array order.
            return latlngList.sortedBy { it.orderBy }
        }
    }
}
