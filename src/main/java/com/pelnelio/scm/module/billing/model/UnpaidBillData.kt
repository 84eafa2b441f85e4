/*
 * Builds an unpaid-bill model from a JSON object. Customer fields come from the top level, account
 * fields from the first entry of the accounts array, and address fields from the nested
 * supplyAddress object. Each string field passes through clean before it is stored.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONArray
import org.json.JSONObject

class UnpaidBillData {
     var customerId: String = ""
     var paymentPlan: String = ""
     var accountNumber: String = ""
     var accountType: String = ""
     var addressLine1: String = ""
     var suburb: String = ""
     var state: String = ""
     var postcode: String = ""
     var supplyPointIdentifier: String = ""
     var consumption: String = ""
     var annualConsumption: String = ""
     var annualBillingAmount: String = ""
     /**
      * Holds the object the fields were read from, or the empty object used in its place when the
      * input was null.
      */
     var jsonObject: JSONObject? = null
     companion object{
         /**
          * Never returns null: a null input is replaced by an empty JSONObject, so each field
          * falls back to optString's empty-string default before passing through clean.
          */
         fun mapWithJson(jsonObject: JSONObject?): UnpaidBillData {
             val unPaidBillData = UnpaidBillData()
             val inputJson = jsonObject ?: JSONObject()
             unPaidBillData.jsonObject = inputJson
             unPaidBillData.customerId = clean(inputJson.optString("customerId"))
             unPaidBillData.paymentPlan = clean(inputJson.optString("paymentPlan"))
             // A missing accounts array is treated as empty. Only its first element is read, and
             // any further accounts are ignored.
             val accounts = inputJson.optJSONArray("accounts") ?: JSONArray()
             val accountJson = if(accounts.length() > 0) accounts.optJSONObject(0) else JSONObject()
             unPaidBillData.accountNumber = clean(accountJson.optString("accountNumber"))
             unPaidBillData.accountType = clean(accountJson.optString("accountType"))
             unPaidBillData.supplyPointIdentifier = clean(accountJson.optString("supplyPointIdentifier"))
             unPaidBillData.consumption = clean(accountJson.optString("consumption"))
             unPaidBillData.annualConsumption = clean(accountJson.optString("annualConsumption"))
             unPaidBillData.annualBillingAmount = clean(accountJson.optString("annualBillingAmount"))
             unPaidBillData.addressLine1 = clean(inputJson.optString("addressLine1"))
             // A missing supplyAddress object becomes an empty one, so suburb, state and postcode
             // read empty strings instead of failing.
             val supplyAddress =
                 inputJson.optJSONObject("supplyAddress") ?: JSONObject()
             // The supply address line overrides the top-level one
             unPaidBillData.addressLine1 = clean(supplyAddress.optString("addressLine1"))
             unPaidBillData.suburb = clean(supplyAddress.optString("suburb"))
             unPaidBillData.state = clean(supplyAddress.optString("state"))
             unPaidBillData.postcode = clean(supplyAddress.optString("postcode"))
             return unPaidBillData
         }
    }
}
