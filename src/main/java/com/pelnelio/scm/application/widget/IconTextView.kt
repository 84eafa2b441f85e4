package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString

/**
 * TextView showing an icon-font glyph. It can carry a content description from XML and gets a
 * clickable background.
 */
open class IconTextView : AppCompatTextView, IconViewContract {

    /**
     * A constructor to create view programmatically
     * @param context Context
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    /**
     * Constructor called when view inflates itself from XML
     * @param context Context
     * @param attrs AttributeSet
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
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
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Show icon using icon font.
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.IconTextView)
            // An absent content description keeps the default.
            if (a.hasValue(R.styleable.IconTextView_android_contentDescription)) {
                setContentDescription(a.getString(R.styleable.IconTextView_android_contentDescription))
            }
            // The TypedArray must be recycled once read; nothing reads it after this.
            a.recycle()
        }
        val typefaceStyle = typeface?.style ?: Typeface.NORMAL
        setTypeface(ResourcesCompat.getFont(context, fontResource), typefaceStyle)
        if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) {
            SCMUIUtils.setTextColor(SCMUIUtils.getRequiredViewColor(currentTextColor), this)
        }
        // isClickable is read once, at construction, from XML. Views that become clickable later
        // get the background via setOnClickListener instead.
        if (isClickable) {
            setBackgroundResource(R.drawable.action_text_bg)
        }
    }

    private fun setContentDescription(contentDescription: String?) {
        if (contentDescription.isNonEmptyString()) {
            // The cast picks View.setContentDescription(CharSequence); without it the call would
            // resolve back to this private String overload. Null or empty input leaves the
            // description unchanged.
            setContentDescription(Utility.getLabelText(contentDescription!!) as CharSequence)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    override fun getFontResource(): Int =
        FontConstant.defaultIconFontRes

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

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Only fills in a missing background, so one set in XML or code is not replaced. A null
        // listener never adds one.
        if (listener != null && background == null) {
            setBackgroundResource(R.drawable.action_text_bg)
        }
        super.setOnClickListener(listener)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
