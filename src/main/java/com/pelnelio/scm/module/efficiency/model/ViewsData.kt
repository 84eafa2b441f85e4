/*
 * Holds the like, enroll and update counters and the statuses for one promotion. Gson fills it
 * through the SerializedName keys, and mapWithJson fills it by hand from an org.json object using
 * the same keys. Counters stay as strings, so callers convert them where they need numbers.
 */
package com.pelnelio.scm.module.efficiency.model

import com.google.gson.annotations.SerializedName
import com.pelnelio.scm.application.utils.parseInt
import java.io.Serializable
import org.json.JSONObject

class ViewsData : Serializable {
    @SerializedName("PromotionId")
    var promotionId: Int = 0

    @SerializedName("Status")
    var status = ""

    @SerializedName("UpdatedCount")
    var updatedCount = ""

    @SerializedName("IsLike")
    var isLike: Boolean = false

    @SerializedName("ProgramStatus")
    var programStatus = ""


    @SerializedName("LikeCount")
    var likeCount = ""

    @SerializedName("EnrollCount")
    var enrollCount = ""

    companion object {
        /***
         * parse object
         */
        fun mapWithJson(jsonObject: JSONObject): ViewsData {

            return ViewsData().apply {
                // The id is read as text, so a JSON number and a quoted number give the same
                // string before the project's parseInt extension converts it.
                promotionId = jsonObject.optString("PromotionId").parseInt()
                // A missing key gives "" from optString and false from optBoolean, which match the
                // field defaults, so a partial object still maps.
                status = jsonObject.optString("Status")
                updatedCount = jsonObject.optString("UpdatedCount")
                isLike = jsonObject.optBoolean("IsLike")
                programStatus = jsonObject.optString("ProgramStatus")
                likeCount = jsonObject.optString("LikeCount")
                enrollCount = jsonObject.optString("EnrollCount")
            }

        }
    }

}
