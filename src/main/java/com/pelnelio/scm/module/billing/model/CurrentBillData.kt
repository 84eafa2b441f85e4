/*
 * Maps one JSON object describing the current bill into a flat set of string fields, one per key.
 * Amounts, dates and the invoice link are kept as text exactly as clean returns them, and nothing
 * is parsed or computed here.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class CurrentBillData {
    /**
     * The source object is kept next to the copied fields and is never null after mapWithJson.
     */
    var jsonObject: JSONObject? = null
    var usageType: String = ""
    var usageThisPeriod: String = ""
    var energyCharge: String = ""
    var supplyServiceCharge: String = ""
    var discountsNConcessios: String = ""
    var billingPeriod: String = ""
    var totalBillThisPeriod: String = ""
    var amountOverdue: String = ""
    var totalAmountDue: String = ""
    var dueDate: String = ""
    var paymentType: String = ""
    var invoiceId: String = ""
    var invoiceUrl: String = ""
    var overDueAmount: String = ""
    var overDueAmountDashboard: String = ""
    var totalAmountDueDashboard: String = ""
    var objHansenBillDetail: String = ""


    companion object {
        fun mapWithJson(jsonObject: JSONObject?): CurrentBillData {
            // Null input is swapped for an empty JSONObject, so mapping still returns an instance
            // and no key lookup throws.
            val jsonObj = jsonObject ?: JSONObject()
            val bgData = CurrentBillData()
            bgData.jsonObject = jsonObj
            // Keys are case-sensitive and must match the server's spelling exactly, including
            // "DiscountsNConcessios" and the lower-case "objHansenBillDetail". A key that does not
            // match silently yields optString's empty result.
            bgData.usageType=clean(jsonObj.optString("UsageType"))
            bgData.usageThisPeriod=clean(jsonObj.optString("UsageThisPeriod"))
            bgData.energyCharge=clean(jsonObj.optString("EnergyCharge"))
            bgData.supplyServiceCharge=clean(jsonObj.optString("SupplyServiceCharge"))
            bgData.discountsNConcessios=clean(jsonObj.optString("DiscountsNConcessios"))
            bgData.billingPeriod=clean(jsonObj.optString("BillingPeriod"))
            bgData.totalBillThisPeriod=clean(jsonObj.optString("TotalBillThisPeriod"))
            bgData.amountOverdue=clean(jsonObj.optString("AmountOverdue"))
            bgData.totalAmountDue=clean(jsonObj.optString("TotalAmountDue"))
            bgData.dueDate=clean(jsonObj.optString("DueDate"))
            bgData.paymentType=clean(jsonObj.optString("PaymentType"))
            bgData.invoiceId=clean(jsonObj.optString("InvoiceId"))
            bgData.invoiceUrl=clean(jsonObj.optString("InvoiceUrl"))
            bgData.overDueAmount=clean(jsonObj.optString("OverDueAmount"))
            bgData.overDueAmountDashboard=clean(jsonObj.optString("OverDueAmountDashboard"))
            bgData.totalAmountDueDashboard=clean(jsonObj.optString("TotalAmountDueDashboard"))
            // If this key holds a nested JSON object, optString returns its serialized JSON text,
            // not a parsed object.
            bgData.objHansenBillDetail=clean(jsonObj.optString("objHansenBillDetail"))
            return bgData

        }
    }
}
