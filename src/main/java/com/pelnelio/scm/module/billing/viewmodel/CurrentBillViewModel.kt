/*
 * Drives the current-bill and payment screens: each request method forwards a fixed tag string and
 * its arguments to a BillingRepository or PaymentRepository, and onAPIResponse later matches that
 * tag to store the result in one private MutableLiveData. Screens start a request, then observe
 * the matching read-only getter, so the tag used by a request and the branch in onAPIResponse must
 * stay identical. Failures for any tag go to the errorObserver inherited from BaseViewModel,
 * carrying the tag so the screen can tell which call failed. Direct, post-login and pre-login
 * payment results all land in the same payment-response LiveData.
 */
package com.pelnelio.scm.module.billing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.billing.model.BillConfigData
import com.pelnelio.scm.module.billing.model.BillPaymentResponseData
import com.pelnelio.scm.module.billing.model.BillingAccountStatusData
import com.pelnelio.scm.module.billing.model.BillingBannerData
import com.pelnelio.scm.module.billing.model.ConvenienceFeeData
import com.pelnelio.scm.module.billing.model.CurrentBillPopupDetailsData
import com.pelnelio.scm.module.billing.model.DuplicatePaymentData
import com.pelnelio.scm.module.billing.model.MinimumAmountData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.model.PaymentCustomerData
import com.pelnelio.scm.module.billing.model.PaymentExtension
import com.pelnelio.scm.module.billing.model.PaymentExtensionData
import com.pelnelio.scm.module.billing.model.PreLoginPayBillData
import com.pelnelio.scm.module.billing.network.BillingRepository
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentToken
import com.pelnelio.scm.module.payment_method.network.PaymentRepository
import com.pelnelio.scmdataprovider.model.AppData

class CurrentBillViewModel : BaseViewModel() {
    /**
     * Built lazily on first use and given this view model, so no repository exists until a request
     * method first runs; both repositories are created the same way.
     */
    private val billingRepository: BillingRepository by lazy {
        BillingRepository(this)
    }
    private val paymentRepository: PaymentRepository by lazy {
        PaymentRepository(this)
    }
    /**
     * Each holder below is written only from onAPIResponse and exposed through a getter typed as
     * LiveData, so observers can read but not set it; each keeps only the latest result, so
     * repeating a request replaces the earlier value.
     */
    private val bannerData = MutableLiveData<List<BillingBannerData>>()
    private val allPaymentMethodData = MutableLiveData<List<AllPaymentMethodData>>()
    private val billingConfigData = MutableLiveData<List<BillConfigData>>()
    /**
     * Shared by the PRE_LOGIN_PAYMENTS and MAKE_PAYMENT tags, so an observer cannot tell from the
     * value alone which payment path produced it.
     */
    private val paymentResponseData = MutableLiveData<BillPaymentResponseData>()
    private val currPaymentCustomerData = MutableLiveData<PaymentCustomerData>()
    private val minimumAmount = MutableLiveData<MinimumAmountData>()
    private val currentBillData = MutableLiveData<UtilityBillingResponse>()
    private val currentBillPopupDetailsData = MutableLiveData<CurrentBillPopupDetailsData>()
    private val duplicatePaymentMessage = MutableLiveData<DuplicatePaymentData>()
    private val paymenttoken = MutableLiveData<PaymentToken>()
    private val allConvenienceData = MutableLiveData<ConvenienceFeeData>()
    private val allPreLoginPayBillData = MutableLiveData<PreLoginPayBillData>()
    private val accountStatus = MutableLiveData<BillingAccountStatusData>()
    private val getPaymentExtension = MutableLiveData<PaymentExtension>()
    private val setPaymentExtenionResult = MutableLiveData<PaymentExtensionData>()
    private val pdfData = MutableLiveData<String>()
    /**
     * Looks up the default service address three times, once per field; when it is null, the user
     * ID, utility account number and account number are each sent as an empty string and the
     * request still goes out. The list result arrives under GET_PAYMENT_METHOD_TAG.
     */
    fun getAllPaymentCard(token: String) {
        paymentRepository.getPaymentMethod(
            "GET_PAYMENT_METHOD_TAG",
            Utility.getDefaultServiceAddress()?.userID ?: "",
            Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: "",
            Utility.getDefaultServiceAddress()?.accountNumber ?: "",
            token
        )
    }

    fun getSetPaymentInfo(
        preLoginPayBillData: PreLoginPayBillData,
        allPaymentMethodData: AllPaymentMethodData?,
        paymentAmount: String,
        paymentAmountCard: String,
        accessToken: String,
        scheduledDate: String
    ) {
        // The !! throws NullPointerException when no payment method is given, before the
        // repository is called, so callers must pass a non-null method even though the parameter
        // type allows null.
        billingRepository.getSetPaymentInfo(
            "PRE_LOGIN_PAYMENTS",
            preLoginPayBillData,
            allPaymentMethodData!!,
            paymentAmount,
            paymentAmountCard,
            accessToken,
            scheduledDate
        )
    }

    /**
     * On success the data is cast to the type paired with the tag and assigned to that LiveData;
     * assigning value requires the main thread, so this callback must run there. A result of the
     * wrong non-list type throws ClassCastException, while the list casts are unchecked, so a
     * wrong element type fails only when an observer reads an element.
     */
    override fun onAPIResponse(tag: String?, responseData: AppData<*>) {
        if (responseData is AppData.Success<*>) {
            when (tag) {
                "GET_PAYMENT_CUSTOMER_DETAILS" -> currPaymentCustomerData.value =
                    responseData.data as PaymentCustomerData
                "PRE_LOGIN_PAYMENTS" -> paymentResponseData.value =
                    responseData.data as BillPaymentResponseData
                "GET_PAYMENT_EXTENSION" -> getPaymentExtension.value =
                    responseData.data as PaymentExtension
                "GET_PAYMENT_METHOD_TAG" -> allPaymentMethodData.value =
                    responseData.data as List<AllPaymentMethodData>
                "PRE_LOGIN_BILLING_AUTH" -> allPreLoginPayBillData.value =
                    responseData.data as PreLoginPayBillData
                "GET_AUTHTOKEN_TAG" -> paymenttoken.value = responseData.data
                        as PaymentToken
                "CONVENIENCE FEE" -> allConvenienceData.value =
                    responseData.data as ConvenienceFeeData
                "GET_NET_CONFIGURE_BILLING" -> billingConfigData.value =
                    responseData.data as List<BillConfigData>
                "GET_ACCOUNT_STATUS" -> accountStatus.value =
                    responseData.data as BillingAccountStatusData
                "GET_MIN_AMOUNT_NET" -> minimumAmount.value =
                    responseData.data as MinimumAmountData
                "GET_BILLING_POPUP_DETAILS" -> currentBillPopupDetailsData.value =
                    responseData.data as CurrentBillPopupDetailsData
                "MAKE_PAYMENT" -> paymentResponseData.value =
                    responseData.data as BillPaymentResponseData
                "DUPLICATE PAYMENT TAG" -> duplicatePaymentMessage.value =
                    responseData.data as DuplicatePaymentData
                "SET_PAYMENT_EXTENSION" -> setPaymentExtenionResult.value =
                    responseData.data as PaymentExtensionData
                "GET_CURRENT_BILL" -> currentBillData.value =
                    responseData.data as UtilityBillingResponse
                "GET_PDF_TAG" -> pdfData.value = responseData.data as String
                "GET_BANNERS" -> bannerData.value = responseData.data as List<BillingBannerData>
            }
        } else if (responseData is AppData.Error) {
            errorObserver.value = ErrorObserver(
                tag,
                responseData.errMessage,
                responseData.errorCode
            )
        }
    }

    /**
     * The result reaches getDuplicatePaymentMessageASLivedata; the tag contains spaces and must
     * match the branch in onAPIResponse character for character.
     */
    fun checkduplicatePayment(
        paymentMethodType: String,
        accessToken: String,
        amount: String,
        serviceAccountNumber: String
    ) {
        billingRepository.getDuplicatePayment(
            "DUPLICATE PAYMENT TAG",
            paymentMethodType,
            accessToken,
            amount,
            serviceAccountNumber
        )
    }

    fun getAccountStatus() {
        billingRepository.getAccountStatus("GET_ACCOUNT_STATUS")
    }

    fun getAccountStatusMessageAsLiveData(): LiveData<BillingAccountStatusData> {
        return accountStatus
    }

    /**
     * No branch in onAPIResponse handles GET_ALL_BANK_TYPE_TAG, so a success of this call changes
     * no LiveData and only a failure is visible, through errorObserver.
     */
    fun getAllBankType(token: String) {
        billingRepository.getAllBankType("GET_ALL_BANK_TYPE_TAG", token)
    }

    fun getAllPaymentMethodDataAsLiveData(): LiveData<List<AllPaymentMethodData>> {
        return allPaymentMethodData
    }

    fun getBanner() {
        billingRepository.getBanners("GET_BANNERS")
    }

    fun getBannerDataAsLiveData(): LiveData<List<BillingBannerData>> {
        return bannerData
    }

    fun getBillConfigDetails() {
        billingRepository.getNetConfigureBilling("GET_NET_CONFIGURE_BILLING")
    }

    fun getBillingConfigDataAsLiveData(): LiveData<List<BillConfigData>> {
        return billingConfigData
    }

    fun getConvenienceDataAsLiveData(): LiveData<ConvenienceFeeData> {
        return allConvenienceData
    }

    fun getConvenienceFee(
        paymentMethodType: String,
        token: String,
        accountType: String,
        paymentMethodSubType: String
    ) {
        billingRepository.getConvenienceFee("CONVENIENCE FEE", token)
    }

    fun getCurrentBill() {
        billingRepository.getCurrentBillDetails("GET_CURRENT_BILL")
    }

    fun getCurrentBillDataAsLiveData(): LiveData<UtilityBillingResponse> {
        return currentBillData
    }

    fun getCurrentBillPopupDetailsDataAsLiveData(): LiveData<CurrentBillPopupDetailsData> {
        return currentBillPopupDetailsData
    }

    fun getDuplicatePaymentMessageASLivedata(): LiveData<DuplicatePaymentData> {
        return duplicatePaymentMessage
    }

    /**
     * Only returns the holder; its value is filled when getRemainingBalance completes under
     * GET_MIN_AMOUNT_NET.
     */
    fun getMinAmount(): LiveData<MinimumAmountData> {
        return minimumAmount
    }

    /**
     * The result arrives under PRE_LOGIN_BILLING_AUTH and is read through
     * getPreLoginPayBillDataAsLiveData; that PreLoginPayBillData is the same type
     * getSetPaymentInfo takes as its first argument.
     */
    fun getOneTimePaymentAuth(utilityAccountNumber: String, mobileNumber: String) {
        billingRepository.getOneTimePaymentAuth(
            "PRE_LOGIN_BILLING_AUTH",
            utilityAccountNumber,
            mobileNumber
        )
    }

    fun getPDFAsLiveData(): LiveData<String> {
        return pdfData
    }

    fun getPaymentCustomerDataAsLiveData(): LiveData<PaymentCustomerData> {
        return currPaymentCustomerData
    }

    fun getPaymentCustomerDetails() {
        billingRepository.getPaymentCustomerDetails("GET_PAYMENT_CUSTOMER_DETAILS")
    }

    fun getPaymentExtension() {
        billingRepository.getPaymentExtension("GET_PAYMENT_EXTENSION")
    }

    fun getPaymentExtensionAsLiveData(): LiveData<PaymentExtension> {
        return getPaymentExtension
    }

    fun getPaymentResponseDataAsLiveData(): LiveData<BillPaymentResponseData> {
        return paymentResponseData
    }

    fun getPaymentToken() {
        paymentRepository.getPaymentAuthToken("GET_AUTHTOKEN_TAG")
    }

    /**
     * Read-only view of the token stored when getPaymentToken completes under GET_AUTHTOKEN_TAG.
     */
    val paymentTokenASLivedata: LiveData<PaymentToken>
        get() = paymenttoken

    /**
     * The PDF result is stored as a String under GET_PDF_TAG; requesting several bills leaves only
     * the last response that arrives.
     */
    fun getPdfData(billingId: String) {
        billingRepository.getPDFData("GET_PDF_TAG", billingId)
    }

    fun getPopupDetails() {
        billingRepository.getBillingPopDetails("GET_BILLING_POPUP_DETAILS")
    }

    fun getPreLoginPayBillDataAsLiveData(): LiveData<PreLoginPayBillData> {
        return allPreLoginPayBillData
    }

    /**
     * The result goes to the minimum-amount holder read through getMinAmount.
     */
    fun getRemainingBalance(token: String, contractNumber: String) {
        billingRepository.getRemainingBalance(
            "GET_MIN_AMOUNT_NET",
            token,
            contractNumber
        )
    }

    /**
     * The outcome lands in the holder returned by setPaymentExtensionAsLiveData, separate from the
     * extension details fetched by getPaymentExtension.
     */
    fun getSetPaymentExtension(billingId: String) {
        billingRepository.setPaymentExtension(
            "SET_PAYMENT_EXTENSION",
            billingId
        )
    }

    /**
     * Passes every argument, nullable ones included, straight to the repository under
     * MAKE_PAYMENT; its result shares paymentResponseData with setPostLoginChooseNewPayment and
     * the pre-login payment.
     */
    fun makePayment(
        patnerID: LogInUser?,
        baNumber: ServiceAddress?,
        accountNumber: AllPaymentMethodData?,
        accountType: Double,
        verifiedUserStatus: Double,
        payBillData: PayBillData?
    ) {
        billingRepository.makeTokenizedPayment(
            "MAKE_PAYMENT",
            patnerID,
            baNumber,
            accountNumber,
            accountType,
            verifiedUserStatus,
            payBillData
        )
    }

    fun setPaymentExtensionAsLiveData(): LiveData<PaymentExtensionData> {
        return setPaymentExtenionResult
    }

    /**
     * Uses the same MAKE_PAYMENT tag as makePayment but sends no verified-user status, so
     * overlapping calls of the two write one LiveData and an observer sees whichever response
     * arrives last.
     */
    fun setPostLoginChooseNewPayment(
        patnerID: LogInUser?,
        baNumber: ServiceAddress?,
        accountNumber: AllPaymentMethodData?,
        accountType: Double,
        payBillData: PayBillData?
    ) {
        billingRepository.paymentChooseNewPayment(
            "MAKE_PAYMENT",
            patnerID,
            baNumber,
            accountNumber,
            accountType,
            payBillData
        )
    }
}
