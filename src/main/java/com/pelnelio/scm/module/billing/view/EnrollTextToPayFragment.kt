/*
 * Runs a two-step enrollment flow inside a child container. Step one collects a mobile number, a
 * payment method and an auto-pay date, and step two shows them on a review page. Moving forward or
 * back reads the current child's data through DataCallback and keeps it in `data`. Going back pops
 * the child back stack and hands the saved data to the restored step. Proceeding shows a loader
 * and calls the view model; success opens a dialog that closes the activity, and failure shows an
 * alert.
 */
package com.pelnelio.scm.module.billing.view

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
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.model.TextToPayData
import com.pelnelio.scm.module.billing.viewmodel.EnrollTextToPayViewModel
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.ReviewDetailsFragment
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

class EnrollTextToPayFragment : BaseFragment(), ChangePageCallback, ReviewDetailsFragment.ReviewCallback,
    OnBackPressListener {
    // The review page takes a PayBillData; Text to Pay has no payment to carry in it.
    var dataTest: PayBillData? = PayBillData()
    /**
     * One-based step position shared by the title text and the stepper: 1 is the entry step and 2
     * is the review page.
     */
    private var currentStep = 1
    private lateinit var viewModel: EnrollTextToPayViewModel
    /**
     * Holds the last values read from step one, so they outlive the child being replaced and can
     * be pushed back on return.
     */
    private var data: TextToPayData? = null
    /**
     * updateStepperData reads the page title from this field rather than from the fragment
     * manager, so it must be set before that call.
     */
    private var currentFragment: Fragment? = null
    companion object {
        const val TAG_NAME = "EnrollTextToPayFragment"
        /**
         * Copies the caller's extras into a fresh bundle; a null bundle leaves the arguments
         * empty.
         */
        fun newInstance(bundle: Bundle?): EnrollTextToPayFragment {
            val fragment = EnrollTextToPayFragment()
            val args = Bundle()
            if (bundle != null) {
                args.putAll(bundle)
            }
            fragment.arguments = args
            return fragment
        }
    }
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EnrollTextToPayViewModel::class.java)
    }
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(getLabelText(R.string.ML_enroll_AutoPay))
    }

    override fun setObservers() {
        // The enrollment result message goes straight to the success dialog.
        viewModel.getEnrollAsLiveData().observe(this) { showEnrolled(it) }
        // Hides the loader that onReviewProceed showed, then shows the error message.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, requireActivity())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enroll, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Runs after the stepper is set up, because updateStepperData looks up stepper views
        // through requireView.
        loadInitialStep()
    }

    private fun initViews(view: View) {
        SCMUIUtils.initializeStepper(
            view = view,
            maxStateNumber = SCMStepper.StateNumber.TWO,
            currentStateNumber = SCMStepper.StateNumber.ONE,
            fragmentManager = childFragmentManager
        )
    }

    private fun loadInitialStep() {
        val fragment = EnrollTextToPayStepOneFragment.Companion.newInstance(null)
        Utility.addOrReplaceFragment(
            fragmentManager = childFragmentManager,
            containerViewId = R.id.fragmentContainer,
            fragment = fragment,
            tag = "EnrollAutoPayStepOneFragment",
            isRemove = false,
            withAnimation = false
        )
        currentFragment = fragment
        updateStepperData()
    }

    override fun showNextPage() {
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)

        if (currentFragment is DataCallback<*>) {
            // The child must return a TextToPayData here, or the cast throws.
            data = currentFragment.getData() as TextToPayData
        }

        // Incremented before the review page loads, so the later updateStepperData call shows step
        // 2.
        currentStep++
        loadReviewFragment()

        // Runs after currentFragment points at the review page, so the title comes from that page
        // if it implements IPageTitle.
        updateStepperData()
    }

    override fun showPreviousPage() {
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)

        if (currentFragment is DataCallback<*>) {
            // Captures the user's edits before leaving, so callDataUpdateForCurrentFragment can
            // restore them.
            data = currentFragment.getData() as TextToPayData
        }
        navigateToPreviousStep()
    }


    private fun loadReviewFragment() {
        // Review rows reflect `data` as it stands now, which showNextPage has just refreshed.
        val reviewList = createReviewItems()

        val newReviewFragment = ReviewDetailsFragment.Companion.newInstance(
            "ENROLL_TEXT_TO_PAY",
            reviewList,
            dataTest!!
        )
        Utility.addOrReplaceFragment(
            fragmentManager = childFragmentManager,
            containerViewId = R.id.fragmentContainer,
            fragment = newReviewFragment,
            tag = "ReviewDetailsFragment",
            isRemove = true,
            withAnimation = true
        )

        currentFragment = newReviewFragment
    }

    private fun navigateToPreviousStep() {
        // With nothing on the child back stack there is no earlier page, so the whole activity
        // ends instead.
        if (childFragmentManager.backStackEntryCount > 0) {
            // The step is lowered before updateStepperData so the title and stepper show the
            // earlier step. The data push runs after the immediate pop so it reaches the restored
            // fragment.
            currentStep--
            childFragmentManager.popBackStackImmediate()
            updateStepperData()
            callDataUpdateForCurrentFragment()
        } else {
            activity?.finish()
        }
    }

    /**
     * Example: with currentStep 2 and a page title of "Review", the title reads the ML_Step label,
     * then " 2: Review". The stepper position comes from getStateNumberByPosition(2).
     */
    private fun updateStepperData() {
        if (currentFragment is IPageTitle) {
            val stepTitle = requireView().findViewById<SCMTextView>(R.id.txt_stepper_title)
            if (stepTitle != null) {
                stepTitle.text =
                    Utility.getLabelText("ML_Step") + " " + currentStep + ": " + (currentFragment as IPageTitle).getPageTitle()
            }
        }
        val stepper = requireView().findViewById<SCMStepper>(R.id.stepper)
        stepper?.currentStateNumber = SCMStepper.getStateNumberByPosition(currentStep)
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press. At step 1 it returns false so the host handles
        // it.
        return if (currentStep > 1) {
            navigateToPreviousStep()
            true
        } else {
            false
        }
    }

    private fun callDataUpdateForCurrentFragment() {
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (currentFragment is DataCallback<*>) {
            (currentFragment as DataCallback<TextToPayData?>).setData(data)
        }
    }
    override fun onReviewProceed() {
        showLoader()
        // Any missing field is sent as an empty string rather than null.
        viewModel.enroll(
            data?.mobileNumber ?: "",
            data?.paymentMethodData?.customerRefNum ?: "",
            data?.autoPayDateId ?: ""
        )
    }

    private fun showEnrolled(message: String) {
        hideLoader()
        // The result can arrive after the fragment is detached, so the dialog is shown only while
        // a context exists.
        if (context != null) {
            val successExtras = SuccessExtrasBuilder()
                .items(createReviewItems())
                .transactionStatusLabel(Utility.getLabelText(R.string.ML_Success))
                .transactionMessage(message)
                .build()
            SuccessDialogFragment.show(
                fragmentManager = fragmentManager,
                extras = successExtras,
                listener = object : DialogListener {
                    override fun onDialogDismissed() {
                        // Dismissing the success dialog ends the whole enrollment flow.
                        activity?.finish()
                    }
                }
            )
        }
    }
    override fun onReviewCancel() {
        navigateToPreviousStep()
    }

    override fun showTermsAndConditions() {
        val text: String = Utility.getLabelText(R.string.ML_CommonTermsAndConditions)
        // If no utility info is available, the browser opens with an empty URL.
        val termsUrl: String = UtilityHelper.getUtilityInfo()?.privacyPolicy ?:""
        SCMBrowserActivity.open(
            requireContext(),
            termsUrl,
            text
        )
    }

    private fun createReviewItems(): ArrayList<ReviewItem> {
        // Shared by the review page and the success dialog, so both show the same three rows.
        // Absent values are shown as empty strings, and the phone number is masked with the
        // default phone formatter.
        return arrayListOf(
            ReviewItem(getString(R.string.scm_phone), "Mobile Phone Number", SCMUIUtils.maskText(data?.mobileNumber ?: "", SCMDefaultFiltersUtils.defaultPhoneFormatter)),
            ReviewItem(getString(R.string.scm_payment_method_bank), Utility.getLabelText(R.string.ML_PaymentMethod), "${data?.paymentMethodData?.displaylabel ?: ""}"),
            ReviewItem(getString(R.string.scm_calendar), "Auto Pay Date", data?.autoPayDateLabel ?: "")
        )
    }
}
