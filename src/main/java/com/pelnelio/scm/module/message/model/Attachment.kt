/*
 * Describes one message attachment and converts it between three forms: JSON from the server,
 * media items picked on the device, and Android parcels. The companion's mapWithJSON and
 * mapWithMedia build instances, getJSONString turns one back into a JSON object string, and
 * writeToParcel with the Parcel constructor carry it between components. The type is kept as one
 * of four Int codes, derived from a file check on the label, the URL or the media item's own type
 * code.
 */
package com.pelnelio.scm.module.message.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.FileUtils
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import app.model.ImageItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Attachment() : Parcelable {

    var messageId = ""
    var messageDetailId = ""
    var attachmentId = ""
    var attachmentUrl = ""
    var attachmentLabel = ""
    /**
     * Should hold only IMAGE, VIDEO, DOCUMENT or UNKNOWN, but the annotation is checked by lint at
     * build time and not at runtime, so any Int still compiles.
     */
    @AttachmentType
    var attachmentType = UNKNOWN

    var attachmentUri: Uri? = null
    var attachmentSize: Long = 0L
    var attachmentDuration: Long = 0L

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a null string comes back as
     * empty. messageId and messageDetailId are not in the parcel, so they stay empty here.
     */
    constructor(parcel: Parcel) : this() {
        attachmentId = parcel.readString() ?: ""
        attachmentUrl = parcel.readString() ?: ""
        attachmentUri = parcel.readParcelable(Uri::class.java.classLoader)
        attachmentLabel = parcel.readString() ?: ""
        attachmentType = parcel.readInt()
        attachmentSize = parcel.readLong()
        attachmentDuration = parcel.readLong()
    }

    /**
     * Uses the server's key names, so the label goes out as AttachmentName and the URL as
     * AttachmentPath, and the type as its Int code, for example 2 for a video.
     */
    @Throws(JSONException::class)
    fun getJSONString(): String {
        return JSONObject().apply {
            put(KEY_ATTACHMENT_ID, attachmentId)
            put(KEY_ATTACHMENT_URL, attachmentUrl)
            put(KEY_ATTACHMENT_LABEL, attachmentLabel)
            put(KEY_ATTACHMENT_TYPE, attachmentType)
        }.toString()
    }

    /**
     * Returns the code without storing it. An empty URL gives UNKNOWN, and image is tested before
     * video, so a URL that passes both checks becomes IMAGE.
     */
    fun identifyAttachmentType(): Int {
        if (attachmentUrl.isEmptyString()) return UNKNOWN
        return when {
            FileUtils.isImage(attachmentUrl) -> IMAGE
            FileUtils.isVideo(attachmentUrl) -> VIDEO
            else -> UNKNOWN
        }
    }

    /**
     * The order must match the Parcel constructor field for field, or values are read into the
     * wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attachmentId)
        parcel.writeString(attachmentUrl)
        parcel.writeParcelable(attachmentUri, flags)
        parcel.writeString(attachmentLabel)
        parcel.writeInt(attachmentType)
        parcel.writeLong(attachmentSize)
        parcel.writeLong(attachmentDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    @IntDef(IMAGE, VIDEO, DOCUMENT, UNKNOWN)
    @Retention(value = AnnotationRetention.SOURCE)
    annotation class AttachmentType

    companion object CREATOR : Parcelable.Creator<Attachment> {
        const val IMAGE = 1
        const val VIDEO = 2
        const val DOCUMENT = 3
        const val UNKNOWN = 4

        const val MULTIPLE_ATTACHMENT_ALLOWED = false

        private const val KEY_MESSAGE_ID = "MessageId"
        private const val KEY_MESSAGE_DETAIL_ID = "MessageDetailId"
        private const val KEY_ATTACHMENT_ID = "AttachmentId"
        private const val KEY_ATTACHMENT_LABEL = "AttachmentName"
        private const val KEY_ATTACHMENT_URL = "AttachmentPath"
        private const val KEY_ATTACHMENT_TYPE = "AttachmentType"

        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(parcel)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }

        fun mapWithJSON(jsonObject: JSONObject): Attachment {
            return Attachment().apply {
                messageId = jsonObject.optString(KEY_MESSAGE_ID)
                messageDetailId = jsonObject.optString(KEY_MESSAGE_DETAIL_ID)
                attachmentId = jsonObject.optString(KEY_ATTACHMENT_ID)
                attachmentUrl = "${UtilityHelper.getUtilityInfo()?.uploadURL}?"
                attachmentLabel = jsonObject.optString(KEY_ATTACHMENT_LABEL)
                attachmentType = IMAGE
                // The type comes from the label, not the URL, and image is again tested before
                // video.
                attachmentType = when {
                    FileUtils.isImage(attachmentLabel) -> IMAGE
                    FileUtils.isVideo(attachmentLabel) -> VIDEO
                    else -> UNKNOWN
                }
            }
        }

        fun mapWithMedia(media: ImageItem): Attachment {
            return Attachment().apply {
                // Maps the media's own code: 1 becomes IMAGE, 2 becomes VIDEO, and anything else,
                // such as 3, becomes UNKNOWN, so DOCUMENT is never produced here.
                attachmentType = when (media.type) {
                    1 -> IMAGE
                    2 -> VIDEO
                    else -> UNKNOWN
                }
                attachmentLabel = media.label
                attachmentUrl = media.url
                attachmentUri = media.uri
                attachmentDuration = media.duration
                attachmentSize = media.size
            }
        }

        /**
         * Maps each element in order and keeps only items whose URL is non-empty, so the list can
         * be shorter than the array, and an empty array gives an empty list.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<Attachment> {
            val data = ArrayList<Attachment>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val item = mapWithJSON(jsonObject)
                if (item.attachmentUrl.isNonEmptyString()) {
                    data.add(item)
                }
            }
            return data
        }
    }
}
