/*
 * Collects the app's shared UI helpers: it builds backgrounds, ripples and selection drawables,
 * resolves the theme and button colours, styles text and the status bar, converts sizes and shows
 * the connection and maintenance dialogs. The theme and button colours are "#RRGGBB" strings. They
 * come first from a preference, then from the theme configuration (which is then saved to the
 * preference), and last from a colour resource. Many drawable helpers pass that string to
 * Color.parseColor, so they rely on it being a parseable colour. Helpers that take no Context
 * reach resources through GlobalAccess, so the application instance must exist before they are
 * called. Two helpers change private fields of TextInputLayout and TextView by reflection and
 * swallow any failure.
 */
package com.pelnelio.scm.application.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.models.SecureDataK
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.SecurityInfo
import com.pelnelio.scm.application.helper.ThemeConfigurationHelper
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.application.widget.drawabletoolbox.LayerDrawableBuilder
import com.pelnelio.scm.application.widget.text_input_layout.DrawableClickListener
import com.pelnelio.scm.application.widget.text_input_layout.MaskTextWatcher
import com.pelnelio.scm.module.login.model.MaintainanceData
import com.pelnelio.scm.module.maintenance_no_connection.view.MaintenanceDialogFragment
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment

import java.lang.reflect.Field
import java.lang.reflect.Method

import kotlin.math.roundToInt

import com.pelnelio.scm.application.utils.SLog as Logger

/**
 * Every helper is called on the object itself; apart from one dialog field it holds no state, and
 * repeated calls build fresh drawables each time.
 */
object SCMUIUtils {
    private var maintenanceDialogFragment: MaintenanceDialogFragment? = null

    /**
     * Uses the same gradient for the focused, active and default states, so the background looks
     * the same in each of them; touch feedback comes only from the ripple that
     * getBackgroundDrawable wraps around the state list.
     */
    fun setStateListDrawable(
        view: View, fillColor: Int, rippleColor: Int, strokeWidth: Int,
        strokeColor: Int, cornerRadius: Int
    ) {
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_focused), createNewGradientDrawable(
                strokeWidth, strokeColor, fillColor, cornerRadius
            )
        )

        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_active),  createNewGradientDrawable(
                strokeWidth, strokeColor, fillColor, cornerRadius)
        )
        // The empty state set matches every state. It is added last because StateListDrawable uses
        // the first entry that matches, so placed earlier it would hide the focused and active
        // entries.
        stateListDrawable.addState(
            IntArray(0),
            createNewGradientDrawable(strokeWidth, strokeColor, fillColor, cornerRadius)
        )
        view.background = getBackgroundDrawable(rippleColor, stateListDrawable)
    }

    /**
     * Two equal gradient colours give a solid fill. Stroke width and radius are used as pixels:
     * strokeWidth 2 and cornerRadius 8 give a 2px border and 8px corners. If construction throws,
     * the stack trace is printed and null is returned, so callers must handle a null drawable.
     */
    fun createNewGradientDrawable(
        strokeWidth: Int, strokeColor: Int, fillColor: Int, cornerRadius: Int
    ): GradientDrawable? {
        try {
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    fillColor, fillColor
                )
            )
            gradientDrawable.setStroke(strokeWidth, strokeColor)
            gradientDrawable.cornerRadius = cornerRadius.toFloat()
            return gradientDrawable
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun setThemeTextColor(vararg views: TextView) {
        val color = getThemeColor()
        setTextColor(color, *views)
    }

    /**
     * The string is parsed once, before the loop. An unparseable value is logged and leaves every
     * view unchanged, not just some of them.
     */
    fun setTextColor(color: String, vararg views: TextView) {
        try {
            val mColor = Color.parseColor(color)
            for (view in views) {
                view.setTextColor(mColor)
            }
        } catch (e: Exception) {
            Logger.caughtException(e)
        }
    }

    /**
     * A null or empty key, or a key whose label text is empty, leaves the view untouched. EditText
     * and Button are both TextView subclasses, so they must be tested before TextView or their
     * branches would never run. EditText and TextInputLayout receive the label as a hint rather
     * than as text.
     */
    fun setTextFromMLKey(view: View, mlKey: String?) {
        if (mlKey == null || !mlKey.isNonEmptyString())
            return
        if (Utility.getLabelText(mlKey).isNotEmpty()) {
            if (view is EditText) {
                view.hint = Utility.getLabelText(mlKey)
            } else if (view is Button) {
                view.text = Utility.getLabelText(mlKey)
            } else if (view is TextView) {
                view.text = Utility.getLabelText(mlKey)
            } else if (view is TextInputLayout) {
                view.hint = Utility.getLabelText(mlKey)
            }
        }
    }

    /**
     * Here color is a resource id, not an ARGB value; the default -1 means "use the runtime theme
     * colour". With an id, the status bar is made transparent and the resource becomes the window
     * background behind it. Light-status-bar icons are turned on only when the id resolves to a
     * colour that isDarkColor rejects. A dark colour leaves the existing flags alone, and an id
     * that is not a colour (such as a drawable) resets the flags to 0.
     */
    fun changeStatusBarColor(activity: Activity, color: Int = -1) {
        val window = activity.window
        // Window.statusBarColor only takes effect when the window draws system bar backgrounds and
        // the translucent-status flag is off, so both flags are set before any colour is applied.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        when {
            color != -1 -> {
                window.statusBarColor = ContextCompat.getColor(activity,android.R.color.transparent)
                window.setBackgroundDrawableResource(color)
                if (checkDrawableResourceIdColorOrDrawable(activity, color)) {
                    if (!isColorDark(ContextCompat.getColor(activity, color))) {
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } else {
                    window.decorView.systemUiVisibility = 0
                }
            }
            else -> {
                val appColor = getThemeColor()
                window.statusBarColor = Color.parseColor(appColor)
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * Here color is an ARGB int. The default 0 is transparent black, which isColorDark counts as
     * dark (all channels 0 give 1 ≥ 0.8), so the light-icon flag is cleared.
     */
    fun changeStatusBarColorToGivenColor(activity: Activity, color: Int = 0) {
        val window = activity.window
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        window.statusBarColor = color
        if (!isColorDark(color)) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = 0
        }
    }

    /**
     * Tells colour ids apart from other resource ids. ContextCompat.getColor throws for an id that
     * is not a colour, and any exception is treated as "not a colour".
     */
    private fun checkDrawableResourceIdColorOrDrawable(activity: Activity, color: Int): Boolean {
        return try {
            ContextCompat.getColor(activity, color)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun clearCurrentFocusFromScreen(activity: Activity) {
        val currentView = activity.currentFocus
        currentView?.clearFocus()
    }

    /**
     * Calls clearFocus on the fragment's root view. On a ViewGroup this passes the call down to
     * whichever descendant holds focus. A fragment with no view does nothing.
     */
    fun clearCurrentFocusFromScreen(fragment: Fragment) {
        val currentView = fragment.view
        currentView?.clearFocus()
    }

    /**
     * Only the alpha changes, to 1.0 or 0.5. The view's enabled state is not touched, so a
     * "disabled" view still receives clicks.
     */
    fun enableDisableViewEffect(view: View, isEnable: Boolean) {
        if (isEnable) {
            view.alpha = 1.0f
        } else {
            view.alpha = .5f
        }
    }

    /**
     * Builds a rounded rectangle with the background colour attribute and a 1dp stroke in the
     * divider colour. Both sizes go through getDimen, so they are truncated to whole pixels.
     */
    fun getUnSelectedItemDrawable(mContext: Context): Drawable {
        return DrawableBuilder()
            .rectangle()
            .solidColor(
                ColorUtils.getColorFromAttribute(
                    mContext,
                    R.attr.uiBackgroundColor
                )
            )
            .cornerRadius(
                getDimen(R.dimen.card_corner_radius)
            )
            .strokeWidth(getDimen(R.dimen.margin_1dp))
            .strokeColor(
                ColorUtils.getColorFromAttribute(
                    mContext,
                    R.attr.lineDividerColor
                )
            )
            .build()
    }

    /**
     * Java callers get this as selectedItemDrawable(). It builds a new drawable on each access, so
     * it always reflects the current theme colour.
     */
    val selectedItemDrawable @JvmName("selectedItemDrawable") get() = getSelectedItemDrawable()

    /**
     * Fills the rectangle with the runtime theme colour and rounds its corners. It has no stroke,
     * unlike the unselected drawable it pairs with.
     */
    fun getSelectedItemDrawable(): Drawable {
        return DrawableBuilder()
            .rectangle()
            .solidColor(Color.parseColor(getThemeColor()))
            .cornerRadius(
                getDimen(R.dimen.card_corner_radius)
            )
            .build()
    }

    /**
     * Shows the theme colour in the selected state and the background colour otherwise, with
     * square corners.
     */
    fun getItemSelectionDrawable(context: Context): Drawable {
        return DrawableBuilder()
            .rectangle()
            .solidColorSelected(Color.parseColor(getThemeColor()))
            .solidColor(ColorUtils.getColorFromAttribute(context, R.attr.uiBackgroundColor))
            .build()
    }

    /**
     * When selected, both the stroke and the fill switch to the theme colour. Otherwise the shape
     * shows a divider-coloured outline over a transparent fill. The ripple is white at 40% of its
     * alpha on a dark screen background, and the theme colour at 20% otherwise. For example, theme
     * 0xFF1E88E5 on a light background gives alpha round(255 × 0.2) = 51, which is ripple
     * 0x331E88E5.
     */
    fun getOptionItemDrawable(context: Context): Drawable {
        val themeColor = getThemeColor()
        val selectedColor = Color.parseColor(themeColor)
        val drawable = DrawableBuilder()
            .strokeColorSelected(selectedColor)
            .strokeColor(
                ColorUtils.getDividerColor(context)
            )
            .solidColorSelected(selectedColor)
            .solidColor(Color.TRANSPARENT)
            .strokeWidth(getDimen(R.dimen.margin_1dp))
            .cornerRadius(
                getDimen(R.dimen.card_corner_radius)
            )
            .build()
        val backgroundColorDark = ColorUtils.getBackgroundColor(context)
        val backgroundColor = selectedColor
        return DrawableBuilder()
            .ripple()
            .baseDrawable(drawable)
            .rippleColor(
                adjustAlpha(
                    if (isColorDark(backgroundColorDark)) Color.WHITE else backgroundColor,
                    if (isColorDark(backgroundColorDark)) 0.4f else 0.2f
                )
            )
            .build()
    }

    /**
     * Same as getOptionItemDrawable, except the unselected stroke is also the theme colour, so the
     * outline is theme-coloured whether or not the item is selected.
     */
    fun getOptionItemDefaultDrawable(context: Context): Drawable {
        val themeColor = getThemeColor()
        val selectedColor = Color.parseColor(themeColor)
        val drawable = DrawableBuilder()
            .strokeColor(selectedColor)
            .solidColorSelected(selectedColor)
            .solidColor(Color.TRANSPARENT)
            .strokeWidth(getDimen(R.dimen.margin_1dp))
            .cornerRadius(
                getDimen(R.dimen.card_corner_radius)
            )
            .build()
        val backgroundColorDark = ColorUtils.getBackgroundColor(context)
        val backgroundColor = selectedColor
        return DrawableBuilder()
            .ripple()
            .baseDrawable(drawable)
            .rippleColor(
                adjustAlpha(
                    if (isColorDark(backgroundColorDark)) Color.WHITE else backgroundColor,
                    if (isColorDark(backgroundColorDark)) 0.4f else 0.2f
                )
            )
            .build()
    }

    fun getTransparentDrawable(): Drawable {
        return ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Masking with 0xFFFFFF drops the alpha byte, so the format always gives six hex digits. For
     * example, 0xFF2E7D32 becomes "#2E7D32".
     */
    fun getListIconColor(): String {
        return String.format(
            "#%06X",
            0xFFFFFF and GlobalAccess.getInstance()!!.applicationContext.resources.getColor(
                R.color.icon_color_green,
                null
            )
        )
    }

    /**
     * Java callers get this as themeColor(). It calls getThemeColor on every access.
     */
    val themeColor @JvmName("themeColor") get() = getThemeColor()

    /**
     * Once the preference holds a value, the configuration is never read again, so later
     * configuration changes do not appear until the preference is cleared. The colour-resource
     * fallback is not saved, so until a configuration value exists, every call queries the
     * configuration again.
     */
    fun getThemeColor(): String {
        var themeColor: String =
                PreferenceHelper.getPreference("com.pelnelio.scm.theme_color", "")

        if(themeColor.isEmptyString()) {
            val themeColorValue =
                ThemeConfigurationHelper.getThemeConfigurationByConfigId(ThemeConfigurationHelper.THEME_COLOR_ID)?.configValue
            if (themeColorValue.isNonEmptyString()) {
                PreferenceHelper.setPreference("com.pelnelio.scm.theme_color", themeColorValue)
                themeColor = themeColorValue!!
            } else {
                themeColor = loadThemeColorFromColorXML()
            }
        }

        return themeColor
    }

    /**
     * Reads the build-time theme colour without alpha, in the same format getThemeColor returns.
     * It needs GlobalAccess.getInstance() to be non-null; otherwise the !! throws.
     */
    fun loadThemeColorFromColorXML(): String {
        return String.format(
                "#%06X",
                0xFFFFFF and GlobalAccess.getInstance()!!.applicationContext.resources.getColor(
                        R.color.app_theme_color,
                        null
                )
        )
    }

    val buttonColor @JvmName("buttonColor") get() = getButtonColor()

    /**
     * Follows the same preference, then configuration, then resource order as getThemeColor, but
     * with the button-colour key and configuration id.
     */
    fun getButtonColor(): String {
        var buttonColor: String =
                PreferenceHelper.getPreference("com.pelnelio.scm.button_color", "")

        if(buttonColor.isEmptyString()) {
            val buttonColorValue =
                    ThemeConfigurationHelper.getThemeConfigurationByConfigId(ThemeConfigurationHelper.BUTTON_COLOR_ID)?.configValue
            if (buttonColorValue.isNonEmptyString()) {
                PreferenceHelper.setPreference("com.pelnelio.scm.button_color", buttonColorValue)
                buttonColor = buttonColorValue!!
            } else {
                buttonColor = loadButtonColorFromColorXML()
            }
        }
        return buttonColor
    }

    fun loadButtonColorFromColorXML(): String {
        return String.format(
                "#%06X",
                0xFFFFFF and GlobalAccess.getInstance()!!.applicationContext.resources.getColor(
                        R.color.app_theme_button_color,
                        null
                )
        )
    }

    /**
     * getDimension returns pixels as a float, and toInt truncates it. For example, 1dp at density
     * 2.625 is 2.625px, which becomes 2.
     */
    fun getDimen(dimenRes: Int): Int {
        return GlobalAccess.getGlobalAppContext().resources.getDimension(dimenRes).toInt()
    }

    /**
     * Reference attributes are followed to their final value. If the attribute is absent from the
     * theme, white is returned instead of an error; compare resolveOrThrow.
     */
    fun getCustomColor(attr: Int, context: Context): Int {
        val typedValue = TypedValue()
        val theme: Resources.Theme = context.theme
        val resolved: Boolean = theme.resolveAttribute(attr, typedValue, true)
        return if (resolved) {
            typedValue.data
        } else {
            Color.WHITE
        }
    }

    /**
     * Compares against the build-time resource colour, not the runtime theme colour. Because the
     * formatted string has no alpha, the parsed value always has alpha FF, so a translucent
     * variant of the same colour does not match.
     */
    private fun isThemeColor(color: Int): Boolean {
        return color == Color.parseColor(loadThemeColorFromColorXML())
    }

    /**
     * Reports whether a colour equals one of the build-time resource colours, meaning it can be
     * swapped for the runtime value that getRequiredViewColor returns.
     */
    fun isNeedToChangeColorBasedOnTheme(color: Int): Boolean {
        return isThemeColor(color) || isButtonColor(color)
    }

    private fun isButtonColor(color: Int): Boolean {
        return color == Color.parseColor(loadButtonColorFromColorXML())
    }

    /**
     * Any colour that is not the build-time theme colour maps to the button colour, so this is
     * meaningful only after isNeedToChangeColorBasedOnTheme has returned true.
     */
    fun getRequiredViewColor(color: Int): String {
        return if (isThemeColor(color)) getThemeColor() else getButtonColor()
    }

    /**
     * Create a drawable that shows the given font icon
     *
     * @param context   context
     * @param iconRes   font icon text
     * @param iconColor icon color
     * @param iconSize  icon size
     * @return Drawable
     */
    fun createFontIconDrawable(
        context: Context,
        iconRes: String,
        iconColor: Int,
        iconSize: Int = FontIconDrawable.ICON_SIZE_DEFAULT
    ): Drawable {
        // The typeface comes from the default icon font, and the !! throws if it cannot be loaded.
        // The size is applied after construction.
        val iconDrawable = FontIconDrawable(
            context, iconRes, FontIconDrawable.getFontIconTypeface(
                context,
                FontConstant.getDefaultIconFontRes()
            )!!, iconColor
        )
        iconDrawable.sizePx(iconSize)
        return iconDrawable
    }

    /**
     * Overwrites the private focusedTextColor field with a one-entry list whose empty state set
     * matches every state. It then calls the private updateLabelState(true) so the floating label
     * redraws straight away. If a field or method of that name is missing, the exception is
     * printed and the label keeps its previous look.
     */
    fun setFloatingTextColorOfTextInputLayout(textInputLayout: TextInputLayout, color: Int) {
        try {
            val textInputLayoutClass: Class<*> = TextInputLayout::class.java
            val focusedTextColorField: Field =
                textInputLayoutClass.getDeclaredField("focusedTextColor")
            focusedTextColorField.isAccessible = true
            val states = arrayOf(IntArray(0))
            val colors = intArrayOf(color)
            val containsArray = ColorStateList(states, colors)
            focusedTextColorField[textInputLayout] = containsArray
            val updateLabelStateMethod: Method =
                textInputLayoutClass.getDeclaredMethod("updateLabelState", Boolean::class.java)
            updateLabelStateMethod.isAccessible = true
            updateLabelStateMethod.invoke(textInputLayout, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates the white and primary-text colour pair to createColorStateList.
     */
    fun getColorStateListForSelectorPrimary(context: Context): ColorStateList? {
        return createColorStateList(
            Color.WHITE,
            ColorUtils.getPrimaryTextColor(context)
        )
    }

    /**
     * Creates a ColorStateList from the given colors.
     *
     * @param color     The primary color.
     * @param darkColor The secondary color.
     * @return The `ColorStateList` object.
     */
    fun createColorStateList(color: Int, darkColor: Int): ColorStateList? {
        return ColorUtils.createColorStateList(color, darkColor)
    }

    /**
     * The one empty state set matches every state, so the returned list gives the same colour
     * whether or not the view is pressed.
     */
    fun getPressedState(color: Int): ColorStateList? {
        val states = arrayOf(
            intArrayOf()
        )
        val colors = intArrayOf(color)
        return ColorStateList(states, colors)
    }

    /**
     * Keeps the given drawable as the base and draws a ripple in rippleColor over it.
     */
    fun getBackgroundDrawable(rippleColor: Int, backgroundDrawable: Drawable): Drawable {
        return DrawableBuilder()
            .baseDrawable(backgroundDrawable)
            .ripple()
            .rippleColor(rippleColor)
            .build()
    }

    /**
     * Both arrow strings come from string resources through the application context.
     */
    public fun getRightArrowText(): String = getString(R.string.scm_arrow_right)
    public fun getDownArrowText(): String = getString(R.string.scm_arrow_down)
    public fun getDegreeCharacter(): Char = Typography.degree

    fun getString(stringRes: Int): String {
        return GlobalAccess.getGlobalAppContext().resources.getString(stringRes)
    }

    /**
     * Scales only the alpha channel and rounds it; red, green and blue stay the same. For example,
     * 0x80FF0000 with factor 0.5 gives alpha round(128 × 0.5) = 64, which is 0x40FF0000.
     */
    fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha: Int = (Color.alpha(color) * factor).roundToInt()
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * A null view does nothing. The progress bar shows a grey rounded track with a rounded fill in
     * color clipped over it, and txtProgress shows the value as, for example, "40%". Progress is
     * applied last, after the drawable and listener are in place.
     */
    fun initProgressBar(color: Int, view: View?, progress: Int = 0) {
        if (view != null) {
            // A 5dp radius is converted to whole pixels; for example, 13px at density 2.625.
            val radius: Int = dp2Px(5)
            val mProgressBar: SCMProgressBar = view.findViewById(com.sus.scm_iid.R.id.progressBar)
            val txtProgress = view.findViewById<TextView>(R.id.txtProgress)
            val drawableBuilder = DrawableBuilder()
            // Prepare content drawable for progress left.
            val progressDrawable =
                drawableBuilder.cornerRadius(radius).solidColor(color).build()
            val backgroundDrawable = drawableBuilder.cornerRadius(radius)
                .solidColor(ColorUtils.getColor(R.color.md_grey_100)).build()
            // A horizontal ClipDrawable anchored at START draws only the fraction level/10000 of
            // the fill from the start edge. This is how the progress value controls how much of
            // the bar is visible.
            val barDrawable = ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
            // Creating progress layer drawable.
            val progressLayerDrawable = LayerDrawableBuilder()
                .add(backgroundDrawable).add(barDrawable).build()
            // Layer indices follow the order in which the builder added them: 0 is the track and 1
            // is the clipped bar. They are tagged with the standard background and progress ids.
            progressLayerDrawable.setId(
                0, android.R.id.background
            )
            progressLayerDrawable.setId(1, android.R.id.progress)
            mProgressBar.setProgressDrawable(progressLayerDrawable)
            mProgressBar.setOnProgressBarChangeListener(object : SCMProgressBar.OnProgressBarChangeListener {
                override fun onProgressChanged(progressBar: SCMProgressBar) {
                    txtProgress.text = StringBuilder()
                        .append(progressBar.getProgress())
                        .append('%')
                        .toString()
                }
            })
            mProgressBar.setProgress(progress, true)
        }
    }

    /**
     * With a maximum of ONE, the stepper container is hidden; otherwise it is shown. A null view
     * makes every step a no-op through the safe calls. On each step change, the title becomes the
     * "ML_Step" label, the step number and the label; for example, "Step 2: Address" when that
     * label reads "Step".
     */
    fun initializeStepper(
        view: View?,
        maxStateNumber: SCMStepper.StateNumber,
        currentStateNumber: SCMStepper.StateNumber,
        fragmentManager: FragmentManager,
        isDarkMode: Boolean = false
    ) {
        val layStepperContainer: View? =
            view?.findViewById<View>(com.sus.scm_iid.R.id.layStepperContainer)
        if (maxStateNumber === SCMStepper.StateNumber.ONE) {
            layStepperContainer?.makeGone()
        } else {
            layStepperContainer?.makeVisible()
        }
        val stepper: SCMStepper? = view?.findViewById(com.sus.scm_iid.R.id.stepper)
        if (isDarkMode) {
            stepper?.initializeInDarkMode(maxStateNumber, currentStateNumber, fragmentManager)
        } else {
            stepper?.initialize(maxStateNumber, currentStateNumber, fragmentManager)
        }
        stepper?.setOnStepChangedListener(object : SCMStepper.OnStepChangedListener {
            override fun onStepChanged(currentStep: SCMStepper.StateNumber, label: String) {
                val txtStepperTitle: SCMTextView? = view?.findViewById(R.id.txt_stepper_title)
                txtStepperTitle?.text = Utility.getLabelText("ML_Step") + " " + currentStep.value + ": " + label
            }
        })
    }

    /**
     * The spannable is built from the plain string, so any spans already on the text are dropped.
     * The whole text is then underlined.
     */
    fun makeTextUnderLine(textView: TextView) {
        val content = SpannableString(textView.text.toString())
        content.setSpan(UnderlineSpan(), 0, textView.text.toString().length, 0)
        textView.text = content
    }

    /**
     * Only the first part is drawn at twice the relative size. For example, ("12", "%") gives
     * "12%" with "12" doubled.
     */
    fun makeFirstStringWithDoubleSize(firstString: String, secondString: String): SpannableString {

        val ss = SpannableString(firstString + secondString)
        val sizeSpan = RelativeSizeSpan(2f)
        ss.setSpan(sizeSpan, 0, firstString.length, 0)
        return ss
    }

    /**
     * The result is truncated, not rounded. For example, 5dp at density 2.625 is 13.125px, which
     * becomes 13.
     */
    fun dp2Px(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            GlobalAccess.getGlobalAppContext().resources.displayMetrics
        ).toInt()
    }

    /**
     * SP units include the user's font scale, so the same input can give a different pixel count
     * after the text-size setting changes.
     */
    fun sp2Px(sp: Int): Int {
        // The value in sp is converted to pixels and truncated.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            GlobalAccess.getGlobalAppContext().resources.displayMetrics
        ).toInt()
    }

    /**
     * Reacts only to ACTION_DOWN, and view must be a TextView or the cast throws. A touch within
     * the start drawable's width from the left edge reports START. Otherwise, a touch within the
     * end drawable's width from the right edge reports END; for example, width 300 with a 48px
     * icon triggers at x ≥ 252. START is checked first, so it wins when both areas overlap.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun performDrawableClickIfApplicable(
        event: MotionEvent,
        view: View,
        drawableClickListener: DrawableClickListener
    ) {
        if (event.action != MotionEvent.ACTION_DOWN) return
        // Relative compound drawables: index 0 is the start drawable, index 2 the end drawable.
        val drawableCompatArray: Array<out Drawable> =
            TextViewCompat.getCompoundDrawablesRelative(view as TextView)
        val coords = event.x.toInt()
        if (drawableCompatArray[0] != null
            && coords <= drawableCompatArray[0].intrinsicWidth
        ) {
            drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.START)
        } else if (drawableCompatArray[2] != null
            && coords >= view.width - drawableCompatArray[2].intrinsicWidth
        ) {
            drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.END)
        }
    }

    fun getRoundDrawable(color: Int): Drawable {
        return DrawableBuilder().solidColor(color).oval().build()
    }

    /**
     * Gives the view's bounds in screen coordinates. For example, a 200×50 view at (40,120) gives
     * Rect(40,120,240,170).
     */
    fun locateView(view: View): Rect {
        val loc_int = IntArray(2)
        view.getLocationOnScreen(loc_int)
        val location = Rect()
        location.left = loc_int[0]
        location.top = loc_int[1]
        location.right = loc_int[0] + view.width
        location.bottom = loc_int[1] + view.height
        return location
    }

    /**
     * Strips any existing formatting first, so text that is already masked is not masked twice.
     */
    fun maskText(text: String, maskPattern: String): String {
        return MaskTextWatcher.format(unMaskText(text, maskPattern), maskPattern)
    }

    /**
     * The !! throws if MaskTextWatcher.unformat returns null.
     */
    fun unMaskText(text: String, maskPattern: String): String {
        return MaskTextWatcher.unformat(text, maskPattern)!!
    }

    /**
     * Joins the three fields of a new SecureDataK and passes the result to
     * SecurityInfo.generateParts, returning its array unchanged.
     */
    fun randomKey(): Array<String?> {
        val secureDataK = SecureDataK()
        return SecurityInfo().generateParts(secureDataK.a + secureDataK.b + secureDataK.c)
    }

    /**
     * Unlike getCustomColor, a missing attribute throws, with the attribute's resource name as the
     * message.
     */
    fun resolveOrThrow(context: Context, @AttrRes attributeResId: Int): Int {
        val typedValue = TypedValue()
        if (context.theme.resolveAttribute(attributeResId, typedValue, true)) {
            return typedValue.data
        }
        throw IllegalArgumentException(context.resources.getResourceName(attributeResId))
    }

    /**
     * Uses weighted brightness 0.299R + 0.587G + 0.114B, with alpha ignored. A colour is dark when
     * 1 − brightness/255 ≥ 0.8, which means brightness of about 51 or less. For example, #202020
     * gives 0.87 (dark), while #404040 gives 0.75 (not dark).
     */
    fun isColorDark(color: Int): Boolean {
        return (1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255) >= 0.8
    }

    /**
     * Reads the cursor resource id and the editor from private TextView fields, tints that cursor
     * drawable, and writes two references to the same drawable into the editor's private
     * mCursorDrawable field. If the first stage fails, it prints the error and returns before
     * touching anything. A failure in the second stage is silently ignored.
     */
    fun setCursorColor(view: EditText, color: Int) {
        val editor: Any?
        val drawables: Array<Drawable?>
        try {
            // Get the cursor resource id
            val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            val drawableResId = field.getInt(view)
            // Get the editor
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            editor = editorField[view]
            val drawable = ContextCompat.getDrawable(view.context, drawableResId)
            // BlendModeColorFilter exists only from API 29. Older versions use the PorterDuff
            // overload with the same SRC_ATOP effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable?.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            } else {
                drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
            drawables = arrayOf(drawable, drawable)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            // Set the drawables
            val drawableField = editor!!.javaClass.getDeclaredField("mCursorDrawable")
            drawableField.isAccessible = true
            drawableField[editor] = drawables
        } catch (ignored: Exception) {
        }
    }

    /**
     * Each call creates and shows a new dialog under the same tag. The listener may be null.
     */
    fun showNoConnectionDialog(
        fragmentManager: FragmentManager,
        listener: NoConnectionDialogFragment.RetryListener?
    ) {
        val noConnectionDialogFragment = NoConnectionDialogFragment.newInstance()
        noConnectionDialogFragment.retryListener = listener
        noConnectionDialogFragment.show(fragmentManager, "NoConnectionDialogFragment")
    }

    /**
     * Each call builds a new dialog from maintainanceData and shows it under the tag
     * "MaintenanceDialogFragment". The dismiss listener may be null.
     */
    fun showMaintenanceDialog(
        fragmentManager: FragmentManager,
        listener: MaintenanceDialogFragment.DismissListener?,
        maintainanceData: MaintainanceData
    ) {
        val maintenanceDialogFragment =
            MaintenanceDialogFragment.newInstance(maintainanceData)

        maintenanceDialogFragment.dismissListener = listener
        maintenanceDialogFragment.show(fragmentManager, "MaintenanceDialogFragment")
    }
}
