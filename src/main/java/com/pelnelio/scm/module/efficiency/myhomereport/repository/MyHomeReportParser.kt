/*
 * Turns raw API response strings into AppData results and picks the parse routine from the request
 * tag. A bill response becomes a GetBillData read from fixed positions in the "Table1" array. An
 * efficiency response becomes a HomeReport with WaysToSaveData and QuarterUsage lists taken from
 * the first "Efficiency" element. Each routine is passed to initSCMAppData along with the response
 * code. Any exception while parsing turns into AppData.Error with getGenericMessage().
 */
package com.pelnelio.scm.module.efficiency.myhomereport.repository

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.myhomereport.models.GetBillData
import com.pelnelio.scm.module.efficiency.myhomereport.models.HomeReport
import com.pelnelio.scm.module.efficiency.myhomereport.models.QuarterUsage
import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONArray
import org.json.JSONObject

class MyHomeReportParser : ApiParser() {
    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        responseCode: Int
    ): AppData<Any> {
        // Only these two tags are parsed. Any other tag returns AppData.Error with an empty
        // message and no parsing at all.
        return when (requestTag) {
            "GET_BILL_DATA" -> {
                initSCMAppData(apiResponse, responseCode, ::parseBillData)
            }
            "GET_ENERGY_EFFICIENCY_REPORT" -> {
                initSCMAppData(apiResponse, responseCode, ::parseEfficiencyData)
            }
            else -> {
                AppData.Error("")
            }
        }
    }

    /**
     * This method is to parse bill data
     *
     * @param apiResponse - Api response
     *
     * @return bill data
     */
    private fun parseBillData(apiResponse: String): AppData<GetBillData> {
        return try {
            val jObject = JSONObject(apiResponse)
            val getBillArray = jObject.optJSONArray("Table1") ?: JSONArray()
            val data = GetBillData()

            // Fields are taken by position, not by name. Table1 entries 8 through 15 map in order
            // to billPeriod, totalBillThisPeriod, prevBalanceDue, latePaymentCharges,
            // totalAmountDue, amountPaidThisPeriod, remBalanceDue and dueDate, each read from its
            // "Value" key. If Table1 is missing or has 15 or fewer entries, optJSONObject returns
            // null and the call on it throws, which the catch below turns into an error.
            data.billPeriod = getBillArray.optJSONObject(8).optString("Value") ?: ""
            data.totalBillThisPeriod = getBillArray.optJSONObject(9).optString("Value") ?: ""
            data.prevBalanceDue = getBillArray.optJSONObject(10).optString("Value") ?: ""
            data.latePaymentCharges = getBillArray.optJSONObject(11).optString("Value") ?: ""
            data.totalAmountDue = getBillArray.optJSONObject(12).optString("Value") ?: ""
            data.amountPaidThisPeriod = getBillArray.optJSONObject(13).optString("Value") ?: ""
            data.remBalanceDue = getBillArray.optJSONObject(14).optString("Value") ?: ""
            data.dueDate = getBillArray.optJSONObject(15).optString("Value") ?: ""

            AppData.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseEfficiencyData(apiResponse: String): AppData<HomeReport> {
        return try {
            val obj = JSONObject(apiResponse)
            val efficiencyDataArray = obj.optJSONArray("Efficiency") ?: JSONArray()
            // Only the first element of "Efficiency" is read. If the array or that element is
            // missing, empty JSON is used instead, so both lists come out empty and the result is
            // still Success.
            val wStaticEfficiencyList: JSONObject = efficiencyDataArray.optJSONObject(0) ?: JSONObject()

            val dataArrayForEfficiency: JSONArray = wStaticEfficiencyList.optJSONArray("EfficiencyData") ?: JSONArray()
            val efficiencyList = ArrayList<WaysToSaveData>()
            for (index in 0 until dataArrayForEfficiency.length()) {
                val efficiencyData = WaysToSaveData.mapWithJson(dataArrayForEfficiency.optJSONObject(index))
                efficiencyList.add(efficiencyData)
            }

            val dataArrayForQuarterly: JSONArray = wStaticEfficiencyList.optJSONArray("Quarterly") ?: JSONArray()
            val quarterlyData = ArrayList<QuarterUsage>(dataArrayForQuarterly.length())
            for (index in 0 until dataArrayForQuarterly.length()) {
                // A non-object entry gives null here. Passing it to mapWithJson's non-null
                // parameter throws, and the whole report then becomes an error instead of being
                // skipped.
                val quarterly: QuarterUsage = QuarterUsage.mapWithJson(dataArrayForQuarterly.optJSONObject(index))
                quarterlyData.add(quarterly)
            }

            val homeReport = HomeReport()
            homeReport.efficiencyList = efficiencyList
            homeReport.quarterUsage = quarterlyData

            AppData.Success(homeReport)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()

            AppData.Error(getGenericMessage())
        }
    }
}
