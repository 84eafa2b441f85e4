/*
 * Masks password text by wrapping the source so that every character reads as '*' while the length
 * follows the source, showing one asterisk per typed character.
 */
package com.pelnelio.scm.application.widget

import android.text.method.PasswordTransformationMethod
import android.view.View

class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return PasswordCharSequence(source)
    }

    /**
     * Keeps the source itself, so edits change the length at once; subSequence wraps the slice
     * again so it stays masked.
     */
    private inner class PasswordCharSequence(val mSource: CharSequence) : CharSequence {

        override val length: Int
            get() = mSource.length

        override fun get(index: Int): Char {
            return '*'
        }

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return PasswordCharSequence(mSource.subSequence(startIndex, endIndex))
        }
    }
}
