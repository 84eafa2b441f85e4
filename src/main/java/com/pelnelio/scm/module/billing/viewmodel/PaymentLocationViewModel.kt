/*
 * Loads the list of payment locations. getAllPaymentLocations starts the request under the
 * PAYMENT_LOCATION tag. BillingRepository is created lazily with this view model as its callback
 * and reports back to onAPIResponse, which publishes the list to paymentLocationsAsLiveData or the
 * failure to errorObserver.
 */
package com.pelnelio.scm.module.billing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.PaymentLocation
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scmdataprovider.model.AppData

class PaymentLocationViewModel : BaseViewModel() {

    private val billingRepository: BillingRepository by lazy {
        BillingRepository(this)
    }
    private val locations = MutableLiveData<ArrayList<PaymentLocation>>()

    /**
     * A success under any other tag is ignored. The cast throws only if the data is not an
     * ArrayList, because element types are not checked at this point.
     */
    override fun onAPIResponse(tag: String?, result: AppData<Any>) {
        when (result) {
            is AppData.Success -> {
                when (tag) {
                    "PAYMENT_LOCATION" -> {
                        locations.value = result.data as ArrayList<PaymentLocation>
                    }
                }
            }
            is AppData.Error -> errorObserver.value =
                ErrorObserver(tag, result.errMessage, result.errorCode)
        }
    }

    fun getAllPaymentLocations() {
        billingRepository.getPaymentLocation("PAYMENT_LOCATION")
    }

    val paymentLocationsAsLiveData: LiveData<ArrayList<PaymentLocation>>
        get() = locations

}
