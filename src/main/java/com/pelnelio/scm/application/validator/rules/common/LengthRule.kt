package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to check that the length of the input lies between min and max, both included.
 * If invoked without a message the error reads "Length must be between min and max characters".
 *
 * @param isMandatory whether an empty input fails validation, default true
 */
open class LengthRule(
    private val min: Int,
    private val max: Int,
    message: String? = "Length must be between $min and $max characters",
    private val isMandatory: Boolean = true
) : BaseRule(message) {

    override fun validate(value: String?): Boolean {
        val text = value ?: ""
        if (!isMandatory && text.isEmpty()) return true
        return length(text) in min..max
    }

    /** The length that is checked. */
    protected open fun length(text: String): Int = text.length
}
