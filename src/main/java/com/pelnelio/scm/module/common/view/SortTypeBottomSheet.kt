/*
 * Drives a bottom sheet where the user picks A–Z or Z–A sorting and then confirms the choice. show
 * stores the listener and the starting sort type, refreshes the radio buttons, expands the sheet
 * and only then attaches the click handlers. The radio buttons change only the local sortType,
 * while Apply passes it to the listener and closes the sheet. close collapses the sheet and
 * detaches the radio and Apply handlers, so show must be called again before those buttons
 * respond.
 */
package com.pelnelio.scm.module.common.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.span.SpanUtils
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.bottomnavigation.AutoCloseBottomSheetBehavior

/**
 * When no behavior is passed, the one already attached to bottomSheetView is used.
 */
class SortTypeBottomSheet(
    private val bottomSheetView: View,
    private val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheetView)
) {

    companion object {
        const val SORT_TYPE_A_Z = 1
        const val SORT_TYPE_Z_A = 2
    }

    interface SortTypeChangedListener {
        fun onSortTypeChanged(sortType: Int)
    }

    /**
     * Replaced on each show; when it is null, Apply only closes the sheet.
     */
    private var sortTypeChangeListener: SortTypeChangedListener? = null

    private val cbSortAtoZ =
        bottomSheetView.findViewById<SCMRadioButton?>(R.id.cbSortAtoZ)
    private val cbSortZtoA =
        bottomSheetView.findViewById<SCMRadioButton?>(R.id.cbSortZtoA)
    private val btnApply =
        bottomSheetView.findViewById<SCMButton?>(R.id.btnApply)
    private val sortingCrossIcon =
        bottomSheetView.findViewById<IconTextView?>(R.id.sortingCrossIcon)

    /**
     * Pending choice holding one of the SORT_TYPE constants; the listener receives it only when
     * Apply is pressed.
     */
    private var sortType = SORT_TYPE_A_Z

    /**
     * Registered by resetProperties so an auto-close request collapses the sheet, but unlike close
     * it does not detach any click handlers.
     */
    private val autoCloseListener = object : AutoCloseBottomSheetBehavior.BottomSheetCloseListener {
        override fun onCloseBottomSheet() {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Skips the redraw when the current option is tapped again, for example tapping A–Z while
     * sortType is already 1.
     */
    private fun onSortTypeSelected(sortType: Int) {
        if (this.sortType != sortType) {
            this.sortType = sortType
            updateView()
        }
    }

    private fun removeListeners() {
        cbSortAtoZ?.setOnClickListener(null)
        cbSortZtoA?.setOnClickListener(null)
        btnApply?.setOnClickListener(null)
    }

    private fun resetProperties() {
        // Only the auto-close subclass takes a close listener and a swipe setting; a plain
        // behavior is left unchanged.
        if (behavior is AutoCloseBottomSheetBehavior) {
            behavior.setBottomSheetCloseListener(autoCloseListener)
            behavior.setSwipeEnabled(true)
        }
    }

    private fun setListeners() {
        cbSortAtoZ?.setOnClickListener {
            onSortTypeSelected(SORT_TYPE_A_Z)
        }
        cbSortZtoA?.setOnClickListener {
            onSortTypeSelected(SORT_TYPE_Z_A)
        }
        btnApply?.setOnClickListener {
            sortTypeChangeListener?.onSortTypeChanged(sortType)
            close()
        }
        sortingCrossIcon?.setOnClickListener {
            close()
        }
    }

    /**
     * Rebuilds each label as the alpha-sort text plus a direction text, with the direction in
     * bold, then checks the button matching sortType; a value other than 1 or 2 leaves both
     * buttons unchecked.
     */
    private fun updateView() {
        cbSortAtoZ?.text = Utility.getLabelText(R.string.ML_Sort_Alpha) + " " + Utility.getLabelText(R.string.ML_A_To_Z)
        cbSortAtoZ?.let { SpanUtils.makeBoldSpan(it, it.toString(), Utility.getLabelText(R.string.ML_A_To_Z).toString()) }
        cbSortZtoA?.text =  Utility.getLabelText(R.string.ML_Sort_Alpha) + " " + Utility.getLabelText(R.string.ML_Z_To_A)
        cbSortZtoA?.let { SpanUtils.makeBoldSpan(it, it.toString(), Utility.getLabelText(R.string.ML_Z_To_A)) }
        cbSortAtoZ?.isChecked = sortType == SORT_TYPE_A_Z
        cbSortZtoA?.isChecked = sortType == SORT_TYPE_Z_A
    }

    fun close() {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        removeListeners()
    }

    /**
     * Returns true only when the sheet was expanded and has now been closed, which tells the
     * caller the back press was consumed.
     */
    fun onBackPressed(): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            close()
            return true
        }
        return false
    }

    fun show(
        sortTypeChangeListener: SortTypeChangedListener?,
        sortType: Int = SORT_TYPE_A_Z
    ) {
        resetProperties()
        this.sortTypeChangeListener = sortTypeChangeListener
        this.sortType = sortType
        updateView()
        // Handlers are attached after the initial sortType is applied directly rather than through
        // onSortTypeSelected, so the listener is only called when Apply is pressed.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        setListeners()
    }

}
