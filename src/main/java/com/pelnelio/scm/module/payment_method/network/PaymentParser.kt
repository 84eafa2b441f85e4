/*
 * Turns the raw bodies of payment-method and payment-plan responses into AppData results, choosing
 * a parser by request tag. parseApiResponse is the entry point. Some tags hand one of the private
 * parsers, as a function reference, to initSAPAppData or initBasicAppData along with the response
 * code. Other tags are parsed directly, and unknown tags go to parseApiResponseErrorCode. Each
 * private parser builds org.json objects, maps them into model types and turns any exception into
 * an error carrying getGenericMessage(), while the plan parsers decide success from a Status
 * field.
 */
package com.pelnelio.scm.module.payment_method.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.accountinfo.model.StateInfo
import com.pelnelio.scm.module.billing.model.BankOrCardTypesData
import com.pelnelio.scm.module.billing.model.CustomerPaymentPlan
import com.pelnelio.scm.module.billing.model.PaymentPlanData
import com.pelnelio.scm.module.billing.model.UnpaidBillData
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.BankRoutingData
import com.pelnelio.scm.module.payment_method.model.CardData
import com.pelnelio.scm.module.payment_method.model.PaymentPlanPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentToken
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class PaymentParser : ApiParser() {
    /**
     * Tags are matched as exact, case-sensitive strings. The five card and bank tags share
     * parseProfileAddResponse, and the four plan tags share parsePaymentPlanDetails, so every tag
     * in a group yields the same result type.
     */
    override fun parseApiResponse(apiResponse: String, requestTag: String, responseCode: Int): AppData<Any> {
        return when (requestTag) {
            "ADD_PAYMENT_METHOD_BANK",
            "DELETE_CREDIT_CARD_TAG",
            "UPDATE_CREDIT_CARD_TAG",
            "UPDATE_DEFAULT_CARD_TAG",
            "UPDATE_PAYMENT_METHOD_TAG",
                -> {
                // Only a reference to the parser is passed here, so parsing of the body happens
                // inside initSAPAppData together with the response code, not in this branch.
                initSAPAppData(apiResponse, responseCode, ::parseProfileAddResponse)
            }

            "GET_ALL_BANK_TYPE_TAG" -> {
                parseAllTypeOfBankOrCard(apiResponse)
            }
            "GET_PAYMENT_METHOD_TAG" -> {
                initSAPAppData(apiResponse, responseCode, ::parsePaymenteData)
            }
            "GET_ROUTING_NUMBER" -> {
                getRoutingNumber(apiResponse)
            }
            "GET_AUTHTOKEN_TAG" -> {
                PaymentToken.mapToResult(JSONObject(apiResponse))
            }
            "SAVE_PAYMENT_PLAN",
            "GET_CUSTOMER_PAYMENT_PLAN",
            "GENERATE_BILL_SCHEDULE",
            "UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN",
                -> {
                // These four tags produce the same CustomerPaymentPlan shape, so a change to
                // parsePaymentPlanDetails affects saving, fetching, schedule generation and method
                // updates alike.
                initBasicAppData(apiResponse, responseCode, ::parsePaymentPlanDetails)
            }

            "CANCEL_PAYMENT_PLAN" -> {
                initBasicAppData(apiResponse, responseCode, ::parseCancelPaymentPlanDetails)
            }
            "GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN" -> {
                initBasicAppData(apiResponse, responseCode, ::parsePaymentPlanPaymentMethodDetails)
            }
            "GET_UNPAID_BILLS" -> {
                initBasicAppData(apiResponse, responseCode, ::parseUnpaidBillDetailsDetails)
            }
            "GET_STATE_LIST_FOR_MAILING" -> {
                initBasicAppData(apiResponse, responseCode, ::parseStateList)
            }
            else -> parseApiResponseErrorCode(responseCode, apiResponse)
        }
    }

    private fun getRoutingNumber(
        apiResponse: String,
    ): AppData<BankRoutingData> {
        return try {
            val baseResponse = JSONObject(apiResponse)
            // Only the "result" object is handed to the mapper. No status field is checked, so any
            // body that parses as JSON becomes a Success.
            val data = BankRoutingData.mapWithJson(baseResponse.optJSONObject("result"))
            AppData.Success(data)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseAllTypeOfBankOrCard(
        apiResponse: String,
    ): AppData<ArrayList<BankOrCardTypesData>> {
        return try {
            val baseResponse = JSONObject(apiResponse)
            // optString turns a numeric statusCode into text, so both "statusCode": 200 and
            // "statusCode": "200" pass this check.
            if (baseResponse.optString("statusCode") == "200") {
                // getJSONArray throws when "content" is missing or not an array. That lands in the
                // catch below, giving the generic message instead of the server's "result" text.
                val arrayValue = baseResponse.getJSONArray("content")
                val resultList = ArrayList<BankOrCardTypesData>()

                for (i in 0 until arrayValue.length()) {
                    resultList.add(BankOrCardTypesData.mapWithJson(arrayValue.optJSONObject(i)))
                }
                AppData.Success(resultList)
            } else {
                // On a non-200 status the server's "result" field is used as the error text.
                AppData.Error(baseResponse.optString("result"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseProfileAddResponse(
        apiResponse: String,
    ): AppData<CardData> {
        return try {
            // The whole body is mapped as one object, and CardData.mapData decides which fields it
            // reads.
            AppData.Success(CardData.mapData(JSONObject(apiResponse)))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parsePaymenteData(
        apiResponse: String,
    ): AppData<ArrayList<AllPaymentMethodData>> {
        return try {
            val result = ArrayList<AllPaymentMethodData>()
            // The body must be a top-level JSON array. An object body throws here and becomes the
            // generic error, while an empty array gives a successful empty list.
            val jsonArray = JSONArray(apiResponse)
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // Wrapping the item in listOf and calling addAll adds exactly one element per
                    // array entry, the same as add would.
                    result.addAll(listOf(AllPaymentMethodData.mapWithJson(jsonObject)))
                }
            }
            AppData.Success(result)
        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseStateList(apiResponse: String): AppData<ArrayList<StateInfo>> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            // A missing or non-array "Data" falls back to an empty array, so the result is a
            // successful empty list rather than an error.
            val content = jsonObject.optJSONArray("Data") ?: JSONArray()
            val result = ArrayList<StateInfo>()
            for (i in 0 until content.length()) {
                result.add(StateInfo.mapWithJson(content.getJSONObject(i)))
            }
            AppData.Success(result)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parsePaymentPlanDetails(
        apiResponse: String,
    ): AppData<CustomerPaymentPlan> {
        // Created outside the try so that the status-1 and status-2 branches fill the same
        // instance before it is wrapped in Success.
        val customerPaymentPlan = CustomerPaymentPlan()
        return try {
            val jsonObject = JSONObject(apiResponse)
            // Status is read as text and converted, so "Status": 1 and "Status": "1" both reach
            // the success branch.
            val status = parseInt(jsonObject.optString("Status"), 0)
            if (status == 1) {
                val data = jsonObject.optJSONObject("Data") ?: JSONObject()
                // A missing "Data" or "paymentPlans" gives an empty plan list with status 1.
                // Callers can tell this apart from status 2 only through apiResponseStatus.
                val plansArray = data.optJSONArray("paymentPlans") ?: JSONArray()
                val result = ArrayList<PaymentPlanData>()
                for (i in 0 until plansArray.length()) {
                    result.add(PaymentPlanData.mapWithJson(plansArray.optJSONObject(i)))
                }
                customerPaymentPlan.apiResponseStatus = status
                customerPaymentPlan.paymentPlanData = result
                AppData.Success(customerPaymentPlan)
            } else if (status == 2) {
                // Status 2 is still a success, just with no plans to show
                val result = ArrayList<PaymentPlanData>()
                customerPaymentPlan.apiResponseStatus = status
                customerPaymentPlan.paymentPlanData = result
                AppData.Success(customerPaymentPlan)
            } else {
                // Any status other than 1 or 2 is reported with the server's Message text as the
                // error.
                AppData.Error(jsonObject.optString("Message"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseCancelPaymentPlanDetails(
        apiResponse: String,
    ): AppData<String> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            val status = parseInt(jsonObject.optString("Status"), 0)
            if (status == 1) {
                // On success the server's Message text is the payload itself, so callers get a
                // string, not a model.
                AppData.Success(jsonObject.optString("Message"))
            } else {
                AppData.Error(jsonObject.optString("Message"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parsePaymentPlanPaymentMethodDetails(
        apiResponse: String,
    ): AppData<ArrayList<PaymentPlanPaymentMethodData>> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            val status = parseInt(jsonObject.optString("Status"), 0)
            if (status == 1) {
                val data = jsonObject.optJSONObject("Data") ?: JSONObject()
                val paymentMethods = data.optJSONArray("paymentMethods") ?: JSONArray()
                val result = ArrayList<PaymentPlanPaymentMethodData>()
                for (i in 0 until paymentMethods.length()) {
                    // Entries that are not objects are replaced by an empty JSONObject before
                    // mapping, so each array slot yields one PaymentPlanPaymentMethodData.
                    result.add(PaymentPlanPaymentMethodData.mapWithJson(paymentMethods.optJSONObject(i) ?: JSONObject()))
                }
                AppData.Success(result)
            } else {
                AppData.Error(jsonObject.optString("Message"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseUnpaidBillDetailsDetails(
        apiResponse: String,
    ): AppData<UnpaidBillData> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            val status = parseInt(jsonObject.optString("Status"), 0)
            if (status == 1) {
                val data = jsonObject.optJSONObject("Data") ?: JSONObject()
                // "unpaidBills" is read as a single object, not an array, so the result is one
                // UnpaidBillData. When the key is missing, an empty object is mapped instead of
                // producing an error.
                val plansArray = data.optJSONObject("unpaidBills") ?: JSONObject()
                val result = UnpaidBillData.mapWithJson(plansArray)
                AppData.Success(result)
            } else {
                AppData.Error(jsonObject.optString("Message"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }
}
