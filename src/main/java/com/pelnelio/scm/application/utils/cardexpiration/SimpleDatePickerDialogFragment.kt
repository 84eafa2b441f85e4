package com.pelnelio.scm.application.utils.cardexpiration

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Shows SimpleDatePickerDialog (month and year) as a fragment, starting at the given year and
 * month, and hands the picked date to the listener.
 */
class SimpleDatePickerDialogFragment : DialogFragment() {

    private var onDateSetListener: SimpleDatePickerDialog.OnDateSetListener? = null

    fun setOnDateSetListener(listener: SimpleDatePickerDialog.OnDateSetListener?) {
        onDateSetListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return SimpleDatePickerDialog(requireContext(), onDateSetListener, args.getInt(YEAR), args.getInt(MONTH))
    }

    companion object {
        private const val YEAR = "year"
        private const val MONTH = "month"

        fun getInstance(year: Int, month: Int): SimpleDatePickerDialogFragment {
            return SimpleDatePickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(YEAR, year)
                    putInt(MONTH, month)
                }
            }
        }
    }
}
