/*
 * Shows an annual savings goal screen with two tabs: a goal summary (percentage, savings to date,
 * total annual saving, plus a by-year item) and a list of enlisted saving tips that can be opened
 * or deleted. On view creation the list and tabs are set up, the tab listener is attached, and the
 * goal data is requested. The goal observer stores the saving data and tip list, recomputes totals
 * and redraws whichever tab is selected. Both tabs share one RecyclerView, and each redraw
 * replaces its adapter with a new one built on a different delegate manager. Deletes, returns from
 * other screens and error retries all lead back into the same reload and redraw path.
 */
package com.pelnelio.scm.module.efficiency.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.setSelectedTabTypeFace
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyEnlistedTipAdapterDelegate
import com.pelnelio.scm.module.efficiency.adapterdelegate.EfficiencyGoalAdapterDelegate
import com.pelnelio.scm.module.efficiency.adapterdelegate.GoalByYearAdapterDelegate
import com.pelnelio.scm.module.efficiency.model.EfficiencyGoalDataSet
import com.pelnelio.scm.module.efficiency.model.EfficiencyGoalSavingDataSet
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import kotlinx.android.synthetic.main.annual_goal_fragment_layout.*
import org.json.JSONObject
import java.text.DecimalFormat

class AnnualGoalFragment : BaseFragment() {
    override fun initViewModel() {
        // The view model is scoped to this fragment, so it and its LiveData last as long as the
        // fragment does.
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            SCMModuleUtils.getModuleLabel("ANNUAL_GOAL")
        ).hideElevation()
    }

    /**
     * Holds the three header rows of the goal tab; setGoalHeader clears and refills it on every
     * redraw so rows do not pile up.
     */
    private var arrayList = arrayListOf<GoalHeader>()

    /**
     * Reassigned on every tab redraw, so it is only initialised once setGoalHeader or
     * setEnlistedTipsAdapter has run.
     */
    private lateinit var recyclerViewAdapter: BasicRecyclerViewAdapter

    /**
     * totalsavingvalue is the sum of the tips' savingValue, savedvalue the parsed saving to date,
     * and percentage their ratio; updateTotals recomputes them.
     */
    var totalsavingvalue = 0.0
    var savedvalue = 0.0
    var percentage = 0.0
    var isApi = true

    /**
     * Latest saving data from the goal response; only its saving string is read, to fill
     * savedvalue.
     */
    private var savingdata: EfficiencyGoalSavingDataSet? = null

    /**
     * Enlisted tips from the goal response; they back the tip list and the total, and a successful
     * delete removes the tip from this list in place.
     */
    private var budgetmybillList: ArrayList<EfficiencyGoalDataSet>? = null

    /**
     * The tip chosen for deletion, kept so the delete observer can remove it from the list and
     * retryData can resend its promotionId.
     */
    private var efficiencyGoalDataSet: EfficiencyGoalDataSet? = null

    private lateinit var viewModel: EfficiencyViewModel

    /**
     * Request codes for startActivityForResult: 1001 for the tip detail screen and 1002 for the
     * ways-to-save screen opened from the empty-list dialog; onActivityResult branches on them.
     */
    val isListItemDeleted = 1001
    val itemAddedListItemDeleted = 1002
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.annual_goal_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView gets its layout manager before any adapter is set, and both tabs exist
        // before the listener is attached, so adding them with their selected flag does not
        // trigger a redraw before data arrives.
        setUpRecycleView()
        setUpTabLayout()
        setListenerOnWidgets()
        callGoalApi()
    }

    private fun setUpTabLayout() {
        // Each tab carries its AnnualGoalTab as tag, which the selection listener casts back; the
        // tab equal to selectedTab is added as selected, which is ANNUAL on a fresh instance.
        tlWaysToSaveList.run {
            addTab(
                newTab().setText(getLabelText(R.string.ML_ANNUAL_GOAL_Navigation_goal))
                    .setContentDescription(getLabelText(R.string.ML_ANNUAL_GOAL_Navigation_goal))
                    .setTag(
                        AnnualGoalTab.ANNUAL
                    ), AnnualGoalTab.ANNUAL == selectedTab
            )
            addTab(
                newTab().setText(getLabelText(R.string.ML_ANNUAL__GOAL_Enlisted_tips))
                    .setContentDescription(getLabelText(R.string.ML_ANNUAL__GOAL_Enlisted_tips))
                    .setTag(
                        AnnualGoalTab.TIP
                    ), AnnualGoalTab.TIP == selectedTab
            )
            // MODE_FIXED spreads the two tabs over the full width instead of letting them scroll.
            tabMode = TabLayout.MODE_FIXED
            setTabLayoutProperties()
        }
    }

    /**
     * Formats every money and percentage value with two decimals and at least one integer digit,
     * so 12.5 becomes "12.50" and 0.3 becomes "0.30".
     */
    var df1 = DecimalFormat("#0.00")

    /**
     * Decides which tab the goal observer redraws; tab selection, the empty-tips dialog's cancel
     * button and onActivityResult change it.
     */
    private var selectedTab: AnnualGoalTab = AnnualGoalTab.ANNUAL

    override fun setObservers() {
        // Each emission replaces the saved data and list, recomputes totals, then redraws only the
        // visible tab; the other tab is rebuilt from these fields when it is selected.
        viewModel.getGoalDataAsLiveData().observe(this, Observer {

            hideLoader()
            savingdata = it.savingdata
            budgetmybillList = it.budgetmybillList


            // savedvalue is only overwritten when the saving string is non-empty, so an empty or
            // missing saving keeps the previous value, which starts at 0.0.
            if (!TextUtils.isEmpty(savingdata?.saving)) {
                savedvalue = savingdata?.saving?.toDouble() ?: 0.0
            }

            updateTotals()

            when (selectedTab) {
                AnnualGoalTab.ANNUAL -> {
                    setGoalHeader()
                }
                AnnualGoalTab.TIP -> {
                    setEnlistedTipsAdapter()
                }
            }
        })

        // The delete response is a JSON string where Status 1 means success; any other Status, or
        // none at all (optInt then gives 0), only shows the message.
        viewModel.deleteAsLiveData.observe(this, Observer {
            hideLoader()
            var jsonObj = JSONObject(it)
            when (jsonObj.optInt("Status")) {
                1 -> {
                    // The tip is removed locally instead of reloading, then the total is
                    // recomputed and the tip list redrawn, which brings up the empty-list dialog
                    // when this was the last tip.
                    budgetmybillList?.remove(efficiencyGoalDataSet)
                    updateTotals()
                    setEnlistedTipsAdapter()
                    SCMAlertDialog.showDialog(
                        jsonObj.optString("Message"),
                        activity!!,

                        )
                }
                else -> {
                    SCMAlertDialog.showDialog(
                        jsonObj.optString("Message"),
                        activity!!,
                    )

                }
            }
        })

        viewModel.getErrorObserver().observe(this, Observer {
            hideLoader()
            // Codes 102 and 103 show an indefinite snackbar with a retry action, 105 shows the
            // no-connection dialog, and every other code shows a failure dialog; both retry paths
            // hand the failed call's request tag to retryData.
            if (it.errorCode == 102 || it.errorCode == 103) {
                activity?.let { act ->
                    SCMSnackBar.showSnackBar(act, it.message, Snackbar.LENGTH_INDEFINITE,
                        Utility.getResourceString(R.string.retry),
                        { view ->
                            retryData(it.requestTag)
                        })
                }
            } else if (it.errorCode == 105) {
                showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                    override fun onRetry() {
                        retryData(it.requestTag)
                    }
                })
            } else {
                // A failure variant of the success dialog: failure icon, colour and label, with
                // the error text as its message.
                val extras: Bundle = SuccessExtrasBuilder()
                    .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                    .statusColor(context!!.getColor(R.color.scm_failure_color))
                    .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                    .transactionMessage(it.message)
                    .build()
                // The dismiss callback is empty, so closing the dialog leaves the screen as it
                // was.
                SuccessDialogFragment.show(childFragmentManager, extras, object : DialogListener {
                    override fun onDialogDismissed() {

                    }
                })
            }
        })
    }

    /**
     * Only two tags are retried: "AddDeleteSavingTips" resends the delete for the stored tip and
     * "GET_GOAL" reloads the goal; any other tag, including null, does nothing.
     */
    private fun retryData(requestTag: String?) {
        if (requestTag.equals("AddDeleteSavingTips")) {
            viewModel.deleteEnlistItem(efficiencyGoalDataSet?.promotionId ?: "0", "true")
        } else if (requestTag.equals("GET_GOAL")) {
            callGoalApi()
        }
    }

    companion object {
        val TAG_NAME = "AnnualGoalFragment"

        /**
         * Returns an empty bundle; newInstance sets arguments only when the bundle it gets is
         * non-null.
         */
        fun getBundleArguments(): Bundle {
            return Bundle()
        }

        fun newInstance(bundle: Bundle?): AnnualGoalFragment {
            val fragment =
                AnnualGoalFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }

        /**
         * Values stored as the two tabs' tags and held in selectedTab.
         */
        enum class AnnualGoalTab {
            ANNUAL, TIP
        }
    }

    /**
     * Sums the listed tips' savings into totalsavingvalue, starting again from 0 so that a later
     * emission or a delete does not add onto the previous sum, and derives the percentage from it.
     * The percentage stays 0 when savings are negative or the total is zero or less, which also
     * avoids dividing by zero. For example, saved 25 against a total of 200 gives 12.5.
     */
    private fun updateTotals() {
        totalsavingvalue = 0.0
        budgetmybillList?.forEach { list ->
            if (!TextUtils.isEmpty(list.savingValue))
                totalsavingvalue += list.savingValue?.toDouble() ?: 0.0
        }
        percentage = if (savedvalue < 0 || totalsavingvalue <= 0) {
            0.0
        } else {
            (savedvalue / totalsavingvalue) * 100
        }
    }

    private fun setEnlistedTipsAdapter() {
        var aList = ArrayList<AdapterDelegateModuleItem>()
        // Each tip becomes one enlisted-tip item, and a fresh adapter with the enlisted delegate
        // manager replaces the current one.
        budgetmybillList?.forEach { aList.add(EfficiencyEnlistedTipAdapterDelegate.MyAdapterDelegateModule.ModuleData(it)) }
        recyclerViewAdapter =
            BasicRecyclerViewAdapter(
                aList,
                enlistedDelegateList()
            )
        rcvWaysToSaveList.run {
            adapter = recyclerViewAdapter
        }
        // With no tips, or a null list, a dialog offers to add tips: its first button opens the
        // ways-to-save screen on its tips tab with request code 1002, and cancel returns to the
        // goal tab.
        if ((budgetmybillList?.size ?: 0) <= 0) {
            activity?.let { act ->
                val labelText = getLabelText(R.string.ML_Efficiency_NoSavingTip)
                val addTipsListener = View.OnClickListener {
                    val extras = Bundle()
                    extras.putInt(
                        "Tab",
                        WaysToSaveFragment.Companion.WaysToSaveTab.TIPS.i
                    )
                    val intent = EfficiencyActivity.createIntent(act, "WAYS_TO_SAVE", extras)
                    startActivityForResult(intent, itemAddedListItemDeleted)

                }
                val cancelListener =
                    View.OnClickListener {

                        // Selecting tab 0 fires the tab listener, which already sets selectedTab
                        // to ANNUAL and redraws the goal view; the next line stores the same value
                        // again.
                        tlWaysToSaveList.getTabAt(0)?.select()
                        selectedTab = AnnualGoalTab.ANNUAL
                    }
                val cancelText = getLabelText(R.string.ML_Common_Navigation_cancel)
                SCMAlertDialog.showDialog(
                    labelText,
                    act, null, false, null,
                    addTipsListener,
                    cancelText, cancelListener
                )
            }
        }
    }

    private fun setListenerOnWidgets() {
        tlWaysToSaveList.run {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Stores the new tab and redraws it from the current fields without a new
                    // request; the cast relies on the AnnualGoalTab tag set on each tab in
                    // setUpTabLayout.
                    performOperationOnTabChange(tab?.tag as AnnualGoalTab)
                    setSelectedTabTypeFace()
                }

                // Unselect and reselect do nothing, so tapping the active tab does not redraw it.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })
        }
    }

    /**
     * Builds three rows from the current totals, showing "NA" when the percentage is 0 or less;
     * percentage 12.5, savedvalue 25 and total 200 give "12.50%", "$25.00" and "$200.00".
     */
    private fun setGoalHeader() {
        if (arrayList.size > 0) {
            arrayList.clear()
        }
        arrayList.add(
            GoalHeader(
                getLabelText(R.string.ML_BudgetBill_Lbl_Goal),
                if (percentage > 0.0) df1.format(percentage) + "%" else "NA"
            )
        )
        arrayList.add(
            GoalHeader(
                getLabelText(R.string.ML_Budget_My_Lbl_Your_Current_Monthly_Saving_to_Date),
                "$" + df1.format(savedvalue)
            )
        )
        arrayList.add(
            GoalHeader(
                getLabelText(R.string.ML_BudgetBill_Total_annual_saving),
                "$" + df1.format(totalsavingvalue)
            )
        )
        setGoalAdapter()
    }

    private fun performOperationOnTabChange(selectedTab: AnnualGoalTab) {
        // The tab is stored before drawing so the next goal response redraws this same tab.
        this.selectedTab = selectedTab
        when (selectedTab) {
            AnnualGoalTab.ANNUAL -> {
                setGoalHeader()
            }
            AnnualGoalTab.TIP -> {
                setEnlistedTipsAdapter()
            }
        }
    }

    /**
     * Goal-tab manager: header rows under view type 1 and the by-year item under view type 3, the
     * latter given the child fragment manager.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?> {
        val delegatesManager =
            AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?>()
        delegatesManager.addDelegate(
            ViewType.HEADER.i,
            EfficiencyGoalAdapterDelegate()
        )
        delegatesManager.addDelegate(
            ViewType.GRAPH.i, GoalByYearAdapterDelegate(
                this.childFragmentManager
            )
        )
        return delegatesManager
    }

    /**
     * Tip-tab manager with the single view type 2; its click callback opens the detail screen or
     * asks to confirm a delete.
     */
    private fun enlistedDelegateList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?> {
        val delegatesManager =
            AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?>()
        delegatesManager.addDelegate(
            ViewType.ENLISTED.i,
            EfficiencyEnlistedTipAdapterDelegate(object :
                EfficiencyEnlistedTipAdapterDelegate.EnlistItemClick {
                override fun onEnlistItemDetailClick(item: EfficiencyGoalDataSet) {
                    isApi = true
                    val intent = Intent(activity, EnlistDetailViewActivity::class.java)
                    // The whole item travels as the "data" extra, so EfficiencyGoalDataSet has to
                    // be Parcelable or Serializable for this putExtra call.
                    intent.putExtra("data", item)
                    startActivityForResult(intent, isListItemDeleted)
                }

                override fun onEnlistItemDeleteClick(item: EfficiencyGoalDataSet) {
                    showDeleteConfirmationDialog(item)
                }
            })
        )
        return delegatesManager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // From the detail screen, RESULT_OK with one tip or none selects the goal tab first, so
        // the reload redraws the goal view rather than the tip list; every result code, cancel
        // included, reloads the goal.
        if (requestCode == isListItemDeleted) {
            if (resultCode == Activity.RESULT_OK) {
                if ((budgetmybillList?.size ?: 0) <= 1) {
                    tlWaysToSaveList.run {
                        getTabAt(0)?.select()
                        selectedTab = AnnualGoalTab.ANNUAL
                    }
                }
            }
            callGoalApi()
        } else if (requestCode == itemAddedListItemDeleted) {
            tlWaysToSaveList.run {
                getTabAt(0)?.select()
                selectedTab = AnnualGoalTab.ANNUAL
            }
            callGoalApi()
        }
    }

    private fun setGoalAdapter() {
        val aList = ArrayList<AdapterDelegateModuleItem>()
        // The goal tab always holds two items: the three header rows as one item, followed by the
        // by-year item.
        aList.add(EfficiencyGoalAdapterDelegate.MyAdapterDelegateModule.ModuleData(arrayList))
        aList.add(GoalByYearAdapterDelegate.MyAdapterDelegateModule.ModuleData(1))
        recyclerViewAdapter = BasicRecyclerViewAdapter(
            aList, getDelegateManagerList()
        )
        rcvWaysToSaveList.run {
            adapter = recyclerViewAdapter
        }
    }

    private fun setUpRecycleView() {
        rcvWaysToSaveList.run {
            // Set up once; later redraws only swap the adapter and keep this layout manager,
            // animator and 8dp item spacing.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                SpaceItemDecorator(
                    SCMUIUtils.getDimen(R.dimen.margin_8dp)
                )
            )
        }
    }

    /*
   Shows the loader and requests the goal data
   */
    private fun callGoalApi() {
        // The loader is hidden again by whichever of the goal, delete or error observers fires
        // next.
        showLoader()
        viewModel.getGoal()
    }


    /**
     * View types the delegate managers register under; HEADER and GRAPH belong to the goal tab,
     * ENLISTED to the tip tab.
     */
    enum class ViewType(val i: Int) {
        HEADER(1), GRAPH(3), ENLISTED(2)
    }

    private fun showDeleteConfirmationDialog(efficiencyGoalDataSet: EfficiencyGoalDataSet) {
        val labelText = getLabelText(R.string.ML_YearlyBudget_Span_Msg_ConfirmDel)
        val activity = activity!!
        val description = getLabelText(R.string.ML_Confirm_remove)
        val yesText = getLabelText(R.string.ML_Notification_Msg_Yes)
        val cancelText = getLabelText(R.string.ML_Common_Navigation_cancel)
        // Only the yes button sends a request: it shows the loader, stores the tip so the delete
        // observer and retryData can find it, and asks for deletion by promotionId; cancel is
        // given only a label.
        SCMAlertDialog.showDialog(
            labelText,
            activity, description, false, yesText, View.OnClickListener {
                showLoader()
                this.efficiencyGoalDataSet = efficiencyGoalDataSet
                viewModel.deleteEnlistItem(this.efficiencyGoalDataSet?.promotionId ?: "0", "true")

            },
            cancelText
        )
    }
}
