/*
 * Parses usage API responses into AppData results, choosing a parser by request tag.
 * parseApiResponse passes the raw body, the attempt count and a parser function reference to
 * initSCMAppData from the base parser. Tags it does not know go to parseApiResponseErrorCode. Each
 * parser builds JSON, maps it through a model's mapWithJSON or mapWithJson and returns
 * AppData.Success. Any exception is printed and turned into AppData.Error carrying genericMessage.
 */
package com.pelnelio.scm.module.usage.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.module.usage.model.CompareDataSet
import com.pelnelio.scm.module.usage.model.HighUsageData
import com.pelnelio.scm.module.usage.model.UsageDataSet
import com.pelnelio.scm.module.usage.model.UsageMeterData
import com.pelnelio.scm.module.usage.model.UsageRatesData
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONArray
import org.json.JSONObject

class UsageParser : ApiParser() {

    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        attempts: Int
    ): AppData<Any> {
        // Tags match exactly and case-sensitively; a new request needs a branch here pointing to a
        // parser that takes the body string and returns AppData.
        return when (requestTag) {
            "GET_USAGE" -> initSCMAppData(apiResponse, attempts, ::parseUsageResponseData)
            "GET_WEATHER_DATA" -> initSCMAppData(apiResponse, attempts, ::parseWeatherResponseData)
            "GET_COMPARE" -> initSCMAppData(apiResponse, attempts, ::parseCompareResponseData)
            "GET_HIGH_USAGE_DATA" -> initSCMAppData(
                apiResponse,
                attempts,
                ::parseHighUsageResponseData
            )
            "SET_HIGH_USAGE_DATA" -> initSCMAppData(
                apiResponse,
                attempts,
                ::parseSetHighUsageResponseData
            )
            "GET_USAGE_RATES" -> initSCMAppData(apiResponse, attempts, ::parseUsageRatesData)
            "GET_USAGE_METER"-> initSCMAppData(apiResponse, attempts, ::parseUsageMeterResponseData)
            else -> {
                parseApiResponseErrorCode(attempts, apiResponse)
            }
        }

    }

    fun parseCompareResponseData(jsonObj: String): AppData<CompareDataSet> {

        // Malformed JSON throws in the JSONObject constructor, and so can the mapper; both land in
        // the catch below.
        return try {
            AppData.Success(
                CompareDataSet.mapWithJSON(
                    JSONObject(jsonObj)
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    fun parseHighUsageResponseData(jsonObj: String): AppData<HighUsageData> {

        return try {
            AppData.Success(
                HighUsageData.mapWithJSON(
                    JSONObject(jsonObj)
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    fun parseSetHighUsageResponseData(jsonObj: String): AppData<String> {

        return try {
            // optString does not throw on a missing Message key, so a valid JSON object without it
            // still yields Success.
            AppData.Success(
                JSONObject(jsonObj).optString("Message")
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    fun parseUsageMeterResponseData(jsonObj: String): AppData<ArrayList<UsageMeterData>> {
        val list = arrayListOf<UsageMeterData>()
        return try {
            // A missing or non-array MeterDetails value falls back to an empty array, giving
            // Success with an empty list rather than an error.
            val array = JSONObject(jsonObj).optJSONArray("MeterDetails") ?: JSONArray()
            for (k in 0 until array.length()) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed to the mapper as is.
                list.add(UsageMeterData.mapWithJson(array.optJSONObject(k)))
            }
            AppData.Success(list)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    fun parseUsageRatesData(jsonObj: String): AppData<ArrayList<UsageRatesData>> {
        val list = arrayListOf<UsageRatesData>()
        return try {
            // Same shape as the meter parser but reads GetCurrentRate; for example a body whose
            // GetCurrentRate array holds two objects gives a list of two rates.
            val array = JSONObject(jsonObj).optJSONArray("GetCurrentRate") ?: JSONArray()
            for (k in 0 until array.length()) {
                list.add(UsageRatesData.mapWithJson(array.optJSONObject(k)))
            }
            AppData.Success(list)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    fun parseUsageResponseData(jsonObj: String): AppData<UsageDataSet> {

        return try {
            AppData.Success(
                UsageDataSet.mapWithJSON(
                    JSONObject(jsonObj)
                )
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }

    fun parseWeatherResponseData(jsonObj: String): AppData<ArrayList<WeatherData>> {
        val list = arrayListOf<WeatherData>()
        return try {
            // Unlike the other list parsers, the body must itself be a JSON array; an object body
            // makes this constructor throw, and the result is Error.
            val array = JSONArray(jsonObj)
            for (k in 0 until array.length()) {
                list.add(WeatherData.mapWithJson(array.optJSONObject(k)))
            }
            AppData.Success(list)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppData.Error(genericMessage)
        }
    }
}
