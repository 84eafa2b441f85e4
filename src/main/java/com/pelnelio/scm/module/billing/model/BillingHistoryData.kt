/*
 * Parses a billing-history JSON response into two lists, bills and payments, sorted by each
 * entry's "Status" value. Each matching entry is mapped with BillingData.mapWithJson, and callers
 * read the two nullable lists from the returned object.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException

class BillingHistoryData {
    /**
     * This stays null until mapWithJson finds a non-empty "lstBillingHistory" array. After that it
     * is a list, which may be empty.
     */
    var billingHistoryList:ArrayList<BillingData>?=null
    var paymentHistoryList:ArrayList<BillingData>?=null
    companion object{
        @Throws(ParseException::class)
        fun mapWithJson(jsonObject: JSONObject):BillingHistoryData{
            val billingHistory=BillingHistoryData()
            val billingHisArray: JSONArray? =jsonObject.optJSONArray("lstBillingHistory")
            val billingHistoryList=ArrayList<BillingData>()
            val paymentHistoryList=ArrayList<BillingData>()
            // Entries are split into bills and payments by their status; both lists stay unset when there are no entries
            if (billingHisArray !=null && billingHisArray.length()>0){
                for (i in 0 until billingHisArray.length()){
                    // The status match is exact and case-sensitive. For example, entries with
                    // statuses BILL, PAYMENT and REFUND put one entry in each list and drop
                    // REFUND.
                    val billingStatus=billingHisArray.optJSONObject(i).optString("Status")
                    if (billingStatus== "BILL"){
                        billingHistoryList.add(BillingData.mapWithJson(billingHisArray.optJSONObject(i)))
                    }else if (billingStatus == "PAYMENT"){
                        paymentHistoryList.add(BillingData.mapWithJson(billingHisArray.optJSONObject(i)))
                    }
                }

                billingHistory.billingHistoryList=billingHistoryList
                billingHistory.paymentHistoryList=paymentHistoryList
            }
            return billingHistory
        }

    }
}
