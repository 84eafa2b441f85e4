/*
 * Shows the screen reached after multi-factor verification fails, with a message and
 * customer-service contacts whose email and phone open the mail app or dialer when tapped.
 * newInstance copies the caller's bundle into the fragment's arguments. onCreate reads the
 * "IS_RESEND" flag from those arguments. onViewCreated then hides the loader, fills the text
 * views, and wires the back button to the login screen. The contact details are read from
 * UtilityHelper each time they are needed, including when a link is tapped.
 */
package com.pelnelio.scm.module.common.view.mfa

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.database.entities.GetUtilityData
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

class MFAAuthFailedFragment : BaseFragment() {

    /**
     * Starts false and keeps that value when the fragment has no arguments.
     */
    private var isResend: Boolean? = false

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            Utility.getLabelText(R.string.ML_TFA_Title_Lbl), "", "", true
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mfa_failed, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false when the key is absent, so a bundle without "IS_RESEND"
            // shows the wrong-attempts message.
            isResend = it.getBoolean("IS_RESEND")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideLoader()
        initViews()
        setupWidgetListener()
    }

    override fun setObservers() {
    }

    private fun initViews() {
        // Comparing with true treats a null flag the same as false.
        if (isResend == true) {
            view?.findViewById<SCMTextView>(R.id.tvMessage)?.text = getLabelText(R.string.ML_Exceed_Max_Attempts)
        }else{
            view?.findViewById<SCMTextView>(R.id.tvMessage)?.text = getLabelText(R.string.ML_Exceed_Wrong_Attempts)
        }
        // Fill the [email] and [phone] placeholders with the utility's customer service contacts
        val str = getLabelText(R.string.ML_Contact_After_Validation_Failed)
            .replace(
                "[email]",
                UtilityHelper.getUtilityInfo()?.customerServiceEmail.toString(),
                false
            )
            .replace(
                "[phone]",
                UtilityHelper.getUtilityInfo()?.customerServiceNumber.toString(),
                false
            )
        // When utility info is null, toString() on the null field inserts the literal text "null",
        // so "[email]" becomes "null".
        view?.findViewById<SCMTextView>(R.id.tvErrorMessage)?.text = str
        // The same email string is both what replaced the placeholder and what makeClickableSpan
        // is given to mark in str, so the linked text matches the inserted text.
        view?.findViewById<SCMTextView>(R.id.tvErrorMessage)?.let {
            Utility.makeClickableSpan(
                it, str,
                UtilityHelper.getUtilityInfo()?.customerServiceEmail.toString(),
                object : SCMClickableSpan.OnSpanClickListener {
                    override fun onSpanClicked(v: View) {
                        val intent = Intent(Intent.ACTION_SENDTO)
                        // ACTION_SENDTO with a mailto: URI targets email apps and addresses the
                        // message to the utility's customer-service email.
                        intent.setData(Uri.parse("mailto:" + UtilityHelper.getUtilityInfo()?.customerServiceEmail))
                        startActivity(intent)
                    }
                }
            )
        }

        view?.findViewById<SCMTextView>(R.id.tvErrorMessage)?.let {
            Utility.makeClickableSpan(
                it, str,
                UtilityHelper.getUtilityInfo()?.customerServiceNumber.toString(),
                object : SCMClickableSpan.OnSpanClickListener {
                    override fun onSpanClicked(v: View) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.setData(Uri.parse("tel:" + UtilityHelper.getUtilityInfo()?.customerServiceNumber))
                        startActivity(intent)
                    }
                }
            )
        }
    }

    private fun setupWidgetListener() {
        view?.findViewById<SCMButton>(R.id.btnBack)?.setOnClickListener {
            // activity!! throws if the fragment is detached when the button is tapped.
            NavigationUtils.navigateToLogin(activity!!)
        }
    }

    override fun initViewModel() {
    }

    companion object {
        const val TAG_NAME = "MFAAuthFailed"
        /**
         * A null bundle produces empty arguments, so isResend stays false and the wrong-attempts
         * message appears.
         */
        fun newInstance(bundle: Bundle?): MFAAuthFailedFragment {
            val fragment = MFAAuthFailedFragment()
            val args = Bundle()
            if (bundle != null) {
                args.putAll(bundle)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
