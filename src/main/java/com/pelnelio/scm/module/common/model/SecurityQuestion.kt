/*
 * Holds a security question's id, text and control id, read from JSON that may use either of two
 * key sets or restored from a Parcel. The array mapper keeps only object entries.
 */
package com.pelnelio.scm.module.common.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.parseInt

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

data class SecurityQuestion(
    val securityQuestionId: Int,
    val securityQuestionText: String,
    val controlId: String
) : Parcelable {
    /**
     * Field order must match writeToParcel (id, text, then controlId), and null strings become
     * empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * The id comes from SecurityQuestionId via optInt when that key exists, else from the
     * QuestionId string through parseInt. The text uses lowercase controltext when present, else
     * ControlText, so an object with ControlText "A" and controltext "B" gives text B.
     */
    constructor(jsonObject: JSONObject) : this(
        if (jsonObject.has("SecurityQuestionId")) jsonObject.optInt("SecurityQuestionId") else parseInt(
            jsonObject.optString("QuestionId")
        ),
        jsonObject.optString(if (!jsonObject.has("controltext")) "ControlText" else "controltext"),
        jsonObject.optString("ControlId")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(securityQuestionId)
        parcel.writeString(securityQuestionText)
        parcel.writeString(controlId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SecurityQuestion> {
        fun mapWithJSON(jsonObject: JSONObject): SecurityQuestion {
            return SecurityQuestion(jsonObject)
        }

        override fun createFromParcel(parcel: Parcel): SecurityQuestion {
            return SecurityQuestion(parcel)
        }

        override fun newArray(size: Int): Array<SecurityQuestion?> {
            return arrayOfNulls(size)
        }

        fun mapWithJSON(jsonArray: JSONArray): ArrayList<SecurityQuestion> {
            val securityQuestionList = ArrayList<SecurityQuestion>()
            for (index in 0 until jsonArray.length()) {
                // Non-object entries such as null or plain strings are dropped rather than mapped.
                if (jsonArray.opt(index) is JSONObject) {
                    val jsonObject = jsonArray.optJSONObject(index)
                    securityQuestionList.add(mapWithJSON(jsonObject))
                }


            }
            return securityQuestionList
        }
    }
}
