package com.pelnelio.scm.application.widget.bottomnavigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A BottomSheetBehavior that tells its listener when the user touches outside the expanded sheet,
 * and whose dragging can be switched off.
 */
class AutoCloseBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface BottomSheetCloseListener {
        fun onCloseBottomSheet()
    }

    private var closeListener: BottomSheetCloseListener? = null
    private var swipeEnabled = true

    fun setBottomSheetCloseListener(listener: BottomSheetCloseListener?) {
        closeListener = listener
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
        isDraggable = enabled
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && state == STATE_EXPANDED) {
            val sheet = Rect()
            child.getGlobalVisibleRect(sheet)
            if (!sheet.contains(event.rawX.toInt(), event.rawY.toInt())) {
                closeListener?.onCloseBottomSheet()
            }
        }
        return swipeEnabled && super.onInterceptTouchEvent(parent, child, event)
    }
}
