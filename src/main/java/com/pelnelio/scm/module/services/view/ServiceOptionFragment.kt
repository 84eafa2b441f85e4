/*
 * Shows a row of tabs, one per service sub-module, and loads the chosen sub-module's fragment into
 * a child container below them. onViewCreated builds the tabs, tagging each with its SCMModule,
 * then attaches the selection listener and loads the first module. Selecting a tab sends its
 * module id and this fragment's arguments to loadModuleFragment. That method marks the tab
 * selected and swaps the child fragment. Ids that have no tab here are handed to NavigationUtils
 * instead. The callfor value read from the arguments chooses between the SERVICES and CONNECT_ME
 * toolbar labels.
 */
package com.pelnelio.scm.module.services.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.module.common.view.adapterdelegate.SimpleListItem3AdapterDelegate
import kotlinx.android.synthetic.main.fragment_service_option.view.*

class ServiceOptionFragment : BaseFragment(), FragmentCommListener {

    // Read from arguments in onCreate; it stays SERVICE when the arguments lack EXTRA_CALL_FOR.
    private var callfor: Int = ServiceCallType.SERVICE
    // Reads each tab's SCMModule from its tag, so a tab without one is ignored.
    private val tabSelectionListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val module = tab?.tag as? SCMModule
            SLog.e(
                "BillingFragment", "Tab Selected: ${module?.moduleName}"
            )
            module?.let {
                // loadModuleFragment calls select() on this same, already selected tab, which
                // TabLayout reports as a reselection; that path only logs, so it does not call
                // back into this method.
                loadModuleFragment(it.moduleId, arguments)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            val module = tab?.tag as? SCMModule
            SLog.e(
                "BillingFragment", "Tab ReSelected: ${module?.moduleName}"
            )
        }
    }

    // Registers a SimpleListItem3AdapterDelegate under view type 1, whose item clicks go to
    // performOperationOnItemClick.
    private fun getDelegateManagerList(): AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>> {
        val delegateManager = AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>>()
        delegateManager.addDelegate(
            1,
            SimpleListItem3AdapterDelegate(object : SimpleListItem3AdapterDelegate.OnItemClick {
                override fun onItemClick(id: String, title: String) {
                    performOperationOnItemClick(id, title)
                }
            })
        )

        return delegateManager
    }


    // Does a linear scan that matches a tab by the moduleId of its SCMModule tag. The view must
    // already exist because of view!!. It returns null when the tab layout is missing, has no tabs
    // or holds no match.
    private fun getTabByModuleId(moduleId: String): TabLayout.Tab? {
        val totalTab = view!!.tlService?.tabCount ?: 0
        if (totalTab > 0) {
            for (i in 0 until totalTab) {
                val tab = view!!.tlService?.getTabAt(i)
                if (tab?.tag is SCMModule) {
                    val module = tab.tag as SCMModule
                    if (module.moduleId == moduleId) {
                        return tab
                    }
                }
            }
        }
        return null
    }

    private fun setupTabLayout() {
        val menuList = getMenuList()

        // TabLayout auto-selects the first tab added, and this happens before the listener is
        // attached, so it causes no callback.
        menuList.forEach {
            view!!.tlService?.addTab(
                view!!.tlService.newTab().setText(it.moduleName).setContentDescription(it.moduleName).setTag(it)
            )
        }
        view!!.tlService?.let {
            setTabLayoutProperties(it)
        }

        view!!.tlService?.addOnTabSelectedListener(tabSelectionListener)

        // Loads the first module explicitly, because the automatic first-tab selection did not
        // trigger a load. With an empty menu list nothing is shown.
        if (menuList.size > 0) {
            loadModuleFragment(menuList.first().moduleId, arguments)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callfor = arguments?.getInt(ServiceActivity.EXTRA_CALL_FOR, callfor) ?: callfor
    }

    override fun initViewModel() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_service_option, container, false)
    }

    override fun setObservers() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTabLayout()
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {

        val moduleId = if (callfor == ServiceCallType.SERVICE) "SERVICES" else "CONNECT_ME"

        val moduleLabel = SCMModuleUtils.getModuleLabel(moduleId)

        return getCommonToolBar(
            moduleLabel
        ).hideElevation()
    }


    // Only ids that have a tab are loaded into the child container; others are opened through
    // NavigationUtils when a context exists. A tab id not listed in the when is only selected.
    override fun loadModuleFragment(moduleId: String, mainData: Bundle?) {

        val tab = getTabByModuleId(moduleId)
        if (tab != null) {
            // Keeps the visible selection in step when the call does not come from a tap, as in
            // the initial load from setupTabLayout.
            tab.select()
            when (moduleId) {
                "NEW_SERVICE_REQUEST" -> {
                    // The new request screen is passed false as the final argument, while the
                    // track and saved screens below pass true.
                    Utility.addOrReplaceFragment(
                        childFragmentManager,
                        R.id.fragmentContainer,
                        NewRequestFragment.newInstance(mainData),
                        "NewRequestFragment",
                        false,
                        false
                    )
                }
                "TRACK_SERVICE_REQUEST" -> {
                    Utility.addOrReplaceFragment(
                        childFragmentManager,
                        R.id.fragmentContainer,
                        TrackRequestFragment.newInstance(mainData),
                        "TrackRequestFragment",
                        false,
                        true
                    )
                }
                "SAVED_SERVICE_REQUEST" -> {
                    Utility.addOrReplaceFragment(
                        childFragmentManager,
                        R.id.fragmentContainer,
                        SavedFormFragment.newInstance(mainData),
                        ServiceOptionFragment.TAG_NAME,
                        false,
                        true
                    )
                }

            }
        } else {
            context?.let {
                NavigationUtils.openSelectedModule(it, moduleId, mainData)
            }
        }
    }

    private fun getMenuList(): ArrayList<SCMModule> {
        return SCMModuleUtils.getServiceSubModuleList()
    }

    private fun performOperationOnItemClick(id: String, name: String) {
        // Forwards the clicked id to the host's navigation listener with no bundle; if that
        // listener is null, the click does nothing.
        fragmentNavigationListener?.loadModuleFragment(id, null)
    }

    companion object {

        @JvmStatic
        fun newInstance(bundle:Bundle?)=ServiceOptionFragment().apply {
            arguments = bundle
        }

        const val TAG_NAME = "ServiceOptionFragment"

    }
}
