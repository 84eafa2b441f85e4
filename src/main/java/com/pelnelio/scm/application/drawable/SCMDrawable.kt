/*
 * Draws a solid red rounded rectangle inset within its bounds, whatever state, alpha or color
 * filter is set on it.
 */
package com.pelnelio.scm.application.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.StateListDrawable
import kotlin.math.min

class SCMDrawable : StateListDrawable() {

    private val redPaint = Paint().apply {
        setARGB(255, 255, 0, 0)
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        val minSize = min(width, height)
        // The inset on each side is a tenth of the height. For bounds of 200 by 100 the rectangle
        // spans 10 to 190 across and 10 to 90 down, with corner radii of 50 from the integer
        // height / 2.
        val radius = height * 0.1f

        canvas.drawRoundRect(
            bounds.left + radius,
            bounds.top + radius,
            bounds.left + width - radius,
            bounds.top + height - radius,
            (height / 2).toFloat(), (height / 2).toFloat(),
            redPaint
        )
    }

    override fun setAlpha(alpha: Int) {
        // ignore
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // ignore
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }
}
