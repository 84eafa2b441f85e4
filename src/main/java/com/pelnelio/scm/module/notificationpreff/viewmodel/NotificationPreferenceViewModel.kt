/*
 * Loads and saves a user's notification preferences through PreferenceRepository, which is given
 * this view model, and turns the results that reach onAPIResponse into observable state. Each
 * request passes a tag string, and onAPIResponse uses that tag together with the payload's type to
 * pick which LiveData to update. Successes go to two private MutableLiveData that are exposed
 * read-only, and errors from either request go to the inherited errorObserver.
 */
package com.pelnelio.scm.module.notificationpreff.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.notificationpreff.model.NotificationPreference
import com.pelnelio.scm.module.notificationpreff.network.PreferenceRepository
import com.pelnelio.scmdataprovider.model.AppData

class NotificationPreferenceViewModel : BaseViewModel() {
    /**
     * Created on first use, so no repository exists until a request is made.
     */
    private val repository by lazy {
        PreferenceRepository(this@NotificationPreferenceViewModel)
    }

    private val preferenceData: MutableLiveData<NotificationPreference> = MutableLiveData()

    private val updatePreferenceData: MutableLiveData<String> = MutableLiveData()

    val preferenceDataAsLiveData: LiveData<NotificationPreference> get() = preferenceData

    val updatePreferenceDataAsLiveData: LiveData<String> get() = updatePreferenceData

    fun getPreference(accountNumber: String, userId: Long) {
        repository.getPreference("GET_PREFERENCE", accountNumber, userId)
    }

    fun updatePreference(notificationPreference: NotificationPreference, xml: String) {
        repository.updatePreference("UPDATE_PREFERENCE", notificationPreference, xml)
    }

    override fun onAPIResponse(tag: String, data: AppData<Any>) {
        when (data) {
            is AppData.Success -> {
                // A success is published only when its tag and its payload type agree; any other
                // success is dropped without notice.
                if (tag == "GET_PREFERENCE" && data.data is NotificationPreference)
                    preferenceData.value = data.data as NotificationPreference
                else if (tag == "UPDATE_PREFERENCE" && data.data is String)
                    updatePreferenceData.value = data.successMessage
            }
            is AppData.Error -> errorObserver.value = ErrorObserver(tag, data.errMessage, data.errorCode)
        }
    }

}
