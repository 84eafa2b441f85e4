/*
 * Drives the smart form screens by passing each request to a lazily built SmartFormRepository
 * along with a fixed string tag. The result arrives in onAPIResponse, which uses that tag to pick
 * the LiveData to update. Screens call the public request methods and observe the read-only
 * LiveData getters, while the mutable holders stay private. A success whose payload has the
 * expected type updates one holder, and every failure, whatever its tag, goes to the shared error
 * observer from BaseViewModel.
 */
package com.pelnelio.scm.module.smart_form.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.smart_form.model.SavedTemplateResponse
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData
import com.pelnelio.scm.module.smart_form.model.SmartFormResponse
import com.pelnelio.scm.module.smart_form.network.SmartFormRepository
import com.pelnelio.scmdataprovider.model.AppData

import java.io.File

class SmartFormViewModel : BaseViewModel() {

    /**
     * Built on first use and given this view model, so no repository exists until a request method
     * runs.
     */
    private val repository: SmartFormRepository by lazy {
        SmartFormRepository(this)
    }
    private val aboutMyHomeTemplate = MutableLiveData<ArrayList<SmartFormFieldData>>()
    fun getAboutMyHomeTemplateAsLiveData(): LiveData<ArrayList<SmartFormFieldData>> = aboutMyHomeTemplate

    private val childFormTemplate = MutableLiveData<ArrayList<SmartFormFieldData>>()
    fun getChildFormTemplateAsLiveData(): LiveData<ArrayList<SmartFormFieldData>> = childFormTemplate

    private val savedTemplateResponse = MutableLiveData<ArrayList<SavedTemplateResponse>>()
    fun getSavedTemplateResponseAsLiveData(): LiveData<ArrayList<SavedTemplateResponse>> = savedTemplateResponse

    private val submitFormResponse = MutableLiveData<String>()
    fun getSubmitFormResponseAsLiveData(): LiveData<String> = submitFormResponse

    private val submitServiceFormResponse = MutableLiveData<SmartFormResponse>()
    fun getSubmitServiceFormResponseAsLiveData(): LiveData<SmartFormResponse> = submitServiceFormResponse

    private val submitConnectMeFormResponse = MutableLiveData<SmartFormResponse>()
    fun getSubmitConnectMeFormResponseAsLiveData(): LiveData<SmartFormResponse> = submitConnectMeFormResponse

    private val saveFormResponse = MutableLiveData<String>()
    fun getSaveFormResponseAsLiveData(): LiveData<String> = saveFormResponse

    private val uploadAttachmentResult = MutableLiveData<String>()
    fun getUploadAttachmentResultAsLiveData(): LiveData<String> = uploadAttachmentResult

    fun uploadAttachment(file: File) {
        repository.uploadAttachment("UPLOAD_ATTACHMENT", file)
    }

    fun submitServiceRequest(params: HashMap<String, Any>) {
        repository.submitServiceRequest("SUBMIT_SERVICE_REQUEST", params)
    }

    fun submitConnectMeRequest(params: HashMap<String, Any>) {
        repository.submitConnectMeRequest("SUBMIT_CONNECT_ME_REQUEST", params)
    }

    fun saveServiceRequest(params: HashMap<String, Any>) {
        repository.saveServiceRequest("SAVE_SERVICE_REQUEST", params)
    }

    fun saveConnectMeRequest(params: HashMap<String, Any>) {
        repository.saveConnectMeRequest("SAVE_CONNECT_ME_REQUEST", params)
    }

    /**
     * Both template methods call getTemplateDetail, and only the tag differs; the tag decides
     * whether the fields go to aboutMyHomeTemplate or childFormTemplate.
     */
    fun getSmartFormTemplate(params: HashMap<String, Any>) {
        repository.getTemplateDetail("GET_ABOUT_MY_HOME_TEMPLATE", params)
    }

    fun getChildFormTemplate(params: HashMap<String, Any>) {
        repository.getTemplateDetail("GET_CHILD_FORM_TEMPLATE", params)
    }

    /**
     * Shares the GET_TEMPLATE_RESPONSE tag with getHomeBusinessTemplateResponse, so both results
     * land in savedTemplateResponse and an observer cannot tell which request produced them.
     */
    fun getSavedTemplateResponse(params: HashMap<String, Any>) {
        repository.getSavedTemplateResponse("GET_TEMPLATE_RESPONSE", params)
    }

    fun getHomeBusinessTemplateResponse() {
        repository.getHomeBusinessTemplateResponse("GET_TEMPLATE_RESPONSE")
    }

    fun saveHomeBusinessTemplateResponse(params: HashMap<String, Any>) {
        repository.saveHomeBusinessTemplateResponse("SAVE_TEMPLATE_RESPONSE", params)
    }

    /**
     * Tags are matched as exact strings, so each tag here must equal the one its request method
     * passes. A success with an unknown tag, or with a payload of another type, updates nothing.
     * LiveData.value may only be set on the main thread, so this must be called there.
     */
    override fun onAPIResponse(tag: String?, data: AppData<Any>) {
        when (data) {
            is AppData.Success<*> -> {
                when (tag) {
                    "UPLOAD_ATTACHMENT" -> if (data.data is String) {
                        uploadAttachmentResult.value = data.data as String
                    }
                    "GET_TEMPLATE_RESPONSE" -> if (data.data is List<*>) {
                        savedTemplateResponse.value = data.data as ArrayList<SavedTemplateResponse>
                    }
                    "SAVE_SERVICE_REQUEST", "SAVE_CONNECT_ME_REQUEST" -> if (data.data is String) {
                        saveFormResponse.value = data.data as String
                    }
                    "GET_ABOUT_MY_HOME_TEMPLATE" -> if (data.data is List<*>) {
                        aboutMyHomeTemplate.value = data.data as ArrayList<SmartFormFieldData>
                    }

                    "GET_CHILD_FORM_TEMPLATE" -> if (data.data is List<*>) {
                        childFormTemplate.value = data.data as ArrayList<SmartFormFieldData>
                    }
                    "SAVE_TEMPLATE_RESPONSE" -> if (data.data is String) {
                        submitFormResponse.value = data.data as String
                    }
                    "SUBMIT_SERVICE_REQUEST" -> if (data.data is SmartFormResponse) {
                        submitServiceFormResponse.value = data.data as SmartFormResponse
                    }
                    "SUBMIT_CONNECT_ME_REQUEST" -> if (data.data is SmartFormResponse) {
                        submitConnectMeFormResponse.value = data.data as SmartFormResponse
                    }

                }
            }
            is AppData.Error -> getErrorObserver().value = ErrorObserver(tag, data.errMessage, data.errorCode)
        }

    }
}
