/*
 * Hosts one login-help fragment that receives the launching intent's extras as its arguments.
 * Callers build the launch intent with createIntent.
 */
package com.pelnelio.scm.module.loginhelp.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.utils.Utility

class LoginHelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_help)
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would place a second copy in the container.
        if (savedInstanceState != null) return
        Utility.addOrReplaceFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            LoginHelpFragment.newInstance(intent.extras),
            LoginHelpFragment.TAG_NAME,
            false,
            false
        )
    }

    companion object {
        fun createIntent(argument: Bundle?, starterActivity: Activity) =
            Intent(starterActivity, LoginHelpActivity::class.java).apply {
                // With a null argument the intent has no extras, so the fragment is created with
                // null extras.
                if (argument != null)
                    this.putExtras(argument)
            }
    }

    /**
     * Observers and the view model live elsewhere, so these required overrides do nothing here.
     */
    override fun setObservers() {

    }

    override fun initViewModel() {

    }

}
