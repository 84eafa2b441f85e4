package com.pelnelio.scm.application.validator.card_validator

/**
 * Tells the issuer of a card number from its prefix and checks the number (issuer pattern and
 * Luhn check digit). Spaces and other non-digits (the input mask) are ignored.
 */
object RegexCardValidator {

    data class Result(val valid: Boolean, val cardCompany: CardCompany?)

    /** The issuer the number's prefix belongs to, while the number is still being typed. */
    fun getCardType(cardNumber: String?): CardCompany? {
        val digits = cardNumber?.filter { it.isDigit() } ?: return null
        return when {
            digits.startsWith("4") -> CardCompany.VISA
            digits.startsWith("34") || digits.startsWith("37") -> CardCompany.AMEX
            Regex("^3(0[0-5]|[68])").containsMatchIn(digits) -> CardCompany.DINERS
            Regex("^6(011|5|4[4-9])").containsMatchIn(digits) -> CardCompany.DISCOVER
            Regex("^(5[1-5]|2[2-7])").containsMatchIn(digits) -> CardCompany.MASTERCARD
            else -> null
        }
    }

    fun isValid(cardNumber: String): Result {
        val digits = cardNumber.filter { it.isDigit() }
        val company = CardCompany.values().firstOrNull { it.pattern.matches(digits) }
        return Result(company != null && luhn(digits), company)
    }

    private fun luhn(digits: String): Boolean {
        var sum = 0
        digits.reversed().forEachIndexed { index, c ->
            var d = c - '0'
            if (index % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return digits.isNotEmpty() && sum % 10 == 0
    }
}
