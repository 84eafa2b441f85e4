package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to perform not empty string rule on input string.
 * If invoked without the second param error message would be automatically be created
 * based on Locale.getDefault(): "Value must not be empty".
 *
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 * @param mandatory whether an empty string fails validation, default true.
 */
class NotEmptyRule : BaseRule {

    /**
     * When false, validate returns true for every non-null input, including "".
     */
    private val mandatory: Boolean

    constructor(mandatory: Boolean = true) : super(
        "Value must not be empty"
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
     * Only zero length fails, so "  " passes. Null throws at the !! even when mandatory is false.
     */
    override fun validate(input: String?): Boolean {
        return !(input!!.isEmpty() && mandatory)
    }
}
