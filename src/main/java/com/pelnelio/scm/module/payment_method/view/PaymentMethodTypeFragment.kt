/*
 * Lets the user pick between bank and card as the type of a new payment method, with card
 * preselected. The items and selectedItems lists are handed to PaymentMethodItemAdapter by
 * reference. Every change clears and refills those same lists and then calls notifyDataSetChanged
 * rather than replacing them. onViewCreated builds the adapter before updatePaymentOptionsList
 * fills the lists, so that fill can refresh the adapter. Next sends the selected option's id to a
 * listener resolved in onAttach, and Cancel goes back.
 */
package com.pelnelio.scm.module.payment_method.view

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
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.billing.view.adapterdeligates.PaymentMethodItemAdapter
import com.pelnelio.scm.module.billing.viewmodel.CurrentBillViewModel
import com.pelnelio.scm.module.payment_method.model.PaymentOptionItem

class PaymentMethodTypeFragment : BaseFragment(), SingleChoiceItemSelectionListener {

    companion object {
        /**
         * Same string that NewPaymentMethodActivity uses as this fragment's tag.
         */
        const val TAG_NAME = "PaymentMethodTypeFragment"

        fun newInstance(): PaymentMethodTypeFragment {
            return PaymentMethodTypeFragment()
        }
    }

    private var itemAdapter: PaymentMethodItemAdapter? = null
    private var viewModel: CurrentBillViewModel? = null
    /**
     * Stays null if neither the parent fragment nor the host context implements the listener, and
     * then Next does nothing.
     */
    private var callback: OnPaymentMethodTypeListener? = null

    /**
     * Must keep the same instance for the adapter to see updates. Clear and add are used instead
     * of reassigning.
     */
    private var items = ArrayList<OptionItem>()
    /**
     * Holds at most one entry, because onItemSelected and updatePaymentOptionsList clear it before
     * adding.
     */
    private var selectedItems = ArrayList<OptionItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_method_type, container, false)
    }

    /**
     * initViews and setupRecyclerView call requireView, so they must run after the view exists,
     * which holds here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initViews()
        setupRecyclerView()
        updatePaymentOptionsList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment that implements the listener wins over the host activity.
        if (parentFragment is OnPaymentMethodTypeListener) {
            callback = parentFragment as OnPaymentMethodTypeListener
        } else if (context is OnPaymentMethodTypeListener) {
            callback = context
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_Payment_Mode))
    }

    override fun setObservers() {

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CurrentBillViewModel::class.java)
    }

    /**
     * Replaces the previous choice, so the list acts as a single-choice selection. The whole list
     * redraws to move the highlight.
     */
    override fun onItemSelected(item: OptionItem) {
        selectedItems.clear()
        selectedItems.add(item)
        itemAdapter?.notifyDataSetChanged()
    }

    private fun initViews() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.apply {
            setOnClickListener {
                // With an empty selection the tap is ignored. Otherwise the single entry's
                // optionId is reported.
                if (!selectedItems.isEmpty()) {
                    callback?.onPaymentMethodTypeSelected(selectedItems[0].optionId)
                }
            }
        }

        requireView().findViewById<SCMButton>(R.id.btnCancel)?.apply {
            setOnClickListener {
                goBack()
            }
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvPaymentOptionType)?.apply {
            this.layoutManager = layoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.rcvPaymentOptionType)?.addItemDecoration(
            SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp))
        )

        // Receives the live lists and this fragment as its selection listener, so taps come back
        // through onItemSelected.
        itemAdapter = PaymentMethodItemAdapter(
            items,
            selectedItems,
            this
        )

        requireView().findViewById<RecyclerView>(R.id.rcvPaymentOptionType)?.adapter = itemAdapter
    }

    /**
     * Rebuilds the list as [BANK, CARD] and selects the card entry. Pressing Next without tapping
     * therefore reports the card option's id.
     */
    private fun updatePaymentOptionsList() {
        items.clear()
        items.add(
            PaymentOptionItem(
                "BANK",
                Utility.getLabelText(R.string.ml_account_lbl_bankacount)
            )
        )
        items.add(
            PaymentOptionItem(
                "CARD",
                Utility.getLabelText(R.string.ml_account_lbl_card)
            )
        )

        selectedItems.clear()
        // Index 1 is the card entry only because of the order of the two adds above.
        selectedItems.add(items[1])

        itemAdapter?.notifyDataSetChanged()
    }

    /**
     * Implemented by whoever should receive the chosen type id: a parent fragment or the host
     * activity, as resolved in onAttach.
     */
    interface OnPaymentMethodTypeListener {
        fun onPaymentMethodTypeSelected(paymentMethodType: String)
    }
}
