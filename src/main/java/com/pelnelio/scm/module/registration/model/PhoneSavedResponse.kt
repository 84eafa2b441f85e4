/*
 * Models a saved phone entry whose number, country and contact type are mirrored into one backing
 * JSONObject whenever they are assigned. mapWithJson attaches the input object before setting the
 * properties, so each assignment writes back into that same object.
 */
package com.pelnelio.scm.module.registration.model

import org.json.JSONException
import org.json.JSONObject

class PhoneSavedResponse {
    var jsonObject: JSONObject? = null

    var phoneNumber: String = ""
        set(value) {
            field = value
            updateKey(jsonObject, "phoneNumber", value)
        }

    var country: Country? = null
        set(value) {
            field = value
            updateKey(jsonObject, "country", value?.getJsonObject())
        }

    var contactType: ContactType? = null
        set(value) {
            field = value
            updateKey(jsonObject, "contactType", value?.jsonObject)
        }

    private fun updateKey(jsonObject: JSONObject?, key: String, value: Any?) {
        try {
            jsonObject?.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        fun mapWithJson(jsonObject: JSONObject?): PhoneSavedResponse {
            val json = jsonObject ?: JSONObject()
            val model = PhoneSavedResponse()
            model.jsonObject = json
            model.phoneNumber = json.optString("phoneNumber")
            // A missing "country" maps to a model over a new empty object, and the setter then
            // stores that empty object under "country" in json; contactType below behaves the same
            // way.
            model.country = Country.mapWithJson(json.optJSONObject("country"))
            model.contactType = ContactType.mapWithJson(json.optJSONObject("contactType"))
            return model
        }
    }
}
