/*
 * Shows a two-tab strip whose tabs carry module ids as tags, and fills a child container with the
 * screen for the selected tab. After the view is created, setupTabLayout rebuilds the tabs,
 * decides whether the strip is visible, picks the starting tab from the EXTRA_MODULE argument,
 * attaches tabSelectionListener and loads the starting tab's content. Every tab selection or
 * reselection goes through loadModuleFragment, which places the matching child fragment through
 * childFragmentManager; ids with no matching tab go to NavigationUtils instead. getTabByModuleId
 * is the single lookup shared by start-tab selection and this routing.
 */
package com.pelnelio.scm.module.usage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.application.utils.Utility

class UsageFragment : BaseFragment(),
    FragmentCommListener {
    /**
     * Reselecting a tab reloads its content just as selecting does, so tapping the current tab
     * refreshes the child screen; the tab's tag is used as the module id.
     */
    private val tabSelectionListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(p0: TabLayout.Tab?) {
            loadModuleFragment(p0?.tag as String, null)
        }

        override fun onTabUnselected(p0: TabLayout.Tab?) {
        }

        override fun onTabSelected(p0: TabLayout.Tab?) {
            loadModuleFragment(p0?.tag as String, null)
        }


    }

    companion object {
        const val TAG_NAME = "UsageFragment"
        /**
         * Differs from the "com.pelnelio.scm.KEY_MODULE_ID" key that UsageActivity reads.
         */
        const val EXTRA_MODULE = "com.pelnelio.scm.MODULE"

        /**
         * Builds arguments that make the snapshot tab the start tab; getCompareBundleArgs does the
         * same for the compare tab.
         */
        fun getUsageBundleArgs(): Bundle {
            return createBundleArgs("USAGE_SNAPSHOT")
        }

        fun getCompareBundleArgs(): Bundle {
            return createBundleArgs("USAGE_COMPARE")

        }

        fun createBundleArgs(moduleId: String): Bundle {
            val bundle = Bundle()
            bundle.putString(EXTRA_MODULE, moduleId)
            return bundle
        }

        /**
         * Copies extra into a fresh Bundle; with a null extra the arguments are empty,
         * EXTRA_MODULE is missing and setupTabLayout falls back to the first tab.
         */
        fun newInstance(extra: Bundle?) = UsageFragment().apply {
            arguments = Bundle().apply {
                extra?.let {
                    putAll(it)
                }
            }
        }
    }

    /**
     * The tag set here is what getTabByModuleId matches and what the listener passes on as the
     * module id.
     */
    private fun addTab(tab: TabLayout, label: String, cd: String, type: Any) {
        tab.addTab(tab.newTab().setText(label).setContentDescription(cd).setTag(type))
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // elevation is true when the strip has fewer than two tabs, which is also when
        // setupTabLayout hides it; with both tabs added the count is 2 and elevation is false.
        return getTabBarForDashboardFragments(elevation = (requireView().findViewById<TabLayout?>(R.id.tlUsage)?.tabCount?:0) < 2)
    }

    private fun setupTabLayout() {
        // Removing the listener and all tabs first lets this method run again without duplicate
        // tabs, and keeps the listener from firing while the tabs are rebuilt.
        requireView().findViewById<TabLayout?>(R.id.tlUsage)?.removeOnTabSelectedListener(tabSelectionListener)
        requireView().findViewById<TabLayout?>(R.id.tlUsage)?.removeAllTabs()
        addTab(
            requireView().findViewById<TabLayout>(R.id.tlUsage),
            getLabelText(R.string.ML_USAGE),
            getLabelText(R.string.ML_USAGE),
            "USAGE_SNAPSHOT"
        )

        addTab(
            requireView().findViewById<TabLayout>(R.id.tlUsage),
            getLabelText(R.string.ML_DASHBOARD_Lbl_CompareSpending),
            getLabelText(R.string.ML_DASHBOARD_Lbl_CompareSpending),
            "USAGE_COMPARE"
        )

        requireView().findViewById<TabLayout?>(R.id.tlUsage)?.setTabLayoutProperties()
        // The strip is shown only with two or more tabs; with one tab or none it is hidden.
        if ((requireView().findViewById<TabLayout?>(R.id.tlUsage)?.tabCount?:0) > 0) {
            if ((requireView().findViewById<TabLayout?>(R.id.tlUsage)?.tabCount?:0) > 1) {
                requireView().findViewById<TabLayout?>(R.id.tlUsage)?.makeVisible()
            } else {
                requireView().findViewById<TabLayout?>(R.id.tlUsage)?.makeGone()
            }
        } else {
            requireView().findViewById<TabLayout?>(R.id.tlUsage)?.makeGone()
        }
        // The tab named in the arguments (Home asks for the compare tab) is selected first, else tab 0.
        val startTab = getTabByModuleId(arguments?.getString(EXTRA_MODULE) ?: "")
            ?: requireView().findViewById<TabLayout?>(R.id.tlUsage)?.getTabAt(0)
        // The start tab is selected while no listener is attached, so this select loads nothing by
        // itself; the explicit call below does the loading exactly once.
        startTab?.select()
        requireView().findViewById<TabLayout?>(R.id.tlUsage)?.addOnTabSelectedListener(tabSelectionListener)
        // Fires the listener by hand for that tab so the child container is filled as soon as the
        // view is created. This relies on at least one tab existing.
        tabSelectionListener.onTabSelected(startTab)
        // Comes last, so the tab count that getToolbarData reads is already final.
        manageToolbar()
    }

    private fun clearChartData() {

    }

    /**
     * Scans the tabs in order and returns the first whose String tag equals moduleId; no tabs, a
     * non-String tag or no match give null. An empty id, as from missing arguments, gives null,
     * and the caller then falls back to tab 0.
     */
    private fun getTabByModuleId(moduleId: String): TabLayout.Tab? {
        if ((requireView().findViewById<TabLayout?>(R.id.tlUsage)?.tabCount?:0) > 0) {
            for (i in 0 until (requireView().findViewById<TabLayout?>(R.id.tlUsage)?.tabCount?:0)) {
                val tab = requireView().findViewById<TabLayout?>(R.id.tlUsage)?.getTabAt(i)
                val type = tab?.tag
                if (type is String && type == moduleId) {
                    return tab;
                }
            }
        }
        return null
    }

    override fun loadModuleFragment(moduleId: String, extra: Bundle?) {
        // Only ids present as tabs are loaded here, and only the two ids below have a child
        // screen; "USAGE_SNAPSHOT" maps to UsageOverviewFragment here, not to the
        // UsageSnapshotFragment that UsageActivity uses.
        if (getTabByModuleId(moduleId) != null) {
            if (moduleId == "USAGE_SNAPSHOT") {
                Utility.addOrReplaceFragment(
                    childFragmentManager,
                    R.id.fragmentContainer,
                    UsageOverviewFragment.newInstance(extra),
                    "UsageOverviewFragment",
                    false,
                    false
                )
            } else if (moduleId == "USAGE_COMPARE") {
                Utility.addOrReplaceFragment(
                    childFragmentManager,
                    R.id.fragmentContainer,
                    UsageCompareFragment.newInstance(extra),
                    "UsageCompareFragment",
                    false,
                    false
                )
            }
        } else if (context != null) {
            // Reached only while the fragment is attached, so requireContext does not throw; a
            // detached fragment drops the request.
            NavigationUtils.openSelectedModule(requireContext(), moduleId, extra)
        }
    }

    /**
     * Tabs are set up here rather than in onCreateView because setupTabLayout reads views through
     * requireView, which needs the view that onCreateView has already returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.usage_fragment, container, false)
    }

    override fun initViewModel() {


    }

    override fun setObservers() {

    }

}
