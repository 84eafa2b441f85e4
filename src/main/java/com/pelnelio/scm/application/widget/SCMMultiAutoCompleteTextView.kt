/*
 * Makes the AppCompat multi-autocomplete text view set its text from a key attribute and its font
 * from XML. When no attributes are given, it uses the default font from FontConstant if the map
 * has one. On both paths, the text color may then be swapped for the theme text color.
 * Constructors with attributes skip all of this in the layout editor preview.
 */
package com.pelnelio.scm.application.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog

class SCMMultiAutoCompleteTextView : AppCompatMultiAutoCompleteTextView, IMLKeyContract {
    companion object {
        const val TAG = "SCMMultiAutoCompleteTextView"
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
        // In the layout editor preview, the view is left as plain AppCompat with no key text or
        // custom font.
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
            // The typed array stays open until both the key and the font have been read, and only
            // then is it recycled.
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SCMMultiAutoCompleteTextView)
            val mlKey = typedArray.getString(R.styleable.SCMMultiAutoCompleteTextView_textFromMLKey)
            SLog.d(TAG, "MLKey: $mlKey")
            setMLKey(mlKey)
            checkAndSetRequiredFont(this, typedArray)
            typedArray.recycle()
        } else {
            // Without attributes, the default font is used only if the map holds that key.
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_FONT)) {
                val defaultFont = FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
                typeface = ResourcesCompat.getFont(context, defaultFont)
            }
        }
        // This runs on both paths after the text and font are set, and it replaces the color only
        // when SCMUIUtils reports that the current color needs a theme change.
        if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) SCMUIUtils.setThemeTextColor(
            this
        )
    }

    override fun setEnabled(enabled: Boolean) {
        // The SCMUIUtils visual effect is applied before the framework enabled state changes.
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    override fun setMLKey(mlKey: String?) {
        this.mlKey = mlKey
        SCMUIUtils.setTextFromMLKey(this, mlKey)
    }

    override fun setMLKey(resId: Int) {
        // The resource id is resolved to a string here, so the single-string overload holds all
        // the storing and display logic.
        setMLKey(context.getString(resId))
    }

}
