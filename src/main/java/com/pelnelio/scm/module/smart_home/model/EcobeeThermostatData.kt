/*
 * Splits a colon-separated response into a thermostat id and a name.
 */
package com.pelnelio.scm.module.smart_home.model

class EcobeeThermostatData {
    var thermostatId = ""
    var thermostatName = ""

    companion object {
        // The response is read as "<id>:<name>:..."
        fun mapWithJson(response: String): EcobeeThermostatData {
            val data = EcobeeThermostatData()
            val thermostatId = response.substring(0, response.indexOf(":"))
            data.thermostatId = thermostatId
            // The name runs from just after the first colon to the second, so "12:Hall:x" gives id
            // "12" and name "Hall". Input with fewer than two colons makes indexOf return -1 and
            // substring throw.
            val thermostatName = response.substring(response.indexOf(":") + 1, response.indexOf(":", response.indexOf(":") + 1))
            data.thermostatName = thermostatName
            return data
        }
    }
}
