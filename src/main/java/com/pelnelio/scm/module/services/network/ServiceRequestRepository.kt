/*
 * Builds form-field maps for the service, saved-form, tracking and contact-topic endpoints and
 * posts each one through makePostRequest from BaseRepository, along with the caller's request tag.
 * Most methods read login state from SharedUser: isPreLogin is the inverse of isLoggedIn,
 * logged-in users add their account and user ids, and several methods send the literal "0" for
 * those ids when nobody is logged in. getApiParser exposes a ServiceRequestParser whose
 * parseApiResponse switches on the same tag strings, so the tag a caller chooses decides how the
 * response is read.
 */
package com.pelnelio.scm.module.services.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scmdataprovider.ResponseCallback

class ServiceRequestRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Created on first access; after that, each getApiParser call returns the same instance.
     */
    private val parser: ApiParser by lazy { ServiceRequestParser() }
    override fun getApiParser(): ApiParser = parser
    /**
     * Logged-out users send only LanguageCode and isPreLogin=true, with no account fields added.
     */
    fun getServiceTopics(requestTag: String) {
        val fields = hashMapOf<String, Any?>()
        fields["LanguageCode"] = Utility.languageCode
        val loginUser = SharedUser
        fields["isPreLogin"] = !loginUser.isLoggedIn()
        if (loginUser.isLoggedIn()) {
            fields["AccountNumber"] = loginUser.logInUser?.accountNumberUnsecured.clean()
            fields["UserID"] = loginUser.logInUser?.userIdUnsecure.clean()
        }
        makePostRequest("https://myaccount.utility.example/API/Service/ServiceTopics", requestTag, fields)
    }
    /**
     * requestType goes under the lowercase key requestTypeId, while the tracking-detail and
     * pre-login calls use RequestTypeId.
     */
    fun getSavedForm(requestTag: String,requestType:String) {
        val fields = hashMapOf<String, Any?>()
        fields["LanguageCode"] = Utility.languageCode
        val loginUser = SharedUser
        fields["isPreLogin"] = !loginUser.isLoggedIn()

        fields["requestTypeId"] = requestType
        if (loginUser.isLoggedIn()) {
            // The utility account number comes from the default service address and falls back to
            // an empty string when there is none.
            fields["UtilityAccountNumber"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
            fields["UserID"] = loginUser.logInUser?.userIdUnsecure.clean()
        }else{
            fields["UtilityAccountNumber"] = "0"
            fields["UserID"] = "0"
        }
        makePostRequest("https://myaccount.utility.example/API/Service/GetSavedForms", requestTag, fields)
    }
    /**
     * Sends no login fields, so the request is the same whether or not a user is logged in; the
     * matching parser case expects a JSON array.
     */
    fun getConnectMeTopics(requestTag: String,  topicType: String) {
        val fields = hashMapOf<String, Any?>()
        fields["LanguageCode"] = Utility.languageCode
        fields["TopicType"] = topicType
        makePostRequest("https://myaccount.utility.example/API/ContactUs/GetAllTopics", requestTag, fields)
    }
    /**
     * Sends the same fields as getSavedForm, but to the submitted-forms endpoint.
     */
    fun getTrackRequest(requestTag: String,requestType:String) {
        val fields = hashMapOf<String, Any?>()
        fields["LanguageCode"] = Utility.languageCode
        val loginUser = SharedUser
        fields["isPreLogin"] = !loginUser.isLoggedIn()
        fields["requestTypeId"] = requestType
        if (loginUser.isLoggedIn()) {
            fields["UtilityAccountNumber"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
            fields["UserID"] = loginUser.logInUser?.userIdUnsecure.clean()
        }else{
            fields["UtilityAccountNumber"] = "0"
            fields["UserID"] = "0"
        }
        makePostRequest("https://myaccount.utility.example/API/Service/GetSubmittedForms", requestTag, fields)
    }
    /**
     * MessageId is always 0, and timeoffset comes from LoginUserHelper, or is empty when no user
     * is returned. Unlike getTrackRequest, the logged-in UtilityAccountNumber is read from the
     * user record rather than from the default service address.
     */
    fun getTrackDetailRequest(requestTag: String,requestType:String,ReferenceId:String) {
        val fields = hashMapOf<String, Any?>()
        fields["LanguageCode"] = Utility.languageCode
        fields["ReferenceId"] = ReferenceId
        fields["RequestTypeId"] = requestType
        fields["MessageId"] = 0
        fields["timeoffset"] = LoginUserHelper.getLoginUser()?.timeOffset ?: ""
        val loginUser = SharedUser
        fields["isPreLogin"] = !loginUser.isLoggedIn()
        if (loginUser.isLoggedIn()) {
            fields["AccountNumber"] = loginUser.logInUser?.accountNumberUnsecured.clean()
            fields["UtilityAccountNumber"] = loginUser.logInUser?.utilityAccountNumber.clean()
            fields["UserID"] = loginUser.logInUser?.userIdUnsecure.clean()
        }else{
            fields["AccountNumber"] = "0"
            fields["UtilityAccountNumber"] ="0"
            fields["UserID"] ="0"
        }
        makePostRequest("https://myaccount.utility.example/API/Notification/GetMessageBodyByReferenceId", requestTag, fields)
    }
    /**
     * SaveID is sent as given; logged-out users send "0" for AccountNumber and UserID, as in
     * getTrackDetailRequest.
     */
    fun getDeleteForm(requestTag: String,SaveID:String) {
        val fields = hashMapOf<String, Any?>()
        fields["LanguageCode"] = Utility.languageCode
        val loginUser = SharedUser
        fields["isPreLogin"] = !loginUser.isLoggedIn()
        fields["SaveID"] = SaveID
        if (loginUser.isLoggedIn()) {
            fields["AccountNumber"] = loginUser.logInUser?.accountNumberUnsecured.clean()
            fields["UserID"] = loginUser.logInUser?.userIdUnsecure.clean()
        }else{
            fields["AccountNumber"] = "0"
            fields["UserID"] = "0"
        }
        makePostRequest("https://myaccount.utility.example/API/Service/DeleteSavedForms", requestTag, fields)
    }
    /**
     * Identifies the form by the EncSaveID the caller passes and sends AccountNumber "0" whether
     * or not a user is logged in; no UserID is added.
     */
    fun getPreLoginSavedForm(requestTag: String,saveId:String,requestType:String) {
        val fields = hashMapOf<String, Any?>()
        fields["LanguageCode"] = Utility.languageCode
        val loginUser = SharedUser
        // isPreLogin still follows SharedUser here, even though the other fields ignore login
        // state.
        fields["isPreLogin"] = !loginUser.isLoggedIn()
        fields["EncSaveID"] = saveId
        fields["AccountNumber"] = "0"
        fields["RequestTypeId"] = requestType
        makePostRequest("https://myaccount.utility.example/API/AboutMyHome/GetSavedTemplateResponse", requestTag, fields)
    }




}
