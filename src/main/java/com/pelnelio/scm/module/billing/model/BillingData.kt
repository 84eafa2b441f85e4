package com.pelnelio.scm.module.billing.model

import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class BillingData {

    var BusinessPartner: String = ""
    var DueDateHigh: String = ""
    var DueDateLow: String = ""
    var ContractAccount: String = ""
    var Status: String = ""
    var Invid: String = ""
    var TransactionDate: String = ""
    var TransactionAmount: String = ""
    var Currency: String = ""
    var DueDate: String = ""
    var Message: String = ""
    var DBDate: String = ""
    /**
     * Holds the current time only until mapWithJson replaces it with the parsed TransactionDate.
     */
    var TransDate = Date()
    var DisplayBillAmountThisPeriod = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject): BillingData {
            val billingData = BillingData()
            // Built per call because SimpleDateFormat is not thread-safe. It uses the default
            // locale and time zone, and "yy" resolves two-digit years relative to now.
            val df = SimpleDateFormat("MM/dd/yy")
            billingData.BusinessPartner = jsonObject.optString("BusinessPartner")
            billingData.DueDateHigh = jsonObject.optString("DueDateHigh")
            billingData.DueDateLow = jsonObject.optString("DueDateLow")
            billingData.ContractAccount = jsonObject.optString("ContractAccount")
            // Lower-cased with the default locale, so comparisons against Status must use
            // lower-case values.
            billingData.Status = jsonObject.optString("Status").toLowerCase()
            billingData.Invid = jsonObject.optString("Invid")
            billingData.TransactionDate = jsonObject.optString("TransactionDate")
            // An absent or non-matching TransactionDate makes parse throw ParseException, and then
            // no BillingData is returned.
            billingData.TransDate = df.parse(jsonObject.optString("TransactionDate"))
            billingData.TransactionAmount = jsonObject.optString("TransactionAmount")
            billingData.Currency = jsonObject.optString("Currency")
            billingData.DueDate = jsonObject.optString("DueDate")
            billingData.Message = jsonObject.optString("Message")
            billingData.DBDate = jsonObject.optString("DBDate")
            return billingData
        }
    }

}
