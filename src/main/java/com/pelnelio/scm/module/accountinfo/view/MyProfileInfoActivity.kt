/*
 * Shows the account-info screen. createIntent puts a module id and any extra values into an
 * Intent. On first creation, onCreate reads that id back and passes it, with all the Intent's
 * extras, to loadModuleFragment, which picks the fragment to show.
 */
package com.pelnelio.scm.module.accountinfo.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class MyProfileInfoActivity : BaseActivity(), FragmentCommListener {

    companion object {
        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            val accountInfoActivity = Intent(context, MyProfileInfoActivity::class.java)
            accountInfoActivity.apply {
                putExtra(
                    "com.pelnelio.scm.KEY_MODULE_ID",
                    moduleId
                )
                bundle?.let {
                    // Merged after the module id, so a bundle that carries
                    // "com.pelnelio.scm.KEY_MODULE_ID" overrides the moduleId argument.
                    putExtras(bundle)
                }
            }
            return accountInfoActivity
        }
    }

    /**
     * Only "ACCOUNT_INFO" shows a fragment, and any other id leaves the container empty. The
     * bundle given to the fragment still holds the module id key.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "ACCOUNT_INFO" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    MyProfileInfoFragment.newInstance(bundle),
                    MyProfileInfoFragment.TAG_NAME,
                    false, false
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profileinfo)
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            // With no module id extra, no fragment is loaded.
            intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")?.let {
                loadModuleFragment(it, intent.extras)
            }
        }
    }

    /**
     * These BaseActivity hooks stay empty because this activity registers no observers and builds
     * no view model.
     */
    override fun setObservers() {

    }

    override fun initViewModel() {
    }


}
