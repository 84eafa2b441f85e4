/*
 * Builds an EcobeePinData from a JSON object by copying five values as strings passed through
 * clean().
 */
package com.pelnelio.scm.module.smart_home.model

import com.pelnelio.scm.application.utils.clean

import org.json.JSONObject

class EcobeePinData {
    var ecobeePin = ""
    var code = ""
    var interval = ""
    var expiresIn = ""
    var scope = ""

    companion object {
        /**
         * optString gives an empty string for a missing key, so absent fields stay empty rather
         * than null, and numeric values are kept as text.
         */
        fun mapWithJson(jsonObject: JSONObject): EcobeePinData {
            val data = EcobeePinData()
            data.ecobeePin = jsonObject.optString("ecobeePin").clean()
            data.code = jsonObject.optString("code").clean()
            data.interval = jsonObject.optString("interval").clean()
            // This is the only field whose JSON key differs from its property name.
            data.expiresIn = jsonObject.optString("expires_in").clean()
            data.scope = jsonObject.optString("scope").clean()
            return data
        }
    }
}
