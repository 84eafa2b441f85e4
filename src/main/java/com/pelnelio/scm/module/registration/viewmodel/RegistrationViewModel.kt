package com.pelnelio.scm.module.registration.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.guest_user.model.GuestUser
import com.pelnelio.scm.module.my_profile.network.MyProfileRepository
import com.pelnelio.scm.module.registration.model.RegistrationFormData
import com.pelnelio.scm.module.registration.model.RegistrationUserData
import com.pelnelio.scm.module.registration.model.RegistrationUserSAPData
import com.pelnelio.scm.module.registration.network.RegistrationRepository
import com.pelnelio.scmdataprovider.model.AppData

import java.util.HashMap

/**
 * Each request method passes a fixed tag string. onAPIResponse uses that same tag to choose the
 * LiveData for the result, so the two strings must match exactly.
 */
class RegistrationViewModel : BaseViewModel() {

    /**
     * Both repositories are created on first use and get this view model as the receiver of their
     * responses.
     */
    private val registrationRepository: RegistrationRepository by lazy {
        RegistrationRepository(this)
    }
    private val myProfileRepository: MyProfileRepository by lazy {
        MyProfileRepository(this)
    }
    /**
     * Kept mutable here and exposed only as read-only LiveData through the getters below.
     */
    private val guestUsers = MutableLiveData<List<GuestUser>>()
    private val registrationUserData = MutableLiveData<RegistrationUserData>()
    private val registrationForms = MutableLiveData<RegistrationFormData>()
    private val accountRegistrationMessage = MutableLiveData<String>()
    private val addNewAccountAccountMessage = MutableLiveData<String>()
    private val isUserNameAvailable = MutableLiveData<Boolean>()
    private val registrationFormSAP = MutableLiveData<RegistrationUserSAPData>()


    fun getGuestUsersAsLiveData(): LiveData<List<GuestUser>> {
        return guestUsers
    }

    val registrationUserDataAsLiveData: LiveData<RegistrationUserData>
        get() = registrationUserData

    val registrationFormsAsLiveData: LiveData<RegistrationFormData>
        get() = registrationForms

    val registrationSapDataAsLiveData: LiveData<RegistrationUserSAPData>
        get() = registrationFormSAP

    val accountRegistrationMessageAsLiveData: LiveData<String>
        get() = accountRegistrationMessage

    fun getAddNewAccountMessageAsLiveData(): LiveData<String> {
        return addNewAccountAccountMessage
    }

    val isUserNameAvailableAsLiveData: LiveData<Boolean>
        get() = isUserNameAvailable

    fun getRegistrationForm(pageId:Int,tabId:Int) {
        registrationRepository.getRegistrationForm("GET_REGISTRATION_FORM",pageId,tabId)
    }

    fun checkAvailableUserName(userName:String) {
        myProfileRepository.checkAvailableUserName("USERNAME_AVAILABLE_TAG",userName)
    }

    fun addNewAccount(mainAttrs: HashMap<String, Any>) {
        myProfileRepository.addNewAccount("ADD_NEW_ACCOUNT_URL",mainAttrs)
    }

    fun registerUser(mainAttrs: HashMap<String, Any>, moduleType:Int, bpnumber:String) {
        registrationRepository.registerUser("SET_CUSTOMER_REGISTRATION",mainAttrs,moduleType,bpnumber)
    }

    fun registerUserSAP(mainAttrs: HashMap<String, Any>, moduleType:Int) {
        registrationRepository.registerUserSAP("PUT_REGISTRATION_IIDSAP_STEP2",mainAttrs,moduleType)
    }

    fun validateUserAccount(mainAttrs: HashMap<String, Any>, moduleType:Int) {
        registrationRepository.validateUserAccount("VALIDATE_USER_ACCOUNT",mainAttrs,moduleType)
    }

    fun getSAPRegistration(utilityNuummber:String, ssn:String, moduleType:Int) {
        registrationRepository.getSAPRegistration("GET_REGISTRATION_IIDSAP_STEP1",utilityNuummber,ssn,moduleType)
    }

    /**
     * Updates use LiveData.setValue, so this must be called on the main thread. A null response,
     * or one that is neither Success nor Error, is ignored.
     */
    override fun onAPIResponse(apiName: String?, response: AppData<Any>?) {
        if (response is AppData.Success) {
            when (apiName) {
                "GET_REGISTRATION_FORM" -> {
                    // A payload of another type is silently dropped and the form LiveData keeps
                    // its previous value.
                    if (response.data is RegistrationFormData)
                        registrationForms.value = response.data as RegistrationFormData
                }
                "VALIDATE_USER_ACCOUNT" -> {
                    // This cast is unchecked, so a null or differently typed payload throws.
                    registrationUserData.value = response.data as RegistrationUserData
                }
                "GET_REGISTRATION_IIDSAP_STEP1" -> {
                    if (response.data is RegistrationUserSAPData)
                        registrationFormSAP.value = response.data as RegistrationUserSAPData
                }
                "PUT_REGISTRATION_IIDSAP_STEP2" -> {
                    if (response.data is RegistrationUserSAPData)
                        registrationFormSAP.value = response.data as RegistrationUserSAPData
                }
                "SET_CUSTOMER_REGISTRATION" -> {
                    // Unchecked casts here and below: a null or mismatched payload throws instead
                    // of being ignored.
                    accountRegistrationMessage.value = response.data as String
                }
                "USERNAME_AVAILABLE_TAG" -> {
                    isUserNameAvailable.value = response.data as Boolean
                }
                "ADD_NEW_ACCOUNT_URL" -> {
                    addNewAccountAccountMessage.value = response.data as String
                }
                else -> {
                }
            }
        } else if (response is AppData.Error) {
            // The error keeps the request tag so observers can tell which call failed.
            errorObserver.value = ErrorObserver(
                apiName,
                response.errMessage,
                response.errorCode
            )
        }
    }
}
