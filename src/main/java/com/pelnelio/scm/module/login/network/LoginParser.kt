/*
 * Turns raw login-related API responses into AppData results, and parseApiResponse picks the parse
 * routine by request tag. Most tags go through initSCMAppData with one of the private parsers. The
 * IP lookup is parsed directly, and unknown tags go to parseApiResponseErrorCode. Several parsers
 * also write what they parse into shared storage: service addresses and login users through
 * helpers, labels into the database, a timestamp into preferences, the IP into GlobalAccess and
 * languages into SharedUser.supportedLanguages. A parse failure is caught and either becomes an
 * Error with the generic message or is ignored where a section is optional.
 */
package com.pelnelio.scm.module.login.network

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.LabelData
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scm.module.login.model.MaintainanceData
import com.pelnelio.scm.module.settings_legal.model.LanguageData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class LoginParser() : ApiParser() {

    private val TAG = "LoginParser"

    /**
     * Builds one ServiceAddress per entry of the Table1 array. A missing Table1 yields an empty
     * list, which is still passed to deleteOldAndInsertServiceAddress before Success is returned.
     * Any exception, including a body that is not a JSON object, gives an Error with the generic
     * message.
     */
    private fun parseAccountAddressData(response: String): AppData<ArrayList<ServiceAddress>> {
        return try {
            val array = ArrayList<ServiceAddress>()
            val rootObject = JSONObject(response)
            val jsonArray = rootObject.optJSONArray("Table1")
            if (jsonArray != null) {
                val sizeOfJsonArray = jsonArray.length()
                for (i in 0 until sizeOfJsonArray) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed on to mapWithJSON.
                    val objectInArray = jsonArray.optJSONObject(i)
                    val serviceAddress = ServiceAddress.mapWithJSON(objectInArray)
                    array.add(serviceAddress)
                }
            }
            ServiceAddressHelper.deleteOldAndInsertServiceAddress(array)
            AppData.Success(array)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseIPIFYData(response: String, statusCode: Int): AppData<String> {
        // Falls back to the device's own address when the lookup gives none
        var ipAddress: String = Utility.getIpAddress()
        try {
            val rootObject = JSONObject(response)
            // A missing status or ip throws, and the empty catch then skips setIPAddress but still
            // returns the fallback as Success. A status other than 1 stores and returns the
            // fallback.
            if (rootObject.getInt("status") == 1)
                ipAddress = rootObject.getString("ip")
            GlobalAccess.getInstance()?.setIPAddress(ipAddress)
        } catch (_: Exception) {
        }
        return AppData.Success(ipAddress)
    }

    /**
     * Returns the first user of the Table section as Success after saving all parsed users. Labels
     * from Table2 are stored on the side and never decide the result.
     */
    private fun parseLoginResponse(response: String?): AppData<LogInUser> {
        val logInUserList = ArrayList<LogInUser>()
        // A null or empty response skips parsing and ends in the Error below with
        // succeeded set to false.
        if (!response.equals("", ignoreCase = true) && response != null) {
            try {
                val root = JSONObject(response)
                //Multilingual data
                try {
                    // When Table2 is missing or not an array, no labels are stored, and any
                    // exception in this block is swallowed so the user table is still parsed.
                    val json = root.optString("Table2")
                    // nextValue reveals the JSON type, so only an array is parsed again; an object
                    // or plain string leaves array null.
                    val json11 = JSONTokener(json).nextValue()
                    SLog.e(TAG, "Multilingual ....." + json11)
                    val array = if (json11 is JSONArray) JSONArray(json) else null
                    if (array != null && array.length() > 0) {
                        val insertedLabelDataList = ArrayList<LabelData>()
                        val sizeOfJsonArray = array.length()
                        for (i in 0 until sizeOfJsonArray) {
                            val labelData = LabelData.mapWithJson(array.optJSONObject(i))
                            insertedLabelDataList.add(labelData)
                        }
                        GlobalAccess.getInstance()!!.scmDatabase.labelDAO.insertOrUpdateLabels(insertedLabelDataList)
                        // The timestamp is written only when at least one label row was stored.
                        PreferenceHelper.setPreference(
                            PreferenceHelper.MULTILINGUAL_UPDATE,
                            SCMDateUtils.getCurrentDateInGivenFormat("MM/dd/yyyy hh:mm:ss")
                        )
                        SLog.d(
                            TAG,
                            "Login Async :: total updated labels are =" + 0
                        )
                    }
                } catch (_: Exception) {
                }

                //User table
                val jsonData = root.getString("Table")
                // Table is required: getString throws when it is missing, and the outer catch then
                // leaves the list empty. The section may be an array of users or a single user
                // object. An empty array adds nothing and leads to Error.
                val json1 = JSONTokener(jsonData).nextValue()
                if (json1 is JSONArray) {
                    val jsonArray = JSONArray(jsonData)
                    if (jsonArray.length() > 0) {
                        val sizeOfJsonArray = jsonArray.length()
                        for (i in 0 until sizeOfJsonArray) {
                            val logInUser = LogInUser.mapWithJson(jsonArray.getJSONObject(i))
                            logInUserList.add(logInUser)
                        }
                    }
                } else if (json1 is JSONObject) {
                    val jsonObject = JSONObject(jsonData)
                    val logInUser = LogInUser.mapWithJson(jsonObject)
                    logInUserList.add(logInUser)
                }
                // A save failure is only printed, so the parsed user is still returned as Success.
                if (logInUserList.size > 0) {
                    try {
                        LoginUserHelper.insertOrUpdateUpdate(logInUserList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With several users only index 0 is returned; for example, two rows in Table give Success
        // holding the first row's user.
        return if (logInUserList.size > 0) AppData.Success(logInUserList[0])
        else AppData.Error(getGenericMessage()).apply { succeeded = false }
    }

    /**
     * The whole root object goes to mapWithMaintainanceJson, and any exception yields an Error.
     */
    private fun parseMaintainanceData(response: String): AppData<MaintainanceData> {
        return try {
            val rootJsonObject = JSONObject(response)
            val maintainanceData = MaintainanceData.mapWithMaintainanceJson(rootJsonObject)
            AppData.Success(maintainanceData)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseSupportedLanguages(response: String): AppData<ArrayList<LanguageData>> {
        return try {
            val rootJsonObject = JSONObject(response)
            // The list is cleared only after the body parses as JSON. An exception from
            // mapWithJSON therefore leaves supportedLanguages empty. A missing
            // ObjGetAllLanguageList is mapped from an empty JSONArray instead of failing.
            SharedUser.supportedLanguages.clear()
            val languageList = SharedUser.supportedLanguages
            languageList.addAll(LanguageData.mapWithJSON(rootJsonObject.optJSONArray("ObjGetAllLanguageList")
                ?: JSONArray()))
            AppData.Success(SharedUser.supportedLanguages)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Maps the whole root object into a PreLoginTokenId. A body that is not a JSON object gives an
     * Error.
     */
    private fun parseTokenData(response: String): AppData<PreLoginTokenId> {
        return try {
            val rootData = JSONObject(response)
            val preLoginTokenObject = PreLoginTokenId.mapWithJson(rootData)
            AppData.Success(preLoginTokenObject)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * A tag not listed here falls to parseApiResponseErrorCode with the status code and raw body.
     * IPIFY_TAG skips initSCMAppData, so its result comes only from parseIPIFYData.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, statusCode: Int): AppData<Any> {
        return when (requestTag) {
            "USERLOGIN_GETID" -> initSCMAppData(apiResponse, statusCode, ::parseTokenData)

            "GET_MAINTAINANCE_TAG" -> initSCMAppData(apiResponse, statusCode, ::parseMaintainanceData)

            "LOGIN_AUTH_TAG" -> initSCMAppData(apiResponse, statusCode, ::parseLoginResponse)

            "SUPPORTED_LANGUAGES" -> initSCMAppData(apiResponse, statusCode, ::parseSupportedLanguages)

            "IPIFY_TAG" -> parseIPIFYData(apiResponse, statusCode)

            "GET_ACCOUNT_ADDRESS_TAG" -> initSCMAppData(apiResponse, statusCode, ::parseAccountAddressData)

            else -> parseApiResponseErrorCode(statusCode, apiResponse)
        }
    }

}
