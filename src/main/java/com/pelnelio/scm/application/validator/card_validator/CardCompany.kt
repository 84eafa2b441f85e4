package com.pelnelio.scm.application.validator.card_validator

/**
 * Card issuers the app tells apart by the card number's prefix and length.
 *
 * @param issuerName the name the server uses for the brand
 * @param pattern the number pattern (digits only)
 */
enum class CardCompany(val issuerName: String, val pattern: Regex) {
    VISA("VISA", Regex("^4\\d{12}(\\d{3})?(\\d{3})?$")),
    MASTERCARD("MASTERCARD", Regex("^(5[1-5]\\d{2}|222[1-9]|22[3-9]\\d|2[3-6]\\d{2}|27[01]\\d|2720)\\d{12}$")),
    AMEX("AMEX", Regex("^3[47]\\d{13}$")),
    DINERS("DINERS", Regex("^3(0[0-5]|[68]\\d)\\d{11}$")),
    DISCOVER("DISCOVER", Regex("^6(011|5\\d{2}|4[4-9]\\d)\\d{12}$"))
}
