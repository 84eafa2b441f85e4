/*
 * Sets the span's typeface on the paint for both measuring and drawing, so laid-out widths match
 * the drawn glyphs.
 */
package com.pelnelio.scm.application.utils.span

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.graphics.Typeface

/**
 * Draws the spanned text in [typeface], keeping the text's bold/italic style where the typeface
 * lacks it.
 */
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        apply(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        val font = typeface ?: return
        val oldStyle = paint.typeface?.style ?: 0
        // These are the style bits the old typeface had and the new one lacks. For example, old
        // BOLD_ITALIC (3) with an ITALIC (2) font gives 3 and ~2 = 1, so only bold is faked.
        val fake = oldStyle and font.style.inv()
        if (fake and Typeface.BOLD != 0) paint.isFakeBoldText = true
        if (fake and Typeface.ITALIC != 0) paint.textSkewX = -0.25f
        paint.typeface = font
    }
}
