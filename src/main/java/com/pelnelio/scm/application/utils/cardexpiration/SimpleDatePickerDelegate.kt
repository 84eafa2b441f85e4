/*
 * Keeps a month-precision date in a Calendar and mirrors it on two NumberPicker wheels. Wheel
 * changes, init and min or max updates all go through setDate. setDate pins the day to 1, clamps
 * the month into the min to max range, refreshes the wheels, then notifies the listener. Changes
 * are reported only once init has attached a listener.
 */
package com.pelnelio.scm.application.utils.cardexpiration

import android.view.View
import android.widget.NumberPicker
import com.pelnelio.scm.R
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * Drives the month and year wheels of month_year_picker. Month is 0-based (Calendar.JANUARY); the
 * wheels stay within the min and max dates.
 */
class SimpleDatePickerDelegate(view: View) {

    interface OnDateChangedListener {
        fun onDateChanged(year: Int, month: Int)
    }

    private val monthPicker: NumberPicker = view.findViewById(R.id.monthPicker)
    private val yearPicker: NumberPicker = view.findViewById(R.id.yearPicker)
    private val minDate = Calendar.getInstance().apply { set(1900, Calendar.JANUARY, 1) }
    private val maxDate = Calendar.getInstance().apply { set(2100, Calendar.DECEMBER, 31) }
    private val current = Calendar.getInstance()
    private var listener: OnDateChangedListener? = null

    init {
        monthPicker.minValue = 0
        monthPicker.maxValue = 11
        // copyOf(12) drops any month name past the twelfth and turns nulls into empty strings, so
        // there is one label for each wheel value 0 to 11.
        monthPicker.displayedValues = DateFormatSymbols(Locale.getDefault()).shortMonths.copyOf(12).map { it ?: "" }.toTypedArray()
        monthPicker.setOnValueChangedListener { _, _, month -> setDate(getYear(), month) }
        yearPicker.setOnValueChangedListener { _, _, year -> setDate(year, getMonth()) }
        updatePickers()
    }

    fun init(year: Int, month: Int, onDateChangedListener: OnDateChangedListener?) {
        listener = onDateChangedListener
        setDate(year, month)
    }

    fun getYear(): Int = current.get(Calendar.YEAR)

    fun getMonth(): Int = current.get(Calendar.MONTH)

    fun setMinDate(minDate: Long) {
        this.minDate.timeInMillis = minDate
        setDate(getYear(), getMonth())
    }

    fun setMaxDate(maxDate: Long) {
        this.maxDate.timeInMillis = maxDate
        setDate(getYear(), getMonth())
    }

    private fun setDate(year: Int, month: Int) {
        // Day 1 exists in every month, and the comparisons below look only at year and month.
        current.set(year, month, 1)
        // Clamping keeps only the bound's year and month, so the day of the min or max date never
        // leaks into current.
        if (before(current, minDate)) current.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), 1)
        if (before(maxDate, current)) current.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), 1)
        updatePickers()
        listener?.onDateChanged(getYear(), getMonth())
    }

    /** Whether [a]'s month comes before [b]'s. */
    private fun before(a: Calendar, b: Calendar): Boolean {
        // Months are compared as year * 12 + month, ignoring the day. For example, year 10 month
        // 11 gives 131 and year 11 month 0 gives 132, so the first is before.
        return a.get(Calendar.YEAR) * 12 + a.get(Calendar.MONTH) < b.get(Calendar.YEAR) * 12 + b.get(Calendar.MONTH)
    }

    private fun updatePickers() {
        // The year range follows min and max, but the month wheel keeps 0 to 11. A month outside
        // the range in an edge year is pulled back by setDate's clamp rather than hidden.
        yearPicker.minValue = minDate.get(Calendar.YEAR)
        yearPicker.maxValue = maxDate.get(Calendar.YEAR)
        yearPicker.value = getYear()
        monthPicker.value = getMonth()
    }
}
