/*
 * Drives a bottom sheet of usage filters over a caller-owned UsageFilterData. show() stores the
 * data and its meter, and calls resetProperties to set the visibility and checked state of the
 * switches, radio buttons and calendar from that data's flags and current selection. It then
 * expands the sheet and wires listeners through setListeners. Edits stay in the views,
 * selectedDate and selectedMeter until the apply button turns the checked radio ids back into
 * codes, writes them into filterSelection and passes the same object to UsageFilterListener.
 * Picking another meter in the dialog refreshes the data for that meter and re-runs
 * resetProperties, and show must come before apply, which dereferences usageFilterData with !!.
 */
package com.pelnelio.scm.module.usage.view

import android.view.View
import android.widget.CalendarView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.bottomnavigation.AutoCloseBottomSheetBehavior
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.model.UsageMeterData
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * behavior defaults to BottomSheetBehavior.from(bottomSheetView), which throws unless the view is
 * a CoordinatorLayout child carrying a BottomSheetBehavior.
 */
class UsageFilterBottomSheet(
    private val bottomSheetView: View,
    private val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheetView),
    private var filterListener: UsageFilterListener
) {
    /**
     * The dim overlay is searched in the sheet's parent, so it is null when the parent is not a
     * View or has no such child; every use is null-safe.
     */
    private val background: View? = bottomSheetView.parent?.let { it as? View }?.findViewById(R.id.bg)
    private val swNetUsage = bottomSheetView.findViewById<SCMSwitchButton>(R.id.swNetUsage)
    private val calendarView = bottomSheetView.findViewById<CalendarView>(R.id.calendarView)
    private val disclamair = bottomSheetView.findViewById<TextView>(R.id.disclamair)
    private val rgDuration = bottomSheetView.findViewById<RadioGroup>(R.id.rgDuration)
    /**
     * The unit group's id comes from a different R class, but its buttons are still looked up with
     * R.id.rbUsageUnitType1..3.
     */
    private val rgUsageValueType = bottomSheetView.findViewById<RadioGroup>(com.sus.scm_iid.R.id.segmentGroup)
    private val btnApplyFilters = bottomSheetView.findViewById<Button>(R.id.btnApplyFilters)
    private val swWeather = bottomSheetView.findViewById<SCMSwitchButton>(R.id.swWeather)
    private val llSelectedMeter = bottomSheetView.findViewById<View>(R.id.llSelectedMeter)
    private val txtSelectedMeter = bottomSheetView.findViewById<TextView>(R.id.txtSelectedMeter)
    private val txtRateCategory = bottomSheetView.findViewById<TextView>(R.id.txtRateCategory)
    private val btnCancelFilters = bottomSheetView.findViewById<View>(R.id.btnCancelFilters)
    /**
     * Stays -1 until show or a meter change sets it; it is compared with 1 to 4 when choosing
     * labels, hidden buttons and unit codes.
     */
    private var utilityType: Int = -1
    private var selectedMeter: UsageMeterData? = null
    private var usageFilterData: UsageFilterData? = null
    /**
     * Registered only when behavior is an AutoCloseBottomSheetBehavior; it collapses the sheet
     * instead of hiding it.
     */
    private val autoCloseListener = object : AutoCloseBottomSheetBehavior.BottomSheetCloseListener {
        override fun onCloseBottomSheet() {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
    /**
     * Starts as now and changes only through the calendar listener, so a date picked once carries
     * over to later show calls.
     */
    private var selectedDate: Date

    /**
     * Capping maxDate at construction time keeps dates after that moment from being picked.
     */
    init {
        calendarView?.maxDate = Calendar.getInstance().timeInMillis
        selectedDate = Date()
    }

    /**
     * Does nothing until both a meter and filter data exist. refreshForMeterChange recomputes the
     * data's flags for the meter's AMI state, and the re-render then reuses the data's own unit,
     * net-usage and duration selection.
     */
    private fun onMeterChange() {
        if (selectedMeter != null && usageFilterData != null) {
            val filterData = usageFilterData!!
            filterData.refreshForMeterChange(utilityType, selectedMeter!!.isAMI)
            resetProperties(utilityType, filterData.filterSelection.selectedTypeUnit, filterData, selectedDate, filterData.filterSelection.isNetUsage, filterData.filterSelection.selectedDuration)
        }
    }

    /**
     * Sets general visibility from filterData first and then applies overrides, so later steps
     * win. For example, the weather switch is forced visible for utilityType 4 but hidden again
     * for duration "M" or "MI".
     */
    private fun resetProperties(
        utilityType: Int,
        selectedTypeUnit: String?,
        filterData: UsageFilterData,
        selectedDate: Date?,
        isNetUsage: Boolean,
        selectedDuration: String
    ) {
        this.utilityType = utilityType
        if (behavior is AutoCloseBottomSheetBehavior) {
            (behavior as AutoCloseBottomSheetBehavior).setBottomSheetCloseListener(autoCloseListener)
            (behavior as AutoCloseBottomSheetBehavior).setSwipeEnabled(true)
        }
        // A null date leaves the calendar on whatever it already shows.
        selectedDate?.let {
            val todayCal = Calendar.getInstance().apply { time = it }
            calendarView?.date = todayCal.timeInMillis
        }
        swNetUsage?.isChecked = isNetUsage
        swWeather?.isChecked = filterData.filterSelection.isShowWeather
        // Both callers pass filterData.filterSelection.selectedDuration, so this and the
        // selectedDuration parameter agree.
        if (filterData.filterSelection.selectedDuration == "M") {
            calendarView?.makeGone()
        } else {
            calendarView?.makeVisible()
        }
        if (filterData.isNetUsageToggleVisible) {
            swNetUsage?.makeVisible()
        } else {
            swNetUsage?.makeGone()
        }
        // The weather switch needs its own flag and at least a daily or hourly duration to be
        // available.
        if (filterData.isWeatherToggleVisible && (filterData.isDailyVisible || filterData.isHourlyVisible)) {
            swWeather?.makeVisible()
        } else {
            swWeather?.makeGone()
        }
        // The first unit button shows only when isDollarVisible is set and utilityType is not 4.
        if (filterData.isDollarVisible) {
            if (utilityType == 4) {
                rgUsageValueType?.findViewById<View>(R.id.rbUsageUnitType1)?.makeGone()
            } else {
                rgUsageValueType?.findViewById<View>(R.id.rbUsageUnitType1)?.makeVisible()
            }
        } else {
            rgUsageValueType?.findViewById<View>(R.id.rbUsageUnitType1)?.makeGone()
        }
        if (filterData.isKwhHcfCcfVisible) {
            rgUsageValueType?.findViewById<View>(R.id.rbUsageUnitType2)?.makeVisible()
        } else {
            rgUsageValueType?.findViewById<View>(R.id.rbUsageUnitType2)?.makeGone()
        }
        if (filterData.isGalVisible) {
            rgUsageValueType?.findViewById<View>(R.id.rbUsageUnitType3)?.makeVisible()
        } else {
            rgUsageValueType?.findViewById<View>(R.id.rbUsageUnitType3)?.makeGone()
        }
        // At most one unit button ends up checked. "K", "W" and "C" all select the second, and a
        // null or unknown code checks none.
        rgUsageValueType?.findViewById<RadioButton?>(R.id.rbUsageUnitType1)?.let {
            it.isChecked = selectedTypeUnit == "D"
        }
        rgUsageValueType?.findViewById<RadioButton?>(R.id.rbUsageUnitType2)?.let {
            it.isChecked = selectedTypeUnit == "K" || selectedTypeUnit == "W" || selectedTypeUnit == "C"
        }
        rgUsageValueType?.findViewById<RadioButton?>(R.id.rbUsageUnitType3)?.let {
            it.isChecked = selectedTypeUnit == "G"
        }
        // The second button's label follows utilityType: 2 gives the HCF label, 3 gives the CCF
        // label, and anything else, including 1 and 4, gives the KWH label.
        rgUsageValueType?.findViewById<RadioButton?>(R.id.rbUsageUnitType2)?.let {
            it.text = when (utilityType) {
                2 -> Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_HCF)
                3 -> Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_CCF)
                else -> Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_KWH)
            }
        }
        rgUsageValueType?.findViewById<RadioButton?>(R.id.rbUsageUnitType3)?.let {
            it.text = Utility.getLabelText(R.string.ML_Gallon)
        }
        // This listener is set before the duration checks below, so checking a button there can
        // run resetPropertiesForDuration and re-decide weather and calendar visibility.
        rgDuration?.setOnCheckedChangeListener { _, checkedId ->
            resetPropertiesForDuration(filterData, checkedId)
        }
        SLog.e("Meter type --", selectedMeter?.isAMI.toString())
        // Day, hour and minute durations also require an AMI meter, so with no meter selected only
        // monthly and seasonal can appear.
        if (filterData.isMonthlyVisible) {
            rgDuration?.findViewById<View>(R.id.rbMonth)?.makeVisible()
        } else {
            rgDuration?.findViewById<View>(R.id.rbMonth)?.makeGone()
        }
        val meter = selectedMeter
        if (filterData.isDailyVisible && meter != null && meter.isAMI) {
            rgDuration?.findViewById<View>(R.id.rbDay)?.makeVisible()
        } else {
            rgDuration?.findViewById<View>(R.id.rbDay)?.makeGone()
        }
        if (filterData.isHourlyVisible && meter != null && meter.isAMI) {
            rgDuration?.findViewById<View>(R.id.rbHour)?.makeVisible()
        } else {
            rgDuration?.findViewById<View>(R.id.rbHour)?.makeGone()
        }
        if (filterData.isFifteenMinVisible && meter != null && meter.isAMI) {
            rgDuration?.findViewById<View>(R.id.rbMinute)?.makeVisible()
        } else {
            rgDuration?.findViewById<View>(R.id.rbMinute)?.makeGone()
        }
        if (filterData.isSeasonalVisible) {
            rgDuration?.findViewById<View>(R.id.rbSeasonal)?.makeVisible()
        } else {
            rgDuration?.findViewById<View>(R.id.rbSeasonal)?.makeGone()
        }
        // For utilityType 4 only day (if allowed above) remains among durations, and the meter row
        // is hidden.
        if (utilityType == 4) {
            rgDuration?.findViewById<View>(R.id.rbMonth)?.makeGone()
            rgDuration?.findViewById<View>(R.id.rbHour)?.makeGone()
            rgDuration?.findViewById<View>(R.id.rbMinute)?.makeGone()
            rgDuration?.findViewById<View>(R.id.rbSeasonal)?.makeGone()
            llSelectedMeter?.makeGone()
            swWeather?.makeVisible()
        } else {
            llSelectedMeter?.makeVisible()
        }
        if (filterData.filterSelection.selectedDuration == "MI" || filterData.filterSelection.selectedDuration == "M") {
            swWeather?.makeGone()
        }
        // Hides the meter row even after the branch above showed it, since there is nothing to
        // choose.
        if (filterData.meterList.isEmpty()) {
            llSelectedMeter?.makeGone()
        }
        // Only the button matching the code is checked. An unmatched code leaves none checked, and
        // apply then falls back to "M".
        rgDuration?.findViewById<RadioButton?>(R.id.rbMonth)?.isChecked = selectedDuration == "M"
        rgDuration?.findViewById<RadioButton?>(R.id.rbDay)?.isChecked = selectedDuration == "D"
        rgDuration?.findViewById<RadioButton?>(R.id.rbHour)?.isChecked = selectedDuration == "H"
        rgDuration?.findViewById<RadioButton?>(R.id.rbMinute)?.isChecked = selectedDuration == "MI"
        rgDuration?.findViewById<RadioButton?>(R.id.rbSeasonal)?.isChecked = selectedDuration == "S"
        // Shows the meter's title and subtitle, or a prompt chosen by whether the language code
        // equals "EN".
        val s = if (selectedMeter != null) {
            "${selectedMeter?.title} ${selectedMeter?.subtitle}"
        } else {
            if (Utility.getLanguageCode() == "EN") "Select Meter" else "Seleccionar medidor"
        }
        txtSelectedMeter?.text = s
    }

    /**
     * Day and hour show or hide the weather switch and calendar together by
     * isWeatherToggleVisible. Minute always hides weather but keeps the calendar under that flag.
     * Month, seasonal or no checked id (-1) hide both.
     */
    private fun resetPropertiesForDuration(filterData: UsageFilterData, checkedId: Int) {
        when (checkedId) {
            R.id.rbDay, R.id.rbHour -> {
                if (filterData.isWeatherToggleVisible) {
                    swWeather?.makeVisible()
                    calendarView?.makeVisible()
                } else {
                    swWeather?.makeGone()
                    calendarView?.makeGone()
                }
            }
            R.id.rbMinute -> {
                swWeather?.makeGone()
                if (filterData.isWeatherToggleVisible) {
                    calendarView?.makeVisible()
                } else {
                    calendarView?.makeGone()
                }
            }
            else -> {
                swWeather?.makeGone()
                calendarView?.makeGone()
            }
        }
    }

    /**
     * Shared callback that ties the overlay to the sheet position: the overlay is hidden on
     * collapse, and while sliding its alpha equals slideOffset, so halfway (0.5) gives half
     * opacity.
     */
    private val bottomSheetCallback: BottomSheetCallback = object : BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                background?.makeGone()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            background?.makeVisible()
            background?.alpha = slideOffset
        }
    }

    /**
     * Runs on every show. setOnClickListener keeps one listener per view, and the callback is
     * removed before being added so it is registered at most once.
     */
    private fun setListeners() {
        llSelectedMeter?.setOnClickListener {
            val list = usageFilterData?.meterList
            if (list != null && list.isNotEmpty()) {
                showMeterSelectionDialog()
            }
        }
        btnApplyFilters?.setOnClickListener {
            val selectedTypeUnitId = rgUsageValueType?.checkedRadioButtonId
            // Worked case: the second unit button with utilityType 2 gives "W", with 3 gives "C",
            // and with 1 or 4 gives "K". No checked button (-1) falls through to "G".
            val selectedUsageUnitType = when (selectedTypeUnitId) {
                R.id.rbUsageUnitType1 -> "D"
                R.id.rbUsageUnitType2 -> when (utilityType) {
                    1 -> "K"
                    2 -> "W"
                    4 -> "K"
                    else -> "C"
                }
                else -> "G"
            }
            val selectedDurationId = rgDuration?.checkedRadioButtonId
            // Any id that is not one of the five buttons, including -1, maps to "M".
            val selectedDuration = when (selectedDurationId) {
                R.id.rbMonth -> "M"
                R.id.rbDay -> "D"
                R.id.rbHour -> "H"
                R.id.rbMinute -> "MI"
                R.id.rbSeasonal -> "S"
                else -> "M"
            }
            // Weather is stored only for "H" or "D": with the switch on and duration "M",
            // isShowWeather is saved as false.
            usageFilterData?.filterSelection!!.let {
                it.isNetUsage = swNetUsage?.isChecked ?: false
                it.isNetUsage = swNetUsage?.isChecked ?: true
                val showWeather = swWeather?.isChecked ?: false
                it.isShowWeather = showWeather && (selectedDuration == "H" || selectedDuration == "D")
                it.selectedDuration = selectedDuration
                it.selectedTypeUnit = selectedUsageUnitType
                it.selectedDate = selectedDate
            }
            // Writing the meter back lets the next show start from it, since show reads
            // usageFilterData.selectedMeter.
            usageFilterData?.selectedMeter = selectedMeter
            filterListener.applyFilters(usageFilterData!!)
        }
        behavior.removeBottomSheetCallback(bottomSheetCallback)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        // Calendar.getInstance keeps today's time of day on the chosen date. CalendarView's month
        // is zero-based, like Calendar.MONTH, so it is set unchanged.
        calendarView?.setOnDateChangeListener { _, year, month, dayOfMonth ->
            val myCalendar = Calendar.getInstance()
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            selectedDate = myCalendar.time
        }
        btnCancelFilters?.setOnClickListener {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * The meter list is copied into an ArrayList<OptionItem>, or an empty one without data. The
     * chosen option is cast back to UsageMeterData, and back press in the dialog does nothing.
     */
    private fun showMeterSelectionDialog() {
        val listener = object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(option: OptionItem) {
                selectedMeter = option as UsageMeterData
                onMeterChange()
            }
        }
        val dialogBuilder = ItemSelectionDialogFragment.Builder()
            .title("Choose Meter")
            .buttonLabel(Utility.getLabelText(R.string.ML_Common_Done))
        dialogBuilder.singleChoice(
            usageFilterData?.meterList?.let { ArrayList<OptionItem>(it) } ?: ArrayList(),
            listener,
            selectedMeter,
            object : ChooseOnBackPress {
                override fun onBackPress() {}
            }
        ).show((bottomSheetView.context as BaseActivity).supportFragmentManager)
    }

    /**
     * Consumes back only while expanded, collapsing the sheet; in any other state the caller
     * handles it.
     */
    fun onBackPressed(): Boolean {
        return if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            close()
            true
        } else {
            false
        }
    }

    /**
     * Points the sheet at the caller's data and its meter before rendering, so later edits and the
     * apply result mutate that same object.
     */
    fun show(utilityType: Int, usageFilterData: UsageFilterData) {
        this.usageFilterData = usageFilterData
        this.selectedMeter = usageFilterData.selectedMeter
        // Reads the stored "rate_description" preference, defaulting to empty, and prefixes a
        // space.
        txtRateCategory?.text = " ${PreferenceHelper.getPreference("rate_description", "")}"
        resetProperties(
            utilityType,
            usageFilterData.filterSelection.selectedTypeUnit,
            usageFilterData,
            selectedDate,
            usageFilterData.filterSelection.isNetUsage,
            usageFilterData.filterSelection.selectedDuration
        )
        // Each drag is turned back into the expanded state, so the sheet closes through cancel,
        // back, close() or the auto-close listener rather than by dragging.
        behavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        setListeners()
    }

    private fun removeListeners() {
        behavior.removeBottomSheetCallback(bottomSheetCallback)
    }

    /**
     * Collapsing also hides the overlay through bottomSheetCallback once the state settles.
     */
    fun close() {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * applyFilters receives the same UsageFilterData instance given to show, with filterSelection
     * and selectedMeter updated in place.
     */
    interface UsageFilterListener {
        fun applyFilters(usageFilterData: UsageFilterData)
    }
}
