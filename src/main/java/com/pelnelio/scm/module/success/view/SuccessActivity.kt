/*
 * Hosts the success screen as a plain activity. createIntent copies an optional extras Bundle into
 * an Intent for this activity, and onCreate hands those same extras, unchanged, to a
 * SuccessFragment placed in fragmentContainer. The activity has no view model or observers and
 * ignores the back button. Leaving the screen therefore depends on the fragment's done button,
 * which finishes this activity.
 */
package com.pelnelio.scm.module.success.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility

class SuccessActivity : BaseActivity() {

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the status bar color is set again after returning from another
        // screen.
        SCMUIUtils.changeStatusBarColor(this, R.color.toolbar_background_color)
    }

    override fun initViewModel() = Unit

    override fun setObservers() = Unit

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)
        Utility.addOrReplaceFragment(
            supportFragmentManager, R.id.fragmentContainer,
            SuccessFragment.getInstance(intent = intent.extras)
            , SuccessFragment.TAG_NAME, false, false)

    }

    companion object{
        const val TAG = "SuccessActivity"


        fun createIntent(context: Context, extras: Bundle?): Intent {
            val intent = Intent(context, SuccessActivity::class.java)
            // A null extras leaves the intent empty, and the fragment then shows its built-in
            // defaults.
            extras?.let { intent.putExtras(it) }
            return intent
        }
    }

}
