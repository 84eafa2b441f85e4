/*
 * Renders one password field of a registration form as a RecyclerView row, using the
 * adapter-delegate pattern. The delegate claims positions whose item is this file's ModuleData,
 * inflates the input cell through one lazily created module, and wraps the view in a
 * ModuleViewHolder that forwards binding to that module. On bind, the module finds the cell's
 * views and reuses or creates an ItemContentView cached on the edit text. It then sets that
 * wrapper up as a masked password input and attaches a watcher that writes each edit back into the
 * RegistrationData. Every holder shares the one module, so its view fields refer to whichever cell
 * was bound last.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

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
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.registration.model.RegistrationData

class InputPasswordAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * A single module is shared by every holder this delegate creates, and each bind overwrites
     * its view fields, so they are reliable only right after bindData.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Matching on this nested ModuleData type keeps password rows apart from label rows, which
        // use their own ModuleData class.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflatedView = module.init(LayoutInflater.from(parent.context), parent)
        // The holder gets the same shared module instance that inflated the view.
        return ModuleViewHolder(inflatedView, module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        data class ModuleData(
            var data: RegistrationData
        ) : AdapterDelegateModuleItem

        private var inflatedView: View? = null
        private var eltTextField: ExSCMEditText? = null
        private var itemContentView: ItemContentView? = null
        private var layPasswordStrength: View? = null
        private var passwordStrengthItemPlaceholder: LinearLayout? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_input, parent, false)
        }

        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)

            val registrationData = data.data

            // The help-icon click handler below reads the RegistrationData back from the clicked
            // view's tag, so the dialog always shows text for the row currently bound to this
            // cell.
            itemContentView?.setSecondaryIconTag(registrationData)
            itemContentView?.apply {
                // The chain starts from reset() because the ItemContentView may be reused from a
                // recycled cell. The watcher is attached before the first setText. The text is set
                // again after the filters and the password input type are applied.
                reset()
                    .setHint(registrationData.label)
                    .addTextChangedListener(
                        DataChangeTextWatcher(
                            registrationData,
                            itemContentView!!,
                            this@MyAdapterDelegateModule
                        )
                    )
                    .setText(registrationData.savedResponse.value)
                    .addCharacterFilter(Utility.getPasswordAllowedCharacters(), true)
                    .addMaxLengthFilter(Utility.getDefaultPasswordMaxLength())
                    .setEndIconSCMFontForPassword(
                        Utility.getResourceString(R.string.scm_hide_password_icon),
                        ColorUtils.getPrimaryTextColor(context),
                        Utility.getResourceString(R.string.scm_show_password_icon),
                        ColorUtils.getPrimaryTextColor(context),
                        SCMUIUtils.getDimen(R.dimen.textSize_22sp)
                    )
                    .setTag(registrationData)
                    .setInputType(ItemContentView.TEXT_PASSWORD)
                    .setText(registrationData.savedResponse.value)
                // Stores the row's root view on the inner edit text, so code that holds only the
                // edit text can reach its cell.
                inputEditText.setTag(R.id.tag_convert_view, itemView)
                if (registrationData.registrationValidation != null) {
                    // Only the first entry of validations is used, cast to Validation, so a
                    // non-null registrationValidation needs at least one entry in validations.
                    addValidationRules(
                        (registrationData.validations[0] as Validation).baseRules
                    )
                }

                // Validation runs right away only when needValidationCheck is true; a null
                // registrationValidation or a false flag skips it.
                if (registrationData.registrationValidation?.needValidationCheck == true) {
                    Validator.with(itemView.context).validate(validation)
                }

                if (registrationData.isHelpIcon) {
                    // The help text is parsed as HTML and shown as plain text. The icon's context
                    // must be an Activity for the cast to succeed.
                    setSecondaryIcon({ view ->
                        SCMAlertDialog.showDialog(
                            Utility.fromHtml((view.tag as RegistrationData).helpIconText)
                                .toString(),
                            view.context as Activity,
                            Utility.getLabelText(R.string.Common_Message)
                        )
                    })
                } else {
                    hideSecondaryIcon()
                }
            }
        }

        private fun setListenerOnWidgets() {

        }

        fun bindViews(itemView: View) {
            inflatedView = itemView
            eltTextField =
                inflatedView?.findViewById(R.id.eltTextField)
            // The ItemContentView is cached as a tag on the edit text, so a recycled cell keeps
            // the same wrapper across binds instead of getting a new one each time.
            itemContentView = eltTextField?.getTag(R.id.tag_item_content_view) as? ItemContentView
            layPasswordStrength =
                inflatedView?.findViewById(R.id.layPasswordStrength)
            passwordStrengthItemPlaceholder =
                inflatedView?.findViewById(R.id.passwordStrengthItemPlaceholder)
            if (itemContentView == null) {
                // Runs only on a cell's first bind, and requires the layout to contain
                // eltTextField, because of the !! on it.
                itemContentView = ItemContentView(inflatedView!!.context, eltTextField!!)
                eltTextField?.setTag(R.id.tag_item_content_view, itemContentView)
            }
            setListenerOnWidgets()

        }

        override fun cleanUp() {
        }

        /**
         * Keeps savedResponse in sync with the field, so typed text survives when the row scrolls
         * away and is rebound.
         */
        class DataChangeTextWatcher(
            private val registrationData: RegistrationData,
            private val itemContentView: ItemContentView,
            private val myAdapterDelegateModule: MyAdapterDelegateModule
        ) :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Saves the whole current text under the row's id after every change, not just the
                // changed range.
                registrationData.setSavedResponse(registrationData.id, editable.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
    }
}
