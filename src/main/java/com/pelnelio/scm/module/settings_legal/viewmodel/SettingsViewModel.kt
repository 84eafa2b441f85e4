/*
 * Connects the settings screen to SettingsRepository, which is created lazily and handed this view
 * model. getSettings and saveSettings start repository requests labelled with a string tag.
 * onAPIResponse routes each successful payload by that tag into one of two private MutableLiveData
 * fields, and routes each error into the inherited errorObserver. Screens observe only the
 * read-only LiveData views.
 */
package com.pelnelio.scm.module.settings_legal.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.settings_legal.model.SettingData
import com.pelnelio.scm.module.settings_legal.network.SettingsRepository
import com.pelnelio.scmdataprovider.model.AppData

class SettingsViewModel : BaseViewModel() {
    /**
     * Created on first use and given this view model, so no repository exists until the first
     * request is made.
     */
    private val settingsRepository by lazy {
        SettingsRepository(this)
    }

    private val settingsData = MutableLiveData<SettingData>()
    val settingsDataAsLiveData: LiveData<SettingData> = settingsData

    private val saveSettingsData = MutableLiveData<String>()
    val saveSettingsDataAsLiveData: LiveData<String> = saveSettingsData

    /**
     * The cast on each success depends on the tag: a GET_SETTINGS_TAG payload must be SettingData
     * and a SAVE_SETTINGS_TAG payload must be a String, or a ClassCastException is thrown. A
     * success with any other tag is dropped. Setting value rather than posting it means this must
     * run on the main thread.
     */
    override fun onAPIResponse(tag: String?, data: AppData<Any>?) {
        when (data) {
            is AppData.Success -> {
                when (tag) {
                    "GET_SETTINGS_TAG" -> settingsData.value = data.data as SettingData
                    "SAVE_SETTINGS_TAG" -> saveSettingsData.value = data.data as String
                }
            }
            is AppData.Error -> errorObserver.value = ErrorObserver(tag, data.errMessage, data.errorCode)
            // A null response is ignored, so no observer is notified.
            null -> {}
        }
    }

    fun getSettings() {
        settingsRepository.getSettingsData("GET_SETTINGS_TAG")
    }

    fun saveSettings(paymentConfig: String, paperLess: Boolean,
                     TimeZoneId: String, isShowHCF: Boolean,
                     isShowGallon: Boolean, LoginMode: String, isUsageGraph: Boolean, mode: String) {
        settingsRepository.saveSettingsData("SAVE_SETTINGS_TAG", paymentConfig, paperLess,
                TimeZoneId, isShowHCF, isShowGallon, LoginMode, isUsageGraph, mode)
    }
}
