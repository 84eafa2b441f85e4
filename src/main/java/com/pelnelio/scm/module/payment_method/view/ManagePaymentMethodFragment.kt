/*
 * Lists the user's saved payment methods and handles deleting them, editing them, setting one as
 * the default and adding a new one. On each resume the fragment asks PaymentViewModel for a
 * payment token. The token observer stores that token and requests the method list for the default
 * service address, and the list observer then rebuilds the adapter. The adapter reports taps
 * through onPaymentMethodSelected with an option string, which leads either to a confirmation
 * dialog or to NewPaymentMethodActivity. Confirmed deletes and default changes go back through the
 * view model, and their observers show a success dialog whose button reloads the list. The stored
 * token is reused by the list, delete and default requests, so these depend on the token observer
 * having run first.
 */
package com.pelnelio.scm.module.payment_method.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.payment_method.OnNewAddPaymentListener
import com.pelnelio.scm.module.payment_method.adapter.PaymentMethodAdapter
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.CardData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper
import com.pelnelio.scm.module.payment_method.viewmodel.PaymentViewModel

/**
 * Serves as the adapter's selection listener; a new adapter is built on every list load and given
 * this fragment as its listener.
 */
class ManagePaymentMethodFragment : BaseFragment(), PaymentMethodAdapter.PaymentMethodSelectedListener{
    private lateinit var paymentViewmodel: PaymentViewModel
    private var paymentMethodAdapter: PaymentMethodAdapter? = null
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Set by onPaymentMethodSelected before any dialog opens; updateDefaultCard and
     * showSuccessDialog read it later, from dialog callbacks and observers.
     */
    private var paymentMethod : AllPaymentMethodData ? = null
    private var allpaymentMethoddataTest = ArrayList<AllPaymentMethodData>()
    /**
     * Shared by the add, edit and card-click launches; onActivityResult reloads the list only for
     * this code.
     */
    private val REQUEST_ADD_UPDATE_PAYMENT_METHOD = 1002
    private var data: PayBillData? = null
    private var paymentMethodResult : AllPaymentMethodData? = null
    private var hasResult : Boolean = false
    /**
     * Copied from the latest token response; reloads, retries, deletes and default changes reuse
     * it instead of fetching a new token.
     */
    private var accessToken : String = ""

    companion object {
        const val TAG_NAME: String = "ManagePaymentMethodFragment"

        /**
         * The bundle becomes the fragment's arguments; with a null bundle the arguments are left
         * unset.
         */
        fun newInstance(bundle: Bundle?): ManagePaymentMethodFragment {

            val fragment = ManagePaymentMethodFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }

            return fragment
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_ACCOUNT_Txt_PaymentMethods))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_manage_payment_method, container, false)

    }

    /**
     * Because the token is fetched on every resume, coming back to this screen always fetches a
     * new token and then reloads the list.
     */
    override fun onResume() {
        super.onResume()
        getToken()
    }

    override fun initViewModel() {
        paymentViewmodel = ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
    }

    /**
     * Observers use the fragment as lifecycle owner, and each hides the loader that was shown
     * before its request.
     */
    override fun setObservers() {
        // Token chain: store the token, then start the list request with it, so a list load always
        // follows a token response.
        paymentViewmodel.getPaymentTokenASLivedata().observe(this, Observer {
            hideLoader()
            data?.accessToken = it.accessToken.toString()
            accessToken = it.accessToken.toString()
            showLoader()
            getAllPaymentMethod(it.accessToken.toString())

        })
        paymentViewmodel.getAllPaymentMethod().observe(this, Observer {
            setPaymentAdapter(it)
        })
        // Default change finished; the success dialog's button reloads the list.
        paymentViewmodel.updatedefaultPayment().observe(this, Observer{
            hideLoader()
            showSuccessDialogForDefault(it)
        })
        // The message in showSuccessDialog is worded as a delete success for the stored method.
        paymentViewmodel.paymentMethodUpdated().observe(this, Observer {
            hideLoader()
            showSuccessDialog(it)
        })

        paymentViewmodel.errorObserver.observe(this, object: Observer<ErrorObserver> {
            override fun onChanged(error: ErrorObserver) {
                hideLoader()

                // Routing by code: 102 and 103 take the snackbar branch, 105 opens the
                // no-connection dialog, and every other code shows an alert.
                if (error.errorCode != 102 && error.errorCode != 103) {
                    if (error.errorCode == 105) {
                        // The retry goes through retryProfileData, which resends only the list
                        // request.
                        showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                            override fun onRetry() {
                                retryProfileData(error.requestTag)
                            }
                        })
                    } else {
                        // A failed list request rebinds with allpaymentMethoddataTest, which this
                        // class never adds to, so the list shows empty behind the alert.
                        if ("GET_PAYMENT_METHOD_TAG" == error.requestTag) {
                            setPaymentAdapter(allpaymentMethoddataTest)
                        }
                        activity?.let { SCMAlertDialog.showDialog(error.message, it) }
                    }
                } else {
                    // An indefinite snackbar stays on screen until it is dismissed or replaced;
                    // its retry uses the same tag check as the dialog.
                    activity?.let {
                        SCMSnackBar.showSnackBar(it, error.message, Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(
                            R.string.retry),
                            View.OnClickListener {
                                retryProfileData(error.requestTag)
                            })
                    }
                }
            }
        })
    }

    private fun initRecyclerView(view: View) {
        val layoutManager: RecyclerView.LayoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        recyclerView = view.findViewById(com.sus.scm_iid.R.id.rcvPaymentMethod)
        recyclerView?.setLayoutManager(layoutManager)

    }

    /**
     * Shows the loader for the token call; the token observer hides it and then shows it again for
     * the list request.
     */
    private fun getToken() {
        showLoader()
        paymentViewmodel.getPaymentToken()
    }

    /**
     * Sends the user ID, utility account number and account number of the default service address;
     * with no default address, no request is made.
     */
    private fun getAllPaymentMethod(accessToken: String) {
        showLoader()
        val serviceAddressEntity = Utility.getDefaultServiceAddress()
        if (serviceAddressEntity != null) {
            paymentViewmodel.getAllPaymentCard(
                serviceAddressEntity.getUserID(),
                serviceAddressEntity.getUtilityAccountNumber(),
                serviceAddressEntity.accountNumber,
                accessToken
            )
        }
    }

    /**
     * Rebuilds the list rather than updating it: old decorations are cleared first so repeated
     * loads don't stack spacing, then a new spacer and a new adapter are set.
     */
    private fun setPaymentAdapter(data: List<AllPaymentMethodData>) {
        SLog.e("Data is :", ""+data.size)
        hideLoader()
        removeRecycleItemDecorators()
        val itemDecorator = SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp))
        recyclerView?.addItemDecoration(itemDecorator)

        // The listener passes the adapter's add request to addAccount.
        paymentMethodAdapter = PaymentMethodAdapter(data, this, object : OnNewAddPaymentListener {
            override fun newCardAdd() {
                addAccount()
            }
        })

        recyclerView?.adapter = paymentMethodAdapter


    }

    // Clears decorations added by earlier list loads before a new one is added
    private fun removeRecycleItemDecorators() {
        if (this.recyclerView != null) {
            if (recyclerView?.getItemDecorationCount()!! > 0) {
                val decorationCount: Int = recyclerView?.getItemDecorationCount()!!
                for (i in 0 until decorationCount) {
                    val currentRecyclerView = recyclerView
                    if (currentRecyclerView != null) {
                        val decoration: androidx.recyclerview.widget.RecyclerView.ItemDecoration =
                            currentRecyclerView?.getItemDecorationAt(i)!!
                        currentRecyclerView.removeItemDecoration(decoration)
                    }
                }
            }
        }
    }

    /**
     * Only the list request is retried; any other tag, including null, does nothing.
     */
    internal fun retryProfileData(tag: String?) {
        if ("GET_PAYMENT_METHOD_TAG" == tag) {
            getAllPaymentMethod(accessToken)
        }

    }

    /**
     * The bundle is marked with ACTION_ADD_EDIT; on RESULT_OK, onActivityResult reloads the list.
     */
    private fun addAccount() {
        startActivityForResult(
            NewPaymentMethodActivity.createIntent(
                context!!,
                PaymentMethodHelper.createBundleForNewMethod(PaymentMethodHelper.ACTION_ADD_EDIT)
            ),
            REQUEST_ADD_UPDATE_PAYMENT_METHOD
        )
    }

    /**
     * Branches on the option string sent by the adapter; options that match no branch are ignored.
     */
    override fun onPaymentMethodSelected(paymentMethod: AllPaymentMethodData, option: String) {
        this.paymentMethod = paymentMethod
        SLog.e("ManagePaymentMethodFragment", "onPayment selected")
        when (option) {
            "PAYMENT_DELETE" -> {
                // A default method is not deleted here: an alert with an empty click handler is
                // shown and no request is sent.
                if (paymentMethod.isDefaultPayment) {

                    SCMAlertDialog.showDialog(
                        Utility.getLabelText(R.string.ML_Payment_SCM0010),
                        activity!!,
                        onClickListener = View.OnClickListener { })
                }

                else {

                    // Confirmation text: CARD with paymentType "1" gets the card message, other
                    // CARD types get the wallet message, and non-CARD methods get the bank
                    // message; showSuccessDialog uses the same split.
                    val bidyMessage: String = if (paymentMethod.payyMethod == "CARD") {
                        if (paymentMethod.paymentType == "1") {
                            Utility.getLabelText("ML_MY Account_Span_ErrMsg_Delete_CardDetails")
                        } else
                            Utility.getLabelText(R.string.ML_Wallet_deleted_confirm_message)
                    } else {
                        Utility.getLabelText("ML_MyAccount_Msg_DeleteCreditInfo")
                    }

                    // Only the Yes button sends the delete; the outcome comes back through
                    // paymentMethodUpdated or the error observer.
                    SCMAlertDialog.showDialog(
                        bidyMessage,
                        activity!!,
                        Utility.getLabelText("ML_Common_spn_Message"),
                        false,
                        Utility.getLabelText(R.string.ML_EFFICIENCY_Yes),
                        View.OnClickListener {
                            showLoader()
                            paymentViewmodel.deleteBankOrCard(paymentMethod, accessToken)
                        },
                        Utility.getLabelText(R.string.ML_Notification_Msg_NO)
                    )

                }
            }
            "PAYMENT_EDIT" -> {
                // Edit and card click both open NewPaymentMethodActivity with the same edit bundle
                // for this method.
                startActivityForResult(
                    NewPaymentMethodActivity.createIntent(
                        context!!,
                        NewPaymentMethodActivity.createBundleEdit(paymentMethod)
                    ),
                    REQUEST_ADD_UPDATE_PAYMENT_METHOD
                )
            }

            "PAYMENT_DEFAULT" -> {
                val cardNumber: String? = paymentMethod.cardNumber
                var message = ""

                // Text is built from the method's fields: card type and card number for CARD, bank
                // name and bank account for any other method.
                if(paymentMethod.payyMethod.equals("CARD")){
                    message = "Are you sure you want to make “"+paymentMethod.cardType+" "+cardNumber+ "” your Default payment method"
                }
                else{
                    message = "Are you sure you want to make “"+paymentMethod.bankName+" "+paymentMethod.bankAccount+ "” your Default payment method"
                }


                // The confirm button calls updateDefaultCard, which reads the paymentMethod stored
                // at the top of this method.
                SCMAlertDialog.showDialog(
                    message,
                    activity!!, Utility.getLabelText(R.string.ML_Set_as_Default), false, Utility.getLabelText(R.string.ML_Set_as_Default),
                    View.OnClickListener {
                        updateDefaultCard()
                    },
                    getLabelText(R.string.ML_OTP_Btn_Cancel)
                )
            }
            "PAYMENT_CARD_CLICK" -> {
                startActivityForResult(
                    NewPaymentMethodActivity.createIntent(
                        context!!,
                        NewPaymentMethodActivity.createBundleEdit(paymentMethod)
                    ),
                    REQUEST_ADD_UPDATE_PAYMENT_METHOD
                )
            }
        }
    }


    /**
     * Like the list request, this is skipped when there is no default service address;
     * paymentMethod must already be set.
     */
    private fun updateDefaultCard() {
        showLoader()
        val serviceAddressEntity = Utility.getDefaultServiceAddress()
        if (serviceAddressEntity != null) {
            paymentViewmodel.updateDefaultCard(
                serviceAddressEntity.getUserID(),
                serviceAddressEntity.accountNumber,
                paymentMethod!!,
                accessToken
            )
        }
    }

    /**
     * The dialog's button reloads the list so that the new default is shown.
     */
    private fun showSuccessDialogForDefault(data: CardData) {
        activity?.let { SCMAlertDialog.showDialog(Utility.getLabelText("ML_PaymentInfo_SetDefault")
                , it,
                onClickListener = View.OnClickListener {
                    getAllPaymentMethod(accessToken)
                }) }
    }

    private fun showSuccessDialog(data: CardData) {
        activity?.let {
            // The nullable equals returns false when paymentMethod is null, so a null method falls
            // through to the bank message.
            val message: String = if(paymentMethod?.payyMethod.equals("CARD")) if(paymentMethod?.paymentType.equals("1")) Utility.getLabelText(R.string.Message_Payment_Method_Delete_Success) else Utility.getLabelText(R.string.ML_Wallet_deleted_success_message) else Utility.getLabelText(R.string.Message_Payment_Method_Bank_Delete_Success)
            SCMAlertDialog.showDialog(message, it,
                onClickListener = View.OnClickListener {
                    getAllPaymentMethod(accessToken)
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SLog.e("Data is --", data?.getBundleExtra("").toString())
        // Only RESULT_OK for the add/edit request triggers a reload; a cancelled result leaves the
        // list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_UPDATE_PAYMENT_METHOD) {
            getAllPaymentMethod(accessToken)
            hasResult = false
        }
    }

}
