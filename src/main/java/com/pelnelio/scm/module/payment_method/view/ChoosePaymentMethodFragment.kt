/*
 * Lists the user's saved payment methods after a two-step load. initViewModel shows the loader and
 * requests a payment token, the token observer then requests every method for the default service
 * address, and the list observer hides the loader and fills the adapter. The arguments set the
 * mode: choose mode uses ChoosePaymentMethodAdapter and hides manage and continue, and autopay
 * keeps only type "2" methods and hides add and manage. Add and manage clicks go to a
 * PaymentMethodListener found on the parent fragment or host. Selections go to the activity alone.
 * Error codes 102 and 103 show a retry snackbar, 105 shows a no-connection dialog, and any other
 * code shows an alert.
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

import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.payment_method.adapter.ChoosePaymentMethodAdapter
import com.pelnelio.scm.module.payment_method.adapter.PaymentMethodAdapter
import com.pelnelio.scm.module.payment_method.callback.PaymentMethodListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.viewmodel.PaymentViewModel
import kotlinx.android.synthetic.main.fragment_choose_payment_method.*

class ChoosePaymentMethodFragment : BaseFragment(),
    PaymentMethodAdapter.PaymentMethodSelectedListener {
    // Read from EXTRA_IS_CHOOSE_PAYMENT; it picks the adapter and the button layout in updateUI.
    private var isChoosePayment: Boolean = false
    // Read from EXTRA_IS_ENROLLED_AUTOPAY; it filters the list and controls when the empty-list
    // message appears.
    private var isAutoPay: Boolean = false
    // Set in onAttach; it stays null if neither the parent fragment nor the context implements the
    // interface, and then the add and manage clicks do nothing.
    private var paymentMethodListener: PaymentMethodListener? = null
    // Shared backing list handed to both adapters, so it must be cleared before each refill.
    private val paymentMethodData: ArrayList<AllPaymentMethodData> = ArrayList()
    private lateinit var paymentViewModel: PaymentViewModel
    private var paymentTokenData: PayBillData? = null
    // Taken from the token response and sent with the method request; a null response or token
    // becomes the text "null" through toString, not an empty string.
    private var paymentToken: String = ""

    companion object {
        const val EXTRA_IS_CHOOSE_PAYMENT = "com.pelnelio.scm.extra_is_choose_payment"
        const val EXTRA_IS_ENROLLED_AUTOPAY = "com.pelnelio.scm.extra_is_EnrolledAutoPay"
        const val TAG_NAME = "ChoosePaymentMethodFragment"

        /**
         * Extras become the arguments unchanged; with null extras no arguments are set, so both
         * flags stay false.
         */
        fun newInstance(extras: Bundle?): ChoosePaymentMethodFragment {
            val fragment = ChoosePaymentMethodFragment()
            extras?.let {
                fragment.arguments = it
            }
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choose_payment_method, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {

        return getCommonToolBar(getLabelText(R.string.ML_MYACCOUNT_Lbl_PaymentMode))
    }

    private fun initArguments() {
        // Falls back to the field's current value, so a missing key or missing arguments keeps it
        // false.
        isChoosePayment = arguments?.getBoolean(EXTRA_IS_CHOOSE_PAYMENT, isChoosePayment) ?: isChoosePayment
        isAutoPay = arguments?.getBoolean(EXTRA_IS_ENROLLED_AUTOPAY, isAutoPay) ?: isAutoPay

    }

    // This showLoader pairs with the hideLoader calls in the list and error observers.
    override fun initViewModel() {
        paymentViewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        showLoader()
        paymentViewModel.getPaymentToken()

    }

    // With no default service address, nothing is requested.
    private fun getAllPaymentMethod() {
        var defaultServiceAddress = Utility.getDefaultServiceAddress()
        defaultServiceAddress?.let {
            paymentViewModel.getAllPaymentCard(
                it.userID,
                it.utilityAccountNumber,
                it.accountNumber,
                paymentToken
            )
        }

    }

    override fun setObservers() {
        // Each token delivery starts a fresh method load, which chains the two requests.
        paymentViewModel.getPaymentTokenASLivedata().observe(this) {
            paymentTokenData?.accessToken = it?.accessToken.toString()
            paymentToken = it?.accessToken.toString()
            getAllPaymentMethod()
        }
        paymentViewModel.getAllPaymentMethod().observe(this) {
            hideLoader()
            // Cleared first because displayPaymentMethods appends rather than replaces.
            paymentMethodData.clear()
            displayPaymentMethods(it as ArrayList<AllPaymentMethodData>)
        }
        paymentViewModel.errorObserver.observe(this) {
            hideLoader()
            // In autopay mode the empty message appears on any error, in addition to the error UI
            // below.
            if (isAutoPay)
                nocardAdded.makeVisible()
            when (it.errorCode) {
                // The snackbar stays until dismissed, and its retry reruns the failed request by
                // its tag.
                102, 103 -> {
                    activity?.let { it1 ->
                        SCMSnackBar.showSnackBar(
                            it1,
                            it.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { _ -> retryProfileData(it.requestTag) })
                    }
                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryProfileData(it.requestTag)
                        }
                    })
                }
                else -> {
                    activity?.let { it1 ->
                        SCMAlertDialog.showDialog(
                            it.message, it1)
                    }
                }

            }
        }
    }

    // Only GET_PAYMENT_METHOD_TAG is retried; any other tag, null included, does nothing.
    fun retryProfileData(tag: String?) {
        when (tag) {
            "GET_PAYMENT_METHOD_TAG" -> getAllPaymentMethod()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before updateUI, which branches on both flags.
        initArguments()
        setListenerOnWidgets(view)
        initRecyclerView(view)
        updateUI()

    }

    private fun initRecyclerView(view: View) {
        val layoutManager = LinearLayoutManager(context)
        val rcvPaymentList = view.findViewById<RecyclerView>(com.sus.scm_iid.R.id.rcvPaymentMethod)
        rcvPaymentList?.layoutManager = layoutManager
        val spaceItemDecoration = SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp))
        rcvPaymentList?.addItemDecoration(spaceItemDecoration)

    }

    private fun setListenerOnWidgets(view: View) {
        val btnContinue = view.findViewById<View>(com.sus.scm_iid.R.id.btnContinue)
        btnContinue?.setOnClickListener {

        }
        val btnAddNewPaymentMethod = view.findViewById<View>(com.sus.scm_iid.R.id.btnAddNewPaymentMethod)
        btnAddNewPaymentMethod?.setOnClickListener {

            paymentMethodListener?.onAddNewPaymentMethod()

        }
        val btnManagePaymentMethod = view.findViewById<View>(com.sus.scm_iid.R.id.btnManagePaymentMethod)

        btnManagePaymentMethod?.setOnClickListener {
            paymentMethodListener?.onManagePaymentMethod()
        }
    }

    // Both adapters report selections back to this fragment through onPaymentMethodSelected.
    private fun setPaymentAdapter() {
        val spaceItemDecoration =
            SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp))
        view?.findViewById<RecyclerView>(R.id.rcvPaymentMethod)
            ?.addItemDecoration(spaceItemDecoration)
        if (isChoosePayment) {
            // Catches the case where autopay filtering leaves nothing. For example, in choose plus
            // autopay mode, two methods of type "1" keep zero entries, so the message shows.
            if (paymentMethodData.size == 0)
                nocardAdded.makeVisible()
            view?.findViewById<RecyclerView>(R.id.rcvPaymentMethod)?.adapter =
                ChoosePaymentMethodAdapter(paymentMethodData,this,null, isChoosePayment = isChoosePayment, isAutoPay = isAutoPay)
        } else {
            view?.findViewById<RecyclerView>(R.id.rcvPaymentMethod)?.adapter =
                PaymentMethodAdapter(paymentMethodData,this,null)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins, so an embedding fragment gets the add and manage callbacks
        // instead of the activity.
        if (parentFragment is PaymentMethodListener) {
            paymentMethodListener = parentFragment as PaymentMethodListener
        } else if (context is PaymentMethodListener) {
            paymentMethodListener = context as PaymentMethodListener
        }
    }

    // Starts with the empty message hidden. Autopay is applied last, so it hides add and manage
    // even in choose mode.
    private fun updateUI() {
        nocardAdded.makeGone()
        if (isChoosePayment) {
            btnAddNewPaymentMethod.makeVisible()
            btnAddNewPaymentMethod.text = Utility.getLabelText(R.string.Choose_New_Payment_Method)
            Utility.makeTextUnderLine(btnAddNewPaymentMethod)
            btnManagePaymentMethod.makeGone()
            btnContinue.makeGone()
        } else {
            // Both modes use the same label, but only choose mode also forces it visible and
            // underlines it.
            btnAddNewPaymentMethod.text = Utility.getLabelText(R.string.Choose_New_Payment_Method)
        }
        if (isAutoPay) {
            btnAddNewPaymentMethod.makeGone()
            btnManagePaymentMethod.makeGone()
        }
    }

    override fun onPaymentMethodSelected(
        paymentMethod: AllPaymentMethodData,
        option: String
    ) {
        // Selections reach only the host activity, even when onAttach chose the parent fragment as
        // listener.
        if (activity is PaymentMethodListener) {
            (activity as? PaymentMethodListener)?.onPaymentMethodSelected(paymentMethod)
        }
    }

    // On null or empty input no adapter is set, and the empty message shows only in autopay mode.
    private fun displayPaymentMethods(paymentMethods: ArrayList<AllPaymentMethodData>?) {
        if (paymentMethods != null && paymentMethods.size > 0) {
            nocardAdded.makeGone()
            // For example, input types "1", "2", "2" keep two entries under autopay and all three
            // otherwise.
            if (isAutoPay) {
                // Auto pay only lists payment methods of type "2"
                paymentMethods.forEach { p ->
                    if (p.paymentType == "2")
                        paymentMethodData.add(p)
                }
            } else
                paymentMethodData.addAll(paymentMethods)
            // A new adapter is attached on every non-empty result.
            setPaymentAdapter()
        } else {
            if (isAutoPay)
                nocardAdded.makeVisible()
        }
    }
}
