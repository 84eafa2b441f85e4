package com.pelnelio.scm.application.utils.input_filter

import android.text.InputFilter
import android.text.Spanned

class LengthFilter(val max: Int) : InputFilter {


    /**
     * Gets the maximum length enforced by this [InputFilter].
     *
     * @return the maximum length
     */
    fun getMaxLength(): Int {
        return max
    }


    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int,
                        dend: Int): CharSequence? {
        // This is the room left once the replaced range is removed. With max 10, dest length 8 and
        // 2 chars replaced: 10 - 6 = 4.
        var keep: Int = this.max - (dest.length - (dend - dstart))
        var temp: Int
        if (keep <= 0) {
            return ""
        } else if (keep >= end - start) {
            return null // Keep original
        } else {
            // keep becomes an end index into source.
            keep += start // Calculate how many characters to keep from input
            temp = keep - 1
            // A trailing high surrogate is dropped so a surrogate pair is never split.
            if (Character.isHighSurrogate(source[temp])) {
                // We have to check if we have broken a surrogate pair, If so, remove one from the end
                keep = temp
                if (keep == start) {
                    // No characters to keep, just return empty
                    return ""
                }
            }

            return source.subSequence(start, keep)
        }
    }

}
