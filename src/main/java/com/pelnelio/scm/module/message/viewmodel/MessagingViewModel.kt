/*
 * Each request method hands a fixed string tag and its arguments to NotificationRepository, and
 * the result is expected back through onAPIResponse carrying that same tag. A successful payload
 * is routed by tag into one private MutableLiveData, which the UI reads through a read-only
 * LiveData getter. Any failure is posted to the inherited errorObserver instead. Marking read,
 * saving, trashing and deleting all share "UPDATE_NOTIFICATIONS_DETAIL", so their results arrive
 * in the same updateNotificationResult and observers cannot tell which of those operations
 * produced a value.
 */
package com.pelnelio.scm.module.message.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.message.model.NotificationMessage
import com.pelnelio.scm.module.message.model.NotificationsData
import com.pelnelio.scm.module.message.network.NotificationRepository
import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONArray

import java.io.File

class MessagingViewModel : BaseViewModel() {

    /**
     * Built on first use and given this view model, which is the object whose onAPIResponse
     * receives the tagged results.
     */
    private val notificationRepo by lazy { NotificationRepository(this) }

    private val notificationMessages = MutableLiveData<NotificationsData>()
    private val notificationThread = MutableLiveData<List<NotificationMessage>>()
    private val updateNotificationResult = MutableLiveData<String>()
    private val uploadAttachmentResult = MutableLiveData<String>()
    private val messageReplyResult = MutableLiveData<String>()
    private val setConnectMeResult = MutableLiveData<String>()

    fun getNotifications(page: Int, pageSize: Int) {
        notificationRepo.getNotifications("GET_NOTIFICATIONS", page, pageSize)
    }

    fun getNotificationsThread(messageId: String) {
        notificationRepo.getNotificationDetail("GET_NOTIFICATIONS_DETAIL", messageId)
    }

    fun markNotificationRead(messageId: String) {
        notificationRepo.markNotificationRead("UPDATE_NOTIFICATIONS_DETAIL", messageId)
    }

    /**
     * messageId is a JSONArray, so one call can cover several messages. Both flags go to the
     * repository unchanged, and the outcome arrives as a String in updateNotificationResult.
     */
    fun updateNotificationSaved(messageId: JSONArray, isSaved: Boolean, isSavedChanged: Boolean) {
        notificationRepo.moveNotificationToOrFromSaved("UPDATE_NOTIFICATIONS_DETAIL", messageId, isSaved, isSavedChanged)
    }

    fun moveNotificationToOrFromTrash(messageId: JSONArray, isInTrash: Boolean) {
        notificationRepo.moveNotificationToOrFromTrash("UPDATE_NOTIFICATIONS_DETAIL", messageId, isInTrash)
    }

    fun uploadAttachment(file: File) {
        notificationRepo.uploadAttachment("UPLOAD_ATTACHMENT", file)
    }

    fun deleteNotification(messageId: JSONArray) {
        notificationRepo.deleteNotification("UPDATE_NOTIFICATIONS_DETAIL", messageId)
    }


    /**
     * The reply outcome is delivered to messageReplyResult under the "POST_MESSAGE_REPLY" tag.
     */
    fun postReply(messageId: String, messageBody: String, attachmentName: String, attachmentPath: String) {
        notificationRepo.postMessageReply("POST_MESSAGE_REPLY", messageId, messageBody, attachmentName, attachmentPath)
    }

    val notificationMessageAsLiveData: LiveData<NotificationsData> get() = notificationMessages

    val notificationThreadAsLiveData: LiveData<List<NotificationMessage>> get() = notificationThread

    val updateNotificationResultAsLiveData: LiveData<String> get() = updateNotificationResult

    val uploadAttachmentResultAsLiveData: LiveData<String> get() = uploadAttachmentResult

    val messageReplyResultAsLiveData: LiveData<String> get() = messageReplyResult

    /**
     * The result lands in setConnectMeResult, keyed by "SET_CONNECTME_REQUEST_TAG", which must
     * match the branch string in onAPIResponse exactly.
     */
    fun setConnectMeRequest(reason: String, subject: String, messageBody: String, topicID: String, attachementName: String, requiresAttachment: Boolean, email: String, templetTypeID: String) {
        notificationRepo.setConnectMeRequest("SET_CONNECTME_REQUEST_TAG", reason, subject, messageBody, topicID, attachementName, requiresAttachment, email, templetTypeID)
    }

    /**
     * Unlike the other results, this one is exposed through a function rather than a property
     * getter.
     */
    fun setConnectMEResultAsLivveData(): LiveData<String> = setConnectMeResult

    /**
     * Each tag must match the string its request method passed. A success with an unknown tag is
     * ignored, as is a payload of an unexpected type, and observers then receive nothing. Values
     * are assigned with setValue, so this callback has to run on the main thread.
     */
    override fun onAPIResponse(tag: String?, data: AppData<Any>) {
        when (data) {

            is AppData.Success<Any> -> {
                when (tag) {
                    "GET_NOTIFICATIONS" -> {
                        if (data.data is NotificationsData)
                            notificationMessages.value = data.data as NotificationsData
                    }
                    "GET_NOTIFICATIONS_DETAIL" -> {
                        if (data.data is List<*>)
                            // At runtime the check can only confirm a List; its elements are
                            // assumed to be NotificationMessage.
                            notificationThread.value = data.data as List<NotificationMessage>
                    }
                    "UPDATE_NOTIFICATIONS_DETAIL" -> {
                        if (data.data is String)
                            updateNotificationResult.value = data.data.toString()
                    }
                    "UPLOAD_ATTACHMENT" -> {
                        if (data.data is String)
                            uploadAttachmentResult.value = data.data.toString()
                    }
                    "POST_MESSAGE_REPLY" -> {
                        if (data.data is String)
                            messageReplyResult.value = data.data.toString()
                    }
                    "SET_CONNECTME_REQUEST_TAG" -> {
                        if (data.data is String)
                            setConnectMeResult.value = data.data.toString()
                    }
                }
            }
            is AppData.Error -> {
                // Errors from every tag share one observer, and the tag is passed along so a
                // listener can tell which request failed.
                errorObserver.value = ErrorObserver(tag, data.errMessage, data.errorCode)
            }
        }
    }
}
