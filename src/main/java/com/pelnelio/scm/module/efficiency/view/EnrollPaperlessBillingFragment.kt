/*
 * Runs a two-step paperless billing enrollment: a contact-details page, then a review page, both
 * shown in one child fragment container while a stepper widget tracks the step. Each forward or
 * back move first reads a PaperlessBilling from the page in the container through DataCallback,
 * and that value is handed back to the page after a pop. Going forward replaces the page with a
 * review built from that data. Going back pops the child back stack, or finishes the activity when
 * there is nothing to pop. Proceeding from the review shows a success dialog, and dismissing it
 * finishes the activity.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.ReviewDetailsFragment
import com.pelnelio.scm.module.efficiency.model.PaperlessBilling
import com.pelnelio.scm.module.efficiency.viewmodel.PaperlessBillingViewModel
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

class EnrollPaperlessBillingFragment : BaseFragment(), ChangePageCallback, ReviewDetailsFragment.ReviewCallback, OnBackPressListener {

    companion object {
        const val TAG_NAME = "EnrollPaperlessBillingFragment"
        /**
         * The given extras are copied into a fresh Bundle, so a null argument still leaves the
         * fragment with empty, non-null arguments.
         */
        fun newInstance(bundle: Bundle?) = EnrollPaperlessBillingFragment().also {
            it.arguments = Bundle().apply { bundle?.let { extras -> putAll(extras) } }
        }
    }

    private var currentFragment: Fragment? = null
    private lateinit var viewModel: PaperlessBillingViewModel
    /**
     * Holds the last PaperlessBilling read from the step-one page, and is null until the first
     * forward or back move reads one.
     */
    private var data: PaperlessBilling? = null
    /**
     * Steps are 1-based and start at 1 to match loadInitialStep. The value is raised only in
     * showNextPage and lowered only after a child back-stack pop; a recreated view reads it back
     * from the child back stack.
     */
    private var currentStep: Int = 1

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[PaperlessBillingViewModel::class.java]
    }

    override fun setObservers() {
        // Not used currently
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getCommonToolBar(getLabelText(R.string.ML_Enroll_Paperless_billing))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_enroll, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // A fragment already in the container means the child manager restored it, so step one is
        // loaded only into an empty container.
        val restoredFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (restoredFragment == null) {
            loadInitialStep()
        } else {
            // Each back-stack entry is one step past the first, so one entry while the review is
            // shown gives step 2.
            currentStep = childFragmentManager.backStackEntryCount + 1
            currentFragment = restoredFragment
            updateStepperData()
        }
    }

    private fun initViews(view: View) {
        SCMUIUtils.initializeStepper(
            view, SCMStepper.StateNumber.TWO, SCMStepper.StateNumber.ONE, childFragmentManager
        )
    }

    override fun onBackPressed(): Boolean {
        // From step 2 onward, back is consumed by returning to the previous page. At step 1 the
        // method returns false and leaves back handling to its caller.
        return if (currentStep > 1) {
            navigateToPreviousStep()
            true
        } else {
            false
        }
    }

    private fun loadInitialStep() {
        val stepOneFragment = EnrollPaperlessBillingStepOneFragment.newInstance(null)
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            stepOneFragment,
            EnrollPaperlessBillingStepOneFragment.TAG_NAME,
            false,
            false
        )
        currentFragment = stepOneFragment
        updateStepperData()
    }

    private fun loadReviewFragment() {
        // The review gets the email and mobile rows from the current data and an empty
        // PayBillData.
        val reviewFragment = ReviewDetailsFragment.newInstance(
            "ENROLL_TEXT_TO_PAY", createReviewItems(), PayBillData()
        )
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            reviewFragment,
            "ReviewDetailsFragment",
            true,
            true
        )
        currentFragment = reviewFragment
    }

    /**
     * The list is empty while data is null. A null email or mobile becomes an empty string, so a
     * review row is still added for it.
     */
    private fun createReviewItems(): ArrayList<ReviewItem> = arrayListOf<ReviewItem>().apply {
        data?.let {
            add(ReviewItem(getString(R.string.scm_mail), Utility.getLabelText(R.string.ML_EmailAddress), it.email ?: ""))
            add(ReviewItem(getString(R.string.scm_phone), Utility.getLabelText(R.string.ML_MobileNumber), it.mobile ?: ""))
        }
    }

    override fun showNextPage() {
        (childFragmentManager.findFragmentById(R.id.fragmentContainer) as? DataCallback<PaperlessBilling>)?.let {
            data = it.getData()
        }
        // The step is raised before updateStepperData runs, so the stepper moves from 1 to 2
        // together with the review page.
        currentStep++
        loadReviewFragment()
        updateStepperData()
    }

    override fun showPreviousPage() {
        (childFragmentManager.findFragmentById(R.id.fragmentContainer) as? DataCallback<PaperlessBilling>)?.let {
            data = it.getData()
        }
        navigateToPreviousStep()
    }

    private fun navigateToPreviousStep() {
        // A back-stack count of zero means nothing can be popped, so the flow ends instead of
        // dropping below step one.
        if (childFragmentManager.backStackEntryCount > 0) {
            currentStep--
            childFragmentManager.popBackStackImmediate()
            updateStepperData()
            // The page that has just been restored gets back the data that was saved when it was
            // left.
            updateDataForCurrentPage()
        } else {
            activity?.finish()
        }
    }

    private fun updateDataForCurrentPage() {
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        (currentFragment as? DataCallback<PaperlessBilling>)?.setData(data)
    }

    override fun onReviewCancel() {
        navigateToPreviousStep()
    }

    override fun onReviewProceed() {
        // When the fragment has no context, the success dialog is not shown.
        if (context != null) {
            val extras = SuccessExtrasBuilder()
                .items(createReviewItems())
                .transactionID("Confirmation#: 0000888")
                .transactionStatusLabel(getLabelText(R.string.ML_SUCCESS))
                .transactionMessage(getLabelText(R.string.ML_PaperlessEnrollSuccessMessage))
                .build()
            // The success dialog goes into the child manager. Dismissing it finishes the host
            // activity, which ends the flow.
            SuccessDialogFragment.show(childFragmentManager, extras, object : DialogListener {
                override fun onDialogDismissed() {
                    activity?.finish()
                }
            })
        }
    }

    override fun showTermsAndConditions() {
        val title = Utility.getLabelText(R.string.ML_CommonTermsAndConditions)
        // The URL is an empty string when the utility info or its privacyPolicy is null.
        val url = UtilityHelper.getUtilityInfo()?.privacyPolicy ?: ""
        SCMBrowserActivity.open(requireContext(), url, title)
    }

    private fun updateStepperData() {
        // The 1-based step is mapped to a stepper state. This needs a view, because requireView
        // throws once the view is gone.
        requireView().findViewById<SCMStepper>(R.id.stepper)
            ?.setCurrentStateNumber(SCMStepper.getStateNumberByPosition(currentStep))
    }
}
