/*
 * A fragment shows one RecyclerView that a two-tab TabLayout switches between a list of efficiency
 * tips and a goal view made of a goal card and a rank card. onViewCreated adds the tabs,
 * configures the RecyclerView and attaches the tab listener, then loads the list for the current
 * tab. Every tab change goes through performOperationOnTabChange. It stores the tab in selectedTab
 * and then installs a new BasicRecyclerViewAdapter, pairing that tab's items with the delegates
 * that getDelegateManagerList registers for the same tab. The tips and goal listeners are created
 * lazily and reused across every adapter rebuild.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.setSelectedTabTypeFace
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyGoalItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyRankItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyTipItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.model.EfficiencyGoal
import com.pelnelio.scm.module.efficiency.model.EfficiencyRank
import com.pelnelio.scm.module.efficiency.model.EfficiencyTip
import com.pelnelio.scm.module.efficiency.model.EfficiencyTipGoal

class SavingTipsFragment : BaseFragment() {
    companion object {
        const val TAG_NAME = "SavingTipsFragment"

        /**
         * The bundle becomes the fragment's arguments only when it is non-null; passing null
         * leaves arguments unset.
         */
        fun newInstance(bundle: Bundle?): SavingTipsFragment {
            val fragment = SavingTipsFragment()
            bundle?.let {
                fragment.arguments = it
            }
            return fragment
        }
    }

    /**
     * Starts on TIPS. setUpTabLayout reads it to choose which tab is added as selected, and
     * getDelegateManagerList reads it to choose which delegates to register.
     */
    private var selectedTab: EfficiencyTipGoal = EfficiencyTipGoal.TIPS
    private val tipCallback: EfficiencyTipItemAdapterDelegate.EfficiencyListener by lazy {
        object :
            EfficiencyTipItemAdapterDelegate.EfficiencyListener {
            override fun onAddToGoal(item: EfficiencyTip) {
                // The non-null assertion throws if a tip is tapped after the fragment's view is
                // gone, so this relies on the callback firing only while the view exists.
                val container = view!!.findViewById<CoordinatorLayout>(R.id.container)
                SCMSnackBar.showSnackBar(container, "Add to Goal: ${item.tipLabel}")
            }

            override fun onShareTip(item: EfficiencyTip) {
                //TODO - Handle share tips
            }

            override fun onViewTipDetail(item: EfficiencyTip) {
                // The call is skipped when fragmentNavigationListener is null.
                fragmentNavigationListener?.loadModuleFragment("EFFICIENCY_TIP_DETAIL", TipDetailFragment.createBundleArguments(item))
            }
        }
    }
    private val goalCallback: EfficiencyGoalItemAdapterDelegate.EfficiencyGoalListener by lazy {
        object : EfficiencyGoalItemAdapterDelegate.EfficiencyGoalListener {
            override fun onViewAllAddedGoal(item: EfficiencyGoal) {
                //TODO - Handle to View all added goal tips
            }
        }
    }

    /**
     * A new manager is built on every adapter rebuild. TIPS registers one delegate and GOAL
     * registers two, so the item list handed to the adapter must contain only module types of the
     * current tab.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        when (selectedTab) {
            EfficiencyTipGoal.TIPS -> delegatesManager.addDelegate(
                3,
                EfficiencyTipItemAdapterDelegate(tipCallback)
            )
            EfficiencyTipGoal.GOAL -> {
                delegatesManager.addDelegate(
                    4,
                    EfficiencyGoalItemAdapterDelegate(goalCallback)
                )
                delegatesManager.addDelegate(
                    5,
                    EfficiencyRankItemAdapterDelegate()
                )
            }
        }
        return delegatesManager
    }

    /**
     * Returns ten default-constructed tips, one for each pass of 1..10.
     */
    private fun getDummyEfficiencyTips(): ArrayList<EfficiencyTip> {
        val tipsList = ArrayList<EfficiencyTip>()
        for (i in 1..10) {
            tipsList.add(EfficiencyTip())
        }
        return tipsList
    }

    private fun performOperationOnTabChange(efficiencyTipGoal: EfficiencyTipGoal) {
        // Must be assigned before the setup call, because getDelegateManagerList reads selectedTab
        // to pick the delegates for the new adapter.
        selectedTab = efficiencyTipGoal
        when (selectedTab) {
            EfficiencyTipGoal.TIPS -> setUpListAdapterForTips(getDummyEfficiencyTips())
            EfficiencyTipGoal.GOAL -> setUpListAdapterForGoal()
        }
    }

    /**
     * Builds exactly two items from fixed values: a goal card with 70.0 saved of 134.0 across 4
     * tips, and a default rank card.
     */
    private fun setUpListAdapterForGoal() {
        val delegateItems: ArrayList<AdapterDelegateModuleItem> = ArrayList()
        var efficiencyGoal = EfficiencyGoal()
        efficiencyGoal.title = Utility.getLabelText(R.string.ML_Annual_Goal)
        efficiencyGoal.maxSavings = 134.0
        efficiencyGoal.currentSavings = 70.0
        efficiencyGoal.tipsCount = 4
        delegateItems.add(
            EfficiencyGoalItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(efficiencyGoal)
        )
        delegateItems.add(
            EfficiencyRankItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(EfficiencyRank())
        )
        // When the view is null, no adapter is set and the call returns quietly.
        view?.findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.apply {
            adapter = BasicRecyclerViewAdapter(delegateItems, getDelegateManagerList())
        }
    }

    private fun setUpListAdapterForTips(chartItemList: ArrayList<EfficiencyTip>) {
        // An empty list skips the update, so whatever adapter was last installed, such as the goal
        // items, stays on screen.
        if (chartItemList.isNotEmpty()) {
            val delegateItems: ArrayList<AdapterDelegateModuleItem> = ArrayList()
            chartItemList.forEach {
                delegateItems.add(
                    EfficiencyTipItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        it
                    )
                )
            }
            view?.findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.apply {
                adapter = BasicRecyclerViewAdapter(delegateItems, getDelegateManagerList())
            }
        }
    }

    /**
     * Each step looks the RecyclerView up again and does nothing if the view is absent.
     */
    private fun setUpRecycleView() {
        view?.findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.apply {
            // Declares that adapter content changes do not alter the RecyclerView's own size.
            setHasFixedSize(true)
        }
        view?.findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.apply {
            layoutManager = LinearLayoutManager(this@SavingTipsFragment.context)
        }
        view?.findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.apply {
            itemAnimator = DefaultItemAnimator()
        }
        view?.findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.apply {
            // addItemDecoration appends rather than replaces, so spacing would stack if this setup
            // ran twice on the same view.
            addItemDecoration(SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
            ))
        }
    }

    private fun setUpTabLayout() {
        view?.findViewById<TabLayout>(R.id.tlEfficiencyTips)?.apply {
            val tabOne = this.newTab()
            val type1 = EfficiencyTipGoal.TIPS
            tabOne.text = type1.label
            tabOne.contentDescription = type1.label
            tabOne.tag = type1
            // Only the tab equal to selectedTab is added as selected. No listener is attached yet,
            // so this fires no selection callback.
            this.addTab(tabOne, selectedTab == type1)
        }
        view?.findViewById<TabLayout>(R.id.tlEfficiencyTips)?.apply {
            val tabTwo = this.newTab()
            val type2 = EfficiencyTipGoal.GOAL
            tabTwo.text = type2.label
            tabTwo.contentDescription = type2.label
            tabTwo.tag = type2
            // The tag holds the enum that the tab listener casts back to EfficiencyTipGoal, so
            // every tab added here must carry one.
            this.addTab(tabTwo, selectedTab == type2)
        }
        view?.findViewById<TabLayout>(R.id.tlEfficiencyTips)?.apply {
            setTabLayoutProperties(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs must exist before the listener is attached. The list for the selected tab is then
        // loaded here directly, since adding the tabs fires no callback.
        setUpTabLayout()
        setUpRecycleView()
        setListenerOnWidgets()
        performOperationOnTabChange(selectedTab)
    }

    private fun setListenerOnWidgets() {
        view?.findViewById<TabLayout>(R.id.tlEfficiencyTips)?.apply {
            this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {
                    // Reselecting the current tab rebuilds its list from scratch. A null tab or
                    // tag makes the cast throw, because null cannot be cast to the non-null enum
                    // type.
                    performOperationOnTabChange(p0?.tag as EfficiencyTipGoal)
                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                }

                override fun onTabSelected(p0: TabLayout.Tab?) {
                    // Here the list is reloaded first and the typeface is applied afterwards.
                    // Reselection reloads but does not reapply the typeface.
                    performOperationOnTabChange(p0?.tag as EfficiencyTipGoal)
                    // This view is the fragment's view, because TabLayout has no view property. It
                    // is asserted non-null, which holds while the tab layout is attached.
                    setSelectedTabTypeFace(view!!.findViewById<TabLayout>(R.id.tlEfficiencyTips))
                }
            })
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title comes from the saving tips label text.
        return getCommonToolBar(
            Utility.getLabelText(R.string.ML_SavingTips)
        )
    }

    override fun initViewModel() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_efficiency_tips, container, false)
    }

    override fun setObservers() {
    }
}
