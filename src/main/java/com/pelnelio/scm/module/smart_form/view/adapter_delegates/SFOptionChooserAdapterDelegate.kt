/*
 * Shows a smart-form field as a tappable option chooser inside a RecyclerView and writes the
 * user's picks back into the field. The delegate claims items that are ModuleData and creates
 * every holder around one shared MyAdapterDelegateModule, which does the actual binding. Binding
 * fills an ItemContentView with the hint, the current answer and a click handler that opens an
 * ItemSelectionDialogFragment, multi-choice for "CheckBox" fields and single-choice otherwise. A
 * pick is mapped back to the field's own option items, stored in savedResponseAsArray, and only
 * then reported to the response listener, and also to the radio-group listener when any option
 * leads to a child form.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.MultiChoiceItemSelectionListener
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.registration.model.SavedResponse
import com.pelnelio.scm.module.services.view.adapterdelegate.SFResponseChangeListener
import com.pelnelio.scm.module.smart_form.model.FieldData
import com.pelnelio.scm.module.smart_form.model.OptionItem
import com.pelnelio.scm.module.smart_form.model.SCMSmartFormValidationHelper
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

/**
 * The fragment manager and both listeners given here are handed to every bind, so all rows share
 * them.
 */
class SFOptionChooserAdapterDelegate(var fragmentManager: FragmentManager, var onRadioGroupSelectionChanged: OnRadioGroupSelectionChanged, var responseChangeListener: SFResponseChangeListener) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * The cast assumes every holder passed in came from onCreateViewHolder below, and it throws
     * for any other holder type.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * One module is created lazily and shared by all holders, so its view fields always refer to
     * the row bound most recently.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payLoads: MutableList<Any>) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData,fragmentManager,onRadioGroupSelectionChanged,responseChangeListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The row is inflated without being attached to parent, because the RecyclerView attaches
        // it itself.
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context),parent),module)
    }

    /**
     * Holds no state of its own and forwards bind and clean-up calls to the shared module.
     */
    class ModuleViewHolder(itemView: View, private val module :  MyAdapterDelegateModule) : BasicViewHolder(itemView,module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, fragmentManager: FragmentManager, onRadioGroupSelectionChanged: OnRadioGroupSelectionChanged, responseChangeListener: SFResponseChangeListener) {
            module.bindData(itemView,data,fragmentManager,onRadioGroupSelectionChanged,responseChangeListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    /**
     * The three view fields are overwritten on every bindViews call and are not kept per row.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var eltTextField: ExSCMTextView? = null
        private var itemContentView: ItemContentView? = null
        private var inflatedView: View? = null

        override fun cleanUp() {

        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_option_chooser, parent, false)
        }

        /**
         * Builds the option list from the field's optionItems and preselects the saved answers
         * from getOptionItemSavedResponse. The title is set on every call, but the dialog is shown
         * only when there are options.
         */
        private fun openOptionPicker(
            registrationData: SmartFormFieldData,
            itemContentView: ItemContentView,
            fragmentManager: FragmentManager,
            onRadioGroupSelectionChanged: OnRadioGroupSelectionChanged,
            responseChangeListener: SFResponseChangeListener
        ) {
            val builder = ItemSelectionDialogFragment.Builder()
            val temp= SCMSmartFormValidationHelper.getOptionItemSavedResponse(registrationData)
            val options: ArrayList<com.pelnelio.scm.application.chooser.OptionItem> = arrayListOf()
            registrationData.fieldData?.optionItems?.forEach {  options.add(it)}
            val selectedOptions = ArrayList<com.pelnelio.scm.application.chooser.OptionItem>()
            temp.forEach { selectedOptions.add(it) }
            // The comparison is exact and case-sensitive, so any other optionState, including
            // null, opens a single-choice dialog.
            if (registrationData.fieldData?.optionState == "CheckBox"){
                builder.multiChoice(
                    options,
                    object : MultiChoiceItemSelectionListener {
                        override fun onItemSelected(item: ArrayList<com.pelnelio.scm.application.chooser.OptionItem>) {
                            updateSelectedOptions(item, registrationData, itemContentView, onRadioGroupSelectionChanged, responseChangeListener
                                )
                        }
                    },
                    selectedOptions
                )
            }else {
                // With no saved answer, firstOrNull gives null and nothing is preselected.
                builder.singleChoice(
                    options,
                    object : SingleChoiceItemSelectionListener {
                        override fun onItemSelected(item: com.pelnelio.scm.application.chooser.OptionItem) {
                            // Wraps the single pick in a one-item list so both dialog modes share
                            // updateSelectedOptions.
                            val selectedItems = arrayListOf(item)
                            updateSelectedOptions(selectedItems, registrationData, itemContentView,onRadioGroupSelectionChanged, responseChangeListener)
                        }
                    },
                    selectedOptions.firstOrNull()
                )
            }
            builder.title(Utility.getLabelText(R.string.ML_Select));
            // With an empty list the builder is dropped unshown, so the field and its saved
            // response stay unchanged.
            if (options.isNotEmpty()) {
                builder.show(fragmentManager)
            }
        }

        /**
         * Keeps each field option whose itemValue equals the optionId of some pick. The result
         * follows the field's order, not the pick order, and picks with no match are dropped. For
         * example, with options A=1, B=2, C=3 and picks [3, 1], the result is [A, C].
         */
        private fun updateSelectedOptions(
            selectedItems: ArrayList<com.pelnelio.scm.application.chooser.OptionItem>,
            registrationData: SmartFormFieldData,
            itemContentView: ItemContentView,
            onRadioGroupSelectionChanged: OnRadioGroupSelectionChanged,
            responseChangeListener: SFResponseChangeListener
        ) {
            var hasChildObject = false
            val fieldOptions = registrationData.fieldData?.optionItems
            val selectedOptions = ArrayList<OptionItem>()
            fieldOptions?.forEach {
                if (selectedItems.any { selectedItems -> selectedItems.optionId == it.itemValue })
                    selectedOptions.add(it)
            }
            itemContentView.setText(FieldData.getDisplayableSelectedOptions(selectedOptions))

            // Each saved response pairs the option's itemValue with its jsonObject text, passed
            // through clean(), which also handles a null jsonObject.
            val responseData = ArrayList(selectedOptions.map {
                SavedResponse(it.itemValue, it.jsonObject?.toString().clean())
            })
            // Checks all of the field's options, not only the selected ones, so one option with
            // childFormId above zero is enough.
            registrationData.fieldData?.optionItems?.forEach {
                if (it.childFormId > 0) hasChildObject = true
            }
            // The response is stored before the listeners run, so they read the new selection.
            registrationData.savedResponseAsArray = responseData
            responseChangeListener.onResponseDataChanged(registrationData, registrationData.controlId)
            // The radio-group callback fires only for fields that have a child form, so the caller
            // can react to the new selection.
            if (hasChildObject)
                onRadioGroupSelectionChanged.onRadioGroupSelectionChanged(registrationData)
        }

        private fun setListenerOnWidgets() {}

        /**
         * Rebinds a recycled row from scratch: reset clears the previous field before the hint,
         * text, enabled state and click handler are set again.
         */
        fun bindData(
            itemView: View,
            data: ModuleData,
            fragmentManager: FragmentManager,
            onRadioGroupSelectionChanged: OnRadioGroupSelectionChanged,
            responseChangeListener: SFResponseChangeListener
        ) {
            bindViews(itemView)
            data.let {
                val registrationData = it.data

                itemContentView?.apply {
                    // The text set in this chain is replaced at once by setSelectedOptions below.
                    // The view is enabled only outside review mode and when fieldData.enabled is
                    // true, so a null fieldData leaves it disabled.
                    reset().setHint(registrationData.getHint(registrationData.isMandatory))
                        .setText(if (registrationData.savedResponse.value == "") Utility.getLabelText(R.string.ML_Select) else registrationData.savedResponse.value)
                        .setEnabled(!registrationData.isForReview && registrationData.fieldData?.enabled == true)
                        .setEndIconSCMFont(
                            SCMUIUtils.getString(R.string.scm_arrow_right),
                            size = FontIconDrawable.ICON_SIZE_SMALL,
                            color = ColorUtils.getPrimaryTextColor(context)
                        ).setOnClickListener {
                            // The handler captures this bind's field and listeners, so a click
                            // opens the dialog for whichever field was bound to this view last.
                            openOptionPicker(registrationData,this,fragmentManager,onRadioGroupSelectionChanged, responseChangeListener)
                        }
                    // Shows the display form of the saved options, or the Select label when
                    // savedResponse.value is an empty string.
                    it.setSelectedOptions(registrationData, this)
                    registrationData.fieldData?.let {
                        // When fieldData is present, validations must have at least one entry,
                        // because only the first entry's baseRules are read.
                        addValidationRules(registrationData.validations[0].baseRules)
                    }
                    // Validation runs at bind time only when the field asks for it, using the
                    // rules added just above.
                    if (registrationData.fieldData?.needValidationCheck == true)
                        Validator.with(itemView.context).validate(validation)
                    registrationData.fieldData?.hasInfoCheckbox
                }
            }

        }

        /**
         * Caches the ItemContentView as a tag on eltTextField so each row view keeps one wrapper
         * across rebinds. The wrapper is created only the first time, and the layout must contain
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
         * The list item type that isForViewType matches. It wraps one smart-form field and is
         * mutable through var data.
         */
        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem {

            /**
             * Logs the field's tCollectionId, then sets the text from the saved option responses,
             * or the Select label when the saved value is empty.
             */
            fun setSelectedOptions(
                formData: SmartFormFieldData,
                itemContentView: ItemContentView
            ) {

                SLog.d("tCollecton_id", formData.tCollectionId.toString())
                val optionItemSavedResponse = SCMSmartFormValidationHelper.getOptionItemSavedResponse(formData)
                itemContentView.setText(if (formData.savedResponse.value == "")Utility.getLabelText(R.string.ML_Select) else FieldData.getDisplayableSelectedOptions(
                    optionItemSavedResponse
                ))
            }
        }
    }

    /**
     * Implemented by the caller and told about a new selection only for fields whose options
     * include a child form.
     */
    interface OnRadioGroupSelectionChanged {
        fun onRadioGroupSelectionChanged(data: SmartFormFieldData)
    }
}
