/*
 * Holds one monthly point of a usage comparison, read from a JSON object by mapWithJSON: month,
 * year, consumed amount, comparison type and color code. getXAxisLabel turns the stored month
 * number into a localized abbreviation for the chart's x axis.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.parseDouble
import org.json.JSONObject

class CompareChartData{
    var usageValue = 0.0
    var month = ""
    var year = ""
    var compareType  =""
    var colorCode  =""

    companion object {
         /**
          * Expected compareType values; mapWithJSON copies the Type field as given without
          * checking it against these.
          */
         val COMPARE_TYPE_CURRENT = "Current"
         val COMPARE_TYPE_PREVIOUS = "Previous"
         val COMPARE_TYPE_ZIP = "Zip"
         val COMPARE_TYPE_UTILITY = "Utility"

        fun mapWithJSON(jsonObject: JSONObject): CompareChartData {
            val chartData = CompareChartData()
            // optString gives an empty string for a missing key, so absent fields leave empty text
            // rather than null.
            chartData.month = jsonObject.optString("MOD")
            chartData.year = jsonObject.optString("YOD")
            // Consumed is cleaned before parsing, with 0.0 passed as the fallback.
            chartData.usageValue= jsonObject.optString("Consumed").clean().parseDouble(0.0)
            chartData.compareType= jsonObject.optString("Type")
            chartData.colorCode= jsonObject.optString("ColorCode")
            return chartData
        }
    }

    /**
     * Matches unpadded month numbers only: "3" gives the ML_Month_Abb_March label, while "03",
     * "13" or "" are returned unchanged.
     */
    fun toMonthAbbreviation(month: String): String {
        var monthString = "";
        when (month) {
            "1" -> monthString = Utility.getLabelText("ML_Month_Abb_Jan")
            "2" -> monthString = Utility.getLabelText("ML_Month_Abb_Feb")
            "3" -> monthString = Utility.getLabelText("ML_Month_Abb_March")
            "4" -> monthString = Utility.getLabelText("ML_Month_Abb_April")
            "5" -> monthString = Utility.getLabelText("ML_Month_Abb_May")
            "6" -> monthString = Utility.getLabelText("ML_Month_Abb_June")
            "7" -> monthString = Utility.getLabelText("ML_Month_Abb_July")
            "8" -> monthString = Utility.getLabelText("ML_Month_Abb_Aug")
            "9" -> monthString = Utility.getLabelText("ML_Month_Abb_Sept")
            "10" -> monthString = Utility.getLabelText("ML_Month_Abb_Oct")
            "11" -> monthString = Utility.getLabelText("ML_Month_Abb_Nov")
            "12" -> monthString = Utility.getLabelText("ML_Month_Abb_Dec")
            else->monthString=month
        }
        return monthString
    }
    fun getXAxisLabel():String{
        return toMonthAbbreviation(month)
    }
}
