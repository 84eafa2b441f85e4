/*
 * Combines account settings and language choices parsed from one JSON response. mapWithJson reads
 * the "objAccountSettingData" and "objLanguageData" arrays and passes each object element to
 * AccountSettingData.mapWithJson or LanguageData.mapWithJson.
 */
package com.pelnelio.scm.module.settings_legal.model

import org.json.JSONObject
import java.io.Serializable

class SettingData : Serializable {

    /**
     * Both lists are null only on an instance not built by mapWithJson; after it they are
     * non-null, though they may be empty.
     */
    var languageList: ArrayList<LanguageData>? = null
    var settingList: ArrayList<AccountSettingData>? = null

    companion object {
        fun mapWithJson(jsonObject: JSONObject): SettingData {
            val settingData = SettingData()
            val objAccountSettingData = jsonObject.optJSONArray("objAccountSettingData")
            val settingList = arrayListOf<AccountSettingData>()
            // If the key is absent or not an array, the list stays empty rather than null.
            if (objAccountSettingData != null) {
                for (i in 0 until objAccountSettingData.length()) {
                    // optJSONObject returns null for a non-object element, and continue skips it,
                    // so the list can be shorter than the array.
                    val jObject = objAccountSettingData.optJSONObject(i) ?: continue
                    settingList.add(AccountSettingData.mapWithJson(jObject))
                }
            }
            settingData.settingList = settingList
            val objLanguageData = jsonObject.optJSONArray("objLanguageData")
            val languageList = arrayListOf<LanguageData>()
            if (objLanguageData != null) {
                for (i in 0 until objLanguageData.length()) {
                    val jObject = objLanguageData.optJSONObject(i) ?: continue
                    languageList.add(LanguageData.mapWithJson(jObject))
                }
            }
            settingData.languageList = languageList
            return settingData
        }
    }
}
