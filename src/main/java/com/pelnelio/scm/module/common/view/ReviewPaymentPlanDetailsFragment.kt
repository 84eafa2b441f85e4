/*
 * Shows the details of a payment plan with its amount before the user continues. The factory
 * stores the review items as a JSON string and the amount as a plain string in the arguments.
 * onViewCreated restores both, sets fixed Next and Back labels, wires the taps, and then fills a
 * RecyclerView with one row per item and sets the amount text. Taps on Next, Back and the terms
 * text go to a ReviewCallback taken from the parent fragment or else the host context, and are
 * ignored when neither implements it.
 */
package com.pelnelio.scm.module.common.view

import android.content.Context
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
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.viewmodel.EnrollAutoPayViewModel
import com.pelnelio.scm.module.common.view.adapterdelegate.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.success.model.ReviewItem
import org.json.JSONArray

class ReviewPaymentPlanDetailsFragment : BaseFragment(), IPageTitle {
    companion object {
        const val TAG_NAME = "ReviewPaymentPlanDetailsFragment"
        private const val KEY_REVIEW_ITEMS = "com.pelnelio.scm.REVIEW_ITEMS"
        private const val KEY_AMOUNT = "com.pelnelio.scm.KEY_AMOUNT"
        /**
         * The amount is stored as given and later shown unchanged after a dollar sign, so it must
         * arrive already formatted.
         */
        fun newInstance(
            reviewItems: ArrayList<ReviewItem>,
            amount: String
        ): ReviewPaymentPlanDetailsFragment {
            val fragment = ReviewPaymentPlanDetailsFragment()

            val args = Bundle()
            args.putString(KEY_REVIEW_ITEMS, ReviewItem.getJSONString(reviewItems))
            args.putString(KEY_AMOUNT, amount)
            fragment.arguments = args
            return fragment
        }
    }

    private var reviewCallback: ReviewCallback? = null

    private val reviewItems = ArrayList<ReviewItem>()
    /**
     * This stays empty until initArguments runs. A missing argument keeps it empty, so the amount
     * view shows only the dollar sign.
     */
    private var amount = ""

    private lateinit var viewModel: EnrollAutoPayViewModel

    /**
     * Clearing before adding keeps a recreated view from doubling the rows. A missing items entry
     * parses as an empty JSON array, which gives no rows.
     */
    private fun initArguments() {
        val itemsJsonString =
            arguments?.getString(KEY_REVIEW_ITEMS, JSONArray().toString()) ?: JSONArray().toString()
        reviewItems.clear()
        reviewItems.addAll(ReviewItem.getItemsFromJSONString(itemsJsonString))

        amount = arguments?.getString(KEY_AMOUNT, "") ?: ""
    }

    private fun initViews() = with(requireView()) {
        val layoutManager = LinearLayoutManager(this@ReviewPaymentPlanDetailsFragment.context)
        findViewById<RecyclerView>(R.id.rcvReviewItems)?.layoutManager = layoutManager

        // These fixed strings replace whatever labels the layout gives the two buttons.
        findViewById<SCMButton>(R.id.btnNext)?.text = "Next"
        findViewById<SCMButton>(R.id.btnCancel)?.text = "Back"
    }

    private fun setListenerOnWidgets() = with(requireView()) {
        findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            reviewCallback?.onReviewProceed()
        }
        findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            reviewCallback?.onReviewCancel()
        }
        // The terms text gets a ripple and forwards taps, but it is not underlined here.
        findViewById<SCMTextView>(R.id.tvTnC)?.setForegroundRipple()
        findViewById<SCMTextView>(R.id.tvTnC)?.setOnClickListener {
            reviewCallback?.showTermsAndConditions()
        }
    }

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
     * This fills the rows first and then the amount. "$$amount" is a literal dollar sign followed
     * by the amount, so "75.00" is shown as $75.00.
     */
    private fun updateUI() {
        setupAdapter()
        requireView().findViewById<SCMTextView>(R.id.tvAmount)?.text = "$$amount"
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EnrollAutoPayViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_enroll_payment_plan_review_details, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority over the host context when both implement
        // ReviewCallback; otherwise the callback is null and taps do nothing.
        reviewCallback = if (parentFragment is ReviewCallback) {
            parentFragment as ReviewCallback
        } else if (context is ReviewCallback) {
            context
        } else {
            null
        }
    }

    /**
     * initArguments must run first because updateUI reads reviewItems and amount. initViews sets
     * the layout manager before updateUI attaches the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setListenerOnWidgets()
        updateUI()
    }

    override fun setObservers() {}

    override fun getPageTitle() = "Plan details and instalment dates"

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    /**
     * The parent fragment or the host activity implements this to handle the terms text and the
     * Next and Back buttons.
     */
    interface ReviewCallback {
        fun showTermsAndConditions()
        fun onReviewProceed()
        fun onReviewCancel()
    }
}
