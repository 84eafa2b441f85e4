/*
 * Shows ten educational efficiency tips in one RecyclerView and hides the screen's tab strip.
 * onViewCreated runs three steps in order: hide the tabs, configure the RecyclerView's layout,
 * animator and spacing, then set an adapter. The adapter wraps each tip as a module item and pairs
 * it with a delegate manager in a BasicRecyclerViewAdapter. Tip actions return through one shared
 * tipCallback. Opening a tip navigates to "EFFICIENCY_TIP_DETAIL". Adding to a goal or sharing
 * shows a snackbar naming the tip.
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
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyGoalItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyRankItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyTipItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.model.EfficiencyGoal
import com.pelnelio.scm.module.efficiency.model.EfficiencyRank
import com.pelnelio.scm.module.efficiency.model.EfficiencyTip
import com.pelnelio.scm.module.efficiency.model.EfficiencyTipType

class EducationalTipsFragment : BaseFragment() {

    /**
     * The RecyclerView is configured before any adapter is set on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setUpRecycleView()
        setUpListAdapterForTips(getDummyEfficiencyTips())
    }

    private fun initViews() {
        // The safe call means nothing happens if the layout has no tlEfficiencyTips view.
        requireView().findViewById<TabLayout>(R.id.tlEfficiencyTips)?.makeGone()
    }

    /**
     * Each line looks up the same rcvEfficiencyTips view again. setHasFixedSize(true) tells
     * RecyclerView that adapter changes do not alter its own size. The decorator adds spacing from
     * horizontal_vertical_cell_spacing between cells.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.addItemDecoration(
            SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing))
        )
    }

    /**
     * With an empty list no adapter is set, so the RecyclerView keeps whatever adapter it had, or
     * none.
     */
    private fun setUpListAdapterForTips(list: ArrayList<EfficiencyTip>) {
        if (list.size > 0) {
            val moduleList: ArrayList<AdapterDelegateModuleItem> = ArrayList()
            for (item in list) {
                moduleList.add(
                    EfficiencyTipItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(item)
                )
            }
            requireView().findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.adapter =
                BasicRecyclerViewAdapter(moduleList, getDelegateManagerList())
        }
    }

    /**
     * Builds a two-item list with an annual-goal card and a rank card, then replaces the adapter
     * on the same RecyclerView. The goal uses maxSavings 134.0, currentSavings 70.0 and tipsCount
     * 4. The rank keeps its default values.
     */
    private fun setUpListAdapterForGoal() {
        val moduleList: ArrayList<AdapterDelegateModuleItem> = ArrayList()
        moduleList.add(
            EfficiencyGoalItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                EfficiencyGoal().apply {
                    title = Utility.getLabelText(R.string.ML_Annual_Goal)
                    maxSavings = 134.0
                    currentSavings = 70.0
                    tipsCount = 4
                }
            )
        )
        moduleList.add(
            EfficiencyRankItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                EfficiencyRank().apply {

                }
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rcvEfficiencyTips)?.adapter =
            BasicRecyclerViewAdapter(moduleList, getDelegateManagerList())
    }

    /**
     * 1 until 11 yields 1 through 10, so the list has ten tips. Each tip has default fields except
     * tipType, which is EDUCATIONAL.
     */
    private fun getDummyEfficiencyTips(): ArrayList<EfficiencyTip> {
        val list = ArrayList<EfficiencyTip>()
        for (i in 1 until 11) {
            list.add(EfficiencyTip().apply {
                tipType = EfficiencyTipType.EDUCATIONAL
            })
        }
        return list
    }

    /**
     * Creates a new manager on each call and registers the tip delegate under key 3. Every manager
     * shares the single lazily built tipCallback.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val mDelegatesManager =
            AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        mDelegatesManager.addDelegate(
            3,
            EfficiencyTipItemAdapterDelegate(tipCallback)
        )
        return mDelegatesManager
    }

    /**
     * Built once on first access and reused by every delegate. Its handlers call requireView,
     * which throws IllegalStateException if they run after the fragment's view is destroyed.
     */
    private val tipCallback by lazy {
        object : EfficiencyTipItemAdapterDelegate.EfficiencyListener {
            override fun onViewTipDetail(item: EfficiencyTip) {
                // TipDetailFragment.createBundleArguments builds the bundle that carries the
                // selected tip to the detail screen.
                fragmentNavigationListener?.loadModuleFragment(
                    "EFFICIENCY_TIP_DETAIL",
                    TipDetailFragment.createBundleArguments(item)
                )
            }

            override fun onAddToGoal(item: EfficiencyTip) {
                // The snackbar is anchored to the CoordinatorLayout with id container, and its
                // text includes the tip's tipLabel.
                SCMSnackBar.showSnackBar(
                    requireView().findViewById<CoordinatorLayout>(R.id.container),
                    "Add to Goal: ${item.tipLabel}"
                )
            }

            /**
             * Same snackbar pattern as add-to-goal, with a "Share Tip" prefix.
             */
            override fun onShareTip(item: EfficiencyTip) {
                SCMSnackBar.showSnackBar(
                    requireView().findViewById<CoordinatorLayout>(R.id.container),
                    "Share Tip: ${item.tipLabel}"
                )
            }
        }
    }

    /**
     * Inflates fragment_efficiency_tips without attaching it, and leaves attaching the view to the
     * fragment framework.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_efficiency_tips, container, false)
    }

    override fun setObservers() {
    }

    override fun initViewModel() {
    }

    /**
     * The toolbar title is the localized ML_EducationTips label.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_EducationTips))
    }


    companion object {
        const val TAG_NAME = "EducationalTipsFragment"
        /**
         * Sets arguments only when a non-null bundle is supplied.
         */
        fun newInstance(bundle1: Bundle?): EducationalTipsFragment {
            val _fragment = EducationalTipsFragment()
            bundle1?.let { _fragment.arguments = it }
            return _fragment
        }
    }

}
