/*
 * Builds a UsageDataSet from a JSON response in which each section arrives as a string holding an
 * encoded JSON array. mapWithJSON reads only the first element of getTentativeData,
 * listUsageColor, objUsageGenerationResultSetOne and objUsageGenerationResultSetThree into scalar
 * fields. It turns every object in objUsageGenerationResultSetTwo into a UsageChartData item. From
 * those items' usageValue it may derive average and highest, then hands the finished set to each
 * item, so that call must come after the colour, average and highest fields are filled. A section
 * that is missing or empty leaves the field defaults in place.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseDouble
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class  UsageDataSet{
    public var soFar:Double=0.0
     public var expectedUsage: Double = 0.0
     public var peakLoad: Double = 0.0
     /**
      * Unlike the other measures, the load factor is kept as the cleaned string and is not parsed
      * to a number.
      */
     public var loadFactor: String = ""
     public var average: Double = 0.0
     public var highest: Double = 0.0
     /**
      * These six values stay 0.0 unless their key is present with a non-empty string in the
      * tentative data.
      */
     var soFarThisMonth:Double=0.0
     var estimatedNextBill:Double=0.0
     var estimatedNextBillUsage:Double=0.0
     var averageThisCharges:Double=0.0
     var highestThisCharges:Double=0.0
     var soFarThisMonthCharges:Double=0.0
     var soFarColorCode: String = ""
     var expectedUsageColorCode: String = ""
     var peakLoadColorCode: String = ""
     var loadFactorColorCode: String = ""
     var averageColorCode: String = ""
     var highestColorCode: String = ""
     /**
      * Keeps 2 when UpToDecimalPlaces is absent, because optInt falls back to that value.
      */
     var upToDecimalPlaces: Int = 2

     /**
      * Filled from listUsageColor, copied as raw strings without clean().
      */
     var lowColor: String = ""
     var highColor: String = ""
     var midColor: String = ""
     var waterAllocationColor: String = ""
     var solarGenerationColor: String = ""

     var cityName: String = ""
     var stateName: String = ""
     var countryName: String = ""
     /**
      * These weather dates come from FromDate and ToDate in result set one, while usageFromDate
      * and usageToDate come from the same keys in result set three.
      */
     var weatherFromDate: String = ""
     var weatherToDate: String = ""
     var zipCode: String = ""

     var usageFromDate: String = ""
     var usageToDate: String = ""

     /**
      * Replaced as a whole only when result set two has at least one element, otherwise it stays
      * an empty list.
      */
     var usageChartDataItems: ArrayList<UsageChartData> = ArrayList()

    companion object {
        // JSONArray(String) throws JSONException when a non-empty section string is not a valid
        // array, and nothing here catches it, so one malformed section fails the whole mapping.
        @Throws(JSONException::class)
        fun mapWithJSON(jsonObject: JSONObject):UsageDataSet {
            val responseItem = UsageDataSet()
            var array: JSONArray?
            var jsonObjectItem:JSONObject?
            val tentativeDataString=jsonObject.optString("getTentativeData")
            val isTentativeData=tentativeDataString.isNonEmptyString()
            if (isTentativeData) {
                array = JSONArray(tentativeDataString)
                if (array.length() > 0) {
                    // Only the first element is read, and optJSONObject gives null for a
                    // non-object entry, which let then skips.
                    jsonObjectItem = array.optJSONObject(0)
                    jsonObjectItem?.let {
                        // Each numeric string is cleaned, then parsed with 0.0 passed as the
                        // default.
                        responseItem.soFar = it.optString("SoFar").clean().parseDouble(0.0)
                        responseItem.expectedUsage = it.optString("ExpectedUsage").clean().parseDouble(0.0)
                        responseItem.peakLoad = it.optString("PeakLoad").clean().parseDouble(0.0)
                        responseItem.loadFactor = it.optString("LoadFactor").clean()
                        responseItem.average = it.optString("AverageThisValue").clean().parseDouble(0.0)
                        responseItem.highest = it.optString("HighestThisValue").clean().parseDouble(0.0)
                        responseItem.soFarColorCode = it.optString("SoFarColorCode").clean()
                        responseItem.expectedUsageColorCode = it.optString("ExpectedUsageColorCode").clean()
                        responseItem.peakLoadColorCode = it.optString("PeakLoadColorCode").clean()
                        responseItem.loadFactorColorCode = it.optString("LoadFactorColorCode").clean()
                        responseItem.averageColorCode = it.optString("AverageColorCode").clean()
                        responseItem.highestColorCode = it.optString("HighestColorCode").clean()
                        responseItem.upToDecimalPlaces = it.optInt("UpToDecimalPlaces", 2)
                        // One variable is reused to test each of the six keys in turn; the value
                        // is parsed without clean() and only when the raw string is non-empty.
                        var sofarThisMonthString: String = it.optString("SoFarThisMonth")
                        if (sofarThisMonthString.isNonEmptyString()) {
                            responseItem.soFarThisMonth = it.optString("SoFarThisMonth").parseDouble(0.0)
                        }
                        sofarThisMonthString = it.optString("EstimatedNextBillUsage")
                        if (sofarThisMonthString.isNonEmptyString()) {
                            responseItem.estimatedNextBillUsage = it.optString("EstimatedNextBillUsage").parseDouble(0.0)
                        }
                        sofarThisMonthString = it.optString("AverageThisCharges")
                        if (sofarThisMonthString.isNonEmptyString()) {
                            responseItem.averageThisCharges = it.optString("AverageThisCharges").parseDouble(0.0)
                        }
                        sofarThisMonthString = it.optString("HighestThisCharges")
                        if (sofarThisMonthString.isNonEmptyString()) {
                            responseItem.highestThisCharges = it.optString("HighestThisCharges").parseDouble(0.0)
                        }
                        sofarThisMonthString = it.optString("EstimatedNextBill")
                        if (sofarThisMonthString.isNonEmptyString()) {
                            responseItem.estimatedNextBill = it.optString("EstimatedNextBill").parseDouble(0.0)
                        }
                        sofarThisMonthString = it.optString("SoFarThisMonthCharges")
                        if (sofarThisMonthString.isNonEmptyString()) {
                            responseItem.soFarThisMonthCharges = it.optString("SoFarThisMonthCharges").parseDouble(0.0)
                        }
                    }
                }
            }
            val listUsageColorString = jsonObject.optString("listUsageColor")
            if (listUsageColorString.isNonEmptyString()) {
                array = JSONArray(listUsageColorString)
                if (array.length() > 0) {
                    jsonObjectItem = array.optJSONObject(0)
                    jsonObjectItem?.let {
                        responseItem.lowColor = it.optString("LowColor")
                        responseItem.highColor = it.optString("HighColor")
                        responseItem.midColor = it.optString("MidColor")
                        responseItem.waterAllocationColor = it.optString("WaterAllocationColor")
                        responseItem.solarGenerationColor = it.optString("SolarGenerationColor")
                    }
                }
            }

            val objUsageGenerationResultSetOneString = jsonObject.optString("objUsageGenerationResultSetOne")
            if (objUsageGenerationResultSetOneString.isNonEmptyString()) {
                array = JSONArray(objUsageGenerationResultSetOneString)
                if (array.length() > 0) {
                    jsonObjectItem = array.optJSONObject(0)
                    jsonObjectItem?.let {
                        responseItem.cityName = it.optString("CityName")
                        responseItem.stateName = it.optString("StateName")
                        responseItem.countryName = it.optString("CountryName")
                        responseItem.countryName = it.optString("CountryName")
                        responseItem.weatherFromDate = it.optString("FromDate")
                        responseItem.weatherToDate = it.optString("ToDate")
                        responseItem.zipCode = it.optString("Zipcode")
                    }
                }
            }
            val objUsageGenerationResultSetTwo = jsonObject.optString("objUsageGenerationResultSetTwo")
            // Collects each chart item's usageValue in array order for the average and highest
            // step below.
            var usageChartArray: java.util.ArrayList<Double> = ArrayList()
            if (objUsageGenerationResultSetTwo.isNonEmptyString()) {
                array = JSONArray(objUsageGenerationResultSetTwo)
                if (array.length() > 0) {
                    val mUsageChartDataItems: java.util.ArrayList<UsageChartData> = ArrayList()
                    for (i in 0 until array.length()) {
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the JSON array.
                        val itemJsonObject = array.optJSONObject(i)
                        itemJsonObject?.let {
                            val orderItem = UsageChartData.mapWithJSON(it)
                            mUsageChartDataItems.add(orderItem)
                            usageChartArray.add(orderItem.usageValue)
                        }
                    }
                    responseItem.usageChartDataItems=mUsageChartDataItems
                }
            }

            // Example: values 2.0, 4.0 and 6.0 with AverageThisValue missing give average 12.0 / 3
            // = 4.0. A server average of exactly 0.0 is treated the same as a missing one. highest
            // becomes 6.0 even when HighestThisValue was supplied, because the chart maximum
            // always replaces it.
            if (usageChartArray.isNotEmpty()) {
                if (responseItem.average==0.0){
                    var sum = 0.0
                    for (i in usageChartArray) {
                        sum += i
                    }
                    responseItem.average = sum / usageChartArray.size
                }
                responseItem.highest = usageChartArray.maxOrNull()  ?: 0.0
            }
            // Runs after average, highest and the colour fields are set, since each item receives
            // the whole set; an empty list makes this a no-op.
            responseItem.usageChartDataItems.forEach{
                            it.setUsageColorAsPerUsageValue(responseItem)
            }


            val objUsageGenerationResultSetThreeString = jsonObject.optString("objUsageGenerationResultSetThree")
            if (objUsageGenerationResultSetThreeString.isNonEmptyString()) {
                array = JSONArray(objUsageGenerationResultSetThreeString)
                // The elvis binds tighter than the comparison, so this reads as (length ?: 0) > 0,
                // and only the first element is used.
                if (array.length() ?: 0 > 0) {
                    jsonObjectItem = array.optJSONObject(0)
                    // These dates describe the usage period and stay separate from the weather
                    // dates taken from result set one.
                    responseItem.usageFromDate = jsonObjectItem.optString("FromDate")
                    responseItem.usageToDate = jsonObjectItem.optString("ToDate")
                }
            }


            return responseItem
        }
    }

    /**
     * The getter returns false for every instance, and nothing in this class changes it.
     */
    val isDemandValuesExist get() = false

}
