/*
 * Draws a clickable text span whose text colour, background colour and underline follow a pressed
 * flag, and passes each click to a listener. SCMLinkMovementMethod sets and clears that flag
 * during a touch.
 */
package com.pelnelio.scm.application.utils.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.pelnelio.scm.application.utils.SCMUIUtils

class SCMClickableSpan(
    private val listener: OnSpanClickListener,
    var normalTextColor: Int = Color.parseColor(SCMUIUtils.themeColor),
    var pressedTextColor: Int = Color.WHITE,
    var normalBGColor: Int = Color.TRANSPARENT,
    var pressedBGColor: Int = Color.parseColor(SCMUIUtils.themeColor),
    var underline: Boolean = true
) : ClickableSpan() {

    /**
     * Read on each redraw by updateDrawState. SCMLinkMovementMethod sets it when a press starts
     * and clears it when the press ends.
     */
    var isPressed: Boolean = false

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = if (isPressed) pressedTextColor else normalTextColor
        ds.bgColor = if (isPressed) pressedBGColor else normalBGColor
        ds.isUnderlineText = underline
    }

    override fun onClick(widget: View) {
        listener.onSpanClicked(widget)
    }

    interface OnSpanClickListener {
        fun onSpanClicked(widget: View)
    }
}
