package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule
import java.util.Locale

/**
 * Rule class to perform string starts with rule on input string.
 * If invoked without the second param error message would be automatically be created
 * based on Locale.getDefault(): "Value does not start with 'x'".
 *
 * @param keyword keyword to search for
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 * @param ignoreCase|Default=false.
 */
class StartsWithRule : BaseRule {

    /**
     * Keyword to search for in input string
     */
    private val keyword: String
    private val ignoreCase: Boolean

    constructor(keyword: String, ignoreCase: Boolean = false) : super(
        String.format(
            Locale.getDefault(), "Value does not start with '%s'", keyword
        )
    ) {
        this.keyword = keyword
        this.ignoreCase = ignoreCase
    }

    constructor(keyword: String, errorId: Int, ignoreCase: Boolean = false) : super(errorId) {
        this.keyword = keyword
        this.ignoreCase = ignoreCase
    }

    constructor(keyword: String, errorMessage: String, ignoreCase: Boolean = false)
            : super(errorMessage) {
        this.keyword = keyword
        this.ignoreCase = ignoreCase
    }

    override fun validate(input: String?): Boolean {
        // An empty keyword matches every input, so everything passes. With ignoreCase true, "AB"
        // accepts "abc". Null throws at the !!.
        return input!!.startsWith(keyword, ignoreCase)
    }
}
