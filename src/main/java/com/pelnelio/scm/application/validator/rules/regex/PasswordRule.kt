package com.pelnelio.scm.application.validator.rules.regex

import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to check that a password holds the kinds of characters that [passwordRegex] asks for.
 */
class PasswordRule(private val passwordRegex: PasswordRegex, message: String?) :
    BaseRule(message ?: "Invalid password") {

    override fun validate(value: String?): Boolean = Regex(passwordRegex.pattern).matches(value ?: "")

    enum class PasswordRegex(val pattern: String) {
        /** At least one letter, one digit and one character that is neither. */
        ALPHA_NUMERIC_SYMBOLS("(?=.*[a-zA-Z])(?=.*\\d)(?=.*[^a-zA-Z\\d]).+")
    }
}
