/*
 * Holds neighbour-comparison scores for the user, efficient neighbours and all neighbours, along
 * with a maximum score and a scale, all as strings. mapWithJson copies each value from the
 * capitalised JSON key, so a missing key leaves an empty string.
 */
package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable
import org.json.JSONObject

class NeighbourDetail : Serializable {
    var you: String = ""
    var effecientNeighbor: String = ""
    var allNeighbor: String = ""
    var maxScore: String = ""
    var scale: String = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject): NeighbourDetail {
            val data = NeighbourDetail()

            data.you = jsonObject.optString("You")
            data.effecientNeighbor = jsonObject.optString("EffecientNeighbor")
            data.allNeighbor = jsonObject.optString("AllNeighbor")
            data.maxScore = jsonObject.optString("MaxScore")
            data.scale = jsonObject.optString("Scale")

            return data
        }
    }
}
