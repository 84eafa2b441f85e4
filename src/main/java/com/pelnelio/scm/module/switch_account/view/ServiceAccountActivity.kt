/*
 * Hosts the service-account screens in one activity, swapping fragments inside
 * R.id.fragmentContainer according to a module id string. The id comes from the launching intent's
 * "com.pelnelio.scm.KEY_MODULE_ID" extra and falls back to "SERVICE_ACCOUNTS"; createIntent builds
 * such an intent. Fragments navigate by calling loadModuleFragment through FragmentCommListener,
 * and ids not handled here go to NavigationUtils.openSelectedModule.
 */
package com.pelnelio.scm.module.switch_account.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility

class ServiceAccountActivity : BaseActivity(), FragmentCommListener {

    /**
     * Starts at the list screen; initArguments overwrites it with the intent's module id when that
     * extra is present.
     */
    private var moduleId = "SERVICE_ACCOUNTS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_account)
        initArguments()
        // On recreation the fragment manager restores the shown fragments itself, so loading here
        // again would add a second copy of the first screen.
        if (savedInstanceState == null) {
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    private fun initArguments() {
        intent?.extras?.let {
            moduleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        // Each known id maps to one fragment built from the passed bundle and tagged by name. The
        // list is the root screen and is not on the back stack, while the detail and new-account
        // screens are added to it so Back returns to the screen under them.
        when (moduleId) {
            "SERVICE_ACCOUNTS" -> {
                Utility.addOrReplaceFragment(
                        supportFragmentManager,
                        R.id.fragmentContainer,
                        ServiceAccountsFragment.newInstance(bundle),
                        "ServiceAccountsFragment",
                        isAnimate = false,
                        addToBackStack = false
                )
            }
            "SERVICE_ACCOUNT_DETAIL" -> {
                Utility.addOrReplaceFragment(
                        supportFragmentManager,
                        R.id.fragmentContainer,
                        ServiceAccountDetailFragment.newInstance(bundle),
                        "ServiceAccountDetailFragment",
                        isAnimate = false,
                        addToBackStack = true
                )
            }
            "SERVICE_MAILING_ADDRESS" -> {
                Utility.addOrReplaceFragment(
                        supportFragmentManager,
                        R.id.fragmentContainer,
                        MailingAddressFragment.newInstance(bundle),
                        "MailingAddressFragment",
                        false,
                        true
                )
            }
            "SERVICE_ACCOUNT_NEW" -> {
                Utility.addOrReplaceFragment(
                        supportFragmentManager,
                        R.id.fragmentContainer,
                        AddServiceAccountFragment.newInstance(bundle),
                        AddServiceAccountFragment.TAG_NAME,
                        isAnimate = false,
                        addToBackStack = true
                )
            }
            else -> {
                // Any other id is handed to NavigationUtils along with the same bundle.
                NavigationUtils.openSelectedModule(this, moduleId, bundle)
            }
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    companion object {
        /**
         * Without an explicit module id the intent opens the account list. Every entry of bundle
         * is copied into the extras, which onCreate passes on to the chosen fragment.
         */
        fun createIntent(
                bundle: Bundle,
                starterActivity: Context,
                moduleId: String = "SERVICE_ACCOUNTS"
        ): Intent {
            val intent = Intent(starterActivity, ServiceAccountActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // Extras are applied after the module id, so a bundle that already holds
            // "com.pelnelio.scm.KEY_MODULE_ID" overrides the moduleId argument.
            intent.putExtras(bundle)
            return intent
        }
    }
}
