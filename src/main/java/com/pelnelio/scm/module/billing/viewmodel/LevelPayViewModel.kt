/*
 * Backs the level-pay screen. Each request method asks BillingRepository for one call under a
 * fixed tag, and onAPIResponse matches that tag to publish the result into one of four LiveData
 * fields. Errors for any tag go to the inherited errorObserver together with the tag, so an
 * observer can tell which request failed.
 */
package com.pelnelio.scm.module.billing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.AverageBillData
import com.pelnelio.scm.module.billing.model.LevelPayData
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scmdataprovider.model.AppData

class LevelPayViewModel : BaseViewModel() {

    /**
     * Built on the first request with this view model as its callback, so every reply returns
     * through onAPIResponse.
     */
    private val billingRepository: BillingRepository by lazy {
        BillingRepository(this)
    }

    private val avgBillData = MutableLiveData<AverageBillData>()
    private val currentBillData = MutableLiveData<UtilityBillingResponse>()
    private val isAverageBillingEnroll = MutableLiveData<Boolean>()
    private val levelPayData = MutableLiveData<LevelPayData>()

    /**
     * Success tags not listed here are ignored. Each cast is unchecked and throws if the
     * repository returns another type for that tag.
     */
    override fun onAPIResponse(tag: String?, result: AppData<Any>) {
        when (result) {
            is AppData.Success -> {
                when (tag) {
                    "LEVEL_PAY" -> {
                        avgBillData.value = result.data as AverageBillData
                    }
                    "GET_CURRENT_BILL" -> {
                        currentBillData.value = result.data as UtilityBillingResponse
                    }
                    "LEVEL_PAY_ENROLL" -> {
                        isAverageBillingEnroll.value = result.data as Boolean
                    }
                    "LEVEL_PAY_UN_ENROLL" -> {
                        levelPayData.value = result.data as LevelPayData
                    }
                }
            }
            is AppData.Error -> errorObserver.value =
                ErrorObserver(tag, result.errMessage, result.errorCode)
        }
    }

    fun getCurrentBill() {
        billingRepository.getCurrentBillDetails("GET_CURRENT_BILL")
    }

    fun setGetAvgBilMob() {
        // The result, an AverageBillData, is published under LEVEL_PAY to aVgBillDataAsLiveData.
        billingRepository.setGetAvgBilMob("LEVEL_PAY")
    }

    fun setEnrollLevelPlan(mode: String) {
        // mode is forwarded unchanged, and the Boolean reply appears in
        // enrollLevelPayDataAsLiveData.
        billingRepository.setEnrollLevelPlan("LEVEL_PAY_ENROLL", mode)
    }

    fun setUnEnrollLevelPlan(BudgetAmount: String, EndRead: Int) {
        // The un-enroll reply is a LevelPayData object published through
        // unEnrollLevelPayDataAsLiveData.
        billingRepository.setUnEnrollLevelPlan("LEVEL_PAY_UN_ENROLL", BudgetAmount, EndRead)
    }

    val aVgBillDataAsLiveData: LiveData<AverageBillData>
        get() = avgBillData

    val enrollLevelPayDataAsLiveData: LiveData<Boolean>
        get() = isAverageBillingEnroll

    val unEnrollLevelPayDataAsLiveData: LiveData<LevelPayData>
        get() = levelPayData


    val currentBillDataAsLiveData: LiveData<UtilityBillingResponse>
        get() = currentBillData
}
