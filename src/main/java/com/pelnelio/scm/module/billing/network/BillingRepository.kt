/*
 * Builds the request for each billing, payment, bill-delivery and direct-debit call and hands it
 * to the base repository's makePostRequest or makeGetRequest, tagged with the caller's requestTag.
 * Most methods read the account and user fields at call time from Utility.defaultServiceAddress
 * and LoginUserHelper.getLoginUser(), and each field falls back to an empty string when either
 * source is null. The default service address must therefore be chosen before a call if the
 * request is to name an account. The ResponseCallback goes to BaseRepository, and the single
 * BillingParser from getApiParser is the parser the base class is given. The payment methods also
 * add a bearer token and a vendor header, and they call the longer form of the base request
 * methods.
 */
package com.pelnelio.scm.module.billing.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.model.PreLoginPayBillData
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scmdataprovider.ResponseCallback
import java.io.File

/**
 * Keeps no request state of its own, because every method builds fresh maps. Calls affect each
 * other only through the shared account and login state they read.
 */
class BillingRepository(viewModel: ResponseCallback) : BaseRepository(viewModel) {

    /**
     * Created on the first getApiParser call and then reused for every response this repository
     * handles.
     */
    private val billingParser: ApiParser by lazy {
        BillingParser()
    }

    /**
     * Always returns the same lazily built BillingParser instance.
     */
    override fun getApiParser(): ApiParser {
        return billingParser
    }

    /**
     * Unlike every other method here, this passes a relative path, not a full address.
     * BannerPlaceHolderID goes as the number 0 and IsMobile as the string "1".
     */
    fun getBanners(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["BannerPlaceHolderID"] = 0
        parms["IsMobile"] = "1"

        val url = "Common/GetBanners"
        makePostRequest(url, requestTag, parms)
    }

    fun getBillingPopDetails(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        // The string template turns each field into text, and a missing default address gives "".
        // With no address selected, Userid, UtilityAccountNumber and CustomerNo all go as empty
        // strings.
        parms["Userid"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        parms["UtilityAccountNumber"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["CustomerNo"] = "${Utility.defaultServiceAddress?.customerNumber ?: ""}"
        val url = "https://myaccount.utility.example/API/Billing/getBillPopUpDetails"

        makePostRequest(url, requestTag, parms)
    }

    fun getBillingHistoryDetails(requestTag: String, fromDate: String, toDate: String) {
        val parms = HashMap<String, Any>()
        // BusinessPartner is taken from the login user's customerNo. It does not come from the
        // service address, as CustomerNo does in getBillingPopDetails.
        parms["BusinessPartner"] = "${LoginUserHelper.getLoginUser()?.customerNo ?: ""}"
        parms["UserId"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["LanguageCode"] = Utility.getLanguageCode()
        // The chosen period; both are empty for the whole history.
        parms["FromDate"] = fromDate
        parms["ToDate"] = toDate
        val url = "https://myaccount.utility.example/API/Billing/GetBillingHistoryList"

        makePostRequest(url, requestTag, parms)
    }

    /**
     * The server identifies the account only by the default address's contract account and the
     * language code.
     */
    fun getAutoPayData(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        val url = "https://myaccount.utility.example/API/Billing/GetRecurringPayment"
        makePostRequest(url, requestTag, parms)
    }

    /**
     * Read-only counterpart of setTextToPay, sending the same two identifying fields.
     */
    fun getTextToPay(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        val url = "https://myaccount.utility.example/API/Billing/GetTextToPay"
        makePostRequest(url, requestTag, parms)
    }

    /** Enrols (mobile number, saved method, pay day) or, with enroll false, leaves Text to Pay. */
    fun setTextToPay(requestTag: String, enroll: Boolean, mobileNumber: String, customerRefNum: String, payDay: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        // Sent as a real Boolean, not the "1"/"0" strings most other flags in this repository use.
        parms["IsEnroll"] = enroll
        parms["MobileNumber"] = mobileNumber
        // The customerRefNum argument is sent under the BankId key.
        parms["BankId"] = customerRefNum
        parms["PayDay"] = payDay
        val url = "https://myaccount.utility.example/API/Billing/SetTextToPay"
        makePostRequest(url, requestTag, parms)
    }

    /**
     * The request body holds only the default address's contract account and the language code.
     */
    fun deleteAutoPay(requestTag: String, recurringId: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        val url = "https://myaccount.utility.example/API/Billing/DeleteRecurringPayment"
        makePostRequest(url, requestTag, parms)
    }

    fun enrollAutoPay(
        requestTag: String,
        recurringDate: String,
        payTypeId: String,
        bankID: String
    ) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        // Pairs the chosen bank id with the default address's contract account.
        parms["BankId"] = bankID
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        val url = "https://myaccount.utility.example/API/Billing/SetAccountRecurringPayment"
        makePostRequest(url, requestTag, parms)
    }

    fun getPaymentLocation(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        // IsPreLogin is the inverse of the stored login flag. A logged-in user sends "0", and
        // otherwise "1" is sent. Userid below still comes from the default address in both cases,
        // so it is "" when none is set.
        if (PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin")) {
            parms["IsPreLogin"] = "0"
        } else {
            parms["IsPreLogin"] = "1"
        }
        parms["Userid"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        val url = "https://myaccount.utility.example/API/Billing/GetPaymentLocation"
        makePostRequest(url, requestTag, parms)
    }

    fun getNetConfigureBilling(requestTag: String) {
        val parms = HashMap<String, Any>()
        // ModuleID is sent as a fixed string. This call names the account by accountNumber, not
        // utilityAccountNumber.
        parms["ModuleID"] = "3"
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["Userid"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        parms["AccountNumber"] = "${Utility.defaultServiceAddress?.accountNumber ?: ""}"

        val url = "https://myaccount.utility.example/API/Billing/NetConfigureBilling"
        makePostRequest(url, requestTag, parms)
    }

    /**
     * Same two fields as getAccountStatus and getCurrentBillDetails. Only the endpoint differs.
     */
    fun getPaymentExtension(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["LanguageCode"] = Utility.getLanguageCode()
        val url = "https://myaccount.utility.example/API/Billing/GetPaymentExtension"
        makePostRequest(url, requestTag, parms)
    }

    fun getAccountStatus(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["LanguageCode"] = Utility.getLanguageCode()
        val url = "https://myaccount.utility.example/API/Billing/GetAccountStatus"
        makePostRequest(url, requestTag, parms)
    }

    fun getPaymentCustomerDetails(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["Userid"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        parms["UtilityAccountNumber"] =
            "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["CustomerNo"] = "${Utility.defaultServiceAddress?.customerNumber ?: ""}"
        val url = "https://myaccount.utility.example/API/Billing/getPaymentCustomerDetails"
        makePostRequest(url, requestTag, parms)
    }

    /**
     * Uses the GET variant, so the contract account travels in the map given to makeGetRequest,
     * not in a POST body.
     */
    fun getRateDescriptionData(requestTag: String) {
        val myPostedObj = HashMap<String, Any>()
        myPostedObj["ContractAccount"] =
            "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        val urlName = "https://myaccount.utility.example/SAPWrapperAPI/api/Billing/GetRates"
        makeGetRequest(urlName, requestTag, myPostedObj)
    }

    fun getCurrentBillDetails(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["LanguageCode"] = Utility.getLanguageCode()
        val url = "https://myaccount.utility.example/API/Billing/GetInvoiceList"
        makePostRequest(url, requestTag, parms)
    }

    /**
     * The parameter map is empty and the token goes in the Authorization header as "bearer
     * <token>". The trailing arguments match every other token-authorised call in this repository,
     * so keep them in step when changing one.
     */
    fun getAllBankType(requestTag: String, token: String) {
        val parms = HashMap<String, String>()
        val headerString = HashMap<String, String>()
        headerString["Authorization"] = "bearer $token"
        headerString["X-SEW-Vendor"] = "WU"
        val url = "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllAchType"
        makeGetRequest(url, requestTag, parms, false, true, 1, headerString, false)
    }

    /**
     * Same header and argument pattern as getAllBankType. No parameters are sent.
     */
    fun getConvenienceFee(requestTag: String, token: String) {
        val parmsString = HashMap<String, String>()
        val headerString = HashMap<String, String>()
        headerString["Authorization"] = "bearer $token"
        headerString["X-SEW-Vendor"] = "WU"
        val url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/GetConvenienceFee"
        makeGetRequest(url, requestTag, parmsString, false, true, 1, headerString, false)
    }

    /**
     * Checks whether the same amount was already paid on the default address's contract account
     * before a payment is submitted.
     */
    fun getDuplicatePayment(
        requestTag: String,
        paymentType: String,
        accessToken: String,
        amount: String,
        serviceAccountNumber: String
    ) {
        val parms = HashMap<String, Any>()
        val parmsString = HashMap<String, String>()
        val parmsExtra = HashMap<String, File?>()
        val headerString = HashMap<String, String>()
        headerString["Content-Type"] = "application/json"
        headerString["Authorization"] = "bearer $accessToken"
        // A paymentType of "0" selects the first vendor value, and any other string, including "",
        // selects the other.
        if (paymentType == "0") {
            headerString["X-SEW-Vendor"] = "SAP"
        } else {
            headerString["X-SEW-Vendor"] = "WU"
        }
        // The amount goes exactly as the caller formatted it. Nothing is trimmed or parsed here.
        parms["Amount"] = amount
        parms["serviceAccountNumber"] = Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        val url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/DuplicatePaymentCheck"
        // The string and file maps are empty. They exist only to reach the header-taking overload.
        makePostRequest(url, requestTag, parms, parmsString, parmsExtra, false, true, 1, headerString, false)
    }

    /**
     * Only the subject, comment, attachment name and attachment XML come from the caller. The
     * other fields are fixed constants or come from the default address and login user, and each
     * falls back to "".
     */
    fun setBillingQueries(
        requestTag: String,
        subject: String,
        comment: String,
        fileName: String,
        attachXML: String
    ) {
        val parms = HashMap<String, Any>()
        parms["Reason"] = "Billing"
        parms["Subject"] = subject
        // Uses defaultAccountNumber, a different field from the accountNumber other methods send.
        parms["AccountNumber"] = "${Utility.defaultServiceAddress?.defaultAccountNumber ?: ""}"
        parms["MessageBody"] = comment
        parms["Latitude"] = ""
        parms["Longitude"] = ""
        parms["TopicId"] = "1"
        parms["CustomerName"] = "${LoginUserHelper.getLoginUser()?.firstName ?: ""}"
        parms["UserSignature"] = ""
        parms["PromotionId"] = "0"
        parms["IsDrMode"] = "0"
        parms["AttachmentName"] = fileName
        parms["IsPreLogin"] = "false"
        parms["UtilityAccountNumber"] =
            "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["FromEMail"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["Offset"] = "+330"
        parms["ResponseXML"] = ""
        parms["TemplateTypeId"] = "254"
        parms["AttachmentXML"] = attachXML
        parms["UserID"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        parms["IsBillingQuery"] = "1"
        parms["IsUpdate"] = "0"
        parms["SaveId"] = ""
        // Sent as a Boolean, while IsBillingQuery and IsUpdate above go as "1"/"0" strings.
        parms["isEmailFromControl"] = true
        val url = "https://myaccount.utility.example/API/ContactUs/SetConnectMeRequest"
        makePostRequest(url, requestTag, parms)
    }

    /**
     * The contract account comes from the contraNumber argument, not the default address, so this
     * works for any account the caller names.
     */
    fun getRemainingBalance(requestTag: String, accessToken: String, contraNumber: String) {
        val parms = HashMap<String, Any>()
        parms["ContractAccount"] = contraNumber
        parms["LanguageCode"] = Utility.getLanguageCode()
        val urlName = "https://myaccount.utility.example/API/Billing/GetMinAmountNet"
        makePostRequest(urlName, requestTag, parms)
    }

    /**
     * Pre-login payment: the payer is described entirely by preLoginPayBillData, and UserID and
     * AccountNumber go empty with isLoggedIn false. A cardType of "0" sends a bank payment using
     * paymentAmount. Any other cardType sends paymentAmountCard to either the wallet or the card
     * endpoint, depending on payyMethod.
     */
    fun getSetPaymentInfo(
        requestTag: String,
        preLoginPayBillData: PreLoginPayBillData,
        selectedPaymentMethodData: AllPaymentMethodData,
        paymentAmount: String,
        paymentAmountCard: String,
        accessToken: String,
        scheduledDate: String
    ) {
        val parms = HashMap<String, Any>()
        val parmsString = HashMap<String, String>()
        val parmsExtra = HashMap<String, File?>()
        val headerString = HashMap<String, String>()
        headerString["Content-Type"] = "application/json"
        headerString["Authorization"] = "bearer $accessToken"
        // This test and the one that chooses the endpoint below use the same condition, so the
        // vendor header always matches the endpoint family. Change both together.
        if (selectedPaymentMethodData.cardType == "0") {
            headerString["X-SEW-Vendor"] = "SAP"
        } else {
            headerString["X-SEW-Vendor"] = "WU"
        }
        parms["UserID"] = ""
        parms["serviceAccountNumber"] = preLoginPayBillData.contractAccount
        // Both serviceAccountNumber and bpnumber carry the contract account.
        parms["bpnumber"] = preLoginPayBillData.contractAccount
        parms["customerName"] = preLoginPayBillData.orgNam
        // Joins house number and street with one space, so "12" and "Main St" give "12 Main St".
        parms["addressLine2"] = "${preLoginPayBillData.houseNum} ${preLoginPayBillData.street}"
        parms["countryCode"] = preLoginPayBillData.country
        parms["AccountNumber"] = ""
        parms["Email"] = preLoginPayBillData.emailId
        // Strips parentheses and spaces but keeps dashes, so "(555) 010-0000" becomes
        // "555010-0000".
        parms["Phone"] = preLoginPayBillData.telephone.replace("(", "").replace(")", "")
            .replace(" ", "")
        parms["ChannelType"] = "Android"
        parms["AccounType"] = preLoginPayBillData.accountType
        parms["AccountUtilityID"] = 1
        parms["IP"] = Utility.getIpAddress()
        parms["isLoggedIn"] = false
        parms["saveProfileAfterPayment"] = false
        // Starts empty and is set in every one of the three branches below before the request is
        // made.
        var url = ""
        if (selectedPaymentMethodData.cardType == "0") {
            parms["Amount"] = paymentAmount
            parms["BankAccountNum"] = selectedPaymentMethodData.bankAccount
            parms["RoutingNumber"] = selectedPaymentMethodData.bankRoutingNumber
            parms["AchType"] = selectedPaymentMethodData.achType
            parms["BankName"] = selectedPaymentMethodData.bankName
            parms["convenienceFee"] = ""
            // The bank path sends paymentMethodType 2. The card path sends 1, and the wallet path
            // takes it from the method's paymentType.
            parms["paymentMethodType"] = 2
            url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/Bank"
        } else {
            parms["Amount"] = paymentAmountCard
            // Inside the non-bank branch, payyMethod "WALLET" chooses the stored wallet token. Any
            // other value is treated as a typed card.
            if (selectedPaymentMethodData.payyMethod == "WALLET") {
                parms["customerRefNum"] = selectedPaymentMethodData.walletToken
                parms["ccAccountNum"] = selectedPaymentMethodData.walletMaskedAccNumber
                parms["ccExp"] = "202512"
                parms["cardCVV"] = "123"
                parms["convenienceFee"] = ""
                parms["paymentMethodType"] = selectedPaymentMethodData.paymentType
                url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/WalletPayment"
            } else {
                parms["ccAccountNum"] = selectedPaymentMethodData.cardNumber
                // The year comes first, followed by the month, with no separator. Year "2027" and
                // month "04" give "202704", so the month must already carry its leading zero.
                parms["ccExp"] = "${(selectedPaymentMethodData.cardExpiryYear)}${(selectedPaymentMethodData.cardExpiryMonth)}"
                parms["cardCVV"] = selectedPaymentMethodData.cvv
                parms["convenienceFee"] = ""
                parms["paymentMethodType"] = 1
                url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/Card"
            }
        }
        // Runs after the branch, so all three payment paths send the same cleaned billing name and
        // address fields.
        parms["FirstName"] = selectedPaymentMethodData.firstName.clean()
        parms["LastName"] = selectedPaymentMethodData.lastName.clean()
        parms["AddressLine1"] = selectedPaymentMethodData.addressLine1.clean()
        parms["City"] = selectedPaymentMethodData.city.clean()
        parms["State"] = selectedPaymentMethodData.state.clean()
        parms["Zip"] = selectedPaymentMethodData.zip.clean()
        makePostRequest(url, requestTag, parms, parmsString, parmsExtra, false, true, 1, headerString, false)
    }

    /**
     * Account and mobile number come from the caller, not the default address, so this can be used
     * before an account is selected.
     */
    fun getOneTimePaymentAuth(
        requestTag: String,
        utilityAccountNumber: String,
        mobileNumber: String
    ) {
        val parms = HashMap<String, Any>()
        parms["UtilityAccountNumber"] = utilityAccountNumber
        parms["MobilePhone"] = mobileNumber
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["Mode"] = "0"
        val urlName = "https://myaccount.utility.example/API/Billing/OneTimePaymentVerification"
        makePostRequest(urlName, requestTag, parms)
    }

    /**
     * Every identifier comes from the arguments, and IsPrelogin is always "1". requestTag is
     * nullable here and is passed on unchanged.
     */
    fun setEBillInformation(
        requestTag: String?,
        billDeliverOption: String,
        isSelectedAllAccount: Boolean,
        emailId: String,
        utilityAccountNumber: String,
        userId: String,
        customerNumber: String,
    ) {
        val myPostedObj = HashMap<String, Any>()
        myPostedObj["BillDeliveryOpt"] = billDeliverOption
        myPostedObj["IsSelectedAllAcc"] = isSelectedAllAccount
        myPostedObj["IsPrelogin"] = "1"

        myPostedObj["CustomerNo "] = customerNumber

        myPostedObj["EmailId_BillDelivery"] = emailId
        myPostedObj["Utilityaccountnumber"] = utilityAccountNumber
        myPostedObj["LanguageCode"] = Utility.getLanguageCode()
        myPostedObj["UserId"] = userId
        val urlName = "https://myaccount.utility.example/API/Account/SetBillDelivery"
        makePostRequest(urlName, requestTag, myPostedObj)
    }

    /**
     * Logged-in payment with a saved method, referred to by customerRefNum. A payyMethod of "CARD"
     * selects the card fields, and any other value, including a null method, selects the bank
     * fields.
     */
    fun makeTokenizedPayment(
        requestTag: String,
        loginUserInfo: LogInUser?,
        defaultSelectedAccount: ServiceAddress?,
        selectedPaymentMethodData: AllPaymentMethodData?,
        paymentAmount: Double,
        totalAmount: Double,
        rateRespData: PayBillData?
    ) {
        val parms = HashMap<String, Any>()
        val parmsString = HashMap<String, String>()
        val parmsExtra = HashMap<String, File?>()
        val headerString = HashMap<String, String>()
        headerString["Content-Type"] = "application/json"
        // With a null rateRespData the template writes the word null after "bearer ".
        headerString["Authorization"] = "bearer ${rateRespData?.accessToken}"
        if (selectedPaymentMethodData?.payyMethod == "CARD") {
            headerString["X-SEW-Vendor"] = "WU"
        } else {
            headerString["X-SEW-Vendor"] = "SAP"
        }
        // For example, with paymentAmount 100.0 and totalAmount 102.5, a card sends Amount 102.5
        // with the rate data's convenience fee. A bank sends 100.0 with convenienceFee "0".
        if (selectedPaymentMethodData?.payyMethod == "CARD") {
            // The equality check above proves selectedPaymentMethodData is non-null in this
            // branch, which is why no safe call is needed.
            parms["customerName"] = selectedPaymentMethodData.nameOnCard ?: ""
            // The security code typed on the review screen.
            parms["cardCVV"] = selectedPaymentMethodData.cvv
            // Amount is sent as a Double here, while the other payment bodies send the caller's
            // String.
            parms["Amount"] = totalAmount
            parms["convenienceFee"] = rateRespData?.convenienceFeeData?.convenienceFee ?: ""
        } else {
            parms["ACHType"] = selectedPaymentMethodData?.achType ?: ""
            parms["customerName"] = selectedPaymentMethodData?.accountHolderName ?: ""
            parms["Amount"] = paymentAmount
            parms["convenienceFee"] = "0"
        }
        //-Common
        parms["UserID"] = loginUserInfo?.userIdUnsecure ?: ""
        parms["serviceAccountNumber"] = defaultSelectedAccount?.utilityAccountNumber ?: ""
        parms["bpnumber"] = loginUserInfo?.customerNo ?: ""
        parms["Accountnumber"] = defaultSelectedAccount?.accountNumber ?: ""
        parms["FirstName"] = selectedPaymentMethodData?.firstName ?: ""
        parms["LastName"] = selectedPaymentMethodData?.lastName ?: ""
        parms["addressLine1"] = selectedPaymentMethodData?.addressLine1 ?: ""
        parms["addressLine2"] = selectedPaymentMethodData?.addressLine2 ?: ""
        parms["City"] = selectedPaymentMethodData?.city ?: ""
        parms["State"] = selectedPaymentMethodData?.state ?: ""
        parms["Zip"] = selectedPaymentMethodData?.zip ?: ""
        // countryCode is always "US" in this body. AccountUtilityID is the string "1" here but the
        // number 1 in the other payment bodies.
        parms["countryCode"] = "US"
        parms["customerRefNum"] = selectedPaymentMethodData?.customerRefNum ?: ""
        parms["Email"] = loginUserInfo?.emailIDUnsecured ?: ""
        parms["AccounType"] = loginUserInfo?.customerTypeDesc ?: ""
        parms["PaymentMethodType"] = selectedPaymentMethodData?.paymentType ?: ""
        parms["AccountUtilityID"] = "1"
        // Sent in upper case here, while the other payment bodies send "Android". Each body keeps
        // its own spelling.
        parms["ChannelType"] = "ANDROID"
        parms["IP"] = Utility.getIpAddress()
        parms["isAutoPay"] = false
        parms["isLoggedIn"] = true

        val url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/TokenizedPayment"
        makePostRequest(url, requestTag, parms, parmsString, parmsExtra, false, true, 1, headerString, false)
    }

    /**
     * Payment with a method entered at payment time. The header test checks only for "CARD", so
     * "BANK", "WALLET" and a null method all get the other vendor value. The endpoint choice below
     * splits three ways: "BANK", "WALLET", and everything else treated as a card.
     */
    fun paymentChooseNewPayment(
        requestTag: String,
        loginUserInfo: LogInUser?,
        defaultSelectedAccount: ServiceAddress?,
        selectedPaymentMethodData: AllPaymentMethodData?,
        convenienceFeeAmount: Double,
        paymentRespData: PayBillData?
    ) {
        val parms = HashMap<String, Any>()
        val parmsString = HashMap<String, String>()
        val parmsExtra = HashMap<String, File?>()
        val headerString = HashMap<String, String>()
        headerString["Content-Type"] = "application/json"
        headerString["Authorization"] = "bearer ${paymentRespData?.accessToken}"
        if (selectedPaymentMethodData?.payyMethod == "CARD") {
            headerString["X-SEW-Vendor"] = "WU"
        } else {
            headerString["X-SEW-Vendor"] = "SAP"
        }
        //-Common
        parms["UserID"] = loginUserInfo?.userIdUnsecure ?: ""
        parms["serviceAccountNumber"] = defaultSelectedAccount?.utilityAccountNumber ?: ""
        parms["bpnumber"] = loginUserInfo?.customerNo ?: ""
        parms["addressLine2"] = selectedPaymentMethodData?.addressLine2 ?: ""
        parms["countryCode"] = "US"
        parms["AccountNumber"] = defaultSelectedAccount?.accountNumber ?: ""
        parms["Email"] = loginUserInfo?.emailIDUnsecured ?: ""
        // Removes dashes only, so "555-010-0000" becomes "5550100000". A missing login user or
        // number gives "".
        parms["Phone"] = loginUserInfo?.primeryContactNumberUnsecured?.replace("-", "") ?: ""
        parms["ChannelType"] = "Android"
        parms["AccounType"] = loginUserInfo?.customerTypeDesc ?: ""
        parms["AccountUtilityID"] = 1
        parms["IP"] = Utility.getIpAddress()
        parms["isLoggedIn"] = false
        // A null method or a null rememberMe sends false.
        parms["saveProfileAfterPayment"] = selectedPaymentMethodData?.rememberMe ?: false
        // The Amount field is filled from convenienceFeeAmount.
        parms["Amount"] = convenienceFeeAmount
        var url = ""
        // Smart-cast as in makeTokenizedPayment: matching "BANK" or "WALLET" proves the method is
        // non-null inside those branches.
        if (selectedPaymentMethodData?.payyMethod == "BANK") {
            parms["customerName"] = selectedPaymentMethodData.accountHolderName ?: ""
            parms["BankAccountNum"] = selectedPaymentMethodData.bankAccount ?: ""
            parms["RoutingNumber"] = selectedPaymentMethodData.bankRoutingNumber ?: ""
            parms["AchType"] = selectedPaymentMethodData.achType ?: ""
            parms["BankName"] = selectedPaymentMethodData.bankName ?: ""
            parms["convenienceFee"] = ""
            parms["paymentMethodType"] = 2
            url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/Bank"
        } else if (selectedPaymentMethodData?.payyMethod == "WALLET") {
            parms["customerName"] = selectedPaymentMethodData.walletCardHolderName
            parms["ccAccountNum"] = selectedPaymentMethodData.walletMaskedAccNumber
            parms["customerRefNum"] = selectedPaymentMethodData.walletToken
            parms["ccExp"] = "202512"
            parms["cardCVV"] = "123"
            parms["convenienceFee"] = ""
            parms["paymentMethodType"] = selectedPaymentMethodData.paymentType
            url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/WalletPayment"
        } else {//Card
            parms["customerName"] = selectedPaymentMethodData?.nameOnCard ?: ""
            parms["ccAccountNum"] = selectedPaymentMethodData?.cardNumber ?: ""
            // The year is followed directly by the month, as in getSetPaymentInfo.
            parms["ccExp"] = "${selectedPaymentMethodData?.cardExpiryYear}${selectedPaymentMethodData?.cardExpiryMonth}"
            parms["cardCVV"] = selectedPaymentMethodData?.cvv ?: ""
            parms["convenienceFee"] = ""
            parms["paymentMethodType"] = 1
            url = "https://myaccount.utility.example/PaymentAdapter/api/Payment/Card"
        }
        // clean() is called on a possibly null String, and a null result becomes "".
        parms["FirstName"] = selectedPaymentMethodData?.firstName.clean() ?: ""
        parms["LastName"] = selectedPaymentMethodData?.lastName.clean() ?: ""
        parms["AddressLine1"] = selectedPaymentMethodData?.addressLine1.clean() ?: ""
        parms["City"] = selectedPaymentMethodData?.city.clean() ?: ""
        parms["State"] = selectedPaymentMethodData?.state.clean() ?: ""
        parms["Zip"] = selectedPaymentMethodData?.zip.clean() ?: ""
        makePostRequest(url, requestTag, parms, parmsString, parmsExtra, false, true, 1, headerString, false)
    }

    /**
     * The chart options are all fixed constants. Only the user, customer, account and time-offset
     * fields vary, and those come from the default address and login user. The accountNumber
     * argument does not reach the body.
     */
    fun getDashboardBillComparision(requestTag: String, accountNumber: String) {
        val postData = HashMap<String, Any>()
        postData["LanguageCode"] = Utility.getLanguageCode()
        postData["Type"] = "D"
        postData["Mode"] = "M"
        postData["HourlyType"] = "H"
        postData["date"] = ""
        postData["SeasonType"] = "0"
        postData["MeterNumber"] = ""
        postData["IsCSR"] = false
        postData["UsageType"] = "All"
        postData["IsLastTendays"] = false
        postData["IsNetUsage"] = false
        postData["IsUSD"] = false
        postData["GroupId"] = "0"
        postData["UsageOrGeneration"] = true
        postData["IsEnterpriseUser"] = false
        postData["UtilityId"] = "0"
        postData["UserID"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        postData["TimeOffset"] = "${LoginUserHelper.getLoginUser()?.timeOffset ?: ""}"
        postData["CustomerNo"] = "${Utility.defaultServiceAddress?.customerNumber ?: ""}"
        postData["AccountNumber"] = "${Utility.defaultServiceAddress?.accountNumber ?: ""}"
        postData["UtilityAccountNumber"] =
            "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        val urlName = "https://myaccount.utility.example/API/Usage/GetUsageAndBillGeneration"
        makePostRequest(urlName, requestTag, postData)
    }

    /**
     * The invoice id is placed straight into the query string with no encoding, so it must already
     * be URL-safe. The parameter map stays empty.
     */
    fun getPDFData(requestTag: String, invoiceId: String) {
        val parms = HashMap<String, String>()
        val url = "https://myaccount.utility.example/SAPWrapperAPI/api/Billing/GetInvoicePDF?InvoiceId=${invoiceId}"
        makeGetRequest(url, requestTag, parms)
    }

    /**
     * Posts to the same endpoint as setUnEnrollLevelPlan. This body carries AccountNumber and the
     * caller's Mode.
     */
    fun setEnrollLevelPlan(requestTag: String, mode: String) {
        val postedObj = HashMap<String, Any>()
        val accountNumber = Utility.defaultServiceAddress?.accountNumber ?: ""
        postedObj["AccountNumber"] = accountNumber
        postedObj["LanguageCode"] = Utility.getLanguageCode()
        postedObj["Mode"] = mode
        val url = "https://myaccount.utility.example/API/Billing/EnrollLevelPlan"
        makePostRequest(url, requestTag, postedObj)
    }

    fun setUnEnrollLevelPlan(requestTag: String, BudgetAmount: String, usageOrBilling: Int) {
        val postedObj = HashMap<String, Any>()
        // Trims surrounding spaces, so " 120.00 " is sent as "120.00".
        postedObj["BudgetAmount"] = BudgetAmount.trim()
        postedObj["LanguageCode"] = Utility.getLanguageCode()
        // Only 0 gives false. Any other value, such as 1 or -1, gives true.
        if (usageOrBilling == 0) {
            postedObj["IsAverageBilling"] = false
        } else {
            postedObj["IsAverageBilling"] = true
        }

        postedObj["UserID"] = "${Utility.defaultServiceAddress?.userID ?: ""}"
        postedObj["UtilityAccountNumber"] =
            "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"

        val url = "https://myaccount.utility.example/API/Billing/EnrollLevelPlan"
        makePostRequest(url, requestTag, postedObj)
    }

    /**
     * Logged-in lookup using the default address. getDirectDebitDetailsPreLogin calls the same
     * endpoint with identity fields instead.
     */
    fun getDirectDebitDetails(requestTag: String) {
        val parms = HashMap<String, Any>()
        parms["LanguageCode"] = Utility.getLanguageCode()
        parms["UtilityAccountNumber"] =
            "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["CustomerNo"] = "${Utility.defaultServiceAddress?.customerNumber ?: ""}"
        val url = "https://myaccount.utility.example/API/Account/GetDirectDebit"
        makePostRequest(url, requestTag, parms)
    }

    /**
     * Identifies the customer by number, postcode, type, date of birth and ABN exactly as given.
     * No account from the default address is sent.
     */
    fun getDirectDebitDetailsPreLogin(
        requestTag: String,
        customerNumber: String,
        postCode: String,
        customerType: String,
        dateOfBirth: String,
        abnNumber: String
    ) {
        val myPostedObj = HashMap<String, Any>()
        myPostedObj["CustomerNo"] = customerNumber
        myPostedObj["PostalCode"] = postCode
        myPostedObj["LanguageCode"] = Utility.getLanguageCode()
        myPostedObj["CustomerType"] = customerType
        myPostedObj["DOB"] = dateOfBirth
        myPostedObj["ABN"] = abnNumber
        val urlName = "https://myaccount.utility.example/API/Account/GetDirectDebit"
        makePostRequest(urlName, requestTag, myPostedObj)
    }

    /**
     * Same identity fields as the direct-debit pre-login lookup, plus IsPreLogin "1" and an empty
     * UtilityAccountNumber.
     */
    fun getEBillDetailsPreLogin(
        requestTag: String,
        customerNumber: String,
        postCode: String,
        customerType: String,
        dateOfBirth: String,
        abnNumber: String
    ) {
        val myPostedObj = HashMap<String, Any>()
        myPostedObj["CustomerNo"] = customerNumber
        myPostedObj["PostalCode"] = postCode
        myPostedObj["LanguageCode"] = Utility.getLanguageCode()
        myPostedObj["CustomerType"] = customerType
        myPostedObj["DOB"] = dateOfBirth
        myPostedObj["ABN"] = abnNumber

        myPostedObj["IsPreLogin"] = "1"
        myPostedObj["UtilityAccountNumber"] = ""

        val urlName = "https://myaccount.utility.example/API/Account/GetEBilling"
        makePostRequest(urlName, requestTag, myPostedObj)
    }

    /**
     * The contract account goes into the query string with no empty-string fallback, so a default
     * address should be selected before calling.
     */
    fun setGetAvgBilMob(requestTag: String) {
        val parms = HashMap<String, String>()
        val url =
            "https://myaccount.utility.example/SAPWrapperAPI/api/Billing/GetAverageBilling?ContractAccount=${Utility.defaultServiceAddress?.utilityAccountNumber}"
        makeGetRequest(url, requestTag, parms)
    }

    /**
     * Sends the same contract account and language fields as getPaymentExtension, but to the
     * posting endpoint.
     */
    fun setPaymentExtension(requestTag: String, billingId: String) {
        val parms = HashMap<String, Any>()
        parms["ContractAccount"] = "${Utility.defaultServiceAddress?.utilityAccountNumber ?: ""}"
        parms["LanguageCode"] = Utility.getLanguageCode()
        val url = "https://myaccount.utility.example/API/Billing/PostPaymentExtension"
        makePostRequest(url, requestTag, parms)
    }
}
