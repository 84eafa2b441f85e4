/*
 * Hosts the payment-method management screen: loadInitialScreen passes the launching intent's
 * extras to a ManagePaymentMethodFragment placed in the fragment container.
 */
package com.pelnelio.scm.module.payment_method.view

import android.content.Context
import android.content.Intent

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility

class ManagePaymentMethodActivity : BasePaymentMethodActivity(){
    companion object{

        /**
         * Adds no extras itself; any extras the caller adds become the fragment's arguments.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ManagePaymentMethodActivity::class.java)
        }

    }

    override fun loadInitialScreen() {
        val manageFragment: ManagePaymentMethodFragment = ManagePaymentMethodFragment.newInstance(intent?.extras)

        Utility.addOrReplaceFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            manageFragment,
            ManagePaymentMethodFragment.TAG_NAME
        )
    }
}
