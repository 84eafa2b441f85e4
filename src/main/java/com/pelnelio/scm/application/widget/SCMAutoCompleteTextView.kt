package com.pelnelio.scm.application.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog

/**
 * Autocomplete field whose text comes from an ML key.
 */
class SCMAutoCompleteTextView : AppCompatAutoCompleteTextView, IMLKeyContract {

    private var mlKey: String? = null

    /**
     * A constructor to create view programmatically
     * @param context Context
     */
    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    /**
     * Constructor called when view inflates itself from XML
     * @param context Context
     * @param attrs AttributeSet
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // In the layout editor no ML key or font is applied, so the preview keeps the default text
        // and typeface.
        if (isInEditMode) return
        parseAttributes(context, attrs)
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
        if (isInEditMode) return
        parseAttributes(context, attrs)
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SCMAutoCompleteTextView)
            // The ML key is passed on even when null.
            val mlKey = typedArray.getString(R.styleable.SCMAutoCompleteTextView_textFromMLKey)
            SLog.d(TAG, "MLKey: $mlKey")
            setMLKey(mlKey)
            checkAndSetRequiredFont(this, typedArray)
            typedArray.recycle()
        } else {
            // Programmatic construction has no attributes, so the default font is used when
            // present. Otherwise the default typeface stays.
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_FONT)) {
                val font = FontConstant.fontMap[FontConstant.DEFAULT_FONT]
                typeface = ResourcesCompat.getFont(context, font!!)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    override fun setMLKey(mlKeyText: String?) {
        this.mlKey = mlKeyText
        SCMUIUtils.setTextFromMLKey(this, mlKeyText)
    }

    override fun setMLKey(resId: Int) {
        // The resource string is treated as an ML key, not as display text.
        setMLKey(context.getString(resId))
    }

    companion object {
        const val TAG = "SCMAutoCompleteTextView"
    }
}
