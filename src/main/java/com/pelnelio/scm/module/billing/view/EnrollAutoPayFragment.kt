/*
 * Runs a two-step auto-pay enrollment inside a child fragment container: a step-one screen
 * collects the payment choice, then a review screen shows it before the request is submitted
 * through AutoPayViewModel. The step-one fragment exposes its AutoPayData through DataCallback,
 * showNextPage copies it into data, and the review screen's list is built from that value.
 * Proceeding from review sends IDs from data to the view model, and the observers show a success
 * dialog that finishes the activity, or an error dialog. currentStep, currentFragment and data are
 * shared state that must move in step with the child back stack, and viewModel is lateinit, so
 * initViewModel has to run before setObservers or onReviewProceed use it.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.data.database.entities.GetUtilityData
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.AutoPayData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.viewmodel.AutoPayViewModel
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.ReviewDetailsFragment
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

@Suppress("NUMBER_SHADOWS_FIELD", "DEPRECATED_IDENTITY_EQUALS", "REDUNDANT_ELSE_IN_WHEN")
class EnrollAutoPayFragment : BaseFragment(),
    ChangePageCallback,
    ReviewDetailsFragment.ReviewCallback,
    OnBackPressListener {

    private lateinit var viewModel: AutoPayViewModel
    /**
     * One-based step number: raised in showNextPage, lowered only when a back stack entry is
     * popped, and read by the stepper, the title text and onBackPressed.
     */
    private var currentStep = 1
    /**
     * Fragment last loaded by this class; updateStepperData reads it for the page title.
     */
    private var currentFragment: Fragment? = null
    private var paymentMethodType = ""
    private var paymentMethod = ""
    /**
     * Last AutoPayData read from a step screen; null until showNextPage or showPreviousPage reads
     * it, while onReviewProceed force-unwraps its fields.
     */
    private var data: AutoPayData? =
        null


    private var paymentDateDesc = ""

    /**
     * Filled by getPayId with the payment type, or an empty string when there is none.
     */
    private var payId: String? = null

    var dataTest: PayBillData? = null


    companion object {
        const val TAG_NAME: String = "EnrollAutoPayFragment"

        /**
         * Extras are copied into a new Bundle, so arguments are non-null even when extras is null;
         * step one later receives these arguments.
         */
        fun newInstance(extras: Bundle?): EnrollAutoPayFragment {
            val fragment = EnrollAutoPayFragment()
            val args = Bundle()
            extras?.let { args.putAll(it) }
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_enroll, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getCommonToolBar(getLabelText(R.string.ML_Billing_RecurringBill_Title))
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[AutoPayViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        loadInitialStep()
    }

    private fun initViews(view: View) {
        // The stepper is set up with two states and starts at the first.
        SCMUIUtils.initializeStepper(
            view,
            SCMStepper.StateNumber.TWO,
            SCMStepper.StateNumber.ONE,
            childFragmentManager
        )
    }

    private fun loadInitialStep() {
        val enrollAutoPayStepOneFragment =
            EnrollAutoPayStepOneFragment.newInstance(
                arguments
            )

        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            enrollAutoPayStepOneFragment,
            "EnrollAutoPayStepOneFragment",
            false,
            false
        )
        currentFragment = enrollAutoPayStepOneFragment
        // Runs after currentFragment is assigned, because the title is read from it.
        updateStepperData()
    }

    private fun loadReviewFragment() {
        // The review items come from data, so data must already hold the step-one result;
        // showNextPage sets it just before calling this.
        val reviewDetailsFragment =
            ReviewDetailsFragment.newInstance(
                "ENROLL_TEXT_TO_PAY",
                createReviewItems(),
                PayBillData()
            )

        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            reviewDetailsFragment,
            "ReviewDetailsFragment",
            true,
            true
        )
        currentFragment = reviewDetailsFragment
    }

    override fun setObservers() {

        // Triggered by the enrollment result; the emitted value is not read, and the loader shown
        // in onReviewProceed is hidden here.
        viewModel.getEnrollAutoPayAsLiveData().observe(
            this
        ) { isSubmitClicked: String? ->
            hideLoader()
            // Skips the dialog when the fragment is no longer attached to a context.
            if (context != null) {
                val successDialogData = SuccessExtrasBuilder()
                    .items(createReviewItems())
                    .transactionID("Confirmation#: 0000888")
                    .transactionStatusLabel(Utility.getLabelText("ML_Msg_Sucess!"))
                    .transactionMessage(getLabelText(R.string.AutoPayEnrollSuccessMessage))
                    .build()
                SuccessDialogFragment.show(
                    getFragmentManager(), successDialogData,
                    object : DialogListener {
                        override fun onDialogDismissed() {
                            // Closing the success dialog ends the hosting activity rather than
                            // returning to a step.
                            getActivity()?.finish()
                        }
                    })
            }
        }


        // Failures also hide the loader, then show the error message in an alert.
        viewModel.errorObserver.observe(
            this
        ) { error: ErrorObserver ->
            hideLoader()
            SCMAlertDialog.showDialog(
                error.message,
                requireActivity()
            )
        }
    }


    /**
     * Builds one review row chosen by payment type: "1" gives the card label with
     * detailsForBilling, "2" gives the bank label with name and account, and any other value,
     * including null data, gives the digital wallet label. For example, bankName " First Bank "
     * and bankAccount "1234" become "First Bank-1234".
     */
    private fun createReviewItems(): ArrayList<ReviewItem> {
        val items = ArrayList<ReviewItem>()
        if (data?.paymentMethodData?.paymentType == "1") {
            items.add(
                ReviewItem(
                    getString(R.string.scm_payment_method_bank),
                    Utility.getLabelText("ML_ErrMsg_CreditCard"),
                    (data?.paymentMethodData?.detailsForBilling ?: "")
                )
            )
        } else if (data?.paymentMethodData?.paymentType == "2") {
            items.add(
                ReviewItem(
                    getString(R.string.scm_payment_method_bank),
                    Utility.getLabelText(R.string.ml_account_lbl_bankname),
                    data?.paymentMethodData?.bankName?.trim() +
                            "-" + data?.paymentMethodData?.bankAccount
                )
            )
        } else {
            items.add(
                ReviewItem(
                    getString(R.string.scm_payment_method_bank),
                    Utility.getLabelText(R.string.ML_DigitalWallet),
                    (data?.paymentMethodData?.detailsForBilling ?: "")
                )
            )

        }
        return items
    }

    override fun showNextPage() {

        // Captures what the user entered on the current screen before the review replaces it.
        if (childFragmentManager.findFragmentById(R.id.fragmentContainer) is DataCallback<*>) {
            val fragment =
                childFragmentManager.findFragmentById(R.id.fragmentContainer) as DataCallback<*>?
            data = fragment!!.data as AutoPayData?
        }
        // Raised before the review loads so that updateStepperData then shows step 2.
        currentStep++
        loadReviewFragment()
        updateStepperData()
    }

    override fun showPreviousPage() {


        // Captures the current screen's data before leaving it, so it can be handed back to the
        // restored screen.
        if (childFragmentManager.findFragmentById(R.id.fragmentContainer) is DataCallback<*>) {
            val fragment =
                childFragmentManager.findFragmentById(R.id.fragmentContainer) as DataCallback<*>?
            data = fragment!!.data as AutoPayData?
        }
        navigateToPreviousStep()
    }

    override fun showTermsAndConditions() {
        val title = Utility.getLabelText(R.string.ML_CommonTermsAndConditions)
        // Stays empty when no utility info is available, so the browser opens with an empty
        // address.
        var privacyPolicy: String = ""
        UtilityHelper.getUtilityInfo()?.let { utilityData: GetUtilityData ->
            privacyPolicy = utilityData.privacyPolicy ?: ""
        }
        SCMBrowserActivity.open(
            getContext()!!,
            privacyPolicy,
            title
        )
    }

    override fun onReviewProceed() {
        // The payment type is recorded first, and the loader stays up until one of the two
        // observers hides it.
        getPayId()
        showLoader()
        // autoPayDateId and paymentType are force-unwrapped, so a null data or a missing field
        // throws here; customerRefNum falls back to an empty string.
        viewModel.enrollAutoPayData(
            data?.autoPayDateId!!,
            data?.paymentMethodData?.paymentType!!,
            if (data?.paymentMethodData?.customerRefNum == null) "" else data?.paymentMethodData?.customerRefNum ?: ""
        )
    }

    fun getPayId() {
        payId =
            (if (data?.paymentMethodData?.paymentType == null) "" else data?.paymentMethodData?.paymentType ?: "")
    }

    override fun onReviewCancel() {
        navigateToPreviousStep()
    }


    /**
     * Pushes the saved data into whichever fragment now fills the container, so it shows the
     * earlier choices.
     */
    private fun callDataUpdateForCurrentFragment() {
        val currentFragment =
            childFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (currentFragment is DataCallback<*>) {
            currentFragment.data = data

        }
    }

    private fun navigateToPreviousStep() {
        // With entries on the back stack the pop is immediate, so findFragmentById already returns
        // the restored fragment when the data is handed back; with none, goBack leaves this screen
        // instead.
        if (childFragmentManager.backStackEntryCount > 0) {
            currentStep--
            childFragmentManager.popBackStackImmediate()
            updateStepperData()

            // Update data for the current fragment after going back
            callDataUpdateForCurrentFragment()


        } else {
            goBack()
        }
    }

    private fun updateStepperData() {
        val currentFragment = currentFragment
        if (currentFragment is IPageTitle) {
            val txtStepperTitle =
                requireView().findViewById<SCMTextView>(R.id.txt_stepper_title)
            if (txtStepperTitle != null) {
                // With step 2 and page title "Review", the text reads as the ML_Step label, then "
                // 2: Review".
                val ML_Step = Utility.getLabelText("ML_Step")
                txtStepperTitle.text =
                    ML_Step + " " + currentStep + ": " + currentFragment.pageTitle
            }
        }
        val stepper = requireView().findViewById<SCMStepper?>(R.id.stepper)
        // The stepper position follows currentStep even when the current fragment has no page
        // title.
        stepper?.setCurrentStateNumber(
            SCMStepper.getStateNumberByPosition(currentStep)
        )
    }

    override fun onBackPressed(): Boolean {
        // Consumes the back press only after step one and steps back inside this flow; returning
        // false lets the host handle it.
        if (currentStep > 1) {
            navigateToPreviousStep()
            return true
        }
        return false
    }
}
