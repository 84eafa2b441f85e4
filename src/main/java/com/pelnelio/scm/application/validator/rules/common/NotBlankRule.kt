package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to perform not blank rule on input string
 * If invoked without a param error message would be automatically be created
 * based on for Locale.getDefault(): "Value must not be empty"
 *
 * @param errorId resource id for error message
 * @param errorMessage error message to be displayed
 */
class NotBlankRule : BaseRule {

    constructor() : super("Value must not be empty")

    constructor(errorId: Int) : super(errorId)

    constructor(errorMessage: String) : super(errorMessage)

    /**
     * A whitespace-only input like "  " fails here though NotEmptyRule accepts it. Null throws at
     * the !!.
     */
    override fun validate(input: String?): Boolean {
        return !input!!.isBlank()
    }
}
