/*
 * Turns raw JSON response strings from smart-home requests into AppData Success or Error results.
 * parseApiResponse picks a parser by request tag and passes it to initBasicAppData or
 * initSCMAppData, both inherited from ApiParser. Most parsers first require a "Status" field equal
 * to 1 once read through parseInt. They then read "Data" as a string holding a JSON array, whose
 * first element carries the payload. Any exception in a parser is caught and becomes an Error with
 * getGenericMessage, so callers only ever receive an AppData value.
 */
package com.pelnelio.scm.module.smart_home.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.smart_home.model.EcobeePinData
import com.pelnelio.scm.module.smart_home.model.EcobeeThermostatData
import com.pelnelio.scm.module.smart_home.model.SmartDeviceData
import com.pelnelio.scm.module.smart_home.model.ThermostatDetail
import com.pelnelio.scm.module.smart_home.model.ThermostatUrlData
import com.pelnelio.scm.module.smart_home.model.UserSmartDeviceData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class SmartHomeParser : ApiParser() {

    /**
     * Success needs three things: an outer Status of 1, a non-empty Data array, and a first
     * element whose own Status does not read as 0. Every outcome uses a label text rather than the
     * server's Message. For example, {"Status":"1","Data":"[{\"Status\":\"0\"}]"} yields the
     * unauthorized label, while an inner Status of 1 yields the device-added label.
     */
    internal fun parsEcobeeTokenResponse(json: String): AppData<String> {
        return try {
            val jsonResponse = JSONObject(json)
            when {
                jsonResponse.optString("Status").parseInt(0) == 1 -> {
                    val parseData: String = jsonResponse.optString("Data")
                    // org.json throws if Data is missing, because optString returns "" and that is
                    // not an array. It also throws if Data is not array text. Either exception
                    // falls into the catch and gives the generic message instead of the server
                    // Message.
                    val jsonArrayList = JSONArray(parseData)
                    if (jsonArrayList.length() > 0) {
                        val jsonObject: JSONObject? = jsonArrayList.optJSONObject(0)
                        when {
                            jsonObject?.optString("Status").parseInt() == 0 -> AppData.Error(
                                Utility.getLabelText("ML_KeyUnauthoized")
                            )
                            else -> AppData.Success(Utility.getLabelText("ML_DeviceAdded"))
                        }
                    } else {
                        AppData.Error(Utility.getLabelText("ML_KeyUnauthoized"))
                    }
                }

                else -> {
                    AppData.Error(Utility.getLabelText("ML_KeyUnauthoized"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The payload is the first Data element's access_token, passed through clean(). The failure
     * branches return the server's own Message, not a label.
     */
    internal fun parsRefreshTokenResponse(json: String): AppData<String> {
        return try {
            val jsonResponse = JSONObject(json)
            when {
                jsonResponse.optString("Status").parseInt(0) == 1 -> {
                    val parseData: String = jsonResponse.optString("Data")
                    val jsonArrayList = JSONArray(parseData)
                    if (jsonArrayList.length() > 0) {
                        val jsonObject: JSONObject? = jsonArrayList.optJSONObject(0)
                        // The result is Success even if the first element has no access_token,
                        // because only the array length is checked.
                        val modelMappedData = jsonObject?.optString("access_token").clean()
                        AppData.Success(modelMappedData)
                    } else {
                        AppData.Error(jsonResponse.optString("Message"))
                    }
                }

                else -> {
                    AppData.Error(jsonResponse.optString("Message"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The first Data element is mapped whole by EcobeePinData.mapWithJson. The other elements are
     * ignored.
     */
    internal fun parsRequestPinResponse(json: String): AppData<EcobeePinData> {
        return try {
            val jsonResponse = JSONObject(json)
            when {
                jsonResponse.optString("Status").parseInt(0) == 1 -> {
                    val parseData: String = jsonResponse.optString("Data")
                    val jsonArrayList = JSONArray(parseData)
                    if (jsonArrayList.length() > 0) {
                        val modelMappedData =
                            EcobeePinData.mapWithJson(jsonArrayList.optJSONObject(0))
                        AppData.Success(modelMappedData)
                    } else {
                        AppData.Error(jsonResponse.optString("Message"))
                    }
                }

                else -> {
                    AppData.Error(jsonResponse.optString("Message"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Only Status is read, and Data is never inspected. The success and failure texts are fixed
     * labels, so the server Message never reaches the caller.
     */
    internal fun parsSaveEcobeeResponse(json: String): AppData<String> {
        return try {
            val jsonResponse = JSONObject(json)
            when {
                jsonResponse.optString("Status").parseInt(0) == 1 -> {
                    AppData.Success(Utility.getLabelText("ML_DeviceUpdateSuccessful"))
                }

                else -> {
                    AppData.Error(Utility.getLabelText("ML_DeviceUpdateFailed"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The payload sits two arrays deep: Data[0].thermostatList[0]. Only that first thermostat is
     * mapped through ThermostatDetail.CREATOR.
     */
    internal fun parsThermostatDetailResponse(json: String): AppData<ThermostatDetail> {
        return try {
            val jsonResponse = JSONObject(json)
            when {
                jsonResponse.optString("Status").parseInt(0) == 1 -> {
                    val parseData: String = jsonResponse.optString("Data")
                    val jsonArrayList = JSONArray(parseData)
                    if (jsonArrayList.length() > 0) {
                        val jsonObject: JSONObject? = jsonArrayList.optJSONObject(0)
                        val thermostatListArray =
                            jsonObject?.optJSONArray("thermostatList") ?: JSONArray()
                        if (thermostatListArray.length() > 0) {
                            val modaldata = thermostatListArray.optJSONObject(0)
                            val modelMappedData =
                                ThermostatDetail.CREATOR.mapWithJSON(modaldata)
                            AppData.Success(modelMappedData)
                        } else {
                            AppData.Error(jsonResponse.optString("Message"))
                        }

                    } else {
                        AppData.Error(jsonResponse.optString("Message"))
                    }
                }

                else -> {
                    AppData.Error(jsonResponse.optString("Message"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Unlike the other Status parsers, Data is read here as a JSON object, not as a string.
     */
    internal fun parsThermostatUrlResponse(json: String): AppData<ThermostatUrlData> {
        return try {
            val jsonResponse = JSONObject(json)
            when {
                jsonResponse.optString("Status").parseInt(0) == 1 -> {
                    val parseData: JSONObject? = jsonResponse.optJSONObject("Data")
                    val modelMappedData =
                        ThermostatUrlData.mapWithJson(parseData ?: JSONObject())
                    AppData.Success(modelMappedData)
                }

                else -> {
                    AppData.Error(jsonResponse.optString("Message"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Each entry of Data[0].revisionList is read as a string and mapped separately, keeping server
     * order. An empty or missing revisionList still returns Success with an empty list, whereas
     * the thermostat detail parser returns an Error for an empty list.
     */
    internal fun parsUserDevicesResponse(json: String): AppData<ArrayList<EcobeeThermostatData>> {
        return try {
            val modelMappedDataList: java.util.ArrayList<EcobeeThermostatData> = ArrayList()
            val jsonResponse = JSONObject(json)
            when {
                jsonResponse.optString("Status").parseInt(0) == 1 -> {
                    val parseData: String = jsonResponse.optString("Data")
                    val jsonArrayList = JSONArray(parseData)
                    if (jsonArrayList.length() > 0) {
                        val jsonObject: JSONObject? = jsonArrayList.optJSONObject(0)
                        val thermostatsList =
                            jsonObject?.optJSONArray("revisionList") ?: JSONArray()
                        for (i in 0 until thermostatsList.length()) {
                            // optString converts each entry to text, so
                            // EcobeeThermostatData.mapWithJson receives the entry as a String, not
                            // a JSONObject.
                            val modaldata: String = thermostatsList.optString(i)
                            val thermostatData = EcobeeThermostatData.mapWithJson(modaldata)
                            modelMappedDataList.add(thermostatData)
                        }
                        AppData.Success(modelMappedDataList)
                    } else {
                        AppData.Error(jsonResponse.optString("Message"))
                    }
                }

                else -> {
                    AppData.Error(jsonResponse.optString("Message"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * This parser has no Status check and reads rows from a top-level "Table" array. A missing
     * Table returns Success with an empty list.
     */
    internal fun parseSmartDevicesData(json: String): AppData<ArrayList<SmartDeviceData>> {
        return try {
            val jsonResponse = JSONObject(json)
            val smartDeviceList: ArrayList<SmartDeviceData> = ArrayList()
            val jsonArrayList = jsonResponse.optJSONArray("Table") ?: JSONArray()
            for (i in 0 until jsonArrayList.length()) {
                val jsonObject = jsonArrayList.optJSONObject(i)
                val mappedData = SmartDeviceData.mapWithJson(jsonObject)
                // Only Ecobee devices are supported
                if (mappedData.deviceName.equals("Ecobee", true)) {
                    smartDeviceList.add(mappedData)
                }

            }
            AppData.Success(smartDeviceList)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Like the smart-device parser, but every row in "Table" is mapped and kept with no filtering.
     * A missing Table gives Success with an empty list.
     */
    internal fun parseUserDevicesData(json: String): AppData<ArrayList<UserSmartDeviceData>> {
        return try {
            val jsonResponse = JSONObject(json)
            val smartDeviceList: ArrayList<UserSmartDeviceData> = ArrayList()
            val jsonArrayList = jsonResponse.optJSONArray("Table") ?: JSONArray()
            for (i in 0 until jsonArrayList.length()) {
                val jsonObject = jsonArrayList.optJSONObject(i)
                val mappedData = UserSmartDeviceData.mapWithJson(jsonObject)
                smartDeviceList.add(mappedData)
            }
            AppData.Success(smartDeviceList)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }


    /**
     * Routes a response by exact, case-sensitive tag. The two Table-based parsers go through
     * initSCMAppData, and all others go through initBasicAppData. A tag not listed here falls to
     * parseApiResponseErrorCode with the same requestId and response text. Adding a request type
     * means adding its tag here.
     */
    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        requestId: Int
    ): AppData<Any> {
        return when (requestTag) {
            "GET_REQUEST_PIN" -> initBasicAppData(apiResponse, requestId, ::parsRequestPinResponse)
            "GET_ECOBEE_USER_DEVICES" -> initBasicAppData(apiResponse, requestId, ::parsUserDevicesResponse)
            "REQUEST_ECOBEE_TOKEN" -> initBasicAppData(apiResponse, requestId, ::parsEcobeeTokenResponse)
            "GET_THERMOSTAT_URL" -> initBasicAppData(apiResponse, requestId, ::parsThermostatUrlResponse)
            "ACCESS_TOKEN" -> initBasicAppData(apiResponse, requestId, ::parsRefreshTokenResponse)
            "SAVE_ECOBEE_DEVICE" -> initBasicAppData(apiResponse, requestId, ::parsSaveEcobeeResponse)
            "GET_CHECK_USER_THERMOSTAT_IN_DB" -> initSCMAppData(apiResponse, requestId, ::parseUserDevicesData)
            "GET_THERMOSTAT_DETAILS" -> initBasicAppData(apiResponse, requestId, ::parsThermostatDetailResponse)
            "GET_MASTER_URL_TAG" -> initSCMAppData(apiResponse, requestId, ::parseSmartDevicesData)
            else -> parseApiResponseErrorCode(requestId, apiResponse)
        }
    }
}
