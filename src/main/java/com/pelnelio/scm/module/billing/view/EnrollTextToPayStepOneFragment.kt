/*
 * Collects the first step of a text-to-pay enrollment: a mobile phone number, a payment method and
 * an auto pay date. onAttach fetches the page callback, then onViewCreated binds three tappable
 * rows, sets their labels, wires listeners and loads the day options, in that order. Each row
 * opens its own editor (a text dialog, a payment method activity or a single-choice dialog), whose
 * result updates a field and then calls setDataToWidgets to redraw every row. Next copies the
 * fields into the shared TextToPayData only after validation passes and then advances the host's
 * paging; Cancel steps back without saving anything.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.billing.model.TextToPayData
import com.pelnelio.scm.module.billing.viewmodel.EnrollAutoPayViewModel
import com.pelnelio.scm.module.common.view.SingleTextFieldDialogFragment
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity

/**
 * Implementing DataCallback lets the host pass the shared TextToPayData in through setData and
 * read it back through getData.
 */
class EnrollTextToPayStepOneFragment : BaseFragment(), IPageTitle, DataCallback<TextToPayData> {
    private var contactDetailContainer: View? = null
    private var lblContactDetail: TextView? = null
    private var tvContactDetail: TextView? = null

    private var paymentMethodContainer: View? = null
    private var lblPaymentMethod: TextView? = null
    private var tvPaymentMethod: TextView? = null

    private var paymentDateContainer: View? = null
    private var lblPaymentDate: TextView? = null
    private var tvPaymentDate: TextView? = null

    /**
     * Shared enrollment object supplied by the host; fillData creates one when the host has not
     * set it.
     */
    private var data: TextToPayData? = null
    private var viewModel: EnrollAutoPayViewModel? = null

    private var pageCallback: ChangePageCallback? = null
    /**
     * Assigned only in onActivityResult on RESULT_OK; while null, hasValidInput blocks Next.
     */
    private var paymentMethodData: AllPaymentMethodData? = null
    /**
     * Holds the unmasked number returned from the dialog; empty means not entered yet.
     */
    private var mobileNumber: String = ""

    /**
     * Stays null until the user picks a day in the chooser.
     */
    private var selectedAutoPayDay: OptionItem? = null
    /**
     * Filled by initAutoPayDaysList and handed to the chooser dialog as its option list.
     */
    private val autoPayDays = ArrayList<OptionItem>()

    companion object {
        const val TAG_NAME = "EnrollAutoPayStepOneFragment"

        // Copies any incoming entries into a fresh Bundle, so arguments is non-null even when
        // bundle is null.
        fun newInstance(bundle: Bundle?) =
            EnrollTextToPayStepOneFragment().apply {
                val args = Bundle()
                bundle?.let {
                    args.putAll(it)
                }
                arguments = args
            }

        // One request code covers both payment method activities, so onActivityResult handles
        // either result the same way.
        const val REQUEST_PAYMENT_METHOD = 1001
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched at attach time so the Next and Cancel buttons can drive the host's page changes.
        pageCallback = getPageChangeCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because setTextToWidgets and setListenerOnWidgets read the row
        // references it fills.
        initViews()
        setTextToWidgets()
        setListenerOnWidgets()
        initAutoPayDaysList()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_enroll_text_to_pay_step_one, container, false)
    }
    override fun setObservers() {
        //Override this Method for set Observable for UI
    }
    override fun getData(): TextToPayData? {
        return data
    }

    override fun setData(data: TextToPayData?) {
        this.data = data
    }

    override fun getPageTitle(): String {
        return getLabelText(R.string.ML_Billing_PaymentDetails)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EnrollAutoPayViewModel::class.java)
    }

    /**
     * Writes the current field values into data, creating the object if needed. A null day would
     * store "" for both id and label, but Next calls this only after hasValidInput has confirmed a
     * day is selected.
     */
    private fun fillData() {
        if (data == null) {
            data = TextToPayData()
        }
        data?.paymentMethodData = paymentMethodData

        selectedAutoPayDay.let { item ->
            data?.autoPayDateId = item?.optionId ?: ""
            data?.autoPayDateLabel = item?.title ?: ""
        }
        data?.mobileNumber = mobileNumber
    }

    /**
     * Checks in a fixed order: mobile number, then payment method, then date. Only the first
     * missing value gets a snackbar. For example, with a number entered but no payment method, the
     * payment mode message shows and the result is false.
     */
    private fun hasValidInput(): Boolean {
        return if (mobileNumber.isEmpty()) {
            // The snackbar is anchored on the layout's root ScrollView.
            val sv = requireView().findViewById<ScrollView>(R.id.container)
            SCMSnackBar.showSnackBar(sv, "Please enter Mobile Phone Number")
            false
        } else if (paymentMethodData == null) {
            val sv = requireView().findViewById<ScrollView>(R.id.container)
            SCMSnackBar.showSnackBar(
                sv,
                getLabelText(R.string.ML_AutoPay_SelectPaymentMode)
            )
            false
        } else if (selectedAutoPayDay == null) {
            val sv = requireView().findViewById<ScrollView>(R.id.container)
            SCMSnackBar.showSnackBar(
                sv,
                getLabelText(R.string.ML_AutoPay_SelectDate)
            )
            false
        } else {
            true
        }
    }

    private fun initAutoPayDaysList() {
        // Clearing first keeps the options from doubling when the view is created again and this
        // list is refilled.
        autoPayDays.clear()
        autoPayDays.addAll(Utility.getAutoPayDateList())
    }

    /**
     * All three rows reuse the same child ids, so lblTitle and tvSubTitle are looked up inside
     * each container rather than from the root view.
     */
    private fun initViews() {
        contactDetailContainer = requireView().findViewById(R.id.clContactDetail)
        lblContactDetail = contactDetailContainer?.findViewById(R.id.lblTitle)
        tvContactDetail = contactDetailContainer?.findViewById(R.id.tvSubTitle)

        paymentMethodContainer = requireView().findViewById(R.id.clPaymentMethod)
        lblPaymentMethod = paymentMethodContainer?.findViewById(R.id.lblTitle)
        tvPaymentMethod = paymentMethodContainer?.findViewById(R.id.tvSubTitle)

        paymentDateContainer = requireView().findViewById(R.id.clAutoPayDate)
        lblPaymentDate = paymentDateContainer?.findViewById(R.id.lblTitle)
        tvPaymentDate = paymentDateContainer?.findViewById(R.id.tvSubTitle)

        contactDetailContainer?.run { setForegroundRipple() }
        paymentMethodContainer?.run { setForegroundRipple() }
        paymentDateContainer?.run { setForegroundRipple() }
    }

    /**
     * Redraws all three rows from the current fields and is called after every edit. A row with an
     * empty value gets the placeholder hint instead of text.
     */
    private fun setDataToWidgets() {

        if (paymentMethodData?.displaylabel.isNonEmptyString()) {
            tvPaymentMethod?.text = paymentMethodData?.displaylabel
        } else {
            tvPaymentMethod?.hint = getLabelText(R.string.ML_Select)
        }

        if (selectedAutoPayDay?.title.isNonEmptyString())
            tvPaymentDate?.text = selectedAutoPayDay?.title
        else
            tvPaymentDate?.hint = getLabelText(R.string.ML_Select)

        // The stored digits are shown through the phone formatter mask; when no number exists, the
        // formatter pattern itself serves as the hint.
        if (mobileNumber.isNonEmptyString()) {
            val maskedText = SCMUIUtils.maskText(
                mobileNumber,
                SCMDefaultFiltersUtils.defaultPhoneFormatter
            )
            tvContactDetail?.text = maskedText
        } else {
            tvContactDetail?.hint = SCMDefaultFiltersUtils.defaultPhoneFormatter
        }
    }

    private fun setListenerOnWidgets() {
        val btnNext = requireView().findViewById<SCMButton>(R.id.btnNext)
        btnNext?.run {
            setOnClickListener {
                // Validation runs before fillData, so data is only written once all three values
                // exist.
                if(hasValidInput()) {
                    fillData()
                    pageCallback?.showNextPage()
                }
            }
        }
        val btnCancel = requireView().findViewById<SCMButton>(R.id.btnCancel)
        btnCancel?.run {
            setOnClickListener {
                pageCallback?.showPreviousPage()
            }
        }
        contactDetailContainer?.run {

            setOnClickListener {
                showMobileNumberEditor()
            }
        }
        paymentDateContainer?.run {
            setOnClickListener {
                showAutoPayDateChooser()
            }
        }
        paymentMethodContainer?.run {
            setOnClickListener {
                // The login state decides which activity opens. Both use the same request code,
                // and the result comes back through onActivityResult.
                if(SharedUser.isLoggedIn()) {

                    val intent = PaymentMethodActivity.createIntent(activity!!)
                    startActivityForResult(intent, REQUEST_PAYMENT_METHOD)
                } else {
                    val intent = NewPaymentMethodActivity.createIntent(activity!!)
                    startActivityForResult(intent, REQUEST_PAYMENT_METHOD)
                }
            }
        }
    }

    private fun setTextToWidgets() {
        val btnNext = requireView().findViewById<SCMButton>(R.id.btnNext)
        btnNext?.setMLKey(R.string.ML_UserRegistration_Btn_Next)
        lblContactDetail?.text = "Mobile Phone Number"
        lblPaymentMethod?.text = Utility.getLabelText(R.string.ML_PaymentMethod)
        lblPaymentDate?.text = "Auto Pay Date"
        setDataToWidgets()
    }

    /**
     * Stores the pick and redraws, so the date row shows the chosen title right away.
     */
    private val autoPayDaysCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            selectedAutoPayDay = item
            setDataToWidgets()
        }
    }

    private fun showAutoPayDateChooser() {
        // Passing selectedAutoPayDay lets the dialog start on the current choice.
        ItemSelectionDialogFragment.Builder()
            .title("Select auto pay date")
            .singleChoice(autoPayDays, autoPayDaysCallback, selectedAutoPayDay)
            .show(childFragmentManager)
    }

    /**
     * The dialog is prefilled with the displayed masked text. The listener unmasks the returned
     * value before storing it, so mobileNumber keeps the raw form and setDataToWidgets masks it
     * again for display.
     */
    private fun showMobileNumberEditor() {
        SingleTextFieldDialogFragment.Builder()
            .label("Mobile Phone Number")
            .value(tvContactDetail?.text?.toString() ?: "")
            .type(SingleTextFieldDialogFragment.FieldType.PHONE)
            .blankErrorMessage("Please enter Mobile Phone Number.")
            .invalidErrorMessage("Please enter valid Mobile Phone Number.")
            .show(childFragmentManager,
                object : SingleTextFieldDialogFragment.SingleTextFieldListener {
                    override fun onTextChanged(itemType: String, value: String, dialogFragment: DialogFragment) {
                        mobileNumber = SCMUIUtils.unMaskText(value,
                            SCMDefaultFiltersUtils.defaultPhoneFormatter
                        )
                        setDataToWidgets()
                    }
                })
    }

    /**
     * Only an OK result for REQUEST_PAYMENT_METHOD is handled; a cancelled pick keeps the previous
     * payment method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_PAYMENT_METHOD && resultCode == Activity.RESULT_OK) {
            // Both activities' results are parsed by PaymentMethodActivity.getPaymentMethodData.
            paymentMethodData = PaymentMethodActivity.getPaymentMethodData(data)
            SLog.e(TAG_NAME, "Payment Method: \n$paymentMethodData")
            setDataToWidgets()
        }
    }


}
