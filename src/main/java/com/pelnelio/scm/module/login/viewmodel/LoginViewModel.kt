/*
 * Sends login-screen requests through two repositories and turns their results into LiveData: a
 * maintenance check, login, IP lookup, supported languages, account addresses and the outage
 * count. Each request carries a string tag, and onAPIResponse routes each success by that tag to
 * one MutableLiveData and forwards failures to the shared error observer. Screens observe only
 * through the read-only getters, so only this class sets values. The tag strings in the request
 * methods and in onAPIResponse must stay identical, or results fall through unhandled.
 */
package com.pelnelio.scm.module.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scm.module.login.model.MaintainanceData
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.outage.network.OutageRepository
import com.pelnelio.scmdataprovider.model.AppData

class LoginViewModel : BaseViewModel() {
    /**
     * Both repositories are created lazily on the first request that needs them and are handed
     * this view model.
     */
    private val loginRepo : LoginRepository by lazy { LoginRepository(this) }
    private val outageRepo: OutageRepository by lazy { OutageRepository(this) }
    private val loginData = MutableLiveData<LogInUser>()
    private val maintainanceData = MutableLiveData<MaintainanceData>()
    private val serviceAddressList = MutableLiveData<ArrayList<ServiceAddress>>()
    private val outageCountData = MutableLiveData<Int>()
    private val supportedLanguagesUpdated = MutableLiveData<Boolean>()

    fun getLoginDataAsLiveData() : LiveData<LogInUser> {
        return loginData
    }
    fun getMaintainanceAsALiveData() : LiveData<MaintainanceData> {
        return maintainanceData
    }
    fun supportedLanguagesUpdatedAsLiveData(): LiveData<Boolean> {
        return supportedLanguagesUpdated
    }
    fun getServiceAddressListAsLiveData() : LiveData<ArrayList<ServiceAddress>>{
        return serviceAddressList
    }
    fun getOutageCountAsLiveData() : LiveData<Int> {
        return outageCountData
    }

    fun checkMaintainace(offset : String){
        val requestParams = HashMap<String, Any>()
        // A blank or whitespace-only offset is replaced by the fixed default "-330".
        requestParams["offset"] = if (offset.isBlank()) "-330" else offset
        loginRepo.checkMaintainance("GET_MAINTAINANCE_TAG",requestParams)
    }
    /**
     * The push token is sent as both Deviceid and TFADeviceid, and the same stored
     * multilingual-update value fills both UpdatedDate and LUpdHideShow.
     */
    fun doLogin(userName : String, password: String, PushToken: String){
        val requestParams = HashMap<String, Any>()
        requestParams["UserId"] = userName
        requestParams["Deviceid"] = PushToken
        requestParams["IPAddress"] = Utility.getIpAddress()
        requestParams["UpdatedDate"] = PreferenceHelper.getString(PreferenceHelper.MULTILINGUAL_UPDATE)
        // The !! throws NullPointerException when no utility info is loaded, so that info must be
        // available before doLogin is called.
        requestParams["TimeOffSet"] = UtilityHelper.getUtilityInfo()!!.timeOffset
        requestParams["LUpdHideShow"] = PreferenceHelper.getString(PreferenceHelper.MULTILINGUAL_UPDATE)
        requestParams["LanguageCode"] = Utility.getLanguageCode()
        requestParams["SessionCode"] = ""
        requestParams["password"] = password
        requestParams["LoginMode"] = "1"
        requestParams["deviceType"] = "MobileApp"
        requestParams["OperatingSystem"] = "Android"
        requestParams["Browser"] = "Android"
        requestParams["TFADeviceid"] = PushToken
        requestParams["OSVersion"] = Utility.getOSVersion()
        requestParams["APPVersion"] = Utility.getVersionCode()
        loginRepo.doLogin("LOGIN_AUTH_TAG",requestParams)
    }

    fun getIPAddress() {
        loginRepo.getIPAddress("IPIFY_TAG")
    }

    fun fetchSupportedLanguages() {
        loginRepo.fetchSupportedLanguages("SUPPORTED_LANGUAGES")
    }

    fun getAccountAddress(userId : String){
        loginRepo.getAccountAddress("GET_ACCOUNT_ADDRESS_TAG", userId)
    }

    fun getOutageCount() {
        outageRepo.getOutageCountData("OUTAGE_COUNT_TAG")
    }

    /**
     * Success payloads are cast to the type each tag expects, so a mismatched payload throws
     * ClassCastException, and a tag with no branch is ignored. Setting value on LiveData requires
     * this to run on the main thread.
     */
    override fun onAPIResponse(tag: String?, result: AppData<out Any?>) {
        when(result){
            is AppData.Success -> when(tag){
                "GET_MAINTAINANCE_TAG" -> {
                    maintainanceData.value = result.data as MaintainanceData
                }
                "LOGIN_AUTH_TAG" -> {
                    loginData.value = result.data as LogInUser
                }
                "GET_ACCOUNT_ADDRESS_TAG" -> {
                    serviceAddressList.value = result.data as ArrayList<ServiceAddress>
                }
                "OUTAGE_COUNT_TAG" -> {
                    outageCountData.value = result.data as Int
                }
                "SUPPORTED_LANGUAGES" -> {
                    // Only the fact that a list arrived is published; the list itself is not kept
                    // here.
                    if (result.data is List<*>){
                        supportedLanguagesUpdated.value = true
                    }
                }
            }
            is AppData.Error -> {
                // A failed IP lookup is not reported as an error; instead the address from
                // Utility.getIpAddress is stored in GlobalAccess.
                if (tag != "IPIFY_TAG")
                    getErrorObserver().value = ErrorObserver(tag, result.errMessage, result.errorCode)
                else{
                    GlobalAccess.getInstance()?.setIPAddress(Utility.getIpAddress())
                }
            }
        }
    }
}
