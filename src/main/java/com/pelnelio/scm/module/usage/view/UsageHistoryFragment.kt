/*
 * Shows a fixed list of usage history cards in a RecyclerView. onViewCreated first configures the
 * list (layout manager, animator, spacing), then builds a three-item data list and a delegate
 * manager and joins them in a BasicRecyclerViewAdapter. The delegate manager keys each delegate by
 * a ViewType constant and gives each one a callback object held in a field of this fragment. The
 * card callbacks show a snackbar on the host activity, while option callbacks forward the chosen
 * option id as a module id to getFragmentNavigationListener. getToolbarData supplies a toolbar
 * only when the fragment is not nested in another fragment.
 */
package com.pelnelio.scm.module.usage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.billing.view.adapterdeligates.OptionItemSelectedListener
import com.pelnelio.scm.module.usage.model.ViewType
import com.pelnelio.scm.module.usage.view.adapterdeligates.ProjectedUsageAdapterDelegate
import com.pelnelio.scm.module.usage.view.adapterdeligates.TimeOfUseAdapterDelegate
import com.pelnelio.scm.module.usage.view.adapterdeligates.UsageHistoryNetUsageAdapterDelegate
import com.pelnelio.scm.module.usage.view.adapterdeligates.UsageHistoryUsageAdapterDelegate
import com.pelnelio.scm.module.usage.view.adapterdeligates.UsageYouMayAlsoAdapterDelegate
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel

class UsageHistoryFragment : BaseFragment() {

    companion object {
        const val TAG_NAME: String = "UsageHistoryFragment"

        /**
         * Copies extra into a new Bundle so later changes to the caller's bundle do not reach
         * these arguments; a null extra gives empty arguments.
         */
        fun newInstance(extra: Bundle?): UsageHistoryFragment {
            val usageHistoryFragment = UsageHistoryFragment()
            val bundle = Bundle()
            extra?.let {
                bundle.putAll(it)
            }
            usageHistoryFragment.arguments = bundle
            return usageHistoryFragment
        }
    }

    /**
     * Assigned in initViewModel; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UsageViewModel

    /**
     * The selected optionId is used directly as the module id, with no extras, and is dropped when
     * no navigation listener is available.
     */
    private val optionItemCallback = object : OptionItemSelectedListener {
        override fun onOptionItemSelected(label: String, optionId: String) {
            getFragmentNavigationListener()?.loadModuleFragment(optionId, null)
        }
    }

    private val projectedUsageCallback = object : ProjectedUsageAdapterDelegate.ProjectedUsageCallback {
        override fun viewUsage() {
            SCMSnackBar.showSnackBar(this@UsageHistoryFragment.activity!!, "On View Usage Clicked")
        }
    }

    private val timeOfUseCallback = object : TimeOfUseAdapterDelegate.TimeOfUseCallback {
        override fun viewUsage() {
            SCMSnackBar.showSnackBar(this@UsageHistoryFragment.activity!!, "On View Usage Clicked")
        }
    }

    private val usageUpDownCallback = object : UsageHistoryUsageAdapterDelegate.UsageHistoryUsageCallback {
        override fun viewUsage() {
            SCMSnackBar.showSnackBar(
                activity!!,
                "On View Usage Clicked"
            )
        }
    }

    private val usageHistoryNetUsageCallback = object : UsageHistoryNetUsageAdapterDelegate.UsageHistoryNetUsageCallback {
        override fun viewUsage() {
            SCMSnackBar.showSnackBar(activity!!, "On View Usage Clicked")
        }
    }

    /**
     * Used by the learn-more card; like optionItemCallback, it routes optionId through the
     * navigation listener with null extras.
     */
    private val usageYouMayAlsoCallback = object :
        UsageYouMayAlsoAdapterDelegate.OptionItemSelectedListener {
        override fun onOptionItemSelected(label: String, optionId: String) {
            getFragmentNavigationListener()?.loadModuleFragment(optionId, null)
        }
    }

    /**
     * Returns a fresh manager on each call, with three delegates registered, one for each kind of
     * item built in setUpListAdapter.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>?> {
        val adapterDelegateManager =
            AdapterDelegatesManager<List<AdapterDelegateModuleItem>?>().apply {
                addDelegate(
                    ViewType.USAGE_HISTORY_NET_USAGE,
                    UsageHistoryNetUsageAdapterDelegate(usageHistoryNetUsageCallback)
                )
                addDelegate(
                    ViewType.USAGE_HISTORY_USAGE,
                    UsageHistoryUsageAdapterDelegate(usageUpDownCallback)
                )
                addDelegate(
                    ViewType.USAGE_HISTORY_LEARN_MORE,
                    UsageYouMayAlsoAdapterDelegate(usageYouMayAlsoCallback)
                )
            }
        return adapterDelegateManager
    }

    private fun setUpListAdapter() {
        // Items appear in insertion order: usage, then net usage, then the learn-more card with
        // its "Learn More" text; the first two carry an empty string.
        val adapterModuleData: ArrayList<AdapterDelegateModuleItem>? = arrayListOf()
        adapterModuleData?.add(UsageHistoryUsageAdapterDelegate.MyAdapterDelegateModule.ModuleData(""))

        adapterModuleData?.add(UsageHistoryNetUsageAdapterDelegate.MyAdapterDelegateModule.ModuleData(""))

        adapterModuleData?.add(UsageYouMayAlsoAdapterDelegate.MyAdapterDelegateModule.ModuleData(
            "Learn More"
        )
        )


        // The data list and the delegate manager meet here; the adapter is attached only if the
        // RecyclerView is found in the inflated layout.
        val adpManager = BasicRecyclerViewAdapter(adapterModuleData!!, getDelegateManagerList())
        requireView().findViewById<RecyclerView?>(R.id.rcvUsageHistory)?.adapter = adpManager
    }

    private fun setUpRecycleView() {
        // setHasFixedSize(true) tells the RecyclerView that adapter changes do not alter its own
        // size, so it can skip measuring itself again.
        requireView().findViewById<RecyclerView?>(R.id.rcvUsageHistory)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView?>(R.id.rcvUsageHistory)?.layoutManager =
            LinearLayoutManager(getContext())
        requireView().findViewById<RecyclerView?>(R.id.rcvUsageHistory)?.itemAnimator =
            DefaultItemAnimator()
        // Adds spacing between cells from R.dimen.horizontal_vertical_cell_spacing; because
        // addItemDecoration adds to a list, each call to this method adds one more decorator.
        requireView().findViewById<RecyclerView?>(R.id.rcvUsageHistory)?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
            )
        )
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // When standalone, for example when UsageActivity loads it for "USAGE_HISTORY", it builds
        // the common toolbar; when nested in a parent fragment it returns null and supplies no
        // toolbar of its own.
        return if (parentFragment == null) getCommonToolBar("Usage History") else null
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the model lives as long as this fragment and is not shared
        // with the activity or with other fragments.
        viewModel = ViewModelProvider(this).get(UsageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_usage_history, container, false)
    }

    override fun setObservers() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is configured before the adapter is attached, so the first layout pass already
        // uses the linear layout and the spacing.
        setUpRecycleView()
        setUpListAdapter()
    }
}
