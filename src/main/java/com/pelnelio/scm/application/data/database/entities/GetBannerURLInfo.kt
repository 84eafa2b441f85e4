/*
 * Room entity for the BannerURLInfo table, whose column names and Gson names match the JSON keys
 * that mapWithJson reads.
 */
package com.pelnelio.scm.application.data.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

/**
 * Table for All master api
 * BannerURLInfoData
 */
@Entity(tableName = "BannerURLInfo")
class GetBannerURLInfo {
    @PrimaryKey(autoGenerate = true)
    var bannerInfoId = 0

    @ColumnInfo(name = "BannerContent")
    @SerializedName(value = "BannerContent")
    var bannerContent = ""

    @ColumnInfo(name = "LinkURL")
    @SerializedName(value = "LinkURL")
    var linkURL = ""

    @ColumnInfo(name = "NavigationMode")
    @SerializedName(value = "NavigationMode")
    var navigationMode = false

    companion object {
        fun mapWithJson(jsonObject: JSONObject): GetBannerURLInfo {
            val objectData = GetBannerURLInfo()
            // optString and optBoolean return "" and false for missing keys, so absent fields keep
            // the same values as the property defaults.
            objectData.bannerContent = jsonObject.optString("BannerContent")
            objectData.linkURL = jsonObject.optString("LinkURL")
            objectData.navigationMode = jsonObject.optBoolean("NavigationMode")
            return objectData

        }
    }
}
