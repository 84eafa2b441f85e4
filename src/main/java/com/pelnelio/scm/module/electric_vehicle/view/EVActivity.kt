/*
 * Hosts the electric vehicle screens in one fragment container. onCreate reads the module id from
 * the intent extras, defaulting to "ELECTRIC_VEHICLE", and loads the matching fragment only on
 * first creation, because the fragment manager restores its fragments after recreation.
 * loadModuleFragment is also the FragmentCommListener callback that child fragments use to
 * navigate: four known ids are placed in R.id.fragmentContainer and any other id goes to
 * NavigationUtils.openSelectedModule.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility

class EVActivity : BaseActivity(),FragmentCommListener {

    /**
     * Used when the intent has no module id extra.
     */
    private var moduleId = "ELECTRIC_VEHICLE"

    companion object {
        const val TAG = "EVActivity"

        /**
         * Extras are added after the module id, so a bundle that carries
         * "com.pelnelio.scm.KEY_MODULE_ID" overrides the moduleId argument.
         */
        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null) : Intent {
            return Intent(context, EVActivity::class.java).apply {
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                bundle?.let { putExtras(it) }
            }
        }
    }

    private fun initArguments(){
        // getString with the current value as default keeps "ELECTRIC_VEHICLE" when the key is
        // absent.
        intent?.extras?.let {bundle->
            moduleId = bundle.getString("com.pelnelio.scm.KEY_MODULE_ID",moduleId)
        }
    }

    override fun setObservers() {

    }

    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "ELECTRIC_VEHICLE" -> {
                Utility.addOrReplaceFragment(supportFragmentManager, R.id.fragmentContainer, ElectricVehicleFragment.newInstance(bundle), "ElectricVehicleFragment", false, false)
            }
            "ELECTRIC_VEHICLE_DETAIL" -> {
                Utility.addOrReplaceFragment(supportFragmentManager, R.id.fragmentContainer, ElectricVehicleDetailFragment.newInstance(bundle), "ElectricVehicleDetailFragment", true, true)
            }
            "EV_CHARGING_STATION" -> {
                Utility.addOrReplaceFragment(supportFragmentManager, R.id.fragmentContainer, EVChargingStationsFragment.newInstance(bundle), "EVChargingStationsFragment", true, true)
            }
            "EV_CHARGING_STATION_DETAIL" -> {
                Utility.addOrReplaceFragment(supportFragmentManager, R.id.fragmentContainer, ChargingStationDetailFragment.newInstance(bundle), "ChargingStationDetailFragment", true, true)
            }
            else -> {
                // Any id not listed above, such as one belonging to another module, is handed to
                // the app-wide module navigation.
                NavigationUtils.openSelectedModule(this, moduleId, bundle)
            }
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_ElectricVehicle))
    }

    override fun initViewModel() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        initArguments()
        // Skipped on recreation so a second copy of the first fragment is not added over the
        // restored one.
        if (savedInstanceState == null) {
            // The whole extras bundle, module id key included, becomes the first fragment's
            // arguments.
            loadModuleFragment(moduleId, intent?.extras)
        }
    }
}
