/*
 * Records one master-data service entry by id and name, together with its last-update value. Gson
 * fills it through the serialized names, or mapWithJson copies the same keys from an org.json
 * object.
 */
package com.pelnelio.scm.application.data.database.entities

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class MasterData {

    @SerializedName("MasterID")
    var masterID: String = ""

    @SerializedName("ServiceName")
    var serviceName = ""

    @SerializedName("LastUpdated")
    var lastUpdated = ""

    override fun toString(): String {
        return "$masterID $serviceName $lastUpdated"
    }

    companion object {

        /**
         * Every key is read with optString, so missing keys become empty strings instead of
         * throwing.
         */
        fun mapWithJson(jsonObject: JSONObject): MasterData {
            val masterData = MasterData()
            masterData.masterID = jsonObject.optString("MasterID")
            masterData.serviceName = jsonObject.optString("ServiceName")
            masterData.lastUpdated = jsonObject.optString("LastUpdated")
            return masterData
        }
    }

}
