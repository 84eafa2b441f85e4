/*
 * Hosts the energy assistance screen in the shared base layout. createIntent puts a module ID and
 * any optional extras into the Intent. On first creation, onCreate passes the intent's extras to
 * loadModuleFragment, which adds EnergyAssistanceFragment to the container. On re-creation it
 * skips this and leaves the restored fragments in place.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class EnergyAssistanceActivity : BaseActivity(), FragmentCommListener {
    /**
     * onCreate passes this field, not the module ID extra from the intent.
     */
    private var moduleId: String = "ENERGY_ASSISTANCE"

    companion object {
        const val TAG = "EnergyAssistanceActivity"

        fun createIntent(
            context: Context,
            moduleId: String,
            bundle: Bundle? = null
        ): Intent {
            val intent = Intent(context, EnergyAssistanceActivity::class.java)
            // Extras are added after this key, so a bundle holding the same key overwrites the
            // module ID.
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)

            if (bundle != null) {
                intent.putExtras(bundle)
            }
            return intent
        }

        fun getBundle(): Bundle {
            return Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)

        if (savedInstanceState == null) {
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        val fm = supportFragmentManager
        // Any other module ID loads no fragment.
        if (moduleId == "ENERGY_ASSISTANCE") {
            Utility.addOrReplaceFragment(
                fm, R.id.fragmentContainer,
                EnergyAssistanceFragment.newInstance(bundle),
                "EnergyAssistanceFragment", false, true
            )
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {

    }
}
