package com.pelnelio.scm.application.widget.text_input_layout

/**
 * Told which compound drawable of a text view was touched.
 */
interface DrawableClickListener {

    enum class DrawablePosition { START, END }

    fun onDrawableClick(target: DrawablePosition)
}
