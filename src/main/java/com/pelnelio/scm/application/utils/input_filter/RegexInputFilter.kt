package com.pelnelio.scm.application.utils.input_filter

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class RegexInputFilter(private val mPattern: Pattern?) : InputFilter {

    /**
     * A custom [android.text.InputFilter] that validates input against a Regular Expression pattern.
     * @param pattern The regular expression to validate against
     */
    constructor(pattern: String) : this(Pattern.compile(pattern))

    init {
        // A null pattern fails at construction, so filter never sees null.
        if (mPattern == null) {
            throw IllegalArgumentException(CLASS_NAME + " requires a regex.")
        }
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Only the inserted text is matched, not the resulting field. A mismatch blocks the whole
        // insertion.
        return if (!mPattern!!.matcher(source).matches()) {
            ""
        } else null
        // return null to accept original edit
    }

    companion object {

        private val CLASS_NAME = RegexInputFilter::class.java.simpleName
    }
}
