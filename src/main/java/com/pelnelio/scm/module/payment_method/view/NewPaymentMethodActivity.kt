/*
 * Runs the add, edit and delete flow for one payment method inside a single fragment container.
 * loadInitialScreen reads the launch extras through PaymentMethodHelper. When an edit, update or
 * delete flag is set and payment data is present, it opens the detail fragment matching
 * payyMethod; otherwise it opens the type chooser. The chooser reports back through
 * onPaymentMethodTypeSelected, which pushes a bank or card detail fragment or opens the
 * alternative-payment screen. Detail fragments report through the PaymentMethodActionListener
 * callbacks, which pass the result to checkAndSendResultBack or go back. A pre-login extra
 * switches the action to ACTION_REQUEST_BACK.
 */
package com.pelnelio.scm.module.payment_method.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.PlaceholderFragment
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.billing.view.PreLoginPaymentsStepTwo
import com.pelnelio.scm.module.payment_method.callback.PaymentMethodActionListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.ACTION_ADD_EDIT
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.ACTION_REQUEST_BACK
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_ADD
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_DELETE
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_EDIT

class NewPaymentMethodActivity : BasePaymentMethodActivity(),
    PaymentMethodActionListener {

    companion object {

        /**
         * "paymentType" is written before the optional bundle is merged, so a key of the same name
         * inside the bundle replaces it. With the default arguments the intent carries only
         * paymentType 0.
         */
        fun createIntent(
            context: Context,
            bundle: Bundle? = null,
            paymentType : Int = 0
        ): Intent {
            val intent = Intent(context, NewPaymentMethodActivity::class.java)
            intent.putExtra("paymentType",paymentType)
            if (bundle != null)
                intent.putExtras(bundle)

            return intent
        }

        /**
         * Bundle layout is owned by PaymentMethodHelper. Callers that omit subMode get the add
         * sub-action.
         */
        fun createBundle(data: AllPaymentMethodData?, mode: Int, subMode: Int = SUB_ACTION_PAYMENT_METHOD_ADD): Bundle {
            return PaymentMethodHelper.createBundle(data, mode, subMode)
        }

        fun createBundleDelete(paymentMethodData: AllPaymentMethodData): Bundle {
            return PaymentMethodHelper.createBundleforDELETE(paymentMethodData)
        }
        fun createBundleEdit(paymentMethodData: AllPaymentMethodData): Bundle {
            // The edit sub action matches the one used for edit/update when the screen loads.
            return createBundle(paymentMethodData, ACTION_ADD_EDIT, SUB_ACTION_PAYMENT_METHOD_EDIT)
        }

        /**
         * A null intent passes null extras to the helper, which decides what comes back in that
         * case.
         */
        fun getPaymentMethodData(intent: Intent?): AllPaymentMethodData? {
            return PaymentMethodHelper.getPaymentMethodData(intent?.extras)
        }
    }

    /**
     * Chooses exactly one starting fragment, or none when the stored method type is not
     * recognised.
     */
    override fun loadInitialScreen() {
        var fragment: BaseFragment? = null
        var fragmentTag: String? = null

        val isForUpdate = PaymentMethodHelper.isForUpdate(intent?.extras)
        val isForEdit = PaymentMethodHelper.isForEdit(intent?.extras)
        val isForDelete=PaymentMethodHelper.isForDelete(intent?.extras)
        // Read as an Int that defaults to 0. Only an exact match with
        // PreLoginPaymentsStepTwo.PRE_LOGIN_PAYMENT counts as pre-login.
        val isPreLoginPayment = intent.getIntExtra("PRE_LOGIN_PAYMENT_STRING", 0)


        // A plain add (no flags set) always starts at the type chooser.
        if (isForEdit || isForUpdate||isForDelete) {
            val paymentMethodData = PaymentMethodHelper.getPaymentMethodData(intent?.extras)

            if (paymentMethodData != null) {
                // The match is on exact strings. Any other payyMethod leaves fragment null, so the
                // guard below adds nothing and the container gets no fragment.
                when (paymentMethodData.payyMethod) {
                    "WALLET" -> {
                        // The wallet placeholder receives the raw launch extras rather than a
                        // rebuilt detail bundle.
                        fragment = PlaceholderFragment.newInstance(
                            "Wallet",
                            intent?.extras
                        )
                        fragmentTag = "PlaceholderFragment"
                    }
                    "BANK" -> {
                        // ACTION_REQUEST_BACK for pre-login payment, otherwise ACTION_ADD_EDIT
                        fragment = BankDetailFragment.newInstance(
                            CardDetailFragment.createBundle(
                                paymentMethodData
                            ), action =
                            if (isPreLoginPayment == PreLoginPaymentsStepTwo.PRE_LOGIN_PAYMENT) ACTION_REQUEST_BACK else ACTION_ADD_EDIT,
                            subAction = if(isForEdit||isForUpdate) SUB_ACTION_PAYMENT_METHOD_EDIT else if(isForDelete) SUB_ACTION_PAYMENT_METHOD_DELETE else SUB_ACTION_PAYMENT_METHOD_ADD
                        )
                        // Edit and update both map to the edit sub-action and take priority over
                        // delete. For example, isForEdit=true with isForDelete=true gives
                        // SUB_ACTION_PAYMENT_METHOD_EDIT.
                        fragmentTag = "BankDetailFragment"
                    }
                    "CARD" -> {
                        // Same action and sub-action rules as the bank branch. For example, a
                        // pre-login launch with only the delete flag gives ACTION_REQUEST_BACK
                        // with SUB_ACTION_PAYMENT_METHOD_DELETE.
                        fragment = CardDetailFragment.newInstance(
                            CardDetailFragment.createBundle(
                                paymentMethodData
                            ), action =
                            if (isPreLoginPayment == PreLoginPaymentsStepTwo.PRE_LOGIN_PAYMENT) ACTION_REQUEST_BACK else ACTION_ADD_EDIT,
                            subAction = if(isForEdit||isForUpdate) SUB_ACTION_PAYMENT_METHOD_EDIT else if(isForDelete) SUB_ACTION_PAYMENT_METHOD_DELETE else SUB_ACTION_PAYMENT_METHOD_ADD
                        )
                        fragmentTag = "CardDetailFragment"
                    }
                }
            } else {
                // A flag without readable payment data falls back to choosing a type, as for a new
                // method.
                fragment = PaymentMethodTypeFragment.newInstance()
                fragmentTag = "PaymentMethodTypeFragment"
            }
        } else {
            fragment = PaymentMethodTypeFragment.newInstance()
            fragmentTag = "PaymentMethodTypeFragment"
        }

        // Skips the transaction when no branch above produced a fragment.
        if (fragment != null && fragmentTag != null) {
            Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                fragment,
                fragmentTag
            )
        }
    }

    /**
     * Called by the type chooser with its option id. Bank and card get an empty detail fragment
     * (null bundle). Pre-login forces ACTION_REQUEST_BACK with the add sub-action, ignoring any
     * action in the extras. Otherwise the action and sub-action come from the launch extras.
     */
    override fun onPaymentMethodTypeSelected(paymentMethodType: String) {
        when (paymentMethodType) {
            "BANK" -> {
                val isPreLoginPayment = intent.getIntExtra("PRE_LOGIN_PAYMENT_STRING", 0)
                var fragment =   if(isPreLoginPayment == PreLoginPaymentsStepTwo.PRE_LOGIN_PAYMENT){
                    BankDetailFragment.newInstance(null, ACTION_REQUEST_BACK, SUB_ACTION_PAYMENT_METHOD_ADD)
                }else{
                    BankDetailFragment.newInstance(null,
                    PaymentMethodHelper.getAction(intent.extras),
                    PaymentMethodHelper.getSubAction(intent.extras))
                }

              // Unlike loadInitialScreen, this call passes two extra true arguments to
              // addOrReplaceFragment.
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
                var fragment =   if(isPreLoginPayment == PreLoginPaymentsStepTwo.PRE_LOGIN_PAYMENT){
                    CardDetailFragment.newInstance(null, ACTION_REQUEST_BACK, SUB_ACTION_PAYMENT_METHOD_ADD)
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
                // The type string itself is forwarded, so the alternative screen learns which of
                // these five was picked.
                openNewAltPaymentMethodScreen(paymentType = paymentMethodType)
            }
        }

    }

    /**
     * Both add and update outcomes go through the same result path with the resulting data.
     */
    override fun onPaymentMethodAddedOrUpdated(paymentMethod: AllPaymentMethodData) {
        checkAndSendResultBack(paymentMethod)
    }

    /**
     * Cancel behaves like the system back action, so it can pop a pushed detail fragment before
     * leaving the activity.
     */
    override fun onPaymentMethodCanceled() {
        onBackPressed()
    }

    /**
     * Removal reports a null payment method to checkAndSendResultBack.
     */
    override fun onPaymentMethodRemoved() = checkAndSendResultBack(null)

}
