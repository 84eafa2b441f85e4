package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule
import java.util.Locale

/**
 * Rule class to perform unequal rule on input string.
 * If invoked without the second param error message would be automatically be created
 * based on for Locale.getDefault(): "Value equal to 'x'"
 *
 * @param keyword Any type to compare
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 */
class NotEqualRule : BaseRule {

    /**
     * Keyword to compare in input
     */
    private val keyword: Any

    constructor(keyword: Any) : super(
        String.format(Locale.getDefault(), "Value equal to '%s'", keyword)
    ) {
        this.keyword = keyword
    }

    constructor(keyword: Any, errorId: Int) : super(errorId) {
        this.keyword = keyword
    }

    constructor(keyword: Any, errorMessage: String) : super(errorMessage) {
        this.keyword = keyword
    }

    /**
     * String equality is used, so a keyword that is not a String, such as Int 5, never equals "5"
     * and every input passes.
     */
    override fun validate(input: String?): Boolean {
        return input!! != keyword
    }
}
