package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule
import java.text.DateFormat
import java.text.ParseException
import java.util.Date

/**
 * Rule class to perform date past rule on input string
 * If invoked without the second param error message would be automatically be created
 * based on for Locale.getDefault(): "Does not match past rule"
 *
 * @param dateFormat Date format of string used as input
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 */
class PastRule : BaseRule {

    /**
     * date format to be used to construct date object based on
     * input string
     */
    private val dateFormat: DateFormat

    constructor(dateFormat: DateFormat) : super(
        "Does not match past rule"
    ) {
        this.dateFormat = dateFormat
    }

    constructor(dateFormat: DateFormat, errorId: Int) : super(errorId) {
        this.dateFormat = dateFormat
    }

    constructor(dateFormat: DateFormat, errorMessage: String) : super(errorMessage) {
        this.dateFormat = dateFormat
    }

    /**
     * A null input throws at the !! instead of returning false.
     */
    override fun validate(input: String?): Boolean {
        var date: Date? = null
        try {
            // A ParseException leaves date null, so unparseable text fails instead of throwing.
            // DateFormat.parse(String) may parse a leading part and ignore trailing text.
            date = dateFormat.parse(input!!)
        } catch (ignored: ParseException) {
        }
        // This is strictly before the current moment, taken on each call, so a date equal to now
        // fails.
        return date != null && date.before(Date())
    }
}
