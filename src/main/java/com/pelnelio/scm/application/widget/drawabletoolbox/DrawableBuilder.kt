/*
 * Chained calls store settings in mutable fields that only build() reads, so setter order doesn't
 * matter and the last value set wins. build() returns either the base drawable or a fresh
 * GradientDrawable. When ripple is on, it wraps that content in a RippleDrawable. Selected colours
 * become ColorStateLists that switch on the selected state of the view that holds the drawable.
 */
package com.pelnelio.scm.application.widget.drawabletoolbox

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

/**
 * Builds a shape drawable (rectangle or oval) with fill, stroke and corner radius, optionally with
 * other colours while selected, and optionally wrapped in a ripple. Each build() makes a new
 * drawable, so one builder may be changed and built again.
 */
class DrawableBuilder {
    private var shape = GradientDrawable.RECTANGLE
    private var solidColor = Color.TRANSPARENT
    private var solidColorSelected: Int? = null
    private var strokeWidth = 0
    private var strokeColor = Color.TRANSPARENT
    private var strokeColorSelected: Int? = null
    private var cornerRadius = 0
    /**
     * -1 means no fixed height; a height is set only for values of 0 or more.
     */
    private var height = -1
    private var ripple = false
    /**
     * The default ripple is black at alpha 64 of 255, about a quarter opaque.
     */
    private var rippleColor = Color.argb(64, 0, 0, 0)
    private var baseDrawable: Drawable? = null

    fun shape(shape: Int): DrawableBuilder {
        this.shape = shape
        return this
    }

    fun rectangle(): DrawableBuilder = shape(GradientDrawable.RECTANGLE)

    fun oval(): DrawableBuilder = shape(GradientDrawable.OVAL)

    fun solidColor(color: Int): DrawableBuilder {
        solidColor = color
        return this
    }

    fun solidColorSelected(color: Int): DrawableBuilder {
        solidColorSelected = color
        return this
    }

    fun strokeWidth(width: Int): DrawableBuilder {
        strokeWidth = width
        return this
    }

    fun strokeColor(color: Int): DrawableBuilder {
        strokeColor = color
        return this
    }

    fun strokeColorSelected(color: Int): DrawableBuilder {
        strokeColorSelected = color
        return this
    }

    fun cornerRadius(radius: Int): DrawableBuilder {
        cornerRadius = radius
        return this
    }

    fun height(height: Int): DrawableBuilder {
        this.height = height
        return this
    }

    fun ripple(ripple: Boolean = true): DrawableBuilder {
        this.ripple = ripple
        return this
    }

    fun rippleColor(color: Int): DrawableBuilder {
        rippleColor = color
        return this
    }

    /** The drawable to use (and wrap in the ripple) instead of a new shape. */
    fun baseDrawable(drawable: Drawable?): DrawableBuilder {
        baseDrawable = drawable
        return this
    }

    fun build(): Drawable {
        // A base drawable replaces the shape entirely, so shape, colours, stroke, corner radius
        // and height are then ignored.
        val content = baseDrawable ?: buildShape()
        if (!ripple) {
            return content
        }
        // Without a base the ripple needs a mask to know its bounds.
        val mask = if (baseDrawable == null) buildShape().apply { setColor(Color.WHITE) } else null
        return RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask)
    }

    private fun buildShape(): GradientDrawable {
        return GradientDrawable().apply {
            shape = this@DrawableBuilder.shape
            // The corner radius applies only to rectangles; an oval ignores it.
            if (this@DrawableBuilder.shape == GradientDrawable.RECTANGLE) {
                cornerRadius = this@DrawableBuilder.cornerRadius.toFloat()
            }
            color = selectable(solidColor, solidColorSelected)
            // A width of 0 or less draws no stroke, even if a stroke colour was set.
            if (strokeWidth > 0) {
                setStroke(strokeWidth, selectable(strokeColor, strokeColorSelected))
            }
            if (height >= 0) {
                // Width -1 leaves the width free. For example, height(48) gives an intrinsic
                // height of 48 and no intrinsic width.
                setSize(-1, height)
            }
        }
    }

    private fun selectable(normal: Int, selected: Int?): ColorStateList {
        if (selected == null) {
            return ColorStateList.valueOf(normal)
        }
        // The first matching state set wins, so the selected set comes first and the empty set,
        // which matches any state, supplies the normal colour.
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(selected, normal)
        )
    }
}
