package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 *
 * Rule class to check that the input is not made up of zeros only
 * If invoked without the second param error message would be automatically be created
 * based on for Locale.getDefault(): "Value must not be zero"
 *
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 * @param mandatory whether an empty string fails validation, default true.
 */
class NotAllZeroRule : BaseRule {

    private val mandatory: Boolean

    constructor(mandatory: Boolean = true) : super(
        "Value must not be zero"
    ) {
        this.mandatory = mandatory
    }

    constructor(errorId: Int, mandatory: Boolean = true) : super(errorId) {
        this.mandatory = mandatory
    }

    constructor(errorMessage: String, mandatory: Boolean = true)
            : super(
        errorMessage
    ) {
        this.mandatory = mandatory
    }

    /**
     * With mandatory true, a null input throws at the !! instead of failing validation.
     */
    override fun validate(input: String?): Boolean {
        if (!mandatory && isEmptyString(input!!)) return true
        // strip zeros and the literal "() -" sequence; nothing else may remain
        return !input!!.replace("0", "")
            .replace("() -", "")
            .isBlank()
    }
}
