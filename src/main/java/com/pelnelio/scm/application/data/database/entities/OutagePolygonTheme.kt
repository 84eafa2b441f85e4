/*
 * Holds one configuration row: a config id, a utility id, a module name, an option name and its
 * value. Gson can fill it from the serialized field names, or mapWithJson can fill it from an
 * org.json object.
 */
package com.pelnelio.scm.application.data.database.entities

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class OutagePolygonTheme {
    /**
     * Each serialized name matches the key that mapWithJson reads, so Gson and the hand-written
     * mapper fill the same fields from the same keys.
     */
    @SerializedName("ConfigID")
    var ConfigID: Int = 0

    @SerializedName("UtilityID")
    var UtilityID: Int = 0

    @SerializedName("ModuleName")
    var ModuleName: String = ""

    @SerializedName("ConfigOption")
    var ConfigOption: String = ""

    @SerializedName("ConfigValue")
    var ConfigValue: String = ""

    companion object {
        /**
         * optInt and optString never throw for missing keys; absent ids become 0 and absent
         * strings become "".
         */
        fun mapWithJson(jsonObject: JSONObject): OutagePolygonTheme {
            return OutagePolygonTheme().apply {
                ConfigID = jsonObject.optInt("ConfigID")
                UtilityID = jsonObject.optInt("UtilityID")
                ModuleName = jsonObject.optString("ModuleName")
                ConfigOption = jsonObject.optString("ConfigOption")
                ConfigValue = jsonObject.optString("ConfigValue")
            }
        }
    }
}
