/*
 * Holds the fields of an enrollment reply, filled from a JSONObject by mapWithJSON with lookups by
 * exact, case-sensitive key.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class APPEnrollResponse {

    var status = 0
    var message = ""
    var email = ""
    var fullName = ""
    var isEnrolled = false

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): APPEnrollResponse {
            val obj = APPEnrollResponse()
            // optInt gives 0 when STATUS is missing or not numeric, which matches the field
            // default.
            obj.status = jsonObject.optInt("STATUS")
            obj.message = jsonObject.optString("Message")
            obj.email = jsonObject.optString("Email")
            obj.fullName = jsonObject.optString("Fullname")
            obj.isEnrolled = jsonObject.optBoolean("IsEnrolled")
            return obj
        }
    }
}
