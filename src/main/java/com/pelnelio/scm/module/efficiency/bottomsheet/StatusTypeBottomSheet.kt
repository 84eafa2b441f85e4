/*
 * Shows a bottom sheet dialog that lists the fixed steps of an application, marking each step as
 * checked, processing or pending. The views come from a layout passed in by the caller and are
 * looked up once at construction. show() rebuilds the list, expands the sheet and wires the cross
 * icon, then displays the dialog. Closing, whether from the cross icon or a back press, only
 * collapses the sheet's behavior and never calls dismiss.
 */
package com.pelnelio.scm.module.efficiency.bottomsheet

import android.content.Context
import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.bottomnavigation.AutoCloseBottomSheetBehavior
import com.pelnelio.scm.module.efficiency.model.ApplicationStatus
import com.pelnelio.scm.module.efficiency.view.ApplicationStatusAdapter

/**
 * StatusTypeBottomSheet handles status type bottom sheet logic for the efficiency module.
 */
class StatusTypeBottomSheet(context: Context, i: Int, bottomSheetView: View): BottomSheetDialog(context, i) {

    /**
     * Looked up once at construction; each may be null, and every later call uses ?. so a view
     * missing from the layout is skipped without error.
     */
    private val crossIcon: IconTextView? = bottomSheetView.findViewById(R.id.crossIcon)
    private val rcvApplicationStatus: RecyclerView? = bottomSheetView.findViewById(R.id.rcvApplicationStatus)
    private val cvStatusBottomSheet: CardView? = bottomSheetView.findViewById(R.id.cvStatusBottomSheet)


    /**
     * Collapses the sheet in the same way as close().
     */
    private val autoCloseListener = object : AutoCloseBottomSheetBehavior.BottomSheetCloseListener {
        override fun onCloseBottomSheet() {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun setStatusView(){
        // The five steps and their states are fixed here: the first two are checked, the third is
        // processing and the last two are pending, with labels resolved through
        // Utility.getLabelText.
        val list= arrayListOf<ApplicationStatus>()
        list.add(ApplicationStatus(Utility.getLabelText(R.string.ML_Applied),ApplicationStatusAdapter.Companion.StatusType.CHECKED))
        list.add(ApplicationStatus(Utility.getLabelText(R.string.ML_PRE_INSPECTION),ApplicationStatusAdapter.Companion.StatusType.CHECKED))
        list.add(ApplicationStatus(Utility.getLabelText(R.string.ML_Authorized),ApplicationStatusAdapter.Companion.StatusType.PROCESSING))
        list.add(ApplicationStatus(Utility.getLabelText(R.string.ML_POST_INSPECTION),ApplicationStatusAdapter.Companion.StatusType.PENDING))
        list.add(ApplicationStatus(Utility.getLabelText(R.string.ML_Approvepayment),ApplicationStatusAdapter.Companion.StatusType.PENDING))

        // Runs on every show, replacing any earlier adapter with a new one over the newly built
        // list.
        rcvApplicationStatus?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@StatusTypeBottomSheet.context)
            itemAnimator = DefaultItemAnimator()

            val adapter = ApplicationStatusAdapter(this@StatusTypeBottomSheet.context, list)
            this.adapter = adapter
        }

    }

    /**
     * A back press collapses the sheet only when it is expanded and otherwise does nothing; super
     * is never called, so back never dismisses the dialog.
     */
    override fun onBackPressed() {
        if(behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            close()
    }

    /**
     * The order matters: the list is rebuilt and the sheet expanded before the close listener is
     * attached, and the dialog is shown last.
     */
    override fun show() {
        resetProperties()
        setStatusView()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        setListeners()
        super.show()
    }

    private fun resetProperties() {
    }

    private fun setListeners() {
        // Setting the listener again on each show replaces the previous one instead of stacking
        // handlers.
        crossIcon?.setOnClickListener {
            close()
        }
    }


    fun close() {
        // Changes only the behavior state, so the dialog object stays shown.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun setBackGroundTransparent(){
        // Only the card background changes; the sheet's content and state are left untouched.
        cvStatusBottomSheet?.setBackgroundResource(android.R.color.transparent)
    }


}
