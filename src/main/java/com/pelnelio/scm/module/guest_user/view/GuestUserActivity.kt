/*
 * Hosts the guest-user screens in one fragment container and picks the screen from a module id
 * carried as an Intent extra. createIntent writes that id and merges in an optional bundle.
 * onCreate reads the id back, falling back to GUEST_USER, and loads a fragment only on first
 * creation. Ids other than the two guest-user screens are handed to NavigationUtils with the same
 * bundle.
 */
package com.pelnelio.scm.module.guest_user.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility

/**
 * The Guest user Activity class which holds the Guest user Fragment
 */
class GuestUserActivity : BaseActivity(), FragmentCommListener {

    /**
     * Kept as the fallback when the Intent has no module id extra.
     */
    private var moduleId = "GUEST_USER"


    companion object {
        const val TAG = "GuestUserActivity"

        fun createIntent(
            context: Context, moduleId: String, bundle: Bundle? = null
        ): Intent {
            // The bundle is merged after the module id, so a bundle entry under the same key
            // replaces it.
            val intent = Intent(context, GuestUserActivity::class.java).apply {
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                bundle?.let {
                    putExtras(it)
                }
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        initArguments()
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // one here again would place a second copy in the container.
        if (savedInstanceState == null) {
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    private fun initArguments() {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            moduleId =
                extras.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_MYACCOUNT_InviteGuestUser))
    }


    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    /**
     * The two guest-user screens pass different boolean flags to addOrReplaceFragment; the
     * fragment receives the whole extras bundle, including the module id entry.
     */
    override fun loadModuleFragment(
        moduleId: String, bundle: Bundle?,
    ) {
        when (moduleId) {
            "GUEST_USER" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    GuestUserFragment.newInstance(bundle),
                    "GuestUserFragment",
                    false, false
                )
            }
            "GUEST_USER_INVITE" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    InviteUserFragment.newInstance(bundle),
                    "InviteUserFragment",
                    true, true
                )
            }
            else -> {
                NavigationUtils.openSelectedModule(this, moduleId, bundle)
            }


        }
    }

}
