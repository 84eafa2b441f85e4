/*
 * Renders registration form input cells in a RecyclerView. It claims items that are ModuleData,
 * inflates cell_dynamic_form_input, and on bind sets up an ItemContentView around the row's text
 * field with the input type, hint, mask, length and character filters, validation rules and an
 * optional help icon. Text the user types flows back into the bound RegistrationData through
 * DataChangeTextWatcher. One lazily created module is passed to every view holder, so its view
 * fields always refer to the row bound last, and bindData runs bindViews first to point them at
 * the current row.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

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
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.registration.model.RegistrationData

class InputAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Created on first use and then handed to every ModuleViewHolder this delegate creates, so all
     * rows share this one instance.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * The cast is unconditional, so only holders made by onCreateViewHolder may reach this method.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * The position must be a valid index into items, or the lookup throws.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are ignored, so every call rebinds the whole cell from the item's RegistrationData.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>,
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module,
        )
    }

    /**
     * Holds the same shared module that the delegate passed in, and forwards bind and clean-up
     * calls to it.
     */
    class ModuleViewHolder(itemView: View, module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {
        private val module: MyAdapterDelegateModule = module
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * These three fields are overwritten by each bindViews call and describe only the most
         * recently bound row.
         */
        private var inflatedView: View? = null
        private var eltTextField: ExSCMEditText? = null
        private var itemContentView: ItemContentView? = null
        override fun cleanUp() {

        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.cell_dynamic_form_input, parent, false
            )
        }

        @ItemContentView.TextInputType
        private fun getInputType(registrationData: RegistrationData): Int {
            // These codes are ItemContentView.TextInputType values; an unknown or null
            // inputType falls back to TEXT.
            return when (registrationData.registrationValidation?.inputType) {
                "EMAIL" -> ItemContentView.TEXT_EMAIL
                "PASSWORD" -> ItemContentView.TEXT_PASSWORD
                "SSN", "ACCOUNT", "PHONE" -> ItemContentView.PHONE
                "ABN", "POSTCODE" -> ItemContentView.NUMBER
                else -> ItemContentView.TEXT
            }
        }

        /**
         * Only PHONE gets a formatter from Utility; ACCOUNT and every other type, including a null
         * inputType, get the same empty mask.
         */
        private fun getInputMask(data: RegistrationData): String {
            return when (data.registrationValidation?.inputType) {
                "ACCOUNT" -> {
                    ""
                }
                "PHONE" -> Utility.getDefaultPhoneFormatter()
                else -> {
                    ""
                }
            }
        }

        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            val registrationData = data.data

            // Calls run in order on the recycled row: reset, then type, hint, a new watcher for
            // this item, the saved text and the enabled state, followed by the mask and the
            // filters.
            itemContentView?.run {
                reset().setInputType(getInputType(registrationData)).setHint(registrationData.hintText)
                    .addTextChangedListener(DataChangeTextWatcher(registrationData, this))
                    .setText(registrationData.savedResponse.value).setEnabled(registrationData.editable)
                setInputMask(getInputMask(registrationData))
                setInputFilters(registrationData, this)
                if (registrationData.registrationValidation != null) {
                    // Any non-null registrationValidation requires validations to be non-empty; an
                    // empty list throws here.
                    val validationSet = registrationData.validations[0]
                    addValidationRules(validationSet.baseRules)
                }
                // A null registrationValidation skips this step, because the safe call yields null
                // rather than true.
                if (registrationData.registrationValidation?.needValidationCheck == true) {
                    Validator.with(itemView.context)
                        .validate(validation)
                }
                if (registrationData.isHelpIcon) {
                    val iconText = SCMUIUtils.getString(R.string.scm_icon_information)
                    val iconColor = ColorUtils.getPrimaryTextColor(context)
                    val iconSize = FontIconDrawable.ICON_SIZE_DEFAULT

                    // Tapping the end icon shows helpIconText, converted from HTML to plain text,
                    // in a dialog. The cast requires the view's context to be an Activity, or the
                    // tap throws.
                    setEndIconSCMFont(iconText, {
                        SCMAlertDialog.showDialog(
                            Utility.fromHtml(registrationData.helpIconText).toString(),
                            context as Activity,
                            Utility.getLabelText(R.string.Common_Message)
                        )
                    }, iconColor, iconSize)
                }
                // TEXT_EMAIL is the EMAIL branch, so only email fields get the allowed-character
                // filter.
                if (getInputType(registrationData) == ItemContentView.TEXT_EMAIL) {
                    addCharacterFilter(Utility.getEmailAllowedCharacters())
                }
            }
        }

        private fun setListenerOnWidgets() {

        }

        /**
         * Must run before anything reads the view fields. The ItemContentView is stored in the
         * EditText's tag, so a recycled row reuses its existing wrapper and a new one is built
         * only the first time. The !! calls require the layout to contain eltTextField.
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
         * For example, inputType SSN with maxlength 9 adds a 9-character limit, while a null or 0
         * maxlength adds no limit. USERID ignores maxlength and instead uses the username
         * character set and Utility's default username length. The ACCOUNT/SSN branch does the
         * same as the else branch.
         */
        private fun setInputFilters(data: RegistrationData, itemContentView: ItemContentView) {
            when (data.registrationValidation?.inputType) {
                "ACCOUNT", "SSN" -> {
                    if ((data.registrationValidation?.maxlength ?: 0) > 0) {
                        itemContentView.addMaxLengthFilter(data.registrationValidation?.maxlength!!)
                    }
                }
                "USERID" -> {
                    itemContentView.addCharacterFilter(Utility.getUsernameAllowedCharacters(), true)
                        .addMaxLengthFilter(Utility.getDefaultUsernameMaxLength())
                }
                else -> {
                    if ((data.registrationValidation?.maxlength ?: 0) > 0) {
                        itemContentView.addMaxLengthFilter(data.registrationValidation?.maxlength!!)
                    }
                }
            }
        }

        /**
         * The field is mutable, so the item can point at a different RegistrationData without a
         * new wrapper being made.
         */
        data class ModuleData(var data: RegistrationData) : AdapterDelegateModuleItem

        /**
         * Bound to a single RegistrationData, so it writes only to the item it was created for.
         */
        class DataChangeTextWatcher(private val registrationData: RegistrationData, val itemContentView: ItemContentView) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            /**
             * Runs after each edit and stores the field's full current text under
             * registrationData.id, not just the characters that changed.
             */
            override fun afterTextChanged(s: Editable?) {
                registrationData.setSavedResponse(registrationData.id,
                    s.toString())
            }


        }
    }
}
