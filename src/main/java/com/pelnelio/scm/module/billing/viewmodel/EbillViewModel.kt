/*
 * Loads e-bill details before login and saves bill-delivery settings: each request passes a fixed
 * tag to a lazily built BillingRepository, and onAPIResponse stores a success in the LiveData for
 * that tag or sends a failure with its tag, message and code to errorObserver. Screens observe the
 * two getters after calling the matching request.
 */
package com.pelnelio.scm.module.billing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.EBillData
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scmdataprovider.model.AppData

import java.util.ArrayList

class EbillViewModel : BaseViewModel() {

    private val billingRepository: BillingRepository by lazy {
        BillingRepository(this)
    }
    /**
     * Holds the list from GET_E_BILL; the cast in onAPIResponse is unchecked, so elements of
     * another type fail only when read.
     */
    private val eBillDataDetails = MutableLiveData<ArrayList<EBillData>>()
    private val eBillEditResponse = MutableLiveData<String>()

    /**
     * The tag strings here must equal those set in getEBillDetails and setEBillInformation; a
     * success under any other tag is ignored.
     */
    override fun onAPIResponse(tag: String?, responseData: AppData<*>) {
        if (responseData is AppData.Success<*>) {
            when (tag) {
                "GET_E_BILL" ->
                    eBillDataDetails.value = responseData.data as ArrayList<EBillData>

                "SET_BILLING_INFO" ->
                    eBillEditResponse.value = responseData.data as String

            }
        } else if (responseData is AppData.Error) {
            errorObserver.value = ErrorObserver(
                tag,
                responseData.errMessage,
                responseData.errorCode
            )
        }
    }

    fun getEBillDEditResponseAsLiveData(): LiveData<String> {
        return eBillEditResponse
    }

    fun getEBillDataDetailsAsLiveData(): LiveData<ArrayList<EBillData>> {
        return eBillDataDetails
    }

    fun getEBillDetails(customerNumber: String, postCode: String, customerType: String, dateOfBirth: String, abnNumber: String) {
        val tag = "GET_E_BILL"
        billingRepository.getEBillDetailsPreLogin(
            tag,
            customerNumber,
            postCode,
            customerType,
            dateOfBirth,
            abnNumber
        )
    }

    /**
     * The result is a String under SET_BILLING_INFO, read through getEBillDEditResponseAsLiveData;
     * a repeated save replaces the previous response.
     */
    fun setEBillInformation(
        billDeliverOption: String,
        isEnabled: Boolean,
        emailId: String,
        utilityAccountNumber: String,
        userId: String,
        customerNumber: String
    ) {
        val tag = "SET_BILLING_INFO"
        billingRepository.setEBillInformation(
            tag,
            billDeliverOption,
            isEnabled,
            emailId,
            utilityAccountNumber,
            userId,
            customerNumber
        )
    }
}
