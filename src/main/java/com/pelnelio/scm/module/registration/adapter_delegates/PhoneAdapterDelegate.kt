/*
 * Renders one registration form row with three fields (contact type, country code and phone
 * number) inside a RecyclerView built from adapter delegates. The delegate claims ModuleData items
 * and creates view holders that all share one lazily created module, which does the binding. On
 * bind, the module finds or creates an ItemContentView wrapper for each field and fills it from
 * the phone response saved in the RegistrationData. It also attaches the pickers, the phone input
 * mask and the validation rules. Picker choices and phone edits write the changed response back as
 * JSON through setSavedResponse, and the next bind reads the fields from it. Listeners find their
 * row through view tags, not the module's fields, because every bind overwrites those fields.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.registration.model.ContactType
import com.pelnelio.scm.module.registration.model.Country
import com.pelnelio.scm.module.registration.model.PhoneSavedResponse
import com.pelnelio.scm.module.registration.model.RegistrationData

class PhoneAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Single lazy instance passed to every holder, so its view fields always refer to whichever
     * row was bound most recently.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * Forwards detach to the module's cleanUp; the cast assumes only ModuleViewHolder instances
     * reach this delegate.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Picks the delegate per position: for a list [otherItem, ModuleData] this returns false at
     * index 0 and true at index 1.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are ignored, so partial updates rebind all three fields in full.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    /**
     * Every holder receives the same module instance rather than a new one.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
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

        /**
         * These six fields are reassigned on each bindViews call and so hold only the last bound
         * row's views and wrappers.
         */
        private var inflatedView: View? = null

        private var eltPhoneNumber: ExSCMEditText? = null
        private var icvPhoneNumber: ItemContentView? = null

        private var eltContactType: ExSCMTextView? = null
        private var icvContactType: ItemContentView? = null

        private var eltCountryCode: ExSCMTextView? = null
        private var icvCountryCode: ItemContentView? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            // Inflated without attaching to the parent; the RecyclerView attaches it itself.
            return layoutInflater.inflate(R.layout.cell_dynamic_form_phone, group, false)
        }

        /**
         * bindViews must run first so the wrapper fields exist. Each field is then reset before
         * its listener, hint, tag and saved text are applied, which clears state left by a row
         * bound earlier.
         */
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            val registrationData = data.data
            data.getPhoneSavedResponse()
            // The ModuleData tag is how the shared click listener learns which row was tapped.
            icvContactType?.reset()?.setOnClickListener(onContactTypeClick)?.setHint("Contact Type")
                ?.setTag(data)
                ?.setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    iconColor = ColorUtils.getPrimaryTextColor(icvContactType!!.context),
                    iconSize = FontIconDrawable.ICON_SIZE_SMALL
                )
            icvContactType?.let {
                data.setContactTypeText(it)
            }

            icvCountryCode?.reset()?.setOnClickListener(onCountryClick)?.setHint("Country Code")
                ?.setTag(data)
                ?.setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    iconColor = ColorUtils.getPrimaryTextColor(icvCountryCode!!.context),
                    iconSize = FontIconDrawable.ICON_SIZE_SMALL
                )
            icvCountryCode?.let {
                data.setCountryText(it)
            }

            // Phone field: masked phone input, editable only when registrationData.editable is
            // true, with a watcher that saves each edit.
            icvPhoneNumber?.let { phoneView ->
                phoneView.reset().setInputType(ItemContentView.PHONE)
                    .setInputMask(SCMDefaultFiltersUtils.defaultPhoneFormatter).setTag(data)
                    .setHint(registrationData.label)
                    .addTextChangedListener(PhoneChangeListener(registrationData, phoneView))
                    .setEnabled(registrationData.editable)
                data.setPhoneNumberText(phoneView)
                // The info icon appears only when the flag is set; tapping it shows helpIconText
                // converted from HTML, and the cast requires the field's context to be an
                // Activity.
                if (registrationData.isHelpIcon) {
                    phoneView.setEndIconSCMFont(
                        text = SCMUIUtils.getString(R.string.scm_icon_information),
                        listener = {
                            SCMAlertDialog.showDialog(
                                message = "${Utility.fromHtml(registrationData.helpIconText)}",
                                context = (phoneView.context as Activity),
                                buttonMessage = Utility.getLabelText(R.string.Common_Message)
                            )
                        },
                        iconColor = ColorUtils.getPrimaryTextColor(phoneView.context),
                        iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    )
                }
            }
            val validation = registrationData.registrationValidation

            // Rules are attached only when registrationValidation is non-null, each field
            // receiving its own list.
            validation?.also {
                icvContactType?.addValidationRules(registrationData.contactTypeValidationRules)
                icvCountryCode?.addValidationRules(registrationData.countryValidationsRules)
                icvPhoneNumber?.addValidationRules(registrationData.phoneValidationRules)
            }

            // Validates at bind time only when needValidationCheck is true; the non-null
            // assertions rely on bindViews having set all three wrappers.
            if (validation?.needValidationCheck == true) {
                Validator.with(itemView.context).validate(icvContactType!!.validation)
                Validator.with(itemView.context).validate(icvCountryCode!!.validation)
                Validator.with(itemView.context).validate(icvPhoneNumber!!.validation)
            }
        }

        // Each field's ItemContentView is cached in the view's tag so recycled views reuse it.
        fun bindViews(itemView: View) {
            inflatedView = itemView

            eltPhoneNumber = inflatedView?.findViewById(com.sus.scm_iid.R.id.eltPhoneNumber)
            icvPhoneNumber =
                eltPhoneNumber?.getTag(R.id.tag_item_content_view) as? ItemContentView
                    ?: ItemContentView(inflatedView?.context!!, eltPhoneNumber!!).also {
                        eltPhoneNumber?.setTag(R.id.tag_item_content_view, it)
                    }

            eltContactType = inflatedView?.findViewById(R.id.eltContactType)
            icvContactType =
                eltContactType?.getTag(R.id.tag_item_content_view) as? ItemContentView
                    ?: ItemContentView(inflatedView?.context!!, eltContactType!!).also {
                        eltContactType?.setTag(R.id.tag_item_content_view, it)
                    }

            eltCountryCode = inflatedView?.findViewById(R.id.eltCountryCode)
            icvCountryCode =
                eltCountryCode?.getTag(R.id.tag_item_content_view) as? ItemContentView
                    ?: ItemContentView(inflatedView?.context!!, eltCountryCode!!).also {
                        eltCountryCode?.setTag(R.id.tag_item_content_view, it)
                    }
        }

        private fun setListenerOnWidgets() {
        }

        /**
         * Row item pairing the RegistrationData being edited with the FragmentManager used to show
         * the pickers.
         */
        data class ModuleData(
            var data: RegistrationData,
            var fragmentManager: FragmentManager
        ) : AdapterDelegateModuleItem {
            /**
             * This class keeps no copy of the result: callers change the returned object and write
             * its JSON back through setSavedResponse so the change persists.
             */
            fun getPhoneSavedResponse(): PhoneSavedResponse {
                return Utility.getDynamicFormPhoneSavedResponse(data)
            }

            fun setContactTypeText(itemContentView: ItemContentView) {
                val resp = getPhoneSavedResponse()
                // With no saved contact type the field shows an empty string.
                val contactType = resp.contactType?.value ?: ""
                itemContentView.setText(contactType)
            }

            fun setCountryText(itemContentView: ItemContentView) {
                val resp = getPhoneSavedResponse()
                // With no saved country the field shows an empty string.
                val country = resp.country?.name ?: ""
                itemContentView.setText(country)
            }

            fun setPhoneNumberText(itemContentView: ItemContentView) {
                val resp = getPhoneSavedResponse()
                itemContentView.setText(resp.phoneNumber)
            }
        }

        override fun cleanUp() {}

        /**
         * Acts only when the view carries both tags, the ModuleData from bindData and the wrapper
         * from bindViews; otherwise the click does nothing.
         */
        private val onContactTypeClick: View.OnClickListener = View.OnClickListener { view ->
            if (view.tag is ModuleData && view.getTag(R.id.tag_item_content_view) is ItemContentView) {
                val moduleData = view.tag as ModuleData
                val itemContentView =
                    view.getTag(R.id.tag_item_content_view) as ItemContentView
                view.hideKeyboard(view.context)
                // Two fixed options; the loop yields ContactType("0", "Mobile") and
                // ContactType("1", "Landline").
                val strArray = arrayOf("Mobile", "Landline")
                val list = arrayListOf<OptionItem>()
                for (i in 0 until strArray.size * 1) {
                    val moduleItem =
                        ContactType("$i", strArray[i % strArray.size])
                    list.add(moduleItem)
                }
                ItemSelectionDialogFragment.Builder().title("Contact Type").singleChoice(
                    list,
                    object : SingleChoiceItemSelectionListener {
                        override fun onItemSelected(item: OptionItem) {
                            // Read, modify, write back: the chosen type replaces the stored one,
                            // the whole response is saved as JSON under data.id, and the field is
                            // redrawn from the saved value.
                            val respObj = moduleData.getPhoneSavedResponse()
                            respObj.contactType = item as ContactType
                            moduleData.data.setSavedResponse(
                                moduleData.data.id,
                                "${respObj.jsonObject}"
                            )
                            moduleData.setContactTypeText(itemContentView)
                        }
                    }).show(moduleData.fragmentManager)
            }
        }

        private val onCountryClick: View.OnClickListener = View.OnClickListener { view ->
            if (view.tag is ModuleData && view.getTag(R.id.tag_item_content_view) is ItemContentView) {
                val moduleData = view.tag as ModuleData
                val itemContentView =
                    view.getTag(R.id.tag_item_content_view) as ItemContentView
                view.hideKeyboard(view.context)

                val countries = Utility.getCountriesList()
                ItemSelectionDialogFragment.Builder().title("Country Code").singleChoice(
                    countries as ArrayList<OptionItem>,
                    object : SingleChoiceItemSelectionListener {
                        override fun onItemSelected(item: OptionItem) {
                            val respObj = moduleData.getPhoneSavedResponse()
                            // The cast assumes every country option is a Country.
                            respObj.country = item as Country
                            moduleData.data.setSavedResponse(
                                moduleData.data.id,
                                "${respObj.jsonObject}"
                            )
                            // The title is shown first, then setCountryText sets the text again
                            // from the stored country name.
                            itemContentView.setText(item.title)
                            moduleData.setCountryText(itemContentView)
                        }
                    }).show(moduleData.fragmentManager)

            }
        }

        /**
         * Watcher tied to one row's RegistrationData and wrapper; only afterTextChanged does any
         * work.
         */
        class PhoneChangeListener(
            private val registrationData: RegistrationData,
            private val itemContentView: ItemContentView
        ) : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The row comes from the wrapper's tag set in bindData; the cast throws if that
                // tag is not a ModuleData.
                val moduleData = (itemContentView.getTag() as ModuleData)
                val respObj = moduleData.getPhoneSavedResponse()
                // Stores the wrapper's rawText rather than the Editable passed in, then saves the
                // full response under registrationData.id.
                respObj.phoneNumber = "${itemContentView.rawText}"
                registrationData.setSavedResponse(
                    registrationData.id,
                    "${respObj.jsonObject}"
                )
            }
        }
    }
}
