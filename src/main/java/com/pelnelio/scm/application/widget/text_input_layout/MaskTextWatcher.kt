package com.pelnelio.scm.application.widget.text_input_layout

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Shows the text of [editText] through [mask]: each '#' of the mask takes one typed character, the
 * other mask characters are put in between, e.g. "5551234567" through "(###) ###-####" reads
 * "(555) 123-4567".
 */
class MaskTextWatcher(private val editText: EditText, var mask: String) : TextWatcher {

    private var isUpdating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (isUpdating || s == null) return
        val formatted = format(unformat(s, mask), mask)
        if (formatted != s.toString()) {
            isUpdating = true
            s.replace(0, s.length, formatted)
            editText.setSelection(s.length)
            isUpdating = false
        }
    }

    /** The text without the mask's own characters. */
    fun unformat(text: CharSequence?): String? = unformat(text, mask)

    companion object {
        private const val PLACEHOLDER = '#'

        @JvmStatic
        fun format(text: CharSequence?, mask: String): String {
            val raw = text?.toString() ?: return ""
            val out = StringBuilder()
            var i = 0
            for (m in mask) {
                if (i >= raw.length) break
                if (m == PLACEHOLDER) {
                    out.append(raw[i++])
                } else {
                    out.append(m)
                }
            }
            // Characters beyond the mask are kept as typed.
            if (i < raw.length) out.append(raw.substring(i))
            return out.toString()
        }

        @JvmStatic
        fun unformat(text: CharSequence?, mask: String): String? {
            if (text == null) return null
            val maskCharacters = mask.filter { it != PLACEHOLDER }
            return text.filter { it !in maskCharacters }.toString()
        }
    }
}
