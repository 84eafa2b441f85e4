/*
 * Drives a filter bottom sheet for usage comparison. It looks up its child views once, and each
 * show call stores the given CompareFilterData, shows or hides the unit and compare-type radio
 * buttons and checks them from that data's current selection, then expands the sheet and wires
 * listeners. The calendar and the month picker both write the shared selectedDate, while the
 * utilityType kept by show decides which code the second unit button produces. Pressing apply
 * reads the checked buttons, turns them into short codes, writes them with selectedDate into the
 * stored data's filterSelection and hands that data to the listener. show must run before apply
 * can be clicked, because only show wires the button and sets the data it dereferences.
 */
package com.pelnelio.scm.module.usage.view

import android.view.View
import android.widget.CalendarView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.bottomnavigation.AutoCloseBottomSheetBehavior
import com.pelnelio.scm.application.widget.monthdatepicker.views.MonthPicker
import com.pelnelio.scm.module.usage.model.CompareFilterData
import java.util.Calendar
import java.util.Date

/**
 * behavior defaults to the BottomSheetBehavior attached to bottomSheetView, so the view must sit
 * in a layout where BottomSheetBehavior.from finds one, or construction throws.
 */
class CompareFilterBottomSheet(
    private val bottomSheetView: View,
    private val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheetView),
    private var filterListener: CompareFilterListener
) {
    /**
     * The dimming background is looked up in the sheet's parent, not inside the sheet; it is null
     * when the parent is not a View or has no bg child.
     */
    private val background: View? = bottomSheetView.parent.let { it as? View }?.findViewById(R.id.bg)
    private val calendarView: CalendarView? = bottomSheetView.findViewById(R.id.calendarView)
    private val rgCompareType: RadioGroup? = bottomSheetView.findViewById(R.id.rgCompareType)
    private val rgUsageValueType: RadioGroup? = bottomSheetView.findViewById(com.sus.scm_iid.R.id.segmentGroup)
    private val btnApplyFilters: Button? = bottomSheetView.findViewById(R.id.btnApplyFilters)
    private val btnCancelFilters: View? = bottomSheetView.findViewById(R.id.btnCancelFilters)

    private val rbUsageUnitType1: RadioButton? = bottomSheetView.findViewById(R.id.rbUsageUnitType1)
    private val rbUsageUnitType2: RadioButton? = bottomSheetView.findViewById(R.id.rbUsageUnitType2)
    private val rbUsageUnitType3: RadioButton? = bottomSheetView.findViewById(R.id.rbUsageUnitType3)
    private val monthPicker: MonthPicker? = bottomSheetView.findViewById(R.id.monthPicker)
    private val txtRateCategory: TextView? = bottomSheetView.findViewById(R.id.txtRateCategory)

    private val rbCompareMe: RadioButton? = bottomSheetView.findViewById(R.id.rbCompareMe)
    private val rbCompareZip: RadioButton? = bottomSheetView.findViewById(R.id.rbCompareZip)
    private val rbCompareUtility: RadioButton? = bottomSheetView.findViewById(R.id.rbCompareUtility)
    private val rbCompareAll: RadioButton? = bottomSheetView.findViewById(R.id.rbCompareAll)

    /**
     * Set by show and reused by the apply click, which updates its filterSelection in place before
     * passing the same object on.
     */
    private var compareFilterData: CompareFilterData? = null
    /**
     * Stays -1 until show runs; it decides both the second unit button's label and the code that
     * button yields on apply.
     */
    private var utilityType: Int = -1

    init {
        if (calendarView != null) {
            // Blocks picking days after the moment the sheet was built; later show calls do not
            // move this limit.
            calendarView.maxDate = Calendar.getInstance().timeInMillis
        }
    }

    private val autoCloseListener = object : AutoCloseBottomSheetBehavior.BottomSheetCloseListener {
        override fun onCloseBottomSheet() {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Visibility follows the data's flags and checks follow the codes, so a code that matches no
     * button leaves all of them unchecked, and a hidden button can still end up checked.
     */
    private fun resetProperties(utilityType: Int, unitType: String?, filterData: CompareFilterData, date: Date?, compareType: String?) {
        this.utilityType = utilityType
        // Close bottom sheet when clicked outside
        if (behavior is AutoCloseBottomSheetBehavior) {
            behavior.setBottomSheetCloseListener(autoCloseListener)
            // Enable/Disable swipe.
            behavior.setSwipeEnabled(true)
        }

        if (date != null) {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendarView?.date = calendar.timeInMillis
        }

        if (filterData.isDollarVisible) rbUsageUnitType1?.makeVisible() else rbUsageUnitType1?.makeGone()
        if (filterData.isKwhHcfCcfVisible) rbUsageUnitType2?.makeVisible() else rbUsageUnitType2?.makeGone()
        if (filterData.isGalVisible) rbUsageUnitType3?.makeVisible() else rbUsageUnitType3?.makeGone()
        rbUsageUnitType1?.isChecked = unitType == "D"
        // K, W and C all check the second button; its label comes from utilityType below, e.g.
        // utilityType 2 shows the HCF label and apply then sends W.
        rbUsageUnitType2?.isChecked = unitType == "K" || unitType == "W" || unitType == "C"
        rbUsageUnitType3?.isChecked = unitType == "G"
        when(utilityType){
            2-> rbUsageUnitType2?.text = Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_HCF)
            3-> rbUsageUnitType2?.text = Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_CCF)
            else-> rbUsageUnitType2?.text = Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_KWH)
        }
        rbUsageUnitType3?.text = Utility.getLabelText(R.string.ML_Gallon)

        if (filterData.isCompareMeVisible) rbCompareMe?.makeVisible() else rbCompareMe?.makeGone()
        if (filterData.isCompareUtilityVisible) rbCompareUtility?.makeVisible() else rbCompareUtility?.makeGone()
        if (filterData.isCompareZipVisible) rbCompareZip?.makeVisible() else rbCompareZip?.makeGone()
        if (filterData.isCompareAllVisible) rbCompareAll?.makeVisible() else rbCompareAll?.makeGone()
        // Compare codes are 1 all, 2 me, 3 zip, 4 utility; the apply click uses the same mapping
        // in reverse.
        rbCompareMe?.isChecked = compareType == "2"
        rbCompareZip?.isChecked = compareType == "3"
        rbCompareUtility?.isChecked = compareType == "4"
        rbCompareAll?.isChecked = compareType == "1"

        // Each show resets the picker to the current month and year, while selectedDate keeps
        // whatever was last chosen.
        monthPicker?.setMonthRangeWithGap(12)
        monthPicker?.setActivatedMonth(Calendar.getInstance().get(Calendar.MONTH))
        monthPicker?.setActivatedYear(Calendar.getInstance().get(Calendar.YEAR))

    }

    interface CompareFilterListener {
        fun applyFilters(filterData: CompareFilterData)
    }

    /**
     * Written by both the calendar and month-picker listeners, so the last one to fire wins; it
     * starts at construction time and persists across show calls.
     */
    private var selectedDate = Date()

    private fun setListeners() {
        btnApplyFilters?.setOnClickListener {
            var unitType="";
            // When no unit button is checked the code falls back to G.
            when (rgUsageValueType?.checkedRadioButtonId) {
                R.id.rbUsageUnitType1 -> {
                    unitType = "D"
                }
                R.id.rbUsageUnitType2 -> {
                    // 1 and 4 give K, 2 gives W, and 3 or any other value gives C.
                    when(utilityType) {
                        1 -> {
                            unitType = "K"
                        }
                        2 -> {
                            unitType = "W"
                        }
                        3 -> {
                            unitType = "C"
                        }
                        4 -> {
                            unitType = "K"
                        }
                        else -> {
                            unitType = "C"
                        }
                    }

                }
                R.id.rbUsageUnitType3 -> {
                    unitType = "G"
                }
                else -> {
                    unitType = "G"
                }
            }
            var compareType="";
            // When no compare button is checked the code falls back to 2, the same as
            // compare-with-me.
            when (rgCompareType?.checkedRadioButtonId) {
                R.id.rbCompareMe -> {
                    compareType = "2"
                }
                R.id.rbCompareZip -> {
                    compareType = "3"
                }
                R.id.rbCompareUtility -> {
                    compareType = "4"
                }
                R.id.rbCompareAll -> {
                    compareType = "1"
                }
                else -> {
                    compareType = "2"
                }
            }
            // Throws if show has not stored data, but this listener is only attached from show,
            // after the data is set.
            val filterSelection = compareFilterData?.filterSelection!!
            filterSelection.selectedCompareType = compareType
            filterSelection.selectedUnitType = unitType
            filterSelection.selectedDate = selectedDate
            filterListener.applyFilters(compareFilterData!!)
        }

        // Removing first keeps repeated show calls from registering this callback twice, which
        // would run onSlide twice per movement.
        behavior.removeBottomSheetCallback(bottomSheetCallback)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        // Only year, month and day are overwritten on a fresh Calendar, so the time of day stays
        // at the moment of the change.
        calendarView?.setOnDateChangeListener { _, year, month, dayOfMonth ->
            selectedDate = Calendar.getInstance().also { calendar ->
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            }.time
        }
        btnCancelFilters?.setOnClickListener {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        monthPicker?.setOnMonthChangedListener(object : MonthPicker.OnMonthChangedListener{
            override fun onMonthChanged(month: Int, year: Int) {
                // Only year and month change; day keeps today's value, capped to the month's last
                // day, and time keeps today's value.
                val calandar = Calendar.getInstance();
                val day = calandar[Calendar.DAY_OF_MONTH]
                // Moving to day 1 first stops a lenient Calendar from rolling over, e.g. from the
                // 31st into a 30-day month, so getActualMaximum reads the target month; on the
                // 31st, picking a 28-day February gives min(31, 28) = 28.
                calandar[Calendar.DAY_OF_MONTH]=1
                calandar[Calendar.YEAR]=year
                calandar[Calendar.MONTH]=month
                calandar[Calendar.DAY_OF_MONTH]=minOf(day, calandar.getActualMaximum(Calendar.DAY_OF_MONTH))
                selectedDate=calandar.time
            }
        })
    }

    /**
     * Consumes back only while expanded, collapsing the sheet; in any other state it returns false
     * so the caller handles back itself.
     */
    fun onBackPressed(): Boolean {
        return if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            close()
            true
        } else {
            false
        }
    }

    fun show(utilityType: Int, filterData: CompareFilterData) {
        compareFilterData = filterData
        // The rate description comes from stored preferences, with an empty default, and is
        // prefixed with a space.
        txtRateCategory?.text=" " + PreferenceHelper.getPreference("rate_description", "")

        resetProperties(utilityType, filterData.filterSelection.selectedUnitType, filterData, selectedDate, filterData.filterSelection.selectedCompareType)
        // Every start of a drag snaps the sheet back to expanded, so it cannot be dragged shut; it
        // closes through cancel, back, the outside-click listener or close. A new such callback is
        // added on each show.
        behavior.addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if(newState == BottomSheetBehavior.STATE_DRAGGING){
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

        })
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        setListeners()
    }

    /**
     * The background fades with the slide: offset 0 at collapsed gives alpha 0, 1 at expanded
     * gives full opacity; reaching collapsed hides it entirely.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            background?.makeVisible()
            background?.alpha = slideOffset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    background?.makeGone()
                }
            }
        }
    }

    private fun removeListeners() {
        behavior.removeBottomSheetCallback(bottomSheetCallback)
    }

    fun close() {
        // Only requests collapse; the background is hidden once bottomSheetCallback reports
        // STATE_COLLAPSED.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
