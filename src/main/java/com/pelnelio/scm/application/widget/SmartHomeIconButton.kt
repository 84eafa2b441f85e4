/*
 * IconButton variant that draws its icons in the smarthome font. Each constructor applies the
 * theme text color when SCMUIUtils reports that the current color needs it. Both icon setters put
 * the icon string straight into the button's text.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils

open class SmartHomeIconButton : IconButton {

    constructor(context: Context) : super(context) {
        initAttributes()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes()
    }

    private fun initAttributes() {
        if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) {
            SCMUIUtils.setThemeTextColor(this)
        }
    }

    override fun setEnabled(isEnabled: Boolean) {
        // The enable/disable visual effect is applied before the base state changes.
        SCMUIUtils.enableDisableViewEffect(this, isEnabled)
        super.setEnabled(isEnabled)
    }

    override fun setIcon(@StringRes iconRes: Int) {
        // Resolves the string resource and hands it to the String overload, so both setters end up
        // writing text.
        val iconText = context.getString(iconRes)
        setIcon(iconText)
    }

    override fun setIcon(icon: String) {
        text = icon
    }

    override fun getFontResource(): Int {
        return R.font.smarthome
    }

    companion object {
        const val TAG = "SmartHomeIconButton"
    }
}
