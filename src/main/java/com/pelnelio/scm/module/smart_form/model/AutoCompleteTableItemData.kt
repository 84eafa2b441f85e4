/*
 * Holds one autocomplete row with an ID, a Name and a ZipCode, and keeps the source JSONObject
 * next to the parsed fields. The companion's single-object mapper fills each field, and the array
 * overload applies that mapper to every JSONObject element.
 */
package com.pelnelio.scm.module.smart_form.model

import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONObject

class AutoCompleteTableItemData {
    var jsonObject: JSONObject? = null

    @SerializedName("ID")
    var id: Int = -1

    @SerializedName("Name")
    var name: String = ""

    @SerializedName("ZipCode")
    var zipCode: String = ""

    companion object {
        /**
         * Missing keys fall back to the opt defaults, so id becomes 0 rather than the field's
         * initial -1, and the strings become empty.
         */
        fun mapWithJSON(jsonObject: JSONObject): AutoCompleteTableItemData {
            val obj = AutoCompleteTableItemData()
            obj.id = jsonObject.optInt("ID")
            obj.name = jsonObject.optString("Name")
            obj.zipCode = jsonObject.optString("ZipCode")
            obj.jsonObject = jsonObject
            return obj
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<AutoCompleteTableItemData> {
            val items = ArrayList<AutoCompleteTableItemData>()
            for (i in 0 until jsonArray.length()) {
                // Elements that are not objects, such as strings or numbers, are skipped, so the
                // result can be shorter than the array.
                if (jsonArray.opt(i) is JSONObject) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    items.add(mapWithJSON(jsonObject))
                }
            }
            return items
        }
    }
}
