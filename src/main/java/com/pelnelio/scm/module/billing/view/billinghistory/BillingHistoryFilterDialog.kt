/*
 * Lets the user choose a billing-history filter (all, the last one, two or three years, or a
 * custom date period) and returns the choice to a listener as FilterData. show() creates the
 * dialog, sets the optional argument bundle and the listener, and onViewCreated then restores the
 * earlier choice, builds the two date fields with their rules, wires the radio group and buttons,
 * and fills in any restored dates. selectedType, fromDatePeriod and toDatePeriod are shared state:
 * the radio listener, the date picker and the arguments write them, and the validators and
 * submitFilterDetail read them. On Done, a date period must pass validation before it is
 * submitted; every other type is submitted at once. getFilterTypeValue turns the type into a
 * concrete date range.
 */
package com.pelnelio.scm.module.billing.view.billinghistory

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.fragment.app.FragmentManager

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.MetricSystemHelper
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog.FilterData.Companion.FILTER_TYPE_ALL
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog.FilterData.Companion.FILTER_TYPE_DATE_PERIOD
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog.FilterData.Companion.FILTER_TYPE_LAST_ONE_YEAR
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog.FilterData.Companion.FILTER_TYPE_LAST_THREE_YEAR
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog.FilterData.Companion.FILTER_TYPE_LAST_TWO_YEAR

import java.util.Calendar
import java.util.Date

class BillingHistoryFilterDialog : BaseDialogFragment() {
    /**
     * Holds one of the FILTER_TYPE_* values from FilterData; it decides whether Done validates the
     * date fields and which range submitFilterDetail builds.
     */
    private var selectedType: Int = FILTER_TYPE_ALL
    /**
     * These wrappers are built in initView only while an activity is attached; the Done handler
     * and setDateInDatePeriodField reach the date fields through them.
     */
    private var tilFromDate: ItemContentView? = null
    private var tilToDate: ItemContentView? = null
    /**
     * The chosen dates live here, not in the field text; the custom validation rules and
     * submitFilterDetail read these Dates.
     */
    private var fromDatePeriod: Date? = null
    private var toDatePeriod: Date? = null
    private var filterListener: FilterTypeSelectedListener? = null

    companion object {
        const val SELECTED_FILTER_DATA_KEY: String = "SELECTED_FILTER_DATA_KEY"
        /**
         * A null model yields an empty Bundle, so the dialog opens with the All option selected.
         */
        fun getBundleArguments(dialogModel: FilterData?): Bundle {
            return Bundle().apply {
                dialogModel?.let {
                    putString(SELECTED_FILTER_DATA_KEY, Utility.convertObjectToString(it))
                }
            }
        }
        const val TAG: String = "BillingHistoryFilterDialog"

        /**
         * The listener is set on the new instance before show, and bundle is applied only when
         * given.
         */
        fun show(fragmentManager: FragmentManager, bundle: Bundle? = null, filterListener: FilterTypeSelectedListener) {
            BillingHistoryFilterDialog().apply {
                bundle?.let {
                    arguments = bundle
                }
                setFilterListener(filterListener)
            }.show(fragmentManager, TAG)
        }
    }

    /**
     * Restores selectedType and, for a date period only, the two dates; any parse exception is
     * printed and treated as no model, so selection falls back to All.
     */
    private fun getArgumentsValue() {
        // This uses let rather than ?.let, so the block runs even when there are no arguments,
        // with it being null.
        arguments?.getString(SELECTED_FILTER_DATA_KEY).let {
            var dialogModel: FilterData? = null
            try {
                dialogModel =
                    if (it.isEmptyString()) null else Gson().fromJson(it, FilterData::class.java)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // Dates stored alongside any other type are ignored, because they are copied only for
            // a date period.
            selectedType = dialogModel?.selectedFilterType ?: FILTER_TYPE_ALL
            if (selectedType == FILTER_TYPE_DATE_PERIOD) {
                fromDatePeriod = dialogModel?.dateFrom
                toDatePeriod = dialogModel?.dateTo
            }
        }
    }

    /**
     * The order matters: arguments are read before the radio group is checked, and initView must
     * create tilFromDate and tilToDate before setPreFilledData writes dates into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getArgumentsValue()
        initView()
        setUpToolbar(view)
        setUpRadioGroup()
        setListenerOnWidgets()
        setPreFilledData()
    }

    private fun setUpToolbar(view: View) {
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                View.OnClickListener {
                    dismissAllowingStateLoss()
                },
                leftIconImportantForAccessibility = 1,
                leftIconAccessibilityText = Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(Utility.getLabelText(R.string.ML_History_Lbl_Filter))
            .setToolBarAccessibilityText(Utility.getLabelText(R.string.ML_History_Lbl_Filter))
            .setElevation()
        // The toolbar is set up only when the context is an Activity; otherwise this does nothing.
        if (context is Activity) {
            ToolbarUtils.manageToolbarInsideView(context as Activity, toolbarData, view)
        }
    }

    /**
     * The change listener is attached before the saved type is checked, so the programmatic
     * check() runs it when it changes the checked id. For example, type 5 checks rbSelectPeriod,
     * which shows the date-period section.
     */
    private fun setUpRadioGroup() {
        requireView().findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<LinearLayout>(R.id.llDatePeriodView).visibility = View.GONE
                when (checkedId) {
                    R.id.rbAll -> selectedType = FILTER_TYPE_ALL
                    R.id.rbLastOneYear -> selectedType = FILTER_TYPE_LAST_ONE_YEAR
                    R.id.rbLast2Year -> selectedType = FILTER_TYPE_LAST_TWO_YEAR
                    R.id.rbLast3Year -> selectedType = FILTER_TYPE_LAST_THREE_YEAR
                    R.id.rbSelectPeriod -> {
                        selectedType = FILTER_TYPE_DATE_PERIOD
                        requireView().findViewById<LinearLayout>(R.id.llDatePeriodView).visibility = View.VISIBLE
                    }
                }
            }
        // A type outside 1 to 5 matches no branch, so no button is checked here while selectedType
        // keeps that value.
        when (selectedType) {
            FILTER_TYPE_ALL -> requireView().findViewById<RadioGroup>(
                R.id.radioGroup
            ).check(R.id.rbAll)
            FILTER_TYPE_LAST_ONE_YEAR -> requireView().findViewById<RadioGroup>(
                R.id.radioGroup
            ).check(R.id.rbLastOneYear)
            FILTER_TYPE_LAST_TWO_YEAR -> requireView().findViewById<RadioGroup>(
                R.id.radioGroup
            ).check(R.id.rbLast2Year)
            FILTER_TYPE_LAST_THREE_YEAR -> requireView().findViewById<RadioGroup>(
                R.id.radioGroup
            ).check(R.id.rbLast3Year)
            FILTER_TYPE_DATE_PERIOD -> requireView().findViewById<RadioGroup>(R.id.radioGroup)
                .check(R.id.rbSelectPeriod)
        }
    }

    /**
     * Each date field gets a NotEmptyRule on its text plus a rule that its backing Date is set.
     * The to-date field also rejects a range whose start is after its end. Tapping a field opens
     * the picker for that side.
     */
    private fun initView() {
        requireView().findViewById<SCMButton>(R.id.btnNext).text =
            Utility.getLabelText(R.string.ML_Common_Done)
        val color = ColorUtils.getColorFromAttribute(
            requireView().findViewById<SCMRadioButton>(R.id.rbAll).context,
            R.attr.scmTextColorPrimary
        )
        requireView().findViewById<SCMRadioButton>(R.id.rbAll).setTextColor(color)
        requireView().findViewById<SCMRadioButton>(R.id.rbLastOneYear).setTextColor(color)
        requireView().findViewById<SCMRadioButton>(R.id.rbLast2Year).setTextColor(color)
        requireView().findViewById<SCMRadioButton>(R.id.rbLast3Year).setTextColor(color)
        requireView().findViewById<SCMRadioButton>(R.id.rbSelectPeriod).setTextColor(color)
        activity?.let {
            tilFromDate = ItemContentView(
                it,
                requireView().findViewById<ExSCMTextView>(R.id.eltSelectDateFrom)
            ).setInputType(InputType.TYPE_CLASS_TEXT)
                .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_POWERUSAGE_img_SelectedDate)))
                .setEndIconSCMFont(
                    Utility.getResourceString(R.string.scm_calendar),
                    size = SCMUIUtils.getDimen(R.dimen.textSize_22sp)
                ).addValidationRule(object :
                    BaseRule(Utility.getLabelText(R.string.ML_POWERUSAGE_img_SelectedDate)) {
                    // The rule checks the stored Date rather than the displayed text, so a field
                    // counts as valid only after a date is actually picked or restored.
                    override fun validate(value: String): Boolean {
                        return fromDatePeriod != null
                    }
                }).setOnClickListener(View.OnClickListener { //To show the datepicker
                    showCalendar(true)
                })
            tilToDate = ItemContentView(
                it,
                requireView().findViewById<ExSCMTextView>(R.id.eltSelectDateTo)
            ).setInputType(InputType.TYPE_CLASS_TEXT)
                .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_POWERUSAGE_img_SelectedDate)))
                .addValidationRule(object :
                    BaseRule(Utility.getLabelText(R.string.ML_POWERUSAGE_img_SelectedDate)) {
                    override fun validate(value: String): Boolean {
                        return toDatePeriod != null
                    }
                })
                .addValidationRule(object :
                    BaseRule(Utility.getLabelText(R.string.ML_Msg_MaxDemand_DateRule)) {
                    // The rule passes when either date is missing, since the other rules report
                    // those cases. Because the comparison is strict, a start three days after the
                    // end fails, while equal dates pass.
                    override fun validate(value: String): Boolean {
                        var isValid = true
                        if (fromDatePeriod != null && toDatePeriod != null && fromDatePeriod!! > toDatePeriod!!) {
                            isValid = false
                        }
                        return isValid
                    }
                })
                .setEndIconSCMFont(
                    Utility.getResourceString(R.string.scm_calendar),
                    size = SCMUIUtils.getDimen(R.dimen.textSize_22sp)
                ).setOnClickListener(View.OnClickListener { //To show the datepicker
                    showCalendar(false)
                })
        }
    }

    private fun setListenerOnWidgets() {
        // Only a date period needs validation; the other types carry no user-entered dates.
        requireView().findViewById<SCMButton>(R.id.btnNext).setOnClickListener {
            if (selectedType == FILTER_TYPE_DATE_PERIOD) {
                activity?.let { context ->
                    Validator.with(context).setListener(object : Validator.OnValidateListener {
                        // A failed validation does nothing here, so the dialog stays open.
                        override fun onValidateFailed(errors: List<String>) {
                        }

                        override fun onValidateSuccess(values: List<String>) {
                            submitFilterDetail()
                        }
                    }).validate(tilFromDate!!.validation, tilToDate!!.validation)
                }
            } else
                submitFilterDetail()
        }

        requireView().findViewById<SCMButton>(R.id.btnCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Writes restored dates into the fields; a missing date leaves its field untouched.
     */
    private fun setPreFilledData() {
        if (selectedType == FILTER_TYPE_DATE_PERIOD) {
            fromDatePeriod?.let {
                setDateInDatePeriodField(true, it)
            }
            toDatePeriod?.let {
                setDateInDatePeriodField(false, it)
            }
        }
    }

    /**
     * The picker opens on the side's current date, if any. Its positive selection arrives as epoch
     * milliseconds and is wrapped in a Date.
     */
    private fun showCalendar(isFromDate: Boolean) {
        SCMDateUtils.showMaterialDatePicker(
            childFragmentManager,
            MaterialPickerOnPositiveButtonClickListener<Long> { selection ->
                val date = Date(selection)
                if (isFromDate) {
                    // The Date is stored before the text is set, so the validators and submit see
                    // the same value that is displayed.
                    fromDatePeriod = date
                    setDateInDatePeriodField(isFromDate, date)
                } else {
                    toDatePeriod = date
                    setDateInDatePeriodField(isFromDate, date)
                }
            },
            selectedDate = if (isFromDate) fromDatePeriod else toDatePeriod)
    }

    /**
     * Formats the date with the "DateFormat" metric; if the matching wrapper was never built,
     * nothing is written.
     */
    private fun setDateInDatePeriodField(isFromDate: Boolean, date: Date) {
        if (isFromDate)
            tilFromDate?.setText(
                SCMDateUtils.convertDateToString(
                    date,
                    MetricSystemHelper.getMetric("DateFormat")
                )
            )
        else
            tilToDate?.setText(
                SCMDateUtils.convertDateToString(
                    date,
                    MetricSystemHelper.getMetric("DateFormat")
                )
            )
    }

    fun setFilterListener(filterListener: FilterTypeSelectedListener) {
        this.filterListener = filterListener
    }

    /**
     * For a date period the picked dates are passed through. For other types only the type is
     * passed, so getFilterTypeValue computes the range. The listener is notified before dismissal,
     * and with no listener the dialog just closes.
     */
    internal fun submitFilterDetail() {
      val data = if (selectedType == FILTER_TYPE_DATE_PERIOD) FilterData.getFilterTypeValue(
            selectedType,
            fromDatePeriod,
            toDatePeriod
        ) else FilterData.getFilterTypeValue(
            selectedType
        )
        filterListener?.onFilterData(data)
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.billing_history_filter_dialog, container, false)
    }

    /**
     * A mutable holder that is serialized into the arguments and read back with Gson. Either date
     * may be null.
     */
    class FilterData {
        var dateFrom: Date? = null
        var dateTo: Date? = null
        var selectedFilterType: Int = FILTER_TYPE_ALL
        companion object {
            /**
             * These values are what get stored in selectedFilterType and are compared throughout
             * the dialog, so changing them changes how saved arguments are read.
             */
            val FILTER_TYPE_ALL = 1
            val FILTER_TYPE_LAST_ONE_YEAR = 2
            val FILTER_TYPE_LAST_TWO_YEAR = 3
            val FILTER_TYPE_LAST_THREE_YEAR = 4
            val FILTER_TYPE_DATE_PERIOD = 5

            /**
             * Builds the range from the current calendar. For LAST_TWO_YEAR, dateFrom is the same
             * moment two years back and dateTo is now. For a date period, the given dates pass
             * through unchanged.
             */
            fun getFilterTypeValue(
                selectedFilterType: Int,
                fromDate: Date? = null,
                toDate: Date? = null
            ): FilterData {
                val filterData = FilterData()
                filterData.selectedFilterType = selectedFilterType
                val currentCalendarDate = SCMDateUtils.getCurrentCalendar()
                // Now is captured before add(), because add() mutates currentCalendarDate in
                // place.
                val todayDate = currentCalendarDate.getTime()
                var dateFromMin = fromDate
                var dateToMax = toDate
                when (selectedFilterType) {
                    FILTER_TYPE_LAST_ONE_YEAR -> {
                        currentCalendarDate.add(Calendar.YEAR, -1)
                        dateFromMin = currentCalendarDate.getTime()
                        dateToMax = todayDate
                    }

                    FILTER_TYPE_LAST_TWO_YEAR -> {
                        currentCalendarDate.add(Calendar.YEAR, -2)
                        dateFromMin = currentCalendarDate.getTime()
                        dateToMax = todayDate
                    }

                    FILTER_TYPE_LAST_THREE_YEAR -> {
                        currentCalendarDate.add(Calendar.YEAR, -3)
                        dateFromMin = currentCalendarDate.getTime()
                        dateToMax = todayDate
                    }

                    // No check is made here that fromDate precedes toDate; for this type the
                    // ordering is enforced only by the dialog's validation rule.
                    FILTER_TYPE_DATE_PERIOD -> {
                        dateFromMin = fromDate
                        dateToMax = toDate
                    }

                    else -> {
                        dateToMax = todayDate
                    }
                }

                filterData.dateFrom = dateFromMin
                filterData.dateTo = dateToMax
                return filterData
            }

        }
    }


    /**
     * Receives the FilterData built by submitFilterDetail, just before the dialog dismisses
     * itself.
     */
    interface FilterTypeSelectedListener {
        fun onFilterData(dialogModel: FilterData)
    }
}
