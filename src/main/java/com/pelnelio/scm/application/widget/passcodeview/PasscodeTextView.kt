/*
 * Draws a single passcode box whose text size is refitted to the box. Each measure pass, width
 * change or text change calls refitText, which stores the size and reads optimizedTextSize. That
 * getter lowers a candidate size from 400 px in 1 px steps until a StaticLayout of the text at the
 * box width is no taller than the box height. testPaint is a copy of the view's paint taken after
 * the bold font is applied.
 */
package com.pelnelio.scm.application.widget.passcodeview

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.widget.FontConstant

import androidx.core.content.res.ResourcesCompat

internal class PasscodeTextView : AppCompatTextView {

    companion object {
        const val TAG = "PasscodeTextView"
    }

    /**
     * Only used for measuring; getTextHeight copies it again for each call, so its own text size
     * never changes.
     */
    private var testPaint = TextPaint()

    private var fitWidth = 0
    private var fitHeight = 0

    constructor(context: Context) : super(context) {
        parseAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        parseAttributes(context, attrs)
    }

    /**
     * Applies OPENSANS_BOLD when present. testPaint is copied after the typeface is set, so
     * measurements use the same font.
     */
    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        FontConstant.apply {
            if (fontMap.containsKey(OPENSANS_BOLD)) {
                val font = fontMap[OPENSANS_BOLD]
                typeface = ResourcesCompat.getFont(context, font!!.toInt())
            }
        }
        testPaint.set(paint)
    }

    private val optimizedTextSize: Float
        get() {
            // Empty text is replaced by "0" for the first measurement.
            val writtenText =
                if (isEmptyString(text.toString())) "0" else text.toString()
            var displayText = writtenText
            transformationMethod?.apply {
                displayText = getTransformation(text, this@PasscodeTextView).toString()
            }
            val lower = 2f
            var upper = 400f
            var textHeight =
                getTextHeight(displayText, testPaint, fitWidth, upper)
            // Shrink the text size one step at a time until the text fits the view height
            while (textHeight > fitHeight && upper > lower) {
                upper = Math.max(upper - 1, lower)
                textHeight = getTextHeight(
                    text,
                    testPaint,
                    fitWidth,
                    upper
                )
            }

            return upper
        }

    private fun refitText(width: Int, height: Int) {
        // Before layout the width is 0, so calls from the constructor or early text changes do
        // nothing.
        if (width <= 0)
            return
        fitWidth = width
        fitHeight = height
        val newSize = optimizedTextSize
        SLog.d("PassCodeText","New Size: $newSize")
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
    }

    private fun getTextHeight(
        source: CharSequence,
        paint: TextPaint,
        width: Int,
        textSize: Float
    ): Int {
        val paint = TextPaint(paint)
        paint.textSize = textSize
        // Lays the text out at the given size, wrapped to width and centred, with line spacing
        // multiplier 1, and returns its total height.
        val staticLayout = StaticLayout(
            source,
            paint,
            width,
            Layout.Alignment.ALIGN_CENTER,
            1.0f,
            1.0f,
            true
        )
        return staticLayout.height
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Refits after the superclass has measured, using the measured size.
        refitText(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Only a width change triggers a refit; a change in height alone does not.
        if (w != oldw)
            refitText(width, height)
    }


    protected override fun onTextChanged(
        text: CharSequence?, start: Int, lengthBefore: Int,
        lengthAfter: Int
    ) {
        // The refit runs before the superclass handles the change and uses the current width and
        // height.
        refitText(width, height)
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    /**
     * Enable/Disable view interaction.
     *
     * @param enabled apply enable/disable.
     */
    override fun setEnabled(enabled: Boolean) {
        SCMUIUtils.enableDisableViewEffect(
            this,
            enabled
        )
        super.setEnabled(enabled)
    }
}
