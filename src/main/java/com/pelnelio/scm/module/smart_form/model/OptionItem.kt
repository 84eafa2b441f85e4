/*
 * Represents one selectable smart-form option. It is parsed from JSON and passed between
 * components as a Parcelable through the base chooser OptionItem contract. The companion builds
 * items from a single JSON object or from a JSON array. writeToParcel and the Parcel constructor
 * serialize and restore the fields. The stored jsonObject is never written to the parcel, so it is
 * null on any restored copy.
 */
package com.pelnelio.scm.module.smart_form.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.parseInt

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import org.json.JSONArray
import org.json.JSONObject

import com.pelnelio.scm.application.utils.SLog.Companion.logException

class OptionItem() : com.pelnelio.scm.application.chooser.OptionItem() {
    var itemName = ""
    var itemValue = ""
    var mlKey = ""
    var isChecked = false
    var jsonObject: JSONObject? = null
    var childFormName = ""
    var childFormId = 0
    var order = 0

    override fun getOptionId() = itemValue

    /**
     * Prefers the localized label text for mlKey and falls back to itemName when that label is
     * empty.
     */
    override fun getTitle() = Utility.getLabelText(mlKey).let { if (isEmptyString(it)) itemName else it }

    override fun getSubtitle() = null

    companion object CREATOR : Parcelable.Creator<OptionItem> {
        override fun createFromParcel(parcel: Parcel): OptionItem {
            return OptionItem(parcel)
        }

        override fun newArray(size: Int): Array<OptionItem?> {
            return arrayOfNulls(size)
        }

        fun mapWithJSON(jsonObject: JSONObject): OptionItem {
            val obj = OptionItem()
            obj.isChecked = jsonObject.optBoolean("checked")
            obj.mlKey = jsonObject.optString("ML_KEY")
            obj.itemName = jsonObject.optString("name")
            obj.childFormName = jsonObject.optString("ChildFormName")
            // ChildFormID and order are read as strings and then converted with parseInt rather
            // than optInt.
            obj.childFormId = parseInt(jsonObject.optString("ChildFormID"))
            obj.order = parseInt(jsonObject.optString("order"))
            try {

                // itemValue is the URL-decoded label text looked up from ML_KEY, not the name. A
                // malformed escape, such as a lone %, raises IllegalArgumentException, which is
                // logged and leaves itemValue empty.
                obj.itemValue = URLDecoder.decode(Utility.getLabelText(jsonObject.optString("ML_KEY")), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                logException(e)
            } catch (e: IllegalArgumentException) {
                logException(e)
            }

            obj.jsonObject = jsonObject
            return obj
        }

        fun mapWithJSONArray(jsonArray: JSONArray?): ArrayList<OptionItem> {
            val items = ArrayList<OptionItem>()
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    // Only JSONObject elements become items, and a null array yields an empty
                    // list.
                    if (jsonArray.get(i) is JSONObject) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        items.add(mapWithJSON(jsonObject))
                    }
                }
            }
            return items
        }
    }

    /**
     * The field order here must match the Parcel constructor exactly, or every later field is read
     * into the wrong place. isChecked travels as a single byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeByte(if (isChecked) 1 else 0)
            writeString(itemName)
            writeString(itemValue)
            writeString(mlKey)
            writeString(childFormName)
            writeInt(childFormId)
            writeInt(order)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in writeToParcel's order, and a null string read becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        with(parcel) {
            isChecked = readByte() != 0.toByte()
            itemName = readString() ?: ""
            itemValue = readString() ?: ""
            mlKey = readString() ?: ""
            childFormName = readString() ?: ""
            childFormId = readInt()
            order = readInt()
        }
    }

}
