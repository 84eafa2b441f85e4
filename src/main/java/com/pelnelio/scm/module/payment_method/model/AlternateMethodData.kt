/*
 * Holds a status flag, account and reference strings, response text, a raw JSONObject and a type
 * that defaults to "APPLE_PAY". Its companion turns one wallet JSON object into an
 * AllPaymentMethodData.
 */
package com.pelnelio.scm.module.payment_method.model

import org.json.JSONObject

class AlternateMethodData {
    var status : Boolean = false
    var serviceAccountNumber : String = ""
    var customerRefNum : String = ""
    var responseText : String = ""
    var type : String = "APPLE_PAY"
    var jsonObject: JSONObject = JSONObject()

    companion object{
        fun mapToAllPaymentMethod(jsonObj: JSONObject): AllPaymentMethodData {
            return  AllPaymentMethodData().apply {
                walletType = jsonObj.optString("Type")
                walletMaskedAccNumber = jsonObj.optString("MaskedAccountNumber")
                walletExternalRef = jsonObj.optString("ExternalReference")
                walletToken = jsonObj.optString("Token")
                walletDefault = jsonObj.optBoolean("Default")
                walletCardHolderName = jsonObj.optString("CardHolderName")
                paymentType = PaymentOption.getPaymentType(jsonObj.optString("Type"))
                // "Token" is read twice, so customerRefNum always equals walletToken. optString
                // gives an empty string for a missing key, so absent fields never throw.
                customerRefNum = jsonObj.optString("Token")
            }
        }
    }
}
