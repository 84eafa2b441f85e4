/*
 * A Material TextInputLayout base that reads its own styled attributes at construction to set the
 * hint colour, the text colour, an ML key and an optional font-glyph end icon, so subclasses only
 * have to supply inputView. Hint colours are applied by reflection on private TextInputLayout
 * members, and any failure there is printed and ignored. The text colour is also stored in
 * pendingTextColor, so an EditText attached after construction picks it up in addView. Icons are
 * either resource drawables bounded to a 48 dp square or FontIconDrawable glyphs tinted with
 * endIconColor. A null end drawable turns the end icon mode off, and a non-null one switches it to
 * custom.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.IMLKeyContract
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.ArrayList

abstract class SCMBaseInputTextLayout : TextInputLayout, IMLKeyContract {

    var attrs: AttributeSet? = null
    var defStyle: Int? = null
    var startFontIconDrawable: FontIconDrawable? = null
    var endFontIconDrawable: FontIconDrawable? = null


    /**
     * Tint used for both font-glyph icons. It is read from the theme attribute before any icon is
     * built and defaults to the parsed SCMUIUtils.themeColor string.
     */
    private var endIconColor: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.scmInputTextStyle)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        // Layout previews skip all attribute reading, so attrs, defStyle and both icon fields stay
        // null there.
        if (isInEditMode)
            return

        this.attrs = attrs
        this.defStyle = defStyle
        // The attribute lookup always uses scmInputTextStyle and ScmInputTextStyle as its
        // defaults, whatever defStyle was passed; the passed defStyle only reaches the superclass.
        val typedArray = getContext().obtainStyledAttributes(
            attrs,
            R.styleable.SCMBaseInputTextLayout,
            R.attr.scmInputTextStyle,
            R.style.ScmInputTextStyle
        )

        initView(context, attrs, typedArray)
        // The typed array cannot be read after recycle, which is why every attribute reader runs
        // inside initView first.
        typedArray.recycle()
    }

    /**
     * Looks up a private TextInputLayout method that takes one Boolean and opens it for reflective
     * calls. A missing name throws, and setHintTextColor catches that.
     */
    private fun getMethod(methodName: String): Method {
        val method = TextInputLayout::class.java.getDeclaredMethod(
            methodName,
            Boolean::class.java
        )

        method.isAccessible = true
        return method
    }

    private fun initView(context: Context, attrs: AttributeSet?, typedArray: TypedArray) {

        // This is read first because setEndIconSCMFont at the end of this method tints the glyph
        // with it.
        endIconColor = typedArray.getColor(R.styleable.SCMBaseInputTextLayout_scmInputTextEndIconColor, Color.parseColor(SCMUIUtils.themeColor))

        setHintTextColor(typedArray)
        setTextColor(typedArray)
        setHintText(typedArray)
        // When an EditText is already attached, the layout's own padding moves onto it, keeping
        // the larger value on each side. For example, a layout left of 16 and an edit text left of
        // 8 gives the edit text 16 and the layout 0.
        if (editText != null) {
            editText!!.setPadding(
                Math.max(paddingLeft, editText!!.paddingLeft),
                Math.max(paddingTop, editText!!.paddingTop),
                Math.max(paddingRight, editText!!.paddingRight),
                Math.max(paddingBottom, editText!!.paddingBottom)
            )
            setPadding(0, 0, 0, 0)
        }


        // An empty or missing icon attribute leaves the end icon untouched.
        val displayIcon = typedArray.getString(R.styleable.SCMBaseInputTextLayout_scmInputTextEndIcon)
        if (!TextUtils.isEmpty(displayIcon)) {
            setEndIconSCMFont(displayIcon!!)
        }
    }

    private fun setHintText(typedArray: TypedArray) {
        /*
        set All Text Property Using MKey Attribute
         */
        val hintText = typedArray.getString(R.styleable.SCMBaseInputTextLayout_scmInputTextMKey)
        // The key from the attribute is stored and handed to SCMUIUtils.setTextFromMLKey with this
        // layout as the target.
        setMLKey(hintText)
    }

    private fun setHintTextColor(typedArray: TypedArray) {
        setHintTextColor(
            typedArray.getColor(
                R.styleable.SCMBaseInputTextLayout_scmInputTextHintColor,
                Color.GRAY
            )
        )
    }

    private fun setTextColor(typedArray: TypedArray) {
        val color = typedArray.getColor(R.styleable.SCMBaseInputTextLayout_scmInputTextColor, Color.GRAY)
        // Remembered so that addView can colour an EditText attached only after construction; the
        // direct call below does nothing while editText is null.
        pendingTextColor = color
        setTextColor(color)
    }

    private var pendingTextColor: Int? = null

    /**
     * Each EditText child added here gets the colour read from the attributes, if one was read.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is EditText) pendingTextColor?.let { child.setTextColor(it) }
    }

    /**
     * Public reflective accessor for a private TextInputLayout field; it throws if the name does
     * not exist.
     */
    fun getField(fieldName: String): Field {
        val field = TextInputLayout::class.java.getDeclaredField(fieldName)
        field.isAccessible = true
        return field
    }


    /**
     * The ScaleDrawable is only a wrapper. getDrawable returns the original drawable, which is
     * bounded to a square of dpToPx(48) on each side and passed straight to the superclass. This
     * skips this class's Drawable overload and its mode switch, and a missing resource passes
     * null.
     */
    override fun setEndIconDrawable(resId: Int) {
        val drawable = AppCompatResources.getDrawable(context, resId);
        val scaleDrawable =
            ScaleDrawable(
                drawable,
                Gravity.NO_GRAVITY,
                FontIconDrawable.dpToPx(context.resources, 48).toFloat(),
                FontIconDrawable.dpToPx(context.resources, 48).toFloat()
            );
        var result: Drawable? = scaleDrawable.getDrawable();
        if (result != null) {
            result.setBounds(
                0, 0, FontIconDrawable.dpToPx(
                    context.resources, 48
                ), FontIconDrawable.dpToPx(
                    context.resources, 48
                )
            );
        }
        result?.invalidateSelf();
        super.setEndIconDrawable(result)

    }

    /**
     * Builds a glyph drawable from the default icon font and throws if getFont returns null. The
     * call then goes through this class's Drawable overload, which sets the end icon mode to
     * custom.
     */
    fun setEndIconSCMFont(text: String, size: Int = FontIconDrawable.ICON_SIZE_DEFAULT) {
        endFontIconDrawable = FontIconDrawable(
            context,
            text,
            ResourcesCompat.getFont(context, fontResource)!!,
            endIconColor
        )
        endFontIconDrawable?.sizePx(size)

        setEndIconDrawable(endFontIconDrawable)
    }

    private var mlKey: String? = null

    override fun setMLKey(mlKey: String?) {
        this.mlKey = mlKey
        SCMUIUtils.setTextFromMLKey(this, mlKey)
    }



    /**
     * Same 48 dp bounding as the end-icon resource overload; the start icon mode is not changed.
     */
    override fun setStartIconDrawable(resId: Int) {
        val drawable = AppCompatResources.getDrawable(context, resId);
        val scaleDrawable =
            ScaleDrawable(
                drawable,
                Gravity.NO_GRAVITY,
                FontIconDrawable.dpToPx(context.resources, 48).toFloat(),
                FontIconDrawable.dpToPx(context.resources, 48).toFloat()
            );
        var result: Drawable? = scaleDrawable.getDrawable();
        if (result != null) {
            result.setBounds(
                0, 0, FontIconDrawable.dpToPx(
                    context.resources, 48
                ), FontIconDrawable.dpToPx(
                    context.resources, 48
                )
            );
        }
        result?.invalidateSelf();
        super.setStartIconDrawable(result)

    }

    /**
     * Mirrors setEndIconSCMFont, but the glyph goes to the superclass start-icon setter unchanged.
     */
    fun setStartIconSCMFont(text: String, size: Int = FontIconDrawable.ICON_SIZE_DEFAULT) {
        // The start icon uses the same colour as the end icon.
        startFontIconDrawable = FontIconDrawable(
            context,
            text,
            ResourcesCompat.getFont(context, fontResource)!!,
            endIconColor
        )
        startFontIconDrawable?.sizePx(size)

        setStartIconDrawable(startFontIconDrawable)
    }

    fun setText(resId: Int) {
        editText?.setText(resId)
    }

    /**
     * Resolves the string resource and forwards it, so both overloads reach the same ML key
     * lookup.
     */
    override fun setMLKey(resId: Int) {
        setMLKey(context.getString(resId))
    }

    fun setText(text: CharSequence?) {
        editText?.setText(text)
    }

    /**
     * Writes one ColorStateList into the private default and focused hint colour fields, then
     * invokes the private updateLabelState with true. Any reflection failure is printed, and the
     * colour is then not applied.
     */
    fun setHintTextColor(color: Int) {
        try {
            val defaultHintColorField: Field = getField("defaultHintTextColor")
            val focusedColorField: Field = getField("focusedTextColor")
            // A single empty state set matches every view state, so the one colour is shown
            // whether or not the field is focused.
            val stateList =  arrayOf(
                intArrayOf()
            )
            val colors = intArrayOf(
                color
            )

            val myList = ColorStateList(stateList, colors)

            defaultHintColorField.set(this, myList)
            focusedColorField.set(this, myList)

            val updateLabelMethod =
                getMethod("updateLabelState")
            updateLabelMethod.invoke(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each subclass supplies this; both shown subclasses inflate a new view on every read.
     */
    abstract val inputView: View?

    private val fontResource: Int
        get() {
            // Icon font resource shared by both glyph setters.
            return FontConstant.getDefaultIconFontRes()
        }

    /**
     * Null while no EditText is attached.
     */
    val text: CharSequence?
        get() = editText?.text

    /**
     * Has no effect until setEndIconSCMFont has created the glyph drawable.
     */
    fun setEndIconSCMFontColor(color: Int) {
        endFontIconDrawable?.color(color)
    }

    fun setStartIconSCMFontColor(color: Int) {
        startFontIconDrawable?.color(color)
    }

    fun setText(text: CharSequence?, type: TextView.BufferType) {
        editText?.setText(text, type)
    }

    /**
     * Applies only to the EditText attached now and does not update pendingTextColor, so a later
     * EditText child still gets the colour from the attributes.
     */
    fun setTextColor(@ColorInt color: Int) {
        editText?.setTextColor(color)
    }

    fun setText(text: CharArray, start: Int, len: Int) {
        editText?.setText(text, start, len)
    }

    private val mExternalTextWatchers = ArrayList<TextWatcher>()


    /**
     * Keeps the end icon mode in step with the drawable before the superclass stores it: null
     * turns the icon off, and anything else switches to custom unless the mode is already custom.
     */
    @SuppressLint("WrongConstant")
    override fun setEndIconDrawable(drawable: Drawable?) {
        if (drawable == null) {
            // Without a drawable the end icon is turned off.
            if (endIconMode != END_ICON_NONE) setEndIconMode(END_ICON_NONE)
        } else if (endIconMode != END_ICON_CUSTOM)
            setEndIconMode(END_ICON_CUSTOM)


        super.setEndIconDrawable(drawable)

    }

}
