/*
 * A TextInputEditText that keeps its own record of registered text watchers and can switch between
 * editable and read-only display. Watchers are mirrored into allTextWatchers on add and remove,
 * and allWatchers hands out a copy. convertToTextView saves the key listener before clearing it,
 * and convertToEditText restores it only when none is set, so the two calls pair up.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import com.pelnelio.scm.application.utils.SCMUIUtils
import java.util.ArrayList

/** This is View will be used as EditText in SCM android App.
 * For ex: when user click on EditText view focus goes on to it and keyboard appear.
 * */
open class SCMInputEditText : TextInputEditText {
    companion object {
    const val TAG = "SCMEditText"
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Duplicates are allowed here, and remove drops only the first matching entry; null watchers
     * are never recorded.
     */
    private val allTextWatchers = ArrayList<TextWatcher>()

    private var savedKeyListener: KeyListener? = null


    override fun addTextChangedListener(watcher: TextWatcher?) {
        watcher?.let {
            allTextWatchers.add(watcher)
        }
        super.addTextChangedListener(watcher)
    }





    fun convertToEditText() {
        if (isInEditMode)
            return

        // The saved listener is restored only when the current one is null, so a listener set in
        // between is kept.
        if (keyListener == null) savedKeyListener?.let { keyListener = it }
        isCursorVisible = true
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        isLongClickable = true
    }

    fun convertToTextView() {
        if (isInEditMode)
            return

        isCursorVisible = false
        isLongClickable = false
        isClickable = false
        isFocusable = false
        isSelected = false
        // If this is called twice, the earlier saved listener is kept; otherwise the second call
        // would save null.
        savedKeyListener = keyListener ?: savedKeyListener
        keyListener = null
    }

    /**
     * Returns a copy, so callers can iterate it or remove watchers without changing the tracked
     * list.
     */
    val allWatchers: ArrayList<TextWatcher>
        get() = ArrayList(allTextWatchers)

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        watcher?.let {
            allTextWatchers.remove(watcher)
        }
        super.removeTextChangedListener(watcher)
    }




    override fun setEnabled(enabled: Boolean) {
        // The effect is applied before the enabled state changes.
        SCMUIUtils.enableDisableViewEffect(this,enabled)
        super.setEnabled(enabled)
    }

}
