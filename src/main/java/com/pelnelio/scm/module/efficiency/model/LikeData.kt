/*
 * Holds a like or enroll result for a promotion. It can be filled by Gson through the annotated
 * key names, or by hand from an org.json object with mapWithJson. Counts and statuses are kept as
 * strings, and it is Serializable so it can be passed whole.
 */
package com.pelnelio.scm.module.efficiency.model

import com.google.gson.annotations.SerializedName
import com.pelnelio.scm.application.utils.parseInt
import java.io.Serializable
import org.json.JSONObject

class LikeData : Serializable {

    @SerializedName("PromotionId")
    var promotionId: Int = 0

    @SerializedName("Status")
    var status: String = ""

    @SerializedName("UpdatedCount")
    var updatedCount: String = ""

    @SerializedName("IsLike")
    var isLike: Boolean = false

    @SerializedName("ProgramStatus")
    var programStatus: String = ""

    @SerializedName("LikeCount")
    var likeCount: String = ""

    @SerializedName("EnrollCount")
    var enrollCount: String = ""

    companion object {

        fun mapWithJson(jsonObject: JSONObject): LikeData {
            val data = LikeData()

            // PromotionId is read as text and converted with the project's parseInt extension, not
            // read with optInt.
            data.promotionId = jsonObject.optString("PromotionId").parseInt()
            data.status = jsonObject.optString("Status")
            data.updatedCount = jsonObject.optString("UpdatedCount")
            // optBoolean gives false when "IsLike" is missing.
            data.isLike = jsonObject.optBoolean("IsLike")
            data.programStatus = jsonObject.optString("ProgramStatus")
            data.likeCount = jsonObject.optString("LikeCount")
            data.enrollCount = jsonObject.optString("EnrollCount")

            return data
        }
    }
}
