/*
 * Tints the spinner of a ProgressBar with a colour from its attributes, or else the theme colour,
 * and reports every progress change to one optional listener. Both setProgress overloads call the
 * superclass first and then notify, so the listener reads the updated value.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils

class SCMProgressBar : ProgressBar {
    private var listener: OnProgressBarChangeListener? = null

    override fun setProgress(progress: Int) {
        super.setProgress(progress)

        // Runs after super.setProgress so the listener sees the new progress.
        listener?.onProgressChanged(this)
    }

    override fun setProgress(progress: Int, animate: Boolean) {

        super.setProgress(progress, animate)

        listener?.onProgressChanged(this)
    }

    interface OnProgressBarChangeListener {
        fun onProgressChanged(progressBar: SCMProgressBar)
    }

    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        parseAttributes(context, attrs)
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        // The theme colour is the default both when there are no attributes and when progressColor
        // is missing.
        var resColor = Color.parseColor(SCMUIUtils.getThemeColor())
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMProgressBar)
            resColor = a.getColor(R.styleable.SCMProgressBar_progressColor,
                    Color.parseColor(SCMUIUtils.getThemeColor()))
            a.recycle()
        }

        setProgressColor(resColor)
    }

    private fun setProgressColor(@ColorInt colorInt: Int) {
        // Only the indeterminate drawable is tinted. MULTIPLY combines the colour with the
        // drawable's own pixels.
        indeterminateDrawable.setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY)
    }

    fun setOnProgressBarChangeListener(onProgressBarChangeListener: OnProgressBarChangeListener) {
        // Holds a single listener, and each call replaces the one before it.
        listener = onProgressBarChangeListener
    }
}
