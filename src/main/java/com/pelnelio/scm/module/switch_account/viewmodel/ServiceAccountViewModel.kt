/*
 * Connects the switch-account screens to their network repository. Each request method sends a
 * call tagged with a fixed string, and onAPIResponse uses that same string to route the result
 * into one private MutableLiveData per request. Views watch those streams through read-only
 * getters. A successful result reaches its stream only when the tag is known and, for most tags,
 * when the payload has the expected type; a failure with any tag goes to the shared error stream.
 * The two mailing-address methods build request maps from a MailingCommunicationInfo and the
 * selected state; updates also add the user id, language and default service address.
 */
package com.pelnelio.scm.module.switch_account.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.utils.parseLong
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo
import com.pelnelio.scm.module.accountinfo.model.StateInfo
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.registration.network.RegistrationRepository
import com.pelnelio.scm.module.switch_account.model.AccountOverview
import com.pelnelio.scm.module.switch_account.model.Country
import com.pelnelio.scm.module.switch_account.network.ServiceAccountRepository
import com.pelnelio.scmdataprovider.model.AppData

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class ServiceAccountViewModel : BaseViewModel() {
    /**
     * Created on first use and given this view model, which is the object whose onAPIResponse
     * switches on the returned tags. Each request method that sends a call goes through this
     * repository.
     */
    private val accountRepo by lazy {
        ServiceAccountRepository(this)
    }
    private val registrationRepository by lazy {
        RegistrationRepository(this)
    }
    private val loginRepo by lazy {
        LoginRepository(this)
    }

    /**
     * Each stream keeps only the latest result for one tag, so a new response replaces the
     * previous one and an observer that subscribes later receives just that last value.
     */
    private val nickNameData = MutableLiveData<String>()
    private val defaultAccountData = MutableLiveData<String>()
    private val mailingAddressUpdateData = MutableLiveData<String>()
    private val mailingAddressValidateData = MutableLiveData<String>()
    private val linkAccountResult = MutableLiveData<Boolean>()
    private val deleteAccountResult = MutableLiveData<Boolean>()
    private val serviceAddressList = MutableLiveData<ArrayList<ServiceAddress>>()
    private val bpNumber = MutableLiveData<String>()
    private val accountOverviewResult = MutableLiveData<AccountOverview>()
    private val stateList = MutableLiveData<ArrayList<StateInfo>>()
    private val countryList = MutableLiveData<ArrayList<Country>>()

    /**
     * Switches on the tag strings the request methods pass to the repository, so a tag renamed in
     * one place must be renamed in both. Assigning value on a MutableLiveData has to happen on the
     * main thread.
     */
    override fun onAPIResponse(tag: String?, response: AppData<*>) {

        // A success payload is only typed as Any here, so most branches test its runtime type
        // before casting. A payload of another type, or a tag not listed, leaves every stream
        // unchanged.
        if (response is AppData.Success<*>) {
            when (tag) {
                "POST_NICK_NAME" -> {
                    if (response.data is String) {
                        nickNameData.value = response.data as String
                    }
                }

                "VALIDATE_USER_ACCOUNT" -> {
                    bpNumber.value = response.data as String
                }

                "GET_ACCOUNT_BY_ID" -> {
                    if (response.data is AccountOverview) {
                        accountOverviewResult.value = response.data as AccountOverview
                    }
                }

                "GET_ACCOUNT_ADDRESS_TAG" -> {
                    // The type test can only confirm an ArrayList, because element types are
                    // erased at runtime; the elements are then taken to be ServiceAddress without
                    // being inspected.
                    if (response.data is ArrayList<*>) {
                        serviceAddressList.value = response.data as ArrayList<ServiceAddress>
                    }
                }

                "DELETE_ACCOUNT" -> {
                    if (response.data is Boolean) {
                        deleteAccountResult.value = response.data as Boolean
                    }
                }

                "PUT_DEFAULT_SERVICE_ADDRESS" -> {
                    if (response.data is String) {
                        defaultAccountData.value = response.data as String
                    }
                }

                "GET_COUNTRY_LIST_TAG" -> {
                    countryList.value = response.data as ArrayList<Country>
                }

                "LINK_ACCOUNT" -> {
                    if (response.data is Boolean) {
                        linkAccountResult.value = response.data as Boolean
                    }
                }

                "PUT_MAILING_ADDRESS" -> {
                    if (response.data is String) {
                        mailingAddressUpdateData.value = response.data as String
                    }
                }

                "PUT_VALIDATE_MAILING_ADDRESS" -> {
                    if (response.data is String) {
                        mailingAddressValidateData.value = response.data as String
                    }
                }

                "GET_STATE_LIST_FOR_MAILING" -> {
                    stateList.setValue(response.data as ArrayList<StateInfo>)

                }
            }
        } else if (response is AppData.Error) {
            errorObserver.value = ErrorObserver(
                tag, response.errMessage, response.errorCode
            )
        }
    }

    /**
     * The streams are exposed as read-only LiveData, so only onAPIResponse can post to them.
     */
    fun getNickNameAsLiveData(): LiveData<String> = nickNameData
    fun getBpNumberResultAsLiveData(): LiveData<String> = bpNumber
    fun getDefaultAccountDataAsLiveData(): LiveData<String> = defaultAccountData
    fun getLinkAccountResultAsLiveData(): LiveData<Boolean> = linkAccountResult
    fun getDeleteAccountResultAsLiveData(): LiveData<Boolean> = deleteAccountResult
    fun getServiceAddressListAsLiveData(): LiveData<ArrayList<ServiceAddress>> = serviceAddressList
    fun getAccountOverviewResultAsLiveData(): LiveData<AccountOverview> = accountOverviewResult
    fun getMailingAddressUpdateDataAsLiveData(): LiveData<String> = mailingAddressUpdateData
    fun getMailingAddressValidateDataAsLiveData(): LiveData<String> =
        mailingAddressValidateData
    fun getStateListAsLiveData(): LiveData<ArrayList<StateInfo>> = stateList
    fun getCountryListAsLiveData(): LiveData<ArrayList<Country>> = countryList
    fun updateNickName(accountNumber: String, nickName: String) {
        accountRepo.postNickName("POST_NICK_NAME", accountNumber, nickName)
    }
    fun validateUserAccount(contractAccountNumber: String, dateOfBirth: String, firstName: String,
        lastName: String, type: Int, idNumber: String, orgName: String) {
            // Account validation is currently skipped.
        }
    /**
     * The Boolean outcome arrives through getDeleteAccountResultAsLiveData under the tag
     * DELETE_ACCOUNT.
     */
    fun deleteAccount(accountNumber: String, userId: Long) {
        accountRepo.deleteAccount("DELETE_ACCOUNT", accountNumber, userId)
    }

    fun setAsDefaultAccount(accountNumber: String, userId: Long) {
        accountRepo.setAsDefault(
            "PUT_DEFAULT_SERVICE_ADDRESS", accountNumber, userId
        )
    }

    fun getAccountOverview(accountNumber: String, userId: Long) {
        accountRepo.fetchAccountOverview("GET_ACCOUNT_BY_ID", accountNumber, userId)
    }

    fun linkAccount(accountNumber: String, userId: Long) {
        accountRepo.linkAccount("LINK_ACCOUNT", accountNumber, userId)
    }

    /**
     * The country list and the state list are separate requests; the state list needs a country
     * code and arrives through getStateListAsLiveData.
     */
    fun getCountryList(userId: String) {
        accountRepo.getCountryList("GET_COUNTRY_LIST_TAG", userId)
    }

    fun getStateListForMailing(userId: String, countrycode: String) {
        accountRepo.getStateListForMailing("GET_STATE_LIST_FOR_MAILING", userId, countrycode)
    }

    /**
     * Uses different key names from updateMailingAddress ("address1", "city", "State", "Zip"), so
     * one method's map cannot stand in for the other's. The result arrives as a String through
     * getMailingAddressValidateDataAsLiveData.
     */
    fun validateMailingAddress(
        accountNumber: String, userId: String,
        mailingAddress: MailingCommunicationInfo,
        selectedCountry: OptionItem?,
        selectedStateId: String,
        selectedStateCode: String,
        mailingExpiryDate: Date?, isPOBox: Boolean, countryCode: String, aptNumber: String
    ) {
        val requestObject = HashMap<String, Any>()
        requestObject["address1"] = mailingAddress.communicationAddress1
        requestObject["address2"] = mailingAddress.communicationAddress2
        requestObject["city"] = mailingAddress.cityName
        // The state is sent as its numeric id after parseInt, not as its code.
        requestObject["State"] = selectedStateId.parseInt()
        requestObject["Zip"] = mailingAddress.communicationZipCode
        // The flag is read from mailingAddress.isPOBox and sent as a number: true becomes 1 and
        // false becomes 0.
        if (mailingAddress.isPOBox) {
            requestObject["IsPOBox"] = 1
        } else {
            requestObject["IsPOBox"] = 0
        }
        accountRepo.validateMailingAddress(
            "PUT_VALIDATE_MAILING_ADDRESS",
            accountNumber,
            requestObject
        )
    }


    fun updateMailingAddress(
        accountNumber: String, userId: String,
        mailingAddress: MailingCommunicationInfo,
        selectedCountry: OptionItem?,
        selectedStateId: String,
        selectedStateCode: String,
        mailingExpiryDate: Date?, isPOBox: Boolean, countryCode: String, aptNumber: String
    ) {
        // The values mix types (a Long user id, Int state id and flag, and strings), which is why
        // the map holds Any.
        val requestObject = HashMap<String, Any>()

        // userId arrives as a String and is converted with parseLong before sending.
        requestObject["UserId"] = userId.parseLong()
        requestObject["Address1"] = mailingAddress.communicationAddress1
        requestObject["Address2"] = mailingAddress.communicationAddress2
        requestObject["CityName"] = mailingAddress.cityName

        requestObject["StateId"] = selectedStateId.parseInt()
        requestObject["ZipCode"] = mailingAddress.communicationZipCode
        if (mailingAddress.isPOBox) {
            requestObject["IsPOBox"] = 1
        } else {
            requestObject["IsPOBox"] = 0
        }


        // The language code comes from Utility at call time, not from a parameter.
        requestObject["LanguageCode"] = Utility.getLanguageCode()
        // A fixed 0 is sent as the address id on every update.
        requestObject["AddressId"] = 0
        requestObject["StateCode"] = selectedStateCode
        requestObject["countryCode"] = countryCode
        // The apartment number is read from mailingAddress, while the country code comes from the
        // countryCode parameter.
        requestObject["aptNumber"] =  mailingAddress.aptNumber
        // When no default service address is set, an empty string is sent, so the key is always
        // present.
        requestObject["UtilityAccountNumber"] =
            Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""

        // Set to an empty string first so the key always exists. A non-null expiry date then
        // replaces it with text in the MM/dd/yyyy pattern, where month and day are two digits and
        // the year is four.
        requestObject["ExpiryDate"] = ""
        requestObject["MailAddressType"] = mailingAddress.mailAddressType
        if (mailingExpiryDate != null) {
            requestObject["ExpiryDate"] =
                SCMDateUtils.convertDateToString(mailingExpiryDate, "MM/dd/yyyy")
        }

        // The String result arrives through getMailingAddressUpdateDataAsLiveData. A failure
        // reaches the error stream tagged PUT_MAILING_ADDRESS.
        accountRepo.updateMailingAddress(
            "PUT_MAILING_ADDRESS",
            accountNumber,
            requestObject
        )
    }
}
