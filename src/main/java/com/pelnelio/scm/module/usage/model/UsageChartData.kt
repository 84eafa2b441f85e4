/*
 * Holds one period's usage and solar generation figures read from a JSON object, with helpers that
 * match the record against a date and pick its usage color from a data set's average. mapWithJSON
 * fills the fields first; isSameDay and setUsageColorAsPerUsageValue read them afterward.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.parseBoolean
import com.pelnelio.scm.application.utils.parseDouble
import java.util.Date
import org.json.JSONObject

class UsageChartData {

    var month: String = ""
    var year: String = ""
    var usageDate: String = ""
    var isAMI = false
    var usageValue = 0.0
    var demandValue: String = ""
    var hourly: String = ""
    var toDate: String = ""
    var usageColorCode: String = ""
    var weatherUsageDate: String = ""
    var demandColorCode: String = ""
    var seasonName: String = ""
    /*    Solar   */
    var generationDate: String = ""
    var generationValue = 0.0
    /**
     * Default generation color; mapWithJSON leaves it unchanged.
     */
    var generationValueColorCode = "#FFC118"
    var weatherData: WeatherData? = null

    constructor()

    companion object {

        // Missing keys become empty strings through optString, and numeric and boolean fields use
        // 0.0 and false as the supplied parse defaults; Month and Year are stored without clean.
        fun mapWithJSON(jsonObject: JSONObject): UsageChartData {
            val obj = UsageChartData()
            obj.month = jsonObject.optString("Month")
            obj.year = jsonObject.optString("Year")
            obj.usageDate = jsonObject.optString("UsageDate")
            obj.isAMI = parseBoolean(jsonObject.optString("IsAMI"), false)
            obj.usageValue = parseDouble(clean(jsonObject.optString("UsageValue")), 0.0)
            obj.demandValue = clean(jsonObject.optString("DemandValue"))
            obj.hourly = clean(jsonObject.optString("Hourly"))
            obj.toDate = clean(jsonObject.optString("ToDate"))
            obj.usageColorCode = clean(jsonObject.optString("UsageColorCode"))
            obj.weatherUsageDate = clean(jsonObject.optString("WeatherUsageDate"))
            obj.demandColorCode = clean(jsonObject.optString("DemandColorCode"))
            obj.seasonName = clean(jsonObject.optString("SeasonName"))
            obj.generationDate = clean(jsonObject.optString("GenerationDate"))
            obj.generationValue =
                parseDouble(clean(jsonObject.optString("GenerationValue")), 0.0)

            return obj
        }
    }

    /**
     * First matches the calendar day of usageDate; when an hourly part exists, the joined date and
     * hour must also match in time, and an unparseable joined string gives false.
     */
    fun isSameDay(date: Date): Boolean {
        val parsedDate = Utility.tryParsingDate(usageDate)
        if (parsedDate != null && Utility.isSameDay(date, parsedDate)) {
            if (hourly.isEmptyString()) {
                return true
            } else {
                val date2 = Utility.tryParsingDate(usageDate + " " + hourly)
                if (date2 != null) {
                    return Utility.isSameDayTime(date, date2)
                }
            }
        }
        return false
    }

    fun setUsageColorAsPerUsageValue(usageDataSet: UsageDataSet) {
        // Thresholds are relative to the average: with an average of 10, usage 5 is low, 8 is mid
        // and 12 is high. A NaN usage matches no branch and keeps the current color.
        if (usageValue <= usageDataSet.average / 2) {
            usageColorCode = usageDataSet.lowColor
        } else if (usageValue <= usageDataSet.average) {
            usageColorCode = usageDataSet.midColor
        } else if (usageValue > usageDataSet.average) {
            usageColorCode = usageDataSet.highColor
        }
    }
}
