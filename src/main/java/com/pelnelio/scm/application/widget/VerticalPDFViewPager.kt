/*
 * ViewPager that pages vertically. It installs VerticalPageTransformer and remaps each touch
 * event's coordinates across axes, so the base horizontal paging logic reads vertical drags as
 * horizontal ones.
 */
package com.pelnelio.scm.application.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class VerticalPDFViewPager : ViewPager {
    @SuppressLint("RestrictedApi", "ClickableViewAccessibility")
    constructor(context: Context, pdfPath: String) : super(context) {
        initVP()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initVP()
    }

    @SuppressLint("RestrictedApi")
    private fun initVP() {
        setPageTransformer(false, VerticalPageTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * Changes the event in place, scaling each axis into the other; e.g. in a 1000 × 2000 view,
     * (250, 1500) becomes (750, 500), and a second call restores (250, 1500).
     */
    private fun swapXY(ev: MotionEvent?): MotionEvent? {
        ev?.apply {
            val width = getWidth()
            val height = getHeight()

            val newX = y / height * width
            val newY = x / width * height

            setLocation(newX, newY)

        }

        return ev;
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // The second swap undoes the first, because the same event object is then passed on to the
        // children.
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(swapXY(ev));
    }
}
