/*
 * Holds account-profile screen state: each request method passes a fixed tag string and its
 * arguments to one of two lazily built repositories, and onAPIResponse routes each result by that
 * tag into its own MutableLiveData. Screens observe the read-only LiveData getters, so a result
 * only shows up if the tag in the request matches a branch in onAPIResponse exactly, including
 * case. AppData.Error results for any tag go to the inherited errorObserver, carrying the tag so
 * observers can tell which request failed.
 */
package com.pelnelio.scm.module.accountinfo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.AccountProfile
import com.pelnelio.scm.module.accountinfo.model.AccountSettingInformation
import com.pelnelio.scm.module.accountinfo.model.AddressProfileInfo
import com.pelnelio.scm.module.accountinfo.network.MyProfileInfoRepository
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scmdataprovider.model.AppData

class MyProfileInfoModel : BaseViewModel() {

    /**
     * Built on first use, so no repository exists until a request method runs; each receives this
     * view model.
     */
    private val myProfileRepo: MyProfileInfoRepository by lazy {
        //init the repo
        MyProfileInfoRepository(this)
    }
    private val loginRepo: LoginRepository by lazy {
        //init the repo
        LoginRepository(this)
    }

    /**
     * Results are written with value, which LiveData only allows on the main thread, so
     * onAPIResponse has to be called there.
     */
    private val accountProfileLoaded = MutableLiveData<AccountProfile>()
    private val accountInformationLaded = MutableLiveData<List<AccountInformation>>()
    private val isProfileDeteted = MutableLiveData<String>()
    private val isProfileUpdated = MutableLiveData<String>()
    private val isBilldeliveringChanged = MutableLiveData<String>()
    private val serviceAddressList = MutableLiveData<ArrayList<ServiceAddress>>()
    private val accountSettingInformation = MutableLiveData<ArrayList<AccountSettingInformation>>()
    private val addressProfileInformation = MutableLiveData<ArrayList<AddressProfileInfo>>()


    override fun onAPIResponse(tag: String?, data: AppData<*>) {
        // AppData variants other than Success and Error are dropped.
        when (data) {
            is AppData.Success -> {
                // A Success tag with no matching branch is dropped without any update.
                when (tag) {
                    "LOAD_CUSTOMER_INFO_TAG" -> {
                        // Unlike the other branches, a payload of another type is skipped here
                        // instead of failing the cast.
                        if (data.data is AccountProfile) {
                            accountProfileLoaded.value = data.data as AccountProfile
                        }
                    }
                    "DELETE_ACCOUNT_INFO_TAG" -> {
                        // The as String cast throws ClassCastException if the payload is not a
                        // String.
                        isProfileDeteted.value = data.data as String

                    }
                    "UPDATE_USER_PROFILE_TAG" -> {
                        isProfileUpdated.value = data.data as String

                    }
                    "UPDATE_BIllING_ADDRESS_TAG" -> {
                        isBilldeliveringChanged.value = data.data as String

                    }
                    "GET_ACCOUNT_ADDRESS_TAG" -> {
                        // Generic types are erased, so this cast only checks for ArrayList and not
                        // the element type; a wrong element type fails later, where an observer
                        // reads an item.
                        serviceAddressList.value = data.data as ArrayList<ServiceAddress>

                    }
                    "GET_ACCOUNT_SETTING_INFO" -> {
                        accountSettingInformation.value = data.data as ArrayList<AccountSettingInformation>
                    }

                    "LOAD_ADDRESS_PROFILE" -> {
                        addressProfileInformation.value = data.data as ArrayList<AddressProfileInfo>
                    }

                }
            }
            is AppData.Error -> errorObserver.value = ErrorObserver(
                tag, data.errMessage, data.errorCode
            )
            else -> {}
        }
    }


    /**
     * The result arrives through isProfileDeleted under DELETE_ACCOUNT_INFO_TAG.
     */
    fun deleteAccountInformation(userId: String, serviceaccountNumber: String) {
        myProfileRepo.deleteProfileInformation(
            "DELETE_ACCOUNT_INFO_TAG", userId, serviceaccountNumber
        )
    }

    /**
     * The result arrives through isProfileUpdated() under UPDATE_USER_PROFILE_TAG.
     */
    fun updateAccountInformation(userId: String, serviceaccountNumber: String) {
        myProfileRepo.updateUserProfile(
            "UPDATE_USER_PROFILE_TAG", userId, serviceaccountNumber
        )
    }

    /**
     * The result arrives through getAccountProfileLoaded() under LOAD_CUSTOMER_INFO_TAG.
     */
    fun getAccountInformation(userId: String, utilityaccountnumber: String, serviceaccountNumber: String, customerNO: String) {
        myProfileRepo.getMyProfileInformation(
            "LOAD_CUSTOMER_INFO_TAG",
            userId,
            utilityaccountnumber,
            serviceaccountNumber,
            customerNO
        )
    }

    fun getAccountProfileLoaded(): LiveData<AccountProfile> {
        return accountProfileLoaded
    }

    /**
     * Property form of a read-only getter over the same backing field that the
     * DELETE_ACCOUNT_INFO_TAG branch writes.
     */
    val isProfileDeleted: LiveData<String>
        get() = isProfileDeteted

    fun isProfileUpdated(): LiveData<String> {
        return isProfileUpdated
    }


    fun billdeliveringUpdated(): LiveData<String> {
        return isBilldeliveringChanged
    }

    /**
     * Sent with UPDATE_BIllING_ADDRESS_TAG, so the result arrives through billdeliveringUpdated().
     */
    fun updateBillingAddress(userId: String, utilityaccountnumber: String, billorpaperr: String, emailbilling: Boolean, emaildelivery: String) {
        myProfileRepo.updateBillingAddress(
            "UPDATE_BIllING_ADDRESS_TAG", userId, utilityaccountnumber, billorpaperr, emailbilling, emaildelivery
        )
    }

    fun getServiceAddressListAsLiveData(): LiveData<ArrayList<ServiceAddress>> {
        return serviceAddressList
    }

    /**
     * Goes through loginRepo rather than myProfileRepo; the list arrives through
     * getServiceAddressListAsLiveData().
     */
    fun getAccountAddress(userId:String){
        loginRepo.getAccountAddress("GET_ACCOUNT_ADDRESS_TAG",userId)
    }

    /**
     * The result arrives through getAccountSettingInformation() under GET_ACCOUNT_SETTING_INFO.
     */
    fun getAccountSettingInfo(userId: String, utilityaccountnumber: String, accountNumber:String){
        myProfileRepo.getAccountSettingInfo("GET_ACCOUNT_SETTING_INFO",userId,utilityaccountnumber,accountNumber)
    }

    fun getAccountSettingInformation() :LiveData<ArrayList<AccountSettingInformation>> {
        return accountSettingInformation
    }


    /**
     * Forwards every argument in the same order, under LOAD_ADDRESS_PROFILE; the result is read
     * through setAddressProfileInformation().
     */
    fun setAddressProfile(accountNumber: String,userID:String,languageCode:String,isNickNameActive:Boolean,maxchar_nickname:Int,nickNameCount:Int,ispayOpt:Boolean,
                          userPayOpt:Int,isPayExtendActive:Boolean,isLangActive:Boolean,isSeasonsActive:Boolean,userFont:String,currentPreviousCount:Int,
                          nickName:String,utilityAccountNumber:String){
        myProfileRepo.setAddressProfile("LOAD_ADDRESS_PROFILE",accountNumber,userID,languageCode,
                isNickNameActive,maxchar_nickname,nickNameCount,ispayOpt,userPayOpt,isPayExtendActive,isLangActive,
                isSeasonsActive,userFont,currentPreviousCount,nickName,utilityAccountNumber)
    }

    /**
     * Despite its name this only returns the LiveData that the LOAD_ADDRESS_PROFILE branch fills;
     * it sets nothing.
     */
    fun setAddressProfileInformation() :LiveData<ArrayList<AddressProfileInfo>> {
        return addressProfileInformation
    }
}
