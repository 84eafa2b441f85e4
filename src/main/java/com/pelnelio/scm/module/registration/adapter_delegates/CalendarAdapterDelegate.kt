/*
 * Renders a date-entry row for RegistrationData items in a RecyclerView form. The delegate makes
 * one MyAdapterDelegateModule and gives it to every view holder, so the module's view fields
 * always point at the last bound row. For that reason, per-row data travels on view tags. bindData
 * configures an ItemContentView with the row's ModuleData as its tag, a calendar icon, a click
 * listener, a text watcher and validation rules. Tapping the row opens a material date picker, and
 * the picked date is formatted into savedResponse and shown in the field.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.registration.model.RegistrationData
import java.util.Date

class CalendarAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Shared by every holder this delegate creates, so its fields must not be trusted for a
     * particular row after a later bind.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * Assumes every holder this delegate receives is a ModuleViewHolder, since onCreateViewHolder
     * creates only those.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Ignores payloads; every bind is a full rebind.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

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
        private var eltTextField: ExSCMTextView? = null
        private var itemContentView: ItemContentView? = null
        private var inflatedView: View? = null

        /**
         * Reads the row data and view from the clicked view's tags rather than module fields,
         * because the module is shared. Clicks missing either tag are ignored, and the keyboard is
         * hidden before the picker opens.
         */
        private val onCalendarClick = View.OnClickListener {
            if (it.tag is ModuleData && it.getTag(R.id.tag_item_content_view) is ItemContentView) {
                val data = it.tag as ModuleData
                val view = it.getTag(R.id.tag_item_content_view) as ItemContentView
                it.hideKeyboard(it.context)
                openDatePicker(it.context, data, view)
            }
        }

        /**
         * The picker starts on the saved value parsed with the item's dateFormat, or on today when
         * nothing is saved. The chosen millis are formatted back with the same dateFormat, saved
         * with an empty id and shown in the field.
         */
        private fun openDatePicker(context: Context, data: ModuleData, view: ItemContentView) {
            var minDate: Date? = null
            var maxDate: Date? = null
            with(data.data) {
                val date = if (this.savedResponse.value.isNonEmptyString()) {
                    Utility.convertToDate(
                        this.savedResponse.value,
                        this.dateFormat
                    )
                } else {
                    Date()
                }
                // For type "dob", today is the latest selectable date and there is no minimum; for
                // any other type, today is the earliest and there is no maximum.
                if (this.type == "dob") {
                    maxDate = Date()
                } else {
                    minDate = Date()
                }
                SCMDateUtils.showMaterialDatePicker(
                    data.fragmentManager,
                    {
                        SLog.e("DatePicker Activity", "Date String = ${Date(it)}")
                        this.setSavedResponse(
                            "",
                            Utility.getDateString(
                                Date(it),
                                this.dateFormat
                            )
                        )
                        this@MyAdapterDelegateModule.setContentText(view, this)
                    },
                    this.label,
                    minDate,
                    maxDate,
                    date
                )
            }
        }

        /**
         * Inflates without attaching because the RecyclerView attaches the row itself.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_calendar, group, false)
        }

        private fun setListenerOnWidgets() {
        }

        /**
         * Requires the layout to contain eltTextField, otherwise the !! calls throw.
         */
        fun bindViews(itemView: View) {
            this.inflatedView = itemView
            this.eltTextField =
                this.inflatedView?.findViewById(R.id.eltTextField)
            // The wrapper is cached in the text field's tag, so a recycled row reuses it instead
            // of building a new one on each bind.
            itemContentView = eltTextField?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (itemContentView == null) {
                itemContentView = ItemContentView(
                    this.inflatedView?.context!!,
                    this.eltTextField!!
                )
                this.eltTextField?.setTag(
                    R.id.tag_item_content_view,
                    itemContentView
                )
            }

        }

        private fun setContentText(view: ItemContentView, data: RegistrationData) {
            view.setText(data.savedResponse.value)
        }

        override fun cleanUp() {
        }

        /**
         * Binds the views first so itemContentView refers to this row's wrapper, then resets the
         * reused wrapper before attaching this row's tag, listener, icon, hint and watcher.
         */
        fun bindData(
            itemView: View,
            data: ModuleData
        ) {
            bindViews(itemView)
            val regData = data.data
            val itemContentView = this.itemContentView
            if (itemContentView != null) {
                itemContentView.reset().setTag(data).setOnClickListener(onCalendarClick)
                    .setEndIconSCMFont(
                        SCMUIUtils.getString(R.string.scm_calendar),
                        iconColor = Color.parseColor(SCMUIUtils.getThemeColor()),
                        iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    ).setHint(regData.label)
                    .addTextChangedListener(DataChangeTextWatcher(regData, itemContentView))
                // Shows the stored value, so a recycled row never keeps the previous item's text.
                setContentText(itemContentView, regData)
                if (regData.registrationValidation != null) {
                    // Takes rules from the first entry of validations, so that list must be
                    // non-empty whenever registrationValidation is set, or indexing throws.
                    itemContentView.addValidationRules(regData.validations[0].baseRules)
                }
                // Validates immediately only when flagged, so errors show as soon as the row is
                // bound.
                if (regData.registrationValidation?.needValidationCheck == true) {
                    Validator.with(itemView.context).validate(itemContentView.validation)
                }
            }
        }

        /**
         * Carries the FragmentManager that the date picker needs in order to show.
         */
        data class ModuleData(
            var data: RegistrationData,
            var fragmentManager: FragmentManager
        ) : AdapterDelegateModuleItem

        /**
         * Copies every text change into the registration data's saved response under its id; the
         * other two TextWatcher hooks do nothing.
         */
        class DataChangeTextWatcher(
            private val registrationData: RegistrationData,
            val itemContentView: ItemContentView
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
                // Kotlin's toString on a null Editable yields "null", which would then be stored.
                registrationData.setSavedResponse(registrationData.id, editable.toString())
            }

        }

    }
}
