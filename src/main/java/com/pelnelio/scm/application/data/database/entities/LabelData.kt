/*
 * Describes the text of one UI control in one language: its id, text, title, placeholder and error
 * message, tagged with a module id and a last-update value. Gson fills it through the serialized
 * names, or mapWithJson copies the same keys from an org.json object.
 */
package com.pelnelio.scm.application.data.database.entities

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class LabelData {

    @SerializedName("ControlGuId")
    var controlGuId = ""

    @SerializedName("ControlId")
    var controlId = ""

    @SerializedName("ControlText")
    var controlText = ""

    @SerializedName("ControlTitle")
    var controlTitle = ""

    @SerializedName("ControlPlaceHolder")
    var controlPlaceholder = ""

    @SerializedName("LanguageCode")
    var languageCode = ""

    @SerializedName("ModuleGuId")
    var moduleGuId = ""

    @SerializedName("LastUpdated")
    var lastUpdated = ""

    @SerializedName("ErrorMessage")
    var errorMessage = ""

    companion object {

        fun mapWithJson(jsonObject: JSONObject): LabelData {
            val labelData = LabelData()
            labelData.controlGuId = jsonObject.optString("ControlGuId")
            labelData.controlId = jsonObject.optString("ControlId")
            labelData.controlText = jsonObject.optString("ControlText")
            labelData.controlTitle = jsonObject.optString("ControlTitle")
            // The key ControlPlaceHolder is tried first, with ControlPlaceholder (lower-case h) as
            // the fallback, so either spelling fills the field; if neither is present the field is
            // empty.
            labelData.controlPlaceholder = jsonObject.optString("ControlPlaceHolder", jsonObject.optString("ControlPlaceholder"))
            labelData.languageCode = jsonObject.optString("LanguageCode")
            labelData.moduleGuId = jsonObject.optString("ModuleGuId")
            labelData.lastUpdated = jsonObject.optString("LastUpdated")
            labelData.errorMessage = jsonObject.optString("ErrorMessage")
            return labelData
        }
    }

    /**
     * Gives only the control id, text and language code joined by spaces, e.g. id btnLogin, text
     * Login and code EN give "btnLogin Login EN".
     */
    override fun toString(): String {
        return "$controlId $controlText $languageCode"
    }

}
