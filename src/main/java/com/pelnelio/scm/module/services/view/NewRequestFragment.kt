/*
 * Shows a list of request topics for either the service flow or the connect-me flow, and opens a
 * dynamic form module when the user taps one. The call type comes from the fragment arguments in
 * onCreate. onViewCreated then sets up the list and asks the view model to load the matching
 * topics, showing a loader while it waits. The LiveData observers hide the loader and then either
 * bind the topics or show the error. Each tapped row goes through the delegate listener to
 * navigation.
 */
package com.pelnelio.scm.module.services.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.services.model.ServiceTopic
import com.pelnelio.scm.module.services.model.TopicsData
import com.pelnelio.scm.module.services.view.adapterdelegate.ServiceTopicAdapterDelegate
import com.pelnelio.scm.module.services.viewmodel.ServiceRequestViewModel
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity

import kotlinx.android.synthetic.main.fragment_with_rcv.*

class NewRequestFragment : BaseFragment() {

    // Declared lateinit, so initViewModel must run before setObservers or fetchTopics touches it,
    // or access throws UninitializedPropertyAccessException.
    private lateinit var serviceViewModel: ServiceRequestViewModel

    // Holds the last topics result from the observer. bindTopicsDataToUI reads only this field,
    // not the emitted value.
    private var topicsData: TopicsData? = null

    // Picks both which topics are fetched and which form module opens on selection.
    private var callFor = ServiceCallType.SERVICE

    companion object {

        const val TAG_NAME = "NewRequestFragment"

        /**
         * Uses the given Bundle as the fragment arguments unchanged; pass createArguments output
         * so onCreate finds the call type.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): NewRequestFragment {
            val fragment = NewRequestFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * @param callFor - 1: service topics, 2: connect-me topics
         * @return fragment arguments
         */
        @JvmStatic
        fun createArguments(callFor: Int = ServiceCallType.SERVICE): Bundle {
            val bundle = Bundle()
            bundle.putInt(ServiceActivity.EXTRA_CALL_FOR, callFor)
            return bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key, or no arguments at all, keeps the SERVICE default.
        arguments?.let {
            callFor = it.getInt(ServiceActivity.EXTRA_CALL_FOR, callFor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_with_rcv, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list must be configured before fetchTopics, so that a result arriving later finds
        // the layout manager already set.
        setupServiceOptions()
        fetchTopics()
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Returns no toolbar when nested inside another fragment.
        return if (parentFragment != null)
            null
        else
            getCommonToolBar(SCMModuleUtils.getModuleLabel("NEW_SERVICE_REQUEST"))
                .setElevation()
    }

    override fun setObservers() {
        // Each emission hides the loader and rebinds, replacing the list adapter.
        serviceViewModel.getTopicsAsLiveData.observe(this) {
            hideLoader()
            topicsData = it
            bindTopicsDataToUI()
        }
        // An error also clears the loader, so a failed load does not leave the spinner showing.
        serviceViewModel.errorObserver.observe(this) {
            hideLoader()
            showError(it)
        }
    }

    override fun initViewModel() {
        serviceViewModel = ViewModelProvider(this).get(ServiceRequestViewModel::class.java)
    }

    private fun bindTopicsDataToUI() {
        // Null or empty topics leave the current adapter untouched, so any earlier list stays on
        // screen.
        topicsData?.topics?.let { topics ->
            if (topics.isNotEmpty()) {
                val list = arrayListOf<AdapterDelegateModuleItem>()
                for (topic in topics) {
                    list.add(ServiceTopicAdapterDelegate.MyAdapterDelegateModule.ModuleData(topic))
                }
                // Uses a safe call because the synthetic view is null when no view is attached.
                rcvOptions?.adapter = BasicRecyclerViewAdapter(list, getDelegateManagerList())
            }
        }
    }

    private fun setupServiceOptions() {
        rcvOptions?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@NewRequestFragment.context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp)))
        }
    }

    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val manager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        // The only delegate is registered under key 1. Its listener forwards each tap to
        // performActionOnTopicSelection.
        manager.addDelegate(
            1,
            ServiceTopicAdapterDelegate(object : ServiceTopicAdapterDelegate.TopicSelectionListener {
                override fun onTopicSelected(topic: ServiceTopic) {
                    performActionOnTopicSelection(topic)
                }
            })
        )
        return manager
    }

    private fun performActionOnTopicSelection(item: ServiceTopic) {
        // Does nothing when the fragment has no context, for example after it is detached.
        context?.let {
            val bundle =
                SmartFormActivity.createBundleArguments(
                    item.templateId.toString(),
                    item.reasonName,
                    topicId = item.reasonId
                )
            // Only SERVICE maps to the service form; every other call type opens the connect-me
            // form.
            val targetModule =
                if (callFor == ServiceCallType.SERVICE)
                    "DYNAMIC_FORM_SERVICE"
                else "DYNAMIC_FORM_CONNECT_ME"

            NavigationUtils.openSelectedModule(it, targetModule, bundle)
        }
    }

    // 1 loads the service topics, 2 the connect-me topics
    private fun fetchTopics() {
        // A call type other than the two handled ones shows no loader and fetches nothing, so the
        // list stays empty.
        when (callFor) {
            ServiceCallType.SERVICE -> {
                showLoader()
                serviceViewModel.getServiceTopics()
            }
            ServiceCallType.CONNECT_ME -> {
                showLoader()
                serviceViewModel.getConnectMeTopics("0")
            }
        }
    }
}
