/*
 * Shows a full-screen maintenance screen that the user cannot dismiss and that lets them re-run
 * the maintenance check until the server allows them through. newInstance stores MaintainanceData
 * in the arguments. onViewCreated reads it, styles the status icon, shows the detail text, wires
 * the retry button, then creates LoginViewModel and registers observers. checkMaintainance shows a
 * progress dialog and asks the view model for a result. A success result dismisses the dialog and
 * notifies DismissListener, while each error code leads to a snackbar, the no-connection dialog or
 * an alert.
 */
package com.pelnelio.scm.module.maintenance_no_connection.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMProgressDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.login.model.MaintainanceData
import com.pelnelio.scm.module.login.viewmodel.LoginViewModel

class MaintenanceDialogFragment : BaseDialogFragment() {
    /**
     * Called after the dialog dismisses itself on an allowed maintenance status; when null, the
     * dismissal happens without notifying anyone.
     */
    var dismissListener: DismissListener? = null
    /**
     * Filled from the fragment arguments in initArguments; its MaintainanceDetail becomes the
     * message text.
     */
    var maintainanceData: MaintainanceData? = null
    private lateinit var loginViewModel: LoginViewModel

    /**
     * The request is sent only when both the utility info and its time offset are non-null, and
     * its answer arrives through the observers registered in observers(). It uses loginViewModel,
     * so it may run only after onViewCreated has called initViewModel.
     */
    fun checkMaintainance() {
        activity?.let { SCMProgressDialog.showProgressDialog(it) }
        UtilityHelper.getUtilityInfo()?.let { utility ->
            utility.getTimeOffset()?.let { timeOffsets -> loginViewModel.checkMaintainace(offset = timeOffsets) }
        }
    }

    private fun initViews() {
        var gradient = DrawableBuilder()
                .shape(GradientDrawable.OVAL)
                .solidColor(ColorUtils.getColor(R.color.maintenance))
                .build()
        // Paints the status icon with a solid oval in the maintenance color.
        requireView().findViewById<IconTextView>(R.id.icStatus)?.apply {
            background = gradient
        }

        requireView().findViewById<SCMTextView>(R.id.tvMessage).apply {
            // When no data was passed in the arguments, the text is set to null.
            text = maintainanceData?.MaintainanceDetail
        }
    }

    private fun observers() {
        // Both observers use the fragment as lifecycle owner, so they stop receiving updates once
        // it is destroyed.
        loginViewModel.getMaintainanceAsALiveData().observe(this, Observer {

            SCMProgressDialog.hideProgressDialog()
            // Dismisses only for a non-empty status other than "2" (compared ignoring case). A
            // status of "2" or an empty status only hides the progress and keeps the dialog open
            // for another retry.
            if (it.ISCurrentMaintainance.isNonEmptyString() && !it.ISCurrentMaintainance.equals("2", true)) {
                dismissAllowingStateLoss()
                dismissListener?.onDismiss()
            }
        })
        loginViewModel.getErrorObserver().observe(this, Observer {

            SCMProgressDialog.hideProgressDialog()
            // Codes 102 and 103 show an indefinite snackbar whose retry action reruns the check.
            // Code 105 opens the no-connection dialog, whose retry does the same. Any other code
            // shows a plain alert with the error message.
            when (it.getErrorCode()) {
                102,
                103 -> {

                    SCMSnackBar.showSnackBar(activity!!, it.getMessage(), Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(R.string.retry), { checkMaintainance() })
                }
                105 -> {
                    activity?.supportFragmentManager?.let { fragmentManager ->
                        SCMUIUtils.showNoConnectionDialog(fragmentManager, object : NoConnectionDialogFragment.RetryListener {
                            override fun onRetry() {
                                checkMaintainance()
                            }
                        })
                    }
                }
                else -> {
                    SCMAlertDialog.showDialog(it.getMessage(), activity!!)
                }

            }
        })
    }

    /**
     * Back presses and outside touches cannot close the dialog, and its window fills the screen,
     * so only an allowed check result removes it.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        const val MAINTAINANCE_DATA = "MAINTAINANCE_DATA"
        const val TAG_NAME = "MaintenanceDialogFragment"

        /**
         * The data is stored as a parcelable under MAINTAINANCE_DATA, so it comes back with the
         * arguments if the fragment is recreated.
         */
        fun newInstance(maintainanceData: MaintainanceData): MaintenanceDialogFragment {
            val fragment = MaintenanceDialogFragment()
            val args = Bundle()
            args.putParcelable(MAINTAINANCE_DATA, maintainanceData)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setListenerOnWidgets(view: View) {
        view.findViewById<Button>(R.id.btnRetry)?.apply {
            setOnClickListener {
                checkMaintainance()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the app theme rather than a dialog theme, matching the full-screen window set in
        // onStart.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initArguments must run before initViews, which reads maintainanceData. The view model is
        // created after the click listener is set, but before any click can reach
        // checkMaintainance.
        initArguments()
        initViews()
        setListenerOnWidgets(view)
        initViewModel()
        observers()
    }

    private fun initViewModel() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    private fun initArguments() {
        // Reads the argument only while the fragment is attached to an activity and has arguments;
        // otherwise maintainanceData stays null.
        maintainanceData = activity?.takeIf { arguments != null }?.let {
            requireArguments().getParcelable<MaintainanceData>(MAINTAINANCE_DATA)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_maintenance_dialog, container, false)
        return view
    }

    interface DismissListener {
        fun onDismiss()
    }

}
