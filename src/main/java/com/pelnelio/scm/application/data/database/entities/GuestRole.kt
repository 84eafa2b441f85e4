/*
 * Turns a JSON array of role entries into GuestRole objects that hold an id and a name.
 * mapWithJSON walks the array and passes each object entry to mapWithJson, which reads a single
 * role.
 */
package com.pelnelio.scm.application.data.database.entities

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class GuestRole {
    var roleID: Int = 0
    var roleName = ""

    companion object {

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<GuestRole> {
            val guestRoleArrayList: ArrayList<GuestRole> = ArrayList()
            val length = jsonArray.length()
            for (i in 0 until length) {
                // Each entry is read back from its string form and kept only if it parses as a
                // JSON object, so numbers, strings or nested arrays in the array are skipped.
                val jsonObject = JSONTokener(jsonArray.optString(i)).nextValue()
                if (jsonObject is JSONObject) {
                    val dataJsonObject = jsonArray.optJSONObject(i)
                    guestRoleArrayList.add(mapWithJson(dataJsonObject))
                }
            }
            return guestRoleArrayList
        }

        fun mapWithJson(jsonObject: JSONObject): GuestRole {
            val labelData = GuestRole()
            labelData.roleID = jsonObject.optInt("RoleId")
            labelData.roleName = jsonObject.optString("RoleName")
            return labelData
        }
    }
}
