/*
 * Renders a smart-form field as a read-only text row that opens a date or time picker when tapped,
 * and writes the chosen value back to the field. The adapter delegate checks each item's type,
 * creates view holders around one shared module instance, and forwards binding to that module. The
 * module binds the row's views and sets its hint, enablement, validation rules and calendar icon.
 * A tap chooses a material date picker or a TimePickerDialog. Any text change, from a picker or a
 * prefill, is saved into the field through a text watcher.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.app.TimePickerDialog
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.services.model.ServiceUtils
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The fragment manager given here is passed on every bind, so pickers are shown with it rather
 * than with the activity stored in the item.
 */
class SFDatePickerAdapterDelegate(var fragmentManager: FragmentManager) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Matches only items wrapped in ModuleData; the position is assumed to be within the list.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Payloads are ignored, so every bind redoes the whole setup.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData, fragmentManager)
    }

    /**
     * Created once per delegate and handed to every view holder, so all rows share the mutable
     * fields declared inside the module.
     */
    private val module by lazy { MyAdapterDelegateModule() }


    /**
     * Adds no state of its own; every call goes to the shared module with this holder's itemView.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, fragmentManager: FragmentManager) = module.bindData(itemView, data, fragmentManager)
        fun cleanUpUI() = module.cleanUp()
    }

    /**
     * Its view and activity fields are overwritten by each bind, so they always refer to the row
     * bound most recently.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * Set in bindViews; read only while the current row is being bound.
         */
        private var inflatedView: View? = null
        private var activity: FragmentActivity? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_input, group, false)!!
        }

        private var eltTextField: ExSCMEditText? = null
        private var itemContentView: ItemContentView? = null

        /**
         * The order matters: views are resolved first, the stored value and its watcher are
         * applied next, and the date prefill comes last so the watcher also saves it.
         */
        fun bindData(itemView: View, data: ModuleData, fragmentManager: FragmentManager) {
            bindViews(itemView)
            activity = data.activity
            val item = data.data
            val contentView = itemContentView ?: return

            // The row is enabled only if the field is not under review, the address rule allows
            // it, and the field is marked enabled or has no saved value yet. The watcher is
            // attached before the saved text is set, so that first setText also stores the value
            // again.
            contentView.reset().setInputType(InputType.TYPE_CLASS_TEXT).setHint(item.getHint(item.isMandatory))
                .addTextChangedListener(DataChangeTextWatcher(item, contentView)).setText(item.savedResponse.value)
                .setEnabled(!item.isForReview && ((item.fieldData?.enabled == true || item.savedResponse.value.isEmptyString()) && item.isSameAsAddressFieldEnabled))

            // These two collection ids are always shown disabled, whatever the rule above decided.
            if (item.tCollectionId == 2582 || item.tCollectionId == 2771) {
                contentView.setEnabled(false)
            }

            // Assumes validations has at least one entry whenever fieldData is present; an empty
            // list would throw here.
            if (item.fieldData != null) {
                contentView.addValidationRules(item.validations[0].baseRules)
            }

            // Runs validation immediately on bind, so errors show without waiting for user input.
            if (item.fieldData?.needValidationCheck == true) {
                Validator.with(itemView.context).validate(contentView.validation)
            }
            contentView.setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_calendar),
                null,
                ColorUtils.getPrimaryTextColor(contentView.context),
                FontIconDrawable.ICON_SIZE_DEFAULT
            )

            // The click handler receives this bind's item, so a tap opens the picker for the field
            // currently shown.
            contentView.setOnClickListener {
                openDatePicker(item, contentView, fragmentManager)
            }

            // A disabled field with no saved answer is filled with today's date in the app's date
            // format, and the watcher stores it as the response.
            if (item.fieldData != null && item.fieldData?.enabled == false && item.savedResponse.value.isEmptyString()) {
                contentView.setText(SCMDateUtils.convertDateToString(Date(), Utility.getDateFormat()))
            }

        }

        /**
         * Each EditText keeps its ItemContentView in a view tag, so the wrapper is built once per
         * row view and reused when the view is recycled.
         */
        fun bindViews(itemView: View) {
            inflatedView = itemView
            eltTextField = inflatedView?.findViewById<ExSCMEditText>(R.id.eltTextField)
            itemContentView = eltTextField?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (itemContentView == null) {
                itemContentView = ItemContentView(inflatedView?.context!!, eltTextField!!)
                eltTextField?.setTag(R.id.tag_item_content_view, itemContentView)
            }
            // Applied on every bind, whether the wrapper was just created or reused.
            itemContentView?.convertToTextView()
        }

        override fun cleanUp() {}

        private fun setListenerOnWidgets() {}

        /**
         * Uses the field's isDateOnly flag to pick the dialog: a material date picker when true,
         * otherwise a time picker.
         */
        private fun openDatePicker(data: SmartFormFieldData, view: ItemContentView, fragmentManager: FragmentManager) {
            if (data.fieldData?.isDateOnly == true) {
                var minDate: Date? = null
                // The earliest date is today plus daysOffset: an offset of 3 makes three days from
                // now the minimum, and a null offset makes it today.
                if (data.fieldData?.isFutureOnlyDate == true) {
                    val cal = Calendar.getInstance()
                    cal.add(Calendar.DATE, data.fieldData?.daysOffset ?: 0)
                    minDate = cal.time
                }
                var maxDate: Date? = null
                // For a logged-in user and these two collection ids, the end of the range is
                // measured from minDate, or from today when no minimum was set.
                if (SharedUser.isLoggedIn() && (data.tCollectionId == 2606 || data.tCollectionId == 2659)) {
                    val calendar = Calendar.getInstance()
                    calendar.time = minDate ?: Date()
                    maxDate = SCMDateUtils.getDateWithPlusMinusDay(calendar, 30) // selectable range ends 30 days after the start date
                } else {
                    try {
                        // A previous-only field is capped at today; without either rule there is
                        // no upper bound.
                        if (data.fieldData?.isPreviousOnlyDate == true) maxDate = Date()
                    } catch (e: Exception) {
                        maxDate = Date()
                    }
                }
                // Preselects the saved answer, parsed with the same format used to write it.
                val date = if (data.savedResponse.value.isNonEmptyString()) {
                    val dateString = data.savedResponse.value
                    SCMDateUtils.convertToDate(dateString, Utility.getDateFormat())
                } else null

                SCMDateUtils.showMaterialDatePicker(
                    fragmentManager, {
                        it?.let {
                            val dateString = SCMDateUtils.convertDateToString(Date(it), Utility.getDateFormat())
                            // A date whose formatted string is in the holiday list is rejected
                            // with an alert and the text is left as it was. An empty list accepts
                            // every date.
                            if (ServiceUtils.holidayList.isNotEmpty()) {
                                val index = ServiceUtils.holidayList.indexOfFirst { holiday ->
                                    holiday.equals(dateString)
                                }
                                if (index >= 0) {
                                    SCMAlertDialog.showDialog(Utility.getLabelText("ML_service_request_ErrMsg_Weekday"), activity!!)
                                } else {
                                    view.setText(dateString)
                                }
                            } else {
                                view.setText(dateString)
                            }
                        }
                    }, Utility.getLabelText(data.fieldData?.labelMLKey.clean()), minDate, maxDate,
                    date, ServiceDatePickerValidator(data.fieldData!!, data.tCollectionId)
                )
            } else {
                val value = data.savedResponse.value
                // The pattern both parses the saved value and formats the new one, so the two stay
                // consistent for a given field.
                val pattern = if (data.fieldData?.use24HourFormat == true) "HH:mm" else "h:mm aa"
                val calendar = Calendar.getInstance()
                // With no saved value the dialog opens at the current time.
                if (value.isNonEmptyString()) {
                    calendar.time = SCMDateUtils.convertToDate(value, pattern)
                }

                val onTimeSet: TimePickerDialog.OnTimeSetListener = TimePickerDialog.OnTimeSetListener { picker, hourOfDay, minute ->
                    if (picker.isShown) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        calendar.set(Calendar.MINUTE, minute)
                        val time: String = SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
                        // The text is uppercased, so with the 12-hour pattern 14:05 becomes "2:05
                        // PM" in an English locale.
                        view.setText((time ?: "").uppercase(Locale.getDefault()))
                    }
                }
                TimePickerDialog(
                    view.context,
                    android.R.style.Theme_Material_Light_Dialog,
                    onTimeSet,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    data.fieldData?.use24HourFormat == true
                ).apply { window!!.setBackgroundDrawableResource(android.R.color.transparent) }.show()
            }
        }

        /**
         * Stores the text after every change, so the field's saved response always follows what
         * the row displays.
         */
        class DataChangeTextWatcher(private val formData: SmartFormFieldData, val itemContentView: ItemContentView) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The response is keyed by the field's collection id converted to a string.
                formData.setSavedResponse(formData.tCollectionId.toString(), s.toString())
            }
        }

        /**
         * Pairs a field with the activity used to host the holiday alert; only items of this type
         * are accepted by this delegate.
         */
        data class ModuleData(var data: SmartFormFieldData, var activity: FragmentActivity) : AdapterDelegateModuleItem
    }

}
