/*
 * Shows one tab's outages, current or planned, as a list inside a card, or a message when that tab
 * has no outages. The selected tab and both lists arrive as serializable arguments. onViewCreated
 * reads them, wires the report button and the RecyclerView, then calls refreshData for the chosen
 * tab. refreshData can be called again later, after setCurrentOutageData or setPlannedOutageData
 * replace a list, to redraw either tab. Tapping an item opens the detail screen for that single
 * outage, flagged with whether the current tab was showing.
 */
package com.pelnelio.scm.module.outage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.view.adapterdelegates.OutageListAdapterDelegate
import kotlinx.android.synthetic.main.outage_list_fragment.*

class OutageListFragment : BaseFragment() {
    // Both lists stay null until the arguments or the setters supply them. A null list makes
    // refreshData show the card without rebuilding the adapter, so whatever adapter was attached
    // before stays in place.
    private var currentOutageList: ArrayList<OutageData>? = null
    private var plannedOutageList: ArrayList<OutageData>? = null
    // Set only by refreshData and read when an item is tapped, so the detail screen learns which
    // tab was refreshed most recently.
    private var isCurrent: Boolean = false

    // Stays PLANNED unless a valid tab argument arrives or refreshData is called with another tab.
    private var defaultSelectedTab: OutageFragment.Companion.OutageTabs = OutageFragment.Companion.OutageTabs.PLANNED

    companion object {
        const val TAG_NAME = "OutageListFragment"
        const val SELECTED_TAB = "SELECTED_TAB"
        const val CURRENT_OUTAGE_DATA = "CURRENT_OUTAGE_DATA"
        const val PLANNED_OUTAGE_DATA = "PLANNED_OUTAGE_DATA"


        fun newInstance(arguments: Bundle?): OutageListFragment {
            val fragment = OutageListFragment()
            arguments?.let { fragment.arguments = it }
            return fragment
        }

        /**
         * Stores the tab and both lists under the keys that initArguments reads back. A null list
         * is stored as null and comes back as null.
         */
        fun getBundle(
            selectedOutageTab: OutageFragment.Companion.OutageTabs, currentOutageList: ArrayList<OutageData>?, plannedOutageList: ArrayList<OutageData>?
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(SELECTED_TAB, selectedOutageTab)
            bundle.putSerializable(CURRENT_OUTAGE_DATA, currentOutageList)
            bundle.putSerializable(PLANNED_OUTAGE_DATA, plannedOutageList)
            return bundle
        }


        /**
         * Key for the only delegate registered in getDelegateManagerList.
         */
        const val LIST_VIEW_TYPE = 1


    }

    // Builds a new manager on every call. Its single delegate's click callback reads isCurrent
    // when the tap happens, not when the adapter is built.
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegatesManager.addDelegate(LIST_VIEW_TYPE, OutageListAdapterDelegate(object :
            OutageListAdapterDelegate.OutageListItemClick {
            override fun onItemClick(outageData: OutageData) {
                // The detail screen receives a one-element list holding just the tapped outage,
                // that outage's own position value, false, and isCurrent.
                var outageList: ArrayList<OutageData> = ArrayList<OutageData>()
                outageList.add(outageData)
                fragmentNavigationListener?.loadModuleFragment(
                    "OUTAGE_DETAIL", OutageDetailFragment.getBundleArguments(
                        outageData.position, outageList, false,
                        isCurrent
                    )
                )
            }

        }))
        return delegatesManager
    }

    // Each value is type-checked before it is cast, so a missing or wrongly typed argument gives
    // PLANNED or null instead of throwing. Only the list type is checked, not its elements.
    private fun initArguments() {
        defaultSelectedTab =
            if (arguments?.getSerializable(SELECTED_TAB) is OutageFragment.Companion.OutageTabs)
                arguments?.getSerializable(SELECTED_TAB) as OutageFragment.Companion.OutageTabs
            else
                OutageFragment.Companion.OutageTabs.PLANNED

        currentOutageList = if (arguments?.getSerializable(CURRENT_OUTAGE_DATA) is ArrayList<*>)
            arguments?.getSerializable(CURRENT_OUTAGE_DATA) as ArrayList<OutageData>
        else
            null

        plannedOutageList = if (arguments?.getSerializable(PLANNED_OUTAGE_DATA) is ArrayList<*>)
            arguments?.getSerializable(PLANNED_OUTAGE_DATA) as ArrayList<OutageData>
        else
            null

    }

    // Wraps each outage, in order, in a ModuleData item and attaches a new adapter on each call. A
    // null list returns early and leaves the current adapter alone.
    private fun setUpListAdapter(outageData: ArrayList<OutageData>?) {
        if (outageData == null)
            return
        val listData: ArrayList<AdapterDelegateModuleItem> = ArrayList()
        for (i in 0 until outageData?.size!!) {
            listData.add(OutageListAdapterDelegate.MyAdapterDelegateModule.ModuleData(outageData[i]))
        }
        rcvOutageList.adapter =
            BasicRecyclerViewAdapter(listData, getDelegateManagerList())
    }

    private fun setUpRecycleView() {
        rcvOutageList.setHasFixedSize(true)
        val llm = LinearLayoutManager(context)
        rcvOutageList.layoutManager = llm
        rcvOutageList.itemAnimator = DefaultItemAnimator()
        rcvOutageList?.addItemDecoration(LineDecoration(rcvOutageList.context))

    }

    // The arguments must be read, and the layout manager set, before refreshData attaches an
    // adapter.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        setListenerOnWidgets()
        setUpRecycleView()
        refreshData(defaultSelectedTab)

    }

    fun setCurrentOutageData(data: ArrayList<OutageData>?) {
        currentOutageList = data
    }

    fun setPlannedOutageData(data: ArrayList<OutageData>?) {
        plannedOutageList = data
    }

    // A first element whose outageId is 0 marks an empty tab: the card is hidden and the matching
    // message is shown. For example, [outageId=0] shows the message, while [outageId=57,
    // outageId=58] shows the card with two rows. This method touches views, so it must run after
    // onCreateView.
    fun refreshData(defaultSelectedTab: OutageFragment.Companion.OutageTabs) {
        this.defaultSelectedTab = defaultSelectedTab

        when (defaultSelectedTab) {
            OutageFragment.Companion.OutageTabs.CURRENT -> {
                isCurrent = true
                if (currentOutageList?.get(0)?.outageId == 0) {
                    cardView.makeGone()
                    tvNoOutage.makeVisible()
                    tvNoOutage.text = "There are no current outages in this area."
                } else {
                    cardView.makeVisible()
                    tvNoOutage.makeGone()
                    setUpListAdapter(currentOutageList)
                }
            }

            OutageFragment.Companion.OutageTabs.PLANNED -> {
                isCurrent = false
                if (plannedOutageList?.get(0)?.outageId == 0) {
                    cardView.makeGone()
                    tvNoOutage.makeVisible()
                    tvNoOutage.text = "There are no planned outages in this area."
                } else {
                    cardView.makeVisible()
                    tvNoOutage.makeGone()
                    setUpListAdapter(plannedOutageList)
                }
            }
        }
    }

    // The report screen is loaded with no arguments.
    private fun setListenerOnWidgets() {
        btnReportOutage.setOnClickListener {
            fragmentNavigationListener?.loadModuleFragment("OUTAGE_REPORT",null)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.outage_list_fragment, container, false)
    }
}
