/*
 * Defines the two row shapes of the rank report and builds them from org.json objects. Rows are
 * created through mapWithJsonOne and mapWithJsonTwo, because they are inner classes tied to an
 * instance of this class. The SerializedName annotations name the same keys for Gson, while the
 * mapping functions here read those keys by hand. Every field is filled from optString, so a key
 * that is absent becomes an empty string.
 */
package com.pelnelio.scm.module.efficiency.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class EfficiencyRankMappingData {

    /**
     * Holds a rank entry with its difference, month and year.
     */
    inner class ListEnergyReportResultOne{

        @SerializedName("RankNo")
        var rankNo: String = ""

        @SerializedName("Difference")
        var difference: String = ""
        @SerializedName("Month")
        var month: String = ""
        @SerializedName("Year")
        var year: String=""
    }
    /**
     * Holds area totals and the home counts above and below the user's figure. The fields are
     * nullable, but the mapping below assigns only optString results.
     */
    inner class ListEnergyReportResultTwo{

        @SerializedName("MonthYear")
        var monthYear: String? = ""

        @SerializedName("AreaDefined")
        var areaDefined: String? = ""
        @SerializedName("TotalHomes")
        var totalHomes: String? = ""
        @SerializedName("AboveMeHomes")
        var aboveMeHomes: String?=""
        @SerializedName("BelowMeHomes")
        var belowMeHomes: String? = ""

        @SerializedName("AboveMe")
        var aboveMe: String? = ""
        @SerializedName("BelowMe")
        var belowMe: String? = ""
        @SerializedName("MyDifference")
        var myDifference: String?=""
    }
    @JvmOverloads
    fun mapWithJsonOne(jsonObject: JSONObject): ListEnergyReportResultOne {

        val data=ListEnergyReportResultOne()

        with(jsonObject) {
            // These keys must match the SerializedName values so that both parsing paths fill the
            // same fields.
            data.rankNo=optString("RankNo")
            data.difference=optString("Difference")
            data.month=optString("Month")
            data.year=optString("Year")
        }
        return data
    }

    @JvmOverloads
    fun mapWithJsonTwo(jsonObject: JSONObject): ListEnergyReportResultTwo {

        val data=ListEnergyReportResultTwo()
        with(jsonObject) {
            // Keys are case-sensitive, so "monthYear" would not match and would leave an empty
            // string.
            data.monthYear=optString("MonthYear")
            data.areaDefined=optString("AreaDefined")
            data.totalHomes=optString("TotalHomes")
            data.aboveMeHomes=optString("AboveMeHomes")
            data.belowMeHomes=optString("BelowMeHomes")

            data.aboveMe=optString("AboveMe")
            data.belowMe=optString("BelowMe")
            data.myDifference=optString("MyDifference")
        }
        return data
    }
}
