/*
 * Sends payment-method requests (list, add, update, delete, default card, states, bank types,
 * routing lookup, payment token) to a lazily built PaymentRepository, each labelled with a string
 * tag. Results come back through onAPIResponse, which uses the tag to pick the MutableLiveData to
 * update, while failures of any tag go to errorObserver. Screens read results through the LiveData
 * getters, so only onAPIResponse writes these values. A request's result reaches a screen only if
 * its tag matches a branch in onAPIResponse, so a tag must be changed in both places together.
 */
package com.pelnelio.scm.module.payment_method.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.accountinfo.model.StateInfo
import com.pelnelio.scm.module.billing.model.BankOrCardTypesData
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.BankRoutingData
import com.pelnelio.scm.module.payment_method.model.CardData
import com.pelnelio.scm.module.payment_method.model.PaymentToken
import com.pelnelio.scm.module.payment_method.network.PaymentRepository
import com.pelnelio.scmdataprovider.model.AppData

class PaymentViewModel : BaseViewModel() {
    /**
     * Built on first use and handed this view model; onAPIResponse below is the handler this class
     * overrides to receive tagged responses.
     */
    private val paymentRepository: PaymentRepository by lazy {
        PaymentRepository(this)
    }

    /**
     * Each holder is private and mutable, and the getters below expose it only as read-only
     * LiveData. Each keeps only the latest result, which a newly attached observer also receives.
     */
    private val updatePaymentMethod = MutableLiveData<CardData>()
    private val deletePaymentMethod = MutableLiveData<CardData>()
    /**
     * Holds only the customerRefNum string from the CardData returned by an add, not the whole
     * card.
     */
    private val addPaymentMethod = MutableLiveData<String>()
    private val updateDefaultMethod = MutableLiveData<CardData>()
    private val allPaymentMethodData = MutableLiveData<List<AllPaymentMethodData>>()
    private val stateList = MutableLiveData<ArrayList<StateInfo>>()
    private val allBankType = MutableLiveData<List<BankOrCardTypesData>>()
    private val routingData = MutableLiveData<BankRoutingData>()
    private val paymenttoken = MutableLiveData<PaymentToken>()

    fun getAllPaymentMethod(): LiveData<List<AllPaymentMethodData>> {
        return allPaymentMethodData
    }

    fun getStateListAsLiveData(): LiveData<ArrayList<StateInfo>> {
        return stateList
    }

    fun getAllBankTypeDataAsLiveData(): LiveData<List<BankOrCardTypesData>> {
        return allBankType
    }

    fun geRoutingDataAsLiveData(): LiveData<BankRoutingData> {
        return routingData
    }

    fun getPaymentTokenASLivedata(): LiveData<PaymentToken> {
        return paymenttoken
    }

    fun paymentMethodAdded(): LiveData<String> {
        return addPaymentMethod
    }

    fun paymentMethodUpdated(): LiveData<CardData> {
        return updatePaymentMethod
    }

    fun updatedefaultPayment(): LiveData<CardData> {
        return updateDefaultMethod
    }

    fun paymentdelete(): LiveData<CardData> {
        return deletePaymentMethod
    }


    /**
     * Unlike the add and update calls, this one takes the user and account identifiers from the
     * caller rather than from Utility.defaultServiceAddress.
     */
    fun getAllPaymentCard(
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        token: String
    ) {
        paymentRepository.getPaymentMethod("GET_PAYMENT_METHOD_TAG", userId, utilityAccountNumber, accountNumber, token)
    }

    fun updateDefaultCard(
        userId: String,
        accountNumber: String,
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        paymentRepository.updateDefaultCard("UPDATE_DEFAULT_CARD_TAG", userId, accountNumber, allPaymentMethodData, token)
    }

    fun getStateListForMailing(userId: String, countrycode: String) {
        paymentRepository.getStateListForMailing("GET_STATE_LIST_FOR_MAILING", userId, countrycode)
    }

    /*
Get the all bank type
 */
    fun getAllBankType(token: String, typefor: String) {
        paymentRepository.getAllBankType("GET_ALL_BANK_TYPE_TAG", token, typefor)
    }

    /*
    Add bank Details Request
     */
    fun addBankDetails(
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        // When Utility.defaultServiceAddress is null, each identifier falls back to an empty
        // string and the request is still sent.
        paymentRepository.addPaymentMethodBank(
            "ADD_PAYMENT_METHOD_BANK",
            Utility.defaultServiceAddress?.userID ?: "",
            Utility.defaultServiceAddress?.utilityAccountNumber ?: "",
            Utility.defaultServiceAddress?.accountNumber ?: "",
            allPaymentMethodData, token
        )
    }

    /*
Add Card Details Request
*/
    fun addCardDetails(
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        paymentRepository.addPaymentMethodCard(
            "ADD_PAYMENT_METHOD_BANK",
            Utility.defaultServiceAddress?.userID ?: "",
            Utility.defaultServiceAddress?.utilityAccountNumber ?: "",
            Utility.defaultServiceAddress?.accountNumber ?: "",
            allPaymentMethodData, token
        )
    }

    /*
Add Wallet  Request
*/
    fun addWalletDetails(
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        paymentRepository.addPaymentMethodWallet(
            "ADD_PAYMENT_METHOD_BANK",
            Utility.defaultServiceAddress?.userID ?: "",
            Utility.defaultServiceAddress?.utilityAccountNumber ?: "",
            Utility.defaultServiceAddress?.accountNumber ?: "",
            allPaymentMethodData, token
        )
    }

    /*
Update Bank Details Request
*/
    fun updateBankDetails(
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        paymentRepository.updatePaymentMethodBank(
            "UPDATE_PAYMENT_METHOD_TAG",
            Utility.defaultServiceAddress?.userID ?: "",
            Utility.defaultServiceAddress?.utilityAccountNumber ?: "",
            Utility.defaultServiceAddress?.accountNumber ?: "",
            allPaymentMethodData, token
        )
    }

    /*
Update Card Details Request
*/
    fun updateCard(
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        // Card updates use the same tag as bank updates and deletes, so their results go to the
        // same branch in onAPIResponse.
        paymentRepository.updatePaymentMethodCard(
            "UPDATE_PAYMENT_METHOD_TAG",
            Utility.defaultServiceAddress?.userID ?: "",
            Utility.defaultServiceAddress?.utilityAccountNumber ?: "",
            Utility.defaultServiceAddress?.accountNumber ?: "",
            allPaymentMethodData, token
        )
    }

    fun getRoutingNumber(routingNumber: String) {
        paymentRepository.getRoutingNumber("GET_ROUTING_NUMBER", routingNumber)
    }

    fun getPaymentToken() {
        // Takes no input; the resulting PaymentToken is published through
        // getPaymentTokenASLivedata.
        paymentRepository.getPaymentAuthToken("GET_AUTHTOKEN_TAG")
    }

    fun deleteBankOrCard(
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        // Unlike the add and update calls, this one needs Utility.defaultServiceAddress to be set:
        // if it is null, the !! below throws NullPointerException before any request is made.
        val defaultServiceAddress = Utility.defaultServiceAddress
        // Uses the update tag, so a finished delete is handled in the same branch as a finished
        // update.
        paymentRepository.deleteBankOrCard(
            "UPDATE_PAYMENT_METHOD_TAG", defaultServiceAddress!!.userID,
            defaultServiceAddress.utilityAccountNumber, defaultServiceAddress.accountNumber,
            allPaymentMethodData,
            token
        )
    }

    /**
     * Setting .value calls LiveData.setValue, which must run on the main thread, so this callback
     * must be called on the main thread. Each cast assumes the repository returns the model type
     * that matches the tag; a mismatch throws ClassCastException here.
     */
    override fun onAPIResponse(tag: String?, response: AppData<*>) {
        when (response) {
            is AppData.Success<*> -> {
                // A successful response whose tag has no branch below is dropped without reaching
                // any LiveData.
                when (tag) {
                    "UPDATE_PAYMENT_METHOD_TAG", "DELETE_CREDIT_CARD_TAG" -> {
                        // Both holders get the same CardData, so observers of paymentdelete and
                        // paymentMethodUpdated both fire after any update or delete, and the
                        // screen cannot tell from this which one finished.
                        deletePaymentMethod.value =
                            response.data as CardData
                        updatePaymentMethod.value =
                            response.data as CardData
                    }
                    // Bank, card and wallet adds share this tag. The screens hear of an add
                    // through paymentMethodUpdated, so it is posted there too.
                    "ADD_PAYMENT_METHOD_BANK" -> {
                        addPaymentMethod.value = (response.data as CardData).customerRefNum
                        updatePaymentMethod.value = response.data as CardData
                    }
                    "UPDATE_DEFAULT_CARD_TAG" -> updateDefaultMethod.value =
                        response.data as CardData
                    "UPDATE_CREDIT_CARD_TAG" -> updatePaymentMethod.value =
                        response.data as CardData
                    "GET_PAYMENT_METHOD_TAG" -> allPaymentMethodData.value =
                        response.data as List<AllPaymentMethodData>
                    "GET_ALL_BANK_TYPE_TAG" -> allBankType.value =
                        response.data as List<BankOrCardTypesData>
                    "GET_STATE_LIST_FOR_MAILING" -> stateList.value =
                        response.data as ArrayList<StateInfo>
                    "GET_ROUTING_NUMBER" -> routingData.value =
                        response.data as BankRoutingData
                    "GET_AUTHTOKEN_TAG" -> paymenttoken.value =
                        response.data as PaymentToken
                }
            }
            is AppData.Error -> {
                // The tag is kept in the ErrorObserver so an observer of errorObserver can tell
                // which request failed; no success LiveData is touched on error.
                errorObserver.value =
                    ErrorObserver(
                        tag,
                        response.errMessage,
                        response.errorCode
                    )
            }
        }
    }
}
