/*
 * Adds two things to the material bottom-sheet behavior: a listener called when a press starts
 * outside the expanded sheet, and a flag that turns off both the sheet's dragging and its touch
 * interception.
 */
package com.pelnelio.scm.application.widget.bottomnavigation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A BottomSheetBehavior that tells its listener when the user touches outside the expanded sheet,
 * and whose dragging can be switched off.
 */
public class AutoCloseBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public interface BottomSheetCloseListener {
        void onCloseBottomSheet();
    }

    private BottomSheetCloseListener closeListener;
    private boolean swipeOn = true;

    public AutoCloseBottomSheetBehavior() {
        super();
    }

    public AutoCloseBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomSheetCloseListener(BottomSheetCloseListener listener) {
        closeListener = listener;
    }

    public boolean getSwipeEnabled() {
        return swipeOn;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeOn = enabled;
        // Keeps the superclass's draggable setting in step with swipeOn, which
        // onInterceptTouchEvent also checks.
        setDraggable(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Only a gesture's first touch is checked, and only while the sheet is fully expanded, so
        // one tap outside calls the listener once.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getState() == STATE_EXPANDED && closeListener != null) {
            Rect sheet = new Rect();
            child.getGlobalVisibleRect(sheet);
            if (!sheet.contains((int) event.getRawX(), (int) event.getRawY())) {
                closeListener.onCloseBottomSheet();
            }
        }
        // The listener has already been called by now, so it is told even when swiping is off and
        // the event is not intercepted.
        return swipeOn && super.onInterceptTouchEvent(parent, child, event);
    }
}
