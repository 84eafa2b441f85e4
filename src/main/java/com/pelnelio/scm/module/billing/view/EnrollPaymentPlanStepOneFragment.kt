/*
 * A fragment for the first step of a payment plan enrollment: it loads the customer's unpaid bill,
 * lets the user pick a start date, a payment frequency and a plan length, and then asks the view
 * model for a payment schedule. After the view is created, onViewCreated builds the field
 * wrappers, attaches the button listeners and requests the unpaid bill. The bill observer and each
 * picker callback write into the selected* fields and then call updateUI, which copies that state
 * into the fields. Tapping Next validates all four fields and requests the schedule. When the
 * schedule arrives, fillData copies everything into dataInternal, which the pager reads through
 * getData, and the next page is shown.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.CustomerPaymentPlan
import com.pelnelio.scm.module.billing.model.PaymentPlanDataInternal
import com.pelnelio.scm.module.billing.model.UnpaidBillData
import com.pelnelio.scm.module.billing.viewmodel.EnrollPaymentPlanViewModel
import java.util.Date

class EnrollPaymentPlanStepOneFragment : BaseFragment(), IPageTitle,
    DataCallback<PaymentPlanDataInternal?> {
    /**
     * Durations offered when the chosen frequency is Weekly; onDurationClick picks between this
     * list and planDurationOther by comparing frequency titles without regard to case.
     */
    private val planDurationWeekly = arrayListOf(planDuration3Month, planDuration6Month, planDuration12Month)
    private val planDurationOther = arrayListOf(
        planDuration3Month,
        planDuration6Month,
        planDuration12Month,
        planDuration18Month,
        planDuration24Month
    )
    /**
     * Frequencies shown in the frequency dialog; the optionId of the chosen item is what gets sent
     * to getPaymentSchedule.
     */
    private val frequencies = arrayListOf(frequencyWeekly, frequencyFortnightly, frequencyMonthly)
    /**
     * The local selectedDate shadows the field, so the picker always receives the current time
     * rather than a previously chosen date.
     */
    private val onCalendarClick = View.OnClickListener {
        val selectedDate = Date()
        SCMDateUtils.showMaterialDatePicker(childFragmentManager, {
            // The this qualifier reaches the fragment's field past the shadowing local; the picked
            // value goes through Date(it) before updateUI shows it.
            this.selectedDate = Date(it)
            updateUI()
        }, "Start Date", selectedDate, null, Date())
    }
    /**
     * Opens the duration chooser; the list depends on the frequency, so the tap is ignored until a
     * frequency is chosen.
     */
    private val onDurationClick = View.OnClickListener {
        if (selectedFrequency == null) {
            return@OnClickListener
        }
        val arrayList = arrayListOf<OptionItem>()
        // Holds the option whose title matches the current duration (case-insensitive) so the
        // dialog can preselect it; stays null if nothing matches.
        var selItem: OptionItemImpl? = null
        // Weekly plans only offer the shorter durations
        for (itm in if (frequencyWeekly.title.equals(
                selectedFrequency?.title,
                true
            )
        ) planDurationWeekly else planDurationOther) {
            arrayList.add(itm)
            if (itm.title.equals(selectedDuration?.title, true)) {
                selItem = itm
            }
        }
        ItemSelectionDialogFragment.Builder().title("Select Plan Duration").singleChoice(
            arrayList,
            object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                    selectedDuration = item as OptionItemImpl?
                    updateUI()
                }
            }, selItem
        ).show(childFragmentManager)
    }
    private val onFrequencyClick = View.OnClickListener {
        val arrayList = arrayListOf<OptionItem>()
        var selItem: OptionItemImpl? = null
        for (itm in frequencies) {
            arrayList.add(itm)
            if (itm.title.equals(selectedFrequency?.title, true)) {
                selItem = itm
            }
        }
        ItemSelectionDialogFragment.Builder().title("Select Frequency").singleChoice(
            arrayList,
            object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                    // The duration is cleared whenever the frequency changes, because an earlier
                    // pick such as 24 Months may not exist in the weekly list.
                    selectedDuration = null
                    selectedFrequency = item as OptionItemImpl?
                    updateUI()
                }
            }, selItem
        ).show(childFragmentManager)
    }
    /**
     * Current picks, which updateUI renders and the Next handler sends; each stays null until the
     * user chooses a value.
     */
    var selectedFrequency: OptionItemImpl? = null
    var selectedDate: Date? = null
    var selectedDuration: OptionItemImpl? = null
    private lateinit var icvAmountToPaid: ItemContentView
    private lateinit var icvStartDate: ItemContentView
    private lateinit var icvFrequency: ItemContentView
    private lateinit var icvDuration: ItemContentView
    /**
     * Obtained in onAttach; it moves the pager forward after a schedule loads and backward on
     * cancel.
     */
    private var pageCallback: ChangePageCallback? = null
    /**
     * Shared with the pager through getData and setData; created lazily in fillData if the pager
     * never supplied one.
     */
    private var dataInternal: PaymentPlanDataInternal? = null
    private var unpaidBill: UnpaidBillData? = null
    private var schedulePaymentPlan: CustomerPaymentPlan? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageCallback = getPageChangeCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setListenerOnWidgets()
        // Runs after initViews, because the bill observer calls updateUI, which writes to the
        // lateinit field views.
        getUnpaidBill()
    }

    override fun setObservers() {
        // fillData runs before showNextPage, so dataInternal already holds the schedule when the
        // page changes.
        viewModel.paymentScheduleDataAsLiveData
            .observe(this) { customerPaymentPlanData ->
                schedulePaymentPlan = customerPaymentPlanData
                hideLoader()
                fillData()
                pageCallback?.showNextPage()
            }
        viewModel.unpaidBillDataAsLiveData.observe(this) {
            unpaidBill = it
            hideLoader()
            updateUI()
        }
        // Any error reported by the view model hides the loader and shows its message in an alert.
        viewModel.getErrorObserver().observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(it.getMessage(), requireActivity())
        }
    }

    override fun getData(): PaymentPlanDataInternal? {
        return dataInternal;
    }

    override fun setData(data: PaymentPlanDataInternal?) {
        dataInternal = data
    }

    override fun getPageTitle(): String {
        return "Set up your payment plan";
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null;
    }

    /**
     * Gathers the step's results into dataInternal, creating it if it is absent.
     */
    private fun fillData() {
        if (dataInternal == null) {
            dataInternal = PaymentPlanDataInternal()
        }
        // Stores the raw annual amount with no currency prefix, unlike the displayed text; an
        // empty string is used when no bill has loaded.
        dataInternal?.amountToBePaid = unpaidBill?.annualBillingAmount ?: ""
        dataInternal?.startDate = selectedDate
        // getRawText must not return null here, or the !! throws; this is only reached after the
        // not-empty rules have passed.
        dataInternal?.frequency = icvFrequency.getRawText()!!
        dataInternal?.planDuration = icvDuration.getRawText()!!
        dataInternal?.unpaidBillData = unpaidBill
        // Only the first entry of the returned plan list is kept; the value is null when the list
        // is missing or empty.
        dataInternal?.selectedPaymetPlanData = schedulePaymentPlan?.paymentPlanData?.let { list ->
            list.firstOrNull()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[EnrollPaymentPlanViewModel::class.java]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_enroll_payment_plan_step_one, container, false)
    }

    private fun getUnpaidBill() {
        showLoader()
        viewModel.getUnpaidBill()
    }

    private lateinit var viewModel: EnrollPaymentPlanViewModel
    /**
     * Wraps each layout view in an ItemContentView with hints and a not-empty rule; the amount
     * field is disabled and the other three are filled only through their click pickers.
     */
    private fun initViews() {
        icvAmountToPaid = ItemContentView(
            requireView().findViewById<ExSCMEditText>(R.id.etAmountToPaid).context,
            requireView().findViewById<ExSCMEditText>(R.id.etAmountToPaid)
        ).setInputType(EditorInfo.TYPE_CLASS_TEXT)
            .setTitleHint("Amount to be paid")
            .setInputTextHint("Enter amount")
            .addValidationRule(
                NotEmptyRule("Please enter amount you currently owe")
            ).setEnabled(false)
        icvStartDate = ItemContentView(
            requireView().findViewById<ExSCMTextView>(R.id.etStartDate).context,
            requireView().findViewById<ExSCMTextView>(R.id.etStartDate)
        )
            .setOnClickListener(onCalendarClick)
            .setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_calendar),
                null,
                Color.parseColor(SCMUIUtils.getThemeColor()),
                FontIconDrawable.ICON_SIZE_DEFAULT
            )
            .setTitleHint("Plan start date")
            .setInputTextHint("Select Date")
            .addValidationRule(NotEmptyRule("Please select plan start date"))
        icvDuration = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.etPlanDuration))
            .setInputType(EditorInfo.TYPE_CLASS_TEXT)
            .setOnClickListener(onDurationClick)
            .setEndIconSCMFont(
                SCMUIUtils.getRightArrowText(),
                null,
                ColorUtils.getPrimaryTextColor(requireContext())
            )
            .setTitleHint("Length of plan")
            .setInputTextHint("Select Plan")
            .addValidationRule(NotEmptyRule("Please select plan"))
        icvFrequency = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.etFrequency))
            .setInputType(EditorInfo.TYPE_CLASS_TEXT)
            .setOnClickListener(onFrequencyClick)
            .setEndIconSCMFont(
                SCMUIUtils.getRightArrowText(),
                null,
                ColorUtils.getPrimaryTextColor(requireContext())
            )
            .setTitleHint("Frequency")
            .setInputTextHint("Select Frequency")
            .addValidationRule(NotEmptyRule("Please select frequency"))
        // The shared Next button is relabelled and Cancel is hidden for this step.
        requireView().findViewById<SCMButton>(R.id.btnNext)
            ?.setText("View your plan")
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.makeGone()
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)
            ?.setOnClickListener({
                // onValidateSuccess runs only when all four fields pass their rules.
                Validator.with(requireActivity())
                    .setListener(object : Validator.OnValidateListener {
                        override fun onValidateSuccess(values: List<String>) {
                            showLoader()
                            val strToDate =
                                SCMDateUtils.convertDateToString(selectedDate!!, "yyyy-MM-dd");
                            // Sends option ids rather than titles; for example, Weekly with 6
                            // Months sends "2" and "6".
                            viewModel.getPaymentSchedule(
                                strToDate,
                                selectedFrequency?.optionId ?: "",
                                selectedDuration?.optionId ?: ""
                            )
                        }
                    }).validate(
                        icvAmountToPaid.getValidation(), icvStartDate.getValidation(),
                        icvFrequency.getValidation(), icvDuration.getValidation()
                    )
            })
        // Steps back in the pager, even though initViews hides this button.
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener({
            pageCallback?.showPreviousPage()
        })
    }

    /**
     * Renders the current state: the amount with the Utility.currencyFormat prefix, or blank if no
     * bill has loaded. Frequency and duration are blank when unset.
     */
    fun updateUI() {
        if (unpaidBill != null)
            icvAmountToPaid.setText(Utility.currencyFormat + unpaidBill?.annualBillingAmount)
        else
            icvAmountToPaid.setText("")
        icvFrequency.setText(selectedFrequency?.title ?: "")
        icvDuration.setText(selectedDuration?.title ?: "")
        // When no date is chosen, the start date field keeps whatever text it already has.
        selectedDate?.let { icvStartDate.setText(SCMDateUtils.convertDateToString(it, "dd/MM/yyyy")) }
    }


    companion object {
        val planDuration3Month = OptionItemImpl("3", "3 Months")
        val planDuration6Month = OptionItemImpl("6", "6 Months")
        val planDuration12Month = OptionItemImpl("12", "12 Months")
        val planDuration18Month = OptionItemImpl("18", "18 Months")
        val planDuration24Month = OptionItemImpl("24", "24 Months")
        /**
         * Frequency ids do not follow the display order; the dialogs match choices by title, not
         * by id.
         */
        val frequencyWeekly = OptionItemImpl("2", "Weekly")
        val frequencyFortnightly = OptionItemImpl("4", "Fortnightly")
        val frequencyMonthly = OptionItemImpl("1", "Monthly")
        const val TAG_NAME = "EnrollPaymentPlanStepOneFragment"

        /**
         * Copies the given bundle into a fresh arguments bundle; a null input leaves the fragment
         * with empty arguments.
         */
        fun newInstance(bundle: Bundle?): EnrollPaymentPlanStepOneFragment {
            val fragment = EnrollPaymentPlanStepOneFragment()
            val args = Bundle()
            if (bundle != null)
                args.putAll(bundle)
            fragment.setArguments(args)
            return fragment
        }
    }

}
