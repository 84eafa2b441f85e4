package com.pelnelio.mediapicker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    // Uses the width spec for both dimensions to keep the layout square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A 300px-wide cell therefore measures 300px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
