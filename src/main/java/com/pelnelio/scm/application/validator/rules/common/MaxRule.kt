package com.pelnelio.scm.application.validator.rules.common

import com.pelnelio.scm.application.validator.rules.BaseRule

/**
 * Rule class to check that the input holds at most maxLength characters.
 */
class MaxRule(private val maxLength: Int, message: String? = "Length must not exceed $maxLength characters") :
    BaseRule(message) {

    override fun validate(value: String?): Boolean {
        return (value?.length ?: 0) <= maxLength
    }
}
