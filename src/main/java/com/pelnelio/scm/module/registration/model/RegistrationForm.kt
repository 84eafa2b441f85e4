/*
 * Models one registration form: its title, ids, navigation ids, action and class name, plus a list
 * of RegistrationData entries read from the "data" array. Each string setter mirrors its value
 * into jsonObject, while the list is kept only in registrationData and is not written back.
 * mapWithJson fills the fields first and attaches the input object last.
 */
package com.pelnelio.scm.module.registration.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RegistrationForm {
    var registrationData: ArrayList<RegistrationData>? = null

    var jsonObject: JSONObject = JSONObject()

    var title: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "title", value)
        }

    var id: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "id", value)
        }

    var subFormId: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "subFormId", value)
        }

    var prevId: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "prevId", value)
        }

    var nextId: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "nextId", value)
        }

    var action: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "action", value)
        }

    var className: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "className", value)
        }

    private fun updateKey(jsonObject: JSONObject?, key: String, value: Any?) {
        try {
            jsonObject?.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the list on first use, so adding works even when the form was not built by
     * mapWithJson.
     */
    fun addRegistrationData(registrationData: RegistrationData) {
        if (this.registrationData == null) {
            this.registrationData = arrayListOf()
        }
        this.registrationData?.add(registrationData)
    }

    companion object {
        fun mapWithJson(jsonObject: JSONObject?): RegistrationForm {
            val json = jsonObject ?: JSONObject()
            val model = RegistrationForm()
            model.title = json.optString("title")
            model.id = json.optString("id")
            model.apply {
                subFormId = json.optString("subFormId")
                prevId = json.optString("prevId")
                nextId = json.optString("nextId")
                action = json.optString("action")
                className = json.optString("className")
            }
            // A missing or non-array "data" gives an empty list rather than null; entries that are
            // not objects reach RegistrationData.mapWithJson as null.
            val array = json.optJSONArray("data") ?: JSONArray()
            model.registrationData = arrayListOf<RegistrationData>().apply { this.ensureCapacity(array.length()) }
            for (index in 0 until array.length()) {
                model.registrationData?.add(RegistrationData.mapWithJson(array.optJSONObject(index)))
            }
            // Assigned last, so the setter writes above went into the default object that is now
            // dropped, and the caller's json is left unchanged; later setter calls write into it.
            model.jsonObject = json
            return model
        }
    }
}
