/*
 * Turns the master API JSON response into six lists of table models, one per top-level array key,
 * each element built by its class's own mapWithJson. Every list is set even when its key is
 * missing or not an array, in which case it is left empty rather than null. Parsing the theme
 * configuration array also writes the button and theme colour values into preferences as a side
 * effect, before the result is returned.
 */
package com.pelnelio.scm.application.data.database.entities

import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.helper.ThemeConfigurationHelper

import org.json.JSONObject

/**
 * Model class used for master API data
 */
class GetAllUrlInfo {

    /**
     * Declared nullable, but mapWithJson assigns a list to every field, so an instance it returns
     * never holds null here.
     */
    var utilityDataList: ArrayList<GetUtilityData>? = null

    var metricSystemDataList: ArrayList<GetMetricSystemData>? = null

    var readRightRoleDataList: ArrayList<GetReadRightRoleData>? = null

    var themeConfigurationDataList: ArrayList<GetThemeConfiguration>? = null

    var bannerUrlInfoDataList: ArrayList<GetBannerURLInfo>? = null

    var outagePolygonThemeDataList: ArrayList<OutagePolygonTheme>? = null

    companion object {
        /**
         * Returns a new object on each call. The input JSONObject is only read, and the only
         * outside state it changes is the two colour preferences.
         */
        fun mapWithJson(jsonObject: JSONObject): GetAllUrlInfo {
            val objectSucessMessage = GetAllUrlInfo()
            /**
             * GetUtilityData
             */

            val listUtilityData = jsonObject.optJSONArray("GetUtilityData")
            val utilityDataList = ArrayList<GetUtilityData>()
            if (listUtilityData != null) {
                // optJSONObject returns null for an element that is not a JSON object, and that
                // null is passed to the element mapper unchanged. The same holds in every loop
                // below.
                for (i in 0 until listUtilityData.length()) {
                    val objectUtilityDara = listUtilityData.optJSONObject(i)
                    utilityDataList.add(GetUtilityData.mapWithJson(objectUtilityDara))
                }
            }
            objectSucessMessage.utilityDataList = utilityDataList
            val listMetricSystemData = jsonObject.optJSONArray("GetMetricSystemData")
            val metricSystemDataList = ArrayList<GetMetricSystemData>()
            if (listMetricSystemData != null) {
                for (i in 0 until listMetricSystemData.length()) {
                    val objectMetricSystemData = listMetricSystemData.optJSONObject(i)
                    metricSystemDataList.add(GetMetricSystemData.mapWithJson(objectMetricSystemData))
                }
            }
            objectSucessMessage.metricSystemDataList = metricSystemDataList


            val listReadRightRoleData = jsonObject.optJSONArray("GetReadRightRoleData")
            val readRightRoleDataList = ArrayList<GetReadRightRoleData>()
            if (listReadRightRoleData != null) {
                for (i in 0 until listReadRightRoleData.length()) {
                    val objectReadRightRoleData = listReadRightRoleData.optJSONObject(i)
                    readRightRoleDataList.add(GetReadRightRoleData.mapWithJson(objectReadRightRoleData))
                }
            }
            objectSucessMessage.readRightRoleDataList = readRightRoleDataList

            // Unlike the other sections, each parsed entry is first kept in a local so its
            // configID can be checked before it is added.
            val listThemeConfigurationData = jsonObject.optJSONArray("GetThemeConfiguration")
            val themeConfigurationDataList = ArrayList<GetThemeConfiguration>()
            if (listThemeConfigurationData != null) {
                for (i in 0 until listThemeConfigurationData.length()) {
                    val objectThemeConfigurationData = listThemeConfigurationData.optJSONObject(i)
                    val getThemeConfiguration =
                        GetThemeConfiguration.mapWithJson(objectThemeConfigurationData)
                    // Both ids are checked for every entry, and when entries repeat, the last
                    // matching entry's value is the one left in the preference. Each entry is
                    // added to the list whether or not it matched.
                    if (getThemeConfiguration.configID == ThemeConfigurationHelper.BUTTON_COLOR_ID) {
                        // Stored during parsing, so the preference changes even if the caller
                        // later discards the returned object.
                        PreferenceHelper.setPreference(
                            "com.pelnelio.scm.button_color",
                            getThemeConfiguration.configValue
                        )
                    }
                    if (getThemeConfiguration.configID == ThemeConfigurationHelper.THEME_COLOR_ID) {
                        PreferenceHelper.setPreference(
                            "com.pelnelio.scm.theme_color",
                            getThemeConfiguration.configValue
                        )
                    }
                    themeConfigurationDataList.add(getThemeConfiguration)
                }
            }
            objectSucessMessage.themeConfigurationDataList = themeConfigurationDataList

            val listBannerUrlInfoData = jsonObject.optJSONArray("GetBannerURLInfo")
            val bannerUrlInfoDataList = ArrayList<GetBannerURLInfo>()
            if (listBannerUrlInfoData != null) {
                for (i in 0 until listBannerUrlInfoData.length()) {
                    val objectBannerUrlInfoData = listBannerUrlInfoData.optJSONObject(i)
                    bannerUrlInfoDataList.add(GetBannerURLInfo.mapWithJson(objectBannerUrlInfoData))
                }
            }
            objectSucessMessage.bannerUrlInfoDataList = bannerUrlInfoDataList

            /**
             * OuatgePolygonTheme
             */

            val listOutagePolygonTheme = jsonObject.optJSONArray("OuatgePolygonTheme")
            // The key is matched exactly as spelled above, so it must match the response's key
            // character for character.
            val outagePolygonThemeDataList = ArrayList<OutagePolygonTheme>()
            if (listOutagePolygonTheme != null) {
                for (i in 0 until listOutagePolygonTheme.length()) {
                    val objectOutagePolygonTheme = listOutagePolygonTheme.optJSONObject(i)
                    outagePolygonThemeDataList.add(
                        OutagePolygonTheme.mapWithJson(objectOutagePolygonTheme)
                    )
                }
            }
            objectSucessMessage.outagePolygonThemeDataList = outagePolygonThemeDataList

            return objectSucessMessage
        }

    }
}
