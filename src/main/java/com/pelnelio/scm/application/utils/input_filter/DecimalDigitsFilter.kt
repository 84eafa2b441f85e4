/*
 * Accepts an edit only if the resulting whole text is a plain decimal with at most
 * maxIntegerDigits integer digits and maxDecimalDigits fraction digits, and is no greater than
 * maxValue.
 */
package com.pelnelio.scm.application.utils.input_filter

import android.text.InputFilter
import android.text.Spanned

class DecimalDigitsFilter(private val maxDecimalDigits: Int = 2, private val maxIntegerDigits: Int = 100,
                          private val maxValue: Double = Double.MAX_VALUE) : InputFilter {

    private fun checkMaxValueRule(str: String): String? {
        var error: String? = null
        try {
            if (str.contains(".") && maxDecimalDigits == 0)
                return ""

            else if (java.lang.Double.parseDouble(str) > maxValue)
                error = ""

        } catch (e: NumberFormatException) {
            error = ""
        }
        return error
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would look after the edit.
        val builder: StringBuilder = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())

        val builderToText=builder.toString()
        // With 2 integer and 2 decimal digits, "12.34" matches but "123" does not.
        val pattern: Regex = Regex("(([0-9]{1})([0-9]{0,${maxIntegerDigits - 1}})?)" + "?(\\.[0-9]{0,$maxDecimalDigits})?")

        if (!pattern.matches(builderToText)) {
            // A deletion that breaks the pattern returns the removed characters, which cancels the
            // deletion.
            return if (source.length == 0) return dest.subSequence(dstart,dend)
            else ""

        }
        // Null keeps the edit. An empty string drops the inserted characters.
        return checkMaxValueRule(builder.toString())
    }

}
