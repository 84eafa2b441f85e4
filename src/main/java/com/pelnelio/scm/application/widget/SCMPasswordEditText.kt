/*
 * Masks or reveals a password and draws a right-hand icon that the user taps to switch between the
 * two, with an optional clear button beside it. Each constructor calls parseAttributes, which
 * reads the styled attributes, builds the icons, applies the initial state through
 * manageRightIcon, and installs a touch listener and a text watcher. isShowPassword is the only
 * toggled state: performClickOnRightIcon flips it, and manageRightIcon then sets both the right
 * drawable and the transformation method from it and from whether the text is empty. Losing focus
 * removes the icon, and gaining focus puts it back.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.widget.text_input_layout.SCMInputEditText

class SCMPasswordEditText : SCMInputEditText {
    /**
     * False means the text is masked, which is the state every constructor starts in.
     */
    private var isShowPassword: Boolean = false
    private var imgShowPassword: Drawable? = null
    private var imgHidePassword: Drawable? = null
    /**
     * Comes only from an attribute and has no fallback, so without that attribute an empty field
     * shows no right icon.
     */
    private var imgEmptyPassword: Drawable? = null
    private var isAddClearButton: Boolean = false

    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        parseAttributes(context, attrs)
    }

    private fun addRightDrawable(drawable: Drawable?) {
        // Keeps the left, top and bottom drawables and replaces only the right slot.
        // setCompoundDrawables draws with each drawable's own bounds, which is why every icon gets
        // setBounds before it is used here.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawable, compoundDrawables[3])
    }

    private fun performClickOnRightIcon() {
        isShowPassword = !isShowPassword
        manageRightIcon()
    }

    /**
     * Create image for right icon
     */
    private fun createDrawableImage(context: Context, a: TypedArray?) {

        // Icons from attributes are sized to their intrinsic size so setCompoundDrawables can draw
        // them.
        imgShowPassword = a?.getDrawable(R.styleable.SCMPasswordEditText_drawableSelectedShowPasswordImg)
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        imgHidePassword = a?.getDrawable(R.styleable.SCMPasswordEditText_drawableSelectedHidePasswordImg)
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        imgEmptyPassword = a?.getDrawable(R.styleable.SCMPasswordEditText_drawableImgForLeft)
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }



        // The fallback font icon is built only when no attribute drawable was supplied. The shown
        // state uses black.
        if (imgShowPassword == null) {
            imgShowPassword = FontIconDrawable(context, resources.getString(R.string.scm_show_password_icon),
                    SCMModuleUtils.getIconFont(), ContextCompat.getColor(context, R.color.black))

            // This reads isAddClearButton, so parseAttributes must set that flag before it calls
            // this method.
            if (isAddClearButton) {
                (imgShowPassword as FontIconDrawable).setSecondLeftIcon(resources.getString(R.string.scm_cross_icon_circle),
                        SCMModuleUtils.getIconFont(), ContextCompat.getColor(context, R.color.white))
            }
            (imgShowPassword as FontIconDrawable).sizePx(resources.getDimension(R.dimen.textSize_20sp).toInt())

            imgShowPassword?.setBounds(0, 0,
                    imgShowPassword?.intrinsicWidth ?: 0,
                    imgShowPassword?.intrinsicHeight ?: 0)
        }

        // The hidden state uses the same glyph as the shown state in light grey, so the two states
        // differ only in colour.
        if (imgHidePassword == null) {
            imgHidePassword = FontIconDrawable(context, resources.getString(R.string.scm_show_password_icon),
                    SCMModuleUtils.getIconFont(), ContextCompat.getColor(context, R.color.md_grey_300))

            if (isAddClearButton) {
                (imgHidePassword as FontIconDrawable).setSecondLeftIcon(resources.getString(R.string.scm_cross_icon_circle),
                        SCMModuleUtils.getIconFont(), ContextCompat.getColor(context, R.color.white))
            }

            (imgHidePassword as FontIconDrawable).sizePx(resources.getDimension(R.dimen.textSize_20sp).toInt())

            imgHidePassword?.setBounds(0, 0,
                    imgHidePassword?.intrinsicWidth ?: 0,
                    imgHidePassword?.intrinsicHeight ?: 0)
        }

    }

    /**
     * manage right icon while
     * 1. User click on the show password icon.
     * 2. While text change from empty to some text and vice-versa
     */
    private fun manageRightIcon() {

        addRightDrawable(null)

        // Empty text takes priority over the visibility state when choosing the icon.
        if (isEmptyString(text.toString())) {
            addRightDrawable(imgEmptyPassword)

        } else if (isShowPassword) {
            addRightDrawable(imgShowPassword)
        } else {
            addRightDrawable(imgHidePassword)
        }

        // Masking follows isShowPassword even when the text is empty, so typing after a toggle
        // keeps the chosen mode.
        if (isShowPassword) {
            transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMPasswordEditText)
            // Read before createDrawableImage because the fallback icons depend on it. Without
            // attributes the flag stays false.
            isAddClearButton = a.getBoolean(R.styleable.SCMPasswordEditText_showClearButton, false)
            checkAndSetRequiredFont(this, a)
            createDrawableImage(context, a)
            a.recycle()
        } else {
            createDrawableImage(context, null)
        }

        // Applies the starting state: masked, with the icon for empty or non-empty text.
        manageRightIcon()

        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val DRAWABLE_RIGHT = 2

                // With no right icon, for example after focus loss, touches are ignored by this
                // listener.
                if (compoundDrawables[DRAWABLE_RIGHT] == null) {
                    return false
                }

                if (event.action != MotionEvent.ACTION_UP) {
                    return false
                }

                // Only the x position is tested. For example, with width 400, paddingRight 16 and
                // an icon 48 wide, an x above 336 toggles visibility, and with the clear button an
                // x in 288–336 clears the text. Both regions use the width of imgShowPassword,
                // which is non-null once createDrawableImage has run.
                if (event.x > width - paddingRight - imgShowPassword!!.intrinsicWidth) {
                    performClickOnRightIcon()
                } else if (isAddClearButton && event.x > width - paddingRight - imgShowPassword!!.intrinsicWidth * 2) {
                    // Clearing fires afterTextChanged, which switches the icon to the empty-state
                    // image.
                    setText("")
                }

                // Always returns false, so the EditText still handles the touch itself.
                return false
            }
        })

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Runs after every edit so the icon follows the change between empty and non-empty
                // text.
                manageRightIcon()
            }
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // An unfocused field shows no right icon, so the touch listener ignores it until focus
        // returns.
        if (focused) {
            manageRightIcon()
        } else {
            addRightDrawable(null)
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }
}
