package com.pelnelio.scm.application.widget.drawabletoolbox

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * Stacks drawables into a LayerDrawable, the first added at the bottom.
 */
class LayerDrawableBuilder {
    private val layers = ArrayList<Drawable>()

    fun add(drawable: Drawable): LayerDrawableBuilder {
        layers.add(drawable)
        return this
    }

    fun build(): LayerDrawable = LayerDrawable(layers.toTypedArray())
}
