/*
 * Builds the request maps for the inbox, contact-us and attachment-upload calls and sends each one
 * through the inherited makePostRequest. The ResponseCallback is handed to BaseRepository, and
 * getApiParser supplies a NotificationParser to the base class. Each method reads the login user
 * and the default service address at call time and sends empty strings when either is missing.
 * Apart from the lazily created parser, no state is kept between calls. Four methods post to the
 * same UpdateMessageDetails endpoint and differ only in the flag fields they set.
 */
package com.pelnelio.scm.module.message.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback
import java.io.File
import org.json.JSONArray

class NotificationRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * The parser is created on the first getApiParser call and then reused for every later request
     * from this repository.
     */
    private val notificationParser: ApiParser by lazy {
        NotificationParser()
    }

    override fun getApiParser(): ApiParser {
        return notificationParser
    }

    /**
     * Sends a contact-us message. Location, signature, promotion and XML fields are always empty
     * or zero, so only the caller's text, topic, template, attachment name and sender address
     * vary.
     */
    fun setConnectMeRequest(
        requestTag: String,
        reason: String,
        subject: String,
        messageBody: String,
        topicID: String,
        attachementName: String,
        isPreLogin: Boolean,
        email: String,
        templetTypeID: String,
    ) {
        val request = HashMap<String, Any>()
        request["Reason"] = reason
        request["Subject"] = subject
        // A pre-login request normally has no login user, so AccountNumber and CustomerName fall
        // back to empty strings.
        request["AccountNumber"] =
            LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        request["MessageBody"] = messageBody
        request["Latitude"] = ""
        request["Longitude"] = ""
        request["TopicId"] = topicID
        request["CustomerName"] = LoginUserHelper.getLoginUser()?.name ?: ""
        request["UserSignature"] = ""
        request["PromotionId"] = ""
        request["IsDrMode"] = 0
        request["AttachmentName"] = attachementName
        request["IsPreLogin"] = isPreLogin
        // UtilityAccountNumber and UserID both come from the default service address and are empty
        // when there is none.
        request["UtilityAccountNumber"] =
            Utility.Companion.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
        request["FromEMail"] = email
        request["LanguageCode"] = Utility.getLanguageCode()
        request["Offset"] = 0
        request["ResponseXML"] = ""
        request["TemplateTypeId"] = templetTypeID
        request["AttachmentXML"] = ""
        request["UserID"] = Utility.Companion.getDefaultServiceAddress()?.userID ?: ""
        request["IsBillingQuery"] = 0
        request["IsUpdate"] = true
        request["SaveId"] = ""
        request["isEmailFromControl"] = true

        makePostRequest("ContactUs/SetConnectMeRequest", requestTag, request)
    }

    /**
     * Uploads one file as the multipart part named "attachment", with the file name passed through
     * encryptFileName and sent as the "q" query value.
     */
    fun uploadAttachment(requestTag: String, file: File) {
        val params = HashMap<String, Any>()
        params["q"] = Utility.Companion.encryptFileName(file.name, "Notification")
        params["EncType"] = "A"

        val files = HashMap<String, File?>()
        files["attachment"] = file

        // If no utility info is loaded, the URL is an empty string and is still passed on to
        // makePostRequest.
        val url = UtilityHelper.getUtilityInfo()?.uploadURL ?: ""

        // The request body is empty, so only the query params and the file part are sent.
        makePostRequest(url, requestTag, emptyMap(), params, files)
    }

    /**
     * Fetches one page of inbox messages. placeHolderID and pageIndex are sent as strings, for
     * example pageIndex 2 becomes "2".
     */
    fun getNotifications(requestTag: String, placeHolderID: Int, pageIndex: Int) {

        val request = HashMap<String, Any>()
        request["LanguageCode"] = Utility.getLanguageCode()
        request["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        // The page size is fixed, so a caller pages only by changing pageIndex.
        request["PageSize"] = "10"
        request["TimeOffset"] =
            LoginUserHelper.getLoginUser()?.timeOffset ?: ""
        request["AccountNumber"] =
            LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        request["PlaceHolderID"] = "$placeHolderID"
        request["PageIndex"] = "$pageIndex"

        makePostRequest("https://myaccount.utility.example/API/Notification/GetInboxMessages", requestTag, request)

    }

    fun getNotificationDetail(requestTag: String, messageId: String) {
        val request = HashMap<String, Any>()
        request["LanguageCode"] = Utility.getLanguageCode()
        request["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        request["TimeOffset"] =
            LoginUserHelper.getLoginUser()?.timeOffset ?: ""
        request["AccountNumber"] =
            LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        request["MessageId"] = messageId
        makePostRequest("https://myaccount.utility.example/API/Notification/GetMessageBody", requestTag, request)
    }

    /**
     * Unlike the other update calls, this one passes explicit empty maps and two false flags to
     * makePostRequest.
     */
    fun markNotificationRead(requestTag: String, messageId: String) {
        val request = HashMap<String, Any>()
        request["LanguageCode"] = Utility.getLanguageCode()
        request["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        request["AccountNumber"] =
            LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        request["MessageId"] = messageId
        request["IsRead"] = "1"
        makePostRequest(
            "https://myaccount.utility.example/API/Notification/UpdateMessageDetails",
            requestTag, request, emptyMap(), emptyMap(), false, false
        )
    }

    /**
     * Sets or clears the saved flag on several messages at once. When isRemovingFromTrash is true,
     * isSaved is ignored and only IsTrashed "0" is sent.
     */
    fun moveNotificationToOrFromSaved(
        requestTag: String, messageId: JSONArray,
        isSaved: Boolean, isRemovingFromTrash: Boolean
    ) {
        // message ids are sent as one comma-separated value
        val idBuilder = StringBuilder()
        // Each id is followed by a comma. For example, ["12","15"] builds "12,15,".
        messageId.length().let {
            for (i in 0 until it) {
                idBuilder.append("${messageId.getString(i)},")
            }
        }
        val request = HashMap<String, Any>()
        request["LanguageCode"] = Utility.getLanguageCode()
        request["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        request["AccountNumber"] =
            LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        // Dropping the last character removes the trailing comma, so "12,15," is sent as "12,15".
        // The array must hold at least one id, because an empty builder would give substring an
        // end index of -1.
        request["MessageId"] =
            idBuilder.substring(0, idBuilder.length - 1)
        if (isRemovingFromTrash) {
            request["IsTrashed"] = "0"
        } else {
            request["IsSaved"] = if (isSaved) "1" else "0"
        }
        makePostRequest("https://myaccount.utility.example/API/Notification/UpdateMessageDetails", requestTag, request)
    }

    /**
     * Uses the same comma-joined id list as the saved variant and sends IsTrashed as "1" or "0".
     */
    fun moveNotificationToOrFromTrash(
        requestTag: String, messageId: JSONArray,
        isTrashed: Boolean
    ) {
        val idBuilder = StringBuilder()
        messageId.length().let {
            for (i in 0 until it) {
                idBuilder.append("${messageId.getString(i)},")
            }
        }
        val request = HashMap<String, Any>()
        request["LanguageCode"] = Utility.getLanguageCode()
        request["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        request["AccountNumber"] =
            LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        request["MessageId"] =
            idBuilder.substring(0, idBuilder.length - 1)
        request["IsTrashed"] = if (isTrashed) "1" else "0"
        makePostRequest("https://myaccount.utility.example/API/Notification/UpdateMessageDetails", requestTag, request)
    }

    /**
     * CreatedBy is taken from the login user's account number. An empty string is sent when no one
     * is logged in.
     */
    fun postMessageReply(
        requestTag: String,
        messageId: String,
        messageBody: String,
        attachmentName: String,
        attachmentPath: String
    ) {
        val request = HashMap<String, Any>()
        request["LanguageCode"] = Utility.getLanguageCode()
        request["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        request["CreatedBy"] = LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        request["MessageID"] = messageId
        request["MessageBody"] = messageBody
        request["AttachmentName"] = attachmentName
        request["AttachmentPath"] = attachmentName
        makePostRequest("https://myaccount.utility.example/API/Notification/MessageReply", requestTag, request)
    }

    /**
     * Marks every listed id with IsDelete "1" in a single request. As with the other batch
     * methods, at least one id is required for the trailing-comma trim.
     */
    fun deleteNotification(requestTag: String, messageId: JSONArray) {
        val idBuilder = StringBuilder()
        messageId.length().let {
            for (i in 0 until it) {
                idBuilder.append("${messageId.getString(i)},")
            }
        }
        val request = HashMap<String, Any>()
        request["LanguageCode"] = Utility.getLanguageCode()
        request["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        request["AccountNumber"] =
            LoginUserHelper.getLoginUser()?.accountNumberUnsecured ?: ""
        request["MessageId"] =
            idBuilder.substring(0, idBuilder.length - 1)
        request["IsDelete"] = "1"
        // IsSaved is sent as an empty string here, not as "0" or "1".
        request["IsSaved"] = ""
        makePostRequest("https://myaccount.utility.example/API/Notification/UpdateMessageDetails", requestTag, request)

    }


}
