package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule
import java.util.Locale

/**
 * Rule class to perform not containing string rule on input string.
 * If invoked without the second param error message would be automatically be created
 * based on Locale.getDefault(): "Value does contain 'x'".
 *
 * @param keyword CharSequence to compare
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 * @param ignoreCase|Default=false, whether case is ignored when performing check
 */
class NotContainRule : BaseRule {

    /**
     * Keyword to check in input string
     */
    private val keyword: String
    private val ignoreCase: Boolean

    constructor(keyword: String, ignoreCase: Boolean = false) : super(
        String.format(
            Locale.getDefault(), "Value does contain '%s'", keyword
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

    /**
     * An empty keyword is contained in every string, so every input fails. With ignoreCase true,
     * keyword "ab" rejects "xABy". Null throws at the !!.
     */
    override fun validate(input: String?): Boolean {
        return !input!!.contains(keyword, ignoreCase)
    }
}
