/*
 * Shows the paperless billing screen in one of two states: an un-enrolled card with an enroll
 * button, or an enrolled section with email, mobile and next-payment rows. onViewCreated looks up
 * the views and fills their labels, then attaches click handlers. It also shows a progress bar for
 * 2000 ms before revealing the un-enrolled card. Enroll opens the enroll module through
 * NavigationUtils and swaps the card for the enrolled section, and the un-enroll text swaps them
 * back. The view model is created, but no observers are registered, and every value field is set
 * to empty text. A toolbar is supplied only when the fragment has no parent fragment.
 */
package com.pelnelio.scm.module.efficiency.view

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
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.viewmodel.PaperlessBillingViewModel

/**
 * The PaperlessBillingFragment class is a fragment that represents the Paperless Billing feature of the application.
 * It provides functionality to handle enrollment and display billing information related to paperless billing.
 * To create an instance of this fragment, use the newInstance method.
 */
class PaperlessBillingFragment : BaseFragment() {

    private lateinit var viewModel: PaperlessBillingViewModel
    /**
     * iconView through btnEnroll are looked up inside clUnEnrolled by IDs from the scm_iid
     * resources, and each stays null if its view is not found.
     */
    private var iconView: IconTextView? = null
    private var tvUnEnrolledTitle: TextView? = null
    private var tvUnEnrolledTitleDesc: TextView? = null
    private var btnEnroll: Button? = null
    /**
     * The three containers reuse the same row IDs, so lblTitle and tvSubTitle are looked up inside
     * their own container to tell the email, payment and mobile rows apart.
     */
    private var emailContainer: View? = null
    private var lblEmail: TextView? = null
    private var tvEmail: TextView? = null
    private var nextPaymentDetailContainer: View? = null
    private var lblNextPaymentDetail: TextView? = null
    private var tvNextPaymentDetail: TextView? = null
    private var mobileDetailContainer: View? = null
    private var lblMobile: TextView? = null
    private var tvMobile: TextView? = null
    companion object {
        /**
         * The [TAG_NAME] constant represents the tag name for the PaperlessBillingFragment class.
         */
        const val TAG_NAME = "PaperlessBillingFragment"

        /**
         * The [newInstance] method is used to create a new instance of the PaperlessBillingFragment.
         * It accepts a [Bundle] object as a parameter, which contains the arguments to be set to the fragment.
         * @return A new instance of the PaperlessBillingFragment.
         */
        fun newInstance(args: Bundle?) = PaperlessBillingFragment().apply {
            // Copies args into a fresh Bundle, so the fragment never shares the caller's bundle,
            // and a null args still gives a non-null, empty arguments bundle.
            val bundle: Bundle? = args
            val mBundle = Bundle()
            bundle?.let {
                mBundle.putAll(it)
            }
            arguments = mBundle
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // No toolbar data is supplied when this fragment is nested inside another fragment.
        return if (parentFragment == null) getCommonToolBar(Utility.getLabelText(R.string.ML_SETTING_Lbl_Paperless_Bill))
        else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paperless_billing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because setListenerOnWidgets attaches to btnEnroll with ?. and
        // would attach nothing while it is still null.
        initViews()
        setListenerOnWidgets()
        setDummyData()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[PaperlessBillingViewModel::class.java]
    }

    override fun setObservers() {
    }

    private fun initViews() {
        iconView = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.findViewById(com.sus.scm_iid.R.id.icIcon)
        tvUnEnrolledTitle = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.findViewById(com.sus.scm_iid.R.id.tvTitle)
        tvUnEnrolledTitleDesc = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.findViewById(com.sus.scm_iid.R.id.tvTitleDesc)
        btnEnroll = requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.findViewById(com.sus.scm_iid.R.id.btnEnroll)
        // The icon view shows a glyph taken from a string resource, not a drawable.
        iconView?.text = SCMUIUtils.getString(R.string.scm_history)
        tvUnEnrolledTitle?.text = Utility.getLabelText(R.string.ML_SETTING_Lbl_Paperless_Bill)
        tvUnEnrolledTitleDesc?.text =
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod " +
                "tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam."

        emailContainer = requireView().findViewById(R.id.clEmailDetail)
        lblEmail = emailContainer?.findViewById(R.id.lblTitle)
        tvEmail = emailContainer?.findViewById(R.id.tvSubTitle)

        nextPaymentDetailContainer = requireView().findViewById(R.id.clNextPaymentDetail)
        lblNextPaymentDetail = nextPaymentDetailContainer?.findViewById(R.id.lblTitle)
        tvNextPaymentDetail = nextPaymentDetailContainer?.findViewById(R.id.tvSubTitle)

        mobileDetailContainer = requireView().findViewById(R.id.clMobileDetail)
        lblMobile = mobileDetailContainer?.findViewById(R.id.lblTitle)
        tvMobile = mobileDetailContainer?.findViewById(R.id.tvSubTitle)

        lblEmail?.text = Utility.getLabelText(R.string.ML_SETTING_Lbl_Email)
        // Each value text starts empty, and nothing in this class fills it later.
        tvEmail?.text = ""
        lblMobile?.text = Utility.getLabelText(R.string.ML_LinkedMobileNumber)
        tvMobile?.text = ""
        lblNextPaymentDetail?.text = Utility.getLabelText(R.string.ML_BillHistory_BillDate)
        tvNextPaymentDetail?.text = ""


        // The ripple is added to the email row, the mobile row and the un-enroll text; the
        // next-payment row gets none.
        requireView().findViewById<View>(R.id.clEmailDetail)?.setForegroundRipple()
        requireView().findViewById<View>(R.id.clMobileDetail)?.setForegroundRipple()
        requireView().findViewById<SCMTextView>(R.id.tvUnEnroll)?.setForegroundRipple()

    }

    private fun setDummyData() {
        // The progress bar shows first, and clUnEnrolled appears only after the delay.
        requireView().findViewById<SCMProgressBar>(R.id.progressBar)?.makeVisible()

        // The root view is captured once, so the delayed block does not call requireView, which
        // throws if the fragment's view is gone by then.
        val rootView = requireView()
        // postDelayed runs the block on the main thread after 2000 ms; the block hides the
        // progress bar and shows the un-enrolled card.
        rootView.findViewById<SCMProgressBar>(R.id.progressBar)?.postDelayed({
            rootView.findViewById<SCMProgressBar>(R.id.progressBar)?.makeGone()
            rootView.findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.makeVisible()
        }, 2000)
    }

    private fun setListenerOnWidgets() {
        // Navigation to the enroll module starts first, and the local views then flip to the
        // enrolled section without waiting for any result.
        btnEnroll?.setOnClickListener {
            startEnrollFlow()
            requireView().findViewById<LinearLayout>(R.id.llEnrolled)?.makeVisible()
            requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.makeGone()
        }
        // Un-enroll only toggles visibility back; it sends no request and starts no navigation.
        requireView().findViewById<SCMTextView>(R.id.tvUnEnroll)?.setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.llEnrolled)?.makeGone()
            requireView().findViewById<ConstraintLayout>(R.id.clUnEnrolled)?.makeVisible()
        }
    }

    private fun startEnrollFlow() {
        // Navigation is skipped while the fragment has no context.
        context?.let {
            NavigationUtils.openSelectedModule(it, "ENROLL_PAPERLESS_BILLING")
        }
    }
}
