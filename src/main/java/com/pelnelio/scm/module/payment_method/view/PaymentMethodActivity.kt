/*
 * Shows the saved-payment-method chooser and relays the user's choice to checkAndSendResultBack.
 * createIntent packs the choose-payment and auto-pay flags into the extras, and loadInitialScreen
 * hands those extras to ChoosePaymentMethodFragment. Adding a new method launches
 * NewPaymentMethodActivity for a result under REQUEST_NEW_PAYMENT_METHOD. onActivityResult
 * forwards the returned data down the same result path as a direct selection.
 */
package com.pelnelio.scm.module.payment_method.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.payment_method.callback.PaymentMethodListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.ACTION_REQUEST_BACK
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_ADD

class PaymentMethodActivity : BasePaymentMethodActivity(), PaymentMethodListener {

    companion object {
        /**
         * Ties the launch in onAddNewPaymentMethod to the check in onActivityResult. Both must use
         * this value.
         */
        const val REQUEST_NEW_PAYMENT_METHOD = 1002

        /**
         * The flags are written first and the caller's bundle is merged afterwards with putAll. A
         * bundle containing either flag key therefore overrides the boolean arguments.
         */
        fun createIntent(
            context: Context,
            isChoosePayment: Boolean = false,
            isEnrolledAutoPay: Boolean = false,
            bundle: Bundle? = null
        ): Intent {   val newBundle = Bundle()
            newBundle.putBoolean("com.pelnelio.scm.extra_is_choose_payment", isChoosePayment)
            newBundle.putBoolean("com.pelnelio.scm.extra_is_EnrolledAutoPay", isEnrolledAutoPay)
            if(bundle!==null)
                newBundle.putAll(bundle)
            val intent = Intent(context, PaymentMethodActivity::class.java)
            intent.putExtras(newBundle)
            return intent
        }


        fun createBundle(data: AllPaymentMethodData?, mode: Int, subMode: Int = SUB_ACTION_PAYMENT_METHOD_ADD): Bundle {
            return PaymentMethodHelper.createBundle(data, mode, subMode)
        }

        fun getPaymentMethodData(intent: Intent?): AllPaymentMethodData? {
            return PaymentMethodHelper.getPaymentMethodData(intent?.extras)
        }
    }

    override fun loadInitialScreen() {
        // The fragment receives all the extras, including both flags written by createIntent.
        val fragment = ChoosePaymentMethodFragment.newInstance(intent?.extras)
        Utility.addOrReplaceFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            fragment,
            "ChoosePaymentMethodFragment"
        )
    }

    override fun onAddNewPaymentMethod() {
        // A new method added from here uses ACTION_REQUEST_BACK and SUB_ACTION_PAYMENT_METHOD_ADD,
        // the same values NewPaymentMethodActivity uses for pre-login.
        val bundle = NewPaymentMethodActivity.createBundle(null,
            ACTION_REQUEST_BACK, SUB_ACTION_PAYMENT_METHOD_ADD)
        // paymentType 0 is passed explicitly, the same as NewPaymentMethodActivity's default.
        startActivityForResult(
            NewPaymentMethodActivity.createIntent(
                this,
                bundle,
                0
            ), REQUEST_NEW_PAYMENT_METHOD
        )
    }

    override fun onManagePaymentMethod() {
        // Started without a request code, so nothing done there comes back through
        // onActivityResult.
        startActivity(ManagePaymentMethodActivity.createIntent(this))
    }

    override fun onPaymentMethodSelected(paymentMethod: AllPaymentMethodData) {
        checkAndSendResultBack(paymentMethod)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results for other request codes, and cancelled results, are ignored here after the
        // superclass sees them.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_NEW_PAYMENT_METHOD) {
            val paymentMethodData = getPaymentMethodData(intent)
            // A successful result without readable payment data is dropped silently.
            if (paymentMethodData != null) checkAndSendResultBack(paymentMethodData)
        }
    }
}
