/*
 * Lists the efficiency modules in a RecyclerView and opens the chosen module when a row is tapped.
 * onViewCreated logs the default account number if there is one, configures the list, then builds
 * the rows and installs the adapter. getMenuList turns each SCMModule from SCMModuleUtils into an
 * EfficiencyItem, and getSubTitleText picks its subtitle from the module id. setUpListAdapter
 * wraps each item as ModuleData for a BasicRecyclerViewAdapter, whose delegate manager sends
 * clicks to performOperationOnItemClick and from there to the navigation listener.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.model.EfficiencyItem
import kotlinx.android.synthetic.main.efficiency_fragment.*

class EfficiencyFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.efficiency_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val serviceAddress = Utility.getDefaultServiceAddress()
        // The log runs only when both the default service address and its account number are
        // non-null.
        serviceAddress?.defaultAccountNumber?.let {
            SLog.e("Account ", it)
        }
        // The list is configured before the adapter is attached, so the layout manager and
        // decoration are in place when the rows are first laid out.
        setUpRecycleView()
        setUpListAdapter(getMenuList())
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    companion object {
        const val TAG_NAME = "EfficiencyFragment"

        /**
         * A null bundle leaves the fragment's arguments unset instead of assigning null.
         */
        fun newInstance(bundle: Bundle?): EfficiencyFragment {
            return EfficiencyFragment().apply {
                bundle?.let {
                    arguments = it
                }
            }
        }
    }


    // Each setting is guarded by a safe call, so a missing rcvEfficiency view makes the whole
    // setup do nothing.
    private fun setUpRecycleView() {
        rcvEfficiency?.run {
            setHasFixedSize(true)
        }
        rcvEfficiency?.run {
            layoutManager = LinearLayoutManager(this@EfficiencyFragment.context)
        }
        rcvEfficiency?.run {
            itemAnimator = DefaultItemAnimator()
        }
        rcvEfficiency?.run {
            addItemDecoration(LineDecoration(rcvEfficiency.context, isExtraPadding = true))
        }
    }

    private fun setUpListAdapter(list: ArrayList<EfficiencyItem>) {
        // An empty module list leaves the RecyclerView with no adapter at all, not an empty one.
        if (list.size > 0) {
            val arrListObj = ArrayList<AdapterDelegateModuleItem>()
            for (item in list) {
                // Every item is wrapped in the same ModuleData type, so the single delegate
                // registered in getDelegateManagerList handles every row.
                arrListObj.add(EfficiencyItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(item))
            }
            rcvEfficiency?.run {
                this.adapter = BasicRecyclerViewAdapter(arrListObj, getDelegateManagerList())
            }
        }
    }

    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesMgr = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        // The anonymous listener captures this fragment, so a row tap goes to
        // performOperationOnItemClick.
        delegatesMgr.addDelegate(1, EfficiencyItemAdapterDelegate(object :
                EfficiencyItemAdapterDelegate.EfficiencyItemClickListener {
            override fun onItemClick(item: EfficiencyItem) {
                performOperationOnItemClick(item)
            }
        }))
        return delegatesMgr
    }

    // Items keep the order returned by getEfficiencyModuleList, and each one carries its module's
    // id and name plus a subtitle from getSubTitleText.
    private fun getMenuList(): ArrayList<EfficiencyItem> {
        val menuList = SCMModuleUtils.getEfficiencyModuleList()
        val arrListObj = ArrayList<EfficiencyItem>()
        for (item in menuList) {
            arrListObj.add(EfficiencyItem(item.moduleId, item.moduleName,
                getSubTitleText(item)))
        }
        return arrListObj
    }

    private fun getSubTitleText(item: SCMModule): String {
        // For example, "SAVING_TIPS" gets the not-enrolled label, "BILLING_AUTO_PAY" the enrolled
        // label and "EDUCATION_TIPS" the general-tips label; the other two listed ids also get the
        // not-enrolled label.
        when (item.moduleId) {
            "REBATE_PROGRAMS" -> {
                return Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_NOT_ENROLLED)
            }
            "DEMAND_RESPONSE" -> {
                return Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_NOT_ENROLLED)
            }
            "BILLING_PAPERLESS" -> {
                return Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_NOT_ENROLLED)
            }
            "EDUCATION_TIPS" -> {
                return Utility.getLabelText(R.string.ML_GENERAL_TIPS_EFFICIENCY_FRAGMENT)
            }
            "SAVING_TIPS" -> {
                return Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_NOT_ENROLLED)
            }
            "BILLING_AUTO_PAY" -> {
                return Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_ENROLLED)
            }
        }
        // Any id not matched above gets an empty subtitle.
        return ""
    }

    private fun performOperationOnItemClick(item: EfficiencyItem) {
        // When no navigation listener is set, the tap does nothing; otherwise the item's id is
        // passed with no bundle.
        fragmentNavigationListener?.loadModuleFragment(item.itemId, null)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title is a fixed label, not one that depends on the listed data.
        return getCommonToolBar(Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_Efficiency))
    }
}
