/*
 * Tracks which SCMClickableSpan is under the finger so the span can be drawn pressed. ACTION_DOWN
 * finds the span, marks it pressed and selects its text range. Moving off that span cancels the
 * press. Any other action, such as lift or cancel, passes the event to LinkMovementMethod only
 * while a span is still pressed, and then clears the state. The click itself comes from
 * LinkMovementMethod handling ACTION_UP. One shared instance keeps pressedSpan between events.
 */
package com.pelnelio.scm.application.utils.span

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class SCMLinkMovementMethod private constructor() : LinkMovementMethod() {

    companion object {
        private lateinit var instance: SCMLinkMovementMethod

        /**
         * Creates the instance lazily on the first call and returns that same instance afterwards.
         * SpanUtils installs it on every TextView where it places a span.
         */
        fun getInstance(): SCMLinkMovementMethod {
            if (!this::instance.isInitialized) {
                instance = SCMLinkMovementMethod()
            }
            return instance
        }
    }

    /**
     * Span pressed since ACTION_DOWN. It is null when no press is in progress or the finger has
     * moved off the span.
     */
    private var pressedSpan: SCMClickableSpan? = null

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        if (widget != null && buffer != null && event != null) {
            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN ->
                    // Get the touched span
                    pressedSpan = getPressedSpan(widget, buffer, event)?.apply {
                        isPressed = true
                        Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(this),
                            buffer.getSpanEnd(this)
                        )
                    }

                MotionEvent.ACTION_MOVE -> {
                    // Get the moved over span
                    val overSpan = getPressedSpan(widget, buffer, event)
                    // Clear current button if any and dismiss selection
                    if (pressedSpan != null && overSpan != pressedSpan) {
                        pressedSpan?.isPressed = false
                        pressedSpan = null
                        Selection.removeSelection(buffer)
                    }
                }
                else -> {
                    // Clear current button if any and dismiss selection
                    if (pressedSpan != null) {
                        pressedSpan!!.isPressed = false
                        super.onTouchEvent(widget, buffer, event)
                    }
                    pressedSpan = null
                    Selection.removeSelection(buffer)
                }
            }
        }
        // Reports every event as consumed, even when an argument is null.
        return true
    }

    /**
     * Returns the clickable span under the touch point, or null if there is none.
     */
    private fun getPressedSpan(
        textView: TextView,
        spannable: Spannable,
        event: MotionEvent
    ): SCMClickableSpan? {
        var x = event.x
        var y = event.y
        x -= textView.totalPaddingLeft
        y -= textView.totalPaddingTop
        x += textView.scrollX
        y += textView.scrollY
        val layout = textView.layout
        val line = layout!!.getLineForVertical(y.toInt())
        val off = layout.getOffsetForHorizontal(line, x)
        val link = spannable.getSpans(off, off, SCMClickableSpan::class.java)
        return if (link.isNotEmpty() && positionWithinTag(off, spannable, link[0])) link[0] else null
    }

    private fun positionWithinTag(line: Int, spannable: Spannable, tag: Any): Boolean {
        return line >= spannable.getSpanStart(tag) && line <= spannable.getSpanEnd(tag)
    }

}
