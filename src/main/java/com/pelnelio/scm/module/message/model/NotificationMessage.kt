/*
 * Builds in-memory message records from JSON. The array overload of mapWithJSON calls the object
 * overload once per element, and mapWithJSONAndAttachments does the same, then adds matching
 * attachments from a separate list. Each record keeps its source JSONObject, which jsonString
 * writes back out. shortMessageDate reparses the messageDate text on every read. Parsing never
 * sets position or selected.
 */
package com.pelnelio.scm.module.message.model

import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class NotificationMessage {
    /**
     * After mapWithJSON, each String field holds the JSON value, or an empty string when the key
     * is missing, because optString falls back to empty.
     */
    var messageId = String()
    var messageDetailId = String()
    var messageSubject = String()
    var messageTopic = String()
    var messageDate = String()
    var messageDateDB = String()
    var messageDetail = String()
    var from = String()
    var to = String()
    var position = 0
    var utilityAccountNumber = String()
    var isRead = false
    var isStarred = false
    var isReply = false
    var selected = false
    var placeholderName = String()
    /**
     * -1 means no placeholder id, which is the same fallback mapWithJSON uses.
     */
    var placeholderId = -1
    var isTrashed = false
    var attachments: ArrayList<Attachment> = ArrayList()
    var jsonObject: JSONObject? = null
    /**
     * Java sees this as getJSONString. It returns "{}" when no source object is kept, and
     * otherwise the full stored JSON, including keys this class does not map.
     */
    @get:JvmName("getJSONString")
    val jsonString: String
        get() = (jsonObject ?: JSONObject()).toString()
    /**
     * Comes only from IsAttached, so it can disagree with whether the attachments list is empty.
     */
    var hasAttachments: Boolean = false

    /**
     * Expects messageDate as month name, day, year, 12-hour time and AM/PM marker. A message from
     * today shows only the upper-cased time, for example 09:30 AM. One from the previous day shows
     * Yesterday. Anything older uses Utility.dateFormat.
     */
    val shortMessageDate: String
        get() {
            val date = SCMDateUtils.convertToDate(messageDate, "MMMM dd, yyyy hh:mm aa")
            val messageDateCal = Calendar.getInstance()
            messageDateCal.time = date
            val todayCal = Calendar.getInstance()
            val yesterdayCal = Calendar.getInstance()
            yesterdayCal.add(Calendar.DAY_OF_YEAR, -1)
            val isSameYear = todayCal[Calendar.YEAR] == messageDateCal[Calendar.YEAR]
            return when {
                isSameYear && todayCal[Calendar.DAY_OF_YEAR] == messageDateCal[Calendar.DAY_OF_YEAR] -> SCMDateUtils.getUserFriendlyDate(
                    date,
                    "hh:mm aa"
                ).uppercase(Locale.getDefault())
                // This compares the year and day-of-year of a calendar moved back one day, so a
                // December 31 message still reads Yesterday on January 1.
                yesterdayCal[Calendar.YEAR] == messageDateCal[Calendar.YEAR] &&
                    yesterdayCal[Calendar.DAY_OF_YEAR] == messageDateCal[Calendar.DAY_OF_YEAR] -> "Yesterday"
                isSameYear -> SCMDateUtils.getUserFriendlyDate(
                    date,
                    Utility.dateFormat
                )
                else -> SCMDateUtils.getUserFriendlyDate(date, Utility.dateFormat)
            }
        }

    companion object {
        /**
         * The JSON field names do not all match the properties: IsSaved feeds isStarred and Reason
         * feeds messageTopic.
         */
        private const val KEY_MESSAGE_ID = "MessageId"
        private const val KEY_MESSAGE_DETAIL_ID = "MessageDetailId"
        private const val KEY_IS_READ = "IsRead"
        private const val KEY_IS_STARRED = "IsSaved"
        private const val KEY_IS_TRASHED = "IsTrashed"
        private const val KEY_IS_REPLY = "IsReply"
        private const val KEY_SUBJECT = "Subject"
        private const val KEY_TOPIC = "Reason"
        private const val KEY_DATE = "CreatedDate"
        private const val KEY_DATE_DB = "CreatedDateDB"
        private const val KEY_DETAIL = "MessageBody"
        private const val KEY_FROM = "MailFrom"
        private const val KEY_TO = "MailTo"
        private const val KEY_UAN = "UtilityAccountNumber"
        private const val KEY_PLACEHOLDER_NAME = "PlaceHolderName"
        private const val KEY_PLACEHOLDER_ID = "PlaceHolderId"
        private const val KEY_ATTACHMENT = "attachment"

        fun mapWithJSON(jsonObject: JSONObject): NotificationMessage {
            val inboxMessage = NotificationMessage()
            inboxMessage.jsonObject = jsonObject
            inboxMessage.messageId = jsonObject.optString(KEY_MESSAGE_ID)
            inboxMessage.messageDetailId = jsonObject.optString(KEY_MESSAGE_DETAIL_ID)
            // Only the integer 1 counts as true. A missing key or any other number reads as false.
            inboxMessage.isRead = jsonObject.optInt(KEY_IS_READ, 0) == 1
            inboxMessage.isStarred = jsonObject.optInt(KEY_IS_STARRED, 0) == 1
            inboxMessage.messageSubject = jsonObject.optString(KEY_SUBJECT)
            inboxMessage.messageTopic = jsonObject.optString(KEY_TOPIC)
            inboxMessage.messageDate = jsonObject.optString(KEY_DATE)
            inboxMessage.messageDateDB = jsonObject.optString(KEY_DATE_DB)
            inboxMessage.messageDetail = jsonObject.optString(KEY_DETAIL)
            inboxMessage.from = jsonObject.optString(KEY_FROM)
            inboxMessage.to = jsonObject.optString(KEY_TO)
            inboxMessage.utilityAccountNumber = jsonObject.optString(KEY_UAN)
            inboxMessage.placeholderName = jsonObject.optString(KEY_PLACEHOLDER_NAME)
            inboxMessage.placeholderId = jsonObject.optInt(KEY_PLACEHOLDER_ID, -1)
            inboxMessage.isTrashed = jsonObject.optInt(KEY_IS_TRASHED, 0) == 1
            inboxMessage.isReply = jsonObject.optInt(KEY_IS_REPLY, 0) == 1
            inboxMessage.hasAttachments = jsonObject.optBoolean("IsAttached")
            // If the key is missing or is not an array, attachments stays as an empty list.
            val jsonArray = jsonObject.optJSONArray(KEY_ATTACHMENT)
            if (jsonArray != null) {
                inboxMessage.attachments =
                    Attachment.mapWithJSON(jsonArray)
            }
            return inboxMessage
        }

        /**
         * Keeps the order of the array and makes one record per element.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<NotificationMessage> {
            val array = ArrayList<NotificationMessage>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val notificationMessage = mapWithJSON(jsonObject)
                array.add(notificationMessage)
            }
            return array
        }

        /**
         * An attachment goes to every message whose messageDetailId equals its own, after the
         * attachments parsed from that message's JSON. Attachments that match no message are
         * dropped. The work grows with messages times attachments.
         */
        fun mapWithJSONAndAttachments(jsonArray: JSONArray, attachments: ArrayList<Attachment>): ArrayList<NotificationMessage> {
            val array = ArrayList<NotificationMessage>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val message = mapWithJSON(jsonObject)
                if (!attachments.isEmpty()) {
                    for (attachment in attachments) {
                        if (attachment.messageDetailId == message.messageDetailId) {
                            message.attachments.add(attachment)
                        }
                    }
                }
                array.add(message)
            }
            return array
        }
    }
}
