/*
 * Hosts one usage screen at a time in R.id.fragmentContainer, chosen by a module id. createIntent
 * stores the id in the extras, and onCreate reads it back through initArguments, falling back to
 * "USAGE_SNAPSHOT". The id and the full extras then go to loadModuleFragment, which maps the id to
 * a fragment or hands unknown ids to NavigationUtils. loadModuleFragment is also the
 * FragmentCommListener override, so other callers can swap the shown screen after creation.
 */
package com.pelnelio.scm.module.usage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility

class UsageActivity : BaseActivity(), FragmentCommListener {
    companion object {
        const val TAG = "UsageActivity"
        /**
         * Returns a new empty Bundle on each call, for callers to fill before passing it to
         * createIntent.
         */
        fun getBundle(): Bundle {
            return Bundle()
        }

        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            return Intent(context, UsageActivity::class.java).apply {
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                if (bundle != null) {
                    // Added after the module id, so a bundle holding "com.pelnelio.scm.KEY_MODULE_ID"
                    // overrides the moduleId argument.
                    putExtras(bundle)
                }
            }
        }
    }

    /**
     * Default used when the intent carries no extras or no module id string; initArguments
     * overwrites it.
     */
    private var moduleId = "USAGE_SNAPSHOT"

    private fun initArguments() {
        intent.extras?.let {
            // getString with a default returns the current moduleId when the key is absent, so an
            // intent without the id still opens the snapshot screen.
            moduleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
    }


    override fun initViewModel() {

    }

    override fun setObservers() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        initArguments()
        // On recreation the fragment manager restores the previous fragment, so loading only on a
        // fresh start avoids adding a second copy over it.
        if (savedInstanceState == null) {
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar(Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_Efficiency))

    override fun loadModuleFragment(moduleId: String, extra: Bundle?) {
        val fragmentMgr = this.supportFragmentManager
        // Each known id puts a different fragment into the same container and passes extra on
        // unchanged; for example "USAGE_HISTORY" yields UsageHistoryFragment under its TAG_NAME
        // tag.
        when (moduleId) {

            "USAGE_SNAPSHOT" -> {
                Utility.addOrReplaceFragment(
                    fragmentMgr,
                    R.id.fragmentContainer,
                    UsageSnapshotFragment.newInstance(extra),
                    "UsageSnapshotFragment",
                    false,
                    false
                )
            }

            "USAGE_HISTORY" -> {
                Utility.addOrReplaceFragment(
                    fragmentMgr,
                    R.id.fragmentContainer,
                    UsageHistoryFragment.newInstance(extra),
                    UsageHistoryFragment.TAG_NAME,
                    false,
                    false
                )
            }
            "USAGE_COMPARE" -> {
                Utility.addOrReplaceFragment(
                    fragmentMgr,
                    R.id.fragmentContainer,
                    CompareFragment.newInstance(extra),
                    "CompareFragment",
                    false,
                    false
                )
            }

            "USAGE_ENERGY_USAGE_DATA" -> {
                // Unlike the other three branches, this call passes true as the last flag.
                Utility.addOrReplaceFragment(
                    fragmentMgr,
                    R.id.fragmentContainer,
                    EnergyUsageDataFragment.newInstance(extra),
                    EnergyUsageDataFragment.TAG_NAME,
                    false,
                    true
                )
            }
            else -> {
                // Any other id leaves this screen's content as it is, and the id and its extras go
                // to NavigationUtils.
                NavigationUtils.openSelectedModule(this, moduleId, extra)
            }

        }
    }
}
