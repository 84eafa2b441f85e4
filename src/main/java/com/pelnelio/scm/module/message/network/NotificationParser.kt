/*
 * Turns the notification and message API responses into AppData results by picking a parser from
 * the request tag. Most tags go through initBasicAppData from ApiParser, which is given a function
 * that reads the JSON body. Uploads are judged by the response code alone, and unknown tags go to
 * parseApiResponseErrorCode. The thread, update and list parsers succeed only when Status parses
 * to 1, and otherwise return the server's Message as the error. Any exception in a parser gives
 * the generic message.
 */
package com.pelnelio.scm.module.message.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.model.NotificationMessage
import com.pelnelio.scm.module.message.model.NotificationsData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class NotificationParser : ApiParser() {
    /**
     * Both update-style tags share one parser, so on success each returns the server's Message
     * text. The upload branch needs the cast because its parser returns AppData<String> rather
     * than going through initBasicAppData.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, responseCode: Int): AppData<Any> {
        return when (requestTag) {
            "UPDATE_NOTIFICATIONS_DETAIL",
            "SET_CONNECTME_REQUEST_TAG" -> initBasicAppData(apiResponse, responseCode, ::parseUpdateNotificationDetail)
            "GET_NOTIFICATIONS_DETAIL" -> initBasicAppData(apiResponse, responseCode, ::parsNotificationThreadResponse)
            "UPLOAD_ATTACHMENT" -> parseUploadAttachmentData(apiResponse, responseCode) as AppData<Any>
            "POST_MESSAGE_REPLY" -> initBasicAppData(apiResponse, responseCode, ::parseReplyData)
            "GET_NOTIFICATIONS" -> initBasicAppData(apiResponse, responseCode, ::parsNotificationsResponse)
            else -> parseApiResponseErrorCode(responseCode, apiResponse)
        }
    }

    // Any 2xx response counts as a successful upload; the raw body is passed on.
    private fun parseUploadAttachmentData(apiResponse: String, responseCode: Int): AppData<String> {
        return try {
            if (responseCode in 200..299) {
                AppData.Success(apiResponse)
            } else {
                AppData.Error(getGenericMessage())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseReplyData(apiResponse: String): AppData<String> {
        return try {
            // Status is never checked here, so any body that parses as JSON gives a Success. A
            // missing Message key does not fail the parse.
            val jsonObj = JSONObject(apiResponse)
            val message = jsonObj.optString("Message")
            AppData.Success(message)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parsNotificationThreadResponse(apiResponse: String): AppData<List<NotificationMessage>> {
        return try {
            val jsonObj = JSONObject(apiResponse)
            // Status is read as a string and converted with parseInt(0), so only a value that
            // parses to 1 takes the success branch.
            val status = jsonObj.optString("Status").parseInt(0)
            if (status == 1) {
                // A missing Data object or missing arrays fall back to empty JSON. A success
                // status with no payload therefore gives an empty list, not an error.
                val mServiceOutput = jsonObj.optJSONObject("Data") ?: JSONObject()
                val messageDetails = mServiceOutput.optJSONArray("GetMessageDetail") ?: JSONArray()
                val messageAttachmentDetail = mServiceOutput.optJSONArray("GetMessageAttachmentDetail") ?: JSONArray()
                // Attachments are mapped first so that mapWithJSONAndAttachments gets them
                // together with the message rows.
                val list = Attachment.mapWithJSON(messageAttachmentDetail)
                val notificationList = NotificationMessage.mapWithJSONAndAttachments(messageDetails, list)
                AppData.Success(notificationList)
            } else AppData.Error(jsonObj.optString("Message"))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseUpdateNotificationDetail(apiResponse: String): AppData<String> {
        return try {
            val jsonObj = JSONObject(apiResponse)
            val status = jsonObj.optString("Status").parseInt(0)
            if (status == 1) {
                AppData.Success(jsonObj.optString("Message"))
            } else AppData.Error(jsonObj.optString("Message"))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parsNotificationsResponse(apiResponse: String): AppData<NotificationsData> {
        return try {
            val jsonObj = JSONObject(apiResponse)
            val status = jsonObj.optString("Status").parseInt(0)
            if (status == 1) {
                // As in the thread parser, a missing Data object or objMessageList gives an empty
                // list under a success status.
                val mServiceOutput = jsonObj.optJSONObject("Data") ?: JSONObject()
                val messageList = mServiceOutput.optJSONArray("objMessageList") ?: JSONArray()
                val notificationLis = NotificationMessage.mapWithJSON(messageList)
                // The total starts as the mapped list size. With 10 messages and
                // objNotificationMessageTotalCount of [{"totalrecords":57}], the total becomes 57.
                // If the array is missing or its first element is not an object, it stays 10.
                var totolCount = notificationLis.size.toLong()
                val notificationCount = mServiceOutput.optJSONArray("objNotificationMessageTotalCount")
                val jsonObjtemp = notificationCount?.optJSONObject(0)
                if (notificationCount != null && jsonObjtemp != null) {
                    // optLong keeps the list size when totalrecords is absent or not numeric.
                    totolCount = jsonObjtemp.optLong("totalrecords", totolCount)
                }
                val notificationData = NotificationsData(notificationLis, totolCount)
                AppData.Success(notificationData)
            } else AppData.Error(jsonObj.optString("Message"))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }
}
