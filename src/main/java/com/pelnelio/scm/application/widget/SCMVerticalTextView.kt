/*
 * Draws SCMTextView text turned a quarter turn, reading bottom to top by default or top to bottom
 * when topDown is set. Measuring swaps the width and height, and drawing rotates the canvas so the
 * normal text layout fits the turned box.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity

class SCMVerticalTextView : SCMTextView {

    var topDown: Boolean = false

    /**
     * The only constructor, and both arguments must be non-null. Bottom vertical gravity becomes
     * top while the horizontal gravity is kept.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs!!) {
        val gravity = gravity
        if (Gravity.isVertical(gravity) && gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) {
            setGravity(gravity and Gravity.HORIZONTAL_GRAVITY_MASK or Gravity.TOP)
        }
        topDown = false
    }

    override fun onDraw(canvas: Canvas) {
        val textPaint = paint
        textPaint.color = currentTextColor
        textPaint.drawableState = drawableState

        canvas.save()

        // Both branches move the origin to a corner before rotating, so the rotated layout lands
        // inside the view's bounds.
        if (topDown) {
            // camera rotates 90deg. text is "read" top to bottom
            canvas.translate(width.toFloat(), 0f)
            canvas.rotate(90f)
        } else {
            // camera rotates -90deg. text is "read" bottom to top
            canvas.translate(0f, height.toFloat())
            canvas.rotate(-90f)
        }

        // Padding is applied after the rotation, so it is measured along the rotated axes.
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout.draw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The specs are passed swapped and the result is swapped back. For example, a 100×300 slot
        // is measured as a 300-wide, 100-tall text, and the view reports 100×300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }
}
