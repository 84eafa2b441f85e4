/*
 * Shows one screen, chosen by a module-id string carried in the launching intent. createIntent
 * packs that id together with any optional extras. onCreate reads the id back, falling back to
 * "CONTACT_SUPPORT", and on first creation only hands it, with all intent extras, to
 * loadModuleFragment. loadModuleFragment maps each known id to a fragment placed in
 * R.id.fragmentContainer through Utility.addOrReplaceFragment. Any id it does not recognise is
 * passed on to NavigationUtils.openSelectedModule.
 */
package com.pelnelio.scm.module.common.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.common.view.mfa.MFAAuthFailedFragment
import com.pelnelio.scm.module.common.view.mfa.MFAStep1Fragment
import com.pelnelio.scm.module.common.view.mfa.MFAStep2Fragment
import com.pelnelio.scm.module.contact_support.view.ContactSupportFragment
import com.pelnelio.scm.module.login.view.HelpSupportFragment
import com.pelnelio.scm.module.message.view.NewMessageFragment
import com.pelnelio.scm.module.services.view.SavedFormFragment
import com.pelnelio.scm.module.services.view.TrackRequestFragment
import com.pelnelio.scm.module.settings_legal.view.AppSettingsFragment
import com.pelnelio.scm.module.settings_legal.view.LegalFragment

class CommonActivity: BaseActivity() , FragmentCommListener {

    companion object {
        /**
         * With data left null, the intent carries only the module id, so the chosen fragment's
         * newInstance receives a bundle holding just that key.
         */
        fun createIntent(context: Context, moduleId: String, data: Bundle? = null): Intent {
            return Intent(context, CommonActivity::class.java).apply {
                // Extras from data are added after this one, so a "com.pelnelio.scm.KEY_MODULE_ID" key
                // in data overrides moduleId.
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                data?.let { putExtras(it) }
            }
        }
    }

    /**
     * Both setup hooks are empty, so this activity creates no view model and registers no
     * observers itself.
     */
    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain R.id.fragmentContainer, since every fragment branch of
        // loadModuleFragment places its fragment there.
        setContentView(R.layout.activity_base)

        // An intent without the extra opens ContactSupportFragment, the same as passing
        // "CONTACT_SUPPORT" explicitly.
        val moduleId = intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")
            ?: "CONTACT_SUPPORT"

        // After recreation, such as a rotation, the fragment manager restores the fragment that
        // was showing, so adding it again here would place a second copy over it.
        if (savedInstanceState == null) {
            // intent.extras still contains the module-id key, so each fragment gets that key
            // alongside the caller's data.
            loadModuleFragment(moduleId,intent.extras)
        }
    }

    /**
     * Ids are compared as exact, case-sensitive strings. The last two arguments to
     * addOrReplaceFragment are true only for CONTACT_US, SAVED_SERVICE_REQUEST and
     * TRACK_SERVICE_REQUEST, and Utility decides what that changes. The tag string in each branch
     * is the name the fragment is registered under.
     */
    override fun loadModuleFragment(moduleId: String, data: Bundle?) {
        when (moduleId) {
            "CONTACT_SUPPORT" -> {
                // This branch takes its tag from ContactSupportFragment.TAG_NAME, whereas the
                // others pass literal strings.
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    ContactSupportFragment.newInstance(data),
                    ContactSupportFragment.TAG_NAME,
                    false,
                    false
                )
            }
            "CONTACT_US" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    NewMessageFragment.newInstance(data),
                    "NewMessageFragment",
                    false,
                    true
                )
            }
           "APP_SETTING" -> Utility.addOrReplaceFragment(
                supportFragmentManager, R.id.fragmentContainer,
                AppSettingsFragment.newInstance(data), "AppSettingsFragment", false, false
            )

            "HELP_SUPPORT" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                HelpSupportFragment.newInstance(data),
                "HelpSupportFragment",
                false,
                false
            )
            "SAVED_SERVICE_REQUEST" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                SavedFormFragment.newInstance(data),
                "ServiceOptionFragment",
                false,
                true
            )
            "LEGAL" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                LegalFragment.newInstance(data),
                "LegalFragment",
                false,
                false
            )
            "MULTI_FACTOR_AUTH" -> Utility.addOrReplaceFragment(
                supportFragmentManager, R.id.fragmentContainer,
                MFAStep1Fragment.newInstance(data), "MFAStep1Fragment", false, false
            )
            "MULTI_FACTOR_AUTH_OTP" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                MFAStep2Fragment.newInstance(data),
                "MFAStep2Fragment",
                false,
                false
            )
            "MULTI_AUTH_FAILED" -> Utility.addOrReplaceFragment(
                supportFragmentManager, R.id.fragmentContainer,
                MFAAuthFailedFragment.newInstance(data), "MFAAuthFailed", false, false
            )

            "TRACK_SERVICE_REQUEST" -> Utility.addOrReplaceFragment(
                supportFragmentManager, R.id.fragmentContainer,
                TrackRequestFragment.newInstance(data), "TrackRequestFragment", false, true
            )

            else -> NavigationUtils.openSelectedModule(
                this,
                moduleId,
                data
            )
        }
    }
}
