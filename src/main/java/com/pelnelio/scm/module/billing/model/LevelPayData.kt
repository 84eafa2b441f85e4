/*
 * Parses a level-pay enrollment reply, taking levelPayMessage from the Message entry of the nested
 * objEnrollLevelPlan object.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class LevelPayData {
    var jsonObject: JSONObject? = null
    var levelPayMessage: String? = null
    var isAverageBilling: String? = null

    companion object {
        fun init(json: JSONObject?, levelPayData: LevelPayData) {
            val jsonObject = json ?: JSONObject()
            levelPayData.jsonObject = jsonObject
            // If objEnrollLevelPlan is absent, the safe calls leave levelPayMessage null.
            // isAverageBilling is never set here.
            levelPayData.levelPayMessage =
                jsonObject.optJSONObject("objEnrollLevelPlan")?.optString("Message")?.clean()
        }

        fun mapWithJson(json: JSONObject?): LevelPayData {
            val levelPayData = LevelPayData()
            init(json, levelPayData)
            return levelPayData
        }
    }
}
