/*
 * Holds a profile reply (status, message, email, full name and two paperless flags) that
 * mapWithJson builds from a JSON object or the Parcel constructor rebuilds. Values move from JSON
 * through mapWithJson into the fields, then out through writeToParcel and back through the Parcel
 * constructor, so the write and read orders must stay identical.
 */
package com.pelnelio.scm.module.accountinfo.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.isNonEmptyString
import org.json.JSONObject

class AddressProfileInfo() : Parcelable  {

    /**
     * When a key is absent, these defaults stand: status 1, empty strings and both paperless flags
     * true.
     */
    var status: Int = 1
    var message: String = ""
    var emailId: String = ""
    var fullName: String = ""
    var paperlessOld: Boolean = true
    var paperlessNew: Boolean = true




    companion object CREATOR : Parcelable.Creator<AddressProfileInfo> {
        fun mapWithJson(objectData: JSONObject): AddressProfileInfo {
            val addProfileInfo = AddressProfileInfo()
            // Each field is set only if isNonEmptyString accepts the key's optString text. A
            // missing key gives an empty string, so JSON without PaperlessNew leaves paperlessNew
            // true. Text that passes the guard but is not numeric makes optInt return 0.
            if (objectData.optString("Status").isNonEmptyString())
                addProfileInfo.status = objectData.optInt("Status")
            if (objectData.optString("Message").isNonEmptyString())
                addProfileInfo.message = objectData.optString("Message")
            if (objectData.optString("EmailID").isNonEmptyString())
                addProfileInfo.emailId = objectData.optString("EmailID")
            if (objectData.optString("FullName").isNonEmptyString())
                addProfileInfo.fullName = objectData.optString("FullName")
            if (objectData.optString("PaperlessOld").isNonEmptyString())
                addProfileInfo.paperlessOld = objectData.optBoolean("PaperlessOld")
            if (objectData.optString("PaperlessNew").isNonEmptyString())
                addProfileInfo.paperlessNew = objectData.optBoolean("PaperlessNew")

            return addProfileInfo
        }

        override fun createFromParcel(parcel: Parcel): AddressProfileInfo {
            return AddressProfileInfo(parcel)
        }

        override fun newArray(size: Int): Array<AddressProfileInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(message)
        parcel.writeString(emailId)
        parcel.writeString(fullName)
        // Each boolean is written as one byte, 1 or 0, and the constructor reads any nonzero byte
        // as true.
        parcel.writeByte(if (paperlessOld) 1 else 0)
        parcel.writeByte(if (paperlessNew) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel ) : this() {

        status = parcel.readInt()
        // A null string read back becomes empty, so the non-null fields stay non-null.
        message = parcel.readString() ?: ""
        emailId= parcel.readString() ?: ""
        fullName  = parcel.readString() ?: ""
        paperlessOld  = parcel.readByte() != 0.toByte()
        paperlessNew  = parcel.readByte() != 0.toByte()
    }


}
