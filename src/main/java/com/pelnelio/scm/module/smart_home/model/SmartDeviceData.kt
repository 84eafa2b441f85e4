/*
 * Builds a smart device record from one JSON object by way of mapWithJson, keeping its active
 * flag, ID and name.
 */
package com.pelnelio.scm.module.smart_home.model

import org.json.JSONObject

class SmartDeviceData {
    var isActive: Boolean = false
    var deviceID: String = ""
    var deviceName: String = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject):SmartDeviceData{
            return SmartDeviceData().apply {
                // A missing key gives an empty string, so isActive is true only when the value
                // reads "true" in any letter case.
                isActive=jsonObject.optString("IsActive").equals("true", ignoreCase = true)
                deviceID=jsonObject.optString("DeviceID")
                deviceName=jsonObject.optString("DeviceName")
            }
        }
    }
}
