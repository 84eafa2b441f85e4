/*
 * Shows an alert dialog in which the user picks a card expiry month and year with two number
 * pickers, and reports the choice to an OnDateSetListener. The outer class builds the dialog from
 * the card_expiry_picker layout, routes its OK and Cancel buttons to its own onClick, and hands
 * the inflated view to CardExpiryPickerDelegate. The delegate keeps the chosen date in one
 * Calendar, clamps it between a min and a max bound, and rebuilds both pickers' ranges and labels
 * after every change. Pressing OK reads the delegate's year and 0-based month, passes them to the
 * callback, then dismisses the dialog.
 */
package com.pelnelio.scm.module.payment_method.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * callback may be null, in which case OK only closes the dialog; the given year and monthOfYear
 * are passed to the delegate, which clamps them to its bounds.
 */
class ExpirationDatePickerDialog(
    context: Context,
    private val callback: OnDateSetListener?,
    private var year: Int = SCMDateUtils.getCurrentYear(),
    private var monthOfYear: Int = SCMDateUtils.getCurrentMonth(),
    themeResId: Int = R.style.DialogTheme) :
    View.OnClickListener {
    /**
     * Both lateinit fields are assigned by init during construction, so show, setMinDate and
     * onClick can use them on any instance.
     */
    private lateinit var alertDialog: AlertDialog
    private lateinit var datePickerDelegate: CardExpiryPickerDelegate

    init {
        init(context)
    }

    private fun init(context: Context) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.card_expiry_picker, null)

        dialogView.findViewById<Button>(com.sus.scm_iid.R.id.btnCancel)?.setOnClickListener(this)
        dialogView.findViewById<Button>(R.id.btnOk)?.setOnClickListener(this)
        datePickerDelegate = CardExpiryPickerDelegate(dialogView)
        // The delegate still has its wide default bounds here, so the starting year and month are
        // applied first and only then narrowed by the bounds set below.
        datePickerDelegate.init(year, monthOfYear)

        // One Calendar supplies the lower bound (now) and, after adding 20 years, the upper bound,
        // so setMinDate must read it before the add. A starting date earlier than now is moved
        // forward to now by setMinDate.
        val maxDate = Calendar.getInstance()
        datePickerDelegate.setMinDate(maxDate.timeInMillis)
        maxDate.add(Calendar.YEAR, 20)
        datePickerDelegate.setMaxDate(maxDate.timeInMillis)

        builder.setView(dialogView)
        builder.setCancelable(true)
        alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Clicks from any view other than the two buttons fall through the when and do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnOk -> {
                // month is 0-based like Calendar.MONTH, so December is reported as 11.
                callback?.onDateSet(
                    datePickerDelegate.year,
                    datePickerDelegate.month
                )
                alertDialog.dismiss()
            }
            com.sus.scm_iid.R.id.btnCancel -> {
                // Cancel closes the dialog without calling the callback.
                alertDialog.cancel()
            }
        }
    }

    /**
     * Forwards to the delegate, replacing the "now" lower bound set in init, subject to the
     * delegate's own checks.
     */
    fun setMinDate(minDate: Long) {
        datePickerDelegate.setMinDate(minDate)
    }

    fun show() {
        alertDialog.show()
    }

    /**
     * currentDate holds the selected date and tempDate is scratch space for every calculation;
     * each change goes through setDate or a bound setter and then updateSpinners.
     */
    class CardExpiryPickerDelegate constructor(parentView: View) {

        companion object {
            /**
             * Default bounds applied in init before the caller's bounds: 1 January of the start
             * year to 31 December of the end year.
             */
            private const val DEFAULT_START_YEAR = 1900
            private const val DEFAULT_END_YEAR = 2100
        }

        private lateinit var monthSpinner: NumberPicker
        private lateinit var yearSpinner: NumberPicker

        private val locale: Locale = Locale.getDefault()

        /**
         * Works on a copy, so currentDate only changes through setDate, which clamps it to the
         * bounds.
         */
        private val onChangeListener = NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            val offset: Int

            // take a copy of the current timestamp
            tempDate.timeInMillis = currentDate.timeInMillis

            // adjust the date according to the changed picker
            when (picker) {
                monthSpinner -> {
                    // With wrapping on, a step from 11 to 0 means one month ahead, not eleven
                    // back, so December of one year becomes January of the next.
                    if ((oldVal == 11) && (newVal == 0)) {
                        // The user has moved from DEC to JAN
                        offset = 1
                        tempDate.add(Calendar.MONTH, offset)
                    } else if ((oldVal == 0) && (newVal == 11)) {
                        offset = -1
                        tempDate.add(Calendar.MONTH, offset)
                    } else {
                        // The user has only moved by a month or not at all
                        offset = newVal - oldVal
                        tempDate.add(Calendar.MONTH, offset)
                    }
                }
                // Adds the gap between the picked year and the current year, keeping the month;
                // Calendar.add caps the day, so 29 February moved to a non-leap year becomes 28
                // February.
                yearSpinner -> tempDate.add(Calendar.YEAR, newVal - tempDate.get(Calendar.YEAR))
                else -> throw IllegalArgumentException()
            }

            // now set the date to the adjusted one
            setDate(tempDate.get(Calendar.YEAR), tempDate.get(Calendar.MONTH))
            updateSpinners()
        }

        private val tempDate: Calendar = Calendar.getInstance(locale)
        private val currentDate: Calendar = Calendar.getInstance(locale)
        private val minDate: Calendar = Calendar.getInstance(locale)
        private val maxDate: Calendar = Calendar.getInstance(locale)
        /**
         * Twelve for the Gregorian calendar; it sizes both the label array and the month picker
         * range.
         */
        private val numberOfMonths: Int = tempDate.getActualMaximum(Calendar.MONTH) + 1
        private var shortMonths = DateFormatSymbols().shortMonths

        init {
            // initialization based on locale
            if (usingNumericMonths()) {
                // Numeric month labels, starting with 1 for January
                shortMonths = Array(numberOfMonths, { _ -> "" })
                for (i in 0 until numberOfMonths) {
                    shortMonths[i] = String.format("%d", i + 1)
                }
            }

            monthSpinner = parentView.findViewById(R.id.month)
            yearSpinner = parentView.findViewById(R.id.year)
            monthSpinner.minValue = 0
            monthSpinner.maxValue = numberOfMonths - 1

            // The label count equals the 0..numberOfMonths-1 range set just above, as NumberPicker
            // requires.
            monthSpinner.displayedValues = shortMonths
            monthSpinner.setOnValueChangedListener(onChangeListener)
            yearSpinner.setOnValueChangedListener(onChangeListener)

            // set the default min and max dates
            tempDate.clear()
            tempDate.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1)
            setMinDate(tempDate.timeInMillis)

            tempDate.clear()
            tempDate.set(DEFAULT_END_YEAR, Calendar.DECEMBER, 31)
            setMaxDate(tempDate.timeInMillis)

            // currentDate starts at now, and init below reapplies its own year and month so the
            // date passes through setDate's clamp against the bounds just set.
            val currentTime = System.currentTimeMillis()
            currentDate.timeInMillis = currentTime

            init(year, month)
        }

        // Date in the spinner is saved in currentDate instance of calender.

        private fun updateSpinners() {
            // Update month picker value based on currentDate and min date
            if (currentDate == minDate) {
                // Labels are cleared before min and max change, so the old label array never
                // mismatches the new range.
                monthSpinner.displayedValues = null
                // Calendar equality needs the exact instant, which holds once currentDate has been
                // clamped onto a bound; then the month wheel only offers months on the allowed
                // side of that bound and stops wrapping.
                monthSpinner.minValue = currentDate.get(Calendar.MONTH)
                monthSpinner.maxValue = currentDate.getActualMaximum(Calendar.MONTH)
                monthSpinner.wrapSelectorWheel = false
            } else if (currentDate == maxDate) {
                monthSpinner.displayedValues = null
                monthSpinner.minValue = currentDate.getActualMinimum(Calendar.MONTH)
                monthSpinner.maxValue = currentDate.get(Calendar.MONTH)
                monthSpinner.wrapSelectorWheel = false
            } else {
                monthSpinner.displayedValues = null
                monthSpinner.minValue = 0
                monthSpinner.maxValue = 11
                monthSpinner.wrapSelectorWheel = true
            }
            // Show only the month labels within the current range
            monthSpinner.displayedValues = shortMonths.copyOfRange(monthSpinner.minValue, monthSpinner.maxValue + 1)

            // Update year picker value based on currentDate
            yearSpinner.minValue = minDate.get(Calendar.YEAR)
            yearSpinner.maxValue = maxDate.get(Calendar.YEAR)
            yearSpinner.wrapSelectorWheel = false
            // Year bounds are set before the value, because NumberPicker clamps a value to its
            // current range.
            yearSpinner.value = currentDate.get(Calendar.YEAR)

            // set month
            monthSpinner.value = currentDate.get(Calendar.MONTH)
        }

        /**
         * setDate must run before updateSpinners, which reads currentDate.
         */
        fun init(year: Int, month: Int) {
            setDate(year, month)
            updateSpinners()
        }

        private fun usingNumericMonths(): Boolean {
            // Checks only the first character of the first short month name.
            return Character.isDigit(shortMonths[0][0])
        }

        fun setMinDate(minDate: Long) {
            tempDate.timeInMillis = minDate

            if (tempDate.get(Calendar.YEAR) == this.minDate.get(Calendar.YEAR)) {
                if (tempDate.get(Calendar.DAY_OF_YEAR) != this.minDate.get(Calendar.DAY_OF_YEAR)) {
                    return
                }
            }

            // Raising the lower bound drags currentDate along, then both pickers are rebuilt.
            this.minDate.timeInMillis = minDate
            // make sure current date is advanced forward if needed
            if (currentDate.before(this.minDate)) {
                currentDate.timeInMillis = this.minDate.timeInMillis
            }
            updateSpinners()
        }

        fun setMaxDate(maxDate: Long) {
            tempDate.timeInMillis = maxDate
            if (tempDate.get(Calendar.YEAR) == this.maxDate.get(Calendar.YEAR)) {
                if (tempDate.get(Calendar.DAY_OF_YEAR) != this.maxDate.get(Calendar.DAY_OF_YEAR)) {
                    return
                }
            }

            this.maxDate.timeInMillis = maxDate
            // make sure current date is moved back if needed
            if (currentDate.after(this.maxDate)) {
                currentDate.timeInMillis = this.maxDate.timeInMillis
            }
            updateSpinners()
        }

        fun setDate(year: Int, month: Int) {
            // Only year and month are replaced. The day is kept, capped at the new month's last
            // day, the time of day is kept, and the result is then clamped to [minDate, maxDate].
            val day = currentDate.get(Calendar.DAY_OF_MONTH)
            // Setting the day to 1 before the year and month stops the intermediate date from
            // overflowing: from 31 January, setDate(y, 1) gives 1 February, and the day then
            // becomes 28 or 29.
            currentDate.set(Calendar.DAY_OF_MONTH, 1)
            currentDate.set(Calendar.YEAR, year)
            currentDate.set(Calendar.MONTH, month)
            currentDate.set(Calendar.DAY_OF_MONTH, minOf(day, currentDate.getActualMaximum(Calendar.DAY_OF_MONTH)))
            // in case the current date is not valid then adjust the current date to be min or max date.
            if (currentDate.before(minDate)) {
                currentDate.timeInMillis = minDate.timeInMillis
            } else if (currentDate.after(maxDate)) {
                currentDate.timeInMillis = maxDate.timeInMillis
            }
        }

        val year: Int
            get() = currentDate.get(Calendar.YEAR)

        /**
         * 0-based, matching Calendar.MONTH.
         */
        val month: Int
            get() = currentDate.get(Calendar.MONTH)

    }

    /**
     * Implemented by the caller to receive the OK result; it is never called on cancel.
     */
    interface OnDateSetListener {
        /**
         * @param year the selected year
         * @param month the selected month (0-11 for compatibility with
         * {@link Calendar#MONTH})
         */
        fun onDateSet(year: Int, month: Int)
    }

    companion object {
        private val EXTRA_YEAR = "year"
        private val EXTRA_MONTH = "month"
    }
}
