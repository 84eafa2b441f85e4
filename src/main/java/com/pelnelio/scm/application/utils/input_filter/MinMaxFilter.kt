/*
 * Accepts an edit only if the whole resulting text parses as an integer between the two bounds.
 */
package com.pelnelio.scm.application.utils.input_filter

import android.text.InputFilter
import android.text.Spanned

class MinMaxFilter(private val mIntMin: Int, private val mIntMax: Int) : InputFilter {


    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        try {
            // For bounds 1 and 12, typing "5" after "1" gives "15", which is rejected.
            val newVal = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend)
            val input = Integer.parseInt(newVal)
            if (isInRange(mIntMin, mIntMax, input))
                return null
        } catch (nfe: NumberFormatException) {
            // Empty or non-numeric results are rejected.
            return ""
        }

        return ""
    }

    private fun isInRange(a: Int, b: Int, c: Int): Boolean {

        // The bounds may be given in either order.
        return if (b > a) c in a..b else c in b..a
    }

}
