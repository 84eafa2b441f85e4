/*
 * Maps neighbourhood rank figures between org.json objects and a mutable model. The companion's
 * mapWithJSON builds one instance from an object, or a list from an array by mapping each element
 * in turn. getJSONString writes a subset of the fields back out under the same keys.
 */
package com.pelnelio.scm.module.efficiency.model

import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.parseInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EfficiencyRank {

    /**
     * These defaults remain only on instances built directly; mapWithJSON overwrites all five
     * fields.
     */
    var rank:String = "14";

    var totalNeighbours:Int = 37;

    var neighboursBelowAverage:Int = 12;

    var neighboursAboveAverage:Int = 25;

    var averageAmount:Double = 50.0;

    companion object {

        private const val KEY_RANK = "Rank"
        private const val KEY_TOTAL_NEIGHBOURS = "TotalNeighbours"
        private const val KEY_NEIGHBOURS_ABOVE_AVG = "NeighboursAboveAverage"
        private const val KEY_NEIGHBOURS_BELOW_AVG = "NeighboursBelowAverage"
        private const val KEY_AVG_AMOUNT = "AverageAmount"

        fun mapWithJSON(jsonObject: JSONObject): EfficiencyRank {
            val efficiencyRank = EfficiencyRank()
            with(jsonObject) {
                // optString yields an empty string for a missing key. The numeric fields are
                // converted from that text by parseInt and parseDouble.
                efficiencyRank.rank = optString(KEY_RANK)
                efficiencyRank.neighboursBelowAverage = optString(KEY_NEIGHBOURS_BELOW_AVG).parseInt()
                efficiencyRank.totalNeighbours = optString(KEY_TOTAL_NEIGHBOURS).parseInt()
                efficiencyRank.neighboursAboveAverage = optString(KEY_NEIGHBOURS_ABOVE_AVG).parseInt()
                efficiencyRank.averageAmount = optString(KEY_AVG_AMOUNT).parseDouble()
            }
            return efficiencyRank
        }

        /**
         * Elements are mapped in array order, and an empty array gives an empty list.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<EfficiencyRank> {
            val efficiencyRankList: ArrayList<EfficiencyRank> = arrayListOf()
            for (index in 0 until jsonArray.length()) {
                val efficiencyRank: EfficiencyRank =
                    mapWithJSON(jsonArray.optJSONObject(index))
                efficiencyRankList.add(efficiencyRank)
            }
            return efficiencyRankList
        }
    }

    /**
     * Only rank and the three neighbour counts are written; averageAmount is left out, so it does
     * not survive a round trip through this string.
     */
    @Throws(JSONException::class)
    fun getJSONString(): String {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_RANK,rank)
        jsonObject.put(KEY_TOTAL_NEIGHBOURS,totalNeighbours)
        jsonObject.put(KEY_NEIGHBOURS_BELOW_AVG,neighboursBelowAverage)
        jsonObject.put(KEY_NEIGHBOURS_ABOVE_AVG,neighboursAboveAverage)

        return jsonObject.toString()
    }
}
