/*
 * A radio button whose text comes from an ML key, whose font comes from attributes or a default,
 * and whose button tint is a checked/unchecked ColorStateList. Colours come from attributes and
 * fall back to the theme colour. When built from XML, the constructors skip all of this in a
 * layout editor preview. After the attributes are applied, the text colour switches to the theme
 * colour when SCMUIUtils decides it is needed.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import androidx.core.content.res.ResourcesCompat

class SCMRadioButton : AppCompatRadioButton, IMLKeyContract {
    private var mlKey: String? = null

    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // In a layout editor preview, isInEditMode is true, so no ML text, font or tint is applied
        // there.
        if (!isInEditMode()) {
            parseAttributes(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode()) {
            parseAttributes(context, attrs)
        }
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMRadioButton)
            // This local shadows the field. setMLKey stores it and sets the text, and a missing
            // attribute gives null.
            val mlKey = a.getString(R.styleable.SCMRadioButton_textFromMLKey)
            SLog.d(TAG, "MLKey: $mlKey")
            setMLKey(mlKey)
            checkAndSetRequiredFont(this, a)
            setCheckedAndUnCheckedColor(a)
            a.recycle()

        } else {
            // Without attributes, the default font is used when fontMap has it.
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_FONT)) {
                typeface = ResourcesCompat.getFont(context, FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!)
            }
            setCheckedAndUnCheckedColor(null)
        }

        // Checked after the text and font are applied, so the theme colour replaces whatever
        // colour the view currently has.
        if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) {
            SCMUIUtils.setThemeTextColor(this)
        }
    }

    /**
     * Both colours start as the theme colour, and the attributes can override them. When
     * hasCheckUCheckColor is false (it defaults to true), both states take noHasCheckUCheckColor,
     * which gives one colour for checked and unchecked alike. Without attributes, both states use
     * the theme colour.
     */
    private fun setCheckedAndUnCheckedColor(a: TypedArray?) {
        var themeColorCode: Int = Color.parseColor(SCMUIUtils.getThemeColor())
        if (a != null) {
            themeColorCode = a.getColor(R.styleable.SCMRadioButton_checkedColor, themeColorCode)
        }

        var unCheckColorCode: Int = Color.parseColor(SCMUIUtils.getThemeColor())
        if (a != null) {
            unCheckColorCode = a.getColor(R.styleable.SCMRadioButton_uncheckedColor, unCheckColorCode)
        }

        if (a != null) {
            if (!a.getBoolean(R.styleable.SCMRadioButton_hasCheckUCheckColor, true)) {
                themeColorCode = Color.parseColor(SCMUIUtils.getThemeColor())
                if (a != null) {
                    themeColorCode = a.getColor(R.styleable.SCMRadioButton_noHasCheckUCheckColor, themeColorCode)
                }

                unCheckColorCode = Color.parseColor(SCMUIUtils.getThemeColor())
                if (a != null) {
                    unCheckColorCode = a.getColor(R.styleable.SCMRadioButton_noHasCheckUCheckColor, unCheckColorCode)
                }
            }
        }

        // States are matched in order: the first entry, not checked, gets unCheckColorCode, and
        // the second, checked, gets themeColorCode.
        CompoundButtonCompat.setButtonTintList(this, ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)), intArrayOf(unCheckColorCode, themeColorCode)))
    }

    fun applyCheckedUncheckColorToText() {
        // Copies the button tint onto the text, so the text colour follows the checked state. This
        // only has effect once the tint has been set.
        setTextColor(buttonTintList)
    }

    override fun setEnabled(enabled: Boolean) {
        // The visual effect is applied before the enabled flag itself changes.
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    companion object {
        const val TAG = "SCMRadioButton"
    }

    override fun setMLKey(mlKey: String?) {
        this.mlKey = mlKey
        SCMUIUtils.setTextFromMLKey(this, mlKey)
    }

    override fun setMLKey(resourceId: Int) {
        // Resolves the string resource and then follows the same path as a string key.
        setMLKey(context.getString(resourceId))
    }
}
