/*
 * Maps a payment extension response from JSON into nullable string fields, with no clean step
 * applied to the values.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

/**
 * The fields are declared nullable, but mapWithJson gives each one a non-null string, so null
 * appears only if a caller sets it.
 */
class PaymentExtensionData {
    var contractAccount: String? = ""

    var successCode: String? = ""

    var newDeferralDate: String? = ""

    var deferralDate: String? = ""

    var sapStatus: String? = ""

    var totalAmount: String? = ""

    var message: String? = ""

    var status: String? = ""

    companion object {
        fun mapWithJson(`object`: JSONObject?): PaymentExtensionData {
            val objPaymentExtension = PaymentExtensionData()

            // With a null object, the safe call yields null and the elvis turns it into "", so
            // every field ends up "" rather than null.
            objPaymentExtension.contractAccount = `object`?.optString("ContractAccount") ?: ""
            objPaymentExtension.successCode = `object`?.optString("SuccessCode") ?: ""
            objPaymentExtension.newDeferralDate = `object`?.optString("NewDeferralDate") ?: ""
            objPaymentExtension.deferralDate = `object`?.optString("DeferralDate") ?: ""
            objPaymentExtension.sapStatus = `object`?.optString("SapStatus") ?: ""
            objPaymentExtension.totalAmount =`object`?.optString("TotalAmount") ?: ""
            objPaymentExtension.message = `object`?.optString("Message") ?: ""
            objPaymentExtension.status = `object`?.optString("Status") ?: ""

            return objPaymentExtension
        }
    }
}
