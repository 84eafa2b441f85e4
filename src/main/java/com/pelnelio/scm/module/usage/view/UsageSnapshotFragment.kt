/*
 * Shows a usage snapshot as a vertical list of three cells: projected usage, usage up/down and
 * time of use, each drawn by its own adapter delegate. onViewCreated configures the RecyclerView
 * first and then attaches an adapter whose list holds one placeholder item per cell. The delegate
 * manager routes each item to its delegate by type. The delegates' view-usage callbacks show a
 * snackbar, while option selections go to the navigation listener as a module id.
 */
package com.pelnelio.scm.module.usage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.pelnelio.scm.module.usage.view.adapterdeligates.UsageUpDownAdapterDelegate
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel

class UsageSnapshotFragment : BaseFragment() {

    private lateinit var viewModel: UsageViewModel

    /**
     * Opens the module named by optionId with no extra arguments. If no navigation listener is
     * attached, the safe call makes this a no-op.
     */
    private val optionItemCallback = object : OptionItemSelectedListener {
        override fun onOptionItemSelected(label: String, optionId: String) {
            fragmentNavigationListener?.loadModuleFragment(optionId, null)
        }
    }

    private val projectedUsageCallback = object : ProjectedUsageAdapterDelegate.ProjectedUsageCallback {
        override fun viewUsage() {
            // Each view-usage callback needs an attached activity, because activity!! throws if
            // the fragment is detached when the click arrives.
            SCMSnackBar.showSnackBar(activity!!, "On View Usage Clicked")

        }
    }


    private val timeOfUseCallback = object : TimeOfUseAdapterDelegate.TimeOfUseCallback {
        override fun viewUsage() {
            SCMSnackBar.showSnackBar(activity!!, "On View Usage Clicked")

        }
    }
    private val usageUpDownCallback = object : UsageUpDownAdapterDelegate.UsageUpDownCallback {
        override fun viewUsage() {


            SCMSnackBar.showSnackBar(activity!!, "On View Usage Clicked")

        }
    }

    companion object {
        const val TAG_NAME = "UsageSnapshotFragment"

        /**
         * Copies the given bundle into a fresh one. A null bundle still leaves empty, non-null
         * arguments.
         */
        fun newInstance(dataBundle: Bundle?): UsageSnapshotFragment {
            val fragment = UsageSnapshotFragment()
            val args = Bundle()
            if (null != dataBundle) {
                args.putAll(dataBundle)
            }
            fragment.arguments = args
            return fragment

        }
    }


    /**
     * Registers one delegate per view type and gives each its matching callback object, so clicks
     * inside a cell reach the handlers above.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        return AdapterDelegatesManager<List<AdapterDelegateModuleItem>>().apply {
            addDelegate(ViewType.PROJECTED_USAGE, ProjectedUsageAdapterDelegate(projectedUsageCallback))
            addDelegate(ViewType.USAGE_UP_DOWN, UsageUpDownAdapterDelegate(usageUpDownCallback))
            addDelegate(ViewType.TIME_OF_USE, TimeOfUseAdapterDelegate(timeOfUseCallback))
        }
    }

    /**
     * Every item carries an empty string. The list only decides which cells appear and in what
     * order.
     */
    private fun setUpListAdapter() {
        var list = mutableListOf<AdapterDelegateModuleItem>()
        list.apply {
            add(ProjectedUsageAdapterDelegate.MyAdapterDelegateModule.ModuleData(""))
            add(UsageUpDownAdapterDelegate.MyAdapterDelegateModule.ModuleData(""))
            add(TimeOfUseAdapterDelegate.MyAdapterDelegateModule.ModuleData(""))
        }


        // Must run after onCreateView, since requireView throws before the view exists.
        requireView().findViewById<RecyclerView>(R.id.rcvUsageSnapshot)
            ?.adapter = BasicRecyclerViewAdapter(list, getDelegateManagerList())
    }

    /**
     * Looks up the same RecyclerView for each setting. Fixed size tells RecyclerView that adapter
     * changes don't alter its own size.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvUsageSnapshot)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvUsageSnapshot)?.layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvUsageSnapshot)?.itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvUsageSnapshot)?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
            )

        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usage_snapshot, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Only a top-level snapshot screen supplies its own "Snapshot" toolbar. When hosted inside
        // another fragment, this returns null.
        return if (parentFragment == null) {
            getCommonToolBar("Snapshot")

        } else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycleView()
        setUpListAdapter()
    }


    /**
     * Nothing is observed here, so the view model is created but none of its data reaches the
     * list.
     */
    override fun setObservers() {

    }

    /**
     * Uses this fragment as the owner, so the UsageViewModel is scoped to this screen rather than
     * to the activity.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UsageViewModel::class.java)
    }


}
