package com.pelnelio.scm.module.billing.network

import com.pelnelio.scm.application.base_network.models.IBaseModel
import com.pelnelio.scm.module.billing.model.UtilityBillMapDataSet
import java.util.LinkedHashMap

class UtilityBillingResponse : IBaseModel {
    /**
     * LinkedHashMap keeps entries in insertion order. Both maps stay null until assigned, so
     * callers must check for null.
     */
    var completeMapList: LinkedHashMap<String, UtilityBillMapDataSet>? = null
    var onlyShowedItemMapList: LinkedHashMap<String, UtilityBillMapDataSet>? = null

    /**
     * Every text field defaults to an empty string, never null.
     */
    var InvoiceID: String = ""
    var BusinessPartner: String = ""
    var ContractAccount: String = ""
    var DueDate: String = ""
    var RemainingBalanceDue: String = ""
    var Currency: String = ""
    var TotalAmountDue: String = ""
    var AmountPaid: String = ""
    var AmountPaidDate: String = ""
    var PayInfo: String = ""

    var Status: String = ""
    var BillingQty: String = ""
    var TotalBillThisPeriod: String = ""
    var DateFrom: String = ""
    var DateTo: String = ""
    var LateFee: String = ""
    var ServiceCharge: String = ""
    var SecurityDeposit: String = ""
    var MeterNumber1: String = ""
    var MeterNumber2: String = ""
    var MeterNumber3: String = ""
    var MeterNumber4: String = ""
    var MeterNumber5: String = ""
    var ReturnFee: String = ""
    var CurrentMeterReading: String = ""
    var PriorMeterReading: String = ""
    var PowerUsage: String = ""
    var TotalPowerCharges: String = ""
    var PreAmountDue: String = ""
    var InstallationPlanAmount: String = ""
    var InstallmentPlanDueDate: String = ""
    var AverageBillAmount: String = ""
    var Message: String = ""
    /**
     * Holds "1" as a per-instance value, not a shared constant.
     */
    val SUCCESS: String = "1"
    var billDueDate: String = ""
    var inVoiceNumber: String = ""

    /**
     * Starts as SUCCESS, so a new instance reads as successful until another status is assigned.
     */
    var responseStatus: String = SUCCESS

    var noDillDataMessage: String = ""
    var billingPeriod  : String = ""
}
