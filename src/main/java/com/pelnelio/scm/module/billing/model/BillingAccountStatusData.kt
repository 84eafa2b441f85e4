/*
 * Maps an account status reply into string fields plus the source JSONObject; mapWithJson creates
 * an instance and init does all the reading.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class BillingAccountStatusData {

    var jsonObject: JSONObject? = null
    var contractAccount = ""
    var premise = ""
    var description = ""
    var eStatus = ""
    var billingStatus = ""
    var status = ""
    var message = ""

    companion object {

        /**
         * Overwrites all seven strings and jsonObject on the given instance, so one already held
         * can be refilled; a null input is read as an empty object.
         */
        fun init(jsonObject_: JSONObject?, data: BillingAccountStatusData) {
            val jsonObject = jsonObject_ ?: JSONObject()
            data.jsonObject = jsonObject
            data.contractAccount = clean(jsonObject.optString("ContractAccount"))
            data.premise = clean(jsonObject.optString("Premise"))
            data.description = clean(jsonObject.optString("Description"))
            data.eStatus = clean(jsonObject.optString("EStatus"))
            data.billingStatus = clean(jsonObject.optString("BillingStatus"))
            data.status = clean(jsonObject.optString("STATUS"))
            data.message = clean(jsonObject.optString("Message"))
        }

        fun mapWithJson(jsonObject_: JSONObject?): BillingAccountStatusData {
            val data = BillingAccountStatusData()
            init(jsonObject_, data)
            return data
        }
    }

}
