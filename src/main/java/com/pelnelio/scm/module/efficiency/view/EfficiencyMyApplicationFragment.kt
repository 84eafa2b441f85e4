/*
 * Shows the user's rebate applications as a list and routes taps on a row to a detail screen or a
 * status screen. onViewCreated sets up the RecyclerView and asks EfficiencyViewModel for data with
 * an empty promotion id. The observer registered in setObservers stores the reply in
 * objRebateApplicationStatusData and either binds a MyApplicationAdapter or shows a no-data alert
 * that finishes the activity. A second observer turns error codes into a retry snackbar, a
 * no-connection dialog or a failure dialog. viewModel is lateinit, so initViewModel has to run
 * before the request or either observer touches it.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.model.ApplicationStatus
import com.pelnelio.scm.module.efficiency.model.RebateAccountValidationData
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import kotlinx.android.synthetic.main.efficiency_my_application_fragment.*

class EfficiencyMyApplicationFragment : BaseFragment() {

    // Assigned only in initViewModel; reading it earlier throws
    // UninitializedPropertyAccessException. ViewModelProvider(this) scopes the instance to this
    // fragment, so it survives configuration changes while the fragment lives.
    private lateinit var viewModel: EfficiencyViewModel

    var waysToSaveDataList: ArrayList<WaysToSaveData> = ArrayList()
    private var currentVeiw: View? = null

    private var arrListTypesContractor: ArrayList<OptionItem> = ArrayList()
    // Set to true on every status-button tap and never reset in this class, so once true it stays
    // true for this fragment instance.
    var isStatusClick = false
    private var arrListOfContractorName: ArrayList<RebateApplicationStatusData>? = null

    // Starts as an empty object so it is non-null before the first response; each emission of
    // rebateAppDataAsLiveData replaces it wholesale.
    var objRebateApplicationStatusData: RebateApplicationStatusData = RebateApplicationStatusData()
    var objRebateAccountValidationData: RebateAccountValidationData = RebateAccountValidationData()
    private var arrListTypesStatus: ArrayList<OptionItem> = ArrayList()

    companion object {

        val TAG_NAME: String = "MyApplicationFragment"
        // Bundle key under which the detail screen receives the tapped row as a Serializable.
        const val WAYSTOSAVEDATA = "WaysToSaveData"

        // Private bundle keys; PROMOTION_ID and LABEL_TEXT carry the string arguments passed to
        // the status screen.
        private const val REBATE_APPLY_FORM_DATA = "REBATE_APPLY_FORM_DATA"
        private const val PROMOTION_ID = "PROMOTION_ID"
        private const val LABEL_TEXT = "LABEL_TEXT"
        const val MY_APPLICATION_CAT_ID = "5"

        // A null bundle leaves arguments unset (null) instead of attaching an empty Bundle.
        fun newInstance(bundle: Bundle?): EfficiencyMyApplicationFragment {
            val fragment = EfficiencyMyApplicationFragment()
            bundle?.let {
                fragment.arguments = it
            }
            return fragment
        }

        // Builds a new empty Bundle on every read, so callers never share or mutate one instance.
        val bundleArguments: Bundle
            get() {
                val bundle = Bundle()
                return bundle
            }
    }

    // The title comes from the module label lookup for "EFFICIENCY_MY_APPLICATION";
    // getToolbarRightIconList returns an empty list, so the toolbar gets no right icons.
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        val arrayListOf: ArrayList<View?> = arrayListOf()
        return getToolbarForMultipleRightIcon(
            SCMModuleUtils.getModuleLabel("EFFICIENCY_MY_APPLICATION"),
            getToolbarRightIconList()
        )
    }

    // Shows the loader before requesting. hideLoader is called only inside the two observers in
    // setObservers, so the loader stays visible until the view model posts either a result or an
    // error.
    fun getWaysToSaveData(promotionId: String) {
        showLoader()
        viewModel.getRebateApplyUserData(
            promotionId)
    }

    private fun getToolbarRightIconList(): ArrayList<ToolbarUtils.RightIcon> {

        val list = ArrayList<ToolbarUtils.RightIcon>()

        return list
    }


    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        currentVeiw = inflater.inflate(R.layout.efficiency_my_application_fragment, container, false)
        return inflater.inflate(R.layout.efficiency_my_application_fragment, container, false)
    }

    // The list is configured before the request so the adapter assigned later by the observer
    // finds a layout manager and decoration already in place. The empty promotion id here matches
    // the one used by both retry paths.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycleView()
        getWaysToSaveData("")

    }

    // Both observers call hideLoader first, so any result or error ends the loading state that
    // getWaysToSaveData started.
    override fun setObservers() {
        viewModel.rebateAppDataAsLiveData.observe(this) { response ->
            hideLoader()
            objRebateApplicationStatusData = response
            SLog.e("Size arrListTable  ", objRebateApplicationStatusData.arrListTable?.size.toString())


            // A non-empty list gets a fresh MyApplicationAdapter on each emission, replacing any
            // earlier one. An empty list shows an alert whose callback finishes the hosting
            // activity, so the user leaves the whole screen rather than seeing an empty list.
            if (objRebateApplicationStatusData.arrListTable.size > 0) {
                rcvMyApplicationList.adapter =
                    MyApplicationAdapter(rcvMyApplicationList.context, objRebateApplicationStatusData.arrListTable,
                        object :
                            MyApplicationAdapter.MyApplicationItemClickListener {
                            // Passes the whole tapped row as a Serializable to the
                            // "EFFICIENCY_MY_APPLICATION_DETAIL" module. With no
                            // fragmentNavigationListener set, the safe call makes the tap do
                            // nothing.
                            override fun onShowMyApplicationDetail(
                                rebateApplicationStatusData: RebateApplicationStatusData,
                            ) {
                                val bundle = Bundle()
                                bundle.putSerializable(
                                    WAYSTOSAVEDATA, rebateApplicationStatusData
                                )
                                fragmentNavigationListener?.loadModuleFragment(
                                    "EFFICIENCY_MY_APPLICATION_DETAIL", bundle
                                )

                            }
                        },
                        object :
                            MyApplicationAdapter.StatusClickListener {
                            // Unlike the detail path, only two strings (promotion id and title) go
                            // to "EFFICIENCY_MY_APPLICATION_STATUS", not the whole row. A null
                            // listener again makes the tap a no-op.
                            override fun onStatusBtnClick(
                                rebateApplicationStatusData: RebateApplicationStatusData,
                            ) {
                                isStatusClick = true
                                SLog.d(
                                    "Status",
                                    rebateApplicationStatusData.promotionId
                                )

                                // Pass the application title so the status screen shows the matching label
                                val bundle = Bundle()
                                bundle.putString(
                                    PROMOTION_ID,
                                    rebateApplicationStatusData.promotionId
                                )
                                bundle.putString(
                                    LABEL_TEXT,
                                    rebateApplicationStatusData.title
                                )

                                fragmentNavigationListener?.loadModuleFragment(
                                    "EFFICIENCY_MY_APPLICATION_STATUS",
                                    bundle
                                )
                            }
                        })
            } else {
                SCMAlertDialog.showDialog(
                    getLabelText(R.string.Efficiency_MyApplication_NoData),
                    this.activity!!,
                    null,
                    false, null,
                    {
                        activity!!.finish()
                    })
            }


        }

        viewModel.errorObserver.observe(this, Observer { errorDetail ->
            hideLoader()
            // Codes 102 and 103 get an indefinite snackbar with a retry action, 105 gets the
            // no-connection dialog, and every other code gets a failure dialog with no retry. For
            // example, code 103 with requestTag "GET_EFFICIENCY" shows the snackbar, and tapping
            // retry calls getWaysToSaveData(""), which shows the loader again.
            when (errorDetail.errorCode) {
                102,
                103
                -> {
                    // When the fragment has no activity the let block is skipped, so no snackbar
                    // appears and nothing is retried.
                    activity?.let { activity ->
                        SCMSnackBar.showSnackBar(activity,
                                errorDetail.message,
                                Snackbar.LENGTH_INDEFINITE,
                                Utility.getResourceString(R.string.retry),
                                {
                                    // Retry re-requests only when requestTag is "GET_EFFICIENCY";
                                    // for any other tag the action closes the snackbar and does
                                    // nothing else.
                                    when (errorDetail.requestTag) {
                                        "GET_EFFICIENCY" -> {
                                            getWaysToSaveData("")
                                        }
                                    }
                                })
                    }
                }

                // Same tag rule as the snackbar: onRetry re-requests only for "GET_EFFICIENCY".
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {

                            when (errorDetail.requestTag) {
                                "GET_EFFICIENCY" -> {
                                    getWaysToSaveData("")
                                }
                            }
                        }
                    })

                }

                else -> {
                    // The failure dialog shows the error message with the failure icon, colour and
                    // label. Its dismiss callback is empty, so closing it leaves the user on this
                    // screen with no request pending.
                    val successExtras = SuccessExtrasBuilder()
                            .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                            .statusColor(context!!.getColor(R.color.scm_failure_color))
                            .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                            .transactionMessage(errorDetail.message)
                            .build()
                    SuccessDialogFragment.show(childFragmentManager, successExtras, object : DialogListener {
                        override fun onDialogDismissed() {
                            // Not used
                        }

                    })

                }
            }
        })
    }


    private val onContractorNameTypeClick = View.OnClickListener {

        container?.hideKeyboard(it.context)
        ItemSelectionDialogFragment.Builder()
                .title("Select Application Number")
                .singleChoice(arrListTypesContractor, contractorNameCallback, selectedContractor).show(childFragmentManager)
    }
    private var selectedContractor: OptionItem? = null

    private val contractorNameCallback: SingleChoiceItemSelectionListener =
        object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(item: OptionItem) {
                selectedContractor = item

            }
        }


    private fun initBottomSheet(dialog: BottomSheetDialog) {
        //Initialize array list of application status
        var arrApplicationStatus = ArrayList<ApplicationStatus>()

        var applicationStatusTitle = Utility.getLabelText(R.string.ML_Applied)
        arrApplicationStatus.add(ApplicationStatus(applicationStatusTitle, ApplicationStatusAdapter.Companion.StatusType.CHECKED))

        applicationStatusTitle = Utility.getLabelText(R.string.ML_PRE_INSPECTION)
        arrApplicationStatus.add(ApplicationStatus(applicationStatusTitle, ApplicationStatusAdapter.Companion.StatusType.CHECKED))

        applicationStatusTitle = Utility.getLabelText(R.string.ML_Authorized)
        arrApplicationStatus.add(ApplicationStatus(applicationStatusTitle, ApplicationStatusAdapter.Companion.StatusType.PROCESSING))

        applicationStatusTitle = Utility.getLabelText(R.string.ML_POST_INSPECTION)
        arrApplicationStatus.add(ApplicationStatus(applicationStatusTitle, ApplicationStatusAdapter.Companion.StatusType.PENDING))

        applicationStatusTitle = Utility.getLabelText(R.string.ML_Approvepayment)
        arrApplicationStatus.add(ApplicationStatus(applicationStatusTitle, ApplicationStatusAdapter.Companion.StatusType.PENDING))
        val rcvApplicationStatus = dialog.findViewById<RecyclerView>(R.id.rcvApplicationStatus)
        val cancelIcon = dialog.findViewById<IconTextView>(R.id.crossIcon)
        cancelIcon?.setOnClickListener {

            dialog.cancel()
        }
        rcvApplicationStatus?.setHasFixedSize(true)
        rcvApplicationStatus?.layoutManager = LinearLayoutManager(context)
        rcvApplicationStatus?.itemAnimator = DefaultItemAnimator()
        val adapter = ApplicationStatusAdapter(context!!, arrApplicationStatus)
        rcvApplicationStatus?.adapter = adapter
    }

    private fun prepareStatusList() {

        objRebateApplicationStatusData.arrListTable.clear()

        for (i in 0 until (objRebateApplicationStatusData.arrListTable?.size ?: 0)) {
            val promotionId = objRebateApplicationStatusData.arrListTable?.get(i)?.promotionId
            val contractNo = objRebateApplicationStatusData.arrListTable?.get(i)?.applicationNo

            if (promotionId != null && contractNo != null) {
                arrListTypesStatus.add(OptionItemImpl(promotionId, contractNo))
            }
        }


    }

    // Uses the synthetic rcvMyApplicationList, which resolves only once the fragment view exists,
    // so this must be called from onViewCreated or later. Each call adds one more
    // SpaceItemDecorator, and a single call per created view keeps the spacing from stacking.
    // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
    private fun setUpRecycleView() {

        rcvMyApplicationList.setHasFixedSize(true)
        rcvMyApplicationList.layoutManager = LinearLayoutManager(context)
        rcvMyApplicationList.itemAnimator = DefaultItemAnimator()
        rcvMyApplicationList.addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(
            R.dimen.horizontal_vertical_cell_spacing)))
    }


}
