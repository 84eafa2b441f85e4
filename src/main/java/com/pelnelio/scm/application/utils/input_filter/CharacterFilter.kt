/*
 * Removes every typed or pasted character that is neither a letter nor a digit nor listed in
 * listOfCharacters, and rejects nothing else.
 */
package com.pelnelio.scm.application.utils.input_filter

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

class CharacterFilter(private val listOfCharacters: String, private val allowed: Boolean) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        try {
            val builder = StringBuilder(end - start)
            var keepOriginal = true
            for (i in start until end) {
                val c: Char = source[i]
                if (isCharAllowed(c))
                    builder.append(c)
                else
                    keepOriginal = false
            }
            // Returning null accepts the edit unchanged. Any other value replaces the inserted
            // range, so typing "a-b" with an empty list yields "ab".
            return if (keepOriginal)
                null
            else {
                // Spans on the inserted text are copied onto the filtered result.
                if (source is Spanned) {
                    val ss = SpannableString(builder)
                    TextUtils.copySpansFrom(source, start, builder.length, null, ss, 0)
                    return ss
                } else {
                    return builder
                }
            }

        } catch (e: NumberFormatException) {
            return ""
        }
    }

    private fun isCharAllowed(c: Char): Boolean {
        val isLetterOrLetter: Boolean = Character.isLetterOrDigit(c)
        return isLetterOrLetter || listOfCharacters.contains(c)
    }
}
