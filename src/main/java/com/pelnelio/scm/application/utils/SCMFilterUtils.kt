package com.pelnelio.scm.application.utils

import android.text.InputFilter
import android.widget.EditText

import com.pelnelio.scm.application.utils.input_filter.CharacterFilter
import com.pelnelio.scm.application.utils.input_filter.DecimalDigitsFilter
import com.pelnelio.scm.application.utils.input_filter.LengthFilter
import com.pelnelio.scm.application.utils.input_filter.MinMaxFilter
import com.pelnelio.scm.application.utils.input_filter.RegexInputFilter

object SCMFilterUtils {

    /**
     * Retrieves decimal digits input filter with defaults to support input value within 100 digits
     * and with two decimal places
     */
    fun getDecimalDigitsFilter(
        decimalDigits: Int = 2,
        maxDigits: Int = 100,
        maxValue: Double = Double.MAX_VALUE
    ): InputFilter {
        // With the defaults, input may have up to 100 digits and two decimals, with no practical
        // upper value.
        return DecimalDigitsFilter(decimalDigits, maxDigits, maxValue)
    }

    /**
     * Adds max decimal digits filter for the provided edit text
     */
    fun addMaxDecimalDigitsFilter(editText: EditText, decimalDigits: Int) {
        // Each call appends another filter, so calling twice stacks two filters on the same field.
        setFilters(editText, editText.filters, DecimalDigitsFilter(decimalDigits))
    }

    /**
     * Adds max length input filter for the provided edit text
     */
    fun addMaxLengthFilter(editText: EditText, maxLength: Int) {
        setFilters(editText, editText.filters, LengthFilter(maxLength))
    }

    /**
     * Retrieves max length input filter
     */
    fun getMaxLengthFilter(maxLength: Int): InputFilter {
        return LengthFilter(maxLength)
    }

    /**
     * Adds min/max input filter for the provided edit text
     */
    fun addMinMaxDecimalDigitsFilter(editText: EditText, max: Int, min: Int) {
        // Arguments arrive max first but are passed to MinMaxFilter as min, max.
        setFilters(editText, editText.filters, MinMaxFilter(min, max))
    }

    /**
     * Retrieves min/max input filter
     */
    fun getMinMaxFilter(min: Int, max: Int): InputFilter {
        return MinMaxFilter(min, max)
    }

    /**
     * Adds provided input filter
     */
    private fun setFilters(text: EditText, filters: Array<InputFilter>?, filter: InputFilter) {
        // Existing filters are kept in order, and the new filter is appended so it runs after
        // them.
        if (filters == null) {
            text.filters = arrayOf(filter)
        } else {
            val newFilters = arrayOfNulls<InputFilter>(filters.size + 1)
            var pos = 0
            for (oldFilter in filters) {
                newFilters[pos++] = oldFilter
            }
            newFilters[pos] = filter
            text.filters = newFilters
        }
    }

    /**
     * Get the character filter
     */
    fun getCharacterFilter(listOfCharacters: String, exclude: Boolean = false) : InputFilter {
        return CharacterFilter(listOfCharacters, exclude)
    }

    /**
     * Get regex filter
     */
    fun getRegexFilter(pattern: String) : InputFilter {
        return RegexInputFilter(pattern)
    }
}
