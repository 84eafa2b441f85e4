/*
 * Maps payment option names to numeric type-id strings and back, using lookups in a companion
 * object. The two forward lookups pass their input through clean() before matching. getTypeById
 * reverses them by exact comparison. Each lookup has a fallback, so an unknown value never fails
 * but can come back as a different option.
 */
package com.pelnelio.scm.module.payment_method.model

import com.pelnelio.scm.application.utils.clean

class PaymentOption {

    companion object {
        const val NONE = ""
        const val CARD = "CARD"
        const val BANK = "BANK"
        const val GOOGLE = "GOOGLE"
        const val VENMO = "VENMO"
        const val AMAZON_PAY = "APPLE_PAY"
        const val PAYPAL_ACCOUNT = "PAYPAL_ACCOUNT"
        const val PAYPAL_CREDIT = "PAYPAL_CREDIT"
        const val WALLET = "WALLET"

        const val GOOGLE_PAY_ENABLED = false
        const val AMAZON_PAY_ENABLED = false
        const val VENMO_ENABLED = false
        const val PAYPAL_ENABLED = false
        const val PAYPAL_CREDIT_ENABLED = false

        /**
         * An unmatched option falls to "7", the same id as VENMO. For example, WALLET gives "7",
         * and getTypeById("7") then returns VENMO, not WALLET.
         */
        fun getPaymentType(paymentOption: String?): String {
            return when (paymentOption.clean()) {
                CARD -> "1"
                BANK -> "2"
                GOOGLE -> "6"
                VENMO -> "7"
                AMAZON_PAY -> "8"
                PAYPAL_ACCOUNT -> "9"
                PAYPAL_CREDIT -> "10"
                else -> "7"
            }
        }

        /**
         * This is the same mapping as getPaymentType, except Google is matched by the code "GP".
         * So passing GOOGLE here falls to the default "7".
         */
        fun getPaymentTypeByCode(paymentOptionCode: String?): String {
            return when (paymentOptionCode.clean()) {
                CARD -> "1"
                BANK -> "2"
                "GP" -> "6"
                VENMO -> "7"
                AMAZON_PAY -> "8"
                PAYPAL_ACCOUNT -> "9"
                PAYPAL_CREDIT -> "10"
                else -> "7"
            }
        }

        /**
         * Ids are compared as given, without clean(). Any unlisted id, such as "3" or " 1",
         * returns CARD.
         */
        fun getTypeById(paymentTypeId: String): String {
            return when (paymentTypeId) {
                "1" -> CARD
                "2" -> BANK
                "6" -> GOOGLE
                "7" -> VENMO
                "8" -> AMAZON_PAY
                "9" -> PAYPAL_ACCOUNT
                "10" -> PAYPAL_CREDIT
                else -> CARD
            }
        }
    }
}
