/*
 * Shows a full-screen dialog that loads the high-usage alert settings for one utility type through
 * UsageViewModel, lets the user edit them in a list and saves them back. onCreate creates the view
 * model and registers the observers. onViewCreated then reads the filter argument, sets up the
 * toolbar and list, wires the buttons and starts the fetch. The fetched HighUsageData is kept in
 * one field that is read by the adapter setup, the validation scan and the save, which sends it as
 * the string from createXMLString. Failures are shown as a retry dialog, a retry snackbar or a
 * plain alert, depending on the error code.
 */
package com.pelnelio.scm.module.usage.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.usage.model.HighUsageData
import com.pelnelio.scm.module.usage.model.HighUsageServiceTypeData
import com.pelnelio.scm.module.usage.model.HighUsageServiceUnitData
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.view.adapterdeligates.HighUsageNotificationItemAdapterDelegate
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel

class HighUsageAlertDialogFragment : BaseDialogFragment() {

    /**
     * Null until newInstance or initArguments sets it; while it is null, fetching, building the
     * list and saving all do nothing.
     */
    private var usageFilterData: UsageFilterData? = null
    /**
     * Latest fetch result; the same instance is validated and serialized on save, so any edits
     * made to its unitData items are what get sent.
     */
    private var highUsageData: HighUsageData? = null
    private lateinit var viewModel: UsageViewModel

    /**
     * initArguments must run before fetchHighUsageAlertData, because the fetch is skipped while
     * usageFilterData is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        fetchHighUsageAlertData()
    }

    /**
     * Observers use the fragment as lifecycle owner, so they receive values only while it is
     * started, which is after onViewCreated has built the view that setupAdapter looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        setObservers()
    }

    /**
     * The dialog window exists by onStart, so this is where it is stretched to fill the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    private fun initArguments() {
        // A missing or wrong-typed entry assigns null here, overwriting any value newInstance set.
        usageFilterData = arguments?.getSerializable(USAGE_FILTER_DATA_KEY) as? UsageFilterData
    }

    private fun initViews(view: View) {
        val title = Utility.getLabelText(R.string.ML_HighUsageAlert)
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.globalAppContext.getString(R.string.scm_arrow_left),
                {
                    dismissAllowingStateLoss()
                },
                1,
                Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(title)
            .setToolBarAccessibilityText(title)

        // A null or non-Activity context skips the toolbar setup entirely.
        context.let {
            if (it is Activity) {
                ToolbarUtils.manageToolbarInsideView(it, toolbarData, view)
            }
        }

        // Only layout and spacing are set here; the adapter is attached later by setupAdapter once
        // data arrives.
        val highUsageAlertRecyclerView = requireView().findViewById<RecyclerView>(R.id.rcvHighUsageAlert)
        val linearLayoutManager = LinearLayoutManager(context)
        highUsageAlertRecyclerView?.layoutManager = linearLayoutManager
        highUsageAlertRecyclerView?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.margin_16dp)
            )
        )
    }

    private fun setListenerOnWidgets(view: View) {
        // Done checks for an invalid item first and saves only when every item passes; with no
        // fetched data or a null unitData it does nothing.
        requireView().findViewById<SCMButton>(R.id.btnDone)?.setOnClickListener {
            this.highUsageData?.let {data->
                data.unitData?.let { modelsList->
                    val position = getInvalidFieldPosition()
                    if (position != -1) { // If any field is invalid
                        // Apply validation check for all the field
                        modelsList.forEach { model->model.needValidationCheck = true}
                        requireView().findViewById<RecyclerView>(R.id.rcvHighUsageAlert)?.adapter?.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)?.scrollToPosition(position)
                    } else {
                        updateUsageAlerts()
                    }
                }
            }
        }

        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun setObservers() {
        // Each fetch result replaces highUsageData and builds a brand-new adapter rather than
        // updating the old one.
        viewModel.highUsageDataResultAsLiveData.observe(this){
            hideLoader()
            this.highUsageData = it
            setupAdapter()
        }

        // The save result is handed to SCMAlertDialog with a callback that dismisses this dialog.
        viewModel.setHighUsageDataResultAsLiveData().observe(this){
            hideLoader()
            activity?.let { act->
                SCMAlertDialog.showDialog(it,act,null,false,null,{
                    dismissAllowingStateLoss()
                })
            }
        }

        viewModel.errorObserver.observe(this){ observer ->
            hideLoader()
            // 105 opens the no-connection dialog, 102 and 103 show an indefinite snackbar,
            // anything else a plain alert; both retry paths re-run the fetch, even when the
            // failing call was the save.
            when (observer.errorCode) {
                105 -> {
                    SCMUIUtils.showNoConnectionDialog(childFragmentManager, object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            fetchHighUsageAlertData()
                        }
                    })
                }
                102,
                103 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(it, observer.message, Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(R.string.retry), {
                            fetchHighUsageAlertData()
                        })
                    }
                }
                else -> {
                    activity?.let {
                        SCMAlertDialog.showDialog(observer.message, it)
                    }
                }
            }
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[UsageViewModel::class.java]
    }

    /**
     * The loader shown here is hidden by whichever observer fires next, success or error.
     */
    fun fetchHighUsageAlertData(){
        usageFilterData?.let {
            showLoader()
            viewModel.getHighUsageData(it.utilityType)
        }
    }

    private fun setupAdapter(){

        this.usageFilterData?.let {
            val assetItems = this.highUsageData?.unitData ?: ArrayList<HighUsageServiceUnitData>(0)
            val serviceTypeData = this.highUsageData?.unitTypeData ?: ArrayList<HighUsageServiceTypeData>(0)


            // With no unit items the Done and Cancel buttons are hidden, leaving the toolbar back
            // arrow as the way out.
            if (assetItems.isNullOrEmpty()){
                requireView().findViewById<SCMButton>(R.id.btnDone)?.makeGone()
                requireView().findViewById<SCMButton>(R.id.btnCancel)?.makeGone()
            }else{
                requireView().findViewById<SCMButton>(R.id.btnDone)?.makeVisible()
                requireView().findViewById<SCMButton>(R.id.btnCancel)?.makeVisible()
            }

            // A single delegate type is registered; every row is wrapped as ModuleData so it
            // matches this key, and the delegate receives the shared service-type list and filter
            // data.
            val delegatesManager = AdapterDelegatesManager<AdapterDelegateModuleItem>()
            delegatesManager.addDelegate(
                USAGE_ALERT_ITEM,
                HighUsageNotificationItemAdapterDelegate(
                    childFragmentManager,
                    serviceTypeData,
                    it
                )
            )

            val itemList = arrayListOf<AdapterDelegateModuleItem>()
            for (item in assetItems){
                itemList.add(
                    HighUsageNotificationItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(item)
                )
            }

            requireView().findViewById<RecyclerView>(R.id.rcvHighUsageAlert)?.adapter = BasicRecyclerViewAdapter(
                itemList,
                delegatesManager
            )
        }

    }

    /**
     * Returns the index of the first item whose isValid fails, or -1 when data is null, the list
     * is empty or all items pass; e.g. valid, invalid, invalid gives 1. context!! throws if the
     * fragment is detached.
     */
    private fun getInvalidFieldPosition(): Int {
        this.highUsageData?.let {highUsageData->
            highUsageData.unitData?.forEachIndexed { index, data->
                if (!data.isValid(context!!)){
                    return index
                }
            }
        }

        return -1
    }

    /**
     * Skipped unless both the filter data and fetched data are present.
     */
    private fun updateUsageAlerts(){
        this.usageFilterData?.let {filterData->
            this.highUsageData?.let {data->
                val raw = data.createXMLString()
                showLoader()
                viewModel.setHighUsageData(filterData.utilityType, raw)
            }
        }
    }

    companion object {
        const val TAG: String = "HighUsageAlertDialogFragment"
        private const val USAGE_ALERT_ITEM = 1
        private const val USAGE_FILTER_DATA_KEY = "USAGE_FILTER_DATA_KEY"

        /**
         * usageFilterData goes into the arguments bundle, so initArguments reads it back when the
         * dialog is recreated, e.g. on rotation.
         */
        @JvmStatic
        fun newInstance(usageFilterData: UsageFilterData) =
            HighUsageAlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(USAGE_FILTER_DATA_KEY, usageFilterData)
                }
                // Setting the field directly as well means it is populated before the view exists;
                // initArguments later replaces it with the copy read from the bundle.
                this.usageFilterData = usageFilterData
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This layout must contain rcvHighUsageAlert, btnDone and btnCancel, which are looked up
        // by id above.
        return inflater.inflate(R.layout.high_usage_alert_dialog, container, false)
    }
}
