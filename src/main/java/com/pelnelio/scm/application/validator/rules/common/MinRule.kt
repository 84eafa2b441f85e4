package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.validator.rules.BaseRule
import java.util.Locale

/**
 * Rule class to perform min length rule on input string
 * If invoked without the second param error message would be automatically be created
 * based on for Locale.getDefault(): "Length must exceed at least x characters"
 *
 * @param minLength minimum length of characters the input must contain
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 * @param mandatory whether an empty string fails validation, default true.
 */
class MinRule : BaseRule {

    /**
     * min char length the property value must reach
     */
    private val minLength: Int
    /**
     * When false, an input for which isEmptyString holds passes without the length check.
     */
    private val mandatory: Boolean

    constructor(minLength: Int, mandatory: Boolean = true) : super(
        String.format(
            Locale.getDefault(), "Length must exceed at least %d characters", minLength
        )
    ) {
        this.minLength = minLength
        this.mandatory = mandatory
    }

    constructor(minLength: Int, errorId: Int, mandatory: Boolean = true) : super(errorId) {
        this.minLength = minLength
        this.mandatory = mandatory
    }

    constructor(minLength: Int, errorMessage: String,
                mandatory: Boolean = true) : super(errorMessage) {
        this.minLength = minLength
        this.mandatory = mandatory
    }

    /**
     * Counts UTF-16 chars, so with minLength 3, "ab" fails and "abc" passes. A null input throws
     * at the !! rather than returning false.
     */
    override fun validate(input: String?): Boolean {
        // This check runs before the length check, so an empty optional value with minLength 3
        // still passes.
        if (!mandatory && isEmptyString(input!!)) return true
        return if (input!!.length < minLength) false else true
    }
}
