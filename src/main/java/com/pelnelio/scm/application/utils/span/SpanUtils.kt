/*
 * Styles the first occurrence of a label inside a TextView's text, using a font and colour, a bold
 * font, or a click handler. Each method writes data into the TextView only when the view is empty,
 * so calls on the same text add spans on top of one another. Each one then finds the label's range
 * in data, copies the current text into a SpannableStringBuilder, attaches the span and writes the
 * text back. When the label is found, each method also installs the shared SCMLinkMovementMethod.
 */
package com.pelnelio.scm.application.utils.span

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.widget.TextView

import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.widget.FontConstant

import androidx.core.content.res.ResourcesCompat

object SpanUtils {

    fun colorSpanLabel(textView: TextView, data: String, spanLabel: String, color: Int) {
        if (textView.text.isEmpty()) {
            textView.text = data
        }

        // Nothing is styled if either string is empty or the label is absent. Any text set above
        // stays in place.
        if (spanLabel.isNonEmptyString() && data.isNonEmptyString() && data.contains(spanLabel)) {
            // Switching to Interactive Mode
            textView.movementMethod = SCMLinkMovementMethod.getInstance()

            // Only the first occurrence is used. For data "Tap here" and label "here", startIndex
            // is 4 and endIndex is 8, which covers exactly the label.
            val startIndex = data.indexOf(spanLabel)
            val endIndex = startIndex + spanLabel.length

            val str = SpannableStringBuilder(textView.text)
            // Throws if DEFAULT_FONT is missing from fontMap.
            val fontFace = FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
            // INCLUSIVE_INCLUSIVE makes text inserted at either end of the range take on the span
            // as well.
            str.setSpan(
                CustomSpan(ResourcesCompat.getFont(textView.context, fontFace), color),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            textView.text = str
        }
    }

    /**
     * Same flow as colorSpanLabel, but uses DEFAULT_BOLD_FONT and leaves the colour unchanged.
     */
    fun makeBoldSpan(textView: TextView, data: String, spanLabel: String) {
        if (textView.text.isEmpty()) {
            textView.text = data
        }

        if (spanLabel.isNonEmptyString() && data.isNonEmptyString() && data.contains(spanLabel)) {
            // Switching to Interactive Mode
            textView.movementMethod = SCMLinkMovementMethod.getInstance()

            val startIndex = data.indexOf(spanLabel)
            val endIndex = startIndex + spanLabel.length

            val str = SpannableStringBuilder(textView.text)
            val fontFace = FontConstant.fontMap[FontConstant.DEFAULT_BOLD_FONT]!!
            str.setSpan(
                CustomTypefaceSpan(ResourcesCompat.getFont(textView.context, fontFace)),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            textView.text = str
        }
    }

    fun makeClickableSpan(
        textView: TextView,
        data: String,
        spanLabel: String,
        listener: SCMClickableSpan.OnSpanClickListener
    ) {
        if (textView.text.isEmpty()) {
            textView.text = data
        }

        if (spanLabel.isNonEmptyString() && data.isNonEmptyString() && data.contains(spanLabel)) {
            // Switching to Interactive Mode
            textView.movementMethod = SCMLinkMovementMethod.getInstance()

            val startIndex = data.indexOf(spanLabel)
            val endIndex = startIndex + spanLabel.length

            val str = SpannableStringBuilder(textView.text)
            // The span keeps its default colours and underline. Touches on it are handled by the
            // movement method installed above.
            str.setSpan(
                SCMClickableSpan(listener),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            textView.text = str
        }
    }

    /**
     * Sets the font both when measuring and when drawing, so the measured width matches what is
     * drawn. The colour is applied only when drawing.
     */
    class CustomSpan(private val typeface: Typeface?, private val color: Int) :
        MetricAffectingSpan() {

        override fun updateMeasureState(paint: TextPaint) {
            paint.apply {
                setTypeface(typeface)
            }
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.apply {
                setTypeface(typeface)
                setColor(color)
            }
        }
    }
}
