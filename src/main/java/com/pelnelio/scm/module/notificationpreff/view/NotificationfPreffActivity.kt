/*
 * Hosts the notification preference screens, swapping one fragment at a time into a single
 * container chosen by a module id string. Callers build the launch Intent with createIntent, which
 * stores the id under the module-id extra and merges any extra bundle. onCreate reads that id
 * back, falls back to "NOTIFICATION_PREFF", and loads a fragment only on first creation, so
 * fragments restored after recreation are not added twice. Because the class implements
 * FragmentCommListener, hosted fragments can ask for another screen through the same
 * loadModuleFragment.
 */
package com.pelnelio.scm.module.notificationpreff.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.constants.NotifPreff
import com.pelnelio.scm.application.utils.Utility

class NotificationfPreffActivity : BaseActivity(), FragmentCommListener {
    override fun setObservers() {
    }

    override fun initViewModel() {
    }

    /**
     * Ids that match no branch fall through the when, and no fragment is loaded.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "PREF_QUIET_HOURS" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    QuietHoursFragment.newInstance(bundle),
                    "QuietHoursFragment",
                    false,
                    true,
                )
            }
            "NOTIFICATION_PREFF" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    NotificationPreffOptionFragment.newInstance(bundle),
                    "NotificationPreffOptionFragment",
                    false,
                    false,
                )
            }
            "PREF_OUTAGE_NOTIFICATION",
            "PREF_BILLING_PAYMENT",
            "PREF_CONNECT_ME",
            "PREF_SERVICES",
            "PREF_HIGH_USAGES" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    NotificationPreffDetailFragment.newInstance(moduleId, bundle),
                    "NotificationPreffDetailFragment",
                    false,
                    true,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_preff)
        // This is null when the extra is missing, for example when the activity is started without
        // createIntent.
        val moduleId = intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")
        if (savedInstanceState == null) {
            // intent.extras also carries the module-id extra, so the fragment's bundle includes
            // it.
            loadModuleFragment(moduleId ?: "NOTIFICATION_PREFF", intent.extras)
        }
    }

    companion object {
        const val PREF_QUIET_HOURS = 1
        const val PREF_BILLING_PAYMENTS = 2
        const val PREF_OUTAGE_NOTIFICATION = 3
        const val PREF_PROGRAM_PRODUCT = 4
        const val EMAIL = "EMAIL"
        const val TEXT = "TEXT"
        const val PUSH = "PUSH"
        const val IVR = "IVR"

        /**
         * putExtras runs after putExtra, so a bundle holding the same module-id key overwrites the
         * id given here.
         */
        fun createIntent(
            context: Context,
            @NotifPreff moduleId: String,
            bundle: Bundle? = null
        ): Intent {
            val intent = Intent(context, NotificationfPreffActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            bundle?.let { intent.putExtras(it) }
            return intent
        }
    }

}
