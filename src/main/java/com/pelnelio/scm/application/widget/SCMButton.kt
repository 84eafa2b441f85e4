/*
 * Builds a button whose text comes from an ML key, optionally prefixed by an icon-font glyph, and
 * whose background is a state-list drawable that SCMUIUtils builds from fill, ripple, stroke and
 * corner-radius values. Each constructor runs parseAttributes, which reads the styled attributes
 * into the colour, stroke and style fields, applies the text colour and then builds the background
 * once. For the capsule style with no radius given, onSizeChanged later sets the radius to half
 * the height and rebuilds the background. Each setMLKey call applies the icon span to the new
 * text.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.span.CustomTypefaceSpan

class SCMButton : AppCompatButton, IMLKeyContract {

    /**
     * Last key passed to setMLKey, including null.
     */
    private var mlKey: String? = null

    /**
     * Background inputs for setStateListDrawable; the programmatic constructor leaves them
     * transparent, with width 0 and radius 0.
     */
    private var strokeColor = Color.TRANSPARENT
    private var strokeWidth = 0
    private var rippleColor = Color.TRANSPARENT
    private var filledColor = Color.TRANSPARENT
    private var cornerRadius = 0

    /**
     * Holds one of the three style constants; onSizeChanged checks it for the capsule case.
     */
    private var buttonStyleType = NORMAL_BUTTON_STYLE

    // Drawable icon which would be draw at left or right of the button text
    private var drawableIconString = ""
    private var drawableIconPosition = DRAWABLE_ICON_POSITION_LEFT
    /**
     * When true, attribute parsing uses a near-transparent fill, a primary-colour ripple and a
     * different text-colour rule.
     */
    private var borderless = false


    companion object {
        const val TAG = "SCMButton"
        const val NORMAL_BUTTON_STYLE = 0
        const val CAPSULE_BUTTON_STYLE = 1
        const val ROUND_CORNER_BUTTON_STYLE = 2
        const val DRAWABLE_ICON_POSITION_LEFT = 1
        const val DRAWABLE_ICON_POSITION_RIGHT = 2
    }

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
        parseAttributes(context, attrs)
    }

    private fun checkAndSetDrawableIcon() {
        /* Section for Drawable icon for the button */
        if (drawableIconString.isNonEmptyString()) {
            // Two spaces separate the glyph from the label, e.g. a one-char icon and the text Save
            // give a seven-char string.
            val textToDraw = "$drawableIconString  $text"
            var mFont: Typeface?
            mFont = ResourcesCompat.getFont(context, FontConstant.defaultIconFontRes)
            val websiteName = SpannableString(textToDraw)
            val spanCount =
                websiteName.getSpans(0, textToDraw.length, CustomTypefaceSpan::class.java)
            if (spanCount.isNotEmpty()) {
                for (ekhata1 in spanCount) {
                    websiteName.removeSpan(ekhata1)
                }
            }
            // The icon-font span covers the first occurrence of the icon string, which is index 0
            // because textToDraw starts with it, so the label keeps the button's own typeface; for
            // a one-char icon the span is 0 to 1.
            val startIndexOfLink: Int =
                textToDraw.indexOf(drawableIconString)
            val mEkhataNoEndIndex: Int = startIndexOfLink + drawableIconString.length
            websiteName.setSpan(
                CustomTypefaceSpan(mFont),
                startIndexOfLink,
                mEkhataNoEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = websiteName
        }
    }

    private fun initDrawableAttributes(typedArray: TypedArray) {
        // Read first because the fill and ripple defaults below depend on it.
        borderless = typedArray.getBoolean(R.styleable.SCMButton_scmBorderless, false)
        filledColor = typedArray.getColor(
            R.styleable.SCMButton_scmFilledColor, // use when use setStateListDrawable()
            Color.parseColor(SCMUIUtils.getButtonColor())
        )
        val ENABLED_STATE_END_ICON_RIPPLE_COLOR_ALPHA = 0.2f
        val DISABLED_STATE_END_ICON_RIPPLE_COLOR_ALPHA = 0.4f
        // A borderless button overrides the fill read above, whether or not scmFilledColor was
        // set.
        if (borderless) {
            val primaryColor = Color.parseColor(SCMUIUtils.getThemeColor())
            filledColor = SCMUIUtils.adjustAlpha(Color.TRANSPARENT, 0.1f)
            val defaultColor = SCMUIUtils.adjustAlpha(primaryColor, 0.2f)
            rippleColor = typedArray.getColor(R.styleable.SCMButton_scmRippleColor, defaultColor)
        } else {
            // The default ripple contrasts with the fill: white at 0.4 alpha on a dark fill, black
            // at 0.2 on a light one.
            rippleColor = typedArray.getColor(
                R.styleable.SCMButton_scmRippleColor, // use when use setStateListDrawable()
                when {
                    SCMUIUtils.isColorDark(filledColor) -> SCMUIUtils.adjustAlpha(
                        Color.WHITE,
                        DISABLED_STATE_END_ICON_RIPPLE_COLOR_ALPHA
                    )
                    else -> SCMUIUtils.adjustAlpha(
                        Color.BLACK,
                        ENABLED_STATE_END_ICON_RIPPLE_COLOR_ALPHA
                    )
                }
            )
        }

        // The dimension is truncated, e.g. 1.5px becomes 1.
        strokeWidth =
            typedArray.getDimension(R.styleable.SCMButton_scmStrokeWidth, 0f).toInt()
        strokeColor = typedArray.getColor(
            R.styleable.SCMButton_scmStrokeColor,
            Color.parseColor(SCMUIUtils.getButtonColor())
        )
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SCMButton)
            val mlKey = typedArray.getString(R.styleable.SCMButton_textFromMLKey)
            // Read before setMLKey, because setMLKey calls checkAndSetDrawableIcon, which needs
            // this string to prefix the text.
            drawableIconString = typedArray.getString(R.styleable.SCMButton_scmDrawableIcon) ?: ""

            SLog.d(TAG, "MLKey: $mlKey")
            setMLKey(mlKey)

            checkAndSetRequiredFont(this, typedArray)
            isAllCaps = typedArray.getBoolean(R.styleable.SCMButton_android_textAllCaps, true)
            // Must come before the text-colour and background steps at the end of this method,
            // which read borderless and the colour fields.
            initDrawableAttributes(typedArray)
            // Sets cornerRadius before setStateListDrawable below uses it.
            setButtonStyle(typedArray)
            // A missing value gives -1, which the setMinHeight override turns into the 48dp
            // dimension.
            minHeight = typedArray.getDimensionPixelSize(
                1,
                -1
            )
            typedArray.recycle()
        } else {
            // Without attributes the default bold font is used when present. Colours stay
            // transparent and the radius 0.
            if (FontConstant.fontMap.containsKey(FontConstant.DEFAULT_BOLD_FONT)) {
                val font = FontConstant.fontMap[FontConstant.DEFAULT_BOLD_FONT]
                typeface = ResourcesCompat.getFont(context, font!!)
            }
        }
        // Borderless buttons get a colour mapped from the current one and others take the theme
        // text colour, in both cases only when SCMUIUtils says the current colour needs changing.
        if (borderless) {
            if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) {
                SCMUIUtils.setTextColor(SCMUIUtils.getRequiredViewColor(currentTextColor), this)
            }
        } else {
            if (SCMUIUtils.isNeedToChangeColorBasedOnTheme(currentTextColor)) {
                SCMUIUtils.setThemeTextColor(this)
            }
        }
        // Built once here; onSizeChanged rebuilds it only in the capsule case.
        SCMUIUtils.setStateListDrawable(
            this,
            filledColor,
            rippleColor,
            strokeWidth,
            strokeColor,
            cornerRadius
        )
    }

    private fun setButtonStyle(typedArray: TypedArray) {
        buttonStyleType = typedArray.getInt(R.styleable.SCMButton_scmButtonStyle, NORMAL_BUTTON_STYLE)
        when (buttonStyleType) {
            // The normal style keeps cornerRadius at 0.
            NORMAL_BUTTON_STYLE -> {
            }
            CAPSULE_BUTTON_STYLE -> {
                // A default of 0 leaves the radius to onSizeChanged, which then uses half the
                // height.
                cornerRadius = typedArray.getDimension(R.styleable.SCMButton_scmCornerRadius, 0f).toInt()
            }
            ROUND_CORNER_BUTTON_STYLE -> {
                // Defaults to the 8dp margin dimension when no radius is given.
                cornerRadius = typedArray.getDimension(
                    R.styleable.SCMButton_scmCornerRadius,
                    resources.getDimension(R.dimen.margin_8dp)
                ).toInt()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For height 48 the radius becomes 24, giving round ends; after that cornerRadius is
        // nonzero, so later size changes keep it, except when h is 0 or 1 and h / 2 stays 0.
        if (buttonStyleType == CAPSULE_BUTTON_STYLE && cornerRadius == 0) {
            cornerRadius = h / 2
            SCMUIUtils.setStateListDrawable(
                this,
                filledColor,
                rippleColor,
                strokeWidth,
                strokeColor,
                cornerRadius
            )
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun setEnabled(enabled: Boolean) {
        SCMUIUtils.enableDisableViewEffect(this, enabled)
        super.setEnabled(enabled)
    }

    override fun setMLKey(mlKeyText: String?) {
        this.mlKey = mlKeyText
        SCMUIUtils.setTextFromMLKey(this, mlKeyText)
        // Runs after the ML text is set, so the icon prefixes the new text.
        checkAndSetDrawableIcon()
    }

    override fun setMinHeight(minHeight: Int) {
        super.setMinHeight(
            when {
                // Negative heights, including the -1 default from attribute parsing, fall back to
                // the 48dp dimension.
                minHeight < 0 -> resources.getDimensionPixelSize(R.dimen.margin_48dp)
                else -> minHeight
            }
        )
    }

    override fun setMLKey(resId: Int) {
        setMLKey(context.getString(resId))
    }
}
