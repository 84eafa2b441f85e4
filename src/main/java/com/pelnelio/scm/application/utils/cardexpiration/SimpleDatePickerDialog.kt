/*
 * A dialog for picking a month and year. Its init block inflates the month_year_picker layout,
 * wires its own Cancel and OK buttons, and hands the view to a SimpleDatePickerDelegate, which
 * holds the selected year and month. OK sends the delegate's values to the optional listener and
 * then cancels the dialog. The delegate's year and month are saved to and restored from the
 * instance-state Bundle.
 */
package com.pelnelio.scm.application.utils.cardexpiration

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import java.util.Calendar

class SimpleDatePickerDialog @SuppressLint("InflateParams") constructor(
    context: Context, themeResId: Int,
    private val mDateSetListener: OnDateSetListener?, year: Int, month: Int
) : AlertDialog(context, themeResId),
    DialogInterface.OnClickListener,
    SimpleDatePickerDelegate.OnDateChangedListener {

    /**
     * Assigned in the init block before any delegate call there; touching it earlier would throw.
     */
    private lateinit var mSimpleDatePickerDelegate: SimpleDatePickerDelegate
    private var languageCode: String? = ""
    interface OnDateSetListener {
        /**
         * @param year the selected year
         * @param month the selected month
         */

        fun onDateSet(year: Int, month: Int)
    }

    /**
     * @param context The context the dialog is to run in.
     * @param listener How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param month The initial month of the dialog.
     */
    constructor(context: Context, listener: OnDateSetListener?, year: Int, month: Int)
            : this(context, 0, listener, year, month)

    /**
     * Empty, so the listener hears nothing until OK is pressed.
     */
    override fun onDateChanged(year: Int, month: Int) {}

    /**
     * Empty; the layout's own buttons handle clicks.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {}

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 if the key is absent.
        val year = savedInstanceState.getInt(YEAR)
        val month = savedInstanceState.getInt(MONTH)
        // Re-runs init with the restored values, so the delegate shows them.
        mSimpleDatePickerDelegate.init(year, month, this)
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt(YEAR, mSimpleDatePickerDelegate.getYear())
        state.putInt(MONTH, mSimpleDatePickerDelegate.getMonth())
        return state
    }

    fun setMaxDate(maxDate: Long) {
        mSimpleDatePickerDelegate.setMaxDate(maxDate)
    }

    fun setMinDate(minDate: Long) {
        mSimpleDatePickerDelegate.setMinDate(minDate)
    }

    init {

        languageCode = Utility.languageCode
        val view = LayoutInflater.from(this.context).inflate(R.layout.month_year_picker, null)
        // Cancel closes the dialog without calling the listener.
        view.findViewById<Button>(com.sus.scm_iid.R.id.btnCancel)
            .setOnClickListener { cancel() }
        // OK reads the year and month from the delegate, reports them if a listener exists, and
        // closes the dialog either way.
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            if (mDateSetListener != null) {
                mDateSetListener.onDateSet(mSimpleDatePickerDelegate.getYear(),mSimpleDatePickerDelegate.getMonth())
            }
            cancel()
        }
        setView(view)
        // This must come before the init call and the min/max calls below, which all use the
        // delegate.
        mSimpleDatePickerDelegate = SimpleDatePickerDelegate(view)
        mSimpleDatePickerDelegate.init(year, month, this)

        val calendar = Calendar.getInstance()

        // Subtracting 100 ms keeps the present moment inside the allowed range.
        setMinDate(calendar.timeInMillis - 100)
        // If the dialog opens in year Y, the last selectable date is the same day in Y+11.
        calendar.add(Calendar.YEAR, 11)
        setMaxDate(calendar.timeInMillis)
    }

    companion object {
        private const val YEAR = "year"
        private const val MONTH = "month"
    }
}
