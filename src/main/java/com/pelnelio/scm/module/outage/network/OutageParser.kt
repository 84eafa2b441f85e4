/*
 * Turns raw outage API responses into AppData results. parseApiResponse picks a parser by request
 * tag and hands it to initOutageData or initSCMAppData, passing the startTime argument as the
 * response code. The current and planned parsers read the same four arrays under result.Data into
 * lists of OutageLatLngData, OutageData, OutageStatus and TotalOutage. The count parser instead
 * sums TotalOutage over a top-level listTotalOutage array. Each of the three parsers catches its
 * own exceptions and returns AppData.Error with the generic message.
 */
package com.pelnelio.scm.module.outage.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.module.outage.model.CurrentOutageResponse
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageLatLngData
import com.pelnelio.scm.module.outage.model.OutageStatus
import com.pelnelio.scm.module.outage.model.PlannedOutageResponse
import com.pelnelio.scm.module.outage.model.TotalOutage
import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONArray
import org.json.JSONObject

import java.util.regex.Matcher

class OutageParser : ApiParser() {
    private val TAG = "OutageParser"
    /**
     * Returns Success only when the JSON object has at least one key and status_code equals "200";
     * an empty object or any other status gives Error with the generic message.
     */
    private fun parseCurrentOutageData(outageData: String): AppData<CurrentOutageResponse> {
        val currentOutageResponse = CurrentOutageResponse()
        try {
            // Text that is not a JSON object throws here, and the catch below turns that into
            // Error.
            val object1 = JSONObject(outageData)

            if (object1.length() > 0) {
                if (object1.optString("status_code").equals("200", false)) {
                    // Latitude & Longitude Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listOutageResultSetOne")
                        ?: JSONArray()).apply {
                            // A missing array becomes an empty JSONArray, so the list is set to
                            // empty rather than left null. If result or Data is itself missing,
                            // optJSONObject returns null and the chained call throws, ending in
                            // the catch.
                            val latLngList = ArrayList<OutageLatLngData>(this.length())
                            for (i in 0 until this.length()) {
                                val latLongData =
                                    OutageLatLngData.mapWithJson(this.optJSONObject(i))
                                latLngList.add(latLongData)
                            }
                            currentOutageResponse.currentLatLngList = latLngList
                        }

                    // Outage Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listOutageResultSetTwo")
                        ?: JSONArray()).apply {
                            var outageList = ArrayList<OutageData>(this.length())
                            for (i in 0 until this.length()) {
                                // Unlike the other mappers, OutageData.mapWithJson also receives
                                // the whole response object, not only the entry.
                                val outageData = OutageData.mapWithJson(this.optJSONObject(i), object1)
                                outageList.add(outageData)
                            }
                            currentOutageResponse.currentOutageList = outageList
                        }

                    // Outage Status Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listOutageResultSetThree")
                        ?: JSONArray()).apply {
                            var statusList = ArrayList<OutageStatus>(this.length())
                            for (i in 0 until this.length()) {
                                // An element that is not an object yields null from optJSONObject,
                                // which mapWithJson treats as empty, so it still adds an entry
                                // with status 0.
                                statusList.add(OutageStatus.mapWithJson(this.optJSONObject(i)))
                            }
                            currentOutageResponse.currentOutageStatusList = statusList
                        }

                    // Outage Total Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listTotalOutage")
                        ?: JSONArray()).apply {
                            var totalList = ArrayList<TotalOutage>(this.length())
                            for (i in 0 until this.length()) {
                                totalList.add(TotalOutage.mapWithJson(this.optJSONObject(i)))
                            }
                            currentOutageResponse.currentOutageTotalList = totalList
                        }

                    // Reached only after all four lists have been assigned.
                    return AppData.Success(currentOutageResponse)
                } else {
                    return AppData.Error(getGenericMessage())
                }
            } else {
                return AppData.Error(getGenericMessage())
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    /**
     * Follows the same steps and rules as parseCurrentOutageData, but fills a
     * PlannedOutageResponse.
     */
    private fun parsePlannedOutageData(outageData: String?): AppData<PlannedOutageResponse> {
        val plannedOutageResponse = PlannedOutageResponse()

        try {
            val object1 = JSONObject(outageData)

            if (object1.length() > 0) {
                if (object1.optString("status_code").equals("200", false)) {
                    // Latitude & Longitude Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listOutageResultSetOne")
                        ?: JSONArray()).apply {
                            val latLngList = ArrayList<OutageLatLngData>(this.length())
                            for (i in 0 until this.length()) {
                                val latLongData =
                                    OutageLatLngData.mapWithJson(this.optJSONObject(i))
                                latLngList.add(latLongData)
                            }
                            plannedOutageResponse.plannedLatLngList = latLngList
                        }

                    // Outage Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listOutageResultSetTwo")
                        ?: JSONArray()).apply {
                            var outageList = ArrayList<OutageData>(this.length())
                            for (i in 0 until this.length()) {
                                val outageData = OutageData.mapWithJson(this.optJSONObject(i), object1)
                                outageList.add(outageData)
                            }
                            plannedOutageResponse.plannedOutageList = outageList
                        }

                    // Outage Status Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listOutageResultSetThree")
                        ?: JSONArray()).apply {
                            var statusList = ArrayList<OutageStatus>(this.length())
                            for (i in 0 until this.length()) {
                                statusList.add(OutageStatus.mapWithJson(this.optJSONObject(i)))
                            }
                            plannedOutageResponse.plannedOutageStatusList = statusList
                        }

                    // Outage Total Array
                    (object1.optJSONObject("result").optJSONObject("Data")
                        .optJSONArray("listTotalOutage")
                        ?: JSONArray()).apply {
                            var totalList = ArrayList<TotalOutage>(this.length())
                            for (i in 0 until this.length()) {
                                totalList.add(TotalOutage.mapWithJson(this.optJSONObject(i)))
                            }
                            plannedOutageResponse.plannedOutageTotalList = totalList
                        }

                    return AppData.Success(plannedOutageResponse)
                } else {
                    return AppData.Error(getGenericMessage())
                }
            } else {
                return AppData.Error(getGenericMessage())
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    /**
     * Reads listTotalOutage from the top level of the response, not under result.Data. Example:
     * entries with TotalOutage 3, a missing key, and 5 give Success(8); a null element adds 0, and
     * a missing or empty array gives Success(0) rather than Error.
     */
    private fun parseOutageCountData(outageData: String?): AppData<Int> {
        return try {
            var count = 0
            val jObject = JSONObject(outageData)
            val outAgeList = jObject.optJSONArray("listTotalOutage")
            if (outAgeList != null && outAgeList.length() > 0) {
                val lastIndex = outAgeList.length()
                for (i in 0 until lastIndex) {
                    val obj = outAgeList.optJSONObject(i)
                    count += obj?.optInt("TotalOutage", 0) ?: 0
                }
            }
            AppData.Success(count)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Runs the parser only for codes 200 to 299; any other code, or an exception escaping the
     * parser, goes to parseApiResponseErrorCode with the original text.
     */
    internal fun <T> initOutageData(
        responseString: String, responseCode: Int,
        parser: (responseString: String) -> AppData<T>
    ): AppData<T> {
        return if (responseCode in 200..299) {
            try {
                parser(responseString)
            } catch (exception: Exception) {
                parseApiResponseErrorCode(responseCode, responseString)
            }
        } else {
            parseApiResponseErrorCode(responseCode, responseString)
        }
    }

    /**
     * Before parsing, removes every double quote and then turns each backslash into a double
     * quote, unwrapping a JSON document sent as an escaped string. Example: "{\"a\":1}" with its
     * outer quotes becomes {\a\:1} and then {"a":1}.
     */
    internal fun <T> initCZOutageData(
        responseString: String, responseCode: Int,
        parser: (responseString: String) -> AppData<T>
    ): AppData<T> {
        return if (responseCode in 200..299) {
            try {
                // Quotes must be removed first; in the other order, the quotes made from
                // backslashes would be stripped too.
                var responseStr = responseString.replace("\"", Matcher.quoteReplacement(""))
                responseStr = responseStr.replace("\\", "\"")
                parser(responseStr)
            } catch (exception: Exception) {
                // Error parsing gets the unmodified response text, not the rewritten one.
                parseApiResponseErrorCode(responseCode, responseString)
            }
        } else {
            parseApiResponseErrorCode(responseCode, responseString)
        }
    }

    /**
     * The startTime argument is forwarded as the response code, so the 2xx check depends on the
     * caller placing the HTTP status there. Current and search-by-query tags share one parser, and
     * unknown tags go straight to parseApiResponseErrorCode. Each cast to AppData<Any> changes
     * only the type argument, which is erased at runtime, so the cast itself cannot fail.
     */
    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        startTime: Int
    ): AppData<Any> {
        return when (requestTag) {
            "OUTAGE_CURRENT_TAG", "OUTAGE_SEARCH_BY_QUERY_TAG" -> initOutageData(
                apiResponse,
                startTime,
                this::parseCurrentOutageData
            ) as AppData<Any>

            "OUTAGE_PLANNED_TAG" -> initOutageData(
                apiResponse,
                startTime,
                this::parsePlannedOutageData
            ) as AppData<Any>

            "OUTAGE_COUNT_TAG" -> initSCMAppData(
                apiResponse,
                startTime,
                this::parseOutageCountData
            ) as AppData<Any>

            else -> parseApiResponseErrorCode(startTime, apiResponse)
        }
    }



}
