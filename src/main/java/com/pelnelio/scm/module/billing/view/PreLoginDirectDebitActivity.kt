/*
 * Hosts a two-step direct debit flow that runs before login, showing one fragment at a time in the
 * single fragment container. Callers build the launch intent through the companion factories, and
 * onCreate reads it to pick the first fragment. A plain launch starts at the step named by the
 * module id. The e-bill entry skips to step 2 with customer details rebuilt from the extras. Later
 * steps are shown by calling loadModuleFragment again through the FragmentCommListener contract.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class PreLoginDirectDebitActivity : BaseActivity(), FragmentCommListener {

    companion object {
        /**
         * The module id is written before the caller's bundle is merged, so a bundle carrying the
         * same key replaces the given module id.
         */
        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            return Intent(context, PreLoginDirectDebitActivity::class.java).apply {
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                bundle?.let {
                    putExtras(it)
                }
            }
        }
        /**
         * The ISFROMEBILL flag makes onCreate ignore the module id entirely and open step 2, so
         * the bundle must carry every customer extra that onCreate reads.
         */
        fun createIntentfromEbill(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            return Intent(context, PreLoginDirectDebitActivity::class.java).apply {
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                putExtra("ISFROMEBILL",true)

                bundle?.let {
                    putExtras(it)
                }
            }
        }
    }
    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    /**
     * Maps a module id to a fragment; any other id does nothing and leaves the container as it
     * was.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "DIRECT_DEBIT_STEP_1" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    DirectDebitStep1Fragment.newInstance(bundle),
                    DirectDebitStep1Fragment.TAG_NAME,
                    false,
                    false
                )
            }
            "DIRECT_DEBIT_STEP_2" -> {
                // Differs from step 1 only in the last flag passed to
                // Utility.addOrReplaceFragment, under a literal tag rather than a fragment
                // constant.
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    AutoPayFragment.newInstance(bundle),
                    "AutoPayFragment",
                    false,
                    true
                )
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_login_direct_debit)
        // After recreation the fragment manager restores the fragment already shown, so adding one
        // again would stack a duplicate.
        if (savedInstanceState != null) return
        // Coming from e-bill: the customer details are already known, so go straight to step 2
        if(intent?.getBooleanExtra("ISFROMEBILL",false)!!){
            val bundle = intent.extras
            // Each of these five extras is required; a missing one makes the !! throw a
            // NullPointerException before step 2 is shown.
            var customer_number = bundle?.getString("EXTRA_CUSTOMER_NUMBER")!!
            val postCode = bundle?.getString("EXTRA_POST_CODE")!!
            val customerType = bundle?.getString("EXTRA_CUSTOMER_TYPE")!!
            val dob = bundle?.getString("EXTRA_DOB")!!
            val abn_number = bundle?.getString("EXTRA_ABN_NUMBER")!!
            loadModuleFragment("DIRECT_DEBIT_STEP_2",AutoPayFragment.getBundle(customer_number,postCode,customerType,dob,abn_number))
        }
        else {
            // With no module id the flow starts at step 1, and all extras, including the module id
            // itself, are passed on as fragment arguments.
            val moduleId = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "DIRECT_DEBIT_STEP_1"
            loadModuleFragment(moduleId, intent?.extras)
        }
    }
}
