/*
 * Holds one demand response point parsed from JSON, tagged as actual or expected, and supplies its
 * axis label and bar color.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import org.json.JSONObject

class DemandResponseData {
    var usageDate = ""
    var label = ""
    var totalUsages = ""
    private var color = ""
    var type = ""

    /**
     * Parses usageDate as MM/dd/yy into the display form used on the x axis.
     */
    fun getXAxisLabel() = SCMDateUtils.parseDisplayableDailyFromDate( usageDate, "MM/dd/yy")

    /**
     * display the bar color
     * default: actual: #E9CC57, expected: #EA557B
     */
    fun getBarColor(): String {
        // A non-empty server color wins. Otherwise any type other than DR_TYPE_ACTUAL, not only
        // Expected, falls back to the expected color.
        return if (color.isNonEmptyString()) color else if (type == DR_TYPE_ACTUAL) DR_ACTUAL_DEFAULT_COLOR else DR_EXPECTED_DEFAULT_COLOR
    }

    companion object {
        const val DR_TYPE_ACTUAL = "Actual"
        const val DR_TYPE_EXPECTED = "Expected"
        const val DR_ACTUAL_DEFAULT_COLOR = "#E9CC57"
        const val DR_EXPECTED_DEFAULT_COLOR = "#EA557B"
        fun mapWithJSON(jsonObject: JSONObject, type: String): DemandResponseData {
            val drData = DemandResponseData()
            drData.usageDate = jsonObject.optString("UsageDate")
            drData.label = jsonObject.optString("Label")
            // Defaults to "0" so that a missing field still parses as a number in
            // DemandResponseBarData.getValue.
            drData.totalUsages = jsonObject.optString("TotalUsages", "0")
            drData.color = jsonObject.optString("color").clean()
            drData.type = type
            return drData
        }
    }

}
