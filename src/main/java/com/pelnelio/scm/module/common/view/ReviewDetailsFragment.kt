/*
 * Shows a review screen before an enrolment or a bill payment is confirmed. The factory packs the
 * review type, the pay-bill data and the review items (as a JSON string) into the fragment
 * arguments, and onViewCreated unpacks them and builds the screen. The review type picks the
 * agreement text, which disclaimer is shown and in what colour, whether the terms link is visible,
 * and the label of the proceed button. Each ReviewItem becomes one RecyclerView row through a
 * single adapter delegate. Button and terms taps go to a ReviewCallback found at attach time, and
 * they do nothing if no callback was found.
 */
package com.pelnelio.scm.module.common.view

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.viewmodel.EnrollAutoPayViewModel
import com.pelnelio.scm.module.common.view.adapterdelegate.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.success.model.ReviewItem
import org.json.JSONArray

class ReviewDetailsFragment : BaseFragment(), IPageTitle {
    companion object {
        const val TAG_NAME = "ReviewDetailsFragment"
        private const val KEY_REVIEW_ITEMS = "com.pelnelio.scm.REVIEW_ITEMS"
        private const val KEY_REVIEW_TYPE = "com.pelnelio.scm.REVIEW_TYPE"
        private const val KEY_PAY_BILL_DATA = "com.pelnelio.scm.KEY_PAY_BILL_DATA"
        /**
         * Items are passed as a JSON string built by ReviewItem.getJSONString rather than as a
         * parcelable list, and initArguments turns it back with getItemsFromJSONString. The review
         * string should be one of the type strings tested in initViews, or the default texts
         * apply.
         */
        fun newInstance(
            review: String,
            reviewItems: ArrayList<ReviewItem>,
            payBillData: PayBillData
        ): ReviewDetailsFragment {
            val fragment = ReviewDetailsFragment()

            val args = Bundle()
            args.putString(KEY_REVIEW_TYPE, review)
            args.putParcelable(KEY_PAY_BILL_DATA, payBillData)
            args.putString(KEY_REVIEW_ITEMS, ReviewItem.getJSONString(reviewItems))
            fragment.arguments = args
            return fragment
        }
    }

    private var reviewCallback: ReviewCallback? = null

    /**
     * This is the fallback when the arguments carry no review type. Any string that initViews does
     * not match gets the same texts and visibility as this enrolment type.
     */
    private var reviewType: String = "ENROLL_AUTO_PAY"
    private val reviewItems = ArrayList<ReviewItem>()
    /**
     * This stays null when the arguments have no pay-bill data. The Pay_Bill branch then finds no
     * payment method and shows the bank disclaimer.
     */
    private var data: PayBillData? = null

    private lateinit var viewModel: EnrollAutoPayViewModel

    /**
     * This rebuilds state from the arguments each time the view is created. Clearing first keeps
     * the rows from being appended twice when the view is recreated while the fragment instance
     * stays. A missing items entry falls back to an empty JSON array string, which gives zero
     * rows.
     */
    private fun initArguments() {
        reviewType = arguments?.getString(KEY_REVIEW_TYPE, reviewType) ?: reviewType
        val itemsJsonString = arguments?.getString(KEY_REVIEW_ITEMS, JSONArray().toString()) ?: JSONArray().toString()
        data = arguments?.getParcelable(KEY_PAY_BILL_DATA)
        reviewItems.clear()
        reviewItems.addAll(ReviewItem.getItemsFromJSONString(itemsJsonString))
    }

    /**
     * This runs with the inflated root view as the receiver, so each findViewById searches this
     * fragment's layout. It must run after initArguments because its branches read reviewType and
     * data.
     */
    private fun initViews() = with(requireView()) {
        val layoutManager = LinearLayoutManager(this@ReviewDetailsFragment.context)
        findViewById<RecyclerView>(R.id.rcvReviewItems)?.layoutManager = layoutManager

        findViewById<SCMTextView>(R.id.tncAgreement)?.text = when (reviewType) {
            "ENROLL_AUTO_PAY" -> SCMUIUtils.getString(R.string.enroll_agreement_text)
            "ENROLL_TEXT_TO_PAY" -> SCMUIUtils.getString(R.string.enroll_agreement_text)
            "Pay_Bill" -> Utility.getLabelText(R.string.ML_By_TappingPay)
            else -> SCMUIUtils.getString(R.string.enroll_agreement_text)
        }

        // Only Pay_Bill shows the terms link and the agreement text. Every other type hides both
        // and shows the two recurring-bill terms, joined by an HTML line break, parsed with
        // Html.fromHtml and drawn in the radio button colour.
        when (reviewType) {
            "Pay_Bill" -> {
                findViewById<SCMTextView>(R.id.tvTnC)?.makeVisible()
                findViewById<SCMTextView>(R.id.tncAgreement)?.makeVisible()
                findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).visibility = View.VISIBLE
                // A payment method of exactly CARD gets the fee note and the maximum-payment note
                // separated by a blank line. Any other value, including null, gets the bank
                // disclaimer. Both use the red disclaimer colour.
                when(data?.selectedPaymentMethodData?.payyMethod)
                {
                    "CARD" ->{
                        val message = Utility.getLabelText(R.string.ML_MAKEOTP_DISC_WUFee) + "\n\n" + Utility.getLabelText(R.string.ML_MAKEOTP_DISC_WUMaxPayment)
                        findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).text = message
                        findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.red_disclaimer
                            )
                        )
                    }
                    else ->{
                        val message = Utility.getLabelText(R.string.ML_span_Bill_BankDisclaimer)
                        findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).text = message
                        findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.red_disclaimer
                            )
                        )
                    }
                }
            }
            else -> {
                findViewById<SCMTextView>(R.id.tvTnC)?.makeGone()
                findViewById<SCMTextView>(R.id.tncAgreement)?.makeGone()
                val recurringDisclaimer = "${Utility.getLabelText(R.string.ML_RecurringBill_Para_Terms1)}<br>${Utility.getLabelText(R.string.ML_RecurringBill_Para_Terms2)}"
                findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).text = Html.fromHtml(recurringDisclaimer, Html.FROM_HTML_MODE_COMPACT)
                findViewById<SCMTextView>(R.id.convenienceFeeDisclaimer).setTextColor(ContextCompat.getColor(
                    requireActivity(),
                    R.color.radio_button_color))
            }
        }

        val serviceAddress = Utility.getDefaultServiceAddress()
        val meterType = serviceAddress?.meterType
        val isGas = meterType.equals("E", true)

        // Both enrolment types and any unknown type label the button Enroll; only Pay_Bill uses
        // the submit label.
        findViewById<SCMButton>(R.id.btnNext)?.text = when (reviewType) {
            "ENROLL_AUTO_PAY" -> Utility.getLabelText(R.string.ML_Enroll)
            "ENROLL_TEXT_TO_PAY" -> Utility.getLabelText(R.string.ML_Enroll)
            "Pay_Bill" -> Utility.getLabelText(R.string.ML_OTP_Btn_Submit)
        else -> Utility.getLabelText(R.string.ML_Enroll)
        }
    }

    /**
     * reviewCallback is read when the tap happens, so a null callback turns the taps into no-ops
     * rather than errors. The terms text is underlined by OR-ing the underline flag into its
     * current paint flags, which keeps any flags already set.
     */
    private fun setListenerOnWidgets() = with(requireView()) {
        findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            reviewCallback?.onReviewProceed()
        }
        findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            reviewCallback?.onReviewCancel()
        }
        findViewById<SCMTextView>(R.id.tvTnC)?.setForegroundRipple()
        findViewById<SCMTextView>(R.id.tvTnC)?.paintFlags =
            findViewById<SCMTextView>(R.id.tvTnC).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<SCMTextView>(R.id.tvTnC)?.setOnClickListener {
            reviewCallback?.showTermsAndConditions()
        }
    }

    /**
     * Each ReviewItem is wrapped in ModuleData, and ReviewItemAdapterDelegate is registered under
     * key 1, so the rows keep the order of reviewItems. This needs initArguments to have filled
     * the list and initViews to have set the layout manager, without which the RecyclerView lays
     * out nothing.
     */
    private fun setupAdapter() {
        val viewsList = ArrayList<AdapterDelegateModuleItem>()
        reviewItems.forEach {
            viewsList.add(ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
        }
        val delegateManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegateManager.addDelegate(1, ReviewItemAdapterDelegate())

        val listAdapter = BasicRecyclerViewAdapter(viewsList, delegateManager)
        requireView().findViewById<RecyclerView>(R.id.rcvReviewItems)?.adapter = listAdapter
    }

    /**
     * The view model is scoped to this fragment through ViewModelProvider(this).
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EnrollAutoPayViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_review_details, container, false)
    }

    /**
     * The parent fragment takes priority over the host context when both implement ReviewCallback;
     * if neither does, the callback stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        reviewCallback = if (parentFragment is ReviewCallback) {
            parentFragment as ReviewCallback
        } else if (context is ReviewCallback) {
            context
        } else {
            null
        }
    }

    /**
     * Order matters here: the arguments are read first because view setup, listeners and the
     * adapter all depend on reviewType, data and reviewItems.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setListenerOnWidgets()
        setupAdapter()
    }

    override fun setObservers() {}

    override fun getPageTitle() = getLabelText(R.string.ML_Review_Confirm)

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    /**
     * The parent fragment or the host activity implements this to handle the terms link and the
     * proceed and cancel buttons.
     */
    interface ReviewCallback {
        fun showTermsAndConditions()
        fun onReviewProceed()
        fun onReviewCancel()
    }
}
