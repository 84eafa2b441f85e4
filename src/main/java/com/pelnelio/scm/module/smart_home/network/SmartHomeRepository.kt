/*
 * Sends smart home requests, each as a POST to a fixed endpoint through the inherited
 * makePostRequest together with the caller's requestTag. Every method builds a new HashMap
 * payload, so no request state is kept between calls. Several payloads add the account number of
 * the default service address. Others pass a caller-supplied access token, refresh token,
 * authorization code or thermostat id through unchanged. The parser this repository reports to its
 * base class is a single lazily built SmartHomeParser.
 */
package com.pelnelio.scm.module.smart_home.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class SmartHomeRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Built on the first getApiParser call and reused for every call after that, so all responses
     * go to one parser instance.
     */
    private val splashParser by lazy { SmartHomeParser() }
    override fun getApiParser(): ApiParser {
        return splashParser
    }

    fun getSmartDevices(requestTag: String) {
        val url = "https://myaccount.utility.example/API/smarthome/GetSmartDevices"
        // The body is sent empty, with no account number, unlike getEcobeeUserDevices.
        val requestPayload = hashMapOf<String, Any>()

        makePostRequest(url, requestTag, requestPayload)
    }

    fun getEcobeeUserDevices(requestTag: String, accessToken: String) {
        val url = "https://myaccount.utility.example/API/smarthome/GetDevicesMob"
        val requestPayload = hashMapOf<String, Any>()
        // If there is no default service address or it has no account number, orEmpty puts an
        // empty string here instead of null, so the key is always present.
        requestPayload["AccountNumber"] = Utility.getDefaultServiceAddress()?.defaultAccountNumber.orEmpty()
        requestPayload["AccessToken"] = accessToken
        makePostRequest(url, requestTag, requestPayload)
    }

    fun getThermostatDetails(requestTag: String, accessToken: String, thermostatId: String) {
        val url = "https://myaccount.utility.example/API/smarthome/GetThermostatMob"
        val requestPayload = hashMapOf<String, Any>()
        requestPayload["AccessToken"] = accessToken
        requestPayload["Thermostat"] = thermostatId
        makePostRequest(url, requestTag, requestPayload)
    }

    fun getThermostatUrl(requestTag: String) {
        val url = "https://myaccount.utility.example/API/SmartHome/GetThermostatURL"
        val requestPayload = hashMapOf<String, Any>()

        makePostRequest(url, requestTag, requestPayload)
    }

    fun getAccessToken(requestTag: String, refreshToken: String) {
        val url = "https://myaccount.utility.example/API/smarthome/RefreshTokenMob"
        val requestPayload = hashMapOf<String, Any>()
        requestPayload["AccountNumber"] = Utility.getDefaultServiceAddress()?.defaultAccountNumber.orEmpty()
        // Mode 2 and DeviceId 1 match the values in requestEcobeeToken, while getUserThermostat
        // sends Mode 1.
        requestPayload["Mode"] = 2
        requestPayload["DeviceId"] = 1
        requestPayload["RefreshToken"] = refreshToken
        makePostRequest(url, requestTag, requestPayload)
    }

    fun saveEcoBee(requestTag: String,
                   accessToken: String,
                   coolTemp: String,
                   fan: String,
                   heatTemp: String,
                   holdType: String,
                   hvacMode: String,
                   thermostatId: String
    ) {
        val url = "https://myaccount.utility.example/API/smarthome/SaveEcobeeThermo"
        val requestPayload = hashMapOf<String, Any>()
        requestPayload["AccessToken"] = accessToken
        requestPayload["CoolTemp"] = coolTemp
        requestPayload["Fan"] = fan
        requestPayload["HeatTemp"] = heatTemp
        requestPayload["HoldType"] = holdType
        requestPayload["HvacMode"] = hvacMode
        // All seven settings are strings forwarded as given; nothing here checks the temperatures
        // or modes.
        requestPayload["Thermostatid"] = thermostatId

        makePostRequest(url, requestTag, requestPayload)
    }

    fun getUserThermostat(requestTag: String) {
        val url = "https://myaccount.utility.example/API/smarthome/CheckUserThermostatInDB"
        val requestPayload = hashMapOf<String, Any>()
        requestPayload["AccountNumber"] = Utility.getDefaultServiceAddress()?.defaultAccountNumber.orEmpty()
        // Unlike the token calls, this payload sends no DeviceId.
        requestPayload["Mode"] = 1

        makePostRequest(url, requestTag, requestPayload)
    }

    fun requestEcobeeToken(requestTag: String, ecobeeCode: String) {
        val url = "https://myaccount.utility.example/API/smarthome/RequestTokenMob"
        val requestPayload = hashMapOf<String, Any>()
        requestPayload["AccountNumber"] = Utility.getDefaultServiceAddress()?.defaultAccountNumber.orEmpty()
        requestPayload["Mode"] = 2
        requestPayload["DeviceId"] = 1
        // The code the caller passes is sent under AuthorizationToken. The other fields match the
        // getAccessToken payload.
        requestPayload["AuthorizationToken"] = ecobeeCode
        makePostRequest(url, requestTag, requestPayload)
    }

    fun getRequestPin(requestTag : String) {
        val url = "https://myaccount.utility.example/API/smarthome/RequestPinMob"
        // Like getSmartDevices and getThermostatUrl, this posts an empty payload, so only the URL
        // and requestTag set what is sent.
        val requestPayload = hashMapOf<String, Any>()
        makePostRequest(url, requestTag, requestPayload)
    }
}
