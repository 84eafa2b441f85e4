/*
 * A review screen for paying a bill or enrolling in auto pay: it lists the review items, shows the
 * terms and disclaimer text, and can ask for a saved card's security code. newInstance packs the
 * payment data, review type and items into the arguments, and onViewCreated reads them back before
 * building views, listeners and the list, in that order. The review type picks between the
 * "Pay_Bill" texts and the enrollment texts. Pressing Next validates the security code field; on
 * success the code is stored in the payment data and the host callback is told to proceed, while
 * Cancel and the terms link also go to the host.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.card_validator.CardCompany
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.viewmodel.EnrollAutoPayViewModel
import com.pelnelio.scm.module.common.view.adapterdelegate.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.success.model.ReviewItem
import org.json.JSONArray

class ReviewPayBilDetailsFragment : BaseFragment(), IPageTitle {
    companion object {
        private const val KEY_REVIEW_TYPE = "com.pelnelio.scm.REVIEW_TYPE"
        private const val KEY_REVIEW_ITEMS = "com.pelnelio.scm.REVIEW_ITEMS"
        private const val KEY_PAY_BILL_DATA = "pay bill data"
        const val TAG_NAME = "ReviewDetailsFragment"
        /**
         * The review items go into the Bundle as one JSON string; initArguments parses that string
         * back into ReviewItem objects.
         */
        fun newInstance(
            review: String, reviewItems: ArrayList<ReviewItem>, payBillData: PayBillData
        ): ReviewPayBilDetailsFragment {
            val fragment = ReviewPayBilDetailsFragment()
            val args = Bundle()
            args.putParcelable(KEY_PAY_BILL_DATA, payBillData)
            args.putString(KEY_REVIEW_TYPE, review)
            args.putString(KEY_REVIEW_ITEMS, ReviewItem.getJSONString(reviewItems))
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Used when the arguments carry no review type; any value other than "Pay_Bill" gets the
     * enrollment texts and button label.
     */
    private var reviewType: String = "ENROLL_AUTO_PAY"
    private var data: PayBillData? = null
    /**
     * Exposes the same object the Next button writes the cvv into, so a host that reads it after
     * onReviewProceed sees the entered code.
     */
    val payBillData: PayBillData?
        get() = data
    private var reviewItems: ArrayList<ReviewItem> = arrayListOf()
    private var viewModel: EnrollAutoPayViewModel? = null
    var reviewCallback: ReviewPayBillCallback? = null
    private var eltSecurityCode: ItemContentView? = null

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EnrollAutoPayViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment implementing the callback wins over the activity; if neither
        // implements it the field is null and the button taps do nothing, since every call goes
        // through `?.`.
        reviewCallback = if (parentFragment is ReviewPayBillCallback)
            parentFragment as ReviewPayBillCallback else context as? ReviewPayBillCallback
    }

    override fun setObservers() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_review_paybill, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setListenerOnWidgets()
        setupAdapter()
    }

    // The security code is not asked for bank payments, new payments and payment types 6 to 10.
    private fun cardOrBankUpdateUI() {
        if (data?.selectedPaymentMethodData?.payyMethod == "BANK" || (data?.selectedPaymentMethodData?.paymentByChooseNewPayment == true) ||(data?.selectedPaymentMethodData?.paymentType == "6" || data?.selectedPaymentMethodData?.paymentType == "7" || data?.selectedPaymentMethodData?.paymentType == "8" || data?.selectedPaymentMethodData?.paymentType == "9" || data?.selectedPaymentMethodData?.paymentType == "10")) {
            eltSecurityCode?.clearValidationRules()
            // With its rules cleared, the hidden field cannot fail the validation run by the Next
            // button.
            requireView().findViewById<ExSCMEditText>(R.id.eltCvvCode).visibility = View.GONE
        } else {
            requireView().findViewById<ExSCMEditText>(R.id.eltCvvCode).visibility = View.VISIBLE
        }
    }

    private fun initArguments() {
        // The default covers a missing key, and the elvis covers null arguments, so reviewType
        // keeps its earlier value in both cases.
        reviewType = arguments?.getString(KEY_REVIEW_TYPE, reviewType) ?: reviewType

        data = arguments?.getParcelable(KEY_PAY_BILL_DATA)

        // A missing key falls back to an empty JSON array string, so the parser always gets a JSON
        // array.
        val emptyJsonArray = JSONArray().toString()
        val reviewItemsJsonString = arguments?.getString(KEY_REVIEW_ITEMS, emptyJsonArray) ?: emptyJsonArray
        // Clearing first keeps the list from collecting duplicates when the view is created again
        // for the same fragment instance.
        reviewItems.clear()
        reviewItems.addAll(ReviewItem.getItemsFromJSONString(reviewItemsJsonString))
    }

    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rcvReviewItems)?.layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<SCMTextView>(R.id.tncAgreement)?.text = when (reviewType) {
            "Pay_Bill" -> Utility.getLabelText(R.string.ML_By_TappingPay)

            else -> SCMUIUtils.getString(R.string.enroll_agreement_text)
        }

        if (reviewType == "Pay_Bill") {
            requireView().findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).visibility =
                View.VISIBLE

            // For a card payment the disclaimer joins the fee and maximum payment texts with a
            // blank line between them; any other method gets the bank disclaimer.
            if(data?.selectedPaymentMethodData?.payyMethod == "CARD"){
                val text = Utility.getLabelText(R.string.ML_MAKEOTP_DISC_WUFee) + "\n\n" +
                        Utility.getLabelText(R.string.ML_MAKEOTP_DISC_WUMaxPayment)
                requireView().findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).text = text
            }else{
                requireView().findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).setText(
                    Utility.getLabelText(R.string.ML_span_Bill_BankDisclaimer)
                )
            }
        }
        val serviceAddress = Utility.getDefaultServiceAddress()
        val isElectric = serviceAddress?.meterType.equals("E", ignoreCase = true)

        requireView().findViewById<SCMButton>(R.id.btnNext)
            ?.setText(
                when (reviewType) {
                    "Pay_Bill" -> Utility.getLabelText(R.string.ML_OTP_Btn_Submit)
                    else -> Utility.getLabelText(R.string.ML_Enroll)
                }
            )
            // The rules set in this chain are replaced right after by updateCVVNumberValidation,
            // which clears them before adding its own.
            eltSecurityCode = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltCvvCode))
            .setHint(Utility.getLabelText(R.string.Security_Code))
            .addValidationRule(
                NotEmptyRule(
                   Utility.getErrorText(R.string.ML_Billing_lbl_NameOnCard)
                )
            )
            .setInputType(ItemContentView.NUMBER_PASSWORD)
            .setEndIconSCMFontForPassword(Utility.getResourceString(R.string.scm_hide_password_icon),
                ColorUtils.getPrimaryTextColor(requireContext()),
                Utility.getResourceString(R.string.scm_show_password_icon),
                ColorUtils.getSecondaryTextColor(requireContext()),
                FontIconDrawable.ICON_SIZE_DEFAULT)
            // The order matters: cardOrBankUpdateUI runs last so that, for hidden fields, it can
            // clear the rules just added.
            updateCVVNumberValidation()
        cardOrBankUpdateUI()
    }

    private fun setListenerOnWidgets() {
        // eltSecurityCode is non-null here because onViewCreated calls initViews before this
        // method.
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            Validator.with(requireActivity().applicationContext)
                .setListener(object : Validator.OnValidateListener {
                    // Only success is handled; on failure the field's own rules are expected to
                    // show their errors and the callback is not called.
                    override fun onValidateSuccess(values: List<String>) {
                        // A saved card's security code, where it is asked, goes with the payment.
                        if (requireView().findViewById<View>(R.id.eltCvvCode).visibility == View.VISIBLE) {
                            data?.selectedPaymentMethodData?.cvv = eltSecurityCode?.getText().toString()
                        }
                        reviewCallback?.onReviewProceed()
                    }
                }).validate(eltSecurityCode!!.validation

            )

        }

        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            reviewCallback?.onReviewCancel()
        }

        requireView().findViewById<SCMTextView>(R.id.tvTnC)?.setForegroundRipple()
        // OR-ing keeps the existing paint flags and adds the underline.
        requireView().findViewById<SCMTextView>(R.id.tvTnC)?.paintFlags =
            requireView().findViewById<SCMTextView>(R.id.tvTnC).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<SCMTextView>(R.id.tvTnC)?.setOnClickListener {
            reviewCallback?.showTermsAndConditions()
        }
    }

    private fun setupAdapter() {
        // Each review item is wrapped as module data and drawn by the one delegate registered
        // under view type 1.
        val dataList = arrayListOf<AdapterDelegateModuleItem>()
        reviewItems.forEach {
            dataList.add(ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
        }
        requireView().findViewById<RecyclerView>(R.id.rcvReviewItems)?.adapter =
            BasicRecyclerViewAdapter(dataList, AdapterDelegatesManager<AdapterDelegateModuleItem>().apply {
                addDelegate(1, ReviewItemAdapterDelegate())
            })
    }

    /**
     * Rebuilds the field's rules from scratch: it empties the text, needs a non-empty value and a
     * length of 3 to 4, then narrows the length by card type. For an AMEX card "123" passes the 3
     * to 4 rule but fails the 4 digit rule; for other cards "1234" fails the 3 digit rule.
     */
    private fun updateCVVNumberValidation() {
        eltSecurityCode?.setText("")
        eltSecurityCode?.clearValidationRules()
        eltSecurityCode?.addValidationRule(
            NotEmptyRule(Utility.getErrorText("ML_SrvcRqust_lbl_SecyCode"))
        )
        eltSecurityCode?.addValidationRule(
            LengthRule(3,4,
                "Please enter valid security code."
            )
        )
        eltSecurityCode?.addMaxLengthFilter(4)

        // The card type is compared with the AMEX issuer name; every other value, null included,
        // takes the 3 digit branch.
        if (data?.selectedPaymentMethodData?.cardType == CardCompany.AMEX.issuerName) {
            eltSecurityCode?.addValidationRule(
                LengthRule(4,4,
                    "Please enter valid 4 digit Security Code."
                )
            )
            eltSecurityCode?.addMaxLengthFilter(4)
        } else {
            eltSecurityCode?.addValidationRule(
                LengthRule(3,3,
                    "Please enter valid 3 digit Security Code."
                )
            )
            eltSecurityCode?.addMaxLengthFilter(3)
        }
    }
    override fun getPageTitle(): String {
        return getLabelText(R.string.ML_Review_Confirm)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }
    /**
     * Implemented by the parent fragment or the activity, as found in onAttach.
     */
    interface ReviewPayBillCallback {
        fun onReviewCancel()
        fun onReviewProceed()
        fun showTermsAndConditions()
    }
}
