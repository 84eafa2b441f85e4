/*
 * Shows a fixed row of digit boxes that mirror one hidden EditText, which is what actually
 * receives keyboard input. init converts the default sizes to pixels and lets XML attributes
 * override them. setupViews then adds digitCount PasscodeTextView boxes, followed by the EditText,
 * so child indices below digitCount are boxes and index digitCount is the input. Each edit runs
 * through the EditText's TextWatcher into invalidateChildViews, which copies or masks characters
 * into the boxes, and then into the change and entered listeners. onMeasure may shrink digitWidth
 * to fit the parent before onLayout places the boxes side by side, and SavedState carries the
 * typed text across recreation.
 */
package com.pelnelio.scm.application.widget.passcodeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.showKeyboard
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder

class PassCodeView : ViewGroup {

    /**
     * Called from the TextWatcher on every edit with the current text and whether its length
     * equals digitCount; it is also called once as soon as a listener is assigned.
     */
    interface PassCodeChangeListener {
        fun onPassCodeChange(passCode: String, isValid: Boolean)
    }

    /**
     * Called from afterTextChanged whenever an edit leaves exactly digitCount characters, so it
     * fires again each time the text returns to full length.
     */
    interface PassCodeEnteredListener {
        fun onPassCodeEntered(passCode: String)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    /**
     * Carries only the hidden EditText's text; a null string read back from the parcel becomes an
     * empty string.
     */
    class SavedState : BaseSavedState {

        var editTextValue = ""

        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(editTextValue)
        }

        // Reads in the same order writeToParcel writes: superclass state first, then the text.
        private constructor(inState: Parcel) : super(inState) {
            editTextValue = inState.readString()?:""
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState = SavedState(parcel)

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    override fun shouldDelayChildPressedState(): Boolean = false

    /**
     * A touch-down anywhere on the group focuses the hidden EditText and opens the keyboard, and
     * the event is still passed to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            requestToShowKeyBoard()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Reads go straight to the hidden EditText's Editable, which exists only after setupViews has
     * run.
     */
    val text: Editable
        get() = editText.text

    private lateinit var editText: EditText
    /**
     * Sets how many boxes are created, the input length limit, and the length isValid and the
     * listeners treat as complete.
     */
    private var digitCount: Int = 4
    private var digitWidth: Int = 0
    private var digitHeight: Int = 0
    private var digitRadius: Int = 0
    private var digitSpacing: Int = 0
    private var digitElevation: Int = 0
    private var digitTextSize: Float = 0.toFloat()
    private var isMaskDigit: Boolean = false
    /**
     * Set from the first character of the maskingCharacter attribute and shown in the edit-mode
     * preview box.
     */
    private var maskingCharacter = "*"
    private var textBackgroundColor = Color.GRAY
    private var textColor = Color.BLACK
    /**
     * Default used when the XML has no inputType attribute.
     */
    private var inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
            InputType.TYPE_CLASS_NUMBER

    /**
     * The overridden focus-listener accessors store the listener here rather than on the group, so
     * only the EditText's focus changes reach it.
     */
    private var focusListener: OnFocusChangeListener? = null

    /**
     * The setter reports the current text and validity right away, so it needs editText to exist
     * already.
     */
    var passCodeChangeListener: PassCodeChangeListener? = null
        set(value) {
            field = value
            value?.onPassCodeChange(editText.text.toString(), isValid())
        }

    var passCodeEnteredListener: PassCodeEnteredListener? = null

    /**
     * Every getter on the typed array gets the current default as its fallback, so attributes that
     * are not set keep the pixel values computed above.
     */
    private fun init(attrs: AttributeSet?) {
        digitTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            24f,
            resources.displayMetrics
        )
        digitRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            resources.displayMetrics
        )
            .toInt()
        digitSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        )
            .toInt()
        digitWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            56f,
            resources.displayMetrics
        )
            .toInt()
        digitElevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            resources.displayMetrics
        )
            .toInt()

        textBackgroundColor = Color.parseColor("#F0F2F4")
        textColor = ColorUtils.getColor(R.color.textColorBlack2)

        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(this, R.styleable.PassCodeView)
            digitCount = typedArray.getInt(R.styleable.PassCodeView_digitCount, digitCount)
            isMaskDigit = typedArray.getBoolean(R.styleable.PassCodeView_isMaskDigit, isMaskDigit)
            val maskChar = typedArray.getString(R.styleable.PassCodeView_maskingCharacter)
            // Only the first character of a non-empty attribute is kept, so "ab" becomes "a".
            if (isNonEmptyString(maskChar)) {
                maskingCharacter = maskChar!!.substring(0, 1)
            }
            digitWidth =
                typedArray.getDimension(R.styleable.PassCodeView_digitWidth, digitWidth.toFloat())
                    .toInt()
            digitRadius =
                typedArray.getDimension(R.styleable.PassCodeView_digitRadius, digitRadius.toFloat())
                    .toInt()
            digitSpacing = typedArray.getDimension(
                R.styleable.PassCodeView_digitSpacing,
                digitSpacing.toFloat()
            ).toInt()
            digitElevation = typedArray.getDimension(
                R.styleable.PassCodeView_digitElevation,
                digitElevation.toFloat()
            ).toInt()
            digitTextSize =
                typedArray.getDimension(R.styleable.PassCodeView_digitSize, digitTextSize)
            textBackgroundColor =
                typedArray.getColor(R.styleable.PassCodeView_digitBackgroundColor, textBackgroundColor)
            textColor = typedArray.getColor(R.styleable.PassCodeView_digitTextColor, textColor)
            inputType = typedArray.getInt(R.styleable.PassCodeView_inputType, inputType)
            typedArray.recycle()
        }

        // Height follows the final width and is truncated, so a 140 px width gives 179 px (140 ×
        // 1.285 = 179.9).
        digitHeight = (digitWidth * 1.285).toInt()

        // In a layout preview, a single sample box showing maskingCharacter is built instead of
        // the real boxes, and editText is never created.
        if (!isInEditMode) {
            setupViews()
        } else {
            val digit = PasscodeTextView(context)
            digit.elevation = digitElevation.toFloat()
            val childH =
                digitHeight + paddingTop + paddingBottom + (digitElevation * 2)
            val params = LayoutParams(digitWidth, childH)
            digit.background = DrawableBuilder()
                .shape(GradientDrawable.RECTANGLE)
                .cornerRadius(digitRadius)
                .solidColor(textBackgroundColor)
                .build()
            digit.setTextColor(textColor)
            digit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize)
            digit.gravity = Gravity.CENTER
            digit.text = maskingCharacter
            addView(digit, params)
            setMeasuredDimension(
                digitWidth + paddingStart + paddingEnd + (digitElevation * 2),
                digitHeight + paddingTop + paddingBottom + (digitElevation * 2)
            )
        }
    }

    /**
     * Box i shows the i-th character, or "*" when masking, while i is below the text length; the
     * other boxes are blanked. For example, text "12" with four digits gives "1", "2", "", "".
     */
    private fun invalidateChildViews() {
        val textLength = editText.text.length
        val passCode = editText.text.toString()
        for (i in 0 until digitCount) {
            val childView = getChildAt(i)
            // Only TextView children are updated; since setupViews adds the boxes first, indices
            // below digitCount are the boxes.
            if (childView is TextView) {
                val digitText = when {
                    i < textLength -> {
                        if (isMaskDigit) {
                            "*"
                        } else {
                            passCode.toCharArray()[i].toString()
                        }
                    }
                    else -> {
                        ""
                    }
                }
                childView.text = digitText
                // onLayout sets each box's gravity back to CENTER on the next layout pass.
                childView.gravity = Gravity.NO_GRAVITY
            }

        }
    }

    private fun requestToShowKeyBoard() {
        editText.requestFocus()
        showKeyboard(editText, context)
    }

    /**
     * Does nothing when editText has not been created, as in edit mode.
     */
    fun showKeyboard() {
        if (::editText.isInitialized) {
            editText.requestFocus()
            showKeyboard(editText, editText.context)
        }
    }

    fun clearText() {
        // Setting empty text also fires the TextWatcher, so the listeners see the cleared value.
        editText.setText("")
        invalidateChildViews()
    }

    private fun calculateTextSize() {

    }


    /**
     * The order of addView calls matters: onLayout and updateChildViewSelectionState expect the
     * boxes at indices 0 until digitCount and the EditText last.
     */
    private fun setupViews() {
        setWillNotDraw(false)
        for (i in 0 until digitCount) {
            val digit = PasscodeTextView(context)
            digit.tag = i
            digit.elevation = digitElevation.toFloat()
            // The height in the layout params includes padding and twice the elevation, but
            // onLayout gives each box exactly digitHeight.
            val childH =
                digitHeight + paddingTop + paddingBottom + (digitElevation * 2)
            val params = LayoutParams(digitWidth, childH)
            digit.background = DrawableBuilder()
                .shape(GradientDrawable.RECTANGLE)
                .cornerRadius(digitRadius)
                .solidColor(textBackgroundColor)
                .build()
            digit.setTextColor(textColor)
            digit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize)
            digit.gravity = Gravity.CENTER
            addView(digit, params)
        }

        // Hidden input that receives the typed digits; the digit views only mirror its text
        editText = EditText(context)
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        // The length filter caps typed or pasted input at digitCount characters.
        editText.filters = arrayOf<InputFilter>(LengthFilter(digitCount))
        editText.inputType = inputType
        editText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        // Limits accepted characters to the ten digits.
        editText.keyListener = DigitsKeyListener.getInstance("1234567890")
        editText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // On a focus change, the box at the caret position is highlighted and the selection is
        // moved to the end so that typing always appends. The change is then forwarded to the
        // listener stored in focusListener.
        editText.onFocusChangeListener =
            OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                val length = editText.text.length
                updateChildViewSelectionState(length, hasFocus)
                editText.setSelection(length)
                focusListener?.onFocusChange(view, hasFocus)
            }

        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // The boxes are redrawn before the listener runs, so a listener that reads the
                // boxes sees the new text.
                invalidateChildViews()
                text?.apply {
                    passCodeChangeListener?.onPassCodeChange(text.toString(), length == digitCount)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // A null editable counts as length 0, which clears the highlight only when the
                // view has no focus.
                val length = editable?.length ?: 0
                updateChildViewSelectionState(length, editText.hasFocus())
                // This also fires when the last digit of a full code is replaced, because the
                // length is digitCount again.
                if (length == digitCount) {
                    passCodeEnteredListener?.onPassCodeEntered(editable.toString())
                }
            }

        })

        addView(editText)
        invalidate()
    }

    /**
     * Highlights only the box at index length, the next empty slot. With two digits typed and
     * focus held, box 2 is selected; at full length, or without focus, no box is selected.
     */
    private fun updateChildViewSelectionState(length: Int, hasFocus: Boolean) {
        for (i in 0 until digitCount) {
            getChildAt(i).isSelected = (hasFocus && i == length)
        }
    }

    override fun onLayout(p0: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until digitCount) {
            val childH = getChildAt(i)
            // Box i starts at i × (digitWidth + digitSpacing). With width 140, spacing 42 and
            // elevation 10, box 2 has offset 364 and left edge paddingStart + 374.
            val childXOffset = i * digitWidth + if (i > 0) i * digitSpacing else 0
            childH.layout(
                paddingStart + childXOffset + digitElevation,
                paddingTop + digitElevation / 2,
                childXOffset + paddingStart + digitElevation + digitWidth,
                paddingTop + digitElevation / 2 + digitHeight
            )
            if (childH is TextView) {
                childH.gravity = Gravity.CENTER
            }
        }
        // The hidden EditText gets a 1 px wide strip at the left edge with full height, so it can
        // hold focus while its transparent text and background stay unseen.
        getChildAt(digitCount).layout(0, 0, 1, measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Required width is all boxes, the gaps, the padding and twice the elevation, and the
        // measure specs are not consulted.
        val horizontalPadding = paddingStart + paddingEnd + (digitElevation * 2)
        val horizontalSpacing = digitSpacing * (digitCount - 1)
        var widthSize = (digitWidth * digitCount) + horizontalSpacing + horizontalPadding
        val parentWidth = parent as? View
        // Space offered by the parent is its measured width minus this view's left and right
        // margins, or 0 when the parent is not a View.
        val parentWidthAllocation = (parentWidth?.measuredWidth ?: 0) -
                ((layoutParams as? MarginLayoutParams)?.leftMargin ?: 0) -
                ((layoutParams as? MarginLayoutParams)?.rightMargin ?: 0)
        SLog.d("Dimension", "Available Width:${parentWidth?.measuredWidth}, Required Width: $widthSize")
        // A result of 0 or less, or one that already fits, leaves the sizes alone. For example,
        // with four 140 px boxes, a 42 px gap and elevation 10, the required width is 706. A 600
        // px allocation shrinks digitWidth to (600 − 20 − 126) / 4 = 113 and digitHeight to 145.
        if (parentWidthAllocation in 1 until widthSize) {
            // The shrunk width stays in the field, so onLayout and later measure passes start from
            // it.
            digitWidth =
                ((parentWidthAllocation - horizontalPadding - horizontalSpacing) / digitCount)
            digitHeight =
                (digitWidth * 1.285).toInt()
            widthSize = parentWidthAllocation
        }

        val width = widthSize
        val height = digitHeight + paddingTop + paddingBottom + (digitElevation * 2)
        setMeasuredDimension(width, height)
    }

    /**
     * Only the text is saved; focus and selection are not.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.editTextValue = editText.text.toString()
        return savedState
    }

    /**
     * When state is not a SavedState, it is passed unchanged to the superclass and the text is
     * cleared. setText fires the TextWatcher, so the boxes and listeners catch up, and the caret
     * is then moved to the end.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState = state as? SavedState
        super.onRestoreInstanceState(savedState?.superState ?: state)
        editText.setText(savedState?.editTextValue?:"")
        editText.setSelection(editText.text.length)
    }

    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return focusListener
    }

    override fun setOnFocusChangeListener(focusListener: OnFocusChangeListener?) {
        this.focusListener = focusListener
    }

    /**
     * True only for exactly digitCount characters.
     */
    fun isValid(): Boolean {
        return editText.text.length == digitCount
    }

    /**
     * Longer text is cut to its first digitCount characters, so "123456" with four digits becomes
     * "1234".
     */
    fun setText(text: CharSequence) {
        val finalText =
            if (text.length > digitCount) text.subSequence(0, digitCount) else text
        // setText also fires the TextWatcher, which redraws the boxes and notifies the listeners
        // before the explicit redraw below.
        editText.setText(finalText)
        invalidateChildViews()
    }
}
