/*
 * Turns a billing JSON payload into a UtilityBillingResponse and keeps companion helpers for
 * grouping and formatting bill rows by head ID. parseUtilityBillingData walks the lstInvoices
 * array and copies each invoice's fields into one response object. setUtilityBillDataSetValues
 * sorts a row into a UtilityBillMapDataSet, either as a section heading or as an amount line.
 * getConvertedValue renders an amount as currency text. The head ID lists live in the companion
 * and are shared by every caller, and headIdsListToAddCurrencySign stays null until
 * initHeadIdsListToAddCurrencySign has run.
 */
package com.pelnelio.scm.module.billing.network

import com.pelnelio.scm.application.utils.NumberFormatter
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.billing.model.UtilityBillDataSet
import com.pelnelio.scm.module.billing.model.UtilityBillMapDataSet
import org.json.JSONException
import org.json.JSONObject

/**
 * The instance holds only a tag; all behaviour sits in the companion and is called through the
 * class name.
 */
class UtilityBillParser {
    private val TAG = "UtilityBillParser"

    companion object {
        /**
         * Built lazily by initHeadIdsListToAddCurrencySign, so code reading it before that call
         * sees null.
         */
        private var headIdsListToAddCurrencySign: ArrayList<String>? = null
        val POWER_SECTION = "Power"
        val WATER_SECTION = "Water"
        val GAS_SECTION = "Gas"
        val SOLID_SECTION = "SolidWaste"
        val BILL_DETAIL_SECTION = "BillDetails"
        /**
         * Head IDs are strings compared with equals against a row's headId, so "6" matches but
         * "06" does not.
         */
        val REMAINING_BALANCE_HEAD_ID = "24"
        val PREVIOUS_BALANCE_DUE_HEAD_ID = "20"
        val TOTAL_BILL_THIS_PERIOD_HEAD_ID = "19"
        val BILL_DUE_DATE_HEAD_ID = "25"
        val TOTAL_AMOUNT_DUE_HEAD_ID = "22"
        val TOTAL_POWER_CHARGE_HEAD_ID = "6"
        val TOTAL_WATER_CHARGE_HEAD_ID = "9"
        val TOTAL_GAS_CHARGE_HEAD_ID = "12"
        val BILL_PERIOD_ID = "18"
        val BILL_INVOICE_ID = "86"

        /**
         * This is a public var. A row whose head ID is in this list also sets its map data set's
         * totalAmountValue: the gas, power and water charges plus the remaining balance.
         */
        var headerAmountListHeadIds: ArrayList<String> = arrayListOf(TOTAL_GAS_CHARGE_HEAD_ID, TOTAL_POWER_CHARGE_HEAD_ID, TOTAL_WATER_CHARGE_HEAD_ID, REMAINING_BALANCE_HEAD_ID)
        /**
         * Holds the same three charge IDs as the header amount list, without the remaining
         * balance.
         */
        var infoIconsHeadIds: ArrayList<String> = arrayListOf(TOTAL_GAS_CHARGE_HEAD_ID, TOTAL_POWER_CHARGE_HEAD_ID, TOTAL_WATER_CHARGE_HEAD_ID)

        // Formats the value as a currency amount, marking credit amounts with " CR"; empty on failure
        private fun getConvertedValue(utilityBillDataSet: UtilityBillDataSet): String {
            var formattedValue: String = ""
            try {
                // The raw value goes through Utility.getNumericalChar before parseDouble, while
                // the credit check on the next line reads the unchanged value.
                formattedValue = NumberFormatter.formatDoubleValues(parseDouble(Utility.getNumericalChar(utilityBillDataSet.value)), 2)
                if (Utility.isAmountInCreditMode(utilityBillDataSet.value)) {
                    formattedValue += " CR"
                }
                // The prefix is added last, so a credit amount ends up as currency prefix, then
                // amount, then " CR".
                formattedValue = Utility.currencyFormat + formattedValue
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                formattedValue = ""
            }
            return formattedValue
        }

        private fun initHeadIdsListToAddCurrencySign() {
            // This guard makes repeat calls do nothing, so the IDs are never added twice.
            if (headIdsListToAddCurrencySign != null) {
                return
            }
            headIdsListToAddCurrencySign = ArrayList()
            // IDs 6, 9 and 12 equal the power, water and gas charge constants. Below, 19, 20, 22
            // and 24 equal the total this period, previous balance, total amount due and remaining
            // balance constants. The other IDs have no named constant here.
            headIdsListToAddCurrencySign!!.add("6")
            headIdsListToAddCurrencySign!!.add("9")
            headIdsListToAddCurrencySign!!.add("12")

            headIdsListToAddCurrencySign!!.add("55")
            headIdsListToAddCurrencySign!!.add("60")
            headIdsListToAddCurrencySign!!.add("65")
            headIdsListToAddCurrencySign!!.add("70")
            headIdsListToAddCurrencySign!!.add("75")
            headIdsListToAddCurrencySign!!.add("80")
            headIdsListToAddCurrencySign!!.add("85")

            headIdsListToAddCurrencySign!!.add("47")
            headIdsListToAddCurrencySign!!.add("48")
            headIdsListToAddCurrencySign!!.add("49")

            headIdsListToAddCurrencySign!!.add("14")
            headIdsListToAddCurrencySign!!.add("15")
            headIdsListToAddCurrencySign!!.add("16")

            headIdsListToAddCurrencySign!!.add("19")
            headIdsListToAddCurrencySign!!.add("20")
            headIdsListToAddCurrencySign!!.add("21")
            headIdsListToAddCurrencySign!!.add("22")
            headIdsListToAddCurrencySign!!.add("23")
            headIdsListToAddCurrencySign!!.add("24")

        }

        private fun setUtilityBillDataSetValues(utilityBillDataSet: UtilityBillDataSet, utilityBillMapDataSet: UtilityBillMapDataSet?) {
            // An empty value marks a section heading row: only the header name is set, and the row
            // is not added to any list.
            if (isEmptyString(utilityBillDataSet.value)) {
                utilityBillMapDataSet?.headerName = utilityBillDataSet.section
            } else {
                // Each matching row overwrites totalAmountValue, so the last matching row seen
                // wins.
                if (headerAmountListHeadIds.contains(utilityBillDataSet.headId) && utilityBillMapDataSet != null) {
                    utilityBillMapDataSet.totalAmountValue = utilityBillDataSet.value
                }
                var utilityBillDataSetList: ArrayList<UtilityBillDataSet>? = null
                utilityBillDataSetList = utilityBillMapDataSet?.utilityBillDataSetList
                // The list is created on the first amount row. When the map data set is null, the
                // row goes into a local list that is never stored, so nothing is kept.
                if (utilityBillDataSetList == null) {
                    utilityBillDataSetList = ArrayList()
                }
                utilityBillDataSetList.add(utilityBillDataSet)
                if (utilityBillMapDataSet != null) utilityBillMapDataSet.utilityBillDataSetList = utilityBillDataSetList
            }
        }

        @Throws(JSONException::class)
        fun parseUtilityBillingData(jsonString: String?): UtilityBillingResponse {
            var utilityBillingResponse = UtilityBillingResponse()
            // Malformed JSON, or a missing or non-array lstInvoices, makes org.json throw
            // JSONException, which reaches the caller as declared.
            val mainJSONObject = JSONObject(jsonString)
            val sectionJSONArray = mainJSONObject.getJSONArray("lstInvoices")
            // An empty invoice array returns the response with its default field values.
            if (sectionJSONArray != null && sectionJSONArray.length() > 0) {
                // Every pass writes into the same response, so with several invoices the fields
                // hold the last one's data. For example, with two invoices, invoiceID ends as the
                // second invoice's InvoiceID.
                for(i in 0 until sectionJSONArray.length()){
                    // optString returns an empty string for a missing key instead of throwing, so
                    // absent fields become empty strings.
                    utilityBillingResponse?.invoiceID = sectionJSONArray.getJSONObject(i).optString("InvoiceID")
                    utilityBillingResponse?.businessPartner = sectionJSONArray.getJSONObject(i).optString("BusinessPartner")
                    utilityBillingResponse?.contractAccount = sectionJSONArray.getJSONObject(i).optString("ContractAccount")
                    utilityBillingResponse?.dueDate = sectionJSONArray.getJSONObject(i).optString("DueDate")
                    utilityBillingResponse?.remainingBalanceDue = sectionJSONArray.getJSONObject(i).optString("RemainingBalanceDue")
                    utilityBillingResponse?.currency = sectionJSONArray.getJSONObject(i).optString("Currency")
                    utilityBillingResponse?.totalAmountDue = sectionJSONArray.getJSONObject(i).optString("TotalAmountDue")
                    utilityBillingResponse?.amountPaid = sectionJSONArray.getJSONObject(i).optString("AmountPaid")
                    utilityBillingResponse?.amountPaidDate = sectionJSONArray.getJSONObject(i).optString("AmountPaidDate")
                    utilityBillingResponse?.payInfo = sectionJSONArray.getJSONObject(i).optString("PayInfo")
                    utilityBillingResponse?.status = sectionJSONArray.getJSONObject(i).optString("Status")
                    utilityBillingResponse?.billingQty = sectionJSONArray.getJSONObject(i).optString("BillingQty")
                    utilityBillingResponse?.totalBillThisPeriod = sectionJSONArray.getJSONObject(i).optString("TotalBillThisPeriod")
                    utilityBillingResponse?.dateFrom = sectionJSONArray.getJSONObject(i).optString("DateFrom")
                    utilityBillingResponse?.dateTo = sectionJSONArray.getJSONObject(i).optString("DateTo")
                    utilityBillingResponse?.lateFee = sectionJSONArray.getJSONObject(i).optString("LateFee")
                    utilityBillingResponse?.serviceCharge = sectionJSONArray.getJSONObject(i).optString("ServiceCharge")
                    utilityBillingResponse?.securityDeposit = sectionJSONArray.getJSONObject(i).optString("SecurityDeposit")
                    utilityBillingResponse?.meterNumber1 = sectionJSONArray.getJSONObject(i).optString("MeterNumber1")
                    utilityBillingResponse?.meterNumber2 = sectionJSONArray.getJSONObject(i).optString("MeterNumber2")
                    utilityBillingResponse?.meterNumber3 = sectionJSONArray.getJSONObject(i).optString("MeterNumber3")
                    utilityBillingResponse?.meterNumber4 = sectionJSONArray.getJSONObject(i).optString("MeterNumber4")
                    utilityBillingResponse?.meterNumber5 = sectionJSONArray.getJSONObject(i).optString("MeterNumber5")
                    utilityBillingResponse?.returnFee = sectionJSONArray.getJSONObject(i).optString("ReturnFee")
                    utilityBillingResponse?.currentMeterReading = sectionJSONArray.getJSONObject(i).optString("CurrentMeterReading")
                    utilityBillingResponse?.priorMeterReading = sectionJSONArray.getJSONObject(i).optString("PriorMeterReading")
                    utilityBillingResponse?.powerUsage = sectionJSONArray.getJSONObject(i).optString("PowerUsage")
                    utilityBillingResponse?.totalPowerCharges = sectionJSONArray.getJSONObject(i).optString("TotalPowerCharges")
                    utilityBillingResponse?.preAmountDue = sectionJSONArray.getJSONObject(i).optString("PreAmountDue")
                    utilityBillingResponse?.installationPlanAmount = sectionJSONArray.getJSONObject(i).optString("InstallationPlanAmount")
                    utilityBillingResponse?.installmentPlanDueDate = sectionJSONArray.getJSONObject(i).optString("InstallmentPlanDueDate")
                    utilityBillingResponse?.averageBillAmount = sectionJSONArray.getJSONObject(i).optString("AverageBillAmount")
                    utilityBillingResponse?.message = sectionJSONArray.getJSONObject(i).optString("Message")
                }
            }
            return utilityBillingResponse
        }
    }

}
