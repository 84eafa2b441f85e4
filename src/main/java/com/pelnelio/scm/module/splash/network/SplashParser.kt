/*
 * Turns raw splash-screen API response strings into typed AppData results and saves what they
 * contain to local storage. parseApiResponse picks a private parser by request tag and hands it to
 * initSCMAppData together with the status code. Each parser maps JSON into entity objects and
 * stores them through the helper objects. Most parsers also write a last-updated row whose date
 * they copy from the master table, so those rows depend on what parseMasterData has stored there.
 * Any exception inside a parser, whether from parsing or from storage, becomes an AppData.Error
 * carrying the generic message.
 */
package com.pelnelio.scm.module.splash.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.GetAllUrlInfo
import com.pelnelio.scm.application.data.database.entities.HideShowData
import com.pelnelio.scm.application.data.database.entities.LabelData
import com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData
import com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity
import com.pelnelio.scm.application.data.database.entities.MasterData
import com.pelnelio.scm.application.data.database.entities.MobileValidationData
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.helper.BannerInfoHelper
import com.pelnelio.scm.application.helper.HideShowHelper
import com.pelnelio.scm.application.helper.LabelHelper
import com.pelnelio.scm.application.helper.LastUpdatedHelper
import com.pelnelio.scm.application.helper.MaintenanceHelper
import com.pelnelio.scm.application.helper.MasterHelper
import com.pelnelio.scm.application.helper.MetricSystemHelper
import com.pelnelio.scm.application.helper.MobileValidationHelper
import com.pelnelio.scm.application.helper.OutagePolygonHelper
import com.pelnelio.scm.application.helper.ReadRightRoleHelper
import com.pelnelio.scm.application.helper.ThemeConfigurationHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scmdataprovider.model.AppData

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class SplashParser : ApiParser() {

    /**
     * The tag match is an exact, case-sensitive string comparison. Each branch passes its parser
     * as a function reference, so initSCMAppData decides, based on the status code, what happens
     * with the body.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, statusCode: Int): AppData<Any> {
        when (requestTag) {

            "GET_MASTER_URL_TAG" -> {
                return initSCMAppData(apiResponse, statusCode, this::parseMasterData)
            }
            "GET_HIDE_SHOW_TAG" -> {
                return initSCMAppData(apiResponse, statusCode, this::parseHideShowData)
            }

            "GET_MULTILINGUAL_TAG" -> {
                return initSCMAppData(apiResponse, statusCode, this::parseMultilingual)
            }

            "USERLOGIN_GETID" -> {
                return initSCMAppData(apiResponse, statusCode, this::parseTokenData)
            }
            "MOBILE_VALIDATION_TAG" -> {
                return initSCMAppData(apiResponse, statusCode, this::parseValidationData)
            }
            "GET_MAINTENANCE_TAG" -> {
                return initSCMAppData(apiResponse, statusCode, this::parseMaintenanceData)
            }
            "GET_ALL_URL_TAG" -> {
                return initSCMAppData(apiResponse, statusCode, this::parseAllUrlData)
            }
        }

        // Reached only when no tag above matched. An unknown tag is therefore treated as an error
        // response rather than parsed.
        return parseApiResponseErrorCode(statusCode, apiResponse)
    }

    /**
     * Expects a single JSON object at the top level. Unlike the other parsers, it stores nothing
     * and writes no last-updated row; it only returns the mapped token.
     */
    private fun parseTokenData(responseData: String): AppData<PreLoginTokenId> {
        var appData: AppData<PreLoginTokenId>
        try {
            val jsonObject = JSONObject(responseData)
            val map = PreLoginTokenId.mapWithJson(jsonObject)
            appData = AppData.Success(map)
        } catch (e: Exception) {
            appData = AppData.Error(getGenericMessage())
        }
        return appData
    }

    /**
     * Expects a JSON array at the top level, so an object body throws and yields Error. Each
     * element's mapWithJson returns a collection, which is why the results are merged with addAll
     * instead of add.
     */
    private fun parseValidationData(responseData: String): AppData<ArrayList<MobileValidationData>> {
        var appdata: AppData<ArrayList<MobileValidationData>>
        try {
            val jsonObjecct = JSONArray(responseData)
            val arrayList = arrayListOf<MobileValidationData>()
            val length = jsonObjecct.length()
            for (i in 0 until length) {
                arrayList.addAll(MobileValidationData.mapWithJson(jsonObjecct.optJSONObject(i)))
            }

            //update last update table
            val lastUpdatedApiData = LastUpdatedApiData()
            // The masterID string is used as it stands to look up this feed's date in the master
            // table. The stored last-updated date is therefore the master table's value, not the
            // current time.
            lastUpdatedApiData.masterID = "6"
            lastUpdatedApiData.lastUpdated =
                MasterHelper.getLastUpdatedDateFromMasterTable(lastUpdatedApiData.masterID)
            LastUpdatedHelper.insertOrUpdateMasterData(lastUpdatedApiData)

            MobileValidationHelper.insetUpdateValidations(arrayList)
            appdata =
                AppData.Success(arrayList)
        } catch (e: Exception) {
            appdata = AppData.Error(getGenericMessage())
        }
        return appdata
    }


    /**
     * Mapping runs before anything is deleted, so a malformed body throws before the stored
     * maintenance data is touched. The existing data is kept in that case.
     */
    private fun parseMaintenanceData(responseData: String): AppData<MaintenanceDataEntity> {
        var appData: AppData<MaintenanceDataEntity>
        try {
            val map =
                MaintenanceDataEntity.mapWithJson(JSONObject(responseData))

            // remove all
            MaintenanceHelper.deleteMaintenanceData()

            //update last update table
            val lastUpdatedApiData = LastUpdatedApiData()
            lastUpdatedApiData.masterID = "1"
            lastUpdatedApiData.lastUpdated =
                MasterHelper.getLastUpdatedDateFromMasterTable(lastUpdatedApiData.masterID)
            LastUpdatedHelper.insertOrUpdateMasterData(lastUpdatedApiData)

            // Insertion happens after the delete, so the store ends up holding only the record
            // from this response.
            MaintenanceHelper.insertMaintenanceData(map)

            appData = AppData.Success(map)
        } catch (e: Exception) {
            appData = AppData.Error(getGenericMessage())
        }
        return appData
    }

    /**
     * Written with try as an expression: the Success returned inside the try or the Error from the
     * catch becomes the result. Every section is optional, and a missing or empty list leaves that
     * part of storage as it was.
     */
    private fun parseAllUrlData(responseData: String): AppData<GetAllUrlInfo> {
        return try {
            val jsonObject = JSONObject(responseData)
            val payload = GetAllUrlInfo.mapWithJson(jsonObject)

            // Utility Data Update
            if (payload.utilityDataList != null) {
                // Both the null check and the size check must pass. For example, an empty utility
                // list sent by the server does not wipe or overwrite the stored utility data.
                if (payload.utilityDataList!!.size > 0) {
                    UtilityHelper.insertOrUpdateUtilityData(payload.utilityDataList!!)
                }
            }

            //Metric Data Update
            if (payload.metricSystemDataList != null) {
                if (payload.metricSystemDataList!!.size > 0) {
                    // Metric data is replaced wholesale, delete then insert, so rows absent from
                    // the new list disappear. Utility data above is merged by insert-or-update
                    // instead.
                    var metricSystemData = MetricSystemHelper
                    metricSystemData.deleteMetricSystemData()
                    metricSystemData.insertMetricSystemData(payload.metricSystemDataList!!)
                }
            }

            //Read Right Role Data update
            if (payload.readRightRoleDataList != null) {
                if (payload.readRightRoleDataList!!.size > 0) {
                    ReadRightRoleHelper.insertOrUpdateReadRightRoleData(payload.readRightRoleDataList!!)
                }
            }

            //Banner url info data update
            if (payload.bannerUrlInfoDataList != null) {
                if (payload.bannerUrlInfoDataList!!.size > 0) {
                    // Banner data follows the same delete-then-insert replacement as metric data.
                    var bannerInfoHelper = BannerInfoHelper
                    bannerInfoHelper.deleteBannerInfoDataList()
                    bannerInfoHelper.insetBannerInfoDataList(payload.bannerUrlInfoDataList!!)
                }
            }

            //outage polygon info data update
            if (payload.outagePolygonThemeDataList != null) {
                if (payload.outagePolygonThemeDataList!!.size > 0) {
                    // Outage polygon data is merged by insert-or-update, so existing rows not in
                    // the payload are kept.
                    OutagePolygonHelper.insertOrUpdateOutagePolygon(payload.outagePolygonThemeDataList!!)
                }
            }

            // Theme_Config
            if (payload.themeConfigurationDataList != null) {
                if (payload.themeConfigurationDataList!!.size > 0) {
                    ThemeConfigurationHelper.insertOrUpdateThemeConfigurationData(
                        payload.themeConfigurationDataList!!
                    )
                }
            }

            //update last update table
            val lastUpdatedApiData = LastUpdatedApiData()
            // The last-updated row is written only after every section has been stored. An
            // exception in any earlier section skips it, and the method returns Error even though
            // the sections before it were already saved.
            lastUpdatedApiData.masterID = "3"
            lastUpdatedApiData.lastUpdated =
                MasterHelper.getLastUpdatedDateFromMasterTable(lastUpdatedApiData.masterID)
            LastUpdatedHelper.insertOrUpdateMasterData(lastUpdatedApiData)
            return AppData.Success(
                payload
            )
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }


    /**
     * Labels are read from the "Table" array of a top-level object. If that key is missing, the
     * list stays empty, but the empty list is still stored and both timestamps are still updated.
     */
    private fun parseMultilingual(responseData: String): AppData<ArrayList<LabelData>> {
        var appData: AppData<ArrayList<LabelData>>
        try {
            val jsonObject = JSONObject(responseData)
            val jsonArray = jsonObject.optJSONArray("Table")
            val arrayList = arrayListOf<LabelData>()
            if (jsonArray != null) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    arrayList.add(
                        LabelData.mapWithJson(
                            jsonArray.optJSONObject(i)
                        )
                    )
                }
            }
            //update last update table
            val lastUpdatedApiData = LastUpdatedApiData()
            lastUpdatedApiData.masterID = "8"
            lastUpdatedApiData.lastUpdated =
                MasterHelper.getLastUpdatedDateFromMasterTable(lastUpdatedApiData.masterID)
            LastUpdatedHelper.insertOrUpdateMasterData(lastUpdatedApiData)

            // Labels are stored after the last-updated row has been written, so a failure here
            // returns Error after that row was already saved.
            LabelHelper.insertOrUpdateMLs(arrayList)

            // Records, as a preference, the local time at which labels were refreshed. It is
            // formatted as a string with the given pattern, separate from the master-table date
            // written above.
            PreferenceHelper.setPreference(
                PreferenceHelper.MULTILINGUAL_UPDATE,
                SCMDateUtils.getCurrentDateInGivenFormat("MM/dd/yyyy hh:mm:ss")
            )
            appData = AppData.Success(arrayList)
        } catch (e: Exception) {
            appData = AppData.Error(getGenericMessage())
        }
        return appData
    }

    /**
     * Unlike the other parsers, this one writes no last-updated row. It fills the master table
     * that the other parsers read their dates from.
     */
    private fun parseMasterData(responseData: String): AppData<ArrayList<MasterData>> {
        var appData: AppData<ArrayList<MasterData>>
        try {
            val arrayList = arrayListOf<MasterData>()
            // 1: response is a JSON array, 2: response is a single JSON object
            when (getResponseDataType(responseData)) {
                // A type of 1 means the body is an array, and every element is mapped.
                1 -> {
                    val jsonArray = JSONArray(responseData)
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        arrayList.add(
                            MasterData.mapWithJson(
                                jsonArray.optJSONObject(i)
                            )
                        )
                    }
                }
                // A type of 2 means the body is a single object, which gives a one-element list.
                // Any other type falls through both branches.
                2 -> {
                    arrayList.add(
                        MasterData.mapWithJson(
                            JSONObject(responseData)
                        )
                    )
                }
            }
            // When neither branch matched, the list is empty, and that empty list is still passed
            // to storage and returned as Success.
            MasterHelper.insertOrUpdateMasterData(arrayList)
            appData = AppData.Success(arrayList)
        } catch (e: Exception) {
            appData = AppData.Error(getGenericMessage())
        }
        return appData
    }


    /**
     * Features are read from the "objFeatureEnable" array of a top-level object. If that key is
     * missing, an empty list is stored and the last-updated row is still written.
     */
    private fun parseHideShowData(responseData: String): AppData<ArrayList<HideShowData>> {
        var appData: AppData<ArrayList<HideShowData>>

        try {
            val jsonObject = JSONObject(responseData)
            val jsonArray = jsonObject.optJSONArray("objFeatureEnable")
            val arrayList = arrayListOf<HideShowData>()
            if (jsonArray != null) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    arrayList.add(
                        HideShowData.mapWithJson(
                            jsonArray.optJSONObject(i)
                        )
                    )
                }
            }

            //update last update table
            val lastUpdatedApiData = LastUpdatedApiData()
            lastUpdatedApiData.masterID = "4"
            lastUpdatedApiData.lastUpdated =
                MasterHelper.getLastUpdatedDateFromMasterTable(lastUpdatedApiData.masterID)
            LastUpdatedHelper.insertOrUpdateMasterData(lastUpdatedApiData)

            // Runs after the last-updated row, so a storage failure here returns Error with that
            // row already written.
            HideShowHelper.insetUpdateHideShowDataList(arrayList)
            appData = AppData.Success(arrayList)
        } catch (e: Exception) {
            appData = AppData.Error(getGenericMessage())
        }
        return appData

    }

}
