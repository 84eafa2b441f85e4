package com.pelnelio.scm.module.payment_method.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.PlaceholderFragment
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.payment_method.callback.PaymentMethodActionListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper

/**
 * Hosts the add, edit and delete screens for one payment method. Fragments report back through
 * PaymentMethodActionListener, and results go to the caller through checkAndSendResultBack.
 */
class NewPaymentMethodActivity : BasePaymentMethodActivity(),
    PaymentMethodActionListener {

    companion object {

        fun createIntent(
            context: Context,
            bundle: Bundle? = null,
            paymentType : Int = 0
        ): Intent {
            val intent = Intent(context, NewPaymentMethodActivity::class.java)
            // The "paymentType" extra is set before the bundle is merged, so a "paymentType" key
            // inside the bundle replaces it.
            intent.putExtra("paymentType",paymentType)
            if (bundle != null)
                intent.putExtras(bundle)

            return intent
        }

        fun createBundle(data: AllPaymentMethodData?, mode: Int, subMode: Int = 3): Bundle {
            return PaymentMethodHelper.createBundle(data, mode, subMode)
        }

        fun createBundleDelete(paymentMethodData: AllPaymentMethodData): Bundle {
            return PaymentMethodHelper.createBundleforDELETE(paymentMethodData)
        }
        fun createBundleEdit(paymentMethodData: AllPaymentMethodData): Bundle {
            // Mode 1 with sub mode 4 matches the edit/update sub mode used when the screen loads.
            return createBundle(paymentMethodData, 1, 4)
        }

        fun getPaymentMethodData(intent: Intent?): AllPaymentMethodData? {
            return PaymentMethodHelper.getPaymentMethodData(intent?.extras)
        }
    }

    override fun loadInitialScreen() {
        var fragment: BaseFragment? = null
        var fragmentTag: String? = null

        val isForUpdate = PaymentMethodHelper.isForUpdate(intent?.extras)
        val isForEdit = PaymentMethodHelper.isForEdit(intent?.extras)
        val isForDelete=PaymentMethodHelper.isForDelete(intent?.extras)
        // This extra is read as an Int. Only the value 2 marks a pre-login payment, and a missing
        // extra reads as 0.
        val isPreLoginPayment = intent.getIntExtra("PRE_LOGIN_PAYMENT_STRING", 0)


        // Only edit, update or delete with readable data opens a detail screen. Every other case
        // falls back to the type chooser.
        if (isForEdit || isForUpdate||isForDelete) {
            val paymentMethodData = PaymentMethodHelper.getPaymentMethodData(intent?.extras)

            if (paymentMethodData != null) {
                // A payyMethod outside these three leaves fragment null, so the guard below adds
                // no screen at all.
                when (paymentMethodData.payyMethod) {
                    "WALLET" -> {
                        fragment = PlaceholderFragment.newInstance(
                            "Wallet",
                            intent?.extras
                        )
                        fragmentTag = "PlaceholderFragment"
                    }
                    "BANK" -> {
                        // mode 2 for pre-login payment, otherwise 1; sub mode 4 edit/update, 5 delete, 3 otherwise
                        fragment = BankDetailFragment.newInstance(
                            CardDetailFragment.createBundle(
                                paymentMethodData
                            ), action =
                            if (isPreLoginPayment == 2) 2 else 1,
                            subAction = if(isForEdit||isForUpdate) 4 else if(isForDelete) 5 else 3
                        )
                        fragmentTag = "BankDetailFragment"
                    }
                    "CARD" -> {
                        // Same mode and sub mode rules as the BANK branch.
                        fragment = CardDetailFragment.newInstance(
                            CardDetailFragment.createBundle(
                                paymentMethodData
                            ), action =
                            if (isPreLoginPayment == 2) 2 else 1,
                            subAction = if(isForEdit||isForUpdate) 4 else if(isForDelete) 5 else 3
                        )
                        fragmentTag = "CardDetailFragment"
                    }
                }
            } else {
                fragment = PaymentMethodTypeFragment.newInstance()
                fragmentTag = "PaymentMethodTypeFragment"
            }
        } else {
            fragment = PaymentMethodTypeFragment.newInstance()
            fragmentTag = "PaymentMethodTypeFragment"
        }

        // Both values are null only when payyMethod matched no branch.
        if (fragment != null && fragmentTag != null) {
            Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                fragment,
                fragmentTag
            )
        }
    }

    override fun onPaymentMethodTypeSelected(paymentMethodType: String) {
        when (paymentMethodType) {
            "BANK" -> {
                val isPreLoginPayment = intent.getIntExtra("PRE_LOGIN_PAYMENT_STRING", 0)
                // Pre-login always uses mode 2 and sub mode 3, and ignores the action and sub
                // action carried in the intent extras.
                var fragment =   if(isPreLoginPayment == 2){
                    BankDetailFragment.newInstance(null, 2, 3)
                }else{
                    BankDetailFragment.newInstance(null,
                    PaymentMethodHelper.getAction(intent.extras),
                    PaymentMethodHelper.getSubAction(intent.extras))
                }

              Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    fragment,
                    "BankDetailFragment",
                    true,
                    true
                )

            }
            "CARD" -> {
                val isPreLoginPayment = intent.getIntExtra("PRE_LOGIN_PAYMENT_STRING", 0)
                var fragment =   if(isPreLoginPayment == 2){
                    CardDetailFragment.newInstance(null, 2, 3)
                }else{
                    CardDetailFragment.newInstance(null,
                        PaymentMethodHelper.getAction(intent.extras),
                        PaymentMethodHelper.getSubAction(intent.extras))
                }
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    fragment,
                    "CardDetailFragment",
                    true,
                    true
                )
            }
            "WALLET" -> {

            }
            "PAYPAL_ACCOUNT",
            "VENMO",
            "APPLE_PAY",
            "PAYPAL_CREDIT",
            "GOOGLE"-> {
                // These alternative methods open a separate screen. "WALLET" and any unlisted type
                // do nothing.
                openNewAltPaymentMethodScreen(paymentType = paymentMethodType)
            }
        }

    }

    override fun onPaymentMethodAddedOrUpdated(paymentMethod: AllPaymentMethodData) {
        checkAndSendResultBack(paymentMethod)
    }

    /**
     * Cancelling behaves exactly like the back button.
     */
    override fun onPaymentMethodCanceled() {
        onBackPressed()
    }

    /**
     * Removal sends a null result, because no method remains to return.
     */
    override fun onPaymentMethodRemoved() = checkAndSendResultBack(null)

}
