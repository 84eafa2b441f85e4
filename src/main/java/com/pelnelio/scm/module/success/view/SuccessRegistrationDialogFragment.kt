/*
 * Shows a full-screen dialog confirming a registration result: a colored status icon, status
 * label, transaction ID, message, an action button and a list of review items. back presses and
 * outside touches do not cancel it. show() or getInstance() puts the argument Bundle on a fresh
 * instance, and show() alone attaches the DialogListener, which is never saved in the Bundle. In
 * onViewCreated, parseArguments() fills the fields first, then initUIElements() copies them into
 * the layout and attaches the review list. The Done button dismisses the dialog before calling
 * back the listener.
 */
package com.pelnelio.scm.module.success.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.adapterdelegate.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.success.model.ReviewItem
import org.json.JSONArray

class SuccessRegistrationDialogFragment : BaseDialogFragment() {

    /**
     * Resolved from the application context at construction. The Bundle overrides each one only
     * when its key exists.
     */
    private var statusColor: Int = GlobalAccess.getGlobalAppContext().getColor(R.color.icon_color_green)
    private var statusIconCode: String = GlobalAccess.getGlobalAppContext().getString(R.string.scm_check)

    /**
     * These stay empty when the Bundle lacks their keys, leaving the matching views blank.
     */
    private var transactionStatusLabel: String = ""
    private var transactionID: String = ""
    private var transactionMessage: String = ""
    private var actionLabel: String = Utility.getLabelText(R.string.ML_Ok)

    /**
     * Cleared and refilled on every view creation, then turned into adapter rows by
     * setupAdapter().
     */
    private var reviewItems: ArrayList<ReviewItem> = arrayListOf()

    /**
     * Only show() assigns this. After system recreation it is null, so pressing Done closes the
     * dialog without a callback.
     */
    private var listener: DialogListener? = null

    /**
     * Depends on parseArguments() having already run, since all displayed values come from fields
     * it sets. Any view id not found in the layout is skipped by the safe calls.
     */
    private fun initUIElements() {
        val drawable = DrawableBuilder()
            .shape(GradientDrawable.OVAL)
            .solidColor(statusColor)
            .build()
        requireView().findViewById<IconTextView>(R.id.icStatus)?.background = drawable
        requireView().findViewById<IconTextView>(R.id.icStatus)?.text = statusIconCode
        // Unlike the payment plan dialog, the status line shows the label passed in the Bundle.
        requireView().findViewById<SCMTextView>(R.id.tvStatus)?.text = transactionStatusLabel
        requireView().findViewById<SCMTextView>(R.id.tvTransactionID)?.text = transactionID
        requireView().findViewById<SCMTextView>(R.id.tvMessage)?.text = transactionMessage
        requireView().findViewById<SCMButton>(R.id.btnDone)?.text = actionLabel
        // Set before setupAdapter() so the adapter lands on a list that already has its layout
        // manager.
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvReviewItems)?.layoutManager = layoutManager
        // Dismisses first and then notifies. The state-loss variant does not throw if the activity
        // has already saved its state.
        requireView().findViewById<SCMButton>(R.id.btnDone)?.setOnClickListener { view ->
            this.dismissAllowingStateLoss()
            this.listener?.onDialogDismissed()
        }
        setupAdapter()
    }

    private fun parseArguments() {
        arguments?.let {
            // Guarded because getInt yields 0 for an absent key, which would replace the green
            // default with a transparent color.
            if (it.containsKey("com.pelnelio.scm_STATUS_COLOR")) {
                statusColor = it.getInt("com.pelnelio.scm_STATUS_COLOR")
            }
            if (it.containsKey("com.pelnelio.scm_STATUS_ICON_CODE")) {
                statusIconCode = it.getString("com.pelnelio.scm_STATUS_ICON_CODE", statusIconCode)
            }
            transactionStatusLabel = it.getString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", "")
            transactionID = it.getString("com.pelnelio.scm_TRANSACTION_ID", "")
            transactionMessage = it.getString("com.pelnelio.scm_TRANSACTION_MESSAGE", "")
            actionLabel = it.getString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
            // Falls back to "[]", an empty JSONArray's text, when the key is missing, so an absent
            // list parses to no items.
            val itemsJson = it.getString("com.pelnelio.scm_ITEMS", JSONArray().toString())
            // Prevents duplicate rows when the view is recreated for the same fragment instance
            // and this method runs again.
            reviewItems.clear()
            reviewItems.addAll(ReviewItem.getItemsFromJSONString(itemsJson))
        }
    }

    private fun setupAdapter() {
        // Each review item is wrapped once, in the same order, so the rows match the parsed list.
        val adapterDelegateModuleItems: ArrayList<AdapterDelegateModuleItem> = arrayListOf()
        reviewItems.forEach {
            adapterDelegateModuleItems.add(ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
        }
        val delegateManager = AdapterDelegatesManager<AdapterDelegateModuleItem>()
        delegateManager.addDelegate(1, ReviewItemAdapterDelegate())
        val adapter = BasicRecyclerViewAdapter(adapterDelegateModuleItems, delegateManager)
        requireView().findViewById<RecyclerView>(R.id.rcvReviewItems)?.adapter = adapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because setStyle must precede dialog creation to apply the theme.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        // The window is available once the dialog starts. MATCH_PARENT in both directions
        // stretches it to full screen.
        val dialog = dialog
        // Both flags off mean back presses and outside touches leave the dialog open.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fields must be populated before initUIElements() reads them.
        parseArguments()
        initUIElements()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        val view = inflater.inflate(R.layout.fragment_registration_success, container, false)
        return view
    }

    companion object {
        /**
         * The same tag string is used by SuccessPaymentPlanDialogFragment.
         */
        const val TAG_NAME = "SuccessDialogFragment"

        fun show(
            fragmentManager: FragmentManager?,
            args: Bundle?,
            listener: DialogListener?
        ) {
            // Nothing is shown and the listener is discarded when no fragment manager is given.
            fragmentManager?.let {
                val instance = getInstance(args)
                instance.listener = listener
                instance.show(it, TAG_NAME)
            }
        }

        /**
         * Accepts a null Bundle. Every field then keeps its default, because parseArguments()
         * reads nothing.
         */
        fun getInstance(args: Bundle?): SuccessRegistrationDialogFragment {
            var frag = SuccessRegistrationDialogFragment()
            frag.arguments = args
            return frag
        }
    }
}
