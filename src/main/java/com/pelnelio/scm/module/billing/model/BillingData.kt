/*
 * Maps one billing transaction JSON entry into strings plus a Date parsed from the same
 * TransactionDate text.
 */
package com.pelnelio.scm.module.billing.model

import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class BillingData {

    var businessPartner: String = ""
    var dueDateHigh: String = ""
    var dueDateLow: String = ""
    var contractAccount: String = ""
    var status: String = ""
    var invid: String = ""
    var transactionDate: String = ""
    var transactionAmount: String = ""
    var currency: String = ""
    var dueDate: String = ""
    var message: String = ""
    var dBDate: String = ""
    /**
     * Stays the creation time until mapWithJson sets the parsed date.
     */
    var transDate = Date()
    var displayBillAmountThisPeriod = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject): BillingData {
            val billingData = BillingData()
            // yy places the year within 80 years before to 20 after now, so 03/15/24 parses to
            // March 15, 2024.
            val df = SimpleDateFormat("MM/dd/yy")
            billingData.businessPartner = jsonObject.optString("BusinessPartner")
            billingData.dueDateHigh = jsonObject.optString("DueDateHigh")
            billingData.dueDateLow = jsonObject.optString("DueDateLow")
            billingData.contractAccount = jsonObject.optString("ContractAccount")
            // Lowercased with the default locale, so a Status of PAID is stored as paid.
            billingData.status = jsonObject.optString("Status").toLowerCase()
            billingData.invid = jsonObject.optString("Invid")
            billingData.transactionDate = jsonObject.optString("TransactionDate")
            // parse throws ParseException if the text does not start with a date in this pattern,
            // such as the empty string from a missing key.
            billingData.transDate = df.parse(jsonObject.optString("TransactionDate"))
            billingData.transactionAmount = jsonObject.optString("TransactionAmount")
            billingData.currency = jsonObject.optString("Currency")
            billingData.dueDate = jsonObject.optString("DueDate")
            billingData.message = jsonObject.optString("Message")
            billingData.dBDate = jsonObject.optString("DBDate")
            billingData.displayBillAmountThisPeriod = jsonObject.optString("DisplayBillAmountThisPeriod")
            return billingData
        }
    }

}
