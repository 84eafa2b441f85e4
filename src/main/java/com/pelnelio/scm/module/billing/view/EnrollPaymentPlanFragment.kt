/*
 * Runs a three-step payment plan enrollment inside a child fragment container, keeping the step
 * number, the fragment last shown and the plan data carried between steps. Step fragments call
 * showNextPage or showPreviousPage. The host first reads the outgoing fragment's data through
 * DataCallback.getData. It then swaps in the fragment for the new step, passes the data on with
 * setData and redraws the stepper header. The review step reports through ReviewCallback instead,
 * and back navigation pops the child back stack. Every step load touches the header through
 * requireView, so steps can only load once the view exists.
 */
package com.pelnelio.scm.module.billing.view

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.data.database.entities.GetUtilityData
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.PaymentPlanDataInternal
import com.pelnelio.scm.module.billing.viewmodel.EnrollPaymentPlanViewModel
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.view.ReviewPaymentPlanDetailsFragment
import com.pelnelio.scm.module.success.model.ReviewItem

class EnrollPaymentPlanFragment : BaseFragment(), ChangePageCallback,
    ReviewPaymentPlanDetailsFragment.ReviewCallback, OnBackPressListener {

    /**
     * Fragment most recently loaded or revealed by a pop; updateStepperData reads its page title
     * and callDataUpdateForCurrentFragment pushes data into it.
     */
    private var currentFragment: Fragment? = null

    /**
     * One-based step shown in the header; each load or pop changes it by one, and onBackPressed
     * uses it to decide whether to consume the press.
     */
    private var currentStep = 1
    private lateinit var viewModel: EnrollPaymentPlanViewModel
    /**
     * Plan data handed from step to step; it is replaced by whatever the outgoing fragment's
     * getData returns, which may be null.
     */
    private var dataInternal: PaymentPlanDataInternal? = null

    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar("Payment Plan")

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EnrollPaymentPlanViewModel::class.java)
    }

    override fun setObservers() {
    }

    /**
     * Send data to the current visible fragment if it implements DataCallback.
     */
    private fun callDataUpdateForCurrentFragment() {
        // Send data to the DataCallback fragment in the container
        val dataCallbackFragment: Fragment? =
            childFragmentManager.findFragmentById(R.id.fragmentContainer)

        // The container's fragment and currentFragment are checked separately; when they are the
        // same instance it receives setData twice.
        if (dataCallbackFragment is DataCallback<*>) {
            (dataCallbackFragment as DataCallback<PaymentPlanDataInternal>).setData(dataInternal)
        }

        if (currentFragment is DataCallback<*>) {
            (currentFragment as DataCallback<PaymentPlanDataInternal>).setData(dataInternal)
        }
    }

    /**
     * Builds one review row per schedule entry, numbered from 1, so a plan with two schedules
     * yields "Instalment 1" and "Instalment 2".
     */
    private fun createReviewItems(): ArrayList<ReviewItem> {
        var count = 0
        val reviewFragmentItems =
            ArrayList<ReviewItem>(dataInternal?.selectedPaymetPlanData?.schedules?.size ?: 0)
        dataInternal?.selectedPaymetPlanData?.schedules?.forEach {
            count++
            val title = ReviewItem(
                getString(R.string.scm_payment_method_bank),
                "Instalment $count",
                "${Utility.getCurrencyFormat()}${it.installmentAmount} due on ${
                    SCMDateUtils.convertStringToGivenDateFormat(
                        it.date,
                        "yyyy-MM-dd",
                        "dd/MM/yyyy"
                    )
                }"
            )
            reviewFragmentItems.add(title)
        }
        return reviewFragmentItems
    }

    /**
     * Loads Step 1: Initial fragment
     */
    private fun loadInitialStep() {
        val paymentPlanStepOneFragment = EnrollPaymentPlanStepOneFragment.newInstance(null)

        // Step 1 is added without a back stack entry, so at step 1 the child back stack count is 0
        // and navigateToPreviousStep leaves the screen.
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            paymentPlanStepOneFragment,
            "EnrollPaymentPlanStepOneFragment",
            addBackStack = false,
            doClearStack = false
        )

        // Unlike the other loaders, this one refreshes the header itself; showNextPage also calls
        // updateStepperData, so the header is redrawn twice on that path.
        currentFragment = paymentPlanStepOneFragment
        updateStepperData()
    }

    /**
     * Loads Step 2: Review Payment Plan Details
     */
    private fun loadReviewFragment() {
        val items: ArrayList<ReviewItem> = createReviewItems()
        val amountToBePaid: String = dataInternal?.amountToBePaid ?: ""
        val reviewPaymentPlanFragment: Fragment =
            ReviewPaymentPlanDetailsFragment.newInstance(items, amountToBePaid)
        // Added with a back stack entry so that popping returns to the previous step's fragment.
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            reviewPaymentPlanFragment,
            "ReviewPaymentPlanDetailsFragment",
            addBackStack = true,
            doClearStack = true
        )
        // No header update here; showNextPage refreshes the stepper after the load.
        currentFragment = reviewPaymentPlanFragment
    }

    private fun loadStep3Fragment() {
        val reviewPaymentPlanFragment3 = EnrollPaymentPlanStepThreeFragment.newInstance(null)
        // This step's fragment goes onto the back stack as well, so a back press from step 3 pops
        // to step 2.
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            reviewPaymentPlanFragment3,
            "ReviewPaymentPlanDetailsFragment",
            addBackStack = true,
            doClearStack = true
        )
        currentFragment = reviewPaymentPlanFragment3
    }

    /**
     * Navigate to the previous step in the flow.
     */
    private fun navigateToPreviousStep() {
        // Check if we can go back in the fragment stack
        if (childFragmentManager.backStackEntryCount <= 0) {
            // Nothing left in the stack, leave this screen
            goBack()
        } else {
            // The step is decremented before the pop, so the header redrawn below already shows
            // the earlier step number.
            currentStep--
            // Pop the top fragment from the stack
            childFragmentManager.popBackStackImmediate()
            // After the pop, the fragment now in the container is re-read, so the title and the
            // data push go to the revealed step.
            currentFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
            updateStepperData()

            callDataUpdateForCurrentFragment()
        }
    }

    /**
     * Builds the step 3 subtitle, whose span runs from the phrase "pay manually online." to the
     * end of the text.
     */
    private fun setSpannabletext(text: String): SpannableString {
        val spannableString = SpannableString(text)
        try {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val link =
                        SCMModuleUtils.getModuleLabel("PAY_BILL_PRELOGIN")
                    // Opens the in-app browser, passing an empty string and the module label
                    // looked up under "PAY_BILL_PRELOGIN".
                    SCMBrowserActivity.open(activity!!, "", link)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            }

            // Make the trailing link text clickable
            val startIndexTv = text.indexOf("pay manually online.")
            // If the phrase is absent, indexOf returns -1 and setSpan throws. The exception is
            // caught below, and the text is returned without a link.
            spannableString.setSpan(
                clickableSpan,
                startIndexTv,
                text.length,
                0
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // LinkMovementMethod makes the subtitle deliver taps to its ClickableSpan; without it the
        // link text would not respond.
        requireView().findViewById<SCMTextView>(R.id.txt_stepper_subtitle).movementMethod =
            LinkMovementMethod.getInstance()
        return spannableString
    }

    /**
     * Update stepper UI
     */
    private fun updateStepperData() {

        // Set a white background for the header
        requireView().findViewById<LinearLayout>(R.id.layStepperContainer)
            .setBackgroundColor(Color.WHITE)

        // The title becomes "<ML_Step label> N: <page title>" only when the current fragment
        // supplies a title; otherwise the previous title stays.
        if (currentFragment is IPageTitle) {
            val scmTextView =
                requireView().findViewById<SCMTextView>(R.id.txt_stepper_title);
            scmTextView?.text =
                Utility.getLabelText("ML_Step") + " $currentStep" + ": " + (currentFragment as IPageTitle).getPageTitle()
        }

        requireView().findViewById<SCMTextView>(R.id.txt_stepper_subtitle)?.apply {
            // The subtitle is picked by step number; any value outside 1 to 3 clears it.
            text = when (currentStep) {
                1 -> {
                    "Complete the details below so we can set up a payment plan that suits your needs."
                }

                2 -> {
                    "We\u2019ve worked out your payment plan schedule. Review the amounts below and don\u2019t forget to add the instalment dates (and reminders) to your calendar."
                }

                3 -> {
                    setSpannabletext("Paying by direct debit saves time and hassle. Payments are taken from the bank account or credit card you nominate on the instalment dates outlined in your plan details. You can also choose to pay manually online.")
                }

                else -> {
                    ""
                }
            }
        }
        requireView().findViewById<SCMTextView>(R.id.txt_stepper_subtitle)?.makeVisible()

        // The stepper's highlighted state is derived from the current step position.
        requireView().findViewById<SCMStepper>(R.id.stepper)?.apply {
            setCurrentStateNumber(
                SCMStepper.getStateNumberByPosition(
                    currentStep
                )
            )
        }
    }

    companion object {
        fun newInstance(args: Bundle?): EnrollPaymentPlanFragment =
            EnrollPaymentPlanFragment().apply {
                // Copies the caller's arguments into a fresh Bundle; null arguments leave it
                // empty.
                arguments = Bundle().apply { args?.let { putAll(it) } }
            }

        const val TAG_NAME = "EnrollPaymentPlanFragment"
    }

    /**
     * Callback from a step fragment to navigate to next page
     */
    override fun showNextPage() {
        // Get data from current fragment before navigating
        val currentFragmentInContainer =
            childFragmentManager.findFragmentById(R.id.fragmentContainer)
        // The outgoing fragment's data is captured before it is replaced, so edits made on this
        // step reach the next one.
        if (currentFragmentInContainer is DataCallback<*>) {
            @Suppress("UNCHECKED_CAST")
            val dataFromCurrentFragment =
                (currentFragmentInContainer as DataCallback<PaymentPlanDataInternal>).getData()
            dataInternal = dataFromCurrentFragment
        }

        // Step numbers 2 and 3 load fragments, and 1 is matched only when the counter was 0. Any
        // higher value loads nothing but still pushes data and redraws the header.
        currentStep++
        when (currentStep) {
            2 -> {
                // Navigate from Step 1 to Step 2 (Review page)
                loadReviewFragment()
            }

            3 -> {
                // Navigate from Step 2 to Step 3
                loadStep3Fragment()
            }

            1 -> {
                // Navigate back to Step 1
                loadInitialStep()
            }
        }
        // Send data to next fragment
        callDataUpdateForCurrentFragment()


        updateStepperData()
    }

    override fun showPreviousPage() {
        // Get data from current fragment before navigating back
        val currentFragmentInContainer =
            childFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Data is saved before popping, so the step revealed by the pop receives this step's
        // latest values.
        if (currentFragmentInContainer is DataCallback<*>) {
            @Suppress("UNCHECKED_CAST")
            val dataFromCurrentFragment =
                (currentFragmentInContainer as DataCallback<PaymentPlanDataInternal>).getData()
            dataInternal = dataFromCurrentFragment
        }

        navigateToPreviousStep()
    }

    override fun showTermsAndConditions() {
        // Opens the browser with the utility's privacyPolicy value, or an empty string when no
        // utility info is available, alongside the terms label.
        val labelText = Utility.getLabelText(R.string.ML_CommonTermsAndConditions)
        val utilityData: GetUtilityData? = UtilityHelper.getUtilityInfo()
        val privacyPolicy = utilityData?.privacyPolicy ?: ""
        SCMBrowserActivity.open(
            context!!, privacyPolicy, labelText
        )
    }

    /**
     * Callback for cancel button from Review Fragment
     */
    override fun onReviewCancel() {
        // Goes back without reading the review fragment's data, unlike showPreviousPage.
        navigateToPreviousStep()
    }

    /**
     * Callback for proceed button from Review Fragment
     */
    override fun onReviewProceed() {
        // Goes through showNextPage, which reads data from the review fragment only if it
        // implements DataCallback.
        showNextPage()
    }

    /**
     * Initialize SCMStepper
     */
    private fun initViews(view: View) {
        // Sets up the stepper before the first step loads, because loadInitialStep immediately
        // sets its current state.
        SCMUIUtils.initializeStepper(
            view,
            SCMStepper.StateNumber.THREE,
            SCMStepper.StateNumber.ONE,
            childFragmentManager
        )
    }

    override fun onBackPressed(): Boolean {
        // Handle back navigation for our 3-step flow
        if (currentStep > 1) {
            // From step 2 or 3 the press pops one step and is consumed; at step 1 it returns false
            // and the host handles the back press.
            navigateToPreviousStep()
            // Consume the back press - we handled it
            return true
        }

        // Allow normal back navigation
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_enroll, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        // Runs after initViews and after the view exists, since the first step load reads views
        // through requireView.
        loadInitialStep()  // Load first fragment initially
    }
}
