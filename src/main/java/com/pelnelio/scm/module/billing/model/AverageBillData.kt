/*
 * Maps an average-billing JSON reply into seven string fields, keeping flags, dates and amounts as
 * raw text rather than parsed values.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class AverageBillData {
    var contractAccount: String = "";
    var eligibleAvgBilling: String = "";
    var bbPlanExists: String = "";
    var averageAmount: String = "";
    var nextDueDate: String = "";
    var createPaymentPlan: String = "";
    var deleteBudgetBilling: String = "";


    companion object {
        /**
         * Needs a non-null JSONObject; each key is read with optString, so a missing key leaves
         * that field as an empty string, and values are stored without passing through clean as
         * the other mappers here do.
         */
        fun mapWithJson(jsonObject: JSONObject): AverageBillData {
            val averageBillData = AverageBillData();
            averageBillData.contractAccount = jsonObject.optString("contractAccount");
            averageBillData.eligibleAvgBilling = jsonObject.optString("eligibleAvgBilling");
            averageBillData.bbPlanExists = jsonObject.optString("bbPlanExists");
            averageBillData.averageAmount = jsonObject.optString("averageAmount");
            averageBillData.nextDueDate = jsonObject.optString("nextDueDate");
            averageBillData.createPaymentPlan = jsonObject.optString("createPaymentPlan");
            averageBillData.deleteBudgetBilling = jsonObject.optString("deleteBudgetBilling");

            return averageBillData;
        }
    }
}
