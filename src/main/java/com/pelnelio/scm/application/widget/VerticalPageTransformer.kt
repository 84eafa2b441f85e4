package com.pelnelio.scm.application.widget

import android.view.View
import androidx.viewpager.widget.ViewPager

class VerticalPageTransformer : ViewPager.PageTransformer {

    private var MIN_SCALE = 0.75f

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0f

        } else if (position <= 0) { // [-1,0]

            // This page is lefting the screen
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            // Cancelling the horizontal slide with translationX and adding translationY makes the
            // page move vertically. At -0.5 on a 1080-wide view, translationX is +540.
            view.translationY = view.height * position
            view.translationX = view.width * -1 * position

        } else if (position <= 1) { // (0,1]

            // This page is rightting the screen
            view.alpha = 1 - position
            view.translationX = view.width * -1 * position

            // Scales from MIN_SCALE at position 1 up to 1 at position 0. At 0.5 this gives 0.875,
            // with alpha 0.5.
            val scaleFactor =
                (MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)))
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0f
        }
    }
}
