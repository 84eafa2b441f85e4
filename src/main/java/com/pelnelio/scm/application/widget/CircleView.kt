/*
 * Draws a filled, anti-aliased circle that starts in the theme colour and can be recoloured later.
 * Measuring forces a square of the larger offered side and stores half of it as the radius, which
 * drawing uses around the view's centre.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.pelnelio.scm.application.utils.SCMUIUtils

import kotlin.properties.Delegates

class CircleView : View {
    private lateinit var bgPaint: Paint
    /**
     * Set only in onMeasure; reading it earlier throws IllegalStateException, so onDraw relies on
     * a measure pass having run.
     */
    private var radius: Float by Delegates.notNull()

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        bgPaint = Paint()
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
        // Color.parseColor throws IllegalArgumentException if the theme string is not a recognised
        // colour format.
        bgPaint.color = Color.parseColor(SCMUIUtils.getThemeColor())
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Spec modes are ignored: offered 80 by 120, the size is 120, the radius 60, and both
        // sides become exactly 120.
        val size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        radius = size.toFloat() / 2
        val newSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(newSpec, newSpec)
    }

    fun setColor(color: Int) {
        bgPaint.color = color
        // Invalidating makes onDraw run again with the new paint colour.
        this.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2.0f
        val y = height / 2.0f
        canvas.drawCircle(x, y, radius, bgPaint)
    }
}
