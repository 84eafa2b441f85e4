/*
 * Hosts the demand-response screens in one fragment container and picks which one to show from a
 * module id carried in the launch intent. createIntent stores that id under a fixed extra key and
 * merges in any extra bundle. onCreate reads the id back and, only on a fresh start, loads the
 * matching fragment. Ids other than the two demand-response ones are passed on to the app's
 * general module navigation.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility

class DRActivity : BaseActivity(), FragmentCommListener {


    /**
     * Used when the intent carries no module id, which leads to the pre-login screen.
     */
    private var moduleId: String = "DEMAND_RESPONSE_PRELOGIN"

    companion object {
        const val TAG = "DRActivity"

        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            val intent = Intent(context, DRActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // The bundle's keys are merged into the same extras, so a bundle key equal to the
            // module-id key would replace the id.
            if (bundle != null)
                intent.putExtras(bundle)
            return intent
        }

        fun getBundle() = Bundle()
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    /**
     * Passing the current value as the default keeps it when the key is absent.
     */
    private fun initArguments() {
        intent.extras?.let {
            moduleId =
                it.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            Utility.getLabelText(
                R.string.ML_DemandResponse
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // Must run before loading so that moduleId holds the intent's value rather than the
        // default.
        initArguments()
        if (savedInstanceState == null) {
            // The full intent extras, module id included, are forwarded as the fragment's
            // arguments.
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        if (moduleId == "DEMAND_RESPONSE_PRELOGIN") {
            Utility.addOrReplaceFragment(
                supportFragmentManager, R.id.fragmentContainer,
                DemandResponseFragment.newInstance(bundle),
                DemandResponseFragment.TAG_NAME,
                false,
                true
            )
        } else if (moduleId == "DR_DETAIL") {
            Utility.addOrReplaceFragment(
                supportFragmentManager, R.id.fragmentContainer,
                DemandResponseDetailsFragment.newInstance(bundle),
                DemandResponseDetailsFragment.TAG_NAME,
                true,
                true
            )
        } else {
            // Any other id leaves this activity's container untouched and hands the same bundle to
            // NavigationUtils.
            NavigationUtils.openSelectedModule(this, moduleId, bundle)
        }
    }
}
