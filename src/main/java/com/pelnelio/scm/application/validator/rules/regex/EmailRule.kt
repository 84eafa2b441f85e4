package com.pelnelio.scm.application.validator.rules.regex

import com.pelnelio.scm.application.validator.rules.common.RegexRule

/**
 * Rule class to check that the input is an e-mail address (name@domain.tld).
 *
 * @param isMandatory whether an empty input fails validation, default true
 */
class EmailRule(message: String?, isMandatory: Boolean = true) :
    RegexRule(EMAIL_REGEX, message ?: "Invalid email address", isMandatory) {

    companion object {
        private const val EMAIL_REGEX =
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    }
}
