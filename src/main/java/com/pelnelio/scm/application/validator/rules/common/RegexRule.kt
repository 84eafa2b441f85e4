package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to perform regular expression rule on input string.
 * If invoked without the second param error message would be automatically be created
 * based on for Locale.getDefault(): "Does not match regex rule"
 *
 * @param regex regular expression/pattern that is to be matched for input string
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 */
open class RegexRule : BaseRule {

    /**
     * reg ex to determine if the input string matched regular expression provided
     */
    private val regex: String
    /**
     * When false, an input for which isEmptyString holds passes without being matched against the
     * regex.
     */
    private val mandatory: Boolean

    constructor(regex: String, mandatory: Boolean = true) : super("Does not match regex rule") {
        this.regex = regex
        this.mandatory = mandatory
    }

    constructor(regex: String, errorId: Int, mandatory: Boolean = true) : super(errorId) {
        this.regex = regex
        this.mandatory = mandatory
    }

    constructor(regex: String, errorMessage: String, mandatory: Boolean = true)
            : super(errorMessage) {
        this.regex = regex
        this.mandatory = mandatory
    }

    /**
     * The pattern is compiled again on every call. A malformed regex throws here, not at
     * construction.
     */
    override fun validate(input: String?): Boolean {
        if (!mandatory && isEmptyString(input!!)) return true
        // matches needs the whole input to match, so "\\d+" accepts "123" but not "a123".
        return Regex(regex).matches(input!!)
    }
}
