/*
 * Shows an account's Text to Pay state as one of two sections: an enrolled summary of mobile
 * number, payment method and next payment date, or an unenrolled panel with an enroll button.
 * Every resume shows the progress bar and asks the view model for the state. The text-to-pay
 * observer then hides the bar, fills the summary and picks the section by whether the mobile
 * number is empty. Enrolling hands off to another module, while unenrolling calls the view model,
 * and the unenroll result triggers another load. Errors hide the bar and show an alert dialog.
 * initViews must run before setListenerOnWidgets, because the enroll button reference is only set
 * there.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.viewmodel.TextToPayViewModel

class TextToPayFragment : BaseFragment() {
    private var viewModel: TextToPayViewModel? = null

    private var iconView: IconTextView? = null
    private var tvUnEnrolledTitle: TextView? = null
    private var tvUnEnrolledTitleDesc: TextView? = null
    private var btnEnroll: Button? = null

    private var mobileDetailContainer: View? = null
    private var nextPaymentDetailContainer: View? = null
    private var paymentMethodContainer: View? = null

    private var lblMobileDetail: TextView? = null
    private var tvMobileDetail: TextView? = null
    private var lblPaymentMethod: TextView? = null
    private var tvPaymentMethod: TextView? = null
    private var lblNextPaymentDetail: TextView? = null
    private var tvNextPaymentDetail: TextView? = null

    /**
     * A toolbar is built only when the fragment stands on its own; when it is nested in a parent
     * fragment this returns null and the fragment supplies no toolbar of its own.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? =
        if (parentFragment == null) {
            getCommonToolBar(
                Utility.getLabelText(R.string.ML_BILLING_TextToPay)
            )
        } else null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are looked up first because setListenerOnWidgets attaches to btnEnroll, which
        // would otherwise still be null and get no listener.
        initViews()
        setListenerOnWidgets()
    }

    /** The state is read again whenever the screen shows, e.g. after the enrolment flow. */
    override fun onResume() {
        super.onResume()
        loadTextToPay()
    }

    /**
     * init ViewModel
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(TextToPayViewModel::class.java)
    }

    override fun setObservers() {
        // Runs after each load and decides enrollment only from mobileNumber being non-empty: an
        // empty number shows clUnEnrolled and hides llEnrolled, and any other value does the
        // reverse.
        viewModel?.getTextToPayAsLiveData()?.observe(this) {
            view?.findViewById<SCMProgressBar>(R.id.progressBar)?.let { bar -> makeGone(bar) }
            val enrolled = it.mobileNumber.isNotEmpty()
            // The label is written even in the unenrolled state, while its row is hidden.
            tvMobileDetail?.text = "Primary - " + SCMUIUtils.maskText(it.mobileNumber, SCMDefaultFiltersUtils.defaultPhoneFormatter)
            // A missing payment method leaves the field blank rather than showing null.
            tvPaymentMethod?.text = it.paymentMethodData?.displaylabel ?: ""
            tvNextPaymentDetail?.text = it.autoPayDateLabel
            view?.findViewById<LinearLayout>(R.id.llEnrolled)?.let { v -> if (enrolled) makeVisible(v) else makeGone(v) }
            view?.findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.let { v -> if (enrolled) makeGone(v) else makeVisible(v) }
        }
        // Any emission of the unenroll result starts a new load, which shows the progress bar
        // again and lets the text-to-pay observer pick the section.
        viewModel?.getUnEnrollAsLiveData()?.observe(this) { loadTextToPay() }
        // Errors end the progress bar the same way as a result and show the message in an alert
        // tied to the host activity; requireActivity throws if the fragment is not attached.
        viewModel?.errorObserver?.observe(this) {
            view?.findViewById<SCMProgressBar>(R.id.progressBar)?.let { bar -> makeGone(bar) }
            SCMAlertDialog.showDialog(it.message, requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_text_to_pay, container, false)
    }

    private fun initViews() {
        // The unenrolled panel's widgets use ids from the com.sus.scm_iid resource class and are
        // searched inside clUnEnrolled, so each resolves to the copy in that panel; a missing one
        // stays null and the ?. calls skip it.
        iconView = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.icIcon)
        tvUnEnrolledTitle = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.tvTitle)
        tvUnEnrolledTitleDesc = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.tvTitleDesc)
        btnEnroll = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.btnEnroll)

        iconView?.setText(SCMUIUtils.getString(R.string.scm_legal))
        tvUnEnrolledTitle?.text = Utility.getLabelText(R.string.ML_BILLING_TextToPay)

        tvUnEnrolledTitleDesc?.text =
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Maecenas quis justo neque. Integer quis lacinia quam, a ullamcorper quis justo neq urna."

        // The three detail rows reuse the same lblTitle and tvSubTitle ids, so each pair is looked
        // up inside its own container; a lookup on the whole view would return the first matching
        // row's widgets each time.
        mobileDetailContainer = requireView().findViewById(R.id.clEnrolledMobileDetail)
        lblMobileDetail = mobileDetailContainer?.findViewById(R.id.lblTitle)
        tvMobileDetail = mobileDetailContainer?.findViewById(R.id.tvSubTitle)

        nextPaymentDetailContainer = requireView().findViewById(R.id.clNextPaymentDetail)
        lblNextPaymentDetail = nextPaymentDetailContainer?.findViewById(R.id.lblTitle)
        tvNextPaymentDetail = nextPaymentDetailContainer?.findViewById(R.id.tvSubTitle)

        paymentMethodContainer = requireView().findViewById(R.id.clPaymentModeDetail)
        lblPaymentMethod = paymentMethodContainer?.findViewById(R.id.lblTitle)
        tvPaymentMethod = paymentMethodContainer?.findViewById(R.id.tvSubTitle)

        lblMobileDetail?.text = "Mobile Phone Number"
        lblPaymentMethod?.text = "Payment Method"
        lblNextPaymentDetail?.text = "Next Payment Date"

        // Only the payment-method row and the unenroll text get the foreground ripple; the mobile
        // and date rows get none.
        requireView().findViewById<View>(R.id.clPaymentModeDetail)
            ?.let { setForegroundRipple(it) }

        requireView().findViewById<SCMTextView>(R.id.tvUnEnroll)
            ?.let { setForegroundRipple(it) }

    }

    /**
     * Shows the progress bar while the account's Text to Pay state loads; the observer shows the
     * enrolled or the unenrolled section.
     */
    private fun loadTextToPay() {
        requireView().findViewById<SCMProgressBar>(R.id.progressBar)
            ?.let { makeVisible(it) }
        viewModel?.getTextToPay()
    }

    private fun setListenerOnWidgets() {
        // Enrolling switches the sections at once, before any server state is known; the next
        // onResume load sets them again from the fetched state.
        btnEnroll?.setOnClickListener {
            startEnrollFlow()
            requireView().findViewById<LinearLayout>(R.id.llEnrolled)?.let { makeVisible(it) }
            requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)
                ?.let { makeGone(it) }
        }
        // Unenroll asks the server; its answer reloads the state.
        requireView().findViewById<SCMTextView>(R.id.tvUnEnroll)?.setOnClickListener {
            viewModel?.unEnroll()
        }
    }

    private fun startEnrollFlow() {
        // With no context, that is, when the fragment is not attached, nothing opens, yet the
        // click handler still swaps the sections.
        context?.let {
            NavigationUtils.openSelectedModule(
                it,
                "ENROLL_TEXT_TO_PAY"
            )
        }

    }

    companion object {
        const val TAG_NAME = "TextToPayFragment"
        /**
         * Copies every extra into a fresh Bundle, so the fragment always has non-null arguments:
         * null extras give an empty bundle, and keys added to the caller's bundle later do not
         * reach the fragment.
         */
        fun newInstance(extras: Bundle?): TextToPayFragment {
            val fragment = TextToPayFragment()
            val args = Bundle()
            if (extras != null) {
                args.putAll(extras)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
