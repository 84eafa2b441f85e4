/*
 * Loads service topics, request tracking and saved forms for the service screens and publishes
 * each result as LiveData. Each public method calls the lazily built repository with a fixed tag,
 * and results arriving in onAPIResponse are routed by that tag to the matching holder. Errors for
 * every tag go to the shared errorObserver, carrying the tag so observers can tell which call
 * failed.
 */
package com.pelnelio.scm.module.services.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.services.model.SavedForm
import com.pelnelio.scm.module.services.model.TopicsData
import com.pelnelio.scm.module.services.model.TrackDetailResponse
import com.pelnelio.scm.module.services.model.TrackRequestResponse
import com.pelnelio.scm.module.services.network.ServiceRequestAPIConstant
import com.pelnelio.scm.module.services.network.ServiceRequestRepository
import com.pelnelio.scmdataprovider.model.AppData

class ServiceRequestViewModel : BaseViewModel() {


    /**
     * Receives this view model and is created only when the first request method runs.
     */
    private val serviceRepository by lazy {
        ServiceRequestRepository(this)
    }


    /**
     * Shared by service topics and connect-me topics, so observers see whichever of the two
     * answered last.
     */
    private val topics = MutableLiveData<TopicsData>()
    val getTopicsAsLiveData: LiveData<TopicsData> = topics


    private val trackResponseList = MutableLiveData<TrackRequestResponse>()
    val getTrackRequestAsLiveData: LiveData<TrackRequestResponse> = trackResponseList

    private val trackDetailResponseList = MutableLiveData<TrackDetailResponse>()
    val getTrackDetailRequestAsLiveData: LiveData<TrackDetailResponse> = trackDetailResponseList


    private val preloginSaveForm = MutableLiveData<SavedForm>()
    val getPreloginSaveForm: LiveData<SavedForm> = preloginSaveForm

    private val savedFormResponseList = MutableLiveData<SavedForm>()
    val savedFormRequestAsLiveData: LiveData<SavedForm> = savedFormResponseList

    val itemDeleted = MutableLiveData<String>()


    /**
     * Uses LiveData.setValue, so it must be called on the main thread. A success whose tag matches
     * no branch, or whose payload fails a branch's type check, changes nothing.
     */
    override fun onAPIResponse(tag: String?, data: AppData<out Any>) {
        when (data) {
            is AppData.Success<*> -> when (tag) {
                "GET_SERVICE_TOPIC", "GET_CONNECT_ME_TOPIC" -> {
                    if (data.data is TopicsData) {
                        topics.value = data.data as TopicsData
                    }
                }
                ServiceRequestAPIConstant.Tag.SERVICE_TRCKING_TAG->{
                    // The tracking payload arrives as a raw JSON string and must be a String here,
                    // unlike the type-checked branches; UPPER_CAMEL_CASE maps a Kotlin field such
                    // as referenceId to the JSON key ReferenceId.
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                    val response = gson.fromJson(data.data as String, TrackRequestResponse::class.java)
                    trackResponseList.value = response
                }
                ServiceRequestAPIConstant.Tag.SERVICE_TRACKING_DETAILS_TAG->{
                    // Same parsing as the tracking list, into the detail model.
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                    val detailResponse = gson.fromJson(data.data as String, TrackDetailResponse::class.java)
                    trackDetailResponseList.value = detailResponse
                }
                ServiceRequestAPIConstant.Tag.SERVICE_GET_SAVED_FORM_TAG ->{
                    if (data.data is SavedForm) {
                        savedFormResponseList.value = data.data as SavedForm
                    }
                }
                ServiceRequestAPIConstant.Tag.PRELOGIN_SERVICE_SAVED_FORMS ->{
                    if (data.data is SavedForm) {
                        preloginSaveForm.value = data.data as SavedForm
                    }
                }
                ServiceRequestAPIConstant.Tag.DELETE_SAVED_FORMS_TAG->{
                    if (data.data is String) {
                        // Holds the String returned for a deletion so observers can react to it.
                        itemDeleted.value = data.data as String
                    }
                }
            }
            is AppData.Error  -> {
                // errMessage and errorCode are passed through unchanged alongside the tag.
                errorObserver.value = ErrorObserver(tag, data.errMessage, data.errorCode)
            }
        }
    }


    fun getServiceTopics() {
        serviceRepository.getServiceTopics("GET_SERVICE_TOPIC")
    }

    /**
     * Its result lands in the same topics holder as getServiceTopics; topicType is forwarded as
     * given.
     */
    fun getConnectMeTopics(topicType: String) {
        serviceRepository.getConnectMeTopics("GET_CONNECT_ME_TOPIC",topicType)
    }

    fun getTrackRequest(requestType: String){
        serviceRepository.getTrackRequest(ServiceRequestAPIConstant.Tag.SERVICE_TRCKING_TAG, requestType)
    }

    /**
     * The result is parsed from JSON in onAPIResponse and published through
     * getTrackDetailRequestAsLiveData.
     */
    fun getTrackDetailRequest(requestType: String,ReferenceId:String){
        serviceRepository.getTrackDetailRequest(ServiceRequestAPIConstant.Tag.SERVICE_TRACKING_DETAILS_TAG, requestType, ReferenceId)
    }

    fun getSavedForm(RequestTypeId:String){
        serviceRepository.getSavedForm(ServiceRequestAPIConstant.Tag.SERVICE_GET_SAVED_FORM_TAG, RequestTypeId)
    }
    /**
     * Results go to getPreloginSaveForm, separate from the holder used by getSavedForm, so the two
     * loads do not overwrite each other's form.
     */
    fun getPreLoginSavedForm(RequestTypeId:String,SaveID:String){
        serviceRepository.getPreLoginSavedForm(ServiceRequestAPIConstant.Tag.PRELOGIN_SERVICE_SAVED_FORMS,SaveID, RequestTypeId)
    }
    /**
     * The outcome is reported through itemDeleted, not through the saved form holders.
     */
    fun deleteSaveForm(SaveID:String){
        serviceRepository.getDeleteForm(ServiceRequestAPIConstant.Tag.DELETE_SAVED_FORMS_TAG,SaveID)
    }
}
