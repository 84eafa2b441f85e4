/*
 * Holds one read right role entry from the master API JSON, with mapWithJson reading RoleID and
 * RightName. Unlike the sibling table models, it carries no @Entity or primary key.
 */
package com.pelnelio.scm.application.data.database.entities

import androidx.room.ColumnInfo

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

/**
 * Read right role entry of the master API
 */
class GetReadRightRoleData {
    @SerializedName("RoleID")
    @ColumnInfo(name = "RoleID")
    var roleID = 0

    @SerializedName("RightName")
    @ColumnInfo(name = "RightName")
    var rightName = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject): GetReadRightRoleData {
            val objectData = GetReadRightRoleData()
            // optInt gives 0 when RoleID is missing or not a number, the same as the default.
            objectData.roleID = jsonObject.optInt("RoleID")
            objectData.rightName = jsonObject.optString("RightName")
            return objectData

        }
    }
}
