/*
 * Carries one feature flag, a feature id and name plus a status telling whether the feature is on,
 * filled by Gson or by mapWithJson.
 */
package com.pelnelio.scm.application.data.database.entities

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class HideShowData {

    @SerializedName("FeatureId")
    var featureId: Int = 0

    @SerializedName("Status")
    var status: Boolean = false

    @SerializedName("FeatureName")
    var featureName = ""

    companion object {

        fun mapWithJson(jsonObject: JSONObject): HideShowData {
            val hideShowData = HideShowData()
            hideShowData.featureId = jsonObject.optInt("FeatureId")
            hideShowData.featureName= jsonObject.optString("FeatureName")
            // optBoolean gives false when Status is missing or not a boolean, so an absent flag
            // reads as off.
            hideShowData.status = jsonObject.optBoolean("Status")
            return hideShowData
        }
    }
}
