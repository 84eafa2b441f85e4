/*
 * Wraps a JSON response object, keeping the whole object and pulling its "message" value out
 * through clean.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class BillingQueryData {
    var jsonObject: JSONObject? = null
    private var message: String = ""

    companion object {
        /**
         * Fills an existing instance rather than creating one. A null argument is replaced by an
         * empty JSONObject, so jsonObject is never null afterwards.
         */
        fun init(jsonObject: JSONObject?, billingQueryData: BillingQueryData) {
            var jsonObj = jsonObject ?: JSONObject()
            billingQueryData.jsonObject = jsonObj
            billingQueryData.message = clean(jsonObj.optString("message"))

        }

        fun mapWithJson(jsonObject: JSONObject?): BillingQueryData {

            val billingQueryData = BillingQueryData()
            init(jsonObject, billingQueryData)
            return billingQueryData

        }
    }
}
