/*
 * Hosts the payment-method flow in one fragment container, and each subclass picks the first
 * screen through loadInitialScreen. That first screen is loaded only on a fresh create. A type
 * picked in PaymentMethodTypeFragment opens the card or bank add screen, and those screens are
 * pushed on the back stack. Back presses pop that stack before the activity finishes. When started
 * for a result, the activity reports either a cancel or the chosen payment method.
 */
package com.pelnelio.scm.module.payment_method.view

import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.billing.view.AlternatePaymentMethodFragment
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.ACTION_ADD_EDIT
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_ADD

abstract class BasePaymentMethodActivity : BaseActivity(),
    PaymentMethodTypeFragment.OnPaymentMethodTypeListener {

    override fun initViewModel(){}

    override fun setObservers() {}

    /**
     * Finishes in every case; a null method still sets RESULT_OK, just with no data intent.
     */
    protected fun checkAndSendResultBack(allPaymentMethodData: AllPaymentMethodData?) {
        // callingActivity is non-null only when launched for a result, so plain launches skip
        // setResult.
        if(callingActivity != null) {
            val intent: Intent? = if(allPaymentMethodData!=null){
                PaymentMethodHelper.createResultData(allPaymentMethodData)
            } else {
                null
            }
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun onBackPressed() {
        // Pops the pushed add screens one at a time; the activity ends only once the stack is
        // empty.
        if(supportFragmentManager.backStackEntryCount>0) {
            supportFragmentManager.popBackStack()
        } else {
            if(callingActivity != null) {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_method)
        // Skipped on restore because the fragment manager already recreates the fragments that
        // were showing, and adding again would stack duplicates.
        if (savedInstanceState == null) {
            loadInitialScreen()
        }
    }

    /**
     * "CARD" and "BANK" open add forms; "WALLET" and any other code change nothing.
     */
    override fun onPaymentMethodTypeSelected(paymentMethodType: String) {
        when(paymentMethodType) {
            "CARD" -> {
                openNewCardScreen()
            }

            "BANK" -> {
                openNewBankScreen()
            }

            "WALLET" -> {
            }
        }
    }

    abstract fun loadInitialScreen()

    protected fun openNewAltPaymentMethodScreen(paymentType: String) {
        // The alternate screen receives the activity's own intent extras along with the payment
        // type.
        val fragment = AlternatePaymentMethodFragment.newInstance(
            AlternatePaymentMethodFragment.createBundle(paymentType, intent.extras)
        )
        Utility.addOrReplaceFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            fragment,
            "AlternatePaymentMethodFragment",
            false,
            true
        )
    }

    protected fun openNewBankScreen() {
        // Built with no existing payment method plus the add sub-action, the same arguments the
        // card screen uses.
        val fragment = BankDetailFragment.newInstance(null, ACTION_ADD_EDIT, SUB_ACTION_PAYMENT_METHOD_ADD)
        Utility.addOrReplaceFragment(supportFragmentManager, R.id.fragmentContainer, fragment, "BankDetailFragment", true, true)
    }

    protected fun openNewCardScreen() {
        val fragment = CardDetailFragment.newInstance(null, ACTION_ADD_EDIT, SUB_ACTION_PAYMENT_METHOD_ADD)
        Utility.addOrReplaceFragment(supportFragmentManager, R.id.fragmentContainer, fragment, "CardDetailFragment", true, true)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_PaymentMethod))
    }

}
