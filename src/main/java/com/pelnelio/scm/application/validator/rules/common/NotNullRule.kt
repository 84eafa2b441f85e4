package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to perform not null rule on input string
 * If invoked without a param error message would be automatically be created
 * based on for Locale.getDefault(): "Value must not be null"
 *
 * @param errorId resource id for error message
 * @param errorMessage error message to be displayed
 */
class NotNullRule : BaseRule {

    constructor() : super("Value must not be null")

    constructor(errorId: Int) : super(errorId)

    constructor(errorMessage: String) : super(errorMessage)

    /**
     * This is the only rule here that reports null as a failure instead of throwing. The empty
     * string "" passes.
     */
    override fun validate(input: String?): Boolean {
        return input != null
    }
}
