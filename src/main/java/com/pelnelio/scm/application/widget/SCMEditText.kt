/*
 * Makes the AppCompat edit text read a text key, a font, a background drawable and a cursor color
 * from XML, falling back to the theme color from SCMUIUtils. Unlike the other widgets here, its
 * constructors also style the view in the layout editor preview. It never changes the text color.
 * The class is open, so subclasses get this styling through the superclass constructors.
 */
package com.pelnelio.scm.application.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog

open class SCMEditText : AppCompatEditText, IMLKeyContract {
    companion object {
        const val TAG = "SCMEditText"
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
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        parseAttributes(context, attrs)
    }

    @SuppressLint("ResourceType")

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // The same typed array feeds the key, the font and the tint helpers, so it is recycled
            // only after all three have run.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SCMEditText)
            val mlKey = typedArray.getString(R.styleable.SCMEditText_textFromMLKey)
            SLog.d(TAG, "MLKey: $mlKey")
            setMLKey(mlKey)
            checkAndSetRequiredFont(this, typedArray)
            setBackgroundTintAndCursorColor(typedArray)
            typedArray.recycle()
        } else {
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_FONT)) {
                val defaultFont = FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
                typeface = ResourcesCompat.getFont(context, defaultFont)
            }
            // With no attributes, the background tint and the cursor color are both the theme
            // color.
            setBackgroundTintAndCursorColor(null)
        }
    }

    /**
     * With a null typed array, both safe calls give null, so the background is tinted and the
     * cursor is colored with the theme color. With attributes, the background tint is skipped only
     * when a background drawable is set.
     */
    private fun setBackgroundTintAndCursorColor(typedArray: TypedArray?) {
        // Tint with the theme color when no scmEditTextBackground drawable is given
        if (typedArray?.getDrawable(R.styleable.SCMEditText_scmEditTextBackground) == null) {
            // When one is given, the background tint is left as it is.
            ViewCompat.setBackgroundTintList(
                this,
                ColorStateList.valueOf(Color.parseColor(SCMUIUtils.getThemeColor()))
            )
        }

        // Cursor color comes from scmCursorColor, else the theme color.
        val cursorColorVal = typedArray?.getColor(
            R.styleable.SCMEditText_scmCursorColor,
            Color.parseColor(SCMUIUtils.getThemeColor())
        ) ?: Color.parseColor(SCMUIUtils.getThemeColor())
        // The cursor color is applied through SCMUIUtils rather than as a view attribute.
        SCMUIUtils.setCursorColor(this, cursorColorVal)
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
        // The resource id is resolved to its string first, so the text is looked up from that
        // string as the key.
        setMLKey(context.getString(resId))
    }

}
