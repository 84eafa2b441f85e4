/*
 * Reports soft keyboard show and hide by watching global layouts on a root view;
 * addKeyboardObserver and removeKeyBoardObserver must be paired to start and stop the callbacks.
 */
package com.pelnelio.scm.application.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardObserver(
    private var context: Context,
    private var rootView: View,
    callback: KeyboardListener?
) {

    private var callback: KeyboardListener? = null
    private var mScreenDensity = 1f
    private var prevValue: Boolean? = null

    init {
        this.callback = callback
        mScreenDensity = context.resources.displayMetrics.density
    }

    var keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        // Height hidden below the visible frame, turned into dp and compared with MAGIC_NUMBER:
        // 800 px at density 2.75 is about 291 dp, so it counts as shown.
        val heightDiff = rootView.rootView.height - (r.bottom - r.top)
        val isVisible: Boolean = heightDiff / mScreenDensity > MAGIC_NUMBER
        if (callback != null) {
            // A null prevValue makes the first layout always report; after that the callback fires
            // only when the state flips.
            if (prevValue == null || isVisible != prevValue) {
                prevValue = isVisible
                callback.onKeyboardToggle(isVisible)
            }
        }
    }

    fun addKeyboardObserver() {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    fun removeKeyBoardObserver() {
        rootView.viewTreeObserver.removeGlobalOnLayoutListener(keyboardLayoutListener)
    }

    interface KeyboardListener {
        fun onKeyboardToggle(isShown: Boolean)
    }

    companion object {
        // Height difference in dp above which the soft keyboard counts as shown.
        private const val MAGIC_NUMBER = 200
    }
}
