package com.pelnelio.scm.application.validator.rules.regex

import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to check that the input is an e-mail address (name@domain.tld).
 *
 * @param isMandatory whether an empty input fails validation, default true
 */
class EmailRule(message: String?, private val isMandatory: Boolean = true) :
    BaseRule(message ?: "Invalid email address") {

    override fun validate(value: String?): Boolean {
        val text = value ?: ""
        if (!isMandatory && text.isEmpty()) return true
        return EMAIL_REGEX.matches(text)
    }

    companion object {
        private val EMAIL_REGEX =
            Regex("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
    }
}
