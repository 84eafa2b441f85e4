/*
 * Hosts the feedback screen. Callers build the launch Intent with createIntent, which stores the
 * module id and any extra Bundle, such as the user id from createBundleArguments. onCreate passes
 * those extras to loadModuleFragment, which puts a FeedbackFragment into the container. The
 * fragment is added only on a fresh start; after recreation the fragment manager restores the
 * existing one.
 */
package com.pelnelio.scm.module.feedback.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility

class FeedbackActivity : BaseActivity(), FragmentCommListener {

    companion object {
        const val EXTRA_USER_ID = "com.pelnelio.scm.USER_ID"

        /**
         * Builds the Bundle meant for createIntent's bundle argument, and
         * FeedbackFragment.initArguments reads the id back under EXTRA_USER_ID.
         */
        fun createBundleArguments(userId: String): Bundle {
            return Bundle().apply {
                putString(EXTRA_USER_ID, userId)
            }
        }

        fun createIntent(context: Context, moduleId: Int, bundle: Bundle? = null): Intent {
            return Intent(context, FeedbackActivity::class.java).apply {
                // FeedbackFragment reads this key, with -1 when it is absent, to look up the
                // screen name that goes with the rating.
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                bundle?.let {
                    putExtras(bundle)
                }
            }
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        // Only "FEEDBACK" is matched, so any other id adds no fragment.
        when (moduleId) {
            "FEEDBACK" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    FeedbackFragment.newInstance(bundle),
                    FeedbackFragment.TAG_NAME,
                    false,
                    false
                )
            }
        }
    }


    /** Activity Override functions **/


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)
        // On recreation the restored fragment is already present, and adding another would stack a
        // second copy.
        if (savedInstanceState == null) {
            loadModuleFragment("FEEDBACK", intent.extras)
        }
    }

    override fun onBackPressed() {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the status bar colour is reapplied after returning from another
        // screen.
        SCMUIUtils.changeStatusBarColorToGivenColor(this, ColorUtils.getBackgroundColor(this))
    }


}
