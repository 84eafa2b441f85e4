/*
 * Collects stateless top-level helpers: string parsing and checks that treat null, blank text and
 * the text "null" as empty, plus helpers for view visibility, keyboard, number formatting,
 * clickable spans, tab and stepper styling, and a connectivity check. The checks isEmptyString and
 * isNonEmptyString feed clean, getCleanedString, secureString, unSecureString and toDecimalPlaces,
 * so changing them changes all of these. The ripple, tab and stepper styling read the theme colour
 * string from SCMUIUtils.getThemeColor on each call and pass it to Color.parseColor, which throws
 * IllegalArgumentException for a string it cannot parse. The functions near the end repeat the
 * extensions as plain functions that take the receiver as an argument, and two Parcel helpers
 * store a nullable Date as a long.
 */
package com.pelnelio.scm.application.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.data.SecurityInfo
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import android.os.Parcel
import java.util.Date

import java.text.DecimalFormat
import java.util.Locale

/**
 * Only null or the text "null" in any case gives fallBack. An empty or blank string is returned as
 * it is, e.g. "" stays "" even when fallBack is "-".
 */
fun String?.parseString(fallBack: String = ""): String {
    return if (this == null || this.equals("null", ignoreCase = true)) fallBack else this
}

/**
 * Null or empty input gives fallBack, and runCatching turns any parse failure into fallBack too,
 * e.g. "abc" or "null" gives 0.0 by default.
 */
fun String?.parseDouble(fallBack: Double = 0.0): Double {
    return runCatching { if (isNullOrEmpty()) fallBack else this!!.toDouble() }
        .getOrDefault(fallBack)
}

fun String?.parseFloat(fallBack: Float = 0.0f): Float {
    return runCatching { if (isNullOrEmpty()) fallBack else this!!.toFloat() }
        .getOrDefault(fallBack)
}

/**
 * toInt accepts only whole numbers in Int range, so "1.0" and "2147483648" both fall back to
 * fallBack instead of throwing.
 */
fun String?.parseInt(fallBack: Int = 0): Int {
    return runCatching { if (isNullOrEmpty()) fallBack else this!!.toInt() }
        .getOrDefault(fallBack)
}

fun String?.parseLong(fallBack: Long = 0): Long {
    return runCatching { if (isNullOrEmpty()) fallBack else this!!.toLong() }
        .getOrDefault(fallBack)
}

/**
 * fallBack applies only to null or empty input. Any other text is read by toBoolean, which never
 * throws, so "TRUE" gives true and "yes" gives false even when fallBack is true.
 */
fun String?.parseBoolean(fallBack: Boolean = false): Boolean {
    return runCatching { if (isNullOrEmpty()) fallBack else this!!.toBoolean() }
        .getOrDefault(fallBack)
}

fun TextView.makeUnderLine() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Only the exact tag "<br/>" is replaced. Forms like "<br>" or "<br />" are left in the text.
 */
fun String.handleNewLine() =
    replace("<br/>", "\n")

/**
 * Unlike clean, a non-empty value is returned untrimmed, e.g. " a " stays " a ", while "null" or "
 * " becomes "".
 */
fun String?.getCleanedString(): String {
    return if (isEmptyString) "" else this!!
}

val String?.isEmptyString: Boolean get() = !isNonEmptyString
/**
 * False for null, for "null" in any case, and for strings that are only whitespace.
 */
val String?.isNonEmptyString: Boolean get() = this != null && !this.equals("null", true) && !this.trim().isEmpty()


/**
 * Returns "" for every value isEmptyString rejects, and otherwise the trimmed text, e.g. " a "
 * gives "a".
 */
fun clean(string: String?): String {
    return if (string.isEmptyString)
        ""
    else
        string!!.trim()
}

/**
 * A null receiver becomes "". Empty values and values already starting with "{sew}" come back
 * unchanged, so calling this twice does not add the prefix twice. Any other value goes through
 * SecurityInfo().useString and gets the "{sew}" prefix.
 */
fun String?.secureString(): String {
    val value = this ?: clean(this)
    return if (value.isEmptyString || value.startsWith("{sew}")) value
    else
        "{sew}" + SecurityInfo().useString(value)
}

/**
 * This is the reverse path of secureString. Values without the "{sew}" prefix, and empty values,
 * are returned as they are. Otherwise the marker is removed and the rest is passed to
 * SecurityInfo().uxSu.
 */
fun String?.unSecureString(): String {
    val value = this ?: clean(this)
    return if (value.isEmptyString || !value.startsWith("{sew}")) value
    else {
        SecurityInfo().uxSu(value.replace("{sew}", ""))
    }
}

/**
 * Uses the device's default locale, so case mapping can differ by language. A null receiver gives
 * "".
 */
fun String?.coolString(): String {
    return this?.uppercase(Locale.getDefault()) ?: ""
}

/**
 * Lets the edit text scroll inside a scrolling parent while it has focus
 */
@SuppressLint("ClickableViewAccessibility")
fun EditText.enableNestedScroll() {
    // While the field has focus, its parents are asked not to take over touch events, so a drag
    // scrolls the field's own text instead of the outer scroller. Returning false keeps the
    // EditText's own touch handling running. Without focus, nothing is changed and the parent
    // intercepts as usual.
    setOnTouchListener { view, event ->
        if (hasFocus()) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_SCROLL -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    true
                }
                else -> false
            }
        } else false
    }
}

/**
 * Builds a new ripple on each call, using the theme colour passed through adjustAlpha with 0.2,
 * and replaces any background already set. setForegroundRipple does the same for the foreground.
 */
fun View.setBackgroundRipple() {
    background = DrawableBuilder().ripple().rippleColor(
        SCMUIUtils.adjustAlpha(Color.parseColor(SCMUIUtils.getThemeColor()), .2f)
    ).build()
}

fun View.setForegroundRipple() {
    foreground = DrawableBuilder().ripple().rippleColor(
        SCMUIUtils.adjustAlpha(Color.parseColor(SCMUIUtils.getThemeColor()), .2f)
    ).build()
}

/**
 * DecimalFormat() follows the default locale, including grouping, so 1234.5.format() gives
 * "1,234.50" where comma grouping is used. Min and max fraction digits are equal, so trailing
 * zeros are kept.
 */
fun Double.format(digits: Int = 2): String {
    val format = DecimalFormat()
    format.maximumFractionDigits = digits
    format.minimumFractionDigits = digits
    return format.format(this)
}

fun Float.format(digits: Int = 2): String {
    val format = DecimalFormat()
    format.maximumFractionDigits = digits
    format.minimumFractionDigits = digits
    return format.format(this)
}

/**
 * Adds a new watcher on each call, and earlier ones stay attached. A null Editable reaches the
 * callback as the text "null", because Kotlin's toString on null returns that.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Not Used
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Not Used
        }
    })
}

/**
 * A null receiver does nothing.
 */
fun TextView?.setPrimaryTextColor() {
    this?.let {
        it.setTextColor(
            ColorUtils.getPrimaryTextColor(it.context)
        )
    }
}

fun String.labelText(): String = Utility.getLabelText(this)


/**
 * The result is cut down, not rounded, e.g. 10dp at density 2.625 gives 26.25, then 26. sp2Px does
 * the same and also applies the user's font scale.
 */
fun dp2Px(dp: Int, context: Context): Int {
    val r = context.resources
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics).toInt()
}

fun sp2Px(sp: Int, context: Context): Int {
    val resources = context.resources
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics).toInt()
}

/**
 * Expects child 0 to be the tab strip, each tab to be a LinearLayout, and child 1 of each tab to
 * be its TextView. A different layout throws ClassCastException. The selected tab gets the bold
 * font and the others the regular one, so call this again after the selection changes.
 */
fun TabLayout.setSelectedTabTypeFace() {
    val vg = getChildAt(0) as? ViewGroup
    val tabsCount = vg?.childCount ?: 0
    for (j in 0 until tabsCount) {
        val vgTab = vg?.getChildAt(j)
        val fontFamily = if (vgTab?.isSelected == true)
            R.font.opensans_bold
        else
            R.font.opensans_regular
        val tabTextView = ((vgTab as LinearLayout).getChildAt(1) as TextView)
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimension(R.dimen.textSize_12sp))

        tabTextView.setTypeface(ResourcesCompat.getFont(context!!, fontFamily), Typeface.NORMAL)
    }
}

/**
 * Unselected tab text uses ColorUtils.getNormalTabColor. Selected text and the indicator use the
 * theme colour.
 */
fun TabLayout.setTabLayoutProperties() {
    this.setBackgroundColor(ColorUtils.getBackgroundColor(this.context!!))
    this.setTabTextColors(
        ColorUtils.getNormalTabColor(this.context!!),
        Color.parseColor(SCMUIUtils.getThemeColor())
    )
    this.setSelectedTabIndicatorColor(Color.parseColor(SCMUIUtils.getThemeColor()))
    this.isTabIndicatorFullWidth = true
}

/**
 * Only the value argument is formatted, and the receiver is never read. With comma grouping,
 * 1234567.8 gives "1,234,568".
 */
fun String?.toThousandSeperator(value: Double) =
    DecimalFormat("#,###").format(value)

/**
 * The fraction-digit settings override the two places in the pattern. For example, "12.3456" with
 * 2 gives "12.35", and with 0 it gives "12". The pattern has no grouping, so 1234.5 gives
 * "1234.50".
 */
fun String?.toDecimalPlaces(placesCount: Int): String {
    if (isEmptyString) {
        // Empty input is formatted as zero, e.g. null with 2 places gives "0.00".
        return "0".toDecimalPlaces(placesCount)
    }
    val decimalFormat = DecimalFormat("#0.00")
    decimalFormat.maximumFractionDigits = placesCount
    decimalFormat.minimumFractionDigits = placesCount
    try {
        val value = this!!.toDouble()
        return decimalFormat.format(value)
    } catch (e: NumberFormatException) {
        return "" + this
    }
}

/**
 * Uses the window token of the view that currently has focus. If no view has focus, nothing
 * happens.
 */
fun Activity.hideKeyboard(context: Context? = null) {
    val inputMethodManager =
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
    val view = currentFocus
    if (view != null && inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Uses this view's own window token, so it works even when this view does not have focus.
 */
fun View.hideKeyboard(context: Context? = null) {
    val inputMethodManager =
        (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
    if (inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}


/**
 * The service comes from the given context. A null context means nothing is shown.
 */
fun View.showKeyboard(context: Context?) {
    val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (inputMethodManager != null) {
        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Only the first match of toSpan is styled. toSpan must occur in the receiver; if it does not, the
 * start index is -1 and setSpan throws. For example, "Read terms" with "terms" covers indices 5 to
 * 10.
 */
fun String.getClickableSpan(toSpan: String, color: Int = Color.TRANSPARENT, isHavingUnderline: Boolean = true, shouldBeBold: Boolean = false, clickEvent: (View) -> Unit): SpannableString {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(textView: View) {
            // Cancels pending click and long-press events on the host view, so tapping the link
            // does not also fire them.
            textView.cancelPendingInputEvents()
            clickEvent(textView)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super applies the link colour and underline, and these flags then change only what
            // the caller opted out of.
            if (!isHavingUnderline) {
                ds.isUnderlineText = false // underline
            }
            if (shouldBeBold) {
                ds.typeface = Typeface.DEFAULT_BOLD
            }
        }
    }
    val startIndexOfClick = indexOf(toSpan)
    val endIndexOfClick = startIndexOfClick + toSpan.length
    val spannableClickString = SpannableString(this)
    spannableClickString.setSpan(clickableSpan, startIndexOfClick, endIndexOfClick, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Transparent means no colour span is added, so the text keeps the link colour from
    // updateDrawState.
    if (color != Color.TRANSPARENT) {
        spannableClickString.setSpan(ForegroundColorSpan(color), startIndexOfClick, endIndexOfClick, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannableClickString
}


/**
 * Colours come from theme attributes and the theme colour. Completed-state checking is turned on
 * before the max and current states are set.
 */
fun SCMStepper.initialize(maxStateNumber: SCMStepper.StateNumber, currentStateNumber: SCMStepper.StateNumber, fragmentManager: FragmentManager? = null) {
    setBackgroundColor(SCMUIUtils.getCustomColor(R.attr.scmStepperBackgroundColor, context))
    this.setForegroundColor(Color.parseColor(SCMUIUtils.getThemeColor()))
    this.setStateNumberBackgroundColor(SCMUIUtils.getCustomColor(R.attr.scmStepperTextBackgroundColor, context))
    this.setStateNumberForegroundColor(SCMUIUtils.getCustomColor(R.attr.scmStepperTextForegroundColor, context))
    this.setCurrentStateDescriptionColor(Color.parseColor(SCMUIUtils.getThemeColor()))
    this.setStateDescriptionColor(SCMUIUtils.getCustomColor(R.attr.scmStepperTextBackgroundColor, context))
    this.checkStateCompleted(true)
    setMaxStateNumber(maxStateNumber)
    this.currentStateNumber = currentStateNumber
    // The fragment manager is watched for both lifecycle and back-stack changes, and only when one
    // is given.
    fragmentManager?.let {
        this.setLifeCycleChangeListener(it)
        this.setFragmentBackStackChangeListener(it)
    }
}

/**
 * Same steps as initialize, but with a fixed grey palette and white state numbers instead of theme
 * attributes.
 */
fun SCMStepper.initializeInDarkMode(maxStateNumber: SCMStepper.StateNumber, currentStateNumber: SCMStepper.StateNumber, fragmentManager: FragmentManager? = null) {
    setBackgroundColor(ColorUtils.getColor(R.color.md_grey_600))
    this.setForegroundColor(Color.parseColor(SCMUIUtils.getThemeColor()))
    this.setStateNumberBackgroundColor(ColorUtils.getColor(R.color.md_grey_200))
    this.setStateNumberForegroundColor(Color.WHITE)
    this.setCurrentStateDescriptionColor(Color.parseColor(SCMUIUtils.getThemeColor()))
    this.setStateDescriptionColor(ColorUtils.getColor(R.color.md_grey_200))
    this.checkStateCompleted(true)
    setMaxStateNumber(maxStateNumber)
    this.currentStateNumber = currentStateNumber
    fragmentManager?.let {
        this.setLifeCycleChangeListener(it)
        this.setFragmentBackStackChangeListener(it)
    }
}

/**
 * Returns false when there is no active network or it reports no capabilities. Having a Wi-Fi,
 * cellular or ethernet transport counts as available, even though it does not prove the internet
 * can be reached.
 */
fun Context.isInternetAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val currentNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(currentNetwork) ?: return false
        // Any other transport, such as Bluetooth, gives false.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }


/**
 * Only '#' counts.
 */
fun Char.isPlaceHolder(): Boolean {
    return this == '#'
}

/**
 * Anything that is not VISIBLE becomes VISIBLE, so INVISIBLE turns into VISIBLE, not GONE.
 */
fun View.toggleVisibility(){
    visibility = if(visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

// The forms in which callers reach the helpers above: as functions, with the receiver as argument.
@JvmName("isNonEmptyStringFn") fun String?.isNonEmptyString(): Boolean = isNonEmptyString
@JvmName("isEmptyStringFn") fun String?.isEmptyString(): Boolean = isEmptyString
/**
 * Each JvmName gives a separate JVM method name, so these do not clash with the extension
 * functions of the same name, which compile to the same static signature.
 */
@JvmName("isNonEmptyStringOf") fun isNonEmptyString(value: String?): Boolean = value.isNonEmptyString
@JvmName("isEmptyStringOf") fun isEmptyString(value: String?): Boolean = value.isEmptyString
@JvmName("cleaned") fun String?.clean(): String = clean(this)
/**
 * A null view does nothing.
 */
@JvmName("makeGoneOf") fun makeGone(view: View?) = view?.makeGone()
@JvmName("makeVisibleOf") fun makeVisible(view: View?) = view?.makeVisible()
@JvmName("makeInvisibleOf") fun makeInvisible(view: View?) = view?.makeInvisible()
@JvmName("parseStringOf") fun parseString(value: String?, fallBack: String = ""): String = value.parseString(fallBack)
@JvmName("parseDoubleOf") fun parseDouble(value: String?, fallBack: Double = 0.0): Double = value.parseDouble(fallBack)
@JvmName("parseFloatOf") fun parseFloat(value: String?, fallBack: Float = 0.0f): Float = value.parseFloat(fallBack)
@JvmName("parseIntOf") fun parseInt(value: String?, fallBack: Int = 0): Int = value.parseInt(fallBack)
@JvmName("parseLongOf") fun parseLong(value: String?, fallBack: Long = 0): Long = value.parseLong(fallBack)
@JvmName("parseBooleanOf") fun parseBoolean(value: String?, fallBack: Boolean = false): Boolean = value.parseBoolean(fallBack)
@JvmName("getCleanedStringOf") fun getCleanedString(value: String?): String = value.getCleanedString()
@JvmName("formatOf") fun format(value: Double, digits: Int = 2): String = value.format(digits)
@JvmName("formatFloatOf") fun format(value: Float, digits: Int = 2): String = value.format(digits)
@JvmName("getClickableSpanOf") fun getClickableSpan(text: String, toSpan: String, color: Int = Color.TRANSPARENT, isHavingUnderline: Boolean = true, shouldBeBold: Boolean = false, clickEvent: (View) -> Unit) =
    text.getClickableSpan(toSpan, color, isHavingUnderline, shouldBeBold, clickEvent)
@JvmName("toDecimalPlacesOf") fun toDecimalPlaces(value: String?, placesCount: Int): String = value.toDecimalPlaces(placesCount)
@JvmName("hideKeyboardOf") fun hideKeyboard(view: View, context: Context? = null) = view.hideKeyboard(context)
@JvmName("showKeyboardOf") fun showKeyboard(view: View, context: Context?) = view.showKeyboard(context)
@JvmName("setBackgroundRippleOf") fun setBackgroundRipple(view: View) = view.setBackgroundRipple()
@JvmName("setForegroundRippleOf") fun setForegroundRipple(view: View) = view.setForegroundRipple()
@JvmName("setSelectedTabTypeFaceOf") fun setSelectedTabTypeFace(tabLayout: TabLayout) = tabLayout.setSelectedTabTypeFace()
@JvmName("setTabLayoutPropertiesOf") fun setTabLayoutProperties(tabLayout: TabLayout) = tabLayout.setTabLayoutProperties()

/**
 * A date in a parcel: its time, or -1 for none.
 */
fun Parcel.writeDate(date: Date?) = writeLong(date?.time ?: -1L)

/**
 * Values must be read in the order they were written. A Date whose time is exactly -1 reads back
 * as null.
 */
fun Parcel.readDate(): Date? = readLong().takeIf { it != -1L }?.let { Date(it) }
