/*
 * Holds one theme configuration row: a module name with an option and value pair, tied to config
 * and utility ids. Gson fills it through the serialized names, or mapWithJson copies the same keys
 * from an org.json object.
 */
package com.pelnelio.scm.application.data.database.entities

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class GetThemeConfiguration {
    @SerializedName("ConfigID")
    var configID: Int = 0

    @SerializedName("UtilityID")
    var utilityID: Int = 0

    @SerializedName("ModuleName")
    var moduleName = ""

    @SerializedName("ConfigOption")
    var configOption = ""

    @SerializedName("ConfigValue")
    var configValue = ""

    companion object {

        /**
         * Every key is read with optInt or optString, so a missing or mistyped key leaves 0 or an
         * empty string instead of throwing.
         */
        fun mapWithJson(jsonObject: JSONObject): GetThemeConfiguration {
            val getThemeConfiguration = GetThemeConfiguration()
            getThemeConfiguration.configID = jsonObject.optInt("ConfigID")
            getThemeConfiguration.utilityID = jsonObject.optInt("UtilityID")
            getThemeConfiguration.moduleName = jsonObject.optString("ModuleName")
            getThemeConfiguration.configOption = jsonObject.optString("ConfigOption")
            getThemeConfiguration.configValue = jsonObject.optString("ConfigValue")
            return getThemeConfiguration
        }
    }
}
