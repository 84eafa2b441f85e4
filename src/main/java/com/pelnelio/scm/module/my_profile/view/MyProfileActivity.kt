/*
 * Hosts the profile screens. createIntent builds an intent carrying a module id and optional
 * extras. On first creation, onCreate passes that id and all of the intent extras to
 * loadModuleFragment, which adds the profile fragment for "MY_PROFILE" and does nothing for any
 * other id.
 */
package com.pelnelio.scm.module.my_profile.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class MyProfileActivity : BaseActivity(), FragmentCommListener {
    companion object {
        public fun createIntent(
            context: Context,
            moduleId: String,
            bundle: Bundle? = null
        ): Intent {
            return Intent(context, MyProfileActivity::class.java).apply {
                // The extras from bundle are merged after the module id, so a bundle entry under
                // the same key replaces it.
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                bundle?.let { putExtras(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profileinfo)
        // This step is skipped on recreation because the fragment manager restores the fragment
        // that was already added.
        if (savedInstanceState == null) {
            intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")?.let { loadModuleFragment(it, intent.extras) }
        }
    }

    /**
     * These base hooks are left empty because this activity neither creates nor observes a view
     * model.
     */
    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    public override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "MY_PROFILE" -> {
                // The fragment receives the full intent extras, including the module-id entry.
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    MyProfileFragment.newInstance(bundle),
                    MyProfileFragment.TAG_NAME,
                    false,
                    false
                )
            }
            else -> {

            }
        }
    }
}
