/*
 * Shows the same success summary as SuccessFragment, but as a full-screen dialog that cannot be
 * cancelled, with an extra note line and an autopay text. show attaches a DialogListener and
 * displays a new instance. On view creation, parseArguments copies the keys written by
 * SuccessExtrasBuilder into fields over their defaults, and initUIElements then fills the views,
 * builds the review list and wires the done button. The fields hold only defaults until
 * parseArguments runs, so it must come before initUIElements.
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
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.adapterdelegate.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.success.model.ReviewItem
import org.json.JSONArray

class SuccessDialogFragment : BaseDialogFragment() {

    /**
     * The listener is held only in this field and not in the arguments, so an instance recreated
     * by the framework has a null listener and dismissing notifies no one.
     */
    private var listener : DialogListener?=null

    companion object {

        const val TAG_NAME = "SuccessDialogFragment"

        const val AUTO_PAY_ENROLLMENT= "Want to enroll in autopay?"

        /**
         * The Bundle becomes the arguments as is. A null Bundle leaves the arguments null, so
         * parseArguments skips everything and the field defaults are shown.
         */
        fun getInstance(intent: Bundle?): SuccessDialogFragment {
            return SuccessDialogFragment().apply {
                arguments = intent
            }
        }

        /**
         * A null fragment manager makes this a no-op. The listener is assigned before show, so it
         * is already in place when the done button can be clicked.
         */
        fun show(fragmentManager: FragmentManager?, extras: Bundle?, listener: DialogListener?) {
            fragmentManager?.let {
                getInstance(extras).also {
                    it.listener=listener
                }.show(it, TAG_NAME)
            }
        }
    }


    private lateinit var reviewItems: ArrayList<ReviewItem>
    private var transactionMessage: String
    private var transactionID: String
    private var transactionStatusLabel: String
    private var note: String
    /**
     * These three defaults are used only when the matching key is missing from the arguments.
     */
    private var actionLabel: String = Utility.getLabelText(R.string.ML_Ok)
    private var statusIconCode: String =
        GlobalAccess.getGlobalAppContext().getString(R.string.scm_check)

    private var statusColor: Int = GlobalAccess.getGlobalAppContext().getColor(
        R.color.icon_color_green
    )

    init {
        reviewItems = ArrayList()
        note = ""
        transactionID = ""
        transactionStatusLabel = ""
        transactionMessage = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // STYLE_NORMAL with the app theme gives the dialog a regular screen look instead of a
        // floating dialog frame.
        setStyle(STYLE_NORMAL, R.style.AppTheme)

    }

    override fun onStart() {
        super.onStart()

        // The dialog exists by onStart. Disabling outside touches and cancel (back) leaves btnDone
        // as the only way to close it, and MATCH_PARENT makes the window fill the screen.
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()
        initUIElements()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_success, container, false)
    }

    private fun initUIElements() {
        val shapeDrawable = DrawableBuilder()
            .shape(GradientDrawable.OVAL)
            .solidColor(statusColor)
            .build()


        requireView().findViewById<SCMTextView>(R.id.tvAutoPay)?.text = AUTO_PAY_ENROLLMENT

        requireView().findViewById<IconTextView>(R.id.icStatus)?.background = shapeDrawable

        requireView().findViewById<IconTextView>(R.id.icStatus)?.text = statusIconCode
        requireView().findViewById<SCMTextView>(R.id.tvStatus)?.text = transactionStatusLabel
        requireView().findViewById<SCMTextView>(R.id.tvTransactionID)?.text = transactionID
        // The message goes through Utility.fromHtml, so markup in it is rendered; SuccessFragment
        // sets the same value as plain text.
        requireView().findViewById<SCMTextView>(R.id.tvMessage)?.text = Utility.fromHtml(transactionMessage)
        requireView().findViewById<SCMButton>(R.id.btnDone)?.text = actionLabel

        // tvNote is shown only for a non-empty note; otherwise it keeps the visibility set in the
        // layout.
        if(note!!.isNonEmptyString()){
            requireView().findViewById<SCMTextView>(R.id.tvNote)?.makeVisible()
            requireView().findViewById<SCMTextView>(R.id.tvNote)?.text=note
        }

        val mRecyclerLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.rcvReviewItems)?.layoutManager =
            mRecyclerLayoutManager

        // Dismissing with state loss avoids an exception if the click arrives after state was
        // saved. The listener is notified after the dismiss call.
        requireView().findViewById<SCMButton>(R.id.btnDone)?.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onDialogDismissed()
        }

        Utility.makeClickableSpan(
            requireView().findViewById<SCMTextView>(R.id.tvAutoPay),
            AUTO_PAY_ENROLLMENT,
            AUTO_PAY_ENROLLMENT,
            object : SCMClickableSpan.OnSpanClickListener {
                override fun onSpanClicked(widget: View) {
                }
            })
        setupAdapter()
    }

    private fun parseArguments() {
        arguments?.apply {

            // The color is read only when the key is present, because getInt returns 0 for a
            // missing key, which would paint the oval transparent. The builder writes this key
            // only after statusColor() was called.
            if (containsKey("com.pelnelio.scm_STATUS_COLOR")) {
                statusColor = getInt("com.pelnelio.scm_STATUS_COLOR")
            }
            if (containsKey("com.pelnelio.scm_STATUS_ICON_CODE")) {
                statusIconCode = getString("com.pelnelio.scm_STATUS_ICON_CODE", statusIconCode)
            }
            // A missing label, ID, message or note resets the value to an empty string, while
            // actionLabel keeps its default text.
            transactionStatusLabel = getString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", "")
            transactionID = getString("com.pelnelio.scm_TRANSACTION_ID", "")
            transactionMessage = getString("com.pelnelio.scm_TRANSACTION_MESSAGE", "")
            note = getString("com.pelnelio.scm_KEY_NOTE", "")
            actionLabel = getString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
            // A missing items key gives the parser the empty array text "[]".
            val itemsData = getString("com.pelnelio.scm_ITEMS", JSONArray().toString())
            // Clearing first keeps items from doubling if the arguments are parsed again for a new
            // view.
            reviewItems.clear()
            reviewItems.addAll(ReviewItem.getItemsFromJSONString(itemsData))
        }
    }


    /**
     * Wraps each ReviewItem in a ModuleData and registers ReviewItemAdapterDelegate under key 1
     * before binding the adapter. The layout manager was already set in initUIElements.
     */
    private fun setupAdapter() {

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
