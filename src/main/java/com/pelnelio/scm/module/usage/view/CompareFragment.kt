/*
 * Shows a usage comparison list. Once the view exists it configures the rcvUsageHistory
 * RecyclerView and then fills it with two fixed compare entries, each drawn by
 * CompareAdapterDelegate through the delegate manager. The delegate's viewUsage callback only
 * shows a snackbar. The UsageViewModel is created through the base fragment hook, but no observers
 * are set.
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
import com.pelnelio.scm.module.usage.view.adapterdeligates.CompareAdapterDelegate
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel

class CompareFragment : BaseFragment() {
    private lateinit var viewModel: UsageViewModel
    companion object {
        const val TAG_NAME: String = "CompareFragment"
        /**
         * Copies the caller's bundle into a new one, so later changes to that bundle do not reach
         * the fragment; a null bundle gives empty arguments.
         */
        fun newInstance(bundle: Bundle?): CompareFragment {
            val args = Bundle()
            bundle?.let { args.putAll(it) }
            val fragment = CompareFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val optionItemCallback = object : OptionItemSelectedListener {
        override fun onOptionItemSelected(label: String, optionId: String) {
            fragmentNavigationListener?.loadModuleFragment(optionId, null)
        }
    }
    private val compareCallback = object : CompareAdapterDelegate.CompareCallback {
        override fun viewUsage() {
            // activity!! throws if the fragment is detached when the callback fires.
            SCMSnackBar.showSnackBar(activity!!,"On View Usage Clicked")
        }
    }

    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        // Registers a single delegate under ViewType.COMPARE, wired to compareCallback.
        delegatesManager.addDelegate(ViewType.COMPARE, CompareAdapterDelegate(compareCallback))
        return delegatesManager
    }

    private fun setUpListAdapter() {
        val mAdapterList = ArrayList<AdapterDelegateModuleItem>()
        // The list always holds these two entries, with fixed literal labels.
        mAdapterList.add(CompareAdapterDelegate.MyAdapterDelegateModule.ModuleData("Compare with me"))
        mAdapterList.add(CompareAdapterDelegate.MyAdapterDelegateModule.ModuleData("Compare with Neighbours"))
        // A new adapter replaces any existing one each time this runs.
        requireView().findViewById<RecyclerView>(R.id.rcvUsageHistory)?.adapter = BasicRecyclerViewAdapter(mAdapterList, getDelegateManagerList())
    }

    private fun setUpRecycleView() {
        // Each line looks the RecyclerView up again, and requireView throws if no view has been
        // created yet.
        requireView().findViewById<RecyclerView>(R.id.rcvUsageHistory)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvUsageHistory)?.layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvUsageHistory)?.itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvUsageHistory)
            ?.addItemDecoration(
                SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing))
            )
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // The title appears only when the fragment is used on its own; nested in another fragment
        // it returns null.
        return if (parentFragment == null) this.getCommonToolBar("Usage History") else null
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the model is not shared with the host activity.
        viewModel = ViewModelProvider(this)[UsageViewModel::class.java]
    }

    override fun setObservers() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usage_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager and spacing decoration are set before the adapter is attached.
        setUpRecycleView()
        setUpListAdapter()
    }

}
