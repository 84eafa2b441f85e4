/*
 * Models a language with its code, name and description. The companion builds instances either
 * from one JSON object or from a JSON array, and the array version passes each object element to
 * mapWithJson.
 */
package com.pelnelio.scm.module.settings_legal.model

import org.json.JSONArray
import org.json.JSONObject

class LanguageData {

    var languageCode = ""
    var languageName = ""
    var languageDescription = ""


    companion object {

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<LanguageData> {

            val languages: ArrayList<LanguageData> = arrayListOf()
            for (i in 0 until jsonArray.length()) {
                val data = jsonArray.opt(i)

                // Elements that are not objects, such as strings, numbers or JSON null, are
                // skipped, so the array [{...}, "x", {...}] gives a list of two.
                if (data is JSONObject) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    val languageData: LanguageData = mapWithJson(jsonObject)
                    languages.add(languageData)
                }
            }

            return languages
        }

        /**
         * A missing key gives an empty string, so this never throws on partial objects.
         */
        fun mapWithJson(jsonObject: JSONObject): LanguageData {
            val languageData = LanguageData()
            languageData.languageCode = jsonObject.optString("LanguageCode")
            languageData.languageName = jsonObject.optString("LanguageName")
            languageData.languageDescription = jsonObject.optString("LanguageDescription")
            return languageData
        }
    }
}
