/*
 * Holds one consumption record read from a JSON object, keeping the MOD and YOD values, power and
 * gas amounts and type as strings.
 */
package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable

import org.json.JSONObject

class YourConsumedDetails : Serializable {

    var mod = ""
    var yod = ""
    var powerConsumed = ""
    var gasConsumed = ""
    var type = ""

    companion object {
        /**
         * optString is used for each key, so a missing key leaves that field as an empty string
         * rather than throwing.
         */
        fun mapWithJson(jsonObject: JSONObject): YourConsumedDetails {
            return with(YourConsumedDetails()) {
                mod = jsonObject.optString("MOD")
                yod = jsonObject.optString("YOD")
                powerConsumed = jsonObject.optString("PowerConsumed")
                gasConsumed = jsonObject.optString("GasConsumed")
                type = jsonObject.optString("Type")
                this
            }
        }
    }
}
