/*
 * Parses a demand response payload into summary totals, a campaign period and two series of bar
 * entries, expected and actual. mapWithJSON reads the period and campaign from a nested Table1
 * object, the totals from top-level fields, and each series from a field holding JSON array text.
 * If only one series has data, it pads the empty one with a single zero entry, so the two lists
 * are empty or non-empty together. Both lists are then merged into allDemandResponseItems for the
 * chart.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseDouble
import org.json.JSONArray
import org.json.JSONObject

class DemandResponseDataSet {
    var numberOfEventParticipated = 0
    var totalActualUsage = 0.0
    var totalExpected = 0.0
    var totalSaving = 0.0
    var fromDate = ""
    var toDate = ""
    var campaignName = ""
    var expectedDemandResponseItems: ArrayList<DemandResponseData> = arrayListOf()
    var actualDemandResponseItems: ArrayList<DemandResponseData> = arrayListOf()
    var allDemandResponseItems: ArrayList<DemandResponseData> = arrayListOf()

    /**
     * Reformats both MM/dd/yy dates to d MMM yyyy and joins them with the localised Period and To
     * labels.
     */
    fun getPeriod() = "${Utility.getLabelText(R.string.ML_Period)}: ${SCMDateUtils.convertStringToGivenDateFormat( fromDate, "MM/dd/yy","d MMM yyyy")} ${Utility.getLabelText(R.string.Usage_Lbl_To)} ${SCMDateUtils.convertStringToGivenDateFormat( toDate, "MM/dd/yy","d MMM yyyy")}"

    fun isDRDataEmpty() = expectedDemandResponseItems.isEmpty() && actualDemandResponseItems.isEmpty()
    fun isDataAvailable() = !actualDemandResponseItems.isEmpty() || !expectedDemandResponseItems.isEmpty()

    fun getActualDemandColor() = if (actualDemandResponseItems.isEmpty()) DemandResponseData.DR_ACTUAL_DEFAULT_COLOR else actualDemandResponseItems.first().getBarColor()
    /**
     * This tests the actual list, not the expected one. After mapWithJSON both lists are empty or
     * non-empty together, so the result matches testing the expected list.
     */
    fun getExpectedDemandColor() = if (actualDemandResponseItems.isEmpty()) DemandResponseData.DR_EXPECTED_DEFAULT_COLOR else expectedDemandResponseItems.first().getBarColor()

    /**
     * Counts the placeholder entry that mapWithJSON may add.
     */
    fun getTotalItemSize() = expectedDemandResponseItems.size + actualDemandResponseItems.size

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): DemandResponseDataSet {
            val drDataSet = DemandResponseDataSet()
            // A missing Table1 becomes an empty object, so fromDate, toDate and campaignName end
            // up as empty strings.
            val usageTableObj = jsonObject.optJSONObject("Table1") ?: JSONObject()
            drDataSet.fromDate = usageTableObj.optString("FromDate").clean()
            drDataSet.toDate = usageTableObj.optString("ToDate").clean()
            drDataSet.campaignName = usageTableObj.optString("CampaignName").clean()

            drDataSet.numberOfEventParticipated = jsonObject.optInt("NumberOfEventParticipated", 0)
            // Totals arrive as strings and are parsed with 0.0 as the fallback value.
            drDataSet.totalSaving = jsonObject.optString("TotalSaving").clean().parseDouble(0.0)
            drDataSet.totalExpected = jsonObject.optString("TotalExpected").clean().parseDouble(0.0)
            drDataSet.totalActualUsage = jsonObject.optString("TotalActualUsage").clean().parseDouble(0.0)
            // Expected holds JSON array text, not an array. Malformed text makes the JSONArray
            // constructor throw JSONException out of mapWithJSON.
            val expStr = jsonObject.optString("Expected")
            if (expStr.isNonEmptyString()) {
                val expJson = JSONArray(expStr)
                if (expJson.length() > 0) {
                    val usageList = arrayListOf<DemandResponseData>()
                    val size = expJson.length()
                    for (i in 0 until size) {
                        val jUsageItem = expJson.optJSONObject(i)
                        // Entries that are not JSON objects are skipped instead of failing the
                        // parse.
                        if (jUsageItem != null) {
                            usageList.add(DemandResponseData.mapWithJSON(jUsageItem,
                                DemandResponseData.DR_TYPE_EXPECTED))
                        }
                    }
                    // The list is replaced only when the array had entries; an empty array leaves
                    // the initial empty list.
                    drDataSet.expectedDemandResponseItems = usageList
                }
            }
            val actualStr = jsonObject.optString("Actual")
            if (actualStr.isNonEmptyString()) {
                val actualJson = JSONArray(actualStr)
                if (actualJson.length() > 0) {
                    val usageList = arrayListOf<DemandResponseData>()
                    val size = actualJson.length()
                    for (i in 0 until size) {
                        val jUsageItem = actualJson.optJSONObject(i)
                        if (jUsageItem != null) {
                            usageList.add(DemandResponseData.mapWithJSON(jUsageItem,
                                DemandResponseData.DR_TYPE_ACTUAL))
                        }
                    }
                    drDataSet.actualDemandResponseItems = usageList
                }
            }

            // xor is true only when exactly one series has data. For example, 4 expected and 0
            // actual adds one actual entry built from an empty object, with an empty date,
            // TotalUsages "0" and the default actual color, so both series can be drawn.
            if (drDataSet.expectedDemandResponseItems.isEmpty().xor(drDataSet.actualDemandResponseItems.isEmpty())) {
                if (drDataSet.actualDemandResponseItems.isEmpty()) {
                    drDataSet.actualDemandResponseItems.add(DemandResponseData.mapWithJSON(JSONObject(), DemandResponseData.DR_TYPE_ACTUAL))
                } else if (drDataSet.expectedDemandResponseItems.isEmpty()) {
                    drDataSet.expectedDemandResponseItems.add(DemandResponseData.mapWithJSON(JSONObject(), DemandResponseData.DR_TYPE_EXPECTED))
                }
            }

            // Actual entries come first, then expected, including any placeholder.
            drDataSet.allDemandResponseItems.addAll(drDataSet.actualDemandResponseItems)
            drDataSet.allDemandResponseItems.addAll(drDataSet.expectedDemandResponseItems)

            return drDataSet
        }
    }
}
