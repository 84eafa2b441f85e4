/*
 * Holds an access token parsed from a JSON response. It decides expiry from the time elapsed since
 * creationTime, which is set when the object is constructed.
 */
package com.pelnelio.scm.module.payment_method.model

import com.pelnelio.scmdataprovider.model.AppData

import org.json.JSONObject

class PaymentToken {
    var accessToken: String? = ""
    var tokenType = ""
    var expiresIn = 0L
    var creationTime = System.currentTimeMillis()
    private var isExpired = false

    /**
     * Elapsed time is truncated to whole seconds. With expiresIn 3600, the token is expired at
     * 3601 seconds but not yet at exactly 3600.
     */
    fun isExpired(): Boolean {
        val currentTime = System.currentTimeMillis()

        // expiresIn is given in seconds
        val secondsDifference = (currentTime - creationTime) / 1000
        return expiresIn < secondsDifference
    }

    companion object {

        /**
         * Only the presence of access_token decides success. A missing expires_in defaults to 3600
         * seconds, and the token's clock starts when it is built here.
         */
        fun mapToResult(jsonObject: JSONObject): AppData<PaymentToken> {
            if (jsonObject.has("access_token")) {
                val paymentToken = PaymentToken()
                paymentToken.accessToken = jsonObject.optString("access_token")
                paymentToken.tokenType = jsonObject.optString("token_type")
                paymentToken.expiresIn = jsonObject.optLong("expires_in", 3600L)
                return AppData.Success(paymentToken)
            } else {
                return AppData.Error("Token not received")
            }
        }
    }
}
