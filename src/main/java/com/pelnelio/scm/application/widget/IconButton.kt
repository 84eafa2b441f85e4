package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.application.utils.SCMUIUtils

/**
 * Button whose text is an icon-font glyph. setIcon replaces the whole text.
 */
open class IconButton : AppCompatButton, IconViewContract {

    /**
     * A constructor to create view programmatically
     * @param context Context
     */
    constructor(context: Context) : super(context) {
        // Every constructor routes through init, so the icon font applies however the view is
        // created.
        init(context)
    }

    /**
     * Constructor called when view inflates itself from XML
     * @param context Context
     * @param attrs AttributeSet
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Constructor called when view inflates itself from XML
     * The style for this view is obtained from the given attribute set.
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr Style attribute
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Show icon using icon font.
        val typefaceStyle = typeface?.style ?: Typeface.NORMAL
        // Keeps the existing bold or italic style when swapping in the icon font. A null typeface
        // falls back to NORMAL.
        setTypeface(ResourcesCompat.getFont(context, fontResource), typefaceStyle)
        // Recolours only when the current text colour is one the theme should override. Otherwise
        // an explicit colour is kept.
        if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) {
            SCMUIUtils.setThemeTextColor(this)
        }
    }

    override fun getFontResource(): Int =
        FontConstant.defaultIconFontRes

    override fun setEnabled(enabled: Boolean) {
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    /**
     * Sets an icon resource.
     *
     * @param stringResId A string resource for an icon.
     */
    override fun setIcon(@StringRes stringResId: Int) {
        val icon = context.getString(stringResId)
        setIcon(icon)
    }

    /**
     * Sets an icon string.
     *
     * @param icon A unicode string of an icon.
     */
    override fun setIcon(icon: String) {
        text = icon
    }

}
