/*
 * Shows a transaction result inside SuccessActivity: a colored oval status icon, a status label, a
 * transaction ID, a message, an action button and a vertical list of review items. On view
 * creation, parseArguments copies the Bundle values written by SuccessExtrasBuilder into fields
 * over their defaults. initUIElements then pushes those fields into the views and calls
 * setupAdapter to build the list. The done button finishes the host activity, which is the only
 * exit because the activity ignores back.
 */
package com.pelnelio.scm.module.success.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.common.view.adapterdelegate.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.success.model.ReviewItem
import org.json.JSONArray

class SuccessFragment : BaseFragment() {

    companion object {

        const val TAG_NAME = "SuccessFragment"

        /**
         * The Bundle becomes the arguments unchanged. With null arguments, parseArguments does
         * nothing and the defaults below are shown.
         */
        fun getInstance(intent: Bundle?): SuccessFragment {
            return SuccessFragment().apply {
                arguments = intent
            }
        }
    }


    private lateinit var reviewItems: ArrayList<ReviewItem>
    private var transactionMessage: String
    private var transactionID: String
    private var transactionStatusLabel: String
    /**
     * Defaults are an OK label, the check icon code and the green icon color. Each one is replaced
     * only when its key is present in the arguments.
     */
    private var actionLabel: String = Utility.getLabelText(R.string.ML_Ok)
    private var statusIconCode: String =
        GlobalAccess.getGlobalAppContext().getString(R.string.scm_check)

    private var statusColor: Int = GlobalAccess.getGlobalAppContext().getColor(
        R.color.icon_color_green
    )

    init {
        reviewItems = ArrayList()
        transactionID = ""
        transactionStatusLabel = ""
        transactionMessage = ""
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parsing must come first, because initUIElements reads the fields it sets.
        parseArguments()
        initUIElements()
    }

    /**
     * Returns no toolbar data to BaseFragment.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun initViewModel() = Unit

    override fun setObservers() = Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_success, container, false)
    }

    private fun initUIElements() {
        // An oval drawable filled with statusColor sits behind the icon glyph set on the same view
        // just below.
        val shapeDrawable = DrawableBuilder()
            .shape(GradientDrawable.OVAL)
            .solidColor(statusColor)
            .build()

        requireView().findViewById<IconTextView>(R.id.icStatus)?.background = shapeDrawable

        requireView().findViewById<IconTextView>(R.id.icStatus)?.text = statusIconCode
        requireView().findViewById<SCMTextView>(R.id.tvStatus)?.text = transactionStatusLabel
        requireView().findViewById<SCMTextView>(R.id.tvTransactionID)?.text = transactionID
        // Set as plain text, so markup in the message shows literally here, unlike in
        // SuccessDialogFragment.
        requireView().findViewById<SCMTextView>(R.id.tvMessage)?.text = transactionMessage
        requireView().findViewById<SCMButton>(R.id.btnDone)?.text = actionLabel

        val mRecyclerLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.rcvReviewItems)?.layoutManager =
            mRecyclerLayoutManager

        requireView().findViewById<SCMButton>(R.id.btnDone)?.setOnClickListener {
            // Finishing the activity closes the whole success screen, not just this fragment.
            activity?.finish()
        }

        setupAdapter()
    }

    private fun parseArguments() {
        arguments?.apply {

            // Checked with containsKey because getInt returns 0 for a missing key, which would
            // make the oval transparent.
            if (containsKey("com.pelnelio.scm_STATUS_COLOR")) {
                statusColor = getInt("com.pelnelio.scm_STATUS_COLOR")
            }
            if (containsKey("com.pelnelio.scm_STATUS_ICON_CODE")) {
                statusIconCode = getString("com.pelnelio.scm_STATUS_ICON_CODE", statusIconCode)
            }
            // Missing keys reset these to empty strings, so their views appear blank rather than
            // keeping layout text.
            transactionStatusLabel = getString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", "")
            transactionID = getString("com.pelnelio.scm_TRANSACTION_ID", "")
            transactionMessage = getString("com.pelnelio.scm_TRANSACTION_MESSAGE", "")
            actionLabel = getString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
            // A missing items key parses the empty array text "[]".
            val itemsData = getString("com.pelnelio.scm_ITEMS", JSONArray().toString())
            // Cleared before adding so items are not duplicated if the arguments are parsed again.
            reviewItems.clear()
            reviewItems.addAll(ReviewItem.getItemsFromJSONString(itemsData))
        }
    }

    /**
     * Each ReviewItem becomes a ModuleData handled by the ReviewItemAdapterDelegate registered
     * under key 1. An empty reviewItems list still binds an adapter, with no rows.
     */
    private fun  setupAdapter() {

        val listItems = ArrayList<AdapterDelegateModuleItem>()
        reviewItems.forEach { item ->
            listItems.add(ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(item))
        }
        val adapterDelegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        adapterDelegatesManager.addDelegate(
            1,
            ReviewItemAdapterDelegate()
        )
        val basicRecyclerViewAdapter = BasicRecyclerViewAdapter(listItems, adapterDelegatesManager)
        requireView().findViewById<RecyclerView?>(R.id.rcvReviewItems)?.adapter =
            basicRecyclerViewAdapter
    }

}
