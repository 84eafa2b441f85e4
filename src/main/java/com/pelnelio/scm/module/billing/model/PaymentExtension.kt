/*
 * Copies payment extension fields from a JSON object into a PaymentExtension, passing each value
 * through clean. init fills an instance the caller already holds and overwrites every field.
 * mapWithJson creates a fresh instance and hands it to init.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class PaymentExtension {
    var jsonObject: JSONObject? = null
    var contractAccount: String = ""
    var successCode: String = ""
    var newDeferralDate: String = ""
    var result: String = ""
    var deferralDate: String = ""
    var status: String = ""
    var totalAmount: String = ""

    companion object {
        /**
         * A null object is replaced by an empty JSONObject, so each field gets clean applied to ""
         * and this call never leaves jsonObject null.
         */
        fun init(`object`: JSONObject?, objPaymentExtension: PaymentExtension) {
            val objCommon = `object` ?: JSONObject()
            objPaymentExtension.jsonObject = objCommon
            objPaymentExtension.contractAccount =
                objCommon.optString("ContractAccount").clean()
            objPaymentExtension.successCode = objCommon.optString("SuccessCode").clean()
            objPaymentExtension.newDeferralDate =
                objCommon.optString("NewDeferralDate").clean()
            objPaymentExtension.result = objCommon.optString("Result").clean()
            objPaymentExtension.deferralDate = objCommon.optString("DeferralDate").clean()
            objPaymentExtension.status = objCommon.optString("Status").clean()
            // TotalAmount is kept as cleaned text with no decimal formatting, unlike the amount
            // totals in PaymentCustomerData.
            objPaymentExtension.totalAmount = objCommon.optString("TotalAmount").clean()
        }

        fun mapWithJson(`object`: JSONObject?): PaymentExtension {
            val objPaymentExtension = PaymentExtension()
            init(`object`, objPaymentExtension)
            return objPaymentExtension
        }
    }
}
