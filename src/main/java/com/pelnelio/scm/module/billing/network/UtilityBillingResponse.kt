/*
 * Holds one utility bill's response data in mutable properties: two ordered maps of
 * UtilityBillMapDataSet entries, plus flat string fields. Each starts as null or empty, except
 * responseStatus, which starts at SUCCESS.
 */
package com.pelnelio.scm.module.billing.network

import com.pelnelio.scm.application.base_network.models.IBaseModel
import com.pelnelio.scm.module.billing.model.UtilityBillMapDataSet
import java.util.LinkedHashMap

class UtilityBillingResponse : IBaseModel {
    /**
     * Null until assigned. LinkedHashMap keeps insertion order when iterated.
     */
    var completeMapList: LinkedHashMap<String, UtilityBillMapDataSet>? = null
    /**
     * Kept apart from completeMapList. Nothing here makes it a subset of that map.
     */
    var onlyShowedItemMapList: LinkedHashMap<String, UtilityBillMapDataSet>? = null

    /**
     * Every scalar field is a String that starts empty, including amounts and dates. Callers must
     * parse numbers and dates themselves.
     */
    var invoiceID: String = ""
    var businessPartner: String = ""
    var contractAccount: String = ""
    var dueDate: String = ""
    var remainingBalanceDue: String = ""
    var currency: String = ""
    var totalAmountDue: String = ""
    var amountPaid: String = ""
    var amountPaidDate: String = ""
    var payInfo: String = ""

    var status: String = ""
    var billingQty: String = ""
    var totalBillThisPeriod: String = ""
    var dateFrom: String = ""
    var dateTo: String = ""
    var lateFee: String = ""
    var serviceCharge: String = ""
    var securityDeposit: String = ""
    var meterNumber1: String = ""
    var meterNumber2: String = ""
    var meterNumber3: String = ""
    var meterNumber4: String = ""
    var meterNumber5: String = ""
    var returnFee: String = ""
    var currentMeterReading: String = ""
    var priorMeterReading: String = ""
    var powerUsage: String = ""
    var totalPowerCharges: String = ""
    var preAmountDue: String = ""
    var installationPlanAmount: String = ""
    var installmentPlanDueDate: String = ""
    var averageBillAmount: String = ""
    var message: String = ""
    /**
     * This is an instance property, not a compile-time constant, so each object holds its own
     * copy.
     */
    val SUCCESS: String = "1"
    var billDueDate: String = ""
    var inVoiceNumber: String = ""

    /**
     * Each new object starts as SUCCESS ("1") and reads as successful until this is reassigned.
     */
    var responseStatus: String = SUCCESS

    var noDillDataMessage: String = ""
    var billingPeriod  : String = ""
}
