/*
 * Hosts the registration flow and picks which step fragment fills the container from a module id
 * carried as an intent extra. createIntent stores that id along with any extra bundle. onCreate
 * reads the id back, falls back to step one, and loads a fragment only on a fresh start.
 * loadModuleFragment is also the FragmentCommListener override, so it can be called again to swap
 * steps.
 */
package com.pelnelio.scm.module.registration.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class RegistrationActivity : BaseActivity(), FragmentCommListener {

    companion object {
       fun createIntent(
            context: Context,
            moduleId: String,
            bundle: Bundle? = null
        ): Intent {
            val intent = Intent(context, RegistrationActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // The bundle's entries are merged into the same extras, so a bundle key equal to the
            // module id key would overwrite the id written above.
            bundle?.let { intent.putExtras(it) }
            return intent
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        // If the intent is null or has no module id, the first step is shown.
        val moduleId = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "REG_STEP_ONE"
        // On recreation the FragmentManager restores the existing fragment, so loading again would
        // add a second copy.
        if (savedInstanceState == null) {
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        // Ids other than the two listed match no branch and leave the container empty.
        when (moduleId) {
            "REG_STEP_ONE" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager, R.id.fragmentContainer,
                    RegistrationStep1Fragment.newInstance(bundle), "RegistrationStep1Fragment",
                    addToBackStack = false, isAnimate = false
                )
            }
            "REG_STEP_TWO" -> {
                // Unlike step one, step two is shown with animation, and it is registered under
                // TAG_NAME.
                Utility.addOrReplaceFragment(
                    supportFragmentManager, R.id.fragmentContainer,
                    RegistrationStep2Fragment.newInstance(bundle), RegistrationStep2Fragment.TAG_NAME,
                    addToBackStack = false, isAnimate = true
                )
            }
        }
    }
}
