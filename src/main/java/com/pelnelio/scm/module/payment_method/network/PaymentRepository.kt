/*
 * Builds the request payloads for billing and payment-plan endpoints, and for saved
 * payment-profile endpoints (card, bank and wallet), then hands each one to BaseRepository's
 * make*Request methods with a requestTag chosen by the caller. Results return through the
 * ResponseCallback given to the constructor and are parsed by the lazily created PaymentParser.
 * Billing calls read account identity from Utility.defaultServiceAddress, falling back to empty
 * strings. Profile calls take a bearer token as a parameter, and getPaymentAuthToken requests such
 * a token with a client-credentials form post. Private helpers fill a map owned by the caller in
 * place before that map is sent.
 */
package com.pelnelio.scm.module.payment_method.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.data.SecureConstant
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scmdataprovider.ResponseCallback
import org.json.JSONObject
import java.util.Locale

/**
 * Holds no mutable state of its own apart from the parser, so one instance can issue any number of
 * these calls in any order; each call builds fresh maps.
 */
class PaymentRepository(callback: ResponseCallback) :
    BaseRepository(callback) {

    /**
     * The parser is created the first time the base class asks for it, and the same instance is
     * reused for every response after that.
     */
    private val paymentParser: ApiParser by lazy { PaymentParser() }

    /**
     * Supplies the parser that BaseRepository uses for responses to every request issued from this
     * repository.
     */
    override fun getApiParser(): ApiParser = paymentParser

    /**
     * Sends only the four identity fields shared by the billing calls; when no default service
     * address is set, the three identifiers go out as empty strings rather than being omitted.
     */
    fun getUnpaidBills(requestTag: String) {
        val params = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.languageCode
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["UtilityAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["CustomerNo"] = Utility.defaultServiceAddress?.customerNumber ?: ""
        // Billing endpoints are passed as relative paths, whereas the profile and lookup calls
        // further down pass full addresses.
        makePostRequest(
            "Billing/GetUnpaidBills",
            requestTag,
            params
        )
    }


    /**
     * Uses the same four identity fields as getUnpaidBills; only the endpoint path differs.
     */
    fun getCustomerPaymentPlan(requestTag: String) {
        val params = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.languageCode
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["UtilityAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["CustomerNo"] = Utility.defaultServiceAddress?.customerNumber ?: ""
        makePostRequest(
            "Billing/GetCustomerPaymentPlan",
            requestTag,
            params
        )
    }

    /**
     * Keys added here are camelCase (startDate, planDuration), while savePaymentPlan sends the
     * same ideas as PascalCase; each map is passed exactly as built, so keep the casing each
     * endpoint is given.
     */
    fun getGenerateSchedule(
        requestTag: String, startDate: String,
        instalmentFrequency: String, planDuration: String
    ) {
        val params = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.languageCode
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["UtilityAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["CustomerNo"] = Utility.defaultServiceAddress?.customerNumber ?: ""
        // The plan type is a fixed constant, not a caller argument, so every schedule requested
        // here uses that same type.
        params["paymentplanType"] = "FIPFA"
        params["startDate"] = startDate
        // Invoices is always the string "0" rather than a list or a number.
        params["invoices"] = "0"
        params["instalmentFrequency"] = instalmentFrequency
        params["planDuration"] = planDuration
        makePostRequest(
            "Billing/GenerateSchedule",
            requestTag,
            params
        )
    }

    /**
     * Sends the plan ID together with the frequency and duration the user chose, on top of the
     * shared identity fields.
     */
    fun savePaymentPlan(
        requestTag: String, paymentPlanID: String, instalmentFrequency: String,
        planDuration: String
    ) {
        val params = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.languageCode
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["UtilityAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["CustomerNo"] = Utility.defaultServiceAddress?.customerNumber ?: ""
        params["PaymentPlanID"] = paymentPlanID
        params["InstalmentFrequency"] = instalmentFrequency
        params["PlanDuration"] = planDuration

        makePostRequest(
            "Billing/SavePaymentPlanFinal",
            requestTag,
            params
        )
    }

    /**
     * The caller's extra fields are nested inside a single objData JSON object, not merged into
     * the top-level body, so a key in extraParams cannot override LanguageCode or the other
     * identity fields.
     */
    fun updatePaymentMethodPaymentPlan(
        requestTag: String,
        paymentPlanID: String,
        extraParams: HashMap<String?, Any?>
    ) {
        val params = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.languageCode
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["UtilityAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["CustomerNo"] = Utility.defaultServiceAddress?.customerNumber ?: ""
        params["PaymentPlanID"] = paymentPlanID
        val objData = JSONObject()
        // With org.json, a null key makes put throw and abort the whole call, and a null value
        // leaves that key out of objData.
        for ((key, value) in extraParams)
            objData.put(key, value)
        params["objData"] = objData
        makePostRequest(
            "Billing/UpdatePaymentPlan",
            requestTag,
            params
        )
    }

    /**
     * Looks up payment methods for one plan, using the shared identity fields plus the plan ID.
     */
    fun getPaymentMethodForPaymentPlan(
        requestTag: String, paymentPlanID: String
    ) {
        val params = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.languageCode
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["UtilityAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["CustomerNo"] = Utility.defaultServiceAddress?.customerNumber ?: ""
        params["PaymentPlanID"] = paymentPlanID
        makePostRequest(
            "Billing/GetPaymentMethods",
            requestTag,
            params
        )
    }

    /**
     * Sends no account identity, only the routing number, the language and a bank country fixed to
     * US; the key is spelled Languagecode here, unlike the LanguageCode used by the billing calls.
     */
    fun getRoutingNumber(requestTag: String, routingNumber: String) {
        val params = HashMap<String, Any?>()
        params["Languagecode"] = Utility.languageCode
        params["RoutingNumber"] = routingNumber
        params["BankCountryCode"] = "US"
        makePostRequest(
            "https://myaccount.utility.example/API/Billing/GetValidateRoutingInfo",
            requestTag,
            params
        )
    }

    /**
     * Sends the same identity fields plus PaymentPlanID as getPaymentMethodForPaymentPlan; only
     * the endpoint differs.
     */
    fun cancelPaymentPlan(
        requestTag: String,
        paymentPlanID: String
    ) {
        val params = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.languageCode
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["UtilityAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["CustomerNo"] = Utility.defaultServiceAddress?.customerNumber ?: ""
        params["PaymentPlanID"] = paymentPlanID
        makePostRequest(
            "Billing/CancelPaymentPlan",
            requestTag,
            params
        )
    }

    /**
     * Takes the user ID and country from the caller instead of reading defaultServiceAddress, and
     * passes addHeaders = true, whereas the profile calls pass false together with their own
     * header map.
     */
    fun getStateListForMailing(
        requestTag: String,
        userId: String,
        countrycode: String
    ) {
        val fields = HashMap<String, Any?>()
        fields["UserID"] = userId
        fields["countryCode"] = countrycode

        makePostRequest(
            "https://myaccount.utility.example/API/Account/LoadState",
            requestTag, fields, addHeaders = true
        )

    }

    /**
     * Fills the caller's map for a bank update; name and address come from paymentData, State and
     * countryCode are fixed to CA and US, and it adds customerRefNum and LanguageCode, which
     * addCommonParamsBank does not send.
     */
    private fun UpdateBank(
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        paymentData: AllPaymentMethodData, fields: HashMap<String?, Any?>
    ) {
        fields["UserID"] = userId
        fields["serviceAccountNumber"] = utilityAccountNumber
        // Each login-user field re-reads getLoginUser() and falls back to an empty string on its
        // own, so a missing login user yields empty strings, not an exception.
        fields["bpnumber"] = LoginUserHelper.getLoginUser()?.customerNo ?: ""
        fields["customerName"] = paymentData.accountHolderName
        fields["FirstName"] = paymentData.firstName
        fields["LastName"] = paymentData.lastName
        fields["addressLine1"] = paymentData.addressLine1
        fields["addressLine2"] = ""
        fields["City"] = paymentData.city
        fields["State"] = "CA"
        fields["Zip"] = paymentData.zip
        fields["countryCode"] = "US"
        fields["customerRefNum"] = paymentData.customerRefNum
        fields["BankAccountNum"] = paymentData.bankAccount
        fields["Accountnumber"] = accountNumber
        fields["RoutingNumber"] = paymentData.bankRoutingNumber
        fields["AchType"] = paymentData.achType
        fields["BankName"] = paymentData.bankName
        fields["Email"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        fields["Phone"] =
            LoginUserHelper.getLoginUser()?.primeryContactNumberUnsecured ?: ""
        fields["ChannelType"] = "ANDROID"
        fields["IP"] = Utility.getIpAddress()
        fields["LanguageCode"] = Utility.languageCode
    }

    /**
     * Differs from UpdateBank in where values come from: customerName is the nickname, FirstName
     * and LastName both carry accountHolderName, and the address comes from the logged-in user
     * rather than paymentData.
     */
    private fun addCommonParamsBank(
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        paymentData: AllPaymentMethodData,
        fields: HashMap<String?, Any?>
    ) {
        fields["UserID"] = userId
        fields["serviceAccountNumber"] = utilityAccountNumber
        fields["bpnumber"] = LoginUserHelper.getLoginUser()?.customerNo ?: ""
        fields["customerName"] = paymentData.accountNickName
        fields["FirstName"] = paymentData.accountHolderName
        fields["LastName"] = paymentData.accountHolderName
        fields["addressLine1"] = LoginUserHelper.getLoginUser()?.address ?: ""
        fields["addressLine2"] = ""
        fields["City"] = LoginUserHelper.getLoginUser()?.cityName ?: ""
        fields["State"] = "CA"
        fields["Zip"] = LoginUserHelper.getLoginUser()?.zipCode ?: ""
        fields["countryCode"] = "US"
        fields["BankAccountNum"] = paymentData.bankAccount
        fields["Accountnumber"] = accountNumber
        fields["RoutingNumber"] = paymentData.bankRoutingNumber
        fields["AchType"] = paymentData.achType
        fields["BankName"] = paymentData.bankName
        fields["Email"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        fields["Phone"] =
            LoginUserHelper.getLoginUser()?.primeryContactNumberUnsecured ?: ""
        fields["ChannelType"] = "ANDROID"
        fields["IP"] = Utility.getIpAddress()
    }

    /**
     * Builds the card-add body with lower-case keys (userid, firstname, zip, email, channeltype),
     * which differ from the PascalCase keys updateCard uses for the same data.
     */
    private fun addCommonParamsCard(
        isFromEdit: Boolean,
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        paymentData: AllPaymentMethodData,
        fields: HashMap<String?, Any?>
    ) {
        fields["userid"] = userId
        fields["bpnumber"] = LoginUserHelper.getLoginUser()?.customerNo ?: ""
        fields["Accountnumber"] = accountNumber
        fields["serviceaccountnumber"] = utilityAccountNumber
        // Both name fields carry the full nameOnCard, while customerName below takes the logged-in
        // user's last name.
        fields["firstname"] = paymentData.nameOnCard
        fields["Lastname"] = paymentData.nameOnCard
        fields["addressLine1"] = LoginUserHelper.getLoginUser()?.address ?: ""
        fields["addressLine2"] = ""
        fields["City"] = LoginUserHelper.getLoginUser()?.cityName ?: ""
        fields["State"] = "CA"
        fields["zip"] = LoginUserHelper.getLoginUser()?.zipCode ?: ""
        fields["countryCode"] = "US"
        // Removes every asterisk and keeps all other characters, so a value such as "12**56" is
        // sent as "1256".
        fields["ccAccountNum"] = paymentData.cardNumber.replace("*", "")
        fields["customerName"] = LoginUserHelper.getLoginUser()?.lastName ?: ""
        // Year and month are joined as plain strings, year first, with no padding or checking
        // here, so the widths the caller stored are what the endpoint receives.
        fields["ccExp"] = paymentData.cardExpiryYear + paymentData.cardExpiryMonth
        fields["cardCVV"] = paymentData.cvv
        fields["email"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        fields["Phone"] =
            LoginUserHelper.getLoginUser()?.primeryContactNumberUnsecured ?: ""
        fields["channeltype"] = "ANDROID"
        fields["IP"] = Utility.getIpAddress()
        fields["customerRefNum"] = paymentData.customerRefNum
    }

    /**
     * Builds a wallet body with blank address, city, state, zip and country, an expiry of "0" and
     * the wallet token as customerRefNum; bpNumber comes from defaultServiceAddress rather than
     * from the login user.
     */
    private fun addCommonParamsWallet(
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        paymentData: AllPaymentMethodData,
        fields: HashMap<String?, Any?>
    ) {
        fields["accountUtilityID"] = "1"
        fields["ccAccountNum"] = ""
        fields["accountNumber"] = Utility.defaultServiceAddress?.accountNumber ?: ""
        fields["userID"] = LoginUserHelper.getLoginUser()?.userIdUnsecure ?: ""
        fields["ccExp"] = "0"
        fields["cardCVV"] = ""
        fields["channeltype"] = "ANDROID"
        // Only customerType 1 maps to Residential; every other value, including 0 or any unknown
        // type, is sent as Commercial.
        fields["accounType"] = if (Utility.customerType == 1) {
            "Residential"
        } else {
            "Commercial"
        }
        fields["firstName"] = SharedUser.loginData?.firstName ?: ""
        fields["lastName"] = SharedUser.loginData?.lastName ?: ""
        fields["customerName"] = paymentData.walletCardHolderName
        fields["addressLine1"] = ""
        fields["addressLine2"] = ""
        fields["city"] = ""
        fields["state"] = ""
        fields["zip"] = ""
        fields["countryCode"] = ""
        fields["email"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        fields["phone"] =
            LoginUserHelper.getLoginUser()?.primeryContactNumberUnsecured ?: ""
        // Wallet type to payment method type code
        fields["paymentMethodType"] =
            when (paymentData.walletType.uppercase(Locale.ROOT)) {
                "PAYPAL_ACCOUNT" -> "9"
                "PAYPAL_CREDIT" -> "10"
                "GP" -> "6"
                else -> "7"
            }
        // The mapping above uppercases with Locale.ROOT so device locale rules cannot change the
        // match; for example "gp" still yields "6", and any unrecognised wallet type falls to "7".
        fields["paymentMethodSubType"] = "0"
        fields["customerRefNum"] = paymentData.walletToken
        fields["languageCode"] = Utility.languageCode
        // Both flags are sent here as empty strings, whereas addPaymentMethodWallet sends
        // setDefaultPayment as the boolean false.
        fields["isSavedByPayment"] = ""
        fields["setDefaultPayment"] = ""
        fields["serviceAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        fields["ip"] = ""
        fields["companyCode"] = ""
        fields["bpNumber"] = Utility.defaultServiceAddress?.customerNumber ?: ""
    }


    /**
     * Fills the card-update body; unlike addCommonParamsCard, FirstName and LastName come from the
     * logged-in user and customerName is nameOnCard.
     */
    private fun updateCard(
        isFromEdit: Boolean,
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        paymentData: AllPaymentMethodData,
        fields: HashMap<String?, Any?>
    ) {
        // The key is sent exactly as written.
        fields["UserID"] = userId
        fields["bpnumber"] = LoginUserHelper.getLoginUser()?.customerNo ?: ""
        fields["AccountNumber"] = accountNumber
        fields["serviceAccountNumber"] = utilityAccountNumber
        fields["FirstName"] = LoginUserHelper.getLoginUser()?.firstName ?: ""
        fields["LastName"] = LoginUserHelper.getLoginUser()?.lastName ?: ""
        fields["addressLine1"] = LoginUserHelper.getLoginUser()?.address ?: ""
        fields["addressLine2"] = ""
        fields["City"] = LoginUserHelper.getLoginUser()?.cityName ?: ""
        fields["State"] = "CA"
        fields["Zip"] = LoginUserHelper.getLoginUser()?.zipCode ?: ""
        fields["countryCode"] = "US"
        fields["ccAccountNum"] = paymentData.cardNumber.replace("*", "")
        fields["customerName"] = paymentData.nameOnCard
        fields["ccExp"] = paymentData.cardExpiryYear + paymentData.cardExpiryMonth
        fields["cardCVV"] = paymentData.cvv
        // The account type comes from the login user's description text, not from the
        // Residential/Commercial rule used for wallets.
        fields["AccounType"] = LoginUserHelper.getLoginUser()?.customerTypeDesc ?: ""
        fields["Email"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        fields["Phone"] =
            LoginUserHelper.getLoginUser()?.primeryContactNumberUnsecured ?: ""
        fields["ChannelType"] = "ANDROID"
        fields["IP"] = Utility.getIpAddress()
        fields["customerRefNum"] = paymentData.customerRefNum
    }


    /**
     * The empty query and URL maps and the positional flags after params follow the same order
     * used by every profile call, so keep that order when adding arguments.
     */
    fun addPaymentMethodCard(
        requestTag: String?,
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        val params = HashMap<String?, Any?>()
        val queryParam = HashMap<String?, Any?>()
        val urlParam = HashMap<String?, Any?>()

        val headerValues = HashMap<String, String>()
        headerValues["Content-Type"] = "application/json"
        // The caller passes the bare token and the prefix is added here, so a token "abc" becomes
        // "bearer abc"; a token that already has the prefix would be doubled.
        headerValues["Authorization"] =
            "bearer " + token
        // Card add, card update and card-type deletes send WU as the vendor header, while bank
        // calls send SAP.
        headerValues["X-SEW-Vendor"] = "WU"

        addCommonParamsCard(false, userId, utilityAccountNumber, accountNumber, allPaymentMethodData, params)
        makePostRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/Card",
            requestTag, params, queryParam, urlParam, false, true, 1,
            headerValues, false
        )
    }

    /**
     * Builds its body inline instead of through addCommonParamsWallet, and differs from it: the
     * masked number is stripped and sent, the address comes from the login user with CA and US,
     * and bpNumber is the login user's customerNo.
     */
    fun addPaymentMethodWallet(
        requestTag: String?,
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        val params = HashMap<String?, Any?>()
        val queryParam = HashMap<String?, Any?>()
        val urlParam = HashMap<String?, Any?>()

        val headerValues = HashMap<String, String>()
        headerValues["Content-Type"] = "application/json"
        headerValues["Authorization"] =
            "bearer " + token
        headerValues["X-SEW-Vendor"] = "WU"

        params["accountUtilityID"] = "1"
        // Asterisks are stripped from the masked wallet number, so only the visible digits are
        // sent.
        params["ccAccountNum"] = allPaymentMethodData.walletMaskedAccNumber.replace("*", "")
        params["accountNumber"] = Utility.defaultServiceAddress?.accountNumber ?: ""
        params["userID"] = LoginUserHelper.getLoginUser()?.userIdUnsecure ?: ""
        params["ccExp"] = "0"
        params["cardCVV"] = ""
        params["channeltype"] = "ANDROID"
        // Same rule as the helper: customerType 1 is Residential, anything else is Commercial.
        params["accounType"] = if (Utility.customerType == 1) {
            "Residential"
        } else {
            "Commercial"
        }
        params["firstName"] = SharedUser.loginData?.firstName ?: ""
        params["lastName"] = SharedUser.loginData?.lastName ?: ""
        params["customerName"] = allPaymentMethodData.walletCardHolderName
        params["addressLine1"] = LoginUserHelper.getLoginUser()?.address ?: ""
        params["addressLine2"] = ""
        params["city"] = LoginUserHelper.getLoginUser()?.cityName ?: ""
        params["state"] = "CA"
        params["zip"] = LoginUserHelper.getLoginUser()?.zipCode ?: ""
        params["countryCode"] = "US"
        params["email"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        params["phone"] =
            LoginUserHelper.getLoginUser()?.primeryContactNumberUnsecured ?: ""
        // Wallet type to payment method type code
        params["paymentMethodType"] =
            when (allPaymentMethodData.walletType.uppercase(Locale.ROOT)) {
                "PAYPAL_ACCOUNT" -> "9"
                "PAYPAL_CREDIT" -> "10"
                "GP" -> "6"
                else -> "7"
            }
        params["paymentMethodSubType"] = "0"
        // This value does not last: the assignment to customerRefNum further down replaces it, so
        // the body carries the profile's customerRefNum rather than the wallet token.
        params["customerRefNum"] = allPaymentMethodData.walletToken
        params["languageCode"] = Utility.languageCode
        params["isSavedByPayment"] = ""
        // A boolean rather than a string, so it serialises as a JSON boolean.
        params["setDefaultPayment"] = false
        params["serviceAccountNumber"] =
            Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["ip"] = ""
        params["companyCode"] = ""
        params["bpNumber"] = LoginUserHelper.getLoginUser()?.customerNo ?: ""

        // A later put on the same key replaces the earlier one in a HashMap, and this is the value
        // that is sent.
        params["customerRefNum"] = allPaymentMethodData.customerRefNum

        makePostRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/Wallet",
            requestTag, params, queryParam, urlParam, false, true, 1,
            headerValues, false
        )
    }


    /**
     * Uses addCommonParamsBank and the SAP vendor header, and sends the JSON body to the bank
     * profile endpoint.
     */
    fun addPaymentMethodBank(
        requestTag: String,
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        allPaymentMethodData: AllPaymentMethodData,
        accessToken: String
    ) {
        val params = HashMap<String?, Any?>()
        val queryParam = HashMap<String?, Any?>()
        val urlParam = HashMap<String?, Any?>()

        val headerValues = HashMap<String, String>()
        headerValues["Content-Type"] = "application/json"
        headerValues["Authorization"] =
            "bearer " + accessToken
        headerValues["X-SEW-Vendor"] = "SAP"

        addCommonParamsBank(userId, utilityAccountNumber, accountNumber, allPaymentMethodData, params)
        makePostRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/Bank",
            requestTag, params, queryParam, urlParam, false, true, 1,
            headerValues, false
        )
    }


    /**
     * A GET with its query string built into the address; userid and bpnumber come from the login
     * user, and when there is no login user Kotlin interpolation inserts the text "null" for them.
     */
    fun getPaymentMethod(
        requestTag: String, userId: String, utilityAccountNumber: String,
        accountNumber: String, token: String
    ) {
        val params = HashMap<String?, Any?>()
        val queryParam = HashMap<String?, Any?>()
        val urlParam = HashMap<String?, Any?>()

        val headerValues = HashMap<String, String>()
        headerValues["Authorization"] =
            "bearer " + token
        // No Content-Type header is set because this GET carries no JSON body.
        headerValues["X-SEW-Vendor"] = "SAP"

        makeGetRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllProfile?userid=${LoginUserHelper.getLoginUser()?.userIdUnsecure}&bpnumber=${LoginUserHelper.getLoginUser()?.customerNo}&serviceaccountnumber=${utilityAccountNumber}",
            requestTag, params, false, true, 1,
            headerValues, false
        )
    }

    /**
     * Identifies the profile by three path segments, in order customerRefNum, userId and language
     * code, and sends no body.
     */
    fun deleteBankOrCard(
        requestTag: String, userId: String, utilityAccountNumber: String,
        accountNumber: String, allPaymentMethodData: AllPaymentMethodData, accessToken: String
    ) {
        val headerValues = HashMap<String, String>()
        headerValues["Content-Type"] = "application/json"
        headerValues["Authorization"] =
            "bearer " + accessToken
        // An exact string match: only "1" selects WU, so any other value, including "01" or an
        // empty string, selects SAP.
        if (allPaymentMethodData.paymentType == "1")
            headerValues["X-SEW-Vendor"] = "WU"
        else
            headerValues["X-SEW-Vendor"] = "SAP"

        makeDeleteRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/${allPaymentMethodData.customerRefNum}/${userId}/${Utility.languageCode}",
            requestTag, addHeaders = false,
            headerValue = headerValues
        )
    }

    /**
     * Sends a PUT, with customerRefNum in the path naming the card to replace and the body built
     * by updateCard.
     */
    fun updatePaymentMethodCard(
        requestTag: String?,
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        allPaymentMethodData: AllPaymentMethodData,
        accessToken: String
    ) {
        val params = HashMap<String?, Any?>()
        val queryParam = HashMap<String?, Any?>()
        val urlParam = HashMap<String?, Any?>()

        val headerValues = HashMap<String, String>()
        headerValues["Content-Type"] = "application/json"
        headerValues["Authorization"] =
            "bearer " + accessToken
        headerValues["X-SEW-Vendor"] = "WU"

        updateCard(true, userId, utilityAccountNumber, accountNumber, allPaymentMethodData, params)
        makePutRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/Card/${allPaymentMethodData.customerRefNum}",
            requestTag, params, queryParam, urlParam, false, true, 1,
            headerValues, false
        )

    }


    /**
     * Mirrors updatePaymentMethodCard for banks: the body comes from UpdateBank, the vendor header
     * is SAP and customerRefNum is in the path.
     */
    fun updatePaymentMethodBank(
        requestTag: String,
        userId: String,
        utilityAccountNumber: String,
        accountNumber: String,
        allPaymentMethodData: AllPaymentMethodData,
        accessToken: String
    ) {
        val params = HashMap<String?, Any?>()
        val queryParam = HashMap<String?, Any?>()
        val urlParam = HashMap<String?, Any?>()

        val headerValues = HashMap<String, String>()
        headerValues["Content-Type"] = "application/json"
        headerValues["Authorization"] =
            "bearer " + accessToken
        headerValues["X-SEW-Vendor"] = "SAP"

        UpdateBank(userId, utilityAccountNumber, accountNumber, allPaymentMethodData, params)
        makePutRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/Bank/${allPaymentMethodData.customerRefNum}",
            requestTag, params, queryParam, urlParam, false, true, 1,
            headerValues, false
        )
    }

    /**
     * Sets the default payment through a GET; the token query parameter is the profile's
     * customerRefNum, not the bearer token, which travels only in the Authorization header.
     */
    fun updateDefaultCard(
        requestTag: String,
        userId: String,
        accountNumber: String,
        allPaymentMethodData: AllPaymentMethodData,
        token: String
    ) {
        val headerValues = HashMap<String, String>()
        headerValues["Content-Type"] = "application/json"
        headerValues["Authorization"] =
            "bearer " + token
        // Uses the same vendor rule as deleteBankOrCard: "1" means WU and anything else means SAP.
        if (allPaymentMethodData.paymentType == "1")
            headerValues["X-SEW-Vendor"] = "WU"
        else
            headerValues["X-SEW-Vendor"] = "SAP"

        makeGetRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/SetDefaultPayment?userid=${LoginUserHelper.getLoginUser()?.userIdUnsecure}&token=${allPaymentMethodData.customerRefNum}",
            requestTag, addHeaders = false,
            headerValue = headerValues
        )
    }

    /**
     * Only formParams reaches the request; it is sent as a form post with the client-credentials
     * grant, and the token comes back through the repository's callback.
     */
    fun getPaymentAuthToken(requestTag: String) {
        val params = HashMap<String?, Any?>()
        val queryParam = HashMap<String?, Any?>()
        val urlParam = HashMap<String?, Any?>()
        val formParams = HashMap<String?, Any?>()
        formParams["grant_type"] = "client_credentials"
        // Client ID and secret are read from SecureConstant.INSTANCE on each call, not stored in
        // this class.
        formParams["client_id"] = SecureConstant.INSTANCE.ci
        formParams["client_secret"] = SecureConstant.INSTANCE.cs
        makePostRequestwithForm(
            "https://myaccount.utility.example/PaymentIdentityServer/connect/token",
            requestTag, formParams, addHeaders = false
        )
    }

    /**
     * The vendor header comes from the caller's typeFor as given, so the same endpoint can list
     * types for either vendor; the empty urlParam fills the params slot of makeGetRequest.
     */
    fun getAllBankType(requestTag: String, token: String, typeFor: String) {
        val headerValues = HashMap<String, String>()
        val urlParam = HashMap<String?, Any?>()
        headerValues["Authorization"] = "bearer " + token
        headerValues["X-SEW-Vendor"] = typeFor

        makeGetRequest(
            "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllAchType", requestTag, urlParam,
            false, true, 1, headerValues, false
        )
    }


}
