/*
 * Hosts the smart home screens in one fragment container and switches between them by a module id
 * string. An intent from createIntent carries the id together with any extra arguments. On first
 * creation the activity loads the matching fragment, and fragments later call loadModuleFragment
 * through FragmentCommListener to move on, for example from thermostat selection to adding a
 * device.
 */
package com.pelnelio.scm.module.smart_home.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class SmartHomeActivity : BaseActivity(), FragmentCommListener {

    companion object {
        fun createIntent(context: Context,moduleId:String,bundle: Bundle? = null): Intent {
            val intent = Intent(context, SmartHomeActivity::class.java)
            // The extras merged below sit beside this key, so the bundle passed to the first
            // fragment also contains the module id.
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            bundle?.let {
                intent.putExtras(it)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_home)
        // Skipped on recreation, when the fragment manager restores the fragment already shown
        // instead of adding a new one.
        if (savedInstanceState == null) {
            intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")?.let {
                loadModuleFragment(it,intent.extras)
            }
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        // Ids with no branch are ignored. None of the screens asks for a back-stack entry, and
        // only SMART_HOME loads without animation.
        when (moduleId) {
            "SMART_HOME" -> {
                Utility.addOrReplaceFragment(
                    this.supportFragmentManager,
                    R.id.fragmentContainer,
                    SmartHomeFragment.newInstance(bundle),
                    SmartHomeFragment.TAG_NAME,
                    addToBackStack = false, isAnimate = false
                )
            }


            "SELECT_THERMOSTAT" -> {
                Utility.addOrReplaceFragment(
                    this.supportFragmentManager,
                    R.id.fragmentContainer,
                    SelectThermostatFragment.newInstance(bundle),
                    SelectThermostatFragment.TAG_NAME,
                    addToBackStack = false, isAnimate = true
                )
            }

            "ADD_THERMOSTAT_DEVICE" -> {
                Utility.addOrReplaceFragment(
                    this.supportFragmentManager,
                    R.id.fragmentContainer,
                    AddThermostatDeviceFragment.newInstance(bundle),
                    "AddThermostatDeviceFragment",
                    addToBackStack = false, isAnimate = true
                )
            }
        }
    }
}
