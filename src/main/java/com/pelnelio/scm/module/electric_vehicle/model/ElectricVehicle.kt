/*
 * Holds one vehicle's battery level and descriptive text and writes them to a JSON string with
 * getJSONString. The companion's mapWithJSON overloads rebuild one vehicle or a list of them from
 * the keys that getJSONString writes.
 */
package com.pelnelio.scm.module.electric_vehicle.model

import com.pelnelio.scm.application.utils.parseDouble
import org.json.JSONArray
import org.json.JSONObject
import kotlin.random.Random

class ElectricVehicle {

    /**
     * Starts at a random value from 10.0 inclusive up to 100.0 exclusive, and the text fields
     * below start with sample values.
     */
    var remainingBattery = Random.nextDouble(10.0, 100.0)
    var manufacturer = "Tesla"
    var model = "Model S"
    var licensePlateNumber = "JD8 908"
    var lastChargeDate = "Today, 10:14am"


    fun getJSONString(): String {
        val result = JSONObject().apply {
            put(KEY_REMAINING_BATTERY, remainingBattery)
            put(KEY_MANUFACTURER, manufacturer)
            put(KEY_MODEL, model)
            put(KEY_LICENSE_PLATE_NUMBER, licensePlateNumber)
            put(KEY_LAST_CHARGE_DATE, lastChargeDate)
        }
        return result.toString()
    }

    companion object {
        // JSON
        private const val KEY_REMAINING_BATTERY = "RemainingBattery"
        private const val KEY_MANUFACTURER = "Manufacturer"
        private const val KEY_MODEL = "Model"
        private const val KEY_LICENSE_PLATE_NUMBER = "LicensePlateNumber"
        private const val KEY_LAST_CHARGE_DATE = "LastChargeDate"


        fun mapWithJSON(jsonObject: JSONObject): ElectricVehicle {
            val result = ElectricVehicle()
            // The battery level is read as text and passed to parseDouble with 0.0. Any string
            // field missing from the object becomes an empty string, because optString returns one
            // by default.
            result.remainingBattery = jsonObject.optString(KEY_REMAINING_BATTERY).parseDouble(0.0)
            result.model = jsonObject.optString(KEY_MODEL)
            result.manufacturer = jsonObject.optString(KEY_MANUFACTURER)
            result.licensePlateNumber = jsonObject.optString(KEY_LICENSE_PLATE_NUMBER)
            result.lastChargeDate = jsonObject.optString(KEY_LAST_CHARGE_DATE)
            return result
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<ElectricVehicle> {
            val list = ArrayList<ElectricVehicle>()

            // Elements are mapped in order, so the list has the same size and order as the array.
            for (index in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(index)
                list.add(mapWithJSON(jsonObject))
            }

            return list
        }
    }
}
