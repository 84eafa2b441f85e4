/*
 * Runs the first step of an auto-pay enrollment flow, where the user picks a payment method and an
 * auto-pay day before moving to the next page. On view creation it reads the launch arguments,
 * builds the day list, shows a loader and requests a payment token. The token observer then
 * fetches all payment methods, and that result preselects the method whose payyMethod equals the
 * type passed in the arguments. The user can replace the method through PaymentMethodActivity's
 * result and the day through a single-choice dialog. fillData copies both choices into the
 * AutoPayData that getData returns, and setData can push one back in to restore the widgets.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.billing.model.AutoPayData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.viewmodel.AutoPayViewModel
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity

class EnrollAutoPayStepOneFragment : BaseFragment(), IPageTitle, DataCallback<AutoPayData> {
    private lateinit var viewModel: AutoPayViewModel
    private var pageCallback: ChangePageCallback? = null
    /**
     * The argument values here and below default to empty strings when the arguments or keys are
     * absent.
     */
    private var paymentMethod: String = ""
    private var paymentMethodType: String = ""
    private var paymentDateDesc: String = ""
    /**
     * Chosen payment method; while null, hasValidInput blocks Next. It is set from the fetched
     * method list, from the PaymentMethodActivity result, or from setData.
     */
    private var paymentMethodData: AllPaymentMethodData? = null
    private val autoPayDays = ArrayList<OptionItem>()
    /**
     * Stays null when no day option matches the incoming id.
     */
    private var selectedAutoPayDay: OptionItem? = null
    private val allPaymentMethodData = ArrayList<AllPaymentMethodData>()

    private var paymentTokenData: PayBillData? = null
    private var paymentToken: String = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_enroll_auto_pay_step_one, container, false
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched at attach so the Next and Cancel listeners have a callback once the view exists.
        this.pageCallback = getPageChangeCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before setListenerOnWidgets, because the listeners attach to the
        // containers it looks up.
        initViews()
        getArgument()
        setListenerOnWidgets()
        initAutoPayDaysList()
        // Needs both getArgument and initAutoPayDaysList done first, since it matches
        // paymentDateDesc against the filled list.
        selectedAutoPayDay = autoPayDays.find { it.optionId == paymentDateDesc }
        showLoader()
        // The loader stays up through the token request and the method fetch, and is hidden only
        // when the method list or an error arrives.
        viewModel.getPaymentToken()
    }

    override fun setObservers() {
        viewModel.getPaymentTokenASLivedata().observe(this@EnrollAutoPayStepOneFragment) {
            paymentTokenData?.accessToken = it?.accessToken.toString()
            paymentToken = it?.accessToken.toString()
            // The method list is requested only after a token has arrived, because
            // getAllPaymentCard sends that token.
            getAllPaymentMethod()

        }


        viewModel.getAllPaymentMethodDataAsLiveData().observe(this@EnrollAutoPayStepOneFragment) {
            hideLoader()
            allPaymentMethodData.clear()
            allPaymentMethodData.addAll(it)

            // There is no break, so the last entry whose payyMethod matches wins. If nothing
            // matches, paymentMethodData keeps its earlier value, for example one restored by
            // setData.
            if (allPaymentMethodData.size > 0) {
                for (i in allPaymentMethodData.indices) {
                    if (allPaymentMethodData[i].payyMethod == paymentMethodType) {
                        paymentMethodData = allPaymentMethodData[i]
                    }
                }
            }
            setTextToWidgets()
        }

        // On failure the labels are still filled in, so the screen is usable without a preselected
        // method.
        viewModel.errorObserver.observe(this@EnrollAutoPayStepOneFragment) {
            hideLoader()
            setTextToWidgets()
        }

    }

    private fun getAllPaymentMethod() {
        viewModel.getAllPaymentCard(paymentToken)

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[AutoPayViewModel::class.java]
    }

    fun getArgument() {
        // The argument keys must match whatever the caller put into the bundle.
        paymentMethod = arguments?.getString("payment method method") ?: ""
        paymentMethodType = arguments?.getString("payment method type") ?: ""
        paymentDateDesc = arguments?.getString("payment method date") ?: ""
    }

    private var tvPaymentMethod: TextView? = null

    private var lblPaymentMethod: TextView? = null

    private var paymentMethodContainer: View? = null

    private var tvPaymentDate: TextView? = null

    private var lblPaymentDate: TextView? = null

    private var paymentDateContainer: View? = null

    private fun initViews() {
        paymentMethodContainer = requireView().findViewById(R.id.clPaymentMethod)
        lblPaymentMethod = paymentMethodContainer?.findViewById(R.id.lblTitle)
        tvPaymentMethod = paymentMethodContainer?.findViewById(R.id.tvSubTitle)
        paymentDateContainer = requireView().findViewById(R.id.clAutoPayDate)
        lblPaymentDate = paymentDateContainer?.findViewById(R.id.lblTitle)
        tvPaymentDate = paymentDateContainer?.findViewById(R.id.tvSubTitle)
        paymentMethodContainer?.setForegroundRipple()
        paymentDateContainer?.setForegroundRipple()
    }

    companion object {
        const val REQUEST_PAYMENT_METHOD = 1001
        const val TAG_NAME = "EnrollAutoPayStepOneFragment"
        fun newInstance(bundle: Bundle?): EnrollAutoPayStepOneFragment {
            val fragment = EnrollAutoPayStepOneFragment()
            val args = Bundle()
            // The caller's bundle is copied into a new one, so a null bundle gives empty arguments
            // rather than null.
            bundle?.apply { args.putAll(this) }
            fragment.arguments = args
            return fragment
        }
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            // fillData runs before showNextPage so the next page sees the current choices through
            // getData.
            if (hasValidInput()) {
                fillData()
                pageCallback?.showNextPage()
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            pageCallback?.showPreviousPage()
        }
        paymentMethodContainer?.setOnClickListener {
            // The request code lets onActivityResult tell this result apart from others.
            startActivityForResult(
                PaymentMethodActivity.createIntent(requireActivity(), true, true),
                REQUEST_PAYMENT_METHOD
            )
        }
        paymentDateContainer?.setOnClickListener {
            showAutoPayDateChooser()
        }
    }

    private var data: AutoPayData? = null
    override fun getData(): AutoPayData? {
        return data
    }

    override fun setData(data: AutoPayData?) {
        this.data = data
        paymentMethodData = data?.paymentMethodData
        val paymentDateId = data?.autoPayDateId
        // An empty or null id keeps the current day. If this runs before initAutoPayDaysList fills
        // the list, firstOrNull finds nothing and the day becomes null.
        if (paymentDateId.isNonEmptyString()) {
            // Matching ignores case, so "first" matches an option id "FIRST".
            selectedAutoPayDay = autoPayDays.firstOrNull { it.optionId.equals(paymentDateId, true) }
        }
        setDataToWidgets()
    }

    private fun hasValidInput(): Boolean {
        if (paymentMethodData == null) {
            SCMAlertDialog.showDialog(
                getLabelText(R.string.ML_AutoPay_SelectPaymentMode), requireActivity()
            )
            return false
        }
        return true
    }

    private fun initAutoPayDaysList() {
        autoPayDays.clear()
        autoPayDays.addAll(Utility.getAutoPayDateList())
    }

    private fun showAutoPayDateChooser() {
        val dialog =
            ItemSelectionDialogFragment.Builder()
                .title("Select Payment Date")
                .singleChoice(
                    autoPayDays,
                    autoPayDaysCallback,
                    selectedAutoPayDay
                )
        dialog.show(childFragmentManager)
    }

    private fun fillData() {
        // An existing object is reused, so fields it already holds that fillData doesn't set are
        // kept.
        if (data == null) data = AutoPayData()

        data?.paymentMethodData = paymentMethodData
        // With no day chosen, both the id and the label are stored as empty strings.
        data?.autoPayDateId = selectedAutoPayDay?.optionId ?: ""
        data?.autoPayDateLabel = selectedAutoPayDay?.title ?: ""
    }

    private fun setDataToWidgets() {
        if (paymentMethodData?.displaylabel.isNonEmptyString()) {
            // Runs of whitespace collapse to one space, so "Visa   ending\n1234" becomes "Visa
            // ending 1234". The stored object's label is changed as well.
            paymentMethodData?.displaylabel =
                paymentMethodData?.displaylabel?.replace("\\s+".toRegex(), " ")!!
            tvPaymentMethod?.text = paymentMethodData?.displaylabel
        } else {
            // Only the hint is set, so any text already in the view stays visible.
            tvPaymentMethod?.hint = getLabelText(R.string.Choose_New_Payment_Method)
        }

        if (selectedAutoPayDay?.title.isNonEmptyString()) {
            tvPaymentDate?.text = selectedAutoPayDay?.title
        } else {
            tvPaymentDate?.hint = "Select Payment Date"
        }
    }

    /**
     * Stores the picked day and refreshes the widgets at once; the day reaches AutoPayData only
     * when Next runs fillData.
     */
    private val autoPayDaysCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            selectedAutoPayDay = item
            setDataToWidgets()
        }
    }

    override fun getPageTitle(): String =
        getLabelText(R.string.ML_Billing_PaymentDetails)

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, or results for other requests, leave the current method unchanged.
        if (requestCode == REQUEST_PAYMENT_METHOD && resultCode == Activity.RESULT_OK) {
            this.paymentMethodData =
                PaymentMethodActivity.getPaymentMethodData(data)
            SLog.e(TAG_NAME, "Payment Method: \n$paymentMethodData")
            // A paymentType of "1" shows the card label and "2" shows the bank label. Any other
            // value, including null, shows the digital wallet label.
            lblPaymentMethod?.text = when (this.paymentMethodData?.paymentType) {
                "1" -> Utility.getLabelText(R.string.ML_Credit_DebitCard)
                "2" -> Utility.getLabelText(R.string.ML_BankAccount)
                else -> Utility.getLabelText(R.string.ML_DigitalWallet)
            }
            setDataToWidgets()
        }

    }


    private fun setTextToWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setMLKey(R.string.ML_UserRegistration_Btn_Next)
        // A "BANK" type shows the bank account label, any other non-empty type shows the card
        // label, and an empty type shows the generic payment method label.
        if (this.paymentMethodType != "") {
            if (this.paymentMethodType == "BANK") {
                lblPaymentMethod?.text =
                    Utility.getLabelText("ML_RecurringBill_Span_BankAccTxt")
            } else {
                lblPaymentMethod?.text =
                    Utility.getLabelText("ML_ACCOUNT_lbl_Card")
            }
        } else {
            lblPaymentMethod?.text = Utility.getLabelText(R.string.ML_PaymentMethod)
        }
        lblPaymentDate?.text = Utility.getLabelText(R.string.ML_Billing_lbl_PayDate)
        // Called from both the success and error observers, so the selected values are drawn after
        // the labels are set.
        setDataToWidgets()
    }

}
