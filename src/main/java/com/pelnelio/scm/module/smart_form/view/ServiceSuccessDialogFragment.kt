/*
 * Shows a full-screen confirmation dialog for a service request that the user cannot cancel, with
 * a coloured status icon, a status label, the request ID, a message and a button that closes it.
 * Callers use show, which creates the fragment with an arguments Bundle, attaches the
 * DialogListener and displays it under TAG_NAME. Once the view exists, parseArguments copies
 * values from the Bundle into the fields, and initUIElements then pushes those fields into the
 * layout, so the parse must come first. The fields start as a green check icon, empty texts and
 * the Done label, and only values found in the Bundle replace them.
 */
package com.pelnelio.scm.module.smart_form.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.common.model.DialogListener

class ServiceSuccessDialogFragment : BaseDialogFragment() {

    /**
     * Held only in this field and set by show; a dialog made through getInstance alone keeps it
     * null, so Done then just dismisses.
     */
    private var listener: DialogListener? = null
    private var statusColor =
        GlobalAccess.getGlobalAppContext().getColor(R.color.icon_color_green)
    private var statusIconCode = GlobalAccess.getGlobalAppContext().getString(R.string.scm_check)
    private var transactionStatusLabel = ""
    private var transactionID = ""
    private var transactionMessage = ""
    private var actionLabel = Utility.getLabelText(R.string.ML_Common_Done)

    companion object {
        const val TAG_NAME = "ServiceSuccessDialogFragment"

        fun getInstance(args: Bundle?): ServiceSuccessDialogFragment {
            val dialog = ServiceSuccessDialogFragment()
            dialog.arguments = args
            return dialog
        }

        fun show(
            fragmentManager: FragmentManager?,
            args: Bundle?,
            listener: DialogListener?
        ) {
            // With a null manager nothing is shown and the listener is dropped.
            if (fragmentManager != null) {
                val dialog = getInstance(args)
                dialog.listener = listener
                dialog.show(fragmentManager, TAG_NAME)
            }
        }
    }

    private fun initUIElements() {
        // An oval filled with statusColor becomes the icon's background, so the status colour
        // shows as a circle behind the glyph.
        val drawable = DrawableBuilder()
            .shape(GradientDrawable.OVAL)
            .solidColor(statusColor)
            .build()
        requireView().findViewById<IconTextView>(R.id.icStatus)?.let {
            it.background = drawable
        }
        requireView().findViewById<IconTextView>(R.id.icStatus)?.let {
            it.setText(statusIconCode)
        }
        requireView().findViewById<SCMTextView>(R.id.tvStatus)?.let {
            it.setText(transactionStatusLabel)
        }
        requireView().findViewById<SCMTextView>(R.id.tvTransactionID)?.let {
            // The localized label, then a space, comes before the ID; with no ID argument the
            // label and the space appear alone.
            it.setText("${Utility.getLabelText(R.string.ML_Service_Request_ID)} $transactionID")
        }
        requireView().findViewById<SCMTextView>(R.id.tvMessage)?.let {
            it.setText(transactionMessage)
        }
        requireView().findViewById<SCMButton>(R.id.btnDone)?.let {
            it.text = actionLabel
            // The listener is told first and the dialog is then dismissed without a saved-state
            // check, so the tap still works after the host has saved its state.
            it.setOnClickListener {
                listener?.onDialogDismissed()
                dismissAllowingStateLoss()
            }
        }
        requireView().findViewById<IconTextView>(R.id.btnCopyRequestId)?.let {
            // Copies the raw ID, without the label prefix shown in tvTransactionID.
            it.setOnClickListener { view ->
                Utility.copyTextToClipboard(view.context, transactionID)
            }
        }
    }

    private fun parseArguments() {
        arguments?.let { args ->
            if (args.containsKey("com.pelnelio.scm_STATUS_COLOR"))
                statusColor = args.getInt("com.pelnelio.scm_STATUS_COLOR")
            if (args.containsKey("com.pelnelio.scm_STATUS_ICON_CODE"))
                statusIconCode = args.getString("com.pelnelio.scm_STATUS_ICON_CODE", statusIconCode)
            // A missing label, ID or message becomes an empty string, while a missing action label
            // keeps Done.
            transactionStatusLabel =
                args.getString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", "")
            transactionID =
                args.getString("com.pelnelio.scm_TRANSACTION_ID", "")
            transactionMessage =
                args.getString("com.pelnelio.scm_TRANSACTION_MESSAGE", "")
            actionLabel = args.getString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the app theme matches the full-window layout that onStart applies.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }


    override fun onStart() {
        super.onStart()
        // Neither outside taps nor the back key close it, so the Done button is the way out
        // offered to the user.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()
        initUIElements()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service_success, container, false)
    }
}
