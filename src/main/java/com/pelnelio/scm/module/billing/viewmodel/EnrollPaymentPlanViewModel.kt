/*
 * Drives the payment-plan enrollment screen. Each public request method hands one of two
 * repositories a fixed tag string, and the repository reports back through onAPIResponse, which
 * uses that same tag to choose which MutableLiveData to fill. Screens observe the read-only
 * LiveData getters. A failure for any tag lands in the shared errorObserver with its tag attached,
 * so observers tell errors apart by tag. Both repositories are built lazily with this view model
 * as their callback target, so neither exists until its first request.
 */
package com.pelnelio.scm.module.billing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.CustomerPaymentPlan
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.billing.model.UnpaidBillData
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scm.module.payment_method.model.PaymentPlanPaymentMethodData
import com.pelnelio.scm.module.payment_method.network.PaymentRepository
import com.pelnelio.scmdataprovider.model.AppData

class EnrollPaymentPlanViewModel : BaseViewModel() {

    /**
     * Created on first use; passing this makes the repository deliver its responses to
     * onAPIResponse below.
     */
    private val paymentRepository: PaymentRepository by lazy {
        PaymentRepository(this)
    }
    /**
     * Used only for the direct-debit request, and it also reports back through onAPIResponse.
     */
    private val billingRepository: BillingRepository by lazy {
        BillingRepository(this)
    }
    /**
     * Each backing field below is written only from onAPIResponse and holds the latest result for
     * one tag, so a later response for the same tag replaces the earlier one.
     */
    private val allPaymentPlanPaymentMethodData = MutableLiveData<ArrayList<PaymentPlanPaymentMethodData>>()
    private val allPaymentPlanData = MutableLiveData<CustomerPaymentPlan>()
    private val cancelPaymentPlanStatus = MutableLiveData<String>()
    private val paymentScheduleData = MutableLiveData<CustomerPaymentPlan>()
    private val paymentPlanSaveData = MutableLiveData<CustomerPaymentPlan>()
    private val paymentPlanUpdateData = MutableLiveData<CustomerPaymentPlan>()
    private val unpaidBillData = MutableLiveData<UnpaidBillData>()
    private val directDebitDatas = MutableLiveData<ArrayList<DirectDebitData>>()

    /**
     * Routes a response by its tag, and a success whose tag is not listed here is dropped without
     * notice. The casts are unchecked, so if a repository returns another type for a tag a
     * ClassCastException is thrown here. Assigning value requires the main thread under LiveData's
     * rules, so this callback must arrive on it.
     */
    override fun onAPIResponse(tag: String?, result: AppData<Any>) {
        when (result) {
            is AppData.Success -> {
                when (tag) {
                    "GET_CUSTOMER_PAYMENT_PLAN" -> {
                        allPaymentPlanData.value = result.data as CustomerPaymentPlan
                    }
                    "GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN" -> {
                        // Only the ArrayList type is checked at runtime; element types are erased,
                        // so a wrong element type fails later, where an item is read.
                        allPaymentPlanPaymentMethodData.value =
                            result.data as ArrayList<PaymentPlanPaymentMethodData>
                    }
                    "CANCEL_PAYMENT_PLAN" -> {
                        cancelPaymentPlanStatus.value = result.data as String
                    }
                    "GENERATE_BILL_SCHEDULE" -> {
                        paymentScheduleData.value = result.data as CustomerPaymentPlan
                    }
                    "SAVE_PAYMENT_PLAN" -> {
                        paymentPlanSaveData.value = result.data as CustomerPaymentPlan
                    }
                    "UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN" -> {
                        paymentPlanUpdateData.value = result.data as CustomerPaymentPlan
                    }
                    "GET_DIRECT_DEBIT" -> {
                        directDebitDatas.value = result.data as ArrayList<DirectDebitData>
                    }

                    "GET_UNPAID_BILLS" -> {
                        unpaidBillData.value = result.data as UnpaidBillData
                    }
                }
            }
            is AppData.Error -> errorObserver.value =
                ErrorObserver(tag, result.errMessage, result.errorCode)
        }
    }

    /**
     * The resulting CustomerPaymentPlan is published through allPaymentMethodDataAsLiveData.
     */
    fun getPaymentPlans() {
        paymentRepository.getCustomerPaymentPlan("GET_CUSTOMER_PAYMENT_PLAN")
    }

    fun cancelPaymentPlan(paymentPlanId: String) {
        paymentRepository.cancelPaymentPlan("CANCEL_PAYMENT_PLAN", paymentPlanId)
    }

    fun getPaymentSchedule(
        startDate: String,
        instalmentFrequency: String,
        planDuration: String
    ) {
        // The tag must match its case in onAPIResponse exactly, or the generated schedule is never
        // published.
        paymentRepository.getGenerateSchedule(
            "GENERATE_BILL_SCHEDULE",
            startDate,
            instalmentFrequency,
            planDuration
        )
    }

    fun savePaymentPlan(
        paymentPlanId: String,
        instalmentFrequency: String,
        planDuration: String
    ) {
        // The saved plan comes back through paymentPlanSaveDataAsLiveData.
        paymentRepository.savePaymentPlan(
            "SAVE_PAYMENT_PLAN",
            paymentPlanId,
            instalmentFrequency,
            planDuration
        )
    }

    /**
     * These getters expose the mutable fields as read-only LiveData, so only this class can
     * publish values.
     */
    val allPaymentMethodForPaymentPlanDataAsLiveData: LiveData<ArrayList<PaymentPlanPaymentMethodData>>
        get() = allPaymentPlanPaymentMethodData

    val allPaymentMethodDataAsLiveData: LiveData<CustomerPaymentPlan>
        get() = allPaymentPlanData


    val paymentScheduleDataAsLiveData: LiveData<CustomerPaymentPlan>
        get() = paymentScheduleData

    val paymentPlanSaveDataAsLiveData: LiveData<CustomerPaymentPlan>
        get() = paymentPlanSaveData

    fun getPaymentMethodForPaymentPlans(paymentPlanId: String) {
        paymentRepository.getPaymentMethodForPaymentPlan(
            "GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN",
            paymentPlanId
        )
    }

    val cancelPaymentPlanStatusAsLiveData: LiveData<String>
        get() = cancelPaymentPlanStatus

    fun updatePaymentMethodForPaymentPlan(
        params: HashMap<String?, Any?>,
        paymentPlanId: String
    ) {
        // params is forwarded together with the plan id, and the updated plan is published through
        // paymentPlanUpdateDataAsLiveData.
        paymentRepository.updatePaymentMethodPaymentPlan(
            "UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN",
            paymentPlanId, params
        )
    }

    val paymentPlanUpdateDataAsLiveData: LiveData<CustomerPaymentPlan>
        get() = paymentPlanUpdateData

    fun getUnpaidBill() {
        // Served by paymentRepository and reported under GET_UNPAID_BILLS like any other tag.
        paymentRepository.getUnpaidBills("GET_UNPAID_BILLS")
    }
     fun getDirectDebitDetails() {
        // The reply is a list of DirectDebitData, published through directDebitDetailsAsLiveData.
        billingRepository.getDirectDebitDetails("GET_DIRECT_DEBIT")
    }
    val directDebitDetailsAsLiveData: LiveData<ArrayList<DirectDebitData>>
        get() = directDebitDatas
    val unpaidBillDataAsLiveData: LiveData<UnpaidBillData>
        get() = unpaidBillData

}
