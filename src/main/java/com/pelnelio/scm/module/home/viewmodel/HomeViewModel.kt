/*
 * Holds the home screen's billing state. Each fetch method asks the billing repository for data
 * under a fixed string tag, and results come back through onAPIResponse carrying that tag. The
 * callback routes each successful result into the matching private MutableLiveData. Screens
 * observe that data through read-only LiveData getters. The tag used in a request must match the
 * string checked in the callback exactly, or its result is dropped.
 */
package com.pelnelio.scm.module.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.BillingBannerData
import com.pelnelio.scm.module.billing.model.GetAutoPayData
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.home.model.DashboardBillComparision
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeBillComparisionAdapterDelegate
import com.pelnelio.scm.module.settings_legal.model.RateData
import com.pelnelio.scmdataprovider.model.AppData

class HomeViewModel : BaseViewModel(), HomeBillComparisionAdapterDelegate.IBillComparisionViewModel {

    override val dashboardBillComparisionAsLiveData: LiveData<DashboardBillComparision>
        get() = dashboardBillComparision

    override fun fetchDashboardBillComparision(accountNumber: String) {
        billingRepository.getDashboardBillComparision("DASHBOARD_BILL_COMPARISION", accountNumber)
    }


    /**
     * Built lazily on the first fetch call, with this view model passed to it.
     */
    private val billingRepository by lazy {
        BillingRepository(this)
    }

    private val bannerData: MutableLiveData<List<BillingBannerData>> =
        MutableLiveData<List<BillingBannerData>>()
    private val pdfData = MutableLiveData<String>()
    private val rateDescriptionData = MutableLiveData<RateData>()
    private val dashboardBillComparision = MutableLiveData<DashboardBillComparision>()
    private val currentBillData = MutableLiveData<UtilityBillingResponse>()
    private val autoPaydata = MutableLiveData<ArrayList<GetAutoPayData>>()


    /**
     * An unrecognized tag falls through the inner when, and its result is discarded.
     */
    override fun onAPIResponse(tag: String?, appData: AppData<*>) {
        when (appData) {
            is AppData.Success<*> -> {
                // Assigning value on a MutableLiveData must happen on the main thread, so these
                // callbacks have to arrive there.
                when (tag) {

                    "GET_RATE_DESCRIPTION_TAG" -> {
                        // Apart from the bill comparison branch, every branch casts without a type
                        // check, so each tag's payload must already have the type written in its
                        // cast.
                        rateDescriptionData.value = appData.data as RateData
                    }
                    "DASHBOARD_BILL_COMPARISION"->{
                        val data: AppData.Success<*> = appData
                        // Only a payload of the expected type updates the LiveData; any other
                        // payload under this tag is ignored.
                        if (data.data is DashboardBillComparision) {
                            dashboardBillComparision.value = data.data as DashboardBillComparision
                        }
                    }
                    "GET_CURRENT_BILL"->{
                        currentBillData.value = appData.data as UtilityBillingResponse
                    }

                   "GET_PDF_TAG" -> {
                        pdfData.value = appData.data as String
                    }
                   "GET_AUTOPAY" ->{
                        autoPaydata.value = appData.data as ArrayList<GetAutoPayData>
                    }
                    "GET_BANNERS" -> {
                        bannerData.value= appData.data as List<BillingBannerData>
                    }

                }
            }
            is AppData.Error -> {}
        }
    }

    /**
     * Each fetch method pairs with the LiveData getter just below it. The result arrives later
     * through onAPIResponse, not as a return value.
     */
    fun getRateDescription() {
        billingRepository.getRateDescriptionData("GET_RATE_DESCRIPTION_TAG")
    }

    val rateDescriptionDataAsLiveData: LiveData<RateData>
        get() = rateDescriptionData


    fun getCurrentBill(){
        billingRepository.getCurrentBillDetails("GET_CURRENT_BILL")
    }

    val currentBillDataAsLiveData: LiveData<UtilityBillingResponse>
        get() = currentBillData

    fun getAutoPayData(){
        billingRepository.getAutoPayData("GET_AUTOPAY")
    }

    val autoPayDataAsLiveData: LiveData<ArrayList<GetAutoPayData>>
        get() = autoPaydata

    fun getPdfData( billingId: String) {
        billingRepository.getPDFData("GET_PDF_TAG",billingId)
    }

    val pdfAsLiveData: LiveData<String>
        get() = pdfData
    fun getBanner() {
        billingRepository.getBanners("GET_BANNERS")
    }

    val bannerDataAsLiveData: LiveData<List<BillingBannerData>>
        get() = bannerData
}
