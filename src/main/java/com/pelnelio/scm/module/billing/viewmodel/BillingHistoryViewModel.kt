/*
 * Requests billing history for a date range and a single bill's PDF through BillingRepository, and
 * publishes each result to its own LiveData once onAPIResponse matches the tag used for that
 * request. Failures from either request go to the shared errorObserver along with their tag.
 */
package com.pelnelio.scm.module.billing.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.BillingHistoryData
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scmdataprovider.model.AppData

class BillingHistoryViewModel : BaseViewModel() {

    private val billHistoryData = MutableLiveData<BillingHistoryData>()
    /**
     * Holds the PDF payload as the String delivered by the repository, with no decoding done in
     * this class.
     */
    private val pdfData = MutableLiveData<String>()

    @delegate:SuppressLint("StaticFieldLeak")
    private val billingRepository by lazy {
        BillingRepository(viewModel = this)
    }

    //---------------------Billing History------------------//

    fun getBillHistory(fromDate: String, toDate: String) {
        billingRepository.getBillingHistoryDetails("GET_BILL_HISTORY", fromDate, toDate)
    }

    fun getBillHistoryDataAsLiveData(): LiveData<BillingHistoryData> = billHistoryData

    fun getPdfData(billingId: String) {
        billingRepository.getPDFData("GET_PDF_TAG", billingId)
    }

    fun getPDFAsLiveData(): LiveData<String> = pdfData

    override fun onAPIResponse(tag: String?, appData: AppData<Any>) {
        when (appData) {
            is AppData.Success -> {
                // A null or unrecognised tag falls through to else and the success is dropped. A
                // payload of the wrong type for a known tag makes the cast throw
                // ClassCastException.
                when {
                    tag == "GET_BILL_HISTORY" -> billHistoryData.value = appData.data as BillingHistoryData
                    tag == "GET_PDF_TAG" -> pdfData.value = appData.data as String
                    else -> Unit
                }
            }
            is AppData.Error -> errorObserver.value = ErrorObserver(tag,appData.errMessage,appData.errorCode)
        }
    }
}
