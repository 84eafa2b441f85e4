/*
 * Hosts the outage screens in `fragmentContainer` and routes module id strings either to a
 * fragment here or onward through `NavigationUtils`. `onCreate` reads the module id from the
 * launching intent and falls back to "OUTAGE" when it is missing. `createIntent` writes that id
 * under the same extra key so callers land on the wanted screen.
 */
package com.pelnelio.scm.module.outage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.outage.view.reportoutage.ReportOutageChooseAddressFragment

class OutageActivity : BaseActivity(), FragmentCommListener {

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    /**
     * "OUTAGE_REPORT" and any unknown id take the same path to
     * `NavigationUtils.openSelectedModule`, while the other three ids place a fragment into
     * `fragmentContainer`.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "OUTAGE" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager, R.id.fragmentContainer,
                    OutageFragment.newInstance(OutageFragment.getBundleArguments(true)),
                    "OutageFragment", false, false
                )
            }

            "OUTAGE_REPORT" -> {
                NavigationUtils.openSelectedModule(this, moduleId = moduleId, bundle = bundle)
            }

            "OUTAGE_REPORT_CHOOSE_ADDRESS" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager, R.id.fragmentContainer,
                    ReportOutageChooseAddressFragment.newInstance(bundle),
                    "ReportOutageChooseAddressFragment", false, true
                )
            }

            "OUTAGE_DETAIL" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager, R.id.fragmentContainer,
                    OutageDetailFragment.newInstance(bundle), OutageDetailFragment.TAG_NAME,true,true
                )
            }

            else -> NavigationUtils.openSelectedModule(this, moduleId = moduleId, bundle = bundle)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outage)
        val moduleId =
            intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "OUTAGE"
        // After a recreation the fragment manager restores its fragments itself, so loading again
        // here would add a second copy.
        if (savedInstanceState == null) {
            // The whole extras bundle is passed on, so fragments also see the module id key next
            // to the caller's own arguments.
            loadModuleFragment(moduleId, intent.extras)
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            moduleId: String,
            bundle: Bundle? = null
        ): Intent {
            val intent = Intent(context, OutageActivity::class.java)
            // This key must match the one `onCreate` reads, or the activity falls back to
            // "OUTAGE".
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // `putExtras` runs after the module id is set, so a bundle entry under the same key
            // would replace it.
            bundle?.let { intent.putExtras(it) }
            return intent
        }
    }
}
