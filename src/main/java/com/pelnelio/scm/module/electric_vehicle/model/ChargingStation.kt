/*
 * Models a charging station as a map cluster item whose position, title and snippet come from its
 * latitude, longitude, name and address. getJSONString writes one station to JSON, the companion's
 * mapToJSON writes a list, and the mapWithJSON overloads rebuild stations from the same five keys.
 * The ChargingStationType annotation limits the station type at compile time to TYPE_A through
 * TYPE_D.
 */
package com.pelnelio.scm.module.electric_vehicle.model

import androidx.annotation.IntDef
import com.google.android.gms.maps.model.LatLng
import com.pelnelio.scm.application.utils.parseDouble
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import org.json.JSONArray
import org.json.JSONObject
import com.google.maps.android.clustering.ClusterItem

class ChargingStation : ClusterItem {
    /**
     * Defaults to TYPE_A, and EVUtils picks the icon and colour for a station from this value.
     */
    @ChargingStationType
    var stationType: Int = TYPE_A
    override fun getPosition(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun getTitle(): String {
        return name
    }

    override fun getSnippet(): String {
        return address
    }

    /**
     * These are sample coordinates and text that stay in place until mapWithJSON or a caller
     * overwrites them.
     */
    var latitude = 28.535517
    var longitude = 77.391029
    var name = "Southwest Pacific Mall"
    var address = "46th Ave, St. patrick rd, 203092"

    val location: LatLng
        get() = LatLng(latitude, longitude)

    fun getJSONString(): String {
        val result = JSONObject().apply {
            put(KEY_LATITUDE, latitude)
            put(KEY_LONGITUDE, longitude)
            put(KEY_NAME, name)
            put(KEY_ADDRESS, address)
            put(KEY_STATION_TYPE, stationType)
        }

        return result.toString()
    }

    companion object {
        // Charging station type
        const val TYPE_A = 1
        const val TYPE_B = 2
        const val TYPE_C = 3
        const val TYPE_D = 4

        // JSON
        private const val KEY_STATION_TYPE = "StationType"
        private const val KEY_LATITUDE = "Latitude"
        private const val KEY_LONGITUDE = "Longitude"
        private const val KEY_NAME = "Name"
        private const val KEY_ADDRESS = "Address"

        fun mapToJSON(stations: List<ChargingStation?>): String {
            val result = JSONArray()

            for (index in 0 until stations.size) {
                // Each station is written to a string and parsed back into a JSONObject, so the
                // array holds exactly the keys that getJSONString writes.
                result.put(index, JSONObject(stations[index]!!.getJSONString()))
            }

            return result.toString()
        }

        fun mapWithJSON(jsonObject: JSONObject): ChargingStation {
            val result = ChargingStation()
            // Coordinates are read as strings, so a number written by getJSONString comes back as
            // its text form and is passed to parseDouble with 0.0.
            result.latitude = jsonObject.optString(KEY_LATITUDE).parseDouble(0.0)
            result.longitude = jsonObject.optString(KEY_LONGITUDE).parseDouble(0.0)
            result.address = jsonObject.optString(KEY_ADDRESS)
            result.name = jsonObject.optString(KEY_NAME)
            // A type that is missing or not numeric becomes TYPE_A.
            result.stationType = jsonObject.optInt(KEY_STATION_TYPE, TYPE_A)
            return result
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<ChargingStation> {
            val list = ArrayList<ChargingStation>()

            for (index in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(index)
                list.add(mapWithJSON(jsonObject))
            }

            return list
        }
    }

    @IntDef(
        TYPE_A,
        TYPE_B,
        TYPE_C,
        TYPE_D
    )
    @Retention(
        AnnotationRetention.SOURCE
    )
    annotation class ChargingStationType
}
