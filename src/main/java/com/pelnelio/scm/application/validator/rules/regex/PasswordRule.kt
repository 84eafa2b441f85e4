package com.pelnelio.scm.application.validator.rules.regex

import com.pelnelio.scm.application.validator.rules.common.RegexRule

/**
 * Rule class to check that a password holds the kinds of characters that [passwordRegex] asks for.
 */
class PasswordRule(passwordRegex: PasswordRegex, message: String?) :
    RegexRule(passwordRegex.pattern, message ?: "Invalid password") {

    enum class PasswordRegex(val pattern: String) {
        /** At least one letter, one digit and one character that is neither. */
        ALPHA_NUMERIC_SYMBOLS("(?=.*[a-zA-Z])(?=.*\\d)(?=.*[^a-zA-Z\\d]).+")
    }
}
