/*
 * Builds the request bodies for the bill and energy-efficiency calls and sends them with
 * BaseRepository's makePostRequest, tagged with the caller's request tag. Responses are decoded by
 * the MyHomeReportParser returned from getApiParser. That parser picks its routine from the same
 * tag, so only "GET_BILL_DATA" and "GET_ENERGY_EFFICIENCY_REPORT" are parsed. User and account
 * values come from Utility.defaultServiceAddress and become empty strings when it is null.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.repository

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class MyHomeReportRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Api call for fetching bill data
     *
     * @param requestTag - request tag pass to identify request
     */
    fun getBillData(requestTag: String) {
        val params: HashMap<String, Any> = HashMap()
        params["UserID"] = Utility.defaultServiceAddress?.userID ?: ""
        params["IsBillPDF"] = "0"
        params["LanguageCode"] = Utility.languageCode
        params["AccountNumber"] = Utility.defaultServiceAddress?.accountNumber ?: ""
        params["UtilityAccountNumber"] = Utility.defaultServiceAddress?.utilityAccountNumber ?: ""
        params["IsPreLogin"] = "0"

        makePostRequest("https://myaccount.portal.example/API/Billing/GetBill", requestTag, params)
    }

    /**
     * Api call for fetching energy efficiency report
     *
     * @param requestTag - request tag pass to identify request
     */
    fun getEfficiencyDataReport(requestTag: String, serviceCode: String) {
        val params: HashMap<String, Any> = HashMap()
        // Value types differ by key. CategoryId is an Int and IsPreLogin is a Boolean in this
        // request, while the bill request sends IsPreLogin as the string "0".
        params["prelogin"]=  "0"
        params["LanguageCode"]=  Utility.languageCode
        params["CategoryId"]=  1
        params["AccountType"]=  "1"
        params["accountNumber"]=  Utility.defaultServiceAddress?.accountNumber ?: ""
        params["userid"]=  Utility.defaultServiceAddress?.userID ?: ""
        params["IsPreLogin"]=  false
        params["ServiceCode"]=  serviceCode

        makePostRequest(
            "https://myaccount.portal.example/API/Efficiency/GetEnergyEfficiency1",
            requestTag,
            params
        )
    }

    override fun getApiParser(): ApiParser = getMyHomeReportParser()

    /**
     * The parser is created on first use and then reused for every response this repository
     * handles.
     */
    private val myHomeReportParser by lazy { MyHomeReportParser() }

    private fun getMyHomeReportParser(): ApiParser {
        return myHomeReportParser
    }
}
