/*
 * Renders one registration-form row where the user picks a phone type, inside a RecyclerView built
 * from adapter delegates. The delegate claims list items that are ModuleData and hands each bind
 * to a single module instance shared by every view holder. On bind, the module copies the phone
 * types and finds or creates the row's ItemContentView. It then shows the type whose masterCode
 * matches the saved response, sets an end icon, and attaches the click listener and any validation
 * rules. A click opens a single-choice dialog whose pick is written back into the RegistrationData
 * and shown as the row's text.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.parseInt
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
import com.pelnelio.scm.module.common.model.PhoneType
import com.pelnelio.scm.module.registration.model.RegistrationData
import com.pelnelio.scm.module.registration.model.SavedResponse

/**
 * Keeps the phone types and fragment manager that are passed to the module on every bind, so
 * changing these properties affects the rows bound after the change.
 */
class ContactTypeAdapterDelegate(
    var phoneTypes: ArrayList<PhoneType>,
    var fragmentManager: FragmentManager
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on the first onCreateViewHolder and passed to every view holder, so its fields
     * always hold whatever the most recently bound row set.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * Lets the shared module react when any row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Only ModuleData items belong to this delegate; other item types are left to other delegates.
     */
    override fun isForViewType(aListItems: List<AdapterDelegateModuleItem>, aPosition: Int): Boolean {
        return aListItems[aPosition] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(aListItems: List<AdapterDelegateModuleItem>, aPosition: Int, aViewHolder: RecyclerView.ViewHolder, aPayloads: List<Any>) {
        val viewHolder = aViewHolder as ModuleViewHolder
        // The cast relies on isForViewType having chosen this delegate for the same position.
        viewHolder.bindData(aListItems[aPosition] as MyAdapterDelegateModule.ModuleData, fragmentManager, phoneTypes)
    }

    override fun onCreateViewHolder(aParent: ViewGroup): RecyclerView.ViewHolder {
        // Inflates without attaching, since the RecyclerView attaches the row itself.
        val view = module.init(LayoutInflater.from(aParent.context), aParent)
        return ModuleViewHolder(view, module)
    }

    /**
     * Stores no row state of its own and forwards every call to the shared module.
     */
    class ModuleViewHolder(aItemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(aItemView, module) {
        fun bindData(moduleData: MyAdapterDelegateModule.ModuleData, fragmentManager: FragmentManager, phoneTypes: ArrayList<PhoneType>) {
            module.bindData(itemView, moduleData, fragmentManager, phoneTypes)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * savedResponse reads from data each time, so a value stored through setSavedResponse is
         * seen on the next read.
         */
        data class ModuleData(var data: RegistrationData) : AdapterDelegateModuleItem {
            val savedResponse: SavedResponse
                get() = data.savedResponse

            fun setContactType(
                itemContentView: ItemContentView,
                phoneTypes: ArrayList<PhoneType>
            ) {
                val savedResponse = savedResponse
                // Parses the saved value and matches it against masterCode; for example, a saved
                // "3" and a type with masterCode 3 show that type's typeName. With no match the
                // text becomes an empty string.
                val phoneType =
                    phoneTypes.firstOrNull { it.masterCode == savedResponse.value.parseInt() }
                val text = phoneType?.typeName.orEmpty()
                itemContentView.setText(text)
            }
        }

        private var inflatedView: View? = null
        private var fragmentManager: FragmentManager? = null
        /**
         * A private copy that is cleared and refilled on each bind; the click listener builds its
         * options from it.
         */
        private val phoneTypes = ArrayList<PhoneType>(0)

        private var eltPhoneType: ExSCMEditText? = null

        private var icvPhoneType: ItemContentView? = null

        override fun cleanUp() {}

        override fun init(aLayoutInflater: LayoutInflater, aParent: ViewGroup): View {
            return aLayoutInflater.inflate(R.layout.cell_dynamic_form_input, aParent, false)
        }

        /**
         * The fragment manager and phone types are stored before the views are looked up, so the
         * listener uses the values from this bind.
         */
        fun bindData(itemView: View,moduleData: ModuleData,fragmentManager: FragmentManager, phoneTypes: ArrayList<PhoneType>) {
            this.fragmentManager = fragmentManager
            this.phoneTypes.clear()
            this.phoneTypes.addAll(phoneTypes)
            bindViews(itemView)
            val metaData: RegistrationData = moduleData.data
            // The module is shared by all rows, so the click handlers below capture this row's view
            val icvPhoneType = this.icvPhoneType
            if (icvPhoneType != null) {
                // reset comes first because recycled views still carry the previous row's
                // settings. The ModuleData tag is how the click listener later finds this row's
                // data.
                icvPhoneType.reset().setInputType(ItemContentView.TEXT_MULTILINE).setHint(metaData.hintText).setTag(moduleData)
                    .setEnabled(metaData.editable)
                moduleData.setContactType(icvPhoneType, phoneTypes)
                // With a help icon, tapping it shows helpIconText, converted from HTML, in a
                // dialog; otherwise a plain arrow icon is shown in the secondary text color.
                if (metaData.isHelpIcon) {
                    val iconHelpInfo =
                        SCMUIUtils.getString(R.string.scm_icon_information)
                    val color =
                        ColorUtils.getPrimaryTextColor(icvPhoneType.context)

                    icvPhoneType.setEndIconSCMFont(iconHelpInfo,{
                            SCMAlertDialog.showDialog(Utility.fromHtml(metaData.helpIconText).toString(), icvPhoneType.context as Activity, Utility.getLabelText(R.string.Common_Message))
                        }, color, FontIconDrawable.ICON_SIZE_DEFAULT)
                } else {
                    icvPhoneType.setEndIconSCMFont(Utility.getResourceString(R.string.scm_arrow_right), color = ColorUtils.getColorFromAttribute(icvPhoneType.context, R.attr.scmTextColorSecondary))
                }
                icvPhoneType.setOnClickListener(phoneTypeClickCallback)
            }

            // Rules are added only when the data has a registrationValidation object.
            if (metaData.registrationValidation != null && icvPhoneType != null) {
                icvPhoneType.addValidationRules(metaData.phoneTypeValidationRules)
            }

            // When needValidationCheck is true, validation runs during the bind itself rather than
            // waiting for user input.
            if (metaData.registrationValidation?.needValidationCheck == true) {
                val validator = Validator.with(itemView.context)
                val validation = icvPhoneType!!.validation
                validator.validate(validation)
            }
        }

        /**
         * The ItemContentView is cached in the edit text's tag_item_content_view tag, so a
         * recycled view reuses its wrapper and a new one is built only once per view.
         */
        fun bindViews(itemView: View) {
            inflatedView = itemView
            eltPhoneType = itemView.findViewById(R.id.eltTextField)
            eltPhoneType?.convertToTextView()
            icvPhoneType =
                eltPhoneType?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (icvPhoneType == null) {
                icvPhoneType = ItemContentView(inflatedView?.context!!, eltPhoneType!!)
                eltPhoneType?.setTag(R.id.tag_item_content_view, icvPhoneType)
            }
        }

        /**
         * Acts only when the clicked view carries both the ModuleData tag and the ItemContentView
         * tag; otherwise the click does nothing.
         */
        private val phoneTypeClickCallback: View.OnClickListener =
            View.OnClickListener { aView ->
                if (aView.tag is ModuleData && aView.getTag(R.id.tag_item_content_view) is ItemContentView) {
                    val phoneTypeField = aView.tag as ModuleData
                    val itemContentView =
                        aView.getTag(R.id.tag_item_content_view) as ItemContentView
                    aView.hideKeyboard(aView.context)
                    // Each option uses the masterCode as a string for its id, the typeName as its
                    // title and an empty string as its third value.
                    val optionsItems = ArrayList<OptionItem>(phoneTypes.size)
                    for (metaData in phoneTypes) {
                        optionsItems.add(
                            OptionItemImpl(
                                metaData.masterCode.toString(),
                                metaData.typeName,
                                ""
                            )
                        )
                    }
                    // Preselection compares the saved value with the option id as plain strings,
                    // so the saved value must equal the masterCode's string form exactly.
                    val oldSelection: OptionItem? =
                        optionsItems.find { it.optionId == phoneTypeField.savedResponse.value }
                    val picker: ItemSelectionDialogFragment.Builder =
                        ItemSelectionDialogFragment.Builder()
                            .title(phoneTypeField.data.label)
                            .singleChoice(optionsItems, object :
                                SingleChoiceItemSelectionListener {
                                // Stores the chosen id under the field's id and updates only the
                                // text; the row is not rebound.
                                override fun onItemSelected(aItem: OptionItem) {
                                    phoneTypeField.data.setSavedResponse(
                                        phoneTypeField.data.id,
                                        aItem.optionId
                                    )
                                    itemContentView.setText(aItem.title)
                                }
                            }, oldSelection)

                    // Uses the fragment manager stored by the most recent bind.
                    picker.show(fragmentManager!!)
                }
            }
    }
}
