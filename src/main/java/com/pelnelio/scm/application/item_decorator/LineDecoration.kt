package com.pelnelio.scm.application.item_decorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils

/**
 * Draws a one-pixel divider in the theme's line colour below every row but the last, [leftInset]
 * and [rightInset] pixels in from the sides; [isExtraPadding] adds another 16dp on both sides.
 */
class LineDecoration(
    context: Context,
    private val leftInset: Int = 0,
    private val rightInset: Int = 0,
    private val isExtraPadding: Boolean = false
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = ColorUtils.getColorFromAttribute(context, R.attr.lineDividerColor)
        style = Paint.Style.FILL
    }
    private var lineHeight = Math.max(1, context.resources.displayMetrics.density.toInt())
    private val inset = if (isExtraPadding) (16 * context.resources.displayMetrics.density).toInt() else 0

    /** A line [heightPx] high, [marginLeft] and [marginRight] pixels in from the sides. */
    constructor(context: Context, heightPx: Int, marginLeft: Float, marginRight: Float) :
            this(context, marginLeft.toInt(), marginRight.toInt()) {
        lineHeight = heightPx
    }

    fun setLineColor(color: Int) {
        paint.color = color
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = lineHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftInset + inset
        val right = parent.width - parent.paddingRight - rightInset - inset
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + lineHeight).toFloat(), paint)
        }
    }
}
