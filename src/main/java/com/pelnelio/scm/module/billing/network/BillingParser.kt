/*
 * Turns raw JSON bodies from billing endpoints into typed AppData results, picking a parser by
 * request tag. parseApiResponse is the single entry point. For most tags it passes the body, the
 * HTTP code and a parser function reference to one of the inherited init helpers; a few tags call
 * their parser directly with the body alone. Each private parser builds one JSONObject or
 * JSONArray, checks whatever success marker that endpoint uses (Status, status, statusCode or
 * status_code), maps the payload through a model's mapWithJson, and returns AppData.Success or
 * AppData.Error. BillingParser declares no fields of its own, and its parsers catch exceptions
 * raised while reading the JSON instead of throwing them to the caller.
 */
package com.pelnelio.scm.module.billing.network

import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.billing.model.AverageBillData
import com.pelnelio.scm.module.billing.model.BankOrCardTypesData
import com.pelnelio.scm.module.billing.model.BillConfigData
import com.pelnelio.scm.module.billing.model.BillPaymentResponseData
import com.pelnelio.scm.module.billing.model.BillingAccountStatusData
import com.pelnelio.scm.module.billing.model.BillingBannerData
import com.pelnelio.scm.module.billing.model.BillingData
import com.pelnelio.scm.module.billing.model.BillingHistoryData
import com.pelnelio.scm.module.billing.model.ConvenienceFeeData
import com.pelnelio.scm.module.billing.model.CurrentBillPopupDetailsData
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.billing.model.DuplicatePaymentData
import com.pelnelio.scm.module.billing.model.EBillData
import com.pelnelio.scm.module.billing.model.GetAutoPayData
import com.pelnelio.scm.module.billing.model.LevelPayData
import com.pelnelio.scm.module.billing.model.MinimumAmountData
import com.pelnelio.scm.module.billing.model.PaymentCustomerData
import com.pelnelio.scm.module.billing.model.PaymentExtension
import com.pelnelio.scm.module.billing.model.PaymentExtensionData
import com.pelnelio.scm.module.billing.model.PaymentLocation
import com.pelnelio.scm.module.billing.model.PreLoginPayBillData
import com.pelnelio.scm.module.billing.model.TextToPayData
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.home.model.DashboardBillComparision
import com.pelnelio.scm.module.settings_legal.model.RateData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Overrides only parseApiResponse from ApiParser and leans on its inherited helpers: the init
 * wrappers, parseApiResponseErrorCode and getGenericMessage.
 */
class BillingParser : ApiParser() {
    /**
     * Tag matching is exact and case-sensitive, including tags that contain spaces such as
     * "DUPLICATE PAYMENT TAG" and "CONVENIENCE FEE". SET_TEXT_TO_PAY and SET_BILLING_INFO share
     * one parser.
     */
    @Throws(JSONException::class)
    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        responseCode: Int,
    ): AppData<Any> {
        // Each branch returns at once. The parser reference goes to an inherited helper together
        // with responseCode, and which helper is used (basic, SCM, SAP or one-time-payment auth)
        // differs from tag to tag, so a new tag must name its helper as well as its parser.
        when (requestTag) {
            "GET_CURRENT_BILL" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseCurrentBillDetails
                )
            }

            "GET_DIRECT_DEBIT" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseDirectDebitDetails
                )
            }

            "DELETE_AUTOPAY" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseDeleteAutoPay
                )
            }

            "ENROLL_AUTOPAY" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseEnrollAutoPay
                )
            }

            "GET_BANNERS" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseBannerDetails
                )
            }

            "GET_AUTOPAY" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseAutoPayData
                )
            }

            "PAYMENT_LOCATION" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parsePaymentLocationData
                )
            }

            "GET_BILL_HISTORY" -> {
                return initSCMAppData(
                    apiResponse,
                    responseCode,
                    ::parseBillHistoryDetails
                )
            }

            "GET_E_BILL" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseEBillDetails
                )
            }

            "GET_TEXT_TO_PAY" -> {
                return initBasicAppData(apiResponse, responseCode, ::parseTextToPay)
            }

            "SET_TEXT_TO_PAY", "SET_BILLING_INFO" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseEditEBillDetails
                )
            }

            "GET_ACCOUNT_STATUS" -> {
                return initBasicAppData(apiResponse, responseCode, ::parseAccountStatus)
            }

            "LEVEL_PAY_ENROLL" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseEnrollLevelPay
                )
            }

            "GET_PAYMENT_EXTENSION" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseGetPayExtension
                )
            }

            "SET_PAYMENT_EXTENSION" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseSetPaymentExtension
                )
            }

            "MAKE_PAYMENT" -> {
                return initSAPAppData(
                    apiResponse,
                    responseCode,
                    ::parseTokenizedPaymentResponse
                )
            }

            "DUPLICATE PAYMENT TAG" -> {
                return initSAPAppData(
                    apiResponse,
                    responseCode,
                    ::parseDuplicateamountData
                )
            }
            "GET_BILLING_POPUP_DETAILS" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseBillingPopupDetails
                )
            }

            "LEVEL_PAY_UN_ENROLL" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseUnEnrollLevelPay
                )
            }

            "PRE_LOGIN_BILLING_AUTH" -> {
                return initOneTimePaymentAuth(
                    apiResponse,
                    responseCode,
                    ::parseOneTimePaymentData
                )
            }

            "PRE_LOGIN_PAYMENTS" -> {
                return initSAPAppData(
                    apiResponse,
                    responseCode,
                    ::parseMakePaymentResponse
                )
            }

            "CONVENIENCE FEE" -> {
                return initSAPAppData(
                    apiResponse,
                    responseCode,
                    ::parseConvenienceFeeData
                )
            }

            "LEVEL_PAY" -> {
                // LEVEL_PAY, GET_MIN_AMOUNT_NET, GET_RATE_DESCRIPTION_TAG, GET_ALL_BANK_TYPE_TAG
                // and GET_PDF_TAG skip the helpers and call their parser directly. For these tags
                // responseCode is never consulted, and success is judged only from the status
                // field inside the body.
                return parseGetAvgBill(apiResponse)
            }

            "DASHBOARD_BILL_COMPARISION" -> {
                return initSCMAppData(
                    apiResponse,
                    responseCode,
                    ::parseDashboardBillComparision
                )
            }
            "GET_NET_CONFIGURE_BILLING" -> {
                return initSCMAppData(
                    apiResponse,
                    responseCode,
                    ::parseBillConfigDetails
                )
            }
            "GET_MIN_AMOUNT_NET" -> {
                return parseMinimumAmount(apiResponse)
            }

            "GET_RATE_DESCRIPTION_TAG" -> {
                return parseRateDescriptionData(apiResponse)
            }

            "GET_ALL_BANK_TYPE_TAG" -> {
                return parseAllTypeOfBankOrCard(apiResponse)
            }

            "GET_PDF_TAG" -> {
                return parsePDFData(apiResponse)
            }

            "GET_PAYMENT_CUSTOMER_DETAILS" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parsePaymentCustomerDetails
                )
            }

            "BILLING_QUERIES" -> {
                return initBasicAppData(
                    apiResponse,
                    responseCode,
                    ::parseBillingQueries
                )
            }
        }
        // Any tag not matched above, including an empty or misspelled one, falls through to the
        // inherited error-code handling with the raw body.
        return parseApiResponseErrorCode(responseCode, apiResponse)
    }

    /**
     * Reads only the first element of lstAccountStatusResponse, with no status check. If the array
     * is absent, optJSONArray yields null and the chained call throws, which the catch turns into
     * the generic error. An empty array instead passes null to mapWithJson.
     */
    private fun parseAccountStatus(apiResponse: String): AppData<BillingAccountStatusData> {
        return try {
            val baseResponseData = JSONObject(apiResponse)
            AppData.Success(
                BillingAccountStatusData.mapWithJson(
                    baseResponseData.optJSONArray("lstAccountStatusResponse")
                        .optJSONObject(0)
                )
            )
        } catch (e: Exception) {
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Only when Status reads as 1 is Data read. A status sent as "1" or as the number 1 both
     * match, because optString stringifies numbers. A missing Data array becomes an empty list, so
     * success can carry zero items.
     */
    private fun parseEBillDetails(apiResponse: String): AppData<ArrayList<EBillData>> {
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                val billingDataArray = apiRoot.optJSONArray("Data") ?: JSONArray()
                // Capacity is preset to the array length. Elements that are not objects come back
                // from optJSONObject as null and are still passed to mapWithJson.
                val billingDetailsList = java.util.ArrayList<EBillData>(billingDataArray.length())
                for (billingIndx in 0 until billingDataArray.length()) {
                    billingDetailsList.add(
                        EBillData.mapWithJson(
                            billingDataArray.optJSONObject(
                                billingIndx
                            )
                        )
                    )
                }
                AppData.Success(billingDetailsList)
            } else {
                // On any other Status the server's Message text becomes the error, and it is an
                // empty string when the key is absent.
                AppData.Error(errMessage = apiRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Follows the same Status, Data and Message contract as the e-bill parser, mapping each Data
     * element to DirectDebitData in array order.
     */
    private fun parseDirectDebitDetails(apiResponse: String): AppData<ArrayList<DirectDebitData>> {
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                val billingDataArray = apiRoot.optJSONArray("Data") ?: JSONArray()
                val billingDetailsList = java.util.ArrayList<DirectDebitData>(billingDataArray.length())
                for (billingIndx in 0 until billingDataArray.length()) {
                    billingDetailsList.add(
                        DirectDebitData.mapWithJson(
                            billingDataArray.optJSONObject(
                                billingIndx
                            )
                        )
                    )
                }
                AppData.Success(billingDetailsList)
            } else {
                AppData.Error(errMessage = apiRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Unlike the Status-based parsers, success here is a lowercase statusCode equal to 200. The
     * success payload is the localized AutoPayDelete_Success label rather than server text, and
     * the failure payload is the lowercase message field.
     */
    private fun parseDeleteAutoPay(apiResponse: String): AppData<String> {
        // The raw body is logged before parsing, so it appears in the log even when the JSON then
        // fails to parse.
        SLog.e("apiResponse --", apiResponse)
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("statusCode").parseInt(0)
            if (status == 200) {
                AppData.Success(Utility.getLabelText(R.string.AutoPayDelete_Success))
            } else {
                AppData.Error(errMessage = apiRoot.optString("message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /** Status 1: MobileNumber (empty when not enrolled), PaymentMethod (label), NextPaymentDate. */
    private fun parseTextToPay(apiResponse: String): AppData<TextToPayData> {
        return try {
            val apiRoot = JSONObject(apiResponse)
            if (apiRoot.optString("Status").parseInt(0) == 1) {
                // Each field goes through clean() after optString, and a missing key gives
                // optString's empty string. Only the display label of the payment method is
                // filled; the rest of AllPaymentMethodData keeps whatever its constructor sets.
                AppData.Success(TextToPayData().apply {
                    mobileNumber = apiRoot.optString("MobileNumber").clean()
                    autoPayDateLabel = apiRoot.optString("NextPaymentDate").clean()
                    paymentMethodData = AllPaymentMethodData().apply { displaylabel = apiRoot.optString("PaymentMethod").clean() }
                })
            } else {
                AppData.Error(errMessage = apiRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Shared by SET_TEXT_TO_PAY and SET_BILLING_INFO. The server's Message is returned on both
     * paths: it is wrapped as Success when Status reads as 1 and as Error otherwise, so callers
     * must read the outcome from the wrapper, not from the text.
     */
    private fun parseEditEBillDetails(apiResponse: String): AppData<String> {
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                AppData.Success(apiRoot.optString("Message"))
            } else {
                AppData.Error(errMessage = apiRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * The body's root must be a JSON array. A body that starts with an object makes the JSONArray
     * constructor throw and yields the generic error. There is no status check, so an empty array
     * is a successful empty list.
     */
    private fun parseBannerDetails(apiResponse: String): AppData<ArrayList<BillingBannerData>> {
        return try {
            val mBannerArray = JSONArray(apiResponse)
            val billingBannerDataArray = ArrayList<BillingBannerData>(mBannerArray.length())
            for (mBannerIdx in 0 until mBannerArray.length()) {
                billingBannerDataArray.add(
                    BillingBannerData.mapWithJson(
                        mBannerArray.optJSONObject(
                            mBannerIdx
                        )
                    )
                )
            }
            AppData.Success(billingBannerDataArray)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Maps the whole root object into a single GetAutoPayData and wraps it in a one-element list,
     * so a successful result here always holds exactly one entry. No status field is checked.
     */
    private fun parseAutoPayData(apiResponse: String): AppData<ArrayList<GetAutoPayData>> {
        return try {
            val getAutoPayDataArray = ArrayList<GetAutoPayData>()
            val baseResponseData = JSONObject(apiResponse)
            getAutoPayDataArray.add(GetAutoPayData.mapWithJson(baseResponseData))
            AppData.Success(getAutoPayDataArray)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Follows the Status, Data and Message contract: a missing Data array gives an empty list, and
     * a Status other than 1 returns the server's Message as the error.
     */
    private fun parsePaymentLocationData(apiResponse: String): AppData<ArrayList<PaymentLocation>> {
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                val paymentLocationDataArray = apiRoot.optJSONArray("Data") ?: JSONArray()
                val cpPaymentLocationDataArray =
                    java.util.ArrayList<PaymentLocation>(paymentLocationDataArray.length())
                for (mCounter in 0 until paymentLocationDataArray.length()) {
                    val mapCpPaymentLocationResponse =
                        PaymentLocation.CREATOR.mapWithJSON(paymentLocationDataArray.optJSONObject(mCounter))
                    // orderNumber is the 1-based position in the server's order; for example, the
                    // third location in Data gets 3.
                    mapCpPaymentLocationResponse.orderNumber = mCounter + 1
                    cpPaymentLocationDataArray.add(mapCpPaymentLocationResponse)
                }
                AppData.Success(cpPaymentLocationDataArray)
            } else {
                AppData.Error(errMessage = apiRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * No status check here. The whole root is handed to BillingHistoryData.mapWithJson, and only
     * invalid JSON or an exception from the mapper produces the generic error.
     */
    private fun parseBillHistoryDetails(apiResponse: String): AppData<BillingHistoryData> {
        return try {
            val jsonRoot = JSONObject(apiResponse)
            AppData.Success(BillingHistoryData.mapWithJson(jsonRoot))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Reads configSettings from the root. A missing array yields an empty list inside Success
     * rather than an error.
     */
    private fun parseBillConfigDetails(apiResponse: String): AppData<ArrayList<BillConfigData>> {
        return try {
            val configArray = JSONObject(apiResponse).optJSONArray("configSettings") ?: JSONArray()
            val billConfigDataArray = ArrayList<BillConfigData>(configArray.length())
            for (configIdx in 0 until configArray.length()) {
                billConfigDataArray.add(BillConfigData.mapWithJson(configArray.optJSONObject(configIdx)))
            }
            AppData.Success(billConfigDataArray)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    private fun parseEnrollLevelPay(apiResponse: String): AppData<Boolean> {
        var dataArray = JSONObject()
        try {
            val baseResponse = JSONObject(apiResponse)
            // objEnrollLevelPlan carries JSON as a string, so it is read with optString and parsed
            // a second time. An absent key gives an empty string, which the JSONObject constructor
            // rejects.
            dataArray = JSONObject(baseResponse.optString("objEnrollLevelPlan"))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
        // optBoolean returns false when IsAverageBilling is missing or not a boolean. If either
        // parse above threw, dataArray is still the empty object it started as, so the result is
        // Success(false).
        return AppData.Success(dataArray.optBoolean("IsAverageBilling"))

    }

    /**
     * Success requires the lowercase status key to equal the string "1"; a numeric 1 also matches
     * because optString stringifies it. The whole root is then mapped into PaymentExtension. Any
     * other status gives the generic message, not the server's text.
     */
    private fun parseGetPayExtension(apiResponse: String): AppData<PaymentExtension> {
        return try {
            val baseResponse = JSONObject(apiResponse)
            if (baseResponse.optString("status") == "1") {
                AppData.Success(PaymentExtension.mapWithJson(baseResponse))
            } else
                AppData.Error(errMessage = getGenericMessage())
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Accepts a nullable body. A null body, an empty string and an empty object {} all give the
     * generic error. Any non-empty object is mapped into PaymentExtensionData with no status
     * check.
     */
    private fun parseSetPaymentExtension(apiResponse: String?): AppData<PaymentExtensionData> {
        // For a null body, toString() logs the text "null" before the checks below run.
        SLog.e("GET ACCOUNT SET PAYM :", apiResponse.toString())
        return try {
            if (apiResponse != null && apiResponse.isNotEmpty()) {
                val jsonObj = JSONObject(apiResponse)
                if (jsonObj.length() > 0) {
                    AppData.Success(PaymentExtensionData.mapWithJson(jsonObj))
                } else
                    AppData.Error(errMessage = getGenericMessage())
            } else
                AppData.Error(errMessage = getGenericMessage())
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    private fun parseGetPaymentExtension(apiResponse: String): AppData<String> {
        SLog.e("GET ACCOUNT PAYM :", apiResponse)
        return try {
            val getPaymentEx = JSONObject(apiResponse)
            val status = getPaymentEx.optString("Status")
            if (status.parseInt(0) == 1) {
                AppData.Success(getPaymentEx.optString("Message"))
            } else {
                AppData.Error(errMessage = getPaymentEx.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    private fun parserGetPaymentExtension(apiResponse: String): AppData<String> {
        return try {
            val respRoot = JSONObject(apiResponse)
            val baseSetPaymentExtension = respRoot.optJSONObject("objSetPaymentExtension")
            val status = baseSetPaymentExtension.optString("STATUS")
            if (status.parseInt(0) == 1) {
                AppData.Success(baseSetPaymentExtension.optString("Message"))
            } else {
                AppData.Error(errMessage = baseSetPaymentExtension.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * On Status 1 the message comes from the first element of Data. A missing or empty Data array
     * makes the chained calls throw, which ends in the generic error. A Status other than 1 also
     * gives the generic message, not the server's Message.
     */
    private fun parseEnrollAutoPay(apiResponse: String): AppData<String> {
        SLog.e("Response is Enroll --", apiResponse)
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                val dataObject = apiRoot.optJSONArray("Data").optJSONObject(0)
                AppData.Success(dataObject.optString("Message"))
            } else {
                AppData.Error(errMessage = getGenericMessage())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Delegates the whole body to UtilityBillParser.parseUtilityBillingData and wraps its result.
     * Any exception it raises becomes the generic error.
     */
    private fun parseCurrentBillDetails(apiResponse: String): AppData<UtilityBillingResponse> {
        return try {
            AppData.Success(UtilityBillParser.parseUtilityBillingData(apiResponse))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Called directly for LEVEL_PAY. statusCode must read as the string "200", and the payload is
     * the data object. On failure the text comes from the error field; for example,
     * {"statusCode":500,"error":"x"} reads "500", misses the check and returns Error("x").
     */
    private fun parseGetAvgBill(apiResponse: String): AppData<AverageBillData> {
        return try {
            val avgBillData = JSONObject(apiResponse)
            if (avgBillData.optString("statusCode") == "200") {
                AppData.Success(AverageBillData.mapWithJson(avgBillData.optJSONObject("data")))
            } else {
                AppData.Error(errMessage = avgBillData.optString("error"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * objEnrollLevelPlan is a JSON string that is parsed a second time. STATUS counts as success
     * when it is "1" or "true" in any letter case: "TRUE" passes, while "0" fails with the inner
     * Message as the error.
     */
    private fun parseUnEnrollLevelPay(apiResponse: String): AppData<LevelPayData> {
        var unEnrollStatus = JSONObject()
        return try {
            val responseObj = JSONObject(apiResponse)
            val unEnrollStatusObj = responseObj.optString("objEnrollLevelPlan")
            unEnrollStatus = JSONObject(unEnrollStatusObj)
            val status = unEnrollStatus.optString("STATUS")
            val message = unEnrollStatus.optString("Message")
            if (status.equals("1", true) || status.equals(
                    "true",
                    true
                )
            ) {
                // The mapper receives a fresh parse of the whole response, not the inner object
                // whose STATUS was checked.
                AppData.Success(LevelPayData.mapWithJson(JSONObject(apiResponse)))
            } else {
                AppData.Error(errMessage = message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Used for PRE_LOGIN_PAYMENTS. There is no status check in this method: the whole root goes to
     * BillPaymentResponseData.mapWithJson, so any valid JSON object that the mapper accepts
     * becomes a Success.
     */
    private fun parseMakePaymentResponse(apiResponse: String): AppData<BillPaymentResponseData> {
        return try {
            AppData.Success(BillPaymentResponseData.mapWithJson(JSONObject(apiResponse)))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Used for MAKE_PAYMENT, with the same mapping as the pre-login payment path. Only invalid
     * JSON or a mapper exception gives the generic error.
     */
    private fun parseTokenizedPaymentResponse(apiResponse: String): AppData<BillPaymentResponseData> {
        return try {
            val baseResponseData = JSONObject(apiResponse)
            AppData.Success(BillPaymentResponseData.mapWithJson(JSONObject(apiResponse)))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * With Status 1, a missing Data object becomes an empty JSONObject, so the popup model is
     * still built. Otherwise the server's Message becomes the error.
     */
    private fun parseBillingPopupDetails(apiResponse: String): AppData<CurrentBillPopupDetailsData> {
        return try {
            val respRoot = JSONObject(apiResponse)
            val status = respRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                val baseSetPaymentExtension = respRoot.optJSONObject("Data") ?: JSONObject()
                AppData.Success(CurrentBillPopupDetailsData.mapWithJson(baseSetPaymentExtension))
            } else {
                AppData.Error(errMessage = respRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Builds the dashboard comparison from one body. The first getTentativeData element supplies
     * the projected (ExpectedUsage) and so-far (SoFar) amounts, and the billing history in the
     * same root supplies the last and last-year amounts. Missing tentative data falls back to an
     * empty object, and optDouble then yields NaN for both of those amounts.
     */
    private fun parseDashboardBillComparision(apiResponse: String): AppData<DashboardBillComparision> {
        return try {
            val jsonObj = JSONObject(apiResponse)
            val tentativeData = jsonObj.optJSONArray("getTentativeData") ?: JSONArray()
            val getDashboardTentativeData = tentativeData.optJSONObject(0) ?: JSONObject()

            val bilHistoryData = BillingHistoryData.mapWithJson(jsonObj)

            val allBillingData: ArrayList<BillingData> =
                bilHistoryData.billingHistoryList ?: java.util.ArrayList(0)
            // The history list is searched in its stored order and the first match wins. The
            // current-year test uses dueDateLow while the last-year test uses dueDateHigh, and
            // both use the pattern yyyy-MM-dd'T'HH:mm:ss.
            val lastBill: BillingData? = allBillingData.firstOrNull {
                SCMDateUtils.isDateLiesInSameYear(
                    it.dueDateLow,
                    "yyyy-MM-dd'T'HH:mm:ss"
                )
            }
            val lastYearBill: BillingData? = allBillingData.firstOrNull {
                SCMDateUtils.isDateLiesInLastYear(
                    it.dueDateHigh,
                    "yyyy-MM-dd'T'HH:mm:ss"
                )
            }
            val mProjectedBill = getDashboardTentativeData.optDouble("ExpectedUsage")
            val mSoFarBill = getDashboardTentativeData.optDouble("SoFar")
            // When no bill matched, lastBill?.displayBillAmountThisPeriod is null, and parseDouble
            // decides what value that null turns into.
            val mLastBill = lastBill?.displayBillAmountThisPeriod.parseDouble()
            val mLastYear = lastYearBill?.displayBillAmountThisPeriod.parseDouble()

            AppData.Success(
                DashboardBillComparision().also { model ->
                    model.soFarBill = mSoFarBill
                    model.projectedBill = mProjectedBill
                    model.lastBill = mLastBill
                    model.lastYear = mLastYear
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Called directly for GET_MIN_AMOUNT_NET. This endpoint uses snake-case status_code, and the
     * amount comes from result.lstMinAmountNetResponse[0]. getJSONObject throws when result is
     * absent, and a missing list throws on the chained call; both end in the generic error, and
     * this catch prints no stack trace.
     */
    private fun parseMinimumAmount(apiResponse: String): AppData<MinimumAmountData> {
        return try {
            val jsonObj = JSONObject(apiResponse)
            if (jsonObj.optString("status_code") == "200") {
                val rateDescDataObj = jsonObj.getJSONObject("result")
                if (rateDescDataObj != null) {
                    val mappedMinimum = MinimumAmountData.mapWithJson(
                        rateDescDataObj.optJSONArray("lstMinAmountNetResponse").optJSONObject(0)
                    )
                    AppData.Success(data = mappedMinimum)
                } else {
                    AppData.Error(errMessage = getGenericMessage())
                }
            } else {
                AppData.Error(errMessage = getGenericMessage())
            }
        } catch (e: Exception) {
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Called directly for GET_ALL_BANK_TYPE_TAG. statusCode must read as "200", and content must
     * be present, because getJSONArray throws otherwise. Each element maps to BankOrCardTypesData.
     * On any other status the error text comes from the result field.
     */
    private fun parseAllTypeOfBankOrCard(apiResponse: String): AppData<ArrayList<BankOrCardTypesData>> {
        return try {
            val respRoot = JSONObject(apiResponse)
            val status = respRoot.optString("statusCode")
            if (status == "200") {
                val baseConvenienceResponse = respRoot.getJSONArray("content") ?: JSONArray()
                val bankCardTypeData = java.util.ArrayList<BankOrCardTypesData>(baseConvenienceResponse.length())
                for (counter in 0 until baseConvenienceResponse.length()) {
                    bankCardTypeData.add(
                        BankOrCardTypesData.mapWithJson(
                            baseConvenienceResponse.optJSONObject(counter),
                        )
                    )
                }
                AppData.Success(bankCardTypeData)
            } else {
                AppData.Error(errMessage = respRoot.optString("result"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Runs under initOneTimePaymentAuth for PRE_LOGIN_BILLING_AUTH and maps the whole root with no
     * status check.
     */
    private fun parseOneTimePaymentData(apiResponse: String): AppData<PreLoginPayBillData> {
        return try {
            val baseResponseObj = JSONObject(apiResponse)
            AppData.Success(PreLoginPayBillData.mapWithJson(baseResponseObj))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Called directly for GET_PDF_TAG. Both outcomes are Success: with statusCode 200 the payload
     * is data.value, otherwise it is the root message, so callers tell a document value from
     * message text only by content. The data object is required in both cases, because
     * getJSONObject throws when it is missing.
     */
    private fun parsePDFData(apiResponse: String): AppData<String> {
        return try {
            val rootObj = JSONObject(apiResponse)
            val statusCode = rootObj.optInt("statusCode")
            val dataObject = rootObj.getJSONObject("data")
            AppData.Success(if (statusCode == 200) dataObject.optString("value") else rootObj.optString("message"))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    private fun parsePDFDataOld(apiResponse: String): AppData<String> {
        return try {
            val baseResponseData = JSONObject(apiResponse)
            val baseResult = baseResponseData.getJSONObject("result")
            val lstPDFArray = baseResult?.getJSONArray("lstInvoicePDF")
            var statusBill = lstPDFArray?.getJSONObject(0)?.optString("Status")

            val pdfData: String = when (statusBill) {
                "1" -> {
                    lstPDFArray?.getJSONObject(0)?.optString("ByteValue") ?: ""
                }
                else -> {
                    lstPDFArray?.getJSONObject(0)?.optString("Message") ?: ""
                }
            }
            AppData.Success(pdfData)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Used for CONVENIENCE FEE. The whole root is mapped into ConvenienceFeeData with no status
     * check.
     */
    private fun parseConvenienceFeeData(apiResponse: String): AppData<ConvenienceFeeData> {
        return try {
            val baseResponseObj = JSONObject(apiResponse)
            AppData.Success(ConvenienceFeeData.mapWithJson(baseResponseObj))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Called directly for GET_RATE_DESCRIPTION_TAG. Requires statusCode "200" and a data object,
     * which is passed to RateData.mapWithData. A non-200 status gives the generic message rather
     * than server text, and this catch prints no stack trace.
     */
    private fun parseRateDescriptionData(apiResponse: String): AppData<RateData> {
        return try {
            val jsonObj = JSONObject(apiResponse)
            if (jsonObj.optString("statusCode") == "200") {
                val rateDescDataObj = jsonObj.getJSONObject("data")
                if (rateDescDataObj != null) {
                    val getRateData = RateData.mapWithData(rateDescDataObj)
                    AppData.Success(data = getRateData)
                } else {
                    AppData.Error(errMessage = getGenericMessage())
                }
            } else {
                AppData.Error(errMessage = getGenericMessage())
            }
        } catch (e: Exception) {
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Used for DUPLICATE PAYMENT TAG. The whole root is mapped into DuplicatePaymentData with no
     * status check.
     */
    private fun parseDuplicateamountData(apiResponse: String): AppData<DuplicatePaymentData> {
        return try {
            val baseResponseData = JSONObject(apiResponse)
            val mappedBaseDuplicateData =
                DuplicatePaymentData.mapWithJson(JSONObject(apiResponse))
            AppData.Success(mappedBaseDuplicateData)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * Only the first Data element is used. An empty or missing Data array still returns Success,
     * built from mapWithJson(null), so callers get a model even when the server sent no customer
     * row.
     */
    private fun parsePaymentCustomerDetails(apiResponse: String): AppData<PaymentCustomerData> {
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                val paymentCustomerData = apiRoot.optJSONArray("Data") ?: JSONArray()
                AppData.Success(if (paymentCustomerData.length() > 0)
                    PaymentCustomerData.mapWithJson(paymentCustomerData.optJSONObject(0))
                else
                    PaymentCustomerData.mapWithJson(null))
            } else {
                AppData.Error(errMessage = apiRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }

    /**
     * On Status 1 the message is read from Data.Table[0].Message. Data must be an object, because
     * getJSONObject throws otherwise, and a missing or empty Table makes the chained calls throw;
     * both cases end in the generic error.
     */
    private fun parseBillingQueries(apiResponse: String): AppData<String> {
        return try {
            val apiRoot = JSONObject(apiResponse)
            val status = apiRoot.optString("Status")
            if (status.parseInt(0) == 1) {
                val queryData =
                    apiRoot.getJSONObject("Data").optJSONArray("Table").optJSONObject(0)
                AppData.Success(queryData.optString("Message"))
            } else {
                AppData.Error(errMessage = apiRoot.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(errMessage = getGenericMessage())
        }
    }
}
