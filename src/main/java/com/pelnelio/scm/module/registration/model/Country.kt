/*
 * Represents one selectable country with a name, dial code and code, built from JSON or rebuilt
 * from a Parcel, and offered to choosers through the OptionItem overrides. Unlike the contact-type
 * model, its setters do not touch jsonObject. The raw object is kept only so it can be written to
 * the Parcel and returned by getJsonObject.
 */
package com.pelnelio.scm.module.registration.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.chooser.OptionItem
import org.json.JSONObject

class Country() : OptionItem() {
    var name: String = ""
        private set

    var dial_code: String = ""
        private set
    var code: String = ""
        private set

    private var jsonObject: JSONObject? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(dial_code)
        parcel.writeString(code)
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }

    override fun getOptionId(): String {
        return code
    }

    override fun getTitle(): String {
        return name
    }

    override fun getSubtitle(): String {
        // For name "Kenya" and dial_code "+254" this yields "Kenya (+254)"; missing fields map to
        // "", so an empty model shows " ()".
        return "$name ($dial_code)"
    }

    fun getJsonObject(): JSONObject? {
        return jsonObject
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        fun mapWithJson(jsonObject: JSONObject?): Country {
            val json = jsonObject ?: JSONObject()
            val model = Country()
            model.jsonObject = json
            model.name = json.optString("name")
            model.dial_code = json.optString("dial_code")
            model.code = json.optString("code")
            return model
        }

        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        dial_code = parcel.readString() ?: ""
        code = parcel.readString() ?: ""
        this.jsonObject = JSONObject(parcel.readString() ?: "{}")
    }
}
