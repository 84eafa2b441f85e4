/*
 * Holds convenience-fee values read from a JSON object: mapWithJson creates a new instance, and
 * init copies four string fields into it, each passed through clean.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class ConvenienceFeeData {
    var jsonObject: JSONObject? = null
    var status: String = ""
    var message: String = ""
    var isCfee: String = ""
    /**
     * init does not fill paymentAmount, maxAmount or minAmount, so after mapWithJson they keep
     * their empty defaults.
     */
    var paymentAmount: String = ""
    var convenienceFee: String = ""
    var maxAmount: String = ""
    var minAmount: String = ""


    companion object {
        fun init(jsonObject: JSONObject?, convenienceFeeData: ConvenienceFeeData) {
            // A null argument becomes an empty JSONObject, so each key lookup falls back to
            // optString's empty default instead of throwing.
            val jsonObj = jsonObject ?: JSONObject()
            convenienceFeeData.jsonObject = jsonObj
            convenienceFeeData.status = clean(jsonObj.optString("status"))
            convenienceFeeData.message = clean(jsonObj.optString("message"))
            convenienceFeeData.isCfee = clean(jsonObj.optString("isCfee"))
            convenienceFeeData.convenienceFee = clean(jsonObj.optString("convenienceFee"))
        }

        fun mapWithJson(jsonObject: JSONObject?): ConvenienceFeeData {

            val convenienceFeeData = ConvenienceFeeData()
            init(jsonObject, convenienceFeeData)
            return convenienceFeeData

        }
    }
}
