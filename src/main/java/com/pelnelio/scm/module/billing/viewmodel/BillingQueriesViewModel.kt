/*
 * Sends a billing query (subject, comment, attachment name and attachment XML) through
 * BillingRepository and uploads attachment files through NotificationRepository, with both results
 * delivered back to onAPIResponse by tag. The two requests are independent in this class: nothing
 * here passes an upload result into a later query, so the caller must supply fileName and
 * attachXML itself. Errors from either repository go to the shared errorObserver.
 */
package com.pelnelio.scm.module.billing.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scm.module.message.network.NotificationRepository
import com.pelnelio.scmdataprovider.model.AppData

import java.io.File

class BillingQueriesViewModel : BaseViewModel() {

    @delegate:SuppressLint("StaticFieldLeak")
    private val billingRepository by lazy {
        BillingRepository(viewModel = this)
    }
    @delegate:SuppressLint("StaticFieldLeak")
    private val notificationRepository by lazy {
        NotificationRepository(this)
    }

    private val billingQueriesData = MutableLiveData<String>()
    private val uploadAttachmentResult: MutableLiveData<String> = MutableLiveData()

    //---------------------Billing Queries------------------//

    fun billingQueriesData(subject: String, comment: String, fileName : String, attachXML : String) {
        billingRepository.setBillingQueries("BILLING_QUERIES", subject, comment, fileName, attachXML)
    }

    fun getBillingQueriesDataAsLiveData(): LiveData<String> = billingQueriesData

    fun uploadAttachment(file: File) {
        notificationRepository.uploadAttachment("UPLOAD_ATTACHMENT", file)
    }

    fun getUploadAttachmentResultAsLiveData(): LiveData<String> = uploadAttachmentResult

    override fun onAPIResponse(tag: String?, appData: AppData<Any>) {
        when (appData) {
            is AppData.Success -> {
                when(tag){
                    "BILLING_QUERIES" -> {
                        // The cast throws ClassCastException if a successful reply is not a
                        // String.
                        billingQueriesData.value = (appData.data as String)
                    }
                    "UPLOAD_ATTACHMENT" -> {
                        // Unlike the query reply, a non-String upload payload is skipped rather
                        // than cast, so the previous value stays and observers get no update. Tags
                        // other than these two are ignored because this when has no else branch.
                        if (appData.data is String) {
                            uploadAttachmentResult.value = appData.data as String
                        }
                    }
                }
            }
            is AppData.Error -> errorObserver.value = ErrorObserver(tag,appData.errMessage,appData.errorCode)
        }
    }
}
