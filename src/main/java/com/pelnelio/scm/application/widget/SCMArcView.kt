/*
 * Draws a 270-degree dial of radial tick marks over layered shaded discs, and lets the user drag
 * along the ring to pick a whole-number value between min and max. The centre and radius are
 * computed lazily in onDraw from the view's size and padding. drawShadowCircle rebuilds the
 * ring-shaped touch bounds on every draw, so touch cannot change the value before the first draw.
 * In manual mode one value, progress, lights ticks from the lower-left end. In auto mode, entered
 * through setAutoProgressWithAnimation, two values fill two halves of the ring from opposite ends
 * and the centre shows both. Touch and the animations only change fields and call invalidate;
 * onDraw then paints and reports the values to the ProgressChangeListener.
 */
package com.pelnelio.scm.application.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Handler
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * All state lives in mutable fields shared by the draw, touch and animation paths. Handler() binds
 * to the Looper of the thread that constructs the view, so animation steps run on that thread.
 */
class SCMArcView : View {

    /**
     * Defaults shared by every instance. The heat and cool colours are read from resources through
     * GlobalAccess.globalAppContext when the companion is first initialised, so that context has
     * to be usable before the first SCMArcView is created.
     */
    companion object {
        /**
         * Milliseconds between animation steps; with 5 ms, counting from 40 to 100 takes 60 steps,
         * about 300 ms before frame scheduling.
         */
        val DEFAULT_DELAY_TIME: Long = 5
        val DEFAULT_MAX: Int = 100
        /**
         * Lowest tick value in manual mode; ticks run from min to max inclusive, so the defaults
         * give 61 ticks.
         */
        val DEFAULT_MIN: Int = 40
        val DEFAULT_STROKE_WIDTH: Float = 10f
        /**
         * Radial length of each tick in pixels: ticks run inward from the ring radius by this
         * amount, and it also widens the outer touch bounds.
         */
        val DEFAULT_STROKE_HEIGHT: Float = 40f
        val DEFAULT_ENABLE_STROKE_COLOR: Int = Color.GREEN
        val DEFAULT_ENABLE_HEAT_STROKE_COLOR: Int =
            ContextCompat.getColor(GlobalAccess.globalAppContext, R.color.red)
        val DEFAULT_ENABLE_COOL_STROKE_COLOR: Int =
            ContextCompat.getColor(GlobalAccess.globalAppContext, R.color.coolStrokeColor)
        val DEFAULT_DISABLE_STROKE_COLOR: Int = Color.BLACK
        val DEFAULT_FISNISHED_STROKE_COLOR: Int = Color.BLACK
        val DEFAULT_CIRCLE_SHADOW_COLOR: Int = Color.WHITE
        val DEFAULT_INNER_CIRCLE_STROKE_WIDTH: Float = 2f
        val DEFAULT_CENTER_TEXT_SIZE: Float = 200f
        val DEFAULT_UNIT_TEXT_SIZE: Float = 100f
        val DEFAULT_BOTTOM_TEXT_SIZE: Float = 40f
        val DEFAULT_TEXT_COLOR: Int = Color.BLACK
        val DEFAULT_DISABLE_VIEW_COLOR: Int = Color.LTGRAY
    }

    /**
     * Angle of the first tick, in degrees on screen axes where 0 points right and 90 points down,
     * so 135 is the lower-left; the arc sweeps 270 degrees clockwise to 45, the lower-right,
     * leaving the bottom open.
     */
    private val START_ANGLE = 135.0
    private var enableDragPopUp: Boolean = true
    /**
     * Centre of the dial, set in initVariablesOnDraw; zero until the first draw.
     */
    private var cx: Float = 0f
    private var cy: Float = 0f
    /**
     * Position of the last ACTION_DOWN; move events do not update it, so ACTION_MOVE always
     * measures distance from the press point.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    /**
     * Pixels a move has to travel from the press point on either axis before it changes the value,
     * so small jitter after a press is ignored.
     */
    private val threshold: Float = 5.0f

    /**
     * Centres bottomCenterText horizontally on cx, with its baseline 10 px below the bottom of the
     * ring (cy + radius).
     */
    private fun drawBottomText(canvas: Canvas?) {
        val textBounds = Rect()
        bottomTextPaint?.getTextBounds(bottomCenterText, 0, bottomCenterText.length, textBounds)
        canvas?.drawText(
            bottomCenterText,
            cx - textBounds.width() / 2,
            cy + radius + 10,
            bottomTextPaint!!
        )
    }

    private fun drawCenterText(canvas: Canvas?) {
        val textBounds = Rect()
        // An empty centerText falls back to the number, so setting centerText to a label replaces
        // the value display.
        val textForPaint = if (centerText.isEmpty()) progress.toString() else centerText
        if (!isAuto) {
            // Measures value, space and unit together so the pair is centred as a whole, although
            // the value and the unit are drawn separately with different paints.
            val text = "$textForPaint${if (unitText.isEmpty()) "" else " $unitText"}"
            centerTextPaint?.getTextBounds(text, 0, text.length, textBounds)
            canvas?.drawText(textForPaint, cx - textBounds.width() / 2, cy + textBounds.height() / 2, centerTextPaint!!)
            // The unit starts a quarter of the combined width right of centre. It is not measured
            // on its own, so its position depends only on the bounds taken with centerTextPaint.
            canvas?.drawText(unitText, cx+textBounds.width()/4, cy + textBounds.height() / 2, unitTextPaint!!)
        } else {
            // Auto mode shows two columns: progress with a label resource on the left of centre
            // and secondryProgress with a label on the right, each followed by an "F" glyph drawn
            // separately. textBounds is reused; each getTextBounds call overwrites it just before
            // its own draw.
            val heatTextForPaint = progress.toString() + unitText
            val heatText = Utility.getLabelText(R.string.ML_Cool)

            val coolTextForPaint = secondryProgress.toString() + unitText
            val coolText = Utility.getLabelText(R.string.ML_Heat)

            centerHeatValueTextPaint?.getTextBounds(heatTextForPaint, 0, heatTextForPaint.length, textBounds)
            // Values are raised and labels lowered by margin_15dp around the centre line so each
            // column stacks value over label; horizontal offsets come from dimension resources.
            canvas?.drawText(heatTextForPaint, cx - textBounds.width() / 2 - SCMUIUtils.getDimen(R.dimen.margin_35dp), cy + textBounds.height() / 2-SCMUIUtils.getDimen(R.dimen.margin_15dp), centerHeatValueTextPaint!!)

            centerHeatTextPaint?.getTextBounds(heatText, 0, heatText.length, textBounds)
            canvas?.drawText(heatText, cx - textBounds.width() / 2 - SCMUIUtils.getDimen(R.dimen.margin_30dp), cy + textBounds.height() / 2+ SCMUIUtils.getDimen(R.dimen.margin_15dp), centerHeatTextPaint!!)

            centerCoolValueTextPaint?.getTextBounds(
                coolTextForPaint, 0, coolTextForPaint.length, textBounds)
            canvas?.drawText(coolTextForPaint, cx - textBounds.width() / 2 + SCMUIUtils.getDimen(R.dimen.margin_25dp), cy + textBounds.height() / 2-SCMUIUtils.getDimen(R.dimen.margin_15dp), centerCoolValueTextPaint!!)

            centerCoolTextPaint?.getTextBounds(coolText, 0, coolText.length, textBounds)
            canvas?.drawText(coolText, cx - textBounds.width() / 2  + SCMUIUtils.getDimen(R.dimen.margin_30dp), cy + textBounds.height() / 2+SCMUIUtils.getDimen(R.dimen.margin_15dp), centerCoolTextPaint!!)

            centerHeaatUnitTextPaint?.getTextBounds("F", 0, "F".length, textBounds)
            canvas?.drawText("F", cx-textBounds.width()/2-SCMUIUtils.getDimen(R.dimen.margin_10dp), cy+textBounds.height()/2-SCMUIUtils.getDimen(R.dimen.margin_12dp), centerHeaatUnitTextPaint!!)

            centerCoolUnitTextPaint?.getTextBounds("F", 0, "F".length, textBounds)
            canvas?.drawText("F", cx-textBounds.width()/2+SCMUIUtils.getDimen(R.dimen.margin_50dp), cy+textBounds.height()/2-SCMUIUtils.getDimen(R.dimen.margin_12dp), centerCoolUnitTextPaint!!)

        }
    }

    /**
     * Anchors on the ring point at START_ANGLE and places the text left of and below it, 20 px
     * away on each axis, so the text ends just outside the start of the arc.
     */
    private fun drawLeftText(canvas: Canvas?) {
        val textBounds = Rect()
        bottomTextPaint?.getTextBounds(bottomLeftText, 0, bottomLeftText.length, textBounds)
        // With cx = cy = 300 and radius 300, cos and sin of 135 degrees put the anchor near (87.9,
        // 512.1).
        val tx = (cx + (radius * cos(Math.toRadians(START_ANGLE)))).toFloat()
        val ty = (cy + (radius * sin(Math.toRadians(START_ANGLE)))).toFloat()
        canvas?.drawText(bottomLeftText,
            tx - textBounds.width() - 20f,
            ty + textBounds.height() + 20f,
            bottomTextPaint!!)
    }

    /**
     * Mirror of drawLeftText at 45 degrees: the text starts 20 px right of the ring's end point
     * and 20 px below it.
     */
    private fun drawRightText(canvas: Canvas?) {
        val textBounds = Rect()
        bottomTextPaint?.getTextBounds(bottomRightText, 0, bottomRightText.length, textBounds)
        val tx = (cx + (radius * cos(Math.toRadians(45.0)))).toFloat()
        val ty = (cy + (radius * sin(Math.toRadians(45.0)))).toFloat()
        canvas?.drawText(bottomRightText,
            tx + 20f,
            ty + textBounds.height() + 20f,
            bottomTextPaint!!)
    }

    /**
     * Paints three concentric filled discs, largest first so the smaller ones draw over it. Their
     * radial gradients are rebuilt on every call from the current centre and circleShadowColor.
     * The call also recomputes both touch rectangles, so they follow a size change once the next
     * draw has run.
     */
    private fun drawShadowCircle(canvas: Canvas?) {
        outerShadowCirclePaint?.shader =
            RadialGradient(
                cx,
                cy,
                getShadowCircleRadius(),
                circleShadowColor,
                SCMUIUtils.adjustAlpha(Color.LTGRAY, 0.1f),
                Shader.TileMode.REPEAT
            )
        canvas?.drawCircle(cx, cy, getShadowCircleRadius(), outerShadowCirclePaint!!)
        outerCirclePaint?.shader =
            RadialGradient(
                cx,
                cy,
                getOuterCircleRadius(),
                circleShadowColor,
                SCMUIUtils.adjustAlpha(Color.GRAY, 0.05f),
                Shader.TileMode.REPEAT
            )
        canvas?.drawCircle(cx, cy, getOuterCircleRadius(), outerCirclePaint!!)
        innerCirclePaint?.shader =
            RadialGradient(
                cx,
                cy,
                getInnerCircleRadius(),
                SCMUIUtils.adjustAlpha(circleShadowColor, 0.5f),
                circleShadowColor,
                Shader.TileMode.REPEAT
            )
        canvas?.drawCircle(cx, cy, getInnerCircleRadius(), innerCirclePaint!!)
        // A square whose side equals the inner radius, centred on the dial; an inner radius of 204
        // gives a square from cx - 102 to cx + 102. Only presses inside this square count as
        // inside.
        insideCircleRect = Rect(
            cx.toInt() - (getInnerCircleRadius() / 2).toInt(),
            cy.toInt() - (getInnerCircleRadius() / 2).toInt(),
            cx.toInt() + (getInnerCircleRadius() / 2).toInt(),
            cy.toInt() + (getInnerCircleRadius() / 2).toInt()
        )
        // Square bounding the ring plus one tick length. Its corners lie outside the circle,
        // because the outer check uses a box, not a distance.
        outsideCircleRect = Rect(
            cx.toInt() - (radius + strokeHeight).toInt(),
            cy.toInt() - (radius + strokeHeight).toInt(),
            cx.toInt() + (radius + strokeHeight).toInt(),
            cy.toInt() + (radius + strokeHeight).toInt()
        )
    }

    /**
     * While a finger is down in manual mode, draws the value marker at the finger's angle instead
     * of at the tick for progress. The marker spans from 1.5 tick lengths inside the inner disc's
     * edge out to that edge; with inner radius 204 and tick length 40 that is 144 to 204 px from
     * the centre.
     */
    private fun drawTouchPoint(canvas: Canvas?) {
        touchAngle?.let {
            val x = (cx + getInnerCircleRadius() * (cos(Math.toRadians(it)))).toFloat()
            val y = (cy + getInnerCircleRadius() * (sin(Math.toRadians(it)))).toFloat()
            val startX =
                (cx + (getInnerCircleRadius() - strokeHeight * 1.5) * (cos(Math.toRadians(it)))).toFloat()
            val startY =
                (cy + (getInnerCircleRadius() - strokeHeight * 1.5) * (sin(Math.toRadians(it)))).toFloat()
            canvas?.drawLine(startX, startY, x, y, finishedStrokePaint!!)

            if (enableDragPopUp) {
                val textBounds = Rect()
                popUpTextPaint?.getTextBounds(
                    max.toString(),
                    0,
                    max.toString().length,
                    textBounds
                )
                // The popup is pushed out from the ring by the width of max as text, not of
                // progress, so its distance from the ring stays fixed as the digit count changes.
                // The text is then centred on that point using the same bounds.
                val popUpX =
                    (cx + (radius + textBounds.width()) * (cos(Math.toRadians(it)))).toFloat()
                val popUpY =
                    (cy + (radius + textBounds.width()) * (sin(Math.toRadians(it)))).toFloat()

                canvas?.drawText(
                    progress.toString(),
                    popUpX - textBounds.width() / 2,
                    popUpY + textBounds.height() / 2,
                    popUpTextPaint!!
                )
            }
        }
    }

    // Inner bounds; touches inside them are ignored.
    private var insideCircleRect: Rect? = null

    // Outer bounds; touches must fall inside them to change the progress.
    private var outsideCircleRect: Rect? = null

    /**
     * Content box and dial radius from initVariablesOnDraw; the radius is half the smaller side,
     * so the ring fits the padded box.
     */
    private var usableWidth: Int = 0
    private var usableHeight: Int = 0
    private var radius: Int = 0

    /**
     * Finger angle in degrees, set by updateProgressBasedOnAngle and cleared on ACTION_UP. While
     * it is non-null, onDraw skips the marker in its tick loop and drawTouchPoint draws it at this
     * angle instead.
     */
    private var touchAngle: Double? = null
    private var centerText = ""
    private var bottomCenterText = ""
    private var bottomLeftText = ""
    private var bottomRightText = ""
    private var unitText = ""

    /**
     * onProgressChange fires from onDraw when progress differs from the last reported value, and
     * onSecondaryChange on every draw. onScrollViewStop fires when a press or drag lands on the
     * ring, onScrollViewStart on release in manual mode, and onTouchEvent on release in auto mode.
     */
    interface ProgressChangeListener {
        fun onProgressChange(progress: Int)
        fun onTouchEvent()
        fun onScrollViewStop()
        fun onScrollViewStart()
        fun onSecondaryChange(secondryProgress: Int)
    }

    /**
     * Created once in initPaints and afterwards only recoloured or resized; the !! uses in the
     * draw methods rely on init having called initPaints.
     */
    private var outerCirclePaint: Paint? = null
    private var outerShadowCirclePaint: Paint? = null
    private var disableStrokePaint: Paint? = null
    private var enableStrokePaint: Paint? = null
    private var enabledHeatStrokePaint: Paint? = null
    private var enableCoolStrokePaint: Paint? = null
    /**
     * Paint for the value marker near the inner disc, both in the tick loop and in drawTouchPoint.
     */
    private var finishedStrokePaint: Paint? = null
    private var centerTextPaint: TextPaint? = null
    private var centerHeaatUnitTextPaint: TextPaint? = null
    private var centerHeatValueTextPaint: TextPaint? = null
    private var centerHeatTextPaint: TextPaint? = null
    private var centerCoolUnitTextPaint: TextPaint? = null
    private var centerCoolValueTextPaint: TextPaint? = null
    private var centerCoolTextPaint: TextPaint? = null
    private var unitTextPaint: TextPaint? = null
    private var bottomTextPaint: TextPaint? = null
    private var popUpTextPaint: TextPaint? = null
    private var innerCirclePaint: Paint? = null
    /**
     * Read on every draw when the gradients are rebuilt, so changing it needs only invalidate.
     */
    private var circleShadowColor = DEFAULT_CIRCLE_SHADOW_COLOR
    private var PROGRESS_DELAY_TIME_TO_ANIMATE = DEFAULT_DELAY_TIME
    /**
     * One Handler shared by both animations; each start removes every pending callback and message
     * on it, so only one animation runs at a time.
     */
    private var progressHandler = Handler()
    /**
     * True once the geometry has been computed; onSizeChanged resets it so the next draw
     * recomputes the centre and radius.
     */
    private var isFirstTimeDraw = false
    private var max = DEFAULT_MAX
    private var min = DEFAULT_MIN
    /**
     * Current value. Touch keeps it near the min..max range, but setProgress stores any integer as
     * given.
     */
    private var progress = 0
    /**
     * Second value, used only in auto mode, that fills the heat half of the ring.
     */
    private var secondryProgress = 0
    private var strokeHeight = DEFAULT_STROKE_HEIGHT
    private var enableStrokeColor = DEFAULT_ENABLE_STROKE_COLOR
    private var enableHeatStrokeColor = DEFAULT_ENABLE_HEAT_STROKE_COLOR
    private var enableCoolStrokeColor = DEFAULT_ENABLE_COOL_STROKE_COLOR
    private var disableStrokeColor = DEFAULT_DISABLE_STROKE_COLOR
    private var finishedPointStrokeColor = DEFAULT_FISNISHED_STROKE_COLOR
    private var centerTextColor = DEFAULT_TEXT_COLOR
    /**
     * Colours restored by setEnabled(true). The heat, cool and auto-mode text colours come from
     * resources here and are not read from layout attributes.
     */
    private var centerHeatValueTextColor = ContextCompat.getColor(
        GlobalAccess.globalAppContext,
        R.color.app_theme_color
    )
    private var centerHeatTextColor =
        ContextCompat.getColor(GlobalAccess.globalAppContext, R.color.app_theme_color)

    private var centerCoolValueTextColor =
        ContextCompat.getColor(GlobalAccess.globalAppContext, R.color.red)

    private var centerCoolTextColor =
        ContextCompat.getColor(GlobalAccess.globalAppContext, R.color.red)

    private var unitTextColor = DEFAULT_TEXT_COLOR
    private var bottomTextColor = DEFAULT_TEXT_COLOR
    /**
     * Applied to every paint by setEnabled(false), replacing their colours until setEnabled(true)
     * restores them from the fields.
     */
    private var disableViewColor = DEFAULT_DISABLE_VIEW_COLOR
    private var dragPopUpTextColor = DEFAULT_TEXT_COLOR
    /**
     * Last value reported through onProgressChange, so that only changes are reported; it starts
     * at 0, so a first draw with progress 0 reports nothing.
     */
    private var lastProgress: Int = 0

    /**
     * Chooses the layout. False draws one arc from min to max and accepts touch; true draws two
     * half arcs and ignores presses and drags. Only the two animation methods set it.
     */
    private var isAuto:Boolean = false
    private var progressChangeListener: ProgressChangeListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Builds the paints first so that attribute values can be applied to them. With null attrs, as
     * for a view created in code, every default from initPaints and the field initialisers stays.
     * min is not read from attributes and keeps DEFAULT_MIN unless setMin is called.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        initPaints()
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SCMArcView)
            max = typedArray.getInt(R.styleable.SCMArcView_sew_max, DEFAULT_MAX)
            progress = typedArray.getInt(R.styleable.SCMArcView_sew_progress, 0)
            val strokeWidth = typedArray.getDimension(
                R.styleable.SCMArcView_sew_stroke_width,
                DEFAULT_STROKE_WIDTH
            )
            disableStrokePaint?.setStrokeWidth(strokeWidth)
            enableStrokePaint?.setStrokeWidth(strokeWidth)
            enabledHeatStrokePaint?.setStrokeWidth(strokeWidth)
            enableCoolStrokePaint?.setStrokeWidth(strokeWidth)
            strokeHeight = typedArray.getDimension(
                R.styleable.SCMArcView_sew_stroke_Height,
                DEFAULT_STROKE_HEIGHT
            )
            // A missing or empty string attribute leaves the field as an empty string; the
            // attribute is read once to test it and again to store it.
            if (!typedArray.getString(R.styleable.SCMArcView_sew_text).isNullOrEmpty()) {
                centerText = typedArray.getString(R.styleable.SCMArcView_sew_text)!!
            }
            val centerTextSize = typedArray.getDimension(
                R.styleable.SCMArcView_sew_textSize,
                DEFAULT_CENTER_TEXT_SIZE
            )
            centerTextPaint?.setTextSize(centerTextSize)
            if (!typedArray.getString(R.styleable.SCMArcView_sew_unit_text).isNullOrEmpty()) {
                unitText = typedArray.getString(R.styleable.SCMArcView_sew_unit_text)!!
            }
            val unitTextsize = typedArray.getDimension(
                R.styleable.SCMArcView_sew_unit_textSize,
                DEFAULT_UNIT_TEXT_SIZE
            )
            unitTextPaint?.setTextSize(unitTextsize)
            val bottomTextSize = typedArray.getDimension(
                R.styleable.SCMArcView_sew_bottom_textSize,
                DEFAULT_BOTTOM_TEXT_SIZE
            )
            bottomTextPaint?.setTextSize(bottomTextSize)
            // The popup size falls back to the bottom-text default, not a default of its own.
            val popUpTextSize = typedArray.getDimension(
                R.styleable.SCMArcView_sew_drag_popup_text_size,
                DEFAULT_BOTTOM_TEXT_SIZE
            )
            popUpTextPaint?.setTextSize(popUpTextSize)
            if (!typedArray.getString(R.styleable.SCMArcView_sew_bottom_center_text).isNullOrEmpty()) {
                bottomCenterText =
                    typedArray.getString(R.styleable.SCMArcView_sew_bottom_center_text)!!
            }
            if (!typedArray.getString(R.styleable.SCMArcView_sew_bottom_left_text).isNullOrEmpty()) {
                bottomLeftText =
                    typedArray.getString(R.styleable.SCMArcView_sew_bottom_left_text)!!
            }
            if (!typedArray.getString(R.styleable.SCMArcView_sew_bottom_right_text).isNullOrEmpty()) {
                bottomRightText =
                    typedArray.getString(R.styleable.SCMArcView_sew_bottom_right_text)!!
            }
            circleShadowColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_circle_shadow_color,
                DEFAULT_CIRCLE_SHADOW_COLOR
            )
            enableStrokeColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_enable_stroke_color,
                DEFAULT_ENABLE_STROKE_COLOR
            )
            // The heat and cool stroke colours come from the resource-based fields, not from
            // attributes.
            enableStrokePaint?.setColor(enableStrokeColor)
            enabledHeatStrokePaint?.setColor(enableHeatStrokeColor)
            enableCoolStrokePaint?.setColor(enableCoolStrokeColor)
            disableStrokeColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_disable_stroke_color,
                DEFAULT_DISABLE_STROKE_COLOR
            )
            disableStrokePaint?.setColor(disableStrokeColor)
            finishedPointStrokeColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_finished_point_stroke_color,
                DEFAULT_FISNISHED_STROKE_COLOR
            )
            finishedStrokePaint?.setColor(finishedPointStrokeColor)
            centerTextColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_text_color,
                DEFAULT_TEXT_COLOR
            )
            centerTextPaint?.setColor(centerTextColor)
            unitTextColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_unit_text_color,
                DEFAULT_TEXT_COLOR
            )
            unitTextPaint?.setColor(unitTextColor)
            bottomTextColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_bottom_text_color,
                DEFAULT_TEXT_COLOR
            )
            bottomTextPaint?.setColor(bottomTextColor)
            disableViewColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_disable_view_color,
                DEFAULT_DISABLE_VIEW_COLOR
            )
            dragPopUpTextColor = typedArray.getColor(
                R.styleable.SCMArcView_sew_drag_popup_text_color,
                DEFAULT_TEXT_COLOR
            )
            popUpTextPaint?.setColor(dragPopUpTextColor)

            // Defaults to true: the value popup beside the finger shows unless the layout turns it
            // off.
            enableDragPopUp = typedArray.getBoolean(
                R.styleable.SCMArcView_sew_enable_drag_popup,
                true
            )
        }
    }

    /**
     * Stroke paints draw ticks and the marker as lines of DEFAULT_STROKE_WIDTH. Disc paints fill,
     * and their shaders are set in drawShadowCircle. The auto-mode centre text paints take their
     * sizes from dimension resources; the others take the companion defaults.
     */
    private fun initPaints() {
        disableStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = DEFAULT_DISABLE_STROKE_COLOR
        }.also {
            disableStrokePaint = it
            it.style = Paint.Style.STROKE
            it.strokeWidth = DEFAULT_STROKE_WIDTH
        }
        enableStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = DEFAULT_ENABLE_STROKE_COLOR
        }.also {
            enableStrokePaint = it
            it.style = Paint.Style.STROKE
            it.strokeWidth = DEFAULT_STROKE_WIDTH
        }
        // Heat and cool strokes start in the plain enabled colour; init with attributes, or
        // setEnabled(true), replaces it with their own colours.
        enabledHeatStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = DEFAULT_ENABLE_STROKE_COLOR
        }.also {
            enabledHeatStrokePaint = it
            it.style = Paint.Style.STROKE
            it.strokeWidth = DEFAULT_STROKE_WIDTH
        }
        enableCoolStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = DEFAULT_ENABLE_STROKE_COLOR
        }.also {
            enableCoolStrokePaint = it
            it.style = Paint.Style.STROKE
            it.strokeWidth = DEFAULT_STROKE_WIDTH
        }
        finishedStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = DEFAULT_FISNISHED_STROKE_COLOR
        }.also {
            finishedStrokePaint = it
            it.style = Paint.Style.STROKE
            it.strokeWidth = DEFAULT_STROKE_WIDTH
        }
        outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        }.also {
            outerCirclePaint = it
            it.style = Paint.Style.FILL_AND_STROKE
        }
        innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        }.also {
            innerCirclePaint = it
            it.style = Paint.Style.FILL_AND_STROKE
            it.strokeWidth = DEFAULT_INNER_CIRCLE_STROKE_WIDTH
        }
        outerShadowCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        }.also {
            outerShadowCirclePaint = it
            it.style = Paint.Style.FILL_AND_STROKE
        }
        centerTextPaint = TextPaint().apply {
            color = DEFAULT_TEXT_COLOR
        }.also {
            centerTextPaint = it
            it.textSize = DEFAULT_CENTER_TEXT_SIZE
            it.isAntiAlias = true
        }

        centerHeaatUnitTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(
                GlobalAccess.globalAppContext,
                R.color.app_theme_color
            )
        }.also {
            centerHeaatUnitTextPaint = it
            it.textSize = SCMUIUtils.getDimen(R.dimen.textSize_18sp).toFloat()
            it.isAntiAlias = true
        }
        centerHeatValueTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(
                GlobalAccess.globalAppContext,
                R.color.app_theme_color
            )
        }.also {
            centerHeatValueTextPaint = it
            it.textSize = SCMUIUtils.getDimen(R.dimen.textSize_30sp).toFloat()
            it.isAntiAlias = true
        }
        centerHeatTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(
                GlobalAccess.globalAppContext,
                R.color.app_theme_color
            )
        }.also {
            centerHeatTextPaint = it
            it.textSize = SCMUIUtils.getDimen(R.dimen.textSize_18sp).toFloat()
            it.isAntiAlias = true
        }
        centerCoolUnitTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(
                GlobalAccess.globalAppContext,
                R.color.app_theme_color
            )
        }.also {
            centerCoolUnitTextPaint = it
            it.textSize = SCMUIUtils.getDimen(R.dimen.textSize_18sp).toFloat()
            it.isAntiAlias = true
        }
        centerCoolValueTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(
                GlobalAccess.globalAppContext,
                R.color.red
            )
        }.also {
            centerCoolValueTextPaint = it
            it.textSize = SCMUIUtils.getDimen(R.dimen.textSize_30sp).toFloat()
            it.isAntiAlias = true
        }
        centerCoolTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(
                GlobalAccess.globalAppContext,
                R.color.red
            )
        }.also {
            centerCoolTextPaint = it
            it.textSize = SCMUIUtils.getDimen(R.dimen.textSize_18sp).toFloat()
            it.isAntiAlias = true
        }
        unitTextPaint = TextPaint().apply {
            color = DEFAULT_TEXT_COLOR
        }.also {
            unitTextPaint = it
            it.textSize = DEFAULT_UNIT_TEXT_SIZE
            it.isAntiAlias = true
        }
        bottomTextPaint = TextPaint().apply {
            color = DEFAULT_TEXT_COLOR
        }.also {
            bottomTextPaint = it
            it.textSize = DEFAULT_BOTTOM_TEXT_SIZE
            it.isAntiAlias = true
        }
        popUpTextPaint = TextPaint().apply {
            color = DEFAULT_TEXT_COLOR
        }.also {
            popUpTextPaint = it
            it.textSize = DEFAULT_BOTTOM_TEXT_SIZE
            it.isAntiAlias = true
        }
    }

    /**
     * Runs from onDraw because width and height are zero before layout. For example, 600x400 with
     * 20 px padding on every side gives a usable 560x360, radius 180 and centre (300, 200).
     */
    private fun initVariablesOnDraw() {
        val height: Int = height
        val width: Int = width
        val paddingLeft: Int = paddingLeft
        val paddingRight: Int = paddingRight
        val paddingTop: Int = paddingTop
        val paddingBottom: Int = paddingBottom
        usableWidth = width - (paddingRight + paddingLeft)
        usableHeight = height - (paddingBottom + paddingTop)
        radius = (Math.min(usableWidth, usableHeight)) / 2
        cx = (paddingLeft + (usableWidth / 2)).toFloat()
        cy = (paddingTop + (usableHeight / 2)).toFloat()
    }

    /**
     * atan2 returns -180..180 with y pointing down, and adding 360 to negatives maps the result to
     * 0..360 on the same axes as START_ANGLE. A point straight above the centre gives -90,
     * returned as 270.
     */
    private fun getAngleByXAndY(x: Float, y: Float): Double {
        var angle = Math.toDegrees(atan2((y - cy).toDouble(), (x - cx).toDouble()))
        if (angle < 0) {
            angle += 360
        }
        return angle
    }

    fun setOnProgressChangeListener(progressChangeListener: ProgressChangeListener) {
        this.progressChangeListener = progressChangeListener
    }

    /**
     * Draws discs, texts, ticks and then the finger marker, so each layer covers the one before.
     * The listener is notified only from here, so value changes, including those from setProgress,
     * are reported when a redraw happens.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        canvas.save()

        if (!isFirstTimeDraw) {
            isFirstTimeDraw = true
            initVariablesOnDraw()
        }
        drawShadowCircle(canvas)
        drawCenterText(canvas)
        drawBottomText(canvas)
        drawLeftText(canvas)
        drawRightText(canvas)

        // circleAngle starts at START_ANGLE in both modes.
        var circleAngle = START_ANGLE
        var temp = min
        if (!isAuto) {
            // Manual mode draws one tick per integer from min to max inclusive, each a radial line
            // from radius - strokeHeight out to radius.
            while (temp <= max) {
                val tempX = (cx + radius * (cos(Math.toRadians(circleAngle)))).toFloat()
                val tempY = (cy + radius * (sin(Math.toRadians(circleAngle)))).toFloat()
                val startX =
                    (cx + (radius - strokeHeight) * (cos(Math.toRadians(circleAngle)))).toFloat()
                val startY =
                    (cy + (radius - strokeHeight) * (sin(Math.toRadians(circleAngle)))).toFloat()
                // Ticks up to and including progress use the enabled paint; the rest use the
                // disabled paint.
                if (temp <= progress) {
                    canvas.drawLine(
                        startX,
                        startY,
                        tempX,
                        tempY,
                        enableStrokePaint!!
                    )
                    // The tick equal to progress also gets the longer marker near the inner disc,
                    // but only while no finger is down; during a drag, drawTouchPoint draws it at
                    // the finger angle instead.
                    if (temp == progress) {
                        val x = (cx + getInnerCircleRadius() * (cos(Math.toRadians(circleAngle)))).toFloat()
                        val y = (cy + getInnerCircleRadius() * (sin(Math.toRadians(circleAngle)))).toFloat()
                        val startX = (cx + (getInnerCircleRadius() - strokeHeight * 1.5) * (cos(
                            Math.toRadians(circleAngle)
                        ))).toFloat()
                        val startY =
                            (cy + (getInnerCircleRadius() - strokeHeight * 1.5) * (sin(Math.toRadians(circleAngle)))).toFloat()
                        if (touchAngle == null) {
                            canvas.drawLine(startX, startY, x, y, finishedStrokePaint!!)
                        }
                    }
                } else {
                    canvas.drawLine(
                        startX,
                        startY,
                        tempX,
                        tempY,
                        disableStrokePaint!!
                    )
                }
                // The step is 270 divided by the number of gaps, so the last tick lands at 135 +
                // 270 = 405, that is 45 degrees. With min 40 and max 100 each step is 4.5 degrees.
                circleAngle += (270.0) / (max - min)
                temp++
            }
        } else {
            // Cool arc runs forward from the start angle, heat arc runs backward from 45 degrees.
            var heatAngle = 45.0
            // Pass 0 draws the cool half and pass 1 the heat half. Each pass draws max/2 + 1 ticks
            // with a step of 270/(max - 1). With max 100 that is 51 ticks about 2.73 degrees
            // apart, pass 0 ending near 271 degrees and pass 1 near 269, around the top of the
            // dial.
            for (count in 0..1) {
                // This temp shadows the outer one and counts ticks from 0, independent of min.
                var temp = 0
                while (temp <= max / 2) {
                    val mAngle =
                        if (count == 0) {
                            circleAngle
                        } else {
                            heatAngle
                        }

                    val tempX = (cx + radius * (cos(Math.toRadians(mAngle)))).toFloat()
                    val tempY = (cy + radius * (sin(Math.toRadians(mAngle)))).toFloat()
                    val startX =
                        (cx + (radius - strokeHeight) * (cos(Math.toRadians(mAngle)))).toFloat()
                    val startY =
                        (cy + (radius - strokeHeight) * (sin(Math.toRadians(mAngle)))).toFloat()
                    // A tick is lit when its index is at most half the value: progress 60 lights
                    // cool ticks 0 to 30, and secondryProgress 70 lights heat ticks 0 to 35.
                    if ((count == 0 && temp <= progress / 2) || count == 1 && (temp <= secondryProgress / 2)) {
                        if (count == 0) {
                            canvas.drawLine(
                                startX,
                                startY,
                                tempX,
                                tempY,
                                enableCoolStrokePaint!!
                            )
                        } else {
                            canvas.drawLine(
                                startX,
                                startY,
                                tempX,
                                tempY,
                                enabledHeatStrokePaint!!
                            )
                        }
                    } else {
                        canvas.drawLine(
                            startX,
                            startY,
                            tempX,
                            tempY,
                            disableStrokePaint!!
                        )
                    }
                    if (count == 0) {
                        // The marker goes on tick (max + 1) / 2 of the cool pass, which is 50 for
                        // max 100 and so the last cool tick; its position is fixed and does not
                        // follow either value.
                        if (temp == (max + 1) / 2) {
                            val x = (cx + getInnerCircleRadius() * (cos(Math.toRadians(mAngle)))).toFloat()
                            val y = (cy + getInnerCircleRadius() * (sin(Math.toRadians(mAngle)))).toFloat()
                            val startX =
                                (cx + (getInnerCircleRadius() - strokeHeight * 1.5) * (cos(
                                    Math.toRadians(mAngle)
                                ))).toFloat()
                            val startY =
                                (cy + (getInnerCircleRadius() - strokeHeight * 1.5) * (sin(
                                    Math.toRadians(
                                        mAngle
                                    )
                                ))).toFloat()
                            if (touchAngle == null) {
                                canvas.drawLine(startX, startY, x, y, finishedStrokePaint!!)
                            }
                        }
                        circleAngle += (270.0) / (max - 1)
                    } else {
                        heatAngle -= (270.0) / (max - 1)
                    }
                    temp++
                }



            }


        }
        // Drawn last so the finger marker and popup lie over the ticks.
        drawTouchPoint(canvas)
        if (lastProgress != progress) {
            lastProgress = progress
            progressChangeListener?.onProgressChange(progress)
        }
        // Fires on every draw; in manual mode it carries progress in place of the second value.
        if(isAuto)
            progressChangeListener?.onSecondaryChange(secondryProgress)
        else
            progressChangeListener?.onSecondaryChange(progress)

        canvas.save()
        canvas.restore()
        super.onDraw(canvas)
    }

    /**
     * The largest disc, 5 px inside the inner end of the ticks, clamped to 1 when the view is too
     * small; radius 300 with tick length 40 gives 255.
     */
    private fun getShadowCircleRadius(): Float {
        val t = radius - strokeHeight - 5f
        return if (t > 0.0f) t else 1.0f
    }

    /**
     * 90% of the shadow radius: 229.5 for the example above.
     */
    private fun getOuterCircleRadius(): Float {
        val t = getShadowCircleRadius() - getShadowCircleRadius() * 10f / 100f
        return if (t > 0) t else 1.0f
    }

    /**
     * 80% of the shadow radius: 204 for the same example. It is also the outer end of the value
     * marker.
     */
    private fun getInnerCircleRadius(): Float {
        val t = getShadowCircleRadius() - getShadowCircleRadius() * 20f / 100f
        return if (t > 0) t else 1.0f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Forces initVariablesOnDraw on the next draw so the centre and radius match the new size.
        isFirstTimeDraw = false
    }

    /**
     * Returns early while the view is disabled, or when the angle is strictly between 45 and 125;
     * that range covers the open gap at the bottom, and touchAngle keeps its old value. Otherwise
     * the angle becomes a clockwise offset from START_ANGLE in 0..360. With min 40 and max 100, a
     * touch at 180 degrees gives offset 45 and value 50, and a touch at 30 gives 30 + 360 - 135 =
     * 255 and value 97.
     */
    private fun updateProgressBasedOnAngle(angle: Double) {
        if (!isEnabled) {
            return
        }

        if (angle > 45.0 && angle < 125.0) {
            return
        }
        touchAngle = angle
        progress = getProgressValueFromAngle(if ((angle - START_ANGLE) < 0) (angle + 360 - START_ANGLE) else (angle - START_ANGLE))
        invalidate()
    }

    /**
     * Walks tick angles up from 0 in steps of 270/(max - min) and returns the first value whose
     * angle is at or past the offset, rounding up to the next tick. The walk stops once its angle
     * passes 280, and offsets beyond it return min. A touch at 126 degrees gives offset 351 and
     * therefore min.
     */
    private fun getProgressValueFromAngle(currentAngle: Double): Int {
        var angle = 0.0
        var temp = min
        var result = min
        while (angle <= 280.0) {
            if (currentAngle <= angle) {
                result = temp
                break
            }
            angle += 270.0 / (max - min)
            temp++
        }
        return result
    }

    /**
     * Always returns true, so this view keeps every gesture it receives. A press or drag counts
     * only when it is outside insideCircleRect and inside outsideCircleRect. Both are null until
     * the first draw, and then the checks fail and the value is unchanged.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if(!isAuto) {
                    // Distance is measured from the press point, not from the previous move, so
                    // once the finger leaves the threshold square every later move updates the
                    // value.
                    if (abs(lastX - event.x) > threshold || abs(lastY - event.y) > threshold) {
                        if (insideCircleRect?.contains(
                                event.x.toInt(),
                                event.y.toInt()
                            ) == false
                        ) {
                            if (outsideCircleRect?.contains(
                                    event.x.toInt(),
                                    event.y.toInt()
                                ) == true
                            ) {
                                progressChangeListener?.onScrollViewStop()
                                updateProgressBasedOnAngle(
                                    getAngleByXAndY(
                                        event.x,
                                        event.y
                                    )
                                )
                                return true
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                if(!isAuto) {
                    lastX = event.x
                    lastY = event.y

                    // A press on the ring sets the value at once, without waiting for movement.
                    if (insideCircleRect?.contains(event.x.toInt(), event.y.toInt()) == false) {
                        if (outsideCircleRect?.contains(
                                event.x.toInt(),
                                event.y.toInt()
                            ) == true
                        ) {
                            progressChangeListener?.onScrollViewStop()
                            updateProgressBasedOnAngle(getAngleByXAndY(event.x, event.y))
                            return true
                        }
                    }
                }
            }
            // In manual mode, release clears touchAngle so the next draw puts the marker back on
            // the tick for progress. In auto mode, release is reported to the listener instead.
            MotionEvent.ACTION_UP -> {
                if(!isAuto) {
                    progressChangeListener?.onScrollViewStart()
                    touchAngle = null
                    invalidate()
                } else {
                    progressChangeListener?.onTouchEvent()
                }
                return true
            }
        }

        return true
    }

    /**
     * Stores the value unchecked; onDraw lights ticks up to it and reports it.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
    /**
     * Leaves auto mode, restarts from min and counts up by one every
     * PROGRESS_DELAY_TIME_TO_ANIMATE ms until progressValue is reached. From 40 to 72 that is 32
     * steps, about 160 ms. A target at or below min stops on the first step with progress at min.
     */
    fun setProgressWithAnimation(progressValue: Int) {
        progress = min
        isAuto = false
        progressHandler.removeCallbacksAndMessages(null)
        progressHandler.postDelayed(object : Runnable {
            override fun run() {
                if (progress < progressValue) {
                    progress++
                    setProgress(progress)
                    progressHandler.postDelayed(this, PROGRESS_DELAY_TIME_TO_ANIMATE)
                } else {
                     progressHandler.removeCallbacksAndMessages(null)
                }
            }
        }, PROGRESS_DELAY_TIME_TO_ANIMATE)
    }

    /**
     * Enters auto mode and counts both values up from 0, one each per step, until each reaches its
     * set point. The runnable re-posts itself until both are reached: cool 70 and heat 60 finish
     * after 70 steps, with the heat value stopping at step 60.
     */
    fun setAutoProgressWithAnimation(autoCoolSetPoint: Int, autoHeatSetPoint: Int) {
         progress = 0
        secondryProgress = 0
        isAuto = true
        progressHandler.removeCallbacksAndMessages(null)
        progressHandler.postDelayed(object : Runnable {
            override fun run() {
                if (progress >= autoCoolSetPoint && secondryProgress>= autoHeatSetPoint) {
                    progressHandler.removeCallbacksAndMessages(null)
                } else {
                    if (progress < autoCoolSetPoint) {
                        progress++
                    }
                    if (secondryProgress < autoHeatSetPoint) {
                        secondryProgress++
                    }
                    invalidate()
                    progressHandler.postDelayed(this, PROGRESS_DELAY_TIME_TO_ANIMATE)
                }
            }
        }, PROGRESS_DELAY_TIME_TO_ANIMATE)
    }

    /**
     * Stored so that setEnabled(true) restores it; it is applied to the paint at once, even if the
     * view is disabled.
     */
    fun disableStrokeColor(disableStrokeColor: Int) {
        this.disableStrokeColor = disableStrokeColor
        disableStrokePaint?.setColor(disableStrokeColor)
        invalidate()
    }

    fun enableStrokeColor(enableStrokeColor: Int) {
        this.enableStrokeColor = enableStrokeColor
        enableStrokePaint?.setColor(enableStrokeColor)
        invalidate()
    }

    /**
     * Swaps every paint's colour between the stored colour fields and disableViewColor. The
     * enabled branch rebuilds each colour from its field: the auto-mode "F" glyphs take the heat
     * label colour and the cool value colour.
     */
    override fun setEnabled(enable: Boolean) {
        super.setEnabled(enable)
        if (enable) {
            disableStrokePaint?.setColor(disableStrokeColor)
            enableStrokePaint?.setColor(enableStrokeColor)
            enabledHeatStrokePaint?.setColor(enableHeatStrokeColor)
            enableCoolStrokePaint?.setColor(enableCoolStrokeColor)
            centerTextPaint?.setColor(centerTextColor)
            centerHeaatUnitTextPaint?.setColor(centerHeatTextColor)
            centerCoolUnitTextPaint?.setColor(centerCoolValueTextColor)
            centerHeatValueTextPaint?.setColor(centerHeatValueTextColor)
            centerHeatTextPaint?.setColor(centerHeatTextColor)
            centerCoolValueTextPaint?.setColor(centerCoolValueTextColor)
            centerCoolTextPaint?.setColor(centerCoolTextColor)
            finishedStrokePaint?.setColor(finishedPointStrokeColor)
            unitTextPaint?.setColor(unitTextColor)
            bottomTextPaint?.setColor(bottomTextColor)
            popUpTextPaint?.setColor(dragPopUpTextColor)
        } else {
            disableStrokePaint?.setColor(disableViewColor)
            enableStrokePaint?.setColor(disableViewColor)
            enabledHeatStrokePaint?.setColor(disableViewColor)
            enableCoolStrokePaint?.setColor(disableViewColor)
            centerTextPaint?.setColor(disableViewColor)
            centerHeaatUnitTextPaint?.setColor(disableViewColor)
            centerCoolUnitTextPaint?.setColor(disableViewColor)
            centerHeatValueTextPaint?.setColor(disableViewColor)
            centerHeatTextPaint?.setColor(disableViewColor)
            centerCoolTextPaint?.setColor(disableViewColor)
            centerCoolValueTextPaint?.setColor(disableViewColor)
            finishedStrokePaint?.setColor(disableViewColor)
            unitTextPaint?.setColor(disableViewColor)
            bottomTextPaint?.setColor(disableViewColor)
            popUpTextPaint?.setColor(disableViewColor)
        }
    }

    /**
     * Changes the tick count, step and touch mapping from the next draw; progress is not clamped
     * to the new range.
     */
    fun setMin(min: Int) {
        this.min = min
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    /**
     * Changes the tick length and, through getShadowCircleRadius, the size of all three discs and
     * both touch rectangles on the next draw.
     */
    fun setStrokeHeight(strokeHeight: Float) {
        this.strokeHeight = strokeHeight
        invalidate()
    }

    /**
     * null clears the text, which brings back the numeric display.
     */
    fun setCenterText(centerText: String?) {
        centerText?.let {
            this.centerText = it
        } ?: run {
            this.centerText = ""
        }
        invalidate()
    }

    fun setBottomCenterText(bottomCenterText: String?) {
        bottomCenterText?.let {
            this.bottomCenterText = it
        } ?: run {
            this.bottomCenterText = ""
        }
        invalidate()
    }

    /**
     * Does not call invalidate, so the text shows on the next redraw caused by something else.
     */
    fun setBottomLeftText(bottomLeftText: String?) {
        bottomLeftText?.let {
            this.bottomLeftText = it
        } ?: run {
            this.bottomLeftText = ""
        }
    }

    /**
     * Does not call invalidate, so, as with the left text, the change appears on the next redraw.
     */
    fun setBottomRightText(bottomRightText: String?) {
        bottomRightText?.let {
            this.bottomRightText = it
        } ?: run {
            this.bottomRightText = ""
        }
    }

    fun setUnitTextSize(unitTextSize: Float) {
        unitTextPaint?.setTextSize(unitTextSize)
        invalidate()
    }

    fun setUnitTextColor(unitTextColor: Int) {
        this.unitTextColor = unitTextColor
        unitTextPaint?.setColor(unitTextColor)
        invalidate()
    }

    fun setBottomTextSize(bottomTextSize: Float) {
        bottomTextPaint?.setTextSize(bottomTextSize)
        invalidate()
    }

    fun setBottomTextColor(bottomTextColor: Int) {
        this.bottomTextColor = bottomTextColor
        bottomTextPaint?.setColor(bottomTextColor)
        invalidate()
    }

    fun setFinishedStrokeColor(finishedPointStrokeColor: Int) {
        this.finishedPointStrokeColor = finishedPointStrokeColor
        finishedStrokePaint?.setColor(finishedPointStrokeColor)
        invalidate()
    }

    fun setCenterTextSize(centerTextSize: Float) {
        centerTextPaint?.setTextSize(centerTextSize)
        invalidate()
    }

    fun setCenterTextColor(centerTextColor: Int) {
        this.centerTextColor = centerTextColor
        centerTextPaint?.setColor(centerTextColor)
        invalidate()
    }

    /**
     * Updates no paint, because the gradients read this colour on every draw.
     */
    fun setCircleShadowColor(circleShadowColor: Int) {
        this.circleShadowColor = circleShadowColor
        invalidate()
    }

    fun setDragPopUpTextColor(dragPopUpTextColor: Int) {
        this.dragPopUpTextColor = dragPopUpTextColor
        popUpTextPaint?.setColor(dragPopUpTextColor)
        invalidate()
    }

    fun setDragPopUpTextSize(dragPopUpTextSize: Float) {
        popUpTextPaint?.setTextSize(dragPopUpTextSize)
        invalidate()
    }

    /**
     * Applies only to the manual-mode centre, unit and bottom texts; the popup and the auto-mode
     * paints keep their typeface.
     */
    fun setTypeFace(typeFace: Typeface) {
        centerTextPaint?.setTypeface(typeFace)
        bottomTextPaint?.setTypeface(typeFace)
        unitTextPaint?.setTypeface(typeFace)
        invalidate()
    }

    fun setUnitText(unitText: String?) {
        unitText?.let {
            this.unitText = it
        } ?: run {
            this.unitText = ""
        }
        invalidate()
    }

    /**
     * Only the enabled and disabled tick paints change; the heat, cool and marker strokes keep
     * their width.
     */
    fun setStrokeWidth(strokeWidth: Float) {
        disableStrokePaint?.setStrokeWidth(strokeWidth)
        enableStrokePaint?.setStrokeWidth(strokeWidth)
        invalidate()
    }
}
