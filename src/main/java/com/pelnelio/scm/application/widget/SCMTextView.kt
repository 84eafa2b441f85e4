/*
 * A text view that takes its text from an ML key, uses a font from attributes or a default font,
 * and switches to the theme text colour when SCMUIUtils says so. It adds a foreground ripple when
 * it is clickable from XML or when it gets a click listener, and it runs an enable/disable effect
 * before changing the enabled state. It is open, and SCMVerticalTextView builds on it.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.setForegroundRipple

open class SCMTextView : AppCompatTextView, IMLKeyContract {

    private var mlKey: String? = null

    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        parseAttributes(context, attrs)
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMTextView)
            // This local shadows the field, and setMLKey stores it.
            val mlKey = a.getString(R.styleable.SCMTextView_textFromMLKey)
            SLog.d(TAG, "MLKey: $mlKey")
            setMLKey(mlKey)
            checkAndSetRequiredFont(this, a)
            a.recycle()

        } else {
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_FONT)) {
                typeface = ResourcesCompat.getFont(context, FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!)
            }
        }

        if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) {
            SCMUIUtils.setThemeTextColor(this)
        }
        // Covers views marked clickable in their attributes. Views that become clickable through
        // setOnClickListener get their ripple at 489.
        if (isClickable) {
            this.setForegroundRipple()
        }

    }

    override fun setEnabled(enabled: Boolean) {
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    override fun setMLKey(mlKey: String?) {
        this.mlKey = mlKey
        SCMUIUtils.setTextFromMLKey(this, mlKey)
    }

    override fun setMLKey(resourceId: Int) {
        setMLKey(context.getString(resourceId))
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)
        // A null listener leaves any ripple that is already there.
        if (l != null) {
            this.setForegroundRipple()
        }
    }

    companion object {
        const val TAG = "SCMTextView"
    }
}
