/*
 * Hosts billing screens in one container and picks the fragment to show from a module id string.
 * createIntent writes the id as an extra, initArguments reads it back under the same key, and
 * onCreate passes it with all intent extras to loadModuleFragment. That happens only on first
 * creation, so a restored activity keeps the fragments its FragmentManager brought back. getBundle
 * lets callers pass the current bill as Gson JSON inside those extras, so it reaches the chosen
 * fragment's newInstance.
 */
package com.pelnelio.scm.module.billing.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.PlaceholderFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.view.payment_location.PaymentLocationDetailFragment
import com.pelnelio.scm.module.billing.view.payment_location.PaymentLocationFragment
import com.pelnelio.scm.module.billing.view.payment_location.PaymentLocationListFragment
import com.pelnelio.scm.module.efficiency.view.PaperlessBillingFragment

class BillingActivity : BaseActivity(), FragmentCommListener {

    companion object {
        const val TAG = "BillingActivity"

        /**
         * Holds the json string for [UtilityBillingResponse]
         */
        const val KEY_CURRENT_BILL_DATA = "KEY_CURRENT_BILL_DATA"

        /**
         * Creates an intent to launch an Activity
         * @param context Context
         * @param moduleId String
         * @param bundle Bundle?
         * @return Intent
         */
        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            val intent = Intent(context, BillingActivity::class.java)
            // This key must match the one read in initArguments. The id also stays in the extras
            // that onCreate hands to the chosen fragment.
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // putExtras runs after putExtra, so a caller bundle holding the same module id key
            // overrides the moduleId argument. For example, createIntent(ctx, "BILLING", bundle
            // carrying "BILLING_HISTORY") opens the history screen.
            bundle?.let { intent.putExtras(it) }
            return intent
        }

        /**
         * Create a Bundle with Utility Billing data
         * @param utilityBillingResponse UtilityBillingResponse?
         * @return Bundle
         */
        fun getBundle(utilityBillingResponse: UtilityBillingResponse?): Bundle {
            val bundle = Bundle()
            // A null response gives an empty bundle, so createIntent then adds nothing beyond the
            // module id.
            utilityBillingResponse?.apply {
                // Readers must take this string from KEY_CURRENT_BILL_DATA and parse it back into
                // UtilityBillingResponse with Gson. It is not stored as a Parcelable.
                bundle.putString(KEY_CURRENT_BILL_DATA, Gson().toJson(this))
            }
            return bundle
        }
    }

    // region Variables
    @SuppressLint("WrongConstant")
    private var moduleId = "BILLING"
    // endregion

    // region Arguments initialization
    private fun initArguments() {
        // With no extras, moduleId keeps its default "BILLING", which loadModuleFragment maps to
        // CurrentBillFragment.
        intent.extras?.apply {
            // The current value is passed as the default, so a missing key leaves "BILLING" in
            // place instead of null.
            moduleId = this.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
    }
    // endregion

    // region Fragment initialization
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        val fragmentManager = supportFragmentManager
        // The when has no else branch. An id not listed here adds nothing, and the container stays
        // empty.
        when (moduleId) {
            "ENROLL_AUTO_PAY" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, EnrollAutoPayFragment.newInstance(bundle), EnrollAutoPayFragment::class.java.simpleName, false, true)
            "ENROLL_TEXT_TO_PAY" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, EnrollTextToPayFragment.newInstance(bundle), EnrollTextToPayFragment::class.java.simpleName, false, true)
            "PAY_BILL_PRELOGIN" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PreLoginPayBill.newInstance(bundle), PreLoginPayBill::class.java.simpleName, false, true)
            "BILLING_AUTO_PAY" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, AutoPayFragment.newInstance(bundle), AutoPayFragment::class.java.simpleName, false, true)
            "ENROLL_PAPERLESS_BILLING" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, EnrollTextToPayFragment.newInstance(bundle), EnrollTextToPayFragment::class.java.simpleName, false, true)
            "BILLING_PAPERLESS" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PaperlessBillingFragment.newInstance(bundle), PaperlessBillingFragment::class.java.simpleName, false, true)
            "BILLING_PAYMENT_LOCATION" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PaymentLocationFragment.newInstance(bundle), PaymentLocationFragment::class.java.simpleName, false, true)
            "ENROLL_PAYMENT_PLAN" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, EnrollPaymentPlanFragment.newInstance(bundle), EnrollPaymentPlanFragment::class.java.simpleName, false, true)
            "BILLING_HISTORY" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, BillingHistoryFragment.newInstance(bundle), BillingHistoryFragment::class.java.simpleName, false, true)
            "BILLING_BUDGET_MY_BILL", "BILLING_SET_BILL_ALERTS", "BILLING_RATE_ANALYSIS" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PlaceholderFragment.newInstance(moduleId, bundle), PlaceholderFragment::class.java.simpleName, false, true)
            "BILLING_UTILITY_BILL", "BILLING" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, CurrentBillFragment.newInstance(bundle), CurrentBillFragment::class.java.simpleName, false, true)
            "LEVEL_PAY" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, LevelPayFragment.newInstance(bundle), LevelPayFragment::class.java.simpleName, false, true)
            "BILLING_TEXT_TO_PAY" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, TextToPayFragment.newInstance(bundle), TextToPayFragment::class.java.simpleName, false, true)

            "Pay_Bill" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PayBillFragment.newInstance(bundle), PayBillFragment::class.java.simpleName, false, true)
            "BILLING_QUERIES" -> {
                // This id is not hosted here. The same id and bundle go to NavigationUtils instead
                // of a fragment transaction.
                NavigationUtils.openSelectedModule(this@BillingActivity, moduleId, bundle)
            }

            "BILLING_PAYMENT_PLAN" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PaymentPlanFragment.newInstance(bundle), PaymentPlanFragment::class.java.simpleName, false, true)
            "2" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PaymentLocationDetailFragment.newInstance(bundle), PaymentLocationDetailFragment::class.java.simpleName, true, true)
            "3" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, PaymentLocationListFragment.newInstance(bundle), PaymentLocationListFragment::class.java.simpleName, true, true)
        }
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        // This must run before loadModuleFragment, or the default "BILLING" would be used whatever
        // the intent asked for.
        initArguments()
        // savedInstanceState is non-null only on recreation, when the FragmentManager has already
        // restored the shown fragment. Loading again would create a second instance over it.
        if (savedInstanceState == null) {
            // All extras are passed on, including the module id key and any KEY_CURRENT_BILL_DATA
            // JSON from getBundle.
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // The title is the bill dashboard label whichever module fragment is shown.
        return getCommonToolBar(Utility.getLabelText(R.string.ML_BILLING_Navigation_BillDashboard))
    }

    // region View model Observers
    override fun initViewModel() {

    }

    /**
     * Like initViewModel, this is empty. The activity observes nothing and only routes to
     * fragments.
     */
    override fun setObservers() {

    }
    // endregion
}
