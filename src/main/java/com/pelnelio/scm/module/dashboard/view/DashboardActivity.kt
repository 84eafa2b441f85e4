/*
 * Hosts the dashboard: it picks a starting module from the launch intent, shows that module's
 * fragment in one container, and builds a bottom navigation bar whose taps swap that fragment. The
 * module id passes from createIntent's extra into initialOpenModule, which decides both the first
 * fragment loaded and which navigation item starts selected. loadModuleFragment is the one switch
 * from id to screen, and ids it does not handle go to NavigationUtils instead. Creating the
 * activity also records the user as logged in, and Back opens a logout dialog instead of closing
 * the screen.
 */
package com.pelnelio.scm.module.dashboard.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.bottomnavigation.NavigationItem
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.module.billing.view.BillingFragment
import com.pelnelio.scm.module.dashboard.viewmodel.DashboardViewModel
import com.pelnelio.scm.module.home.view.HomeFragment
import com.pelnelio.scm.module.menu.view.MenuFragment
import com.pelnelio.scm.module.outage.view.OutageFragment
import com.pelnelio.scm.module.usage.view.UsageFragment

class DashboardActivity : BaseActivity(), FragmentCommListener {

    private lateinit var dashboardViewModel: DashboardViewModel
    /**
     * Default used when the intent has no module id extra.
     */
    private var initialOpenModule: String = "HOME"

    companion object {

        /**
         * The bundle's extras are merged after the module id, so a bundle holding the same key
         * replaces the id.
         */
        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            val cartIntent = Intent(context, DashboardActivity::class.java)
            cartIntent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            bundle?.let {
                cartIntent.putExtras(bundle)
            }
            return cartIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Must run before loadModuleFragment and setNavigationModuleList, which both read
        // initialOpenModule; launch extras reach only this first fragment.
        initArgumentValue()
        isLogin()
        loadModuleFragment(initialOpenModule, intent?.extras)
        setNavigationModuleList()
    }

    /**
     * super is not called, so Back never finishes the activity directly; it only shows the logout
     * dialog.
     */
    override fun onBackPressed() {
        Utility.showLogoutDialog(this)
    }

    private fun initArgumentValue() {
        initialOpenModule = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "HOME"
    }

    private fun isLogin() {
        // Written on every creation, whatever value was stored before.
        PreferenceHelper.setPreference("com.pelnelio.scm.isLogin", true)
    }

    override fun initViewModel() {
        dashboardViewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)

    }

    override fun setObservers() {

    }

    private fun setNavigationModuleList() {
        val enabledModules = SCMModuleUtils.getDashboardModuleList()
        val menuItemsList = ArrayList<NavigationItem>()
        // Order is HOME, then enabled modules in list order, then MENU; e.g. enabled USAGE and
        // BILLING with a start id of usage gives HOME, USAGE (selected), BILLING, MENU. Selection
        // matching ignores case.
        menuItemsList.add(NavigationItem.getNavigationItemByModuleId("HOME", initialOpenModule.equals("HOME", true)))
        for (i in 0 until enabledModules.size) {
            menuItemsList.add(
                NavigationItem(
                    enabledModules[i].getModuleId(),
                    enabledModules[i].getModuleName(),
                    enabledModules[i].getModuleIconDrawable(),
                    initialOpenModule.equals(enabledModules[i].getModuleId(), true)
                )
            )
        }

        menuItemsList.add(NavigationItem.getNavigationItemByModuleId("MENU", initialOpenModule.equals("MENU", true)))
        findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)?.setMenuItems(menuItemsList)
        findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)?.setItemSelectionListener(object :
                SCMBottomNavigationView.NavigationItemsSelectionListener {
            // Tapping the current item again returns true and loads nothing.
            override fun onNavigationItemReSelected(item: NavigationItem): Boolean {
                return true
            }

            override fun onNavigationItemSelected(item: NavigationItem): Boolean {
                return this@DashboardActivity.onNavigationItemSelected(item)
            }
        })
    }

    private fun onNavigationItemSelected(item: NavigationItem): Boolean {

        // The bundle is null, so taps never forward launch extras.
        loadModuleFragment(item.id, null)
        return true
    }


    /**
     * Ids are matched exactly as written. OUTAGE ignores the passed bundle and builds its own
     * arguments.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "HOME" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer, HomeFragment.newInstance(bundle),
                    "HomeFragment", false, false
                )
            }

            "USAGE" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer, UsageFragment.newInstance(bundle),
                    "UsageFragment", false, false
                )
            }

            "BILLING" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer, BillingFragment.newInstance(bundle),
                    "BillingFragment", false, false
                )
            }

            "MENU" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer, MenuFragment.newInstance(bundle),
                    "MenuFragment", false, false
                )
            }

            "OUTAGE" -> {
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer, OutageFragment.newInstance(
                        OutageFragment.getBundleArguments(false)
                    ),
                    "OutageFragment", false, false
                )
            }

            else -> {
                // Returns early, so the bottom bar's selection stays as it was for modules opened
                // elsewhere.
                NavigationUtils.openSelectedModule(this, moduleId, bundle)
                return
            }
        }
        // Keeps the bar's highlight in step with fragments loaded by code, not only by taps.
        findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)?.setSelected(moduleId)
    }



}
