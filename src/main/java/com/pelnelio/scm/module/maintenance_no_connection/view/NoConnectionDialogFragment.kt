/*
 * Shows a full-screen, non-cancellable no-connection screen whose retry button checks connectivity
 * before doing anything. With a connection, it calls the caller-supplied RetryListener and then
 * dismisses itself. Without one, it stays open and shows a snackbar. The listener must be assigned
 * before the user taps retry to have any effect.
 */
package com.pelnelio.scm.module.maintenance_no_connection.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.isInternetAvailable
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder

class NoConnectionDialogFragment : BaseDialogFragment() {
    /**
     * If this is left null, a successful retry still dismisses the dialog but triggers nothing.
     */
    var retryListener: RetryListener? = null
    private fun initViews() {
        var gradient = DrawableBuilder()
                .shape(GradientDrawable.OVAL)
                .solidColor(ColorUtils.getColor(R.color.maintenance))
                .build()
        requireView().findViewById<IconTextView>(R.id.icStatus)?.apply {
            background = gradient
        }
    }

    private fun setListenerOnWidgets(view: View) {
        view.findViewById<Button>(R.id.btnRetry)?.apply {
            setOnClickListener {
                // The listener is called before dismissal, so a retry such as checkMaintainance
                // starts while this dialog is still attached.
                if (view.context.isInternetAvailable()) {
                    retryListener?.onRetry()
                    dismissAllowingStateLoss()
                } else {
                    // Without a connection the dialog stays open, so the only way out is a retry
                    // made once the device is connected.
                    SCMSnackBar.showSnackBar(activity!!, "Please check your internet connection and retry.")

                }
            }
        }
    }

    /**
     * Back presses and outside touches cannot close the dialog, and the window is stretched to
     * fill the screen.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        const val TAG_NAME = "NoConnectionDialogFragment"

        fun newInstance(): NoConnectionDialogFragment {
            val fragment = NoConnectionDialogFragment()
            val args = Bundle()
            // The bundle is empty because initArguments reads nothing from it.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        // The button listener is attached here, once the view is created, so retries cannot happen
        // before the view exists.
        setListenerOnWidgets(view)
    }

    private fun initArguments() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_no_connection_dialog, container, false)
        return view
    }

    interface RetryListener {
        fun onRetry()
    }

}
