/*
 * Shows the customer's payment plan in one of three states: not eligible, eligible but not
 * enrolled, or enrolled with its installment schedule. onViewCreated binds the views and click
 * listeners once per view. onResume and a change of default service address each show the loader
 * and ask the view model for the plan. The observers hide the loader, cache the result in
 * currCustomerPaymentPlan and redraw through updateUI. Cancelling goes through a confirmation
 * dialog, then a cancel request whose observer clears the cache and refetches once the user
 * dismisses the result dialog.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.CustomerPaymentPlan
import com.pelnelio.scm.module.billing.model.PaymentPlanData
import com.pelnelio.scm.module.billing.view.adapterdeligates.PaymentScheduleItemAdapterDelegate
import com.pelnelio.scm.module.billing.viewmodel.EnrollPaymentPlanViewModel
import java.util.Locale

class PaymentPlanFragment : BaseFragment() {

    /**
     * Assigned in initViewModel; lateinit access throws, so this must run before
     * getPaymentPlanDetails or the cancel confirmation reach it.
     */
    private lateinit var viewModel: EnrollPaymentPlanViewModel

    /**
     * Child views of the clUnEnrolled container, kept nullable because each lookup can fail; every
     * use goes through ?., so a missing view is silently skipped.
     */
    private var iconView: IconTextView? = null
    private var tvUnEnrolledTitle: TextView? = null
    private var tvUnEnrolledTitleDesc: TextView? = null
    private var btnEnroll: Button? = null
    /**
     * Last plan delivered by the view model; null before the first result and after a cancel, in
     * which case the cancel request is sent with an empty id.
     */
    private var currCustomerPaymentPlan: CustomerPaymentPlan? = null

    /**
     * Init Views
     */
    private fun initViews() {
        // Each lookup first finds clUnEnrolled and searches only inside it, so the ids from the
        // com.sus.scm_iid resources resolve within that container; if the container is absent the
        // field stays null.
        iconView = requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.icIcon)

        tvUnEnrolledTitle = requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.tvTitle)

        tvUnEnrolledTitleDesc = requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.tvTitleDesc)

        btnEnroll = requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)
            ?.findViewById(com.sus.scm_iid.R.id.btnEnroll)

        // Titles and button text are set once here; updateUI only rewrites the description and
        // toggles visibility afterwards.
        iconView?.text = SCMUIUtils.getString(R.string.pay_bill)

        tvUnEnrolledTitle?.text = "Payment Plan"
        tvUnEnrolledTitleDesc?.text = getString(R.string.payment_plan_not_enrolled_description)
        btnEnroll?.text = "Apply Now"

        requireView().findViewById<SCMButton?>(R.id.btnCancel)?.text = "Cancel Plan"
        // Shown by default; updateUI hides it again when the plan is not eligible.
        requireView().findViewById<IconTextView?>(R.id.icInfoIcon)?.makeVisible()
    }

    /**
     * Set recycler view
     */
    private fun setUpListAdapter(list: ArrayList<PaymentPlanData.PaymentPlanSchedule>) {

        // Wraps each schedule entry with its 1-based position, so the third entry is paired with
        // 3.
        val schedule = ArrayList<AdapterDelegateModuleItem>()
        list.forEachIndexed { index, item ->
            schedule.add(
                PaymentScheduleItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    item,
                    index + 1
                )
            )
        }


        // Builds a new adapter on every call, replacing the old one, while the layout manager and
        // spacing from initRecyclerView stay in place.
        requireView().findViewById<RecyclerView>(R.id.rcvInstallments).apply {
            adapter = BasicRecyclerViewAdapter(
                schedule,
                getDelegateManagerList()
            )
        }
    }


    /**
     * Init recycler view
     */
    private fun initRecyclerView() {
        // Runs once per view from onViewCreated; running it again would add a second decoration
        // and double the spacing between rows.
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.rcvInstallments)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView?>(R.id.rcvInstallments)?.addItemDecoration(
            SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp))
        )
    }

    /**
     * Get method for delegate list
     * @return to adapter for list
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> =
        AdapterDelegatesManager<List<AdapterDelegateModuleItem>>().apply {
            // The manager holds this single delegate, registered under the key 16.
            addDelegate(
                16,
                PaymentScheduleItemAdapterDelegate()
            )

        }

    /**
     * click listeners
     */
    private fun setListenerOnWidgets() {

        // The HTML text goes through Utility.fromHtml and then toString, so the dialog receives
        // plain text; activity!! requires the fragment to be attached when tapped.
        requireView().findViewById<IconTextView?>(R.id.icInfoIcon)?.setOnClickListener {
            SCMAlertDialog.showDialog(
                message = Utility.fromHtml("If we are able to provide you with a fixed instalment payment plan, you may still be eligible for your pay on time discount (if this discount applies to your specific energy plan). You will receive the discount as long as you pay in full before the due date on your bill.\n" +
                        "\n" +
                        "\n" +
                        "However, if you are unable to pay <b>in full</b> by the due date, the pay on time discount won’t be applied.").toString(),
                activity = activity!!,
                title = "Important information about pay on time discounts."
            )
        }

        // btnEnroll is only non-null here because initViews runs before this method in
        // onViewCreated.
        btnEnroll?.setOnClickListener {
            startEnrollAutoPayFlow()
        }

        requireView().findViewById<SCMButton?>(R.id.btnCancel)?.setOnClickListener {

            // The account number comes from the default service address, or an empty string when
            // there is none; the dialog is not cancelable, so the user must pick yes or no.
            SCMAlertDialog.showDialog(
                message = String.format(
                    Locale.getDefault(),
                    "Are you sure you wish to cancel this payment plan? Please note that you will still be obliged to pay any outstanding bills and/or debts you have on your account. We encourage you to keep your existing payment plan if you are having difficulty paying your bills.Call our support team on 1800 000 000 if you are unsure about cancelling your plan.if you click yes, your payment plan for account number %s will be cancelled immediately. You will receive a confirmation email. If you wish to keep this payment plan, click no ",
                    Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
                ),
                activity = activity!!,
                title = "Confirmation",
                positiveText = Utility.getLabelText(R.string.ML_EFFICIENCY_Yes),
                positiveListener = {
                    showLoader()
                    viewModel.cancelPaymentPlan(
                        currCustomerPaymentPlan?.activePaymentPlan?.paymentPlanId ?: ""
                    )

                },
                negativeText = Utility.getLabelText(R.string.ML_Notification_Msg_NO),
                cancelable = false
            )
        }

    }

    /**
     * Refetches on every resume, so returning from the enrollment module shows the updated state.
     */
    override fun onResume() {
        super.onResume()
        doInitialApiCalls()
    }

    /**
     * The loader shown here is hidden by whichever observer fires next, result or error.
     */
    private fun getPaymentPlanDetails() {
        showLoader()
        viewModel.getPaymentPlans()

    }

    private fun doInitialApiCalls() {
        getPaymentPlanDetails()
    }


    /**
     * Refreshes the toolbar and refetches the plan for the newly selected address.
     */
    override fun onDefaultServiceAddressChange() {
        super.onDefaultServiceAddressChange()
        manageToolbar()
        doInitialApiCalls()
    }

    /**
     * A toolbar is supplied only when this fragment is not nested in a parent fragment.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return if (parentFragment == null) getCommonToolBar(
            Utility.getLabelText(R.string.ML_Billing_RecurringBill_Title)
        ) else null
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it survives configuration
     * changes with it.
     */
    override fun initViewModel() {
        viewModel =
            ViewModelProvider(this)[EnrollPaymentPlanViewModel::class.java]
    }

    override fun setObservers() {
        // Every plan result replaces the cache and triggers a full redraw.
        viewModel.allPaymentMethodDataAsLiveData.observe(this) {
            this.currCustomerPaymentPlan = it
            hideLoader()
            updateUI()

        }

        // Hides both sections and clears the cache, so the screen stays empty until the dialog's
        // positive action fetches the plan again.
        viewModel.cancelPaymentPlanStatusAsLiveData.observe(this) {
            hideLoader()

            requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)?.makeGone()
            requireView().findViewById<NestedScrollView?>(R.id.cvEnrollmentDetail)?.makeGone()
            this.currCustomerPaymentPlan = null

            SCMAlertDialog.showDialog(
                message = String.format(
                    Locale.getDefault(),
                    "Thank you. The payment plan for account number %s has now been cancelled and you will receive confirmation by email.\n\nIf you cancelled this plan in error, please call us on 1800 000 000 as soon as possible.",
                    Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
                ),
                activity = activity!!,
                positiveListener = {
                    getPaymentPlanDetails()
                }
            )

        }

        // Any error hides the loader and shows the error's message in a dialog.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(
                message = it.message,
                activity = activity!!
            )
        }
    }

    /**
     * Opens the payment plan enrollment flow
     */
    private fun startEnrollAutoPayFlow() {
        // Does nothing if the fragment has no context.
        context?.let {
            NavigationUtils.openSelectedModule(
                it,
                "ENROLL_PAYMENT_PLAN"
            )
        }
    }

    /**
     * Hides both sections first so at most one is visible afterwards; with no cached plan both
     * stay hidden.
     */
    private fun updateUI() {
        requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)?.makeGone()
        requireView().findViewById<NestedScrollView?>(R.id.cvEnrollmentDetail)?.makeGone()

        currCustomerPaymentPlan?.let {

            // isEligible of null counts as not eligible, as does isEnrolled of null, because each
            // check compares with true.
            if (it.isEligible == true) {
                requireView().findViewById<IconTextView?>(R.id.icInfoIcon)?.makeVisible()
                if (it.isEnrolled == true) {
                    requireView().findViewById<NestedScrollView?>(R.id.cvEnrollmentDetail)
                        ?.makeVisible()
                    // Reformats the ISO-style start date into month name, two-digit day, comma and
                    // year; a missing date is passed on as an empty string.
                    val createdOn =
                        "created ${
                            SCMDateUtils.convertStringToGivenDateFormat(
                                it.activePaymentPlan?.paymentPlanStartDate ?: "",
                                "yyyy-MM-dd",
                                "MMMM dd',' yyyy"
                            )
                        }"

                    requireView().findViewById<SCMTextView>(R.id.tvAmount).text = "$0.0"
                    requireView().findViewById<SCMTextView>(R.id.tvCreatedOn).text = createdOn
                    // A null schedule list becomes empty, clearing any rows from an earlier plan.
                    setUpListAdapter(it.activePaymentPlan?.schedules ?: arrayListOf())
                } else {
                    // Eligible but not enrolled: the enroll section, its description and the apply
                    // button are shown.
                    requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)
                        ?.makeVisible()
                    tvUnEnrolledTitleDesc?.text =
                        getString(R.string.payment_plan_not_enrolled_description)
                    btnEnroll?.makeVisible()
                }

            } else {
                // Not eligible: the info icon and apply button are hidden and only the explanation
                // remains.
                requireView().findViewById<IconTextView?>(R.id.icInfoIcon)?.makeGone()
                requireView().findViewById<ConstraintLayout?>(R.id.clUnEnrolled)
                    ?.makeVisible()
                tvUnEnrolledTitleDesc?.text =
                    getString(R.string.payment_plan_not_eligible_desctiption)
                btnEnroll?.makeGone()
            }

        }


    }


    /**
     * newInstance copies the given bundle into a fresh one, so a null bundle still yields
     * non-null, empty arguments.
     */
    companion object {
        const val TAG_NAME = "PaymentPlanFragment"
        fun newInstance(bundle: Bundle?): PaymentPlanFragment {
            val fragment = PaymentPlanFragment()
            val bundle1 = Bundle()
            if (bundle != null) {
                bundle1.putAll(bundle)
            }
            fragment.arguments = bundle1
            return fragment
        }
    }

    /**
     * Inflated without attaching; the fragment manager adds the view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_payment_plan, container, false)

    /**
     * initViews must run before setListenerOnWidgets, otherwise btnEnroll is still null and gets
     * no click listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initRecyclerView()
        setListenerOnWidgets()
    }
}
