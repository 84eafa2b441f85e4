/*
 * A switch that takes its text from an ML key and its font from attributes, or else from a default
 * font. Each setChecked call retints it: the thumb stays white, and the track shows the theme
 * colour when on and grey when off.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils

class SCMSwitchButton : SwitchCompat, IMLKeyContract {

    private var mlKey: String? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Initializes the component
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs,
                    R.styleable.SCMSwitchButton)
            // A missing attribute passes null to setMLKey.
            setMLKey(a.getString(R.styleable.SCMSwitchButton_textFromMLKey))
            checkAndSetRequiredFont(this, a)
            a.recycle()
        } else {
            // Without attributes, the default font is used when fontMap has it.
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_FONT)) {
                typeface = ResourcesCompat.getFont(context, FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!)
            }
        }
    }

    private fun switchColor(isOn: Boolean) {
        try {
            // Both branches give white, so the thumb looks the same in either state. Only the
            // track shows the state.
            thumbDrawable.setColorFilter(if (isOn) resources.getColor(R.color.white) else resources.getColor(R.color.white), PorterDuff.Mode.MULTIPLY)
            // If this throws, for example because Color.parseColor cannot read the theme colour
            // string, the catch prints the error and the earlier tint stays.
            trackDrawable.setColorFilter(if (isOn) Color.parseColor(SCMUIUtils.getThemeColor()) else resources.getColor(R.color.md_grey_400), PorterDuff.Mode.MULTIPLY)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // The tint is refreshed only through setChecked, after the superclass has updated the
        // state.
        switchColor(checked)
    }

    override fun setMLKey(mlKey: String?) {
        this.mlKey = mlKey
        SCMUIUtils.setTextFromMLKey(this, mlKey)
    }

    override fun setMLKey(resourceId: Int) {
        setMLKey(context.getString(resourceId))
    }
}
