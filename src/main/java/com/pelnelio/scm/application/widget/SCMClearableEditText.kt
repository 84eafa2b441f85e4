/*
 * Adds a clear button at the right end of an SCMInputEditText. The button is a white circle-cross
 * icon drawn from the icon font, and it appears only while the field holds text. A text watcher
 * and focus gain re-run manageRightIcon, and losing focus removes the icon. A touch listener
 * clears the field when a touch is released over the icon. The left, top and bottom compound
 * drawables are copied back each time, so only the right slot changes.
 */
package com.pelnelio.scm.application.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.widget.text_input_layout.SCMInputEditText

class SCMClearableEditText : SCMInputEditText {
    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        parseAttributes(context, attrs)
    }

    /**
     * The icon is built once in parseAttributes and reused each time it is shown, so its bounds
     * only need to be set once.
     */
    private var imgCrossDrawable: Drawable? = null

    /**
     * The drawable array is ordered left, top, right, bottom. setCompoundDrawables uses the bounds
     * already on each drawable, which is why parseAttributes sets the icon's bounds first.
     */
    private fun addRightDrawable(drawable: Drawable?) {
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            drawable,
            compoundDrawables[3]
        )
    }

    /**
     * The cross appears only when isEmptyString reports that the current text is not empty.
     * Otherwise the right slot is left null.
     */
    private fun manageRightIcon() {
        addRightDrawable(null)
        if (isEmptyString(text.toString())) {
            addRightDrawable(null)
        } else {
            addRightDrawable(imgCrossDrawable)
        }
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        imgCrossDrawable = FontIconDrawable(
            context, resources.getString(R.string.scm_cross_icon_circle),
            SCMModuleUtils.iconFont,
            ContextCompat.getColor(context, R.color.white)
        )
        (imgCrossDrawable as FontIconDrawable).sizePx(resources.getDimension(R.dimen.textSize_14sp).toInt())
        // The bounds come from the intrinsic size after sizePx has been called.
        // setCompoundDrawables needs these bounds to place the icon.
        imgCrossDrawable?.setBounds(
            0,
            0,
            imgCrossDrawable!!.intrinsicWidth,
            imgCrossDrawable!!.intrinsicHeight
        )
        manageRightIcon()
        setOnTouchListener(object : OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val editText: EditText = this@SCMClearableEditText
                // The listener returns false on every path, so the touch is never consumed and
                // normal cursor placement and focus still happen.
                if (editText.compoundDrawables[2] == null) return false
                if (event.action != MotionEvent.ACTION_UP) return false
                // Touch released over the clear icon on the right
                if (event.x > editText.width - editText.paddingRight - imgCrossDrawable!!.intrinsicWidth) {
                    // The hit zone is the strip as wide as the icon, just inside the right
                    // padding. For example, with a width of 400, right padding of 16 and an icon
                    // width of 42, any release at x above 342 clears the field.
                    performClickOnRightIcon()
                }
                return false
            }
        })

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit, including setText, updates the icon, so it shows as soon as text is
                // typed and hides when the field becomes empty.
                manageRightIcon()
            }

        })
    }

    private fun performClickOnRightIcon() {
        // Clearing the text leaves the field empty, so manageRightIcon then removes the cross.
        setText("")
        manageRightIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Gaining focus checks the text again, while losing focus hides the icon whatever the text
        // is.
        if (focused) {
            manageRightIcon()
        } else {
            addRightDrawable(null)
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }
}
