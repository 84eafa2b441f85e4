/*
 * Builds a StateListDrawable from optional pressed, disabled and selected drawables and a
 * fallback. Each setter stores its value and returns the builder for chaining, and each build()
 * call fills a new StateListDrawable from the current fields.
 */
package com.pelnelio.scm.application.widget.drawabletoolbox

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

class StateListDrawableBuilder {
    private var pressed: Drawable? = null
    private var disabled: Drawable? = null
    private var selected: Drawable? = null
    /**
     * The transparent default keeps the wildcard entry filled when normal() is never called.
     */
    private var normal: Drawable = ColorDrawable(Color.TRANSPARENT)

    fun pressed(pressed: Drawable?): StateListDrawableBuilder {
        this.pressed = pressed
        return this
    }

    fun disabled(disabled: Drawable?): StateListDrawableBuilder {
        this.disabled = disabled
        return this
    }

    fun selected(selected: Drawable?): StateListDrawableBuilder {
        this.selected = selected
        return this
    }

    fun normal(normal: Drawable): StateListDrawableBuilder {
        this.normal = normal
        return this
    }

    fun build(): StateListDrawable {
        val states = StateListDrawable()
        setupStateListDrawable(states)
        return states
    }

    private fun setupStateListDrawable(drawable: StateListDrawable) {

        // StateListDrawable shows the first entry that matches, so a view that is both pressed and
        // selected gets the pressed drawable.
        pressed?.let { drawable.addState(intArrayOf(android.R.attr.state_pressed), it) }
        disabled?.let { drawable.addState(intArrayOf(-android.R.attr.state_enabled), it) }
        selected?.let { drawable.addState(intArrayOf(android.R.attr.state_selected), it) }
        // The wildcard matches every state, so it must be added last to act only as the fallback.
        drawable.addState(StateSet.WILD_CARD, normal)
    }
}
