/*
 * Hosts the smart form screen: it shows a SmartFormFragment built from the launching intent's
 * extras and adds no view model or observers of its own. Callers build the intent with
 * createIntent, which stores a module ID. They can merge in a Bundle from createBundleArguments
 * carrying the template, pre-login flag, saved form, promotion, topic and subject. Back navigation
 * reads the same extras to choose between the dashboard and the normal back step.
 */
package com.pelnelio.scm.module.smart_form.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility

class SmartFormActivity : BaseActivity() {

    companion object {

        const val EXTRA_TEMPLATE_ID = "com.pelnelio.scm.TEMPLATE_ID"
        const val EXTRA_TEMPLATE_NAME = "com.pelnelio.scm.TEMPLATE_NAME"
        const val EXTRA_IS_PRE_LOGIN = "com.pelnelio.scm.IS_PRE_LOGIN"
        const val EXTRA_SAVED_FORM_ID = "com.pelnelio.scm.SAVED_FORM_ID"
        const val EXTRA_PROMOTION_ID = "com.pelnelio.scm.PROMOTION_ID"
        const val EXTRA_TOPIC_TYPE = "com.pelnelio.scm.TOPIC_TYPE"
        const val EXTRA_TOPIC_ID = "com.pelnelio.scm.TOPIC_ID"
        const val EXTRA_SUBJECT = "com.pelnelio.scm.SUBJECT"

        /**
         * String codes "0" to "5" for form kinds; none of them is read in this class.
         */
        const val IS_CONNECTME = "0"
        const val IS_REPORT_WATER_WASTE = "1"
        const val IS_OUTAGE = "2"
        const val IS_PROGRAM = "3"
        const val IS_REBATE = "4"
        const val IS_BILLINGQUERY = "5"

        @JvmStatic
        fun createIntent(
            context: Context,
            moduleId: String,
            bundle: Bundle? = null
        ): Intent {
            val intent = Intent(context, SmartFormActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // The bundle is copied after the module ID, so a bundle holding the same key replaces
            // it.
            bundle?.let {
                intent.putExtras(it)
            }
            return intent
        }

        @JvmStatic
        fun createBundleArguments(
            templateId: String,
            templateName: String,
            isPreLogin: Boolean = false,
            savedFormId: String? = "",
            promotionId: Int = 0,
            topicType: String = "",
            topicId: Int = 0,
            subject: String = ""
        ): Bundle {
            // savedFormId may be null and is stored as given; the numeric IDs default to 0 and the
            // other strings to empty.
            return Bundle().apply {
                putString(EXTRA_TEMPLATE_ID, templateId)
                putString(EXTRA_TEMPLATE_NAME, templateName)
                putBoolean(EXTRA_IS_PRE_LOGIN, isPreLogin)
                putString(EXTRA_SAVED_FORM_ID, savedFormId)
                putInt(EXTRA_PROMOTION_ID, promotionId)
                putInt(EXTRA_TOPIC_ID, topicId)
                putString(EXTRA_TOPIC_TYPE, topicType)
                putString(EXTRA_SUBJECT, subject)
            }
        }
    }

    override fun onBackPressed() {
        // Missing extras fall back to not pre-login and to the connect-me module. For example,
        // pre-login with ABOUT_MY_BUSINESS goes to the dashboard, while pre-login with
        // DYNAMIC_FORM_CONNECT_ME takes the normal back step.
        val isPreLogin = intent?.extras?.getBoolean(EXTRA_IS_PRE_LOGIN, false) ?: false
        val moduleId =
            intent?.extras?.getString("com.pelnelio.scm.KEY_MODULE_ID", "DYNAMIC_FORM_CONNECT_ME")
                ?: "DYNAMIC_FORM_CONNECT_ME"
        if (isPreLogin && (moduleId == "ABOUT_MY_HOME" || moduleId == "ABOUT_MY_BUSINESS")) {
            NavigationUtils.navigateToDashboard(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            loadInitialFragment()
        }
    }

    private fun loadInitialFragment() {
        // Every intent extra, the module ID included, becomes the fragment's arguments.
        val fragement = SmartFormFragment.newInstance(intent?.extras)
        Utility.addOrReplaceFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            fragement,
            "SmartFormFragment"
        )
    }

}
