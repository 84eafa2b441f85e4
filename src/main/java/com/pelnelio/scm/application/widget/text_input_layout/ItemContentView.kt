/*
 * Wraps one text input field, made of an SCMBaseInputTextLayout and its TextInputEditText, behind
 * a chained API where almost every setter returns the same ItemContentView. Input filters are kept
 * in one slot per kind, and every change rebuilds the edit text's whole filter array through
 * setInputFilters. A mask watcher can widen the max length filter through
 * modifyMaxLengthIfMasking. Validation rules go into a Validation object, and a single
 * ValidatorTextWatcher is attached once the first rule is added. Watchers added by callers are
 * tracked in a list so they can be removed later, and reset undoes filters, watchers, input type,
 * icons, tags, hint and text in one call.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputEditText
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.ItemContentViewUtils
import com.pelnelio.scm.application.utils.SCMFilterUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.input_filter.LengthFilter
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.ValidatorTextWatcher
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.widget.AsteriskPasswordTransformationMethod
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.IconTextView

/**
 * Each instance stores itself as a keyed tag under tag_item_content_view on both the edit text and
 * the layout, so code that holds either view can reach its wrapper.
 */
@Suppress("unused")
@SuppressLint("RestrictedApi")
class ItemContentView(val context: Context, val view: View) {

    /**
     * The host view must either be the layout itself or contain a child with the id scm_til,
     * because the property type does not allow null.
     */
    var inputTextLayout: SCMBaseInputTextLayout = if (view is SCMBaseInputTextLayout)
        view
    else
        view.findViewById(R.id.scm_til)

    /**
     * Neither text view is assigned in the code here, so while they stay null the title and
     * top-right methods below do nothing through their safe calls.
     */
    var txtTilTitle: TextView? = null
    var txtTopRIght: TextView? = null
    /**
     * The JvmName on the getter avoids a JVM signature clash with the explicit getValidation()
     * function below; the same is done for inputEditText, text and rawText.
     */
    @get:JvmName("validation")
    val validation: Validation = Validation(inputTextLayout)
    @get:JvmName("inputEditTextView")
    var inputEditText: TextInputEditText = view.findViewById(com.sus.scm_iid.R.id.edNormalEditText)
    var txtInfoIconExternal: IconTextView? = null

    /**
     * False means the password is masked; the end icon click listener flips it.
     */
    private var isShowPassword = false
    /**
     * Kept only so that reset can tell whether a focus listener was ever set.
     */
    private var focusChangeListener: View.OnFocusChangeListener? = null
    /**
     * Assigned in init but attached to the edit text only by addValidatorTextWatcher, so it does
     * nothing until a rule is added.
     */
    private var validatorTextWatcher: ValidatorTextWatcher
    /**
     * Only watchers added through addTextChangedListener go into this list. The mask and validator
     * watchers are attached directly and survive removeAllTextChangedListener, while the password
     * icon watcher goes through the list and does not.
     */
    private val mExternalTextWatchers: ArrayList<TextWatcher> = ArrayList()

    // Start Input Filters
    private var maxLengthFilter: InputFilter? = null
    /**
     * There is one slot per filter kind, so adding a filter of a kind replaces the earlier one of
     * that kind instead of stacking it.
     */
    private var minMaxFilter: InputFilter? = null
    private var characterFilter: InputFilter? = null
    private var decimalDigitsFilter: InputFilter? = null
    private var regexFilter: InputFilter? = null
    /**
     * Created by the first setInputMask call; later calls only change its mask.
     */
    private var maskTextWatcher: MaskTextWatcher? = null

    // End Input Filters
    private var visiblePasswordIcon: FontIconDrawable? = null
    /**
     * Both stay null until setEndIconSCMFontForPassword builds them; while they are null,
     * hideShowPasswordIcon shows no end icon for non-empty text.
     */
    private var hiddenPasswordIcon: FontIconDrawable? = null

    init {
        // A host that carries a non-empty mlKey gets its hint from that key right away.
        if (view is ExSCMBaseEditText && !TextUtils.isEmpty(view.mlKey)) {
            setHintML(view.mlKey!!)
        }
        // The edit text's id is offset by the host view's id, so instances built from the same
        // layout get different ids whenever their hosts' ids differ.
        inputEditText.id = inputEditText.id + view.id
        txtTilTitle?.id = txtTilTitle?.id ?: (0 + view.id)
        txtTopRIght?.id = txtTopRIght?.id ?: (0 + view.id)
        // May stay null when the layout has no such child; every secondary icon method uses safe
        // calls.
        txtInfoIconExternal = view.findViewById(R.id.txtInfoIconExternal)
        validatorTextWatcher = ValidatorTextWatcher(inputTextLayout)
        inputEditText.setTag(R.id.tag_item_content_view, this)
        inputTextLayout.setTag(R.id.tag_item_content_view, this)
    }

    /********** Start internal methods **********/
    private fun addValidatorTextWatcher() {
        // TextView keeps its watchers in a list that allows duplicates, so removing first ensures
        // repeated rule additions leave exactly one registration.
        inputEditText.removeTextChangedListener(validatorTextWatcher)
        inputEditText.addTextChangedListener(validatorTextWatcher)
    }

    /**
     * Both drawables use the default icon font at the same pixel size; the !! turns a font that
     * cannot be loaded into an exception.
     */
    private fun createVisibleAndHiddenPasswordIcon(
        visibleIcon: String,
        visibleColor: Int,
        hiddenIcon: String,
        hiddenColor: Int,
        size: Int
    ) {
        val fontResource = getFontResource()
        FontIconDrawable(
            context,
            visibleIcon,
            ResourcesCompat.getFont(context, fontResource)!!,
            visibleColor
        ).also {
            visiblePasswordIcon = it
            it.sizePx(size)
        }

        FontIconDrawable(
            context,
            hiddenIcon,
            ResourcesCompat.getFont(context, fontResource)!!,
            hiddenColor
        ).also {
            hiddenPasswordIcon = it
            it.sizePx(size)
        }
    }

    private fun getFontResource(): Int {
        return FontConstant.getDefaultIconFontRes()
    }


    /**
     * Empty text shows no end icon; otherwise the visible or hidden icon follows show. The cursor
     * is moved to the end, and the click listener is registered again on every call. Example: with
     * text "ab" masked, a click sets the flag to true, switches to plain text and draws the
     * visible icon.
     */
    private fun hideShowPasswordIcon(
        view: ItemContentView,
        text: String,
        show: Boolean
    ) {
        view.inputTextLayout.endIconDrawable =
            if (TextUtils.isEmpty(text))
                null
            else if (show)
                visiblePasswordIcon
            else
                hiddenPasswordIcon

        inputEditText.setSelection(inputEditText.text.toString().length)
        setEndIconClickListener {
            view.isShowPassword = !view.isShowPassword
            setHideShowTransformation(view.isShowPassword, this)
            hideShowPasswordIcon(
                this,
                inputEditText.text.toString(),
                view.isShowPassword
            )
        }
    }

    /**
     * True shows the text as typed, because HideReturnsTransformationMethod only hides line
     * breaks; false masks every character with asterisks.
     */
    private fun setHideShowTransformation(show: Boolean, view: ItemContentView) {
        view.inputEditText.transformationMethod = if (show)
            HideReturnsTransformationMethod.getInstance()
        else
            AsteriskPasswordTransformationMethod()
    }

    /**
     * Refreshes the icon on each text change, so it appears with the first character and
     * disappears when the field is cleared.
     */
    private fun hideShowIconListener(itemContentView: ItemContentView) {
        itemContentView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                hideShowPasswordIcon(itemContentView, s.toString(), isShowPassword)
            }

        })
    }

    // Start Input Filter
    private fun setInputFilters() {
        // The slots are added in a fixed order, and Android runs filters in array order, each
        // seeing the output of the one before. The whole array is replaced, so any filter set on
        // the edit text by other means is dropped.
        val filters = mutableListOf<InputFilter>()
        maxLengthFilter?.let { filters.add(it) }
        decimalDigitsFilter?.let { filters.add(it) }
        characterFilter?.let { filters.add(it) }
        minMaxFilter?.let { filters.add(it) }
        regexFilter?.let { filters.add(it) }
        inputEditText.filters = filters.toTypedArray()
    }

    /**
     * The meaning of include is decided by SCMFilterUtils; this method only stores the result and
     * rebuilds the filter array.
     */
    fun addCharacterFilter(
        listOfCharacters: String,
        include: Boolean = false
    ): ItemContentView {
        characterFilter = SCMFilterUtils.getCharacterFilter(listOfCharacters, include)
        setInputFilters()
        return this
    }

    /**
     * Replaces any earlier decimal filter with one built from these limits.
     */
    fun addDecimalDigitsFilter(
        integerLength: Int = 2,
        decimalLength: Int = 100,
        maxValue: Double = Double.MAX_VALUE
    ): ItemContentView {
        decimalDigitsFilter =
            SCMFilterUtils.getDecimalDigitsFilter(integerLength, decimalLength, maxValue)
        setInputFilters()
        return this
    }

    /**
     * Called after rebuilding, so that a mask already in place can raise the new limit.
     */
    fun addMaxLengthFilter(length: Int): ItemContentView {
        maxLengthFilter = SCMFilterUtils.getMaxLengthFilter(length)
        setInputFilters()
        modifyMaxLengthIfMasking()
        return this
    }

    fun addMinMaxValueFilter(min: Int, max: Int): ItemContentView {
        minMaxFilter = SCMFilterUtils.getMinMaxFilter(min, max)
        setInputFilters()
        return this
    }

    fun addRegexFilter(pattern: String): ItemContentView {
        regexFilter = SCMFilterUtils.getRegexFilter(pattern)
        setInputFilters()
        return this
    }

    /**
     * Only a LengthFilter is widened, to the larger of its limit and the mask length. Example: a
     * limit of 4 with a mask seven characters long becomes 7, so the mask's inserted characters
     * still fit.
     */
    fun modifyMaxLengthIfMasking() {
        maxLengthFilter?.let {
            if (it is LengthFilter && maskTextWatcher != null) {
                maxLengthFilter =
                    SCMFilterUtils.getMaxLengthFilter(maxOf(it.max, maskTextWatcher!!.mask.length))
                setInputFilters()
            }
        }
    }

    // End Input Filter
    /********** End internal methods **********/


    fun addTextChangedListener(watcher: TextWatcher): ItemContentView {
        // Equality is used to avoid adding the same watcher twice; a watcher not added here is
        // ignored by removeTextChangedListener.
        if (!mExternalTextWatchers.contains(watcher)) {
            mExternalTextWatchers.add(watcher)
            inputEditText.addTextChangedListener(watcher)
        }
        return this
    }

    /**
     * The validator watcher is attached even when no rules are passed.
     */
    fun addValidationRule(vararg validation: BaseRule): ItemContentView {
        validation.forEach { baseRule ->
            this.validation.add(baseRule)
        }
        addValidatorTextWatcher()
        return this
    }

    /** The rules of [validation], as addValidationRule(vararg) takes them one by one. */
    @JvmName("addValidationRuleArray")
    fun addValidationRule(validation: Array<out BaseRule>): ItemContentView = addValidationRule(*validation)

    /**
     * Same as the vararg form, but takes a List.
     */
    fun addValidationRules(validation: List<BaseRule>): ItemContentView {
        validation.forEach { baseRule ->
            this.validation.add(baseRule)
        }
        addValidatorTextWatcher()
        return this
    }

    /**
     * The validator watcher stays attached after the rules are cleared.
     */
    fun clearValidationRules(): ItemContentView {
        validation.clearRule()
        return this
    }

    fun configure(icvConfigType: ICVConfigType): ItemContentView {
        // The settings for each config type are applied by ItemContentViewUtils.
        ItemContentViewUtils.configureItemContentView(this, icvConfigType)
        return this
    }

    fun convertToEditText(): ItemContentView {
        // Does nothing unless the edit text is an SCMInputEditText.
        if (inputEditText is SCMInputEditText)
            (inputEditText as SCMInputEditText).convertToEditText()
        return this
    }

    fun convertToTextView(): ItemContentView {
        if (inputEditText is SCMInputEditText)
            (inputEditText as SCMInputEditText).convertToTextView()
        return this
    }

    /**
     * This is the array last built by setInputFilters, unless it was replaced elsewhere.
     */
    fun getFilters(): Array<InputFilter> {
        return inputEditText.filters
    }

    /**
     * With a mask, returns the mask watcher's unformatted text; when there is no mask, or unformat
     * returns null, returns the displayed text as it is.
     */
    fun getRawText(): String {
        val text = getText()
        maskTextWatcher?.unformat(text)?.let {
            return it
        }
        return text.toString()
    }

    /**
     * Reads only the edit text's tag, while setTag writes both views.
     */
    fun getTag(): Any? {
        return inputEditText.tag
    }

    /** The edit text, for callers that ask for it as a function. */
    fun getInputEditText(): TextInputEditText = inputEditText

    fun getText(): CharSequence? {
        return inputEditText.text
    }

    /** Callers read the text and the validation both as properties and as getters. */
    val text: CharSequence?
        @JvmName("text") get() = getText()

    val rawText: String
        @JvmName("rawText") get() = getRawText()

    fun getValidation(): Validation = validation

    /**
     * Clears the click listener as well, so a hidden icon cannot fire one that is left over.
     */
    fun hideSecondaryIcon() {
        txtInfoIconExternal?.makeGone()
        txtInfoIconExternal?.setOnClickListener(null)
    }

    /**
     * Only the filter slots are cleared; the mask watcher and its effect on the text remain.
     */
    fun removeAllInputFilters(): ItemContentView {
        maxLengthFilter = null
        decimalDigitsFilter = null
        characterFilter = null
        minMaxFilter = null
        regexFilter = null
        setInputFilters()
        return this
    }


    /**
     * Only tracked watchers are removed, which includes the password icon watcher.
     */
    fun removeAllTextChangedListener(): ItemContentView {
        mExternalTextWatchers.forEach { ewt ->
            inputEditText.removeTextChangedListener(ewt)
        }
        mExternalTextWatchers.clear()
        return this
    }

    fun removeTextChangedListener(watcher: TextWatcher): ItemContentView {
        if (mExternalTextWatchers.contains(watcher)) {
            mExternalTextWatchers.remove(watcher)
            inputEditText.removeTextChangedListener(watcher)
        }
        return this
    }

    /**
     * The validator watcher stays attached even when no rules remain.
     */
    fun removeValidationRule(validation: BaseRule): ItemContentView {
        this.validation.remove(validation)
        return this
    }

    /**
     * Defaults are restored by calling the same public setters. The keyed wrapper tag is not
     * touched by setTag(null), which clears only the plain tags, so the views still lead back to
     * this instance. A transformation is cleared only when it is one of the two types this class
     * sets.
     */
    fun reset(): ItemContentView {
        removeAllInputFilters()
        removeAllTextChangedListener()
        setInputType()
        clearValidationRules()
        hideSecondaryIcon()
        inputTextLayout.endIconDrawable = null
        if (maskTextWatcher != null) {
            inputEditText.removeTextChangedListener(maskTextWatcher)
            maskTextWatcher = null
        }
        if (inputEditText.transformationMethod is AsteriskPasswordTransformationMethod ||
            inputEditText.transformationMethod is HideReturnsTransformationMethod
        )
            inputEditText.transformationMethod = null
        inputEditText.setSingleLine(true)
        inputEditText.imeOptions = EditorInfo.IME_NULL
        if (focusChangeListener != null)
            setOnFocusChangeListener(null)
        setEnabled(true)
        setTag(null)
        setHint("")
        setText("")
        return this
    }

    fun setEnabled(enabled: Boolean): ItemContentView {
        // Only the layout's enabled state is changed.
        inputTextLayout.isEnabled = enabled
        return this
    }

    /**
     * Passing null removes the current end icon click listener.
     */
    fun setEndIconClickListener(listener: View.OnClickListener?): ItemContentView {
        inputTextLayout.setEndIconOnClickListener(listener)
        return this
    }

    /**
     * When no listener is given, the default null clears any end icon click listener set earlier.
     */
    fun setEndIconDrawable(
        @DrawableRes icon: Int,
        listener: View.OnClickListener? = null
    ): ItemContentView {
        inputTextLayout.setEndIconDrawable(icon)
        setEndIconClickListener(listener)
        return this
    }

    /**
     * Only iconColor and iconSize reach the layout. Each defaults to color or size, so a caller
     * that passes both color and iconColor gets iconColor.
     */
    fun setEndIconSCMFont(
        text: String,
        listener: View.OnClickListener? = null,
        @ColorInt color: Int = ColorUtils.getColorFromAttribute(
            context,
            R.attr.endIconFontResColor
        ),
        size: Int = FontIconDrawable.ICON_SIZE_SMALL,
        // The names some callers give the colour and the size.
        @ColorInt iconColor: Int = color, iconSize: Int = size
    ): ItemContentView {
        inputTextLayout.setEndIconSCMFont(
            text,
            iconSize
        )
        inputTextLayout.setEndIconSCMFontColor(iconColor)
        setEndIconClickListener(listener)
        return this
    }


    fun setEndIconSCMFontColor(color: Int) {
        inputTextLayout.setEndIconSCMFontColor(color)
    }

    /**
     * Masking itself comes from setInputType's password types; this method only builds the two
     * icons, attaches the watcher that keeps them in sync, and draws the icon for the current text
     * and flag.
     */
    fun setEndIconSCMFontForPassword(
        visiblePasswordIcon: String,
        visibleColor: Int,
        hiddenPasswordIcon: String,
        hiddenColor: Int,
        size: Int = FontIconDrawable.ICON_SIZE_SMALL
    ): ItemContentView {
        createVisibleAndHiddenPasswordIcon(
            visiblePasswordIcon,
            visibleColor,
            hiddenPasswordIcon,
            hiddenColor,
            size
        )
        hideShowIconListener(this)
        hideShowPasswordIcon(this, inputEditText.text.toString(), isShowPassword)
        return this
    }

    fun setHelperText(helpText: String): ItemContentView {
        // Enabling the helper text and colouring it with the theme's primary text colour happen on
        // every call.
        inputTextLayout.helperText = helpText
        inputTextLayout.isHelperTextEnabled = true
        inputTextLayout.setHelperTextColor(
            ColorStateList.valueOf(
                ColorUtils.getPrimaryTextColor(
                    inputTextLayout.context
                )
            )
        )
        return this
    }

    fun setHint(itemHint: CharSequence): ItemContentView {
        inputTextLayout.hint = itemHint
        return this
    }

    /**
     * The resource string is treated as a label key and passed through Utility.getLabelText, not
     * shown as it is.
     */
    fun setHintML(resId: Int): ItemContentView {
        setHintML(context.getString(resId))
        return this
    }

    // Start Input Mask
    fun setInputMask(mask: String): ItemContentView {
        // A mask that isEmptyString reports as empty changes nothing, not even a mask set earlier.
        if (isEmptyString(mask))
            return this
        if (maskTextWatcher == null) {
            maskTextWatcher = MaskTextWatcher(
                inputEditText,
                mask
            ).also {
                inputEditText.addTextChangedListener(it)
            }
        } else {
            maskTextWatcher?.mask = mask
        }
        modifyMaxLengthIfMasking() // In case a max length filter was set before the mask
        return this
    }

    // End Input Mask
    fun setInputTextHint(itemHint: CharSequence): ItemContentView {
        // Sets the same layout hint as setHint and setTitleHint.
        inputTextLayout.hint = itemHint
        return this
    }

    /**
     * The class constants are mapped to Android input types. TEXT_PASSWORD falls into the plain
     * text branch and NUMBER_PASSWORD into the number branch, and both then get the asterisk
     * transformation. Non-password types do not remove an asterisk transformation set earlier.
     * Example: NUMBER_PASSWORD with IME_ACTION_DONE gives TYPE_CLASS_NUMBER, asterisks and a Done
     * action.
     */
    fun setInputType(
        @TextInputType inputType: Int = TEXT,
        imeOptions: Int = EditorInfo.IME_ACTION_NONE

    ): ItemContentView {
        when (inputType) {
            // Besides the email input type, the character slot is replaced with the allowed email
            // characters.
            TEXT_EMAIL -> {
                addCharacterFilter(Utility.getEmailAllowedCharacters())
                inputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS // 33
            }

            NUMBER, NUMBER_PASSWORD -> inputEditText.inputType = InputType.TYPE_CLASS_NUMBER
            NUMBER_DECIMAL ->
                inputEditText.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL // 8194
            TEXT_SINGLE_LINE ->
                inputEditText.inputType = InputType.TYPE_CLASS_TEXT // 1
            TEXT_CAP_WORDS ->
                inputEditText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS //8193
            TEXT_CAP_SENTENCES ->
                inputEditText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES // 16385
            TEXT_CAP_CHARACTERS ->
                inputEditText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS // 4097
            TEXT_MULTILINE ->
                inputEditText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE // 131073
            PHONE -> inputEditText.inputType = InputType.TYPE_CLASS_PHONE  // 3
            else -> inputEditText.inputType = InputType.TYPE_CLASS_TEXT // 1
        }

        if (inputType == TEXT_PASSWORD || inputType == NUMBER_PASSWORD)
            inputEditText.transformationMethod =
                AsteriskPasswordTransformationMethod()

        // Multiline ignores the imeOptions argument. For other types, IME_ACTION_NONE, the
        // default, leaves the current imeOptions unchanged; single-line mode is not restored here,
        // only by reset.
        if (inputType == TEXT_MULTILINE) {
            inputEditText.setSingleLine(false)
            inputEditText.imeOptions =
                EditorInfo.IME_FLAG_NO_ENTER_ACTION // Moving to new line
        } else
            if (imeOptions != EditorInfo.IME_ACTION_NONE)
                inputEditText.imeOptions = imeOptions

        if (inputType == TEXT_MULTILINE) {
            inputEditText.setSingleLine(false)
            inputEditText.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION // Moving to new line
        }

        return this
    }

    fun setOnClickListener(listener: View.OnClickListener?): ItemContentView {
        // Null is ignored rather than clearing an existing listener.
        if (listener == null)
            return this

        inputEditText.setOnClickListener(listener)
        val outValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        // The foreground ends as the ex_text_vieiw_ripple drawable.
        inputEditText.foreground = context.getDrawable(outValue.resourceId)
        inputEditText.foreground = context.getDrawable(R.drawable.ex_text_vieiw_ripple)
        return this
    }

    fun setOnFocusChangeListener(focusChangeListener: View.OnFocusChangeListener?) {
        // Stored so that reset can clear it.
        this.focusChangeListener = focusChangeListener
        inputEditText.onFocusChangeListener = focusChangeListener
    }

    fun setPrefix(prefix: String): ItemContentView {
        return this
    }

    fun setSecondaryIcon(
        listener: View.OnClickListener,
        @StringRes icon: Int = R.string.scm_icon_information,
        tag: Any? = null
    ): ItemContentView {
        // Shows the icon and sets its text from the string resource; a null tag keeps any earlier
        // tag.
        txtInfoIconExternal?.makeVisible()
        if (tag != null)
            txtInfoIconExternal?.tag = tag
        txtInfoIconExternal?.setText(icon)
        txtInfoIconExternal?.setOnClickListener(listener)
        return this
    }

    fun setSecondaryIconTag(tag: Any){
        txtInfoIconExternal?.tag = tag
    }

    fun setStartIconClickListener(listener: View.OnClickListener?): ItemContentView {
        inputTextLayout.setStartIconOnClickListener(listener)
        return this
    }

    fun setStartIconDrawable(
        @DrawableRes icon: Int,
        listener: View.OnClickListener? = null
    ): ItemContentView {
        inputTextLayout.setStartIconDrawable(icon)
        setStartIconClickListener(listener)
        return this
    }

    /**
     * The default colour comes from the same endIconFontResColor attribute as the end icon.
     */
    fun setStartIconSCMFont(
        text: String,
        listener: View.OnClickListener? = null,
        @ColorInt color: Int = ColorUtils.getColorFromAttribute(
            context,
            R.attr.endIconFontResColor
        ),
        size: Int = FontIconDrawable.ICON_SIZE_SMALL
    ): ItemContentView {
        inputTextLayout.setStartIconSCMFont(
            text,
            size
        )
        inputTextLayout.setStartIconSCMFontColor(color)
        setStartIconClickListener(listener)
        return this
    }

    fun setTag(obj: Any?): ItemContentView {
        // Both views get the same plain tag; the keyed wrapper tag is separate.
        inputEditText.tag = obj
        inputTextLayout.tag = obj
        return this
    }

    fun setText(text: CharSequence?): ItemContentView {
        // Null becomes an empty string, and the text goes through the layout's setText rather than
        // straight to the edit text.
        setLayoutText(text ?: "")
        return this
    }

    fun setTextChangedListener(watcher: TextWatcher): ItemContentView {
        // Replaces every tracked watcher with this one; the mask and validator watchers are
        // untouched.
        mExternalTextWatchers.forEach { ewt ->
            inputEditText.removeTextChangedListener(ewt)
        }
        mExternalTextWatchers.clear()
        addTextChangedListener(watcher)
        return this
    }

    fun setTextML(resId: Int): ItemContentView {
        // As with setHintML(resId), the resource string is used as a label key.
        setTextML(context.getString(resId))
        return this
    }

    fun setTitleHint(itemHint: CharSequence): ItemContentView {
        inputTextLayout.hint = itemHint
        return this
    }

    fun setTopRightText(
        itemHint: CharSequence,
        listener: View.OnClickListener
    ): ItemContentView {
        // Has no effect while txtTopRIght is null.
        txtTopRIght?.text = itemHint
        txtTopRIght?.makeVisible()
        txtTopRIght?.setOnClickListener(listener)
        return this
    }

    fun setTopRightTextVisibility(@Visibility visibility: Int) {
        txtTopRIght?.visibility = visibility
    }

    fun getVisibility(): Int {
        // Reports only the layout's visibility; the title view can differ.
        return inputTextLayout.visibility
    }

    fun setVisibility(@Visibility visibility: Int) {
        // The title, when present, is hidden and shown together with the layout.
        inputTextLayout.visibility = visibility
        txtTilTitle?.visibility = visibility
    }


    /**
     * Each value is turned into field settings by ItemContentViewUtils.configureItemContentView.
     */
    enum class ICVConfigType {
        EMAIL, PASSWORD, NEW_PASSWORD, CONFIRM_PASSWORD, ACCOUNT_NUMBER, PHONE_NUMBER, USER_ID, ZIP_CODE
    }


    /* *******************************
     * Start declaring Annotation     *
     *********************************/
    @SuppressLint("UniqueConstants")
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        TEXT, TEXT_EMAIL, TEXT_PASSWORD, NUMBER, NUMBER_DECIMAL, NUMBER_PASSWORD, PHONE,
        TEXT_SINGLE_LINE, TEXT_CAP_WORDS, TEXT_CAP_SENTENCES, TEXT_CAP_CHARACTERS, TEXT_MULTILINE
    )
    /**
     * Limits setInputType's argument to the companion constants.
     */
    annotation class TextInputType

    /* *******************************
     * End declaring Annotation       *
     *********************************/

    /* *******************************
     * Start declaring Annotation     *
     *********************************/
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(View.INVISIBLE, View.VISIBLE, View.GONE)
    annotation class Visibility

    /* *******************************
     * End declaring Annotation       *
     *********************************/

    fun setHintML(mlKey: String): ItemContentView {
        // The hint is whatever Utility.getLabelText returns for the key.
        setHint(Utility.getLabelText(mlKey))
        return this
    }

    fun setLayoutText(text: CharSequence) {
        // Text goes through SCMBaseInputTextLayout rather than straight to the edit text.
        inputTextLayout.setText(text)
    }

    fun setTextML(mlKey: String): ItemContentView {
        // Goes through setText, so a key whose label is null gives an empty field.
        setText(Utility.getLabelText(mlKey))
        return this
    }

    /**
     * These are this class's own codes for setInputType, not Android InputType values; the mapping
     * is in setInputType's when block.
     */
    companion object {
        const val TEXT = 1
        const val TEXT_EMAIL = 2
        const val TEXT_PASSWORD = 5
        const val NUMBER = 3
        const val NUMBER_DECIMAL = 4
        const val NUMBER_PASSWORD = 7
        const val PHONE = 6
        const val TEXT_SINGLE_LINE = 8
        const val TEXT_CAP_WORDS = 10
        const val TEXT_CAP_SENTENCES = 11
        const val TEXT_CAP_CHARACTERS = 12
        const val TEXT_MULTILINE = 9
    }
}
