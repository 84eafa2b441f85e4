/*
 * Room entity for the MetricSystemData table, holding key and value text pairs that mapWithJson
 * fills from JSON, using empty strings for missing keys.
 */
package com.pelnelio.scm.application.data.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

/**
 * Table for All master api
 * MetricSystemData
 */
@Entity(tableName = "MetricSystemData")
class GetMetricSystemData {
    @PrimaryKey(autoGenerate = true)
    var metricSystemId = 0

    @SerializedName("Key")
    @ColumnInfo(name = "Key")
    var key = ""

    @SerializedName("Value")
    @ColumnInfo(name = "Value")
    var value = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject): GetMetricSystemData {
            val objectData = GetMetricSystemData()
            objectData.key = jsonObject.optString("Key")
            objectData.value = jsonObject.optString("Value")

            return objectData

        }
    }

    override fun toString(): String {
        // Joins the two with a single space, so Key "a" and Value "b" print as "a b"; an empty
        // value leaves a trailing space.
        return "$key $value"
    }
}
