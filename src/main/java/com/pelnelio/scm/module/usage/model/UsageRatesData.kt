/*
 * Holds one rate entry of a usage plan, built from a JSON object with every field run through
 * clean, and plotted through ISCMChartData. mapWithJson fills the strings. The getters then derive
 * the rest: the time window is split from currentTime, the range is formatted from the tier
 * bounds, the chart value is parsed from rate and the colour is taken from colour.
 */
package com.pelnelio.scm.module.usage.model

import android.graphics.Color
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseFloat
import org.json.JSONObject

class UsageRatesData : ISCMChartData {
    var planType = ""
    var type = ""
    var currentTime = ""
    var rate = ""
    var timeMeridian = ""
    var colour = ""
    var tierName = ""
    var tierFrom = ""
    var tierTo = ""


    companion object {
        /**
         * A null argument is swapped for an empty JSONObject, so every field is then read from a
         * missing key, which optString turns into an empty string.
         */
        fun mapWithJson(jsonObject: JSONObject?): UsageRatesData {
            var jsonObject = jsonObject
            if (jsonObject == null) {
                jsonObject = JSONObject()
            }
            val objData = UsageRatesData()
            objData.planType = clean(jsonObject!!.optString("PlanType"))
            objData.type = clean(jsonObject.optString("Type"))
            objData.currentTime = clean(jsonObject.optString("CurrentTime"))
            objData.rate = clean(jsonObject.optString("Rate"))
            objData.timeMeridian = clean(jsonObject.optString("TimeMeridian"))
            objData.colour = clean(jsonObject.optString("colour"))
            objData.tierName = clean(jsonObject.optString("TierName"))
            objData.tierFrom = clean(jsonObject.optString("TierFrom"))
            objData.tierTo = clean(jsonObject.optString("TierTo"))
            return objData
        }
    }


    /** The tier's usage range ("0 - 500"), empty when the tier has no bounds. */
    val range: String
        get() = if (isNonEmptyString(tierFrom) || isNonEmptyString(tierTo)) "$tierFrom - $tierTo" else ""

    /** Start and end of the tier's time window, written in currentTime as "start - end". */
    val startInterval: String
        get() = currentTime.substringBefore("-").trim()
    /**
     * If currentTime is "8 AM - 5 PM", endInterval is "5 PM". If it has no "-", endInterval is ""
     * and startInterval is the whole trimmed string.
     */
    val endInterval: String
        get() = currentTime.substringAfter("-", "").trim()

    /**
     * The chart value is rate as parsed by parseFloat.
     */
    override fun getValue(): Float {
        return parseFloat(rate)
    }

    fun getColor(): Int {
        // A non-empty colour must be a format Color.parseColor accepts, such as "#1E88E5", or it
        // throws. An empty colour falls back to R.color.blue.
        return if (isNonEmptyString(colour)) Color.parseColor(colour) else ColorUtils.getColor(R.color.blue)
    }

    /**
     * Every entry compares equal to any other, so a stable sort keeps the list in its order.
     */
    override fun compareTo(other: ISCMChartData): Int {
        return 0
    }


}
