/*
 * Draws one icon-font glyph as a stateful square Drawable, with an optional smaller outlined glyph
 * to its left. The chainable setters (alpha, color, colorRes and the size methods) change the
 * shared TextPaint or the size and then call invalidateSelf so the host redraws. sizeDp and
 * sizeRes convert their input to pixels and end in sizePx, which sets both the intrinsic size and
 * square bounds. At draw time the glyph size comes from the current bounds height. setState halves
 * the stored alpha when the enabled flag is absent.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils

class FontIconDrawable(
    private val context: Context,
    private val icon: String,
    typeface: Typeface,
    color: Int = ColorUtils.getColorFromAttribute(
        context,
        R.attr.endIconFontResColor
    )
) : Drawable() {
    private val paint = TextPaint()
    /**
     * Reported as both intrinsic width and height; draw does not read it and sizes the glyph from
     * bounds instead.
     */
    private var size = ICON_SIZE_DEFAULT
    /**
     * Full alpha asked for by the caller; setState derives the drawn alpha from it, so enabling
     * again restores it.
     */
    private var paintAlpha = 255
    private var secondLeftIcon: String? = null
    /**
     * Created only by setSecondLeftIcon; draw dereferences it whenever the second icon string is
     * non-empty.
     */
    private var secondLeftIconPaint: TextPaint? = null

    init {
        paint.apply {
            this.typeface = typeface
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            isUnderlineText = false
            this.color = color
            textSize = size.toFloat()
            isAntiAlias = true
        }
    }

    fun alpha(alpha: Int): FontIconDrawable {
        setAlpha(alpha)
        invalidateSelf()
        return this
    }

    fun color(color: Int): FontIconDrawable {
        paint.color = color
        invalidateSelf()
        return this
    }

    fun colorRes(resId: Int): FontIconDrawable {
        paint.color = context.resources.getColor(resId)
        invalidateSelf()
        return this
    }

    override fun draw(canvas: Canvas) {
        // Text size follows the bounds height, and only the first char of icon is measured, so
        // icon needs at least one char.
        paint.textSize = bounds.height().toFloat()
        val r = Rect()
        paint.getTextBounds(icon, 0, 1, r)
        // Baseline that centres the glyph's ink vertically: for height 48 and text bounds top -30,
        // bottom 2 (height 32), y = 8 + 32 - 2 = 38, so the ink spans 8 to 40.
        val y = (bounds.height() - r.height()) / 2f + r.height() - r.bottom
        // With centre alignment on the paint, x is the horizontal middle of the glyph.
        val x = bounds.width() / 2f
        canvas.drawText(icon, x, y, paint)
        if (!secondLeftIcon.isNullOrEmpty()) {
            // draw second icon
            secondLeftIconPaint!!.apply {
                // The second glyph is two thirds of the height and centred at a negative x, left
                // of the bounds; for 48 by 48 bounds it is size 32 at x = -32, on the main
                // baseline.
                textSize = bounds.height() / 1.5f
                val xForNewIcon = -bounds.width() / 1.5f
                canvas.drawText(secondLeftIcon!!, xForNewIcon, y, this)
            }
        }

    }

    override fun setAlpha(alpha: Int) {
        this.paintAlpha = alpha
        paint.alpha = alpha
    }

    internal fun setSecondLeftIcon(secondLeftIcon: String, typeface: Typeface, color: Int) {
        this.secondLeftIcon = secondLeftIcon
        TextPaint().apply {
            this.typeface = typeface
            // Stroke style draws the second glyph as an outline, unlike the filled main icon.
            style = Paint.Style.STROKE
            textAlign = Paint.Align.CENTER
            isUnderlineText = false
            this.color = color
            isAntiAlias = true
            secondLeftIconPaint = this
        }
    }

    override fun setState(stateSet: IntArray): Boolean {
        val oldAlpha = paint.alpha
        // Without state_enabled the alpha is halved, e.g. 255 becomes 127; true is returned only
        // on a change, so the caller redraws only then.
        val newAlpha = if (isEnabled(stateSet)) paintAlpha else paintAlpha / 2
        paint.alpha = newAlpha
        return oldAlpha != newAlpha
    }

    fun sizePx(sizePx: Int): FontIconDrawable {
        size = sizePx
        // Square bounds are set here so the drawable can be drawn without the host setting bounds
        // first.
        setBounds(0, 0, sizePx, sizePx)
        invalidateSelf()
        return this
    }

    override fun clearColorFilter() {
        paint.colorFilter = null
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun isStateful(): Boolean {
        return true
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    fun setStyle(style: Paint.Style) {
        paint.style = style
    }

    companion object {
        val ICON_SIZE_DEFAULT = SCMUIUtils.getDimen(R.dimen.textSize_24sp)

        val ICON_SIZE_SMALL = SCMUIUtils.getDimen(R.dimen.textSize_12sp)

        val ICON_SIZE_BIG = SCMUIUtils.getDimen(R.dimen.textSize_35sp)

        fun dpToPx(res: Resources, dp: Int): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                res.displayMetrics
            ).toInt()
        }

        /** The icon font [fontRes] as a typeface, null when it can't be loaded. */
        fun getFontIconTypeface(context: Context, fontRes: Int): Typeface? =
            ResourcesCompat.getFont(context, fontRes)

        /**
         * Linear scan of the state set; an empty set counts as disabled.
         */
        fun isEnabled(stateSet: IntArray): Boolean {
            for (state in stateSet) {
                if (state == android.R.attr.state_enabled) {
                    return true
                }
            }
            return false
        }
    }

    fun sizeDp(sizeDp: Int): FontIconDrawable {
        val res = context.resources
        // The dp value goes through display metrics and is truncated to int, e.g. 24dp at density
        // 2.0 gives 48px.
        return sizePx(dpToPx(res, sizeDp))
    }

    fun sizeRes(sizeRes: Int): FontIconDrawable {
        return sizePx(context.resources.getDimensionPixelSize(sizeRes))
    }

}
