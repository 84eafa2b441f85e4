package com.pelnelio.scm.application.validator.rules.common

/**
 * A LengthRule for a field shown through a mask such as "(###) ###-####": only the characters
 * that fill the mask's '#' places count, the mask's own characters don't.
 */
class LengthWithMaskingRule(
    min: Int,
    max: Int,
    message: String?,
    private val mask: String,
    isMandatory: Boolean = true
) : LengthRule(min, max, message, isMandatory) {

    override fun length(text: String): Int {
        val maskCharacters = mask.filter { it != '#' }
        return text.count { it !in maskCharacters }
    }
}
