/*
 * Fetches smart-home and thermostat data through a repository and publishes each kind of result on
 * its own LiveData for the UI to observe. Each request method hands the repository a fixed string
 * tag, and onAPIResponse matches that same tag to decide which LiveData receives a successful
 * result. The data fields are private and mutable, while the matching getters expose them only as
 * read-only LiveData. Failures for any tag go to the shared errorObserver from the base class
 * instead of a per-request field.
 */
package com.pelnelio.scm.module.smart_home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.smart_home.model.EcobeePinData
import com.pelnelio.scm.module.smart_home.model.EcobeeThermostatData
import com.pelnelio.scm.module.smart_home.model.SmartDeviceData
import com.pelnelio.scm.module.smart_home.model.ThermostatDetail
import com.pelnelio.scm.module.smart_home.model.ThermostatUrlData
import com.pelnelio.scm.module.smart_home.model.UserSmartDeviceData
import com.pelnelio.scm.module.smart_home.network.SmartHomeRepository
import com.pelnelio.scmdataprovider.model.AppData

class SmartHomeViewModel : BaseViewModel() {

    // Repository
    private val smartHomeRepository: SmartHomeRepository by lazy {
        SmartHomeRepository(this)
    }
    /**
     * Each field below holds the latest result for one request tag, and a new response replaces
     * the previous value instead of adding to it.
     */
    private val smartDevicesData = MutableLiveData<ArrayList<SmartDeviceData>>()
    private val userThermostat = MutableLiveData<ArrayList<UserSmartDeviceData>>()
    private val accessToken = MutableLiveData<String>()
    private val ecobeeThermostatData = MutableLiveData<ArrayList<EcobeeThermostatData>>()
    private val saveEcobeeStatus = MutableLiveData<String>()
    private val thermostatUrlData = MutableLiveData<ThermostatUrlData>()
    private val ecobeePinData = MutableLiveData<EcobeePinData>()
    private val ecobeeResponseData = MutableLiveData<String>()
    private val thermostatDetailsData = MutableLiveData<ThermostatDetail>()

    /**
     * Routes an API result to the live data matching its request tag, or reports the error.
     */
    override fun onAPIResponse(tag: String?, data: AppData<Any>) {
        // Success results are split by tag, while an error result carries no data, only a message
        // and a code.
        if (data is AppData.Success<*>) {
            // These tags must match the literals passed in the request methods exactly, because a
            // success with an unknown or null tag matches no branch and is dropped without notice.
            when (tag) {
                "GET_MASTER_URL_TAG" -> {
                    // The generic cast checks only that the payload is an ArrayList, so an element
                    // of the wrong type fails later, when an observer reads it.
                    smartDevicesData.value = data.data as ArrayList<SmartDeviceData>
                }
                "GET_CHECK_USER_THERMOSTAT_IN_DB" -> {
                    userThermostat.value = data.data as ArrayList<UserSmartDeviceData>
                }
                "GET_ECOBEE_USER_DEVICES" -> {
                    ecobeeThermostatData.value = data.data as ArrayList<EcobeeThermostatData>
                }
                "ACCESS_TOKEN" -> {
                    // Both ACCESS_TOKEN and REQUEST_ECOBEE_TOKEN deliver a String, but they land
                    // in separate fields, so observers of one never see the other's result.
                    accessToken.value = data.data as String
                }
                "SAVE_ECOBEE_DEVICE" -> {
                    saveEcobeeStatus.value = data.data as String
                }
                "GET_THERMOSTAT_URL" -> {
                    thermostatUrlData.value = data.data as ThermostatUrlData
                }
                "GET_REQUEST_PIN" -> {
                    ecobeePinData.value = data.data as EcobeePinData
                }
                "REQUEST_ECOBEE_TOKEN" -> {
                    ecobeeResponseData.value = data.data as String
                }
                "GET_THERMOSTAT_DETAILS" -> {
                    thermostatDetailsData.value = data.data as ThermostatDetail
                }
            }
        } else if (data is AppData.Error) {
            // Every request shares this one observer, so the tag is passed along to let the UI
            // tell which request failed.
            errorObserver.value =
                ErrorObserver(tag, data.errMessage, data.errorCode)
        }
    }


    fun getSmartDevices() {
        smartHomeRepository.getSmartDevices("GET_MASTER_URL_TAG")
    }

    /**
     * Read-only view of smartDevicesData, and the same pattern repeats for each getter below, so
     * callers can observe values but not set them.
     */
    val smartDevicesDataAsLiveData: LiveData<ArrayList<SmartDeviceData>> get() = smartDevicesData

    fun getUserThermostat() {
        smartHomeRepository.getUserThermostat("GET_CHECK_USER_THERMOSTAT_IN_DB")
    }

    val userThermostatDataAsLiveData: LiveData<ArrayList<UserSmartDeviceData>> get() = userThermostat

    fun getAccessToken(refreshToken: String) {
        smartHomeRepository.getAccessToken("ACCESS_TOKEN", refreshToken)
    }

    val accessTokenDataAsLiveData: LiveData<String> get() = accessToken

    fun getEcobeeUserDevices(accessToken: String) {
        smartHomeRepository.getEcobeeUserDevices("GET_ECOBEE_USER_DEVICES", accessToken)
    }

    val ecobeeUserDevicesDataAsLiveData: LiveData<ArrayList<EcobeeThermostatData>> get() = ecobeeThermostatData

    /**
     * All seven values are passed on as strings in this order, with no parsing or range check in
     * this class.
     */
    fun saveEcobee(accessToken: String, coolTemp: String, fan: String, heatTemp: String,
                   holdType: String, hvacMode: String, thermostatId: String) {
        smartHomeRepository.saveEcoBee("SAVE_ECOBEE_DEVICE", accessToken, coolTemp, fan, heatTemp,
            holdType, hvacMode, thermostatId)
    }

    val saveEcobeeDataAsLiveData: LiveData<String> get() = saveEcobeeStatus

    fun getThermostatUrlData() {
        smartHomeRepository.getThermostatUrl("GET_THERMOSTAT_URL")
    }

    val thermostatUrlDataAsLiveData: LiveData<ThermostatUrlData> get() = thermostatUrlData

    fun getEcobeePinData() {
        smartHomeRepository.getRequestPin("GET_REQUEST_PIN")
    }

    val ecobeePinDataAsLiveData: LiveData<EcobeePinData> get() = ecobeePinData

    /**
     * The String produced by this exchange arrives in ecobeeTokenDataAsLiveData, not in
     * accessTokenDataAsLiveData.
     */
    fun getEcobeeTokenResponse(ecobeeCode: String) {
        smartHomeRepository.requestEcobeeToken("REQUEST_ECOBEE_TOKEN", ecobeeCode)
    }

    val ecobeeTokenDataAsLiveData: LiveData<String> get() = ecobeeResponseData

    /**
     * Needs both an access token and a thermostat id, and the result arrives as a single
     * ThermostatDetail rather than a list.
     */
    fun getThermostatDetails(accessToken: String, thermostatId: String) {
        smartHomeRepository.getThermostatDetails("GET_THERMOSTAT_DETAILS", accessToken, thermostatId)
    }

    val thermostatDetailsDataAsLiveData: LiveData<ThermostatDetail> get() = thermostatDetailsData

}
