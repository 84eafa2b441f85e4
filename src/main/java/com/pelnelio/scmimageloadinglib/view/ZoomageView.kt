/*
 * Lets the user pinch-zoom an image and pan it while zoomed. The scale detector and the move
 * branch of onTouchEvent both change zoomMatrix, which holds only the user's zoom and pan, and
 * each change ends in applyMatrix. applyMatrix rebuilds the image matrix from scratch each time:
 * the fit of the drawable into the view, then zoomMatrix on top. At a scale of 1 it drops
 * zoomMatrix and goes back to FIT_CENTER, so any pan left over from a zoom is lost once the user
 * pinches back out.
 */
package com.pelnelio.scmimageloadinglib.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * An image view the user can zoom by pinching (between 1x and [MAX_SCALE]) and pan while zoomed.
 */
class ZoomageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SCMImageView(context, attrs, defStyleAttr) {

    /**
     * Only the user's zoom and pan; the fit of the drawable into the view is added afresh in
     * applyMatrix, so a new drawable or a new view size is picked up on the next change.
     */
    private val zoomMatrix = Matrix()
    /**
     * Current zoom; onScale keeps it between 1 and MAX_SCALE.
     */
    private var scale = 1f
    /**
     * Last pointer position, from which each move works out its pan delta.
     */
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The step is clamped on the total scale, so the matrix gets only the part that fits:
            // at scale 3.5 a pinch factor of 1.5 would give 5.25, which is clamped to 4, so factor
            // is 4 / 3.5 ≈ 1.143.
            val newScale = (scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            val factor = newScale / scale
            scale = newScale
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees each event before the branches below, so isInProgress is already
        // current when a move is handled.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            // The lifted pointer leaves the next event, so follow the one that becomes its first.
            MotionEvent.ACTION_POINTER_UP -> {
                // With two pointers down, the one that stays has index 1 when index 0 lifts and
                // index 0 otherwise.
                val kept = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(kept)
                lastY = event.getY(kept)
            }
            MotionEvent.ACTION_MOVE -> {
                // A move pans only while zoomed and not pinching. lastX and lastY are updated
                // either way, so the first pan after a pinch has no jump.
                if (scale > 1f && !scaleDetector.isInProgress) {
                    zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    applyMatrix()
                }
                lastX = event.x
                lastY = event.y
            }
        }
        // Always claims the event, so the view keeps getting the rest of the gesture.
        return true
    }

    private fun applyMatrix() {
        // At the minimum scale the pan is dropped and the plain fit is shown again.
        if (scale <= 1f) {
            zoomMatrix.reset()
            scaleType = ScaleType.FIT_CENTER
            return
        }
        scaleType = ScaleType.MATRIX
        // With no drawable the base stays the identity, and only the user's zoom and pan apply.
        val base = Matrix()
        drawable?.let {
            // Fit the image into the view first, then apply the user's zoom and pan.
            base.setRectToRect(
                android.graphics.RectF(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat()),
                android.graphics.RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        // The zoom comes after the fit, so the focus point that onScale passed in is in view
        // coordinates.
        base.postConcat(zoomMatrix)
        imageMatrix = base
    }

    companion object {
        const val MAX_SCALE = 4f
    }
}
