/*
 * Parses a combined comparison response where each section is a JSON array stored as a string
 * inside the outer object: a header row of summary figures, four groups of CompareChartData
 * (current, previous, zip, utility) and a chart-type row. Once the groups are filled, mapWithJSON
 * merges them into allCompareMeItems in an order that depends on how many groups hold data. The
 * availability flags then read the group lists and skey.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseDouble
import org.json.JSONArray
import org.json.JSONObject

class CompareDataSet {
    /**
     * Header figures below keep their initial values unless GetHeaderValue holds a non-empty array
     * whose first element is an object.
     */
    var soFar = 0.0
    var soFarColorCode = ""
    var peakLoad = 0.0
    var peakLoadColorCode = ""
    /**
     * The default of 2 matches the fallback passed to optInt, so it holds whether the header is
     * absent or lacks UpToDecimalPlaces.
     */
    var upToDecimalPlaces = 2
    var loadFactor = 0.0
    var loadFactorColorCode = ""
    var expectedUsage = 0.0
    var expectedUsageColorCode = ""
    var usageDate = ""
    var accountNumber = ""
    var skey = ""
    var myBudget = 0.0
    var rcGroup = ""
    /**
     * The four group lists start empty and are replaced whole, not appended to, when their section
     * has at least one element.
     */
    var compareMeCurrentItems = arrayListOf<CompareChartData>()
    var compareMePreviousItems = arrayListOf<CompareChartData>()
    var compareMeZipItems = arrayListOf<CompareChartData>()
    var compareMeUtilityItems = arrayListOf<CompareChartData>()
    /**
     * Filled only at the end of mapWithJSON; changing a group list afterwards does not update it.
     */
    var allCompareMeItems = arrayListOf<CompareChartData>()



    companion object {
        fun mapWithJSON(jsonObject: JSONObject): CompareDataSet {
            val compareDataSet = CompareDataSet()

            // Each section is a string holding JSON text, so it is parsed a second time with
            // JSONArray; text that is not a valid array makes the constructor throw JSONException,
            // which propagates out of mapWithJSON.
            var json = jsonObject.optString("GetHeaderValue")
            if (json.isNonEmptyString()) {
                val jsonArray = JSONArray(json)
                if (jsonArray.length() > 0) {
                    // Only the first header row is read; any further rows are ignored.
                    val jsonObject = jsonArray.optJSONObject(0)
                    if (jsonObject != null) {
                        compareDataSet.soFar = jsonObject.optString("SoFar").parseDouble(0.0)
                        compareDataSet.soFarColorCode = jsonObject.optString("SoFarColorCode").clean()
                        compareDataSet.peakLoad = jsonObject.optString("PeakLoad").clean().parseDouble(0.0)
                        compareDataSet.peakLoadColorCode = jsonObject.optString("PeakLoadColorCode").clean()
                        compareDataSet.upToDecimalPlaces = jsonObject.optInt("UpToDecimalPlaces", 2)
                        compareDataSet.loadFactor = jsonObject.optString("LoadFactor").clean().parseDouble(0.0)
                        compareDataSet.loadFactorColorCode = jsonObject.optString("LoadFactorColorCode").clean()
                        compareDataSet.expectedUsage = jsonObject.optString("ExpectedUsage").parseDouble(0.0)
                        compareDataSet.expectedUsageColorCode = jsonObject.optString("ExpectedUsageColorCode").clean()
                        compareDataSet.usageDate = jsonObject.optString("UsageDate").clean()
                        compareDataSet.myBudget = jsonObject.optString("MyBudget").parseDouble(0.0)
                        compareDataSet.accountNumber = jsonObject.optString("AccountNumber").clean()
                        compareDataSet.skey = jsonObject.optString("Skey").clean()
                    }
                }
            }

            json = jsonObject.optString("GetCompareMeCurrent")
            if (json.isNonEmptyString()) {
                val jsonArray = JSONArray(json)
                if (jsonArray.length() > 0) {
                    // Elements that are not JSON objects are skipped, so the list can be shorter
                    // than the array; an array holding only such elements still replaces the empty
                    // list with another empty one.
                    val dataSets: ArrayList<CompareChartData> = ArrayList()
                    val len: Int = jsonArray.length()
                    for (i in 0 until len) {
                        val opJsonObject = jsonArray.optJSONObject(i)
                        if (opJsonObject != null)
                            dataSets.add(CompareChartData.mapWithJSON(opJsonObject))
                    }
                    compareDataSet.compareMeCurrentItems = dataSets
                }
            }

            json = jsonObject.optString("GetCompareMePrevious")
            if (json.isNonEmptyString()) {
                val jsonArray = JSONArray(json)
                if (jsonArray.length() > 0) {
                    val dataSets: ArrayList<CompareChartData> = ArrayList()
                    val len: Int = jsonArray.length()
                    for (i in 0 until len) {
                        val opJsonObject = jsonArray.optJSONObject(i)
                        if (opJsonObject != null)
                            dataSets.add(CompareChartData.mapWithJSON(opJsonObject))
                    }
                    compareDataSet.compareMePreviousItems = dataSets
                }
            }


            json = jsonObject.optString("GetCompareMeZip")
            if (json.isNonEmptyString()) {
                val jsonArray = JSONArray(json)
                if (jsonArray.length() > 0) {
                    val dataSets: ArrayList<CompareChartData> = ArrayList()
                    val len: Int = jsonArray.length()
                    for (i in 0 until len) {
                        val opJsonObject = jsonArray.optJSONObject(i)
                        if (opJsonObject != null)
                            dataSets.add(CompareChartData.mapWithJSON(opJsonObject))
                    }
                    compareDataSet.compareMeZipItems = dataSets
                }
            }


            json = jsonObject.optString("GetCompareMeUtility")
            if (json.isNonEmptyString()) {
                val jsonArray = JSONArray(json)
                if (jsonArray.length() > 0) {
                    val dataSets: ArrayList<CompareChartData> = ArrayList()
                    val len: Int = jsonArray.length()
                    for (i in 0 until len) {
                        val opJsonObject = jsonArray.optJSONObject(i)
                        if (opJsonObject != null)
                            dataSets.add(CompareChartData.mapWithJSON(opJsonObject))
                    }
                    compareDataSet.compareMeUtilityItems = dataSets
                }
            }

            json = jsonObject.optString("CompareChartType")
            if (json.isNonEmptyString()) {
                val jsonArray = JSONArray(json)
                if (jsonArray.length() > 0) {
                    val opJsonObject = jsonArray.optJSONObject(0)
                    // Only the first element's rcGroup is kept; optString yields an empty string
                    // when the key is absent.
                    compareDataSet.rcGroup = opJsonObject.optString("rcGroup")
                }
            }
            // Current items come second when more than two groups have data, otherwise last
            compareDataSet.allCompareMeItems = java.util.ArrayList(compareDataSet.getTotalItemSize())
            // For example, with 12 current, 12 previous and 1 zip item, three groups are
            // non-empty, giving previous, current, zip; with only current and previous filled, the
            // order is previous then current, and utility would sit between them if present.
            if (compareDataSet.isCompareAll) {
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMePreviousItems)
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMeCurrentItems)
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMeZipItems)
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMeUtilityItems)
            } else {
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMePreviousItems)
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMeZipItems)
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMeUtilityItems)
                compareDataSet.allCompareMeItems.addAll(compareDataSet.compareMeCurrentItems)
            }
            return compareDataSet
        }
    }

    /**
     * Counts how many of the four groups hold items and is true for three or four; it reads the
     * lists, so it has to be checked after all groups are parsed.
     */
    private val isCompareAll: Boolean
        private get() {
            var count = 0
            if (compareMeCurrentItems.isNotEmpty()) {
                count++
            }
            if (compareMePreviousItems.isNotEmpty()) {
                count++
            }
            if (compareMeZipItems.isNotEmpty()) {
                count++
            }
            if (compareMeUtilityItems.isNotEmpty()) {
                count++
            }
            return count > 2
        }

    /**
     * Also equals allCompareMeItems.size right after mapWithJSON.
     */
    fun getTotalItemSize(): Int {
        return compareMeCurrentItems.size + compareMePreviousItems.size + compareMeUtilityItems.size + compareMeZipItems.size
    }

    /**
     * Looks only at the four groups; a filled header does not make this false.
     */
    val isCompareDataEmpty: Boolean
        get() = compareMeCurrentItems.isEmpty() && compareMePreviousItems.isEmpty() && compareMeUtilityItems.isEmpty() && compareMeZipItems.isEmpty()

    val isCompareDataAvailable: Boolean
        get() = !isCompareDataEmpty

    /**
     * Header presence is judged by skey alone, so a header row without Skey counts as missing even
     * if its figures were parsed.
     */
    val isHeaderDataAvailable: Boolean
        get() = skey.isNonEmptyString()
}
