/*
 * Turns one JSON object into three thermostat link strings, one per provider, through mapWithJson.
 */
package com.pelnelio.scm.module.smart_home.model

import org.json.JSONObject

class ThermostatUrlData {
    var honeywellURL: String = ""
    var nestURL: String = ""
    var ecobeeURL: String = ""


    companion object {
        /**
         * Absent keys become empty strings, so a blank field means its key was missing or empty.
         */
        fun mapWithJson(jsonObject: JSONObject): ThermostatUrlData {
            return ThermostatUrlData().apply {
                honeywellURL = jsonObject.optString("HoneywellURL")
                nestURL = jsonObject.optString("NestURL")
                ecobeeURL = jsonObject.optString("EcobeeURL")
            }
        }
    }
}
