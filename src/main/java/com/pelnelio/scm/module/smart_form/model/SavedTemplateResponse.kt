/*
 * Holds one saved template response row parsed from JSON. The companion maps either a single
 * object or every object element of an array, and missing keys yield 0, empty strings or false.
 */
package com.pelnelio.scm.module.smart_form.model

import org.json.JSONArray
import org.json.JSONObject

class SavedTemplateResponse {
    var templateTypeId = 0
    var responseGuId = ""
    var tCollectionValue = ""
    var fieldLabel = ""
    var tCollectionID = 0
    var isParent = false

    companion object {
        fun mapWithJSON(jsonObject: JSONObject): SavedTemplateResponse {
            val obj = SavedTemplateResponse()
            obj.responseGuId = jsonObject.optString("ResponseGuId")
            obj.fieldLabel = jsonObject.optString("FieldLabel")
            obj.tCollectionValue = jsonObject.optString("TCollectionValue")
            obj.templateTypeId = jsonObject.optInt("TemplateTypeId")
            obj.tCollectionID = jsonObject.optInt("TCollectionID")
            // IsParent is an integer flag where only 1 means true, so 0, 2 or a missing key all
            // give false.
            obj.isParent = jsonObject.optInt("IsParent") == 1
            return obj
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<SavedTemplateResponse> {
            val items = ArrayList<SavedTemplateResponse>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                // Non-object elements are skipped, so the list is presized to the array length but
                // may hold fewer items.
                if (jsonArray.opt(i) is JSONObject) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    items.add(mapWithJSON(jsonObject))
                }
            }

            return items
        }
    }
}
