package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule
import java.util.Locale

/**
 * Rule class to perform range rule on input string
 * If invoked without the second param error message would be automatically be created
 * based on for Locale.getDefault(): "Value should be greater than 'x'"
 *
 * @param lessThanValue lower value of the range
 * @param greaterThanValue upper value of the range
 * @param makeEqualTo |Optional|default true, set to true if upper and lower values of the range
 * are to be included, else set to false value range is to be exclusive of the end points
 * @param errorId optional error message resource id
 * @param errorMessage optional error message
 *
 */
class RangeRule : BaseRule {

    private val lessThanValue: Double
    private val greaterThanValue: Double
    private val makeEqualTo: Boolean

    constructor(lessThanValue: Double, greaterThanValue: Double,
                makeEqualTo: Boolean = true) : super(
        String.format(Locale.getDefault(), "Value should be greater than '%s'", lessThanValue)
    ) {
        this.lessThanValue = lessThanValue
        this.greaterThanValue = greaterThanValue
        this.makeEqualTo = makeEqualTo
    }

    constructor(lessThanValue: Double, greaterThanValue: Double,
                makeEqualTo: Boolean = true,
                errorId: Int) : super(errorId) {
        this.lessThanValue = lessThanValue
        this.greaterThanValue = greaterThanValue
        this.makeEqualTo = makeEqualTo
    }

    constructor(lessThanValue: Double, greaterThanValue: Double,
                makeEqualTo: Boolean = true,
                errorMessage: String) : super(errorMessage) {
        this.lessThanValue = lessThanValue
        this.greaterThanValue = greaterThanValue
        this.makeEqualTo = makeEqualTo
    }

    override fun validate(input: String?): Boolean {
        // With bounds 1.0 and 10.0, inclusive mode accepts "1" and "10" and exclusive mode rejects
        // both. Both modes accept "5.5".
        val value = input?.toDoubleOrNull() ?: return false
        return if (makeEqualTo) {
            lessThanValue <= value && value <= greaterThanValue
        } else {
            // When lessThanValue is not below greaterThanValue, no input passes in this mode.
            value > lessThanValue && value < greaterThanValue
        }
    }
}
