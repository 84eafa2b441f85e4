/*
 * Shows a full-screen dialog confirming a payment plan result, with a colored status icon, several
 * text fields and a list of review items, which back presses and outside touches do not cancel.
 * Callers go through show() or getInstance(), which put the argument Bundle on a new instance.
 * show() also attaches the DialogListener, which lives only on that instance and never in the
 * Bundle. When the view is created, parseArguments() copies the Bundle into fields, and only then
 * does initUIElements() write those fields into the layout and build the list adapter. Pressing
 * Done dismisses the dialog and then notifies the listener.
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

class SuccessPaymentPlanDialogFragment : BaseDialogFragment() {

    /**
     * Defaults are resolved from the application context when the instance is constructed.
     * parseArguments() replaces them only when the matching key is present.
     */
    private var statusColor: Int = GlobalAccess.getGlobalAppContext().getColor(R.color.icon_color_green)
    private var statusIconCode: String = GlobalAccess.getGlobalAppContext().getString(R.string.scm_check)

    /**
     * These strings stay empty unless the Bundle supplies them, and their views then show blank
     * text.
     */
    private var transactionStatusLabel: String = ""
    private var transactionID: String = ""
    private var transactionMessage: String = ""
    private var actionLabel: String = Utility.getLabelText(R.string.ML_Others_Span_OK)

    /**
     * Refilled from the Bundle each time the view is created, then read by setupAdapter().
     */
    private var reviewItems: ArrayList<ReviewItem> = arrayListOf()

    /**
     * Set only by show(). A fragment the system recreates gets no listener, and the safe call in
     * the Done handler then skips the callback.
     */
    private var listener: DialogListener? = null

    /**
     * Must run after parseArguments(), because every value written here comes from fields it
     * fills. The safe calls skip any id that is absent from the inflated layout.
     */
    private fun initUIElements() {
        val drawable = DrawableBuilder()
            .shape(GradientDrawable.OVAL)
            .solidColor(statusColor)
            .build()
        requireView().findViewById<IconTextView>(R.id.icStatus)?.background = drawable
        requireView().findViewById<IconTextView>(R.id.icStatus)?.text = statusIconCode
        // The status line is fixed text and does not use any argument.
        requireView().findViewById<SCMTextView>(R.id.tvStatus)?.text = "Success"
        requireView().findViewById<SCMTextView>(R.id.tvAmount)?.text = transactionID
        requireView().findViewById<SCMButton>(R.id.btnDone)?.text = actionLabel
        requireView().findViewById<SCMTextView>(R.id.tvCreatedOn)?.text = transactionMessage
        requireView().findViewById<SCMTextView>(R.id.tvInstallmentFrequency)?.text = transactionStatusLabel
        // The layout manager is set before setupAdapter() attaches the adapter.
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvReviewItems)?.layoutManager = layoutManager
        // The dialog is dismissed before the callback runs. dismissAllowingStateLoss() avoids the
        // IllegalStateException a plain dismiss throws once the activity has saved its state.
        requireView().findViewById<SCMButton>(R.id.btnDone)?.setOnClickListener { view ->
            this.dismissAllowingStateLoss()
            this.listener?.onDialogDismissed()
        }
        setupAdapter()
    }

    private fun parseArguments() {
        arguments?.let {
            // getInt returns 0 for a missing key. Without this check, an absent color would become
            // 0 (fully transparent) instead of the green default.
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
            // A missing key falls back to "[]", the text of an empty JSONArray, so the parser gets
            // an empty list rather than null.
            val itemsJson = it.getString("com.pelnelio.scm_ITEMS", JSONArray().toString())
            // Clearing first stops items from doubling when onViewCreated runs again on the same
            // instance after its view is recreated.
            reviewItems.clear()
            reviewItems.addAll(ReviewItem.getItemsFromJSONString(itemsJson))
        }
    }

    private fun setupAdapter() {
        // Builds one ModuleData wrapper per review item, in the same order. With no items, the
        // adapter gets an empty list.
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
        // setStyle only takes effect before the dialog is created, which is why it belongs in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart. Setting both layout dimensions to
        // MATCH_PARENT makes the window fill the screen.
        val dialog = dialog
        // With both flags off, neither back presses nor touches outside close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here: the fields must be filled before initUIElements() reads them.
        parseArguments()
        initUIElements()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_payment_plan_success, container, false)
        return view
    }

    companion object {
        /**
         * SuccessRegistrationDialogFragment uses the same tag string.
         */
        const val TAG_NAME = "SuccessDialogFragment"

        fun show(
            fragmentManager: FragmentManager?,
            args: Bundle?,
            listener: DialogListener?
        ) {
            // A null fragment manager shows nothing, and the listener is dropped.
            fragmentManager?.let {
                val instance = getInstance(args)
                instance.listener = listener
                instance.show(it, TAG_NAME)
            }
        }

        /**
         * A null Bundle is allowed. parseArguments() then skips every key, and each field keeps
         * its default.
         */
        fun getInstance(args: Bundle?): SuccessPaymentPlanDialogFragment {
            var frag = SuccessPaymentPlanDialogFragment()
            frag.arguments = args
            return frag
        }
    }
}
