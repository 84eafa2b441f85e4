/*
 * Runs a multi-step energy assistance form in one activity, showing one form fragment at a time in
 * R.id.fragmentContainer. The launching intent, built by createIntent, names the first step. After
 * that, fragments call loadModuleFragment to switch steps; form three does this through
 * fragmentNavigationListener. The nullable model fields live on the activity, so data entered in
 * one step outlives the fragment that is replaced when another step is shown.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceDwellingModel
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceFormOneData
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceIncomeModel

class EnergyAssistanceFormActivity : BaseActivity(), FragmentCommListener {

    /**
     * loadModuleFragment compares moduleId against these strings. Only the first three map to a
     * fragment, and any other id leaves the container as it is.
     */
    enum class Module(val module: String) {
        FORM_ONE("FORM_ONE"),
        FORM_TWO("FORM_TWO"),
        FORM_THREE("FORM_THREE"),
        FORM_FOUR("FORM_FOUR")
    }

    private var moduleId: String = Module.FORM_ONE.module
    var formOneData: EnergyAssistanceFormOneData? = null
    var energyAssistanceDwellingModel: EnergyAssistanceDwellingModel? = null
    /**
     * Form three reads and fills this. Because it stays here while other forms are shown,
     * returning to form three restores what was entered.
     */
    var incomeDetail: EnergyAssistanceIncomeModel? = null
    private fun initArguments() {
        // With no extras, moduleId keeps its FORM_ONE default. A missing key also keeps it,
        // because the current value is the getString fallback.
        val bundle: Bundle = getIntent().extras ?: return
        moduleId = bundle.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
    }


    companion object {
        fun createIntent(
            context: Context,
            moduleId: String,
            bundle: Bundle? = null
        ): Intent {
            val intent = Intent(context, EnergyAssistanceFormActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // Merged after the module id, so a bundle carrying "com.pelnelio.scm.KEY_MODULE_ID"
            // overrides the moduleId argument.
            bundle?.also {
                intent.putExtras(it)
            }
            return intent
        }

        /**
         * Returns a new empty Bundle on each call, for the caller to fill before createIntent.
         */
        fun getBundle(): Bundle {
            return Bundle()
        }

        const val TAG = "EnergyAssistanceFormActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        initArguments()
        // After recreation the fragment manager restores the shown fragment, so adding one again
        // here is skipped.
        if (savedInstanceState == null) {
            // All intent extras, module id included, become the first fragment's arguments.
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        val fragmentManager: FragmentManager = supportFragmentManager

        if (moduleId == Module.FORM_ONE.module) {
            Utility.addOrReplaceFragment(
                fragmentManager,
                R.id.fragmentContainer,
                EnergyAssistanceFormOne.newInstance(bundle),
                "EnergyAssistanceFormOne",
                addToBackStack = false,
                isAnimate = false
            )
        } else if (moduleId == Module.FORM_TWO.module) {
            Utility.addOrReplaceFragment(
                fragmentManager,
                R.id.fragmentContainer,
                EnergyAssistanceFormTwo.newInstance(bundle),
                "EnergyAssistanceFormTwo",
                addToBackStack = false,
                isAnimate = false
            )
        } else if (moduleId == Module.FORM_THREE.module) {
            Utility.addOrReplaceFragment(
                fragmentManager,
                R.id.fragmentContainer,
                EnergyAssistanceFormThree.newInstance(bundle),
                "EnergyAssistanceFormThree",
                addToBackStack = false,
                isAnimate = false
            )
        }
    }
}
