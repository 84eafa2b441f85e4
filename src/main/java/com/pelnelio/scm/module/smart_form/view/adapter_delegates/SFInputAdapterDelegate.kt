/*
 * Shows smart-form text-input fields as RecyclerView rows through an adapter delegate and writes
 * edits back into the field model. Rows whose item is ModuleData are claimed, inflated through the
 * module and bound by ModuleViewHolder, which forwards to the module's bindData. Binding finds the
 * edit text, then sets input type, hint, saved value, enabled state, mask, filters, validation
 * rules and an optional info icon. Each keystroke then flows through DataChangeTextWatcher into
 * the model and on to the response listener. A single lazily created module is shared by every
 * holder, so its view fields always point at the row bound last.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.services.view.adapterdelegate.SFResponseChangeListener
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

class SFInputAdapterDelegate(var responseChangeListener: SFResponseChangeListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * This one instance is handed to every holder built in onCreateViewHolder, and its view fields
     * are overwritten on each bind.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Only ModuleData items are claimed. Other item types in the same list are left to other
        // delegates.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payload: MutableList<Any>
    ) {
        // Both casts depend on isForViewType having matched this position and on
        // onCreateViewHolder always returning a ModuleViewHolder.
        val viewHolder = holder as ModuleViewHolder
        val item = items[position] as MyAdapterDelegateModule.ModuleData
        viewHolder.bindData(item, responseChangeListener)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * These hold the views of the row last passed to bindViews. bindData reads them, so
         * bindViews must run first.
         */
        private var itemContentView: ItemContentView? = null
        private var eltTextField: ExSCMEditText? = null
        private var inflatedView: View? = null
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_input, parent, false)
        }

        override fun cleanUp() {
        }

        private fun setListenerOnWidgets() {
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            responseChangeListener: SFResponseChangeListener
        ) {
            // Until this runs, itemContentView is null on first use, and the run block below would
            // be skipped.
            bindViews(itemView)
            data.data.let { data ->
                itemContentView?.run {
                    // reset() comes first, then the field's settings are applied to the same
                    // wrapper. Editing is enabled only when the field is not under review,
                    // fieldData.enabled is explicitly true and isSameAsAddressFieldEnabled holds.
                    reset().setInputType(getInputType(data))
                        .setHint(data.getHint(data.isMandatory))
                        .setText(data.savedResponse.value).addTextChangedListener(
                            DataChangeTextWatcher(data, this, responseChangeListener)
                        ).setEnabled(
                            !data.isForReview && data.fieldData?.enabled == true && data.isSameAsAddressFieldEnabled
                        )
                    // Fields with this collection id are limited to values from 0 up to the
                    // current year.
                    if (data.tCollectionId == 1824) {
                        addMinMaxValueFilter(0, SCMDateUtils.getCurrentYear())
                    }
                    setInputMask(getInputMask(data))
                    setInputFilters(data, this)
                    // Rules are taken from the first validation entry only, and only when
                    // fieldData is present.
                    data.fieldData?.run {
                        addValidationRules(data.validations[0].baseRules)
                    }
                    if (data.fieldData?.needValidationCheck == true) {
                        // Validation runs at bind time, so errors show before the user types
                        // anything.
                        Validator.with(itemView.context).validate(validation)
                    }
                    // Tapping the end icon shows the infoTextMLKey label as a dialog, with its
                    // HTML converted to plain text. Because context is cast to Activity, the row
                    // must be hosted in an Activity.
                    if (data.fieldData?.hasInfoCheckbox == true) {
                        val icon = SCMUIUtils.getString(R.string.scm_icon_information)
                        val color = ColorUtils.getPrimaryTextColor(context)
                        val iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                        setEndIconSCMFont(icon, {
                            SCMAlertDialog.showDialog(
                                Utility.fromHtml(
                                    Utility.getLabelText(data.fieldData?.infoTextMLKey.clean())
                                ).toString(),
                                context as Activity,
                                Utility.getLabelText(
                                    R.string.Common_Message
                                )
                            )
                        }, color, iconSize)
                    }
                    // 2 is the email input type
                    if (getInputType(data) == 2) {
                        addCharacterFilter(Utility.emailAllowedCharacters)
                    }

                }
            }
        }

        /**
         * Account and default fields get a length cap only when maxLength is above 0. UserName
         * uses a fixed limit and a restricted character set instead, and ignores
         * fieldData.maxLength. For example, a numeric field with decimalMask 2 and no maxLength
         * gets no length filter but does get a decimal filter of (2, 100).
         */
        private fun setInputFilters(data: SmartFormFieldData, editTextView: ItemContentView) {
            when (data.fieldData?.fieldType) {
                "Account" -> {
                    if ((data.fieldData?.maxLength ?: 0) > 0) {
                        editTextView.addMaxLengthFilter(data.fieldData?.maxLength!!)
                    }
                }
                "UserName" -> {
                    editTextView.addCharacterFilter(
                        Utility.usernameAllowedCharacters,
                        true
                    )
                        .addMaxLengthFilter(Utility.defaultUsernameMaxLength)
                }
                else -> {
                    if ((data.fieldData?.maxLength ?: 0) > 0) {
                        editTextView.addMaxLengthFilter(data.fieldData?.maxLength!!)
                    }
                }
            }

            if (data.fieldData?.isNumeric == true && (data.fieldData?.decimalMask
                    ?: 0
                ) > 0
            ) {
                editTextView.addDecimalDigitsFilter(
                    data.fieldData?.decimalMask ?: 0,
                    data.fieldData?.maxLength ?: 100
                )
            }
        }

        /**
         * Only Account and Phone fields are masked. Every other type returns an empty mask.
         */
        private fun getInputMask(data: SmartFormFieldData): String {
            return when (data.fieldData?.fieldType) {
                "Account" -> {
                    Utility.defaultAccountNumberFormatter
                }
                "Phone" -> {
                    Utility.defaultPhoneFormatter
                }
                else -> ""
            }
        }

        @ItemContentView.TextInputType
        private fun getInputType(data: SmartFormFieldData): Int {
            return when (data.fieldData?.fieldType) {
                "Email" -> 2
                "Account" -> 6
                "Phone" -> 6
                "ZipCode" -> 3
                "SSN" -> 3
                else -> {
                    if (data.fieldData?.isAlphabet == true) {
                        1
                    } else if (data.fieldData?.isNumeric == true && data.fieldData?.decimalMask ?: -1 > 0) {
                        4
                    } else if (data.fieldData?.isNumeric == true) {
                        3
                    } else 1
                }
            }
        }

        /**
         * The wrapper is stored on the edit text's tag, so a recycled row reuses its existing
         * ItemContentView instead of building a new one. The layout must contain eltTextField,
         * because of the non-null assertions below.
         */
        fun bindViews(itemView: View) {
            inflatedView = itemView
            eltTextField = itemView.findViewById(R.id.eltTextField)
            itemContentView =
                eltTextField?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (itemContentView == null) {
                itemContentView = ItemContentView(inflatedView?.context!!, eltTextField!!)
                eltTextField?.setTag(R.id.tag_item_content_view, itemContentView)
            }
        }

        /**
         * Wraps one form field so the delegate can recognise it in the mixed item list.
         */
        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem

        /**
         * Holds the model and listener of the field it was created for, and is attached to the
         * wrapper during bind.
         */
        class DataChangeTextWatcher(
            private val formData: SmartFormFieldData,
            val itemContentView: ItemContentView,
            var responseChangeListener: SFResponseChangeListener
        ) : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The response is stored under the tCollectionId string, and the listener is then
                // told with the field's controlId.
                formData.setSavedResponse(formData.tCollectionId.toString(), s.toString())
                responseChangeListener.onResponseDataChanged(formData, formData.controlId)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    /**
     * Keeps no per-row state of its own. Binding and cleanup both go to the shared module.
     */
    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, responseChangeListener: SFResponseChangeListener) {
            module.bindData(itemView, data, responseChangeListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * The row is inflated against parent so layout params resolve, but it is not attached, which
     * is left to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }
}
