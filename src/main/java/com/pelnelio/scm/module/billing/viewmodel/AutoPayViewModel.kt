/*
 * Sends auto-pay, direct-debit and payment-method requests, each with a fixed tag, to
 * BillingRepository or PaymentRepository, and publishes each result to the UI through its own
 * LiveData. Both repositories are given this view model, and results come back through
 * onAPIResponse, which matches the same tag to pick the holder that receives the payload. A caller
 * observes the matching ...AsLiveData getter and then calls the request method. Loading cards
 * takes two steps: request a token, observe it, then pass its value into getAllPaymentCard.
 */
package com.pelnelio.scm.module.billing.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.billing.model.GetAutoPayData
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentToken
import com.pelnelio.scm.module.payment_method.network.PaymentRepository
import com.pelnelio.scmdataprovider.model.AppData

class AutoPayViewModel : BaseViewModel() {

    @delegate:SuppressLint("StaticFieldLeak")
    private val billingRepository by lazy {
        BillingRepository(viewModel = this)
    }

    @delegate:SuppressLint("StaticFieldLeak")
    private val getPaymentRepository by lazy {
        PaymentRepository(this)
    }
    /**
     * Each holder keeps only the latest payload for its tag, so an observer that subscribes later
     * still receives the last result.
     */
    private val paymenttoken = MutableLiveData<PaymentToken>()
    private val directDebitDatas = MutableLiveData<ArrayList<DirectDebitData>>()
    private val allPaymentMethodData = MutableLiveData<List<AllPaymentMethodData>>()
    private val autoPaydata = MutableLiveData<ArrayList<GetAutoPayData>>()
    private val deleteAutoPayData = MutableLiveData<String>()
    private val enrollAutoPayData = MutableLiveData<String>()


    //---------------------Get AutoPay------------------//

    fun getAutoPayData() {
        billingRepository.getAutoPayData("GET_AUTOPAY")
    }

    fun getAutoPayDataAsLiveData(): LiveData<ArrayList<GetAutoPayData>> = autoPaydata

    //---------------------Get Direct Debit------------------//

    fun getDirectDebitDetails() {
        billingRepository.getDirectDebitDetails("GET_DIRECT_DEBIT")
    }

    fun getDirectDebitDetailsPreLogin(
        customerNumber: String,
        postCode: String,
        customerType: String,
        dateOfBirth: String,
        abnNumber: String
    ) {
        // Uses the same "GET_DIRECT_DEBIT" tag as getDirectDebitDetails, so logged-in and
        // pre-login results both land in directDebitDatas and an observer cannot tell which call
        // produced them.
        billingRepository.getDirectDebitDetailsPreLogin(
            "GET_DIRECT_DEBIT",
            customerNumber,
            postCode,
            customerType,
            dateOfBirth,
            abnNumber
        )
    }

    fun getDirectDebitDetailsAsLiveData(): LiveData<ArrayList<DirectDebitData>> =
        directDebitDatas

    //---------------------Enroll AutoPay------------------//

    fun enrollAutoPayData(recurringDate: String, payTypeId: String,bankID: String) {
        billingRepository.enrollAutoPay("ENROLL_AUTOPAY", recurringDate, payTypeId,bankID)
    }

    /**
     * Returns the mutable holder itself rather than a read-only LiveData, so callers can also set
     * its value.
     */
    fun getEnrollAutoPayAsLiveData(): MutableLiveData<String> = enrollAutoPayData

    //---------------------Delete AutoPay------------------//

    fun deleteAutoPay(recurringId : String) {
        billingRepository.deleteAutoPay("DELETE_AUTOPAY",recurringId)
    }

    fun getDeleteAutoPayDataAsLiveData(): LiveData<String> = deleteAutoPayData

    //----------------- Get Auth Token for get all payment methods------------//

    fun getPaymentToken() {
        getPaymentRepository.getPaymentAuthToken("GET_AUTHTOKEN_TAG")

    }

    fun getPaymentTokenASLivedata(): LiveData<PaymentToken> = paymenttoken

    fun getAllPaymentCard(paymentToken: String){
        // The three account identifiers are read from Utility.defaultServiceAddress at call time;
        // if it is null, orEmpty turns each into an empty string and the request is still sent.
        getPaymentRepository.getPaymentMethod(
            "GET_PAYMENT_METHOD_TAG",
            Utility.defaultServiceAddress?.userID.orEmpty(),
            Utility.defaultServiceAddress?.utilityAccountNumber.orEmpty(),
            Utility.defaultServiceAddress?.accountNumber.orEmpty(), paymentToken)
    }

    fun getAllPaymentMethodDataAsLiveData() : LiveData<List<AllPaymentMethodData>> {
        return allPaymentMethodData
    }

    /**
     * Because setValue is used, this must run on the main thread. Every error, whatever its tag,
     * goes to the single errorObserver together with that tag, so the UI can tell which request
     * failed.
     */
    override fun onAPIResponse(tag: String?, appData: AppData<Any>) {
        when(appData){

            is AppData.Success -> {
                // The casts are unchecked: a payload that is not a List, PaymentToken, String or
                // ArrayList as expected throws ClassCastException here, while element types are
                // not checked at this point. A success with any other tag is dropped.
                when(tag){
                    "GET_PAYMENT_METHOD_TAG" -> allPaymentMethodData.value = appData.data as List<AllPaymentMethodData>
                    "GET_AUTHTOKEN_TAG" -> paymenttoken.value = appData.data as PaymentToken
                    "ENROLL_AUTOPAY" -> enrollAutoPayData.value = appData.data as String
                    "GET_DIRECT_DEBIT" -> directDebitDatas.value = appData.data as ArrayList<DirectDebitData>
                    "GET_AUTOPAY" -> autoPaydata.value = appData.data as ArrayList<GetAutoPayData>
                    "DELETE_AUTOPAY" -> deleteAutoPayData.value = appData.data as String
                    else -> Unit
                }
            }
            is AppData.Error -> errorObserver.value = ErrorObserver(tag,appData.errMessage,appData.errorCode)
        }
    }
}
