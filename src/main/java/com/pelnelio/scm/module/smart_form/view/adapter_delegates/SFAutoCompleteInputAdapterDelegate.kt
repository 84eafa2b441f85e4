/*
 * Renders a smart-form field as a text input with an autocomplete popup inside a RecyclerView
 * list, and keeps the field's saved response in step with what the user picks or types. The
 * delegate creates one shared module lazily, inflates every row through it and forwards each bind
 * to its bindData. bindData strips the watchers left by an earlier bind, resets and configures the
 * input, and restores the saved text. It then attaches a watcher that clears the saved response on
 * any edit, and builds an Autocomplete whose item click stores the picked item's JSON and notifies
 * the listener. Because one module serves all rows, its view fields always point at the row bound
 * most recently.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.autocomplete.Autocomplete
import com.pelnelio.scm.application.autocomplete.AutocompleteCallback
import com.pelnelio.scm.application.autocomplete.AutocompletePolicy
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.application.widget.text_input_layout.SCMInputEditText
import com.pelnelio.scm.module.services.view.adapterdelegate.SFResponseChangeListener
import com.pelnelio.scm.module.smart_form.model.AutoCompleteTableItemData
import com.pelnelio.scm.module.smart_form.model.SCMSmartFormValidationHelper
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

/**
 * The listener is handed to every bind, so picks in any row are reported through this one object.
 */
class SFAutoCompleteInputAdapterDelegate(var responseChangeListener: SFResponseChangeListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on first use and then passed to every view holder, so all rows share this single
     * instance and its fields.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * Forwards to the shared module's cleanUp when a row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        with(holder as ModuleViewHolder) {
            cleanUpUI()
        }
    }

    /**
     * Claims a position only when its item is ModuleData.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean =
        items[position] is MyAdapterDelegateModule.ModuleData

    /**
     * Payloads are not read, so every bind runs the full bindData setup again.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        with(holder as ModuleViewHolder) {
            with(items[position] as MyAdapterDelegateModule.ModuleData) {
                bindData(this, responseChangeListener)
            }
        }
    }

    /**
     * Inflation goes through the shared module, and each holder keeps a reference to it for later
     * binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val inflatedView = module.init(layoutInflater, parent)
        return ModuleViewHolder(inflatedView, module)
    }

    /**
     * Wraps the shared module so the delegate can reach it through a holder cast.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(
            moduleData: MyAdapterDelegateModule.ModuleData,
            responseChangeListener: SFResponseChangeListener
        ) {
            module.bindData(itemView, moduleData, responseChangeListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_input, parent, false)
        }

        /**
         * Overwritten by bindViews on every bind, so these describe only the last row bound.
         */
        private var eltTextField: ExSCMEditText? = null
        private var inflatedView: View? = null
        private var itemContentView: ItemContentView? = null

        /**
         * Mutable wrapper around the form field data that identifies items for this delegate.
         */
        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem

        fun bindData(
            itemView: View,
            data: ModuleData,
            responseChangeListener: SFResponseChangeListener
        ) {
            var shouldShowPopup = true
            // Must run first, because every later step reads itemContentView.
            bindViews(itemView)

            val formData = data.data
            (itemContentView?.inputEditText as? SCMInputEditText)?.allWatchers?.let { watchers ->
                watchers.forEach {
                    // A recycled view still carries the previous row's watchers; if they stayed,
                    // its DataChangeTextWatcher and Autocomplete would keep writing into another
                    // field's data.
                    itemContentView?.inputEditText?.removeTextChangedListener(
                        it
                    )
                }
            }
            // The module is shared by all rows, so listeners keep the view bound here
            val contentView = itemContentView ?: return
            // reset clears the previous configuration before the chain applies this field's
            // settings. The input is enabled only when the field is not under review,
            // fieldData.enabled is true and isSameAsAddressFieldEnabled holds, so a null fieldData
            // leaves it disabled.
            contentView.reset()
                .setInputType(getInputType(formData))
                .setHint(formData.getHint(formData.isMandatory))
                .setEnabled(!formData.isForReview && formData.fieldData?.enabled == true && formData.isSameAsAddressFieldEnabled)
            // Only Phone and Account fields get a mask; every other type gets an empty string.
            contentView.setInputMask(getInputMask(formData))
            setInputFilters(formData, contentView)

            // add validations
            if (formData.fieldData != null) {
                // Requires a non-empty validations list whose first entry is a Validation whenever
                // fieldData exists; otherwise the index or the cast throws.
                val validation = formData.validations[0] as Validation
                contentView.addValidationRules(validation.baseRules)
            }
            if (formData.fieldData?.needValidationCheck == true) {
                // This check runs before the saved text is restored; the matching check at the end
                // of bindData runs against the restored text.
                Validator.with(itemView.context).validate(contentView.validation)
            }

            if (formData.fieldData?.hasInfoCheckbox == true) {
                // The icon's click opens a dialog with the HTML-decoded label text for
                // infoTextMLKey, and it needs the view's context to be an Activity.
                val FONT_ICON_INFO = SCMUIUtils.getString(R.string.scm_icon_information)
                contentView.setEndIconSCMFont(
                    FONT_ICON_INFO,
                    {
                        SCMAlertDialog.showDialog(
                            Utility.fromHtml(Utility.getLabelText(clean(formData.fieldData?.infoTextMLKey))).toString(),
                            contentView.context as Activity, Utility.getLabelText(
                                R.string.Common_Message
                            )
                        )
                    },
                    ColorUtils.getPrimaryTextColor(contentView.context),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                )
            }
            // 2 is the value getInputType returns for the "Email" field type.
            if (getInputType(formData) == 2) {
                contentView.addCharacterFilter(Utility.getEmailAllowedCharacters())
            }
            // Handed to the Autocomplete builder as the popup's background drawable.
            val blankDrawable = ColorDrawable(Color.WHITE)
            // Table name is tested before field type. For example, tableName "CountryMaster" gives
            // "2", a "ZipCode" field on any other table also gives "2", and anything unmatched
            // gives "0".
            val entityId = if (formData?.fieldData?.tableName == "StateMaster") {
                "1"
            } else if (formData?.fieldData?.tableName == "CountryMaster") {
                "2"
            } else if (formData?.fieldData?.fieldType == "ZipCode") {
                "2"
            } else {
                "0"
            }
            // Text is restored from the stored autocomplete response: zipCode for ZipCode fields,
            // name for all others.
            val autoCompleteSavedResponse = SCMSmartFormValidationHelper.getAutoCompleteSavedResponse(formData)
            val inputString: String = if (formData?.fieldData?.tableName == "StateMaster") {
                clean(autoCompleteSavedResponse?.name)
            } else if (formData?.fieldData?.tableName == "CountryMaster") {
                clean(autoCompleteSavedResponse?.name)
            } else if (formData?.fieldData?.fieldType == "ZipCode") {
                clean(autoCompleteSavedResponse?.zipCode)
            } else
                clean(autoCompleteSavedResponse?.name)
            // Set before any watcher is attached, so restoring the text neither clears the saved
            // response nor triggers the popup.
            contentView.setText(inputString)
            // From here on, any typed change wipes the saved response, so free text that does not
            // come from a picked item is never kept as the answer.
            contentView.addTextChangedListener(
                DataChangeTextWatcher(
                    formData,
                    contentView
                )
            )
            val autocompletePresenter =
                SFAutoCompletePresenter(
                    itemView.context,
                    entityId
                )
            // Declared as a nullable var so the callback below can capture it even though the
            // filter is only built afterwards.
            var autocompleteFilter: Autocomplete<AutoCompleteTableItemData>? = null
            val autocompleteCallback: AutocompleteCallback<AutoCompleteTableItemData> =
                object : AutocompleteCallback<AutoCompleteTableItemData> {
                    // Watchers are removed before the editable is rewritten, so that clear and
                    // append neither wipe the saved response nor re-query. The saved response and
                    // the listener are updated before both watchers are attached again.
                    override fun onPopupItemClicked(editable: Editable, item: AutoCompleteTableItemData): Boolean {
                        val inputEditText = contentView.inputEditText
                        if (inputEditText is SCMInputEditText) {
                            inputEditText.allWatchers.filterIsInstance<Autocomplete<*>>().forEach {
                                inputEditText.removeTextChangedListener(it)
                            }
                            inputEditText.allWatchers.filterIsInstance<DataChangeTextWatcher>().forEach {
                                inputEditText.removeTextChangedListener(it)
                            }
                        }
                        editable.clear()
                        editable.append(clean(item.name))
                        shouldShowPopup = false

                        // Handler() with no arguments binds to the current thread's looper, so the
                        // reset to true runs there after 500 ms.
                        Handler().postDelayed({ shouldShowPopup = true }, 500)
                        formData.setSavedResponse(
                            formData.tCollectionId.toString(),
                            clean(item.jsonObject?.toString())
                        )
                        responseChangeListener.onResponseDataChanged(
                            formData,
                            formData.controlId
                        )
                        // Attaches the same filter instance again and a fresh
                        // DataChangeTextWatcher, restoring the state that existed before the
                        // click.
                        contentView.inputEditText.addTextChangedListener(autocompleteFilter)
                        contentView.inputEditText.addTextChangedListener(DataChangeTextWatcher(formData, contentView))
                        // Returning true tells Autocomplete that the click was handled here.
                        return true
                    }

                    override fun onPopupVisibilityChanged(shown: Boolean) {}
                }
            // Create the filter
            autocompleteFilter = Autocomplete.on<AutoCompleteTableItemData>(contentView.inputEditText)
                .with(blankDrawable)
                .with(autocompletePresenter)
                .with(autocompleteCallback)
                .with(object : AutocompletePolicy {
                    // Keeps the previous text so that shouldShowPopup can tell when the user is
                    // deleting characters.
                    var oldText: String = ""
                    // The popup closes only when the field becomes empty.
                    override fun shouldDismissPopup(text: Spannable, cursorPos: Int): Boolean =
                        text.toString().isNullOrEmpty()

                    // The popup shows only for non-empty text that is not a substring of the
                    // previous text. For example, old "Texas" and new "Tex" gives no popup, while
                    // old "Tex" and new "Texa" shows it; retyping identical text also shows
                    // nothing.
                    override fun shouldShowPopup(text: Spannable, cursorPos: Int): Boolean {
                        val oldTextFound = oldText.contains(text.toString())
                        oldText = text.toString()
                        return (text.isNotEmpty() && !oldTextFound)
                    }

                    override fun onDismiss(text: Spannable) {
                    }

                    // The whole field text is used as the query.
                    override fun getQuery(text: Spannable): CharSequence = text
                })
                .build()
            if (formData?.fieldData?.needValidationCheck == true) {
                Validator.with(itemView.context).validate(contentView.validation)
            }
        }

        /**
         * The ItemContentView is cached in a tag on the text field, so a reused view keeps its
         * wrapper and only the first bind creates one. The !! calls require the layout to contain
         * eltTextField.
         */
        fun bindViews(itemView: View) {
            inflatedView = itemView
            eltTextField = itemView.findViewById(R.id.eltTextField)
            itemContentView = eltTextField?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (itemContentView == null) {
                itemContentView = ItemContentView(inflatedView?.context!!, eltTextField!!)
                eltTextField?.setTag(R.id.tag_item_content_view, itemContentView)
            }
        }

        /**
         * Account fields and the default branch both add a max-length filter only when maxLength
         * is above zero. UserName fields instead get a fixed character set and the default
         * username length.
         */
        private fun setInputFilters(formData: SmartFormFieldData, itemContentView: ItemContentView) {
            when (formData.fieldData?.fieldType) {
                "Account" -> {
                    if ((formData.fieldData?.maxLength ?: 0) > 0) {
                        formData.fieldData?.maxLength?.let {
                            itemContentView.addMaxLengthFilter(
                                it
                            )
                        }
                    }
                }
                "UserName" -> {
                    itemContentView
                        .addCharacterFilter(Utility.getUsernameAllowedCharacters(), true)
                        .addMaxLengthFilter(Utility.getDefaultUsernameMaxLength())
                }
                else -> {
                    if ((formData.fieldData?.maxLength ?: 0) > 0) {
                        formData.fieldData?.maxLength?.let {
                            itemContentView.addMaxLengthFilter(
                                it
                            )
                        }
                    }
                }
            }

            // A decimal-digits filter is added only for numeric fields with decimalMask above
            // zero, and it falls back to a max length of 100 when maxLength is null.
            if (formData?.fieldData?.isNumeric == true && (formData.fieldData?.decimalMask
                    ?: 0) > 0
            ) {
                itemContentView.addDecimalDigitsFilter(
                    formData.fieldData?.decimalMask ?: 0,
                    formData.fieldData?.maxLength ?: 100
                )
            }
        }

        /**
         * Field type is checked before any flag. Among the flags, isAlphabet wins over isNumeric;
         * a numeric field with decimalMask 2 gives 4, and with no mask it gives 3.
         */
        @ItemContentView.TextInputType
        private fun getInputType(formData: SmartFormFieldData): Int {
            return when (formData.fieldData?.fieldType) {
                "Email" -> {
                    2
                }
                "ZipCode", "SSN" -> {
                    3
                }
                "Phone", "Account" -> {
                    6
                }
                else -> {
                    when {
                        formData?.fieldData?.isAlphabet == true -> {
                            1
                        }
                        formData?.fieldData?.isNumeric == true && (formData?.fieldData?.decimalMask
                                ?: -1) > 0 -> {
                            4
                        }
                        formData?.fieldData?.isNumeric == true -> {
                            3

                        }

                        else -> {
                            1
                        }
                    }
                }
            }
        }

        /**
         * Formatters come from Utility; the empty string leaves other field types unmasked.
         */
        private fun getInputMask(formData: SmartFormFieldData): String {
            return when (formData.fieldData?.fieldType) {
                "Phone" -> {
                    (Utility.getDefaultPhoneFormatter())
                }
                "Account" -> {
                    Utility.getDefaultAccountNumberFormatter()
                }
                else -> {
                    ""
                }
            }
        }

        override fun cleanUp() {
        }

        /**
         * Runs after every text change and blanks the stored response for this field's
         * tCollectionId, which forces a new pick from the popup.
         */
        class DataChangeTextWatcher(private val formData: SmartFormFieldData, val itemContentView: ItemContentView) : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                formData.setSavedResponse(formData.tCollectionId.toString(), "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }

        private fun setListenerOnWidgets() {
        }
    }
}
