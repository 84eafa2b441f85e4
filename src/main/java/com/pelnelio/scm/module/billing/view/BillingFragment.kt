/*
 * Shows billing sub-modules as tabs above a child fragment container. setupTabLayout creates one
 * tab per module and stores the SCMModule as the tab's tag. It then registers the selection
 * listener and loads the first module. Choosing a tab calls loadModuleFragment with that module's
 * id. loadModuleFragment finds the tab whose tag has the id, selects it and swaps the matching
 * child fragment in. When no tab has the id, it hands the id to NavigationUtils instead. The tab
 * tags are the shared state that maps ids back to tabs.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.PlaceholderFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.module.billing.view.payment_location.PaymentLocationFragment
import kotlinx.android.synthetic.main.billing_fragment.*

class BillingFragment : BaseFragment(), FragmentCommListener {

    companion object {
        const val TAG_NAME = "BillingFragment"

        /**
         * The extras are copied into a new Bundle, so later changes to the caller's bundle do not
         * reach the arguments. A null extra gives empty arguments.
         */
        fun newInstance(extra: Bundle?): BillingFragment {
            return BillingFragment().apply {
                val bundle = Bundle()
                extra?.apply {
                    bundle.putAll(this)
                }
                arguments = bundle
            }
        }
    }

    // region Fragment initialization
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        // A null tab, whether the id has no tab or tlBilling is not available, falls through to
        // NavigationUtils. That fallback is skipped silently when the fragment has no context.
        getTabByModuleId(moduleId)?.also { tab ->
            with(tab) {
                // If this tab was not already selected, select() fires onTabSelected right away,
                // which reenters this method with a null bundle. The replacement below then runs
                // afterwards, so the fragment left in place is the one built with the caller's
                // bundle.
                select()
                // Fragments go into this fragment's own child container, not the activity's
                // R.id.fragmentContainer.
                childFragmentManager.apply {
                    // An id that has a tab but no branch here only changes the selected tab and
                    // leaves the current child fragment in place.
                    when (moduleId) {
                        "BILLING_UTILITY_BILL" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, CurrentBillFragment.newInstance(bundle), CurrentBillFragment::class.java.simpleName, false, false)
                        "LEVEL_PAY" -> {
                            // LevelPayFragment gets the caller's bundle, or null when reached from
                            // a tab tap.
                            Utility.addOrReplaceFragment(this, R.id.fragmentContainer, LevelPayFragment.newInstance(bundle), LevelPayFragment::class.java.simpleName, false, false)
                        }
                        "BILLING_TEXT_TO_PAY" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, TextToPayFragment.newInstance(bundle), TextToPayFragment::class.java.simpleName, false, false)
                        "BILLING_AUTO_PAY" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, AutoPayFragment.newInstance(bundle), AutoPayFragment::class.java.simpleName, false, false)
                        "BILLING_PAYMENT_PLAN" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, PaymentPlanFragment.newInstance(bundle), PaymentPlanFragment::class.java.simpleName, false, false)
                        "BILLING_PAYMENT_LOCATION" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, PaymentLocationFragment.newInstance(bundle), PlaceholderFragment::class.java.simpleName, false, false)
                        "BILLING_BUDGET_MY_BILL" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, PlaceholderFragment.newInstance(moduleId, bundle), PlaceholderFragment::class.java.simpleName, false, false)
                        "BILLING_HISTORY" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, BillingHistoryFragment.newInstance(bundle), BillingHistoryFragment::class.java.simpleName, false, false)
                        "BILLING_SET_BILL_ALERTS" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, PlaceholderFragment.newInstance(moduleId, bundle), PlaceholderFragment::class.java.simpleName, false, false)
                        "BILLING_QUERIES" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, BillingQueriesFragment.newInstance(moduleId, bundle), BillingQueriesFragment::class.java.simpleName, false, false)
                        "BILLING_RATE_ANALYSIS" -> Utility.addOrReplaceFragment(this, R.id.fragmentContainer, PlaceholderFragment.newInstance(moduleId, bundle), PlaceholderFragment::class.java.simpleName, false, false)
                    }
                }
            }
        } ?: context?.let { context -> NavigationUtils.openSelectedModule(context, moduleId, bundle) }
    }

    // Reads the SCMModule stored in each tab's tag. The safe cast yields null for any other tag,
    // and the tab is then ignored.
    private val tabSelectionListener = object : TabLayout.OnTabSelectedListener {

        // This also fires when loadModuleFragment selects a tab that is already current, for
        // example the first load from setupTabLayout.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            val scmModule = tab?.tag as? SCMModule
            SLog.e(TAG_NAME, "Tab ReSelected: ${scmModule?.getModuleName()}")
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val scmModule = tab?.tag as? SCMModule
            SLog.e(TAG_NAME, "Tab Selected: ${scmModule?.getModuleName()}")
            // A tab tap passes no bundle, so the child fragment starts without the arguments an
            // earlier caller may have given.
            scmModule?.let { loadModuleFragment(it.getModuleId(), null) }
        }
    }

    // endregion

    override fun onDefaultServiceAddressChange() {
        super.onDefaultServiceAddressChange()
        // The toolbar is rebuilt after the default service address changes.
        manageToolbar()
    }

    // region Tab layout
    private fun getTabByModuleId(moduleId: String): TabLayout.Tab? {
        // tlBilling is null before the view exists or after it is destroyed. The count is then 0
        // and the method returns null.
        val tabCount = tlBilling?.tabCount ?: 0
        if (tabCount > 0) {
            for (i in 0 until tabCount) {
                val tab = tlBilling?.getTabAt(i)
                if (tab?.tag is SCMModule) {
                    // The first tab whose module id matches wins. A later tab with the same id is
                    // never returned.
                    if ((tab.tag as SCMModule).getModuleId() == moduleId) {
                        return tab
                    }
                }
            }
        }
        return null
    }

    private fun setupTabLayout() {
        // The list order becomes the tab order, and the first entry is the module shown by
        // default.
        val subModules: ArrayList<SCMModule> = SCMModuleUtils.getBillingSubModules()
        for (module in subModules) {
            // The tag set here is what getTabByModuleId and the listener read back.
            tlBilling?.addTab(tlBilling.newTab().setText(module.getModuleName()).setContentDescription(module.getModuleName()).setTag(module))
        }
        tlBilling?.setTabLayoutProperties()
        tlBilling?.addOnTabSelectedListener(tabSelectionListener)
        // An empty module list leaves no tabs and an empty child container.
        if (subModules.size > 0) {

            loadModuleFragment(subModules.first().getModuleId(), null)
        }
    }
    // endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so the tabs are rebuilt and the first module is loaded
        // each time, even when state is being restored.
        setupTabLayout()
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Both flags are false here; the toolbar comes entirely from the base class helper.
        return getTabBarForDashboardFragments(false, false)
    }

    // region View model Observers
    override fun initViewModel() {

    }

    override fun setObservers() {

    }
    // endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated layout supplies tlBilling and fragmentContainer, which the synthetic
        // accessors above use.
        return inflater.inflate(R.layout.billing_fragment, container, false)
    }
}
