/*
 * Sends the smart form module's POST requests: it loads home or business templates and saved
 * responses, fetches a template's controls, searches cities, states and zip codes, uploads an
 * attachment, and submits or saves connect-me, service and home or business forms. Each method
 * builds its parameters and passes them, with the caller's request tag, to makePostRequest from
 * BaseRepository. That base class reports back through the ResponseCallback given to the
 * constructor. Responses are parsed by the SmartFormParser that getApiParser returns. The methods
 * keep no state of their own, so they can be called in any order.
 */
package com.pelnelio.scm.module.smart_form.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseLong
import com.pelnelio.scmdataprovider.ResponseCallback
import java.io.File

class SmartFormRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Created on first use and then reused for every response this repository parses.
     */
    private val dataParser: ApiParser by lazy {
        SmartFormParser()
    }

    override fun getApiParser(): ApiParser {
        return dataParser
    }

    /**
     * The account number comes from the default service address through a safe call, so with no
     * address a null reaches parseLong and that extension decides what is sent as AccountNumber.
     */
    fun getHomeBusinessTemplateResponse(requestTag: String) {
        val accountNumber = Utility.getDefaultServiceAddress()?.accountNumber
        val params = HashMap<String, Any?>()
        params["AccountNumber"] = accountNumber.parseLong()
        makePostRequest(
            "https://portal.example/API/AboutMyHome/GetTemplateResponse",
            requestTag,
            params
        )
    }

    /**
     * Writes AccountNumber into the caller's own map, replacing any value already under that key,
     * so the caller's map is changed after the call returns.
     */
    fun getSavedTemplateResponse(requestTag: String, params: HashMap<String, Any>) {
        val accountNumber = Utility.getDefaultServiceAddress()?.accountNumber
        params["AccountNumber"] = accountNumber.parseLong()
        makePostRequest(
            "https://portal.example/API/AboutMyHome/GetSavedTemplateResponse",
            requestTag,
            params
        )
    }

    /**
     * The caller's params go as the body, and a second map carries the logged-in user's
     * userIdUnsecure and loginToken; with no logged-in user both become empty strings, not null.
     */
    fun getTemplateDetail(requestTag: String, params: HashMap<String, Any>) {
        val authParams = HashMap<String, Any?>()
        authParams.put(
            "AccountNumber",
            SharedUser.getLogInUser()?.userIdUnsecure ?: ""
        )
        authParams.put(
            "Token",
            SharedUser.getLogInUser()?.loginToken ?: ""
        )
        makePostRequest(
            "https://portal.example/API/Dynamic/GetControlDetailsByTemplate",
            requestTag,
            params,
            null,
            null,
            false,
            true, // needCallback: the form's fields come back through the callback
            0,
            authParams
        )
    }

    /**
     * Mode and SearchText are sent exactly as given, with no check for empty text;
     * searchCityOrStatesById below builds the same three fields and differs only in its endpoint.
     */
    fun searchCityOrStates(requestTag: String, mode: String, searchKey: String) {
        val params = HashMap<String, Any?>()
        params.put("Mode", mode)
        params.put("SearchText", searchKey)
        params.put("LanguageCode", Utility.getLanguageCode())
        makePostRequest(
            "https://portal.example/API/Dynamic/SearchCityOrStates",
            requestTag,
            params
        )
    }

    fun searchCityOrStatesById(requestTag: String, mode: String, searchKey: String) {
        val params = HashMap<String, Any?>()
        params.put("Mode", mode)
        params.put("SearchText", searchKey)
        params.put("LanguageCode", Utility.getLanguageCode())
        makePostRequest(
            "https://portal.example/API/Dynamic/GetCityOrStateById",
            requestTag,
            params
        )
    }

    fun searchZipCode(requestTag: String, searchKey: String) {
        val params = HashMap<String, Any?>()
        params.put("ZipCode", searchKey)
        params.put("LanguageCode", Utility.getLanguageCode())
        makePostRequest(
            "https://portal.example/API/Dynamic/SearchZipCodes",
            requestTag,
            params
        )
    }

    /**
     * The file name passes through Utility.encryptFileName with the fixed "Notification" argument
     * and is sent as q with EncType A. The File itself goes in a separate map under attachment,
     * and the body slot is passed as null.
     */
    fun uploadAttachment(requestTag: String, file: File) {
        val params = HashMap<String, Any?>()
        params["q"] = Utility.encryptFileName(file.getName(), "Notification")
        params["EncType"] = "A"

        val fileParams = HashMap<String, Any?>()
        fileParams["attachment"] = file
        // The upload address comes from the utility info with a question mark appended, so the q
        // and EncType values presumably follow it.
        val uploadUrl = UtilityHelper.getUtilityInfo()?.uploadURL + "?"
        makePostRequest(
            uploadUrl,
            requestTag,
            null,
            params,
            fileParams
        )
    }

    /**
     * This and the four methods below hand the caller's map over by name and add nothing to it
     * here.
     */
    fun submitConnectMeRequest(requestTag: String, params: HashMap<String, Any>) {
        val requestUrl = "https://portal.example/API/ContactUs/SetConnectMeRequest"
        makePostRequest(requestUrl, requestTag, map = params)
    }

    fun saveConnectMeRequest(requestTag: String, params: HashMap<String, Any>) {
        val requestUrl = "https://portal.example/API/ContactUs/SaveInboxConnectMe"
        makePostRequest(requestUrl, requestTag, map = params)
    }

    fun saveHomeBusinessTemplateResponse(
        requestTag: String, params: HashMap<String, Any>
    ) {
        val requestUrl = "https://portal.example/API/AboutMyHome/SubmitAboutMyHomeOrBusiness"
        makePostRequest(requestUrl, requestTag, map = params)
    }

    fun submitServiceRequest(requestTag: String, params: HashMap<String, Any>) {
        makePostRequest("https://portal.example/API/Service/SubmitServiceRequest", requestTag, map = params)
    }

    fun saveServiceRequest(requestTag: String, params: HashMap<String, Any>) {
        makePostRequest("https://portal.example/API/Service/SaveServiceRequest", requestTag, map = params)
    }
}
