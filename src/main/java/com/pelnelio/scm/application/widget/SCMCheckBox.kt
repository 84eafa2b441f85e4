/*
 * Makes the AppCompat check box read custom XML attributes when it is built: a text key, a font,
 * and tint colors for the checked and unchecked box, falling back to the theme color from
 * SCMUIUtils. The constructors that take attributes skip this styling in the layout editor
 * preview. Text set later through either setMLKey overload is also resolved by
 * SCMUIUtils.setTextFromMLKey.
 */
package com.pelnelio.scm.application.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.CompoundButtonCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog

class SCMCheckBox : AppCompatCheckBox, IMLKeyContract {
    companion object {
        const val TAG = "SCMCheckBox"
    }

    /**
     * Keeps the last key passed to setMLKey, while SCMUIUtils.setTextFromMLKey sets the text that
     * is shown.
     */
    private var mlKey: String? = null


    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    ) {
        // In the layout editor preview, the attributes, fonts and theme colors are skipped, so the
        // plain AppCompat check box is drawn.
        if (isInEditMode) return
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        if (isInEditMode) return
        parseAttributes(context, attrs)
    }

    @SuppressLint("ResourceType")

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // The font helper and the color helper both read from this typed array, so it is
            // recycled only after both have run.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SCMCheckBox)
            val mlKey = typedArray.getString(R.styleable.SCMCheckBox_textFromMLKey)
            SLog.d(TAG, "MLKey: $mlKey")
            setMLKey(mlKey)
            checkAndSetRequiredFont(this, typedArray)
            setCheckedAndUnCheckedColor(typedArray)
            typedArray.recycle()
        } else {
            // The default font is applied only when the map holds that key; otherwise the
            // default typeface stays.
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_FONT)) {
                val defaultFont = FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
                typeface = ResourcesCompat.getFont(context, defaultFont)
            }
            setCheckedAndUnCheckedColor(null)
        }
        // All caps is turned off on both paths, after any attribute styling.
        isAllCaps = false
        // The text color is replaced with the theme text color only when SCMUIUtils decides the
        // current color needs it, and this happens after the text and font are set.
        if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) SCMUIUtils.setThemeTextColor(
            this
        )
    }

    private fun setCheckedAndUnCheckedColor(typedArray: TypedArray?) {
        // Both colors start from the theme color, and with a null typed array every getColor call
        // is skipped. For example, if checkedColor is set but uncheckedColor is not, the checked
        // state uses the attribute and the unchecked state uses the theme color.
        var color = Color.parseColor(SCMUIUtils.getThemeColor())
        color = typedArray?.getColor(R.styleable.SCMCheckBox_checkedColor, color) ?: color
        var unColor = typedArray?.getColor(
            R.styleable.SCMCheckBox_uncheckedColor,
            Color.parseColor(SCMUIUtils.getThemeColor())
        ) ?: Color.parseColor(SCMUIUtils.getThemeColor())
        // When hasCheckUCheckColor is false, both states use noHasCheckUCheckColor
        if (typedArray?.getBoolean(R.styleable.SCMCheckBox_hasCheckUCheckColor, true) == false) {
            // hasCheckUCheckColor defaults to true, so this override applies only when the
            // attribute is explicitly false, and a null typed array never reaches it.
            color = typedArray?.getColor(
                R.styleable.SCMCheckBox_noHasCheckUCheckColor,
                Color.parseColor(SCMUIUtils.getThemeColor())
            ) ?: Color.parseColor(SCMUIUtils.getThemeColor())
            unColor = typedArray?.getColor(
                R.styleable.SCMCheckBox_noHasCheckUCheckColor,
                Color.parseColor(SCMUIUtils.getThemeColor())
            ) ?: Color.parseColor(SCMUIUtils.getThemeColor())
        }
        // The first state spec that matches wins. An unchecked box matches the first spec and gets
        // unColor, and a checked box gets color.
        CompoundButtonCompat.setButtonTintList(
            this,
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked)
                ),
                intArrayOf(unColor, color)
            )
        )
    }

    /**
     * The SCMUIUtils enable or disable effect is applied before the framework changes its enabled
     * state.
     */
    override fun setEnabled(enabled: Boolean) {
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    override fun setMLKey(mlKey: String?) {
        this.mlKey = mlKey
        SCMUIUtils.setTextFromMLKey(this, mlKey)
    }

    override fun setMLKey(resId: Int) {
        // A string resource is resolved to its text, and that text, not the resource id, is passed
        // on as the key.
        setMLKey(context.getString(resId))
    }

}
