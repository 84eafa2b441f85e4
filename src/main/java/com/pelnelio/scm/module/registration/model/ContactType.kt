/*
 * Holds one contact-type option as a key and display value, kept in step with a backing
 * JSONObject, and carries it between Android components as a Parcelable. Instances come from
 * mapWithJson, from the key/value constructor, or from a Parcel through CREATOR, and getOptionId
 * and getTitle expose key and value.
 */
package com.pelnelio.scm.module.registration.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.chooser.OptionItem
import org.json.JSONException
import org.json.JSONObject

class ContactType() : OptionItem() {
    var key: String = ""
        /**
         * Writes into jsonObject before storing the field; while jsonObject is still null, as in
         * both secondary constructors, the update is silently skipped.
         */
        private set(value) {
            updateKey(jsonObject, "key", value)
            field = value
        }

    var value: String = ""
        private set(value) {
            updateKey(jsonObject, "value", value)
            field = value
        }

    var jsonObject: JSONObject? = null
        private set

    private fun updateKey(jsonObject: JSONObject?, key: String, value: Any?) {
        try {
            jsonObject?.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        // Written last, so the Parcel constructor must read key, value and then this string in the
        // same order; a null object travels as "{}".
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getOptionId(): String {
        return key
    }

    override fun getTitle(): String {
        return value
    }

    override fun getSubtitle(): String {
        return ""
    }

    companion object CREATOR : Parcelable.Creator<ContactType> {
        fun mapWithJson(jsonObject: JSONObject?): ContactType {
            val json = jsonObject ?: JSONObject()
            val model = ContactType()
            model.jsonObject = json
            model.key = json.optString("key")
            model.value = json.optString("value")
            return model
        }

        override fun createFromParcel(parcel: Parcel): ContactType {
            return ContactType(parcel)
        }

        override fun newArray(size: Int): Array<ContactType?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        key = parcel.readString() ?: ""
        value = parcel.readString() ?: ""
        this.jsonObject = JSONObject(parcel.readString() ?: "{}")
    }

    constructor(key: String, value: String) : this() {
        this.key = key
        this.value = value
        jsonObject = JSONObject()
        // Needed because the assignments above ran while jsonObject was still null, so their
        // setters put nothing into it.
        updateKey(jsonObject, "key", this.key)
        updateKey(jsonObject, "value", this.value)
    }
}
