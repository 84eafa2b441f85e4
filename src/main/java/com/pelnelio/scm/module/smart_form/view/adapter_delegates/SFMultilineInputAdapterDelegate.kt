/*
 * Renders one multiline text field of a smart form inside a RecyclerView through the
 * adapter-delegate pattern. The delegate claims each ModuleData item, builds every holder around
 * one shared module instance, and on bind passes the field data and the response listener to that
 * module. The module finds the row's edit text and caches an ItemContentView on it as a view tag.
 * It then configures that view: input type, hint, enabled state, line bounds, filters, validation
 * rules, an optional info icon, the saved text and a text watcher. Each edit writes the new text
 * back into the field data and notifies the listener.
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

/**
 * The listener given here is handed to every bind, so all rows made by this delegate report
 * changes to the same receiver.
 */
class SFMultilineInputAdapterDelegate(var responseChangeListener: SFResponseChangeListener) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // onBindViewHolder casts the item to ModuleData without checking, so it relies on this
        // test having chosen the delegate.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val vh = holder as ModuleViewHolder
        val item = items[position]

        vh.bindData(
            item as MyAdapterDelegateModule.ModuleData, responseChangeListener
        )
    }

    /**
     * Created once per delegate and passed to every holder, so all rows share one module whose
     * view fields point at whichever row was bound last.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {


        fun bindData(
            data: MyAdapterDelegateModule.ModuleData, responseChangeListener: SFResponseChangeListener
        ) {
            module.bindData(itemView, data, responseChangeListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * The three view fields are reassigned by bindViews at the start of every bindData and are
     * only valid for the row currently being bound.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var inflatedView: View? = null
        private var itemContentView: ItemContentView? = null
        private var eltTextField: ExSCMEditText? = null

        override fun cleanUp() {}

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_input, parent, false)
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            responseChangeListener: SFResponseChangeListener
        ) {
            bindViews(itemView)
            data.data.let { control ->
                itemContentView?.apply {
                    reset()
                    setInputType(ItemContentView.TEXT_MULTILINE)
                    setHint(control.getHint(control.isMandatory))
                    // Review mode always disables the field. Otherwise it is enabled only when
                    // fieldData.enabled is true and isSameAsAddressFieldEnabled is true, and a
                    // null fieldData counts as disabled. For example, enabled = true with
                    // isSameAsAddressFieldEnabled = false gives a disabled field.
                    val isSFEnabled = if (control.isForReview) {
                        false
                    } else {
                        control.fieldData?.enabled == true && control.isSameAsAddressFieldEnabled
                    }
                    setEnabled(isSFEnabled)
                    // The box shows at least four lines and grows to at most six before scrolling.
                    inputEditText.setMinLines(4)
                    inputEditText.setMaxLines(6)
                    setInputFilters(data.data, this)
                    if (data.data.fieldData != null) {
                        // Only the first validation entry is read, so any field with fieldData
                        // needs a non-empty validations list or this index throws.
                        addValidationRules(control.validations[0].baseRules)
                    }
                    control.fieldData?.let { fieldData ->
                        if (fieldData.hasInfoCheckbox) {
                            // The icon appears only when hasInfoCheckbox is set. Tapping it shows
                            // the HTML-converted label for infoTextMLKey, and the context must be
                            // an Activity for the cast to succeed.
                            val iconFont = SCMUIUtils.getString(R.string.scm_icon_information)
                            val color = ColorUtils.getPrimaryTextColor(context)
                            val fontSize = FontIconDrawable.ICON_SIZE_DEFAULT
                            setEndIconSCMFont(iconFont, {
                                SCMAlertDialog.showDialog(
                                    Utility.fromHtml(Utility.getLabelText(control.fieldData?.infoTextMLKey.clean())).toString(),
                                    context as Activity, Utility.getLabelText(R.string.Common_Message)
                                )
                            }, color, fontSize)
                        }
                    }


                    // The text is set before this bind adds its watcher, so loading the saved
                    // value is not reported through that new watcher.
                    setText(control.savedResponse.value)
                    addTextChangedListener(
                        DataChangeTextWatcher(
                            control,
                            this,
                            responseChangeListener
                        )
                    )
                    control.fieldData?.let { fieldData ->
                        if (fieldData.needValidationCheck) {
                            // When needValidationCheck is set, the rules added above are run
                            // immediately rather than waiting for user input.
                            Validator.with(itemView.context).validate(validation)
                        }
                    }
                }

            }
        }

        /**
         * The filter depends on fieldType. "Account" and any other type get a max-length filter
         * only when maxLength is above zero, so a null or 0 maxLength means no limit. "UserName"
         * ignores maxLength and uses the shared allowed-character set and default username length.
         */
        private fun setInputFilters(
            control: SmartFormFieldData,
            it: ItemContentView
        ) {


            if (control.fieldData?.fieldType == "Account") {
                if ((control.fieldData?.maxLength ?: 0) > 0) {
                    it.addMaxLengthFilter(length = control.fieldData?.maxLength!!)
                }

            } else if (control.fieldData?.fieldType == "UserName") {
                it.addCharacterFilter(
                    Utility.usernameAllowedCharacters,
                    include = true
                )
                    .addMaxLengthFilter(length = Utility.defaultUsernameMaxLength)
            } else {

                if ((control.fieldData?.maxLength ?: 0) > 0) {
                    it.addMaxLengthFilter(length = control.fieldData?.maxLength!!)
                }
            }

            // A decimal filter is added only for numeric fields with decimalMask above zero, and a
            // missing maxLength falls back to 100. For example, decimalMask 2 with null maxLength
            // gives the filter (2, 100).
            if (control.fieldData?.isNumeric == true) if ((control.fieldData?.decimalMask
                    ?: 0) > 0
            ) it.addDecimalDigitsFilter(
                control.fieldData?.decimalMask ?: 0,
                control.fieldData?.maxLength ?: 100
            )
        }


        private fun setListenerOnWidgets() {
        }

        fun bindViews(
            itemView: View
        ) {
            this.inflatedView = itemView
            this.eltTextField = itemView.findViewById(R.id.eltTextField)
            // The ItemContentView is stored as a tag on the edit text, so a recycled row reuses
            // the wrapper built on its first bind instead of creating a new one.
            itemContentView = eltTextField?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (itemContentView == null) {
                // The non-null assertions require the inflated layout to contain eltTextField.
                itemContentView = ItemContentView(
                    inflatedView?.context!!,
                    eltTextField!!
                )
                eltTextField?.setTag(
                    R.id.tag_item_content_view,
                    itemContentView
                )
            }

        }

        /**
         * Being a data class, two items compare equal when they wrap equal SmartFormFieldData
         * values.
         */
        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem

        class DataChangeTextWatcher(
            private val formData: SmartFormFieldData,
            val itemContentView: ItemContentView,
            private var responseChangeListener: SFResponseChangeListener
        ) : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Each change stores the whole current text under the tCollectionId string, so
                // deleting everything stores an empty response. The listener is called only after
                // the field data has been updated.
                formData.setSavedResponse(
                    formData.tCollectionId.toString(),
                    editable.toString()
                )
                responseChangeListener.onResponseDataChanged(formData, formData.controlId)
            }
        }
    }
}
