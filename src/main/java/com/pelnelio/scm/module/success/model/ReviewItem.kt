/*
 * Holds one review row (icon, title, subtitle) and converts lists of rows to and from a single
 * JSON array string. getJSONString writes each item with getJsonObject, and getItemsFromJSONString
 * reads them back through the JSONObject constructor, using the same three keys.
 */
package com.pelnelio.scm.module.success.model

import org.json.JSONArray
import org.json.JSONObject

data class ReviewItem(val icon: String, val title: String, val subTitle: String) {
    fun getJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_ICON, icon)
        jsonObject.put(KEY_TITLE, title)
        jsonObject.put(KEY_SUB_TITLE, subTitle)
        return jsonObject
    }

    companion object {
        private const val KEY_ICON = "icon"
        private const val KEY_TITLE = "title"
        private const val KEY_SUB_TITLE = "sub_title"

        /**
         * An empty array gives an empty list. Input that is not a JSON array, or an element that
         * is not an object, makes JSONArray throw JSONException.
         */
        fun getItemsFromJSONString(jsonString: String): ArrayList<ReviewItem> {
            val items = ArrayList<ReviewItem>()
            val jsonArray = JSONArray(jsonString)
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    items.add(ReviewItem(jsonObject))
                }
            }
            return items
        }

        fun getJSONString(items: ArrayList<ReviewItem>): String {
            val jsonArray = JSONArray()
            for (item in items) {
                jsonArray.put(item.getJsonObject())
            }
            return jsonArray.toString()
        }
    }

    /**
     * Missing or null keys become empty strings instead of failing.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString(KEY_ICON, ""),
        jsonObject.optString(KEY_TITLE, ""),
        jsonObject.optString(KEY_SUB_TITLE, "")
    )
}
