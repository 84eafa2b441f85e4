/*
 * Shows one rebate application's details from a serialized record and lets the user cancel it. On
 * view creation the record is read from the arguments and its image is loaded. Its comma-separated
 * status list feeds the step adapter, and the cancel button opens a confirmation dialog.
 * Confirming sends the promotion and application ids to the view model. A success message or a
 * cancel-tagged error is shown in a dialog whose OK closes the activity, while other errors offer
 * a retry that resends the cancel.
 */
package com.pelnelio.scm.module.efficiency.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import kotlinx.android.synthetic.main.myapplication_status_details_fragment.*

class MyApplicationStatusDetailsFragment : BaseFragment() {
    // It is assigned only in initViewModel, and because it is lateinit, any use before that
    // throws.
    private lateinit var viewModel: EfficiencyViewModel

    var objRebateApplicationStatusData: RebateApplicationStatusData = RebateApplicationStatusData()
    var mStrTitle: String? = ""
    var arrListStatus = ArrayList<String>()

    private fun initArguments() {
        // A missing bundle or key yields null, and casting null to this non-null type throws.
        objRebateApplicationStatusData =
            arguments?.getSerializable(APPLICATION_STATUS_DATA_DETAILS) as RebateApplicationStatusData
        // getToolbarData reads this with !!, so a null title throws there.
        mStrTitle = objRebateApplicationStatusData.title
    }

    private fun setAdapter() {
        rcvWaysToSaveList.adapter = MyApplicationStatusDetailsAdapter(rcvWaysToSaveList.context,
            arrListStatus, objRebateApplicationStatusData.currentStatusList, object :
                MyApplicationStatusDetailsAdapter.StatusItemClickListener {
                override fun onShowStatusDetail(objRebateApplicationStatusData: RebateApplicationStatusData) {

                }
            })

    }

    private fun setDataToUI() {
        objRebateApplicationStatusData?.let {
            // Only an explicit 0 disables cancelling; any other value leaves the button as the
            // layout defines it.
            if (it.makeCancelBTNEnabled == 0) {
                btnCancelApplication.isEnabled = false
            }
            SCMImageLoader.with(activity!!).loadImageFromWeb(
                Uri.parse(
                    Utility.createImageUrl(
                        objRebateApplicationStatusData.imageUrl,
                        "Efficiency"
                    )
                ), "", detail_image, 0, 0, null, null, 2
            )
            // Splitting "A,B,C" gives three steps numbered 1 to 3. Nothing is trimmed, so a space
            // after a comma stays in the step text and breaks its match with the current status.
            arrListStatus = objRebateApplicationStatusData.statusList.split(",").toCollection(
                ArrayList()
            )
            SLog.d("staus ", arrListStatus.size.toString())
            // The adapter is attached here, before setUpRecycleView assigns the layout manager.
            // Both steps happen within onViewCreated.
            setAdapter()
        }
    }

    private fun setUpRecycleView() {
        rcvWaysToSaveList.setHasFixedSize(true)
        rcvWaysToSaveList.layoutManager = LinearLayoutManager(context)
        rcvWaysToSaveList.itemAnimator = DefaultItemAnimator()
    }

    private fun getWaysToSaveData(promotion_id: String) {
        showLoader()
        viewModel.getRebateApplyUserData(promotion_id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The record must be read before setDataToUI uses it. The synthetic view references work
        // only after onCreateView has returned the inflated layout.
        initArguments()
        setDataToUI()
        setUpRecycleView()
        setListeners()
    }

    override fun setObservers() {
        // On success the returned message is shown, and OK finishes the whole activity, not just
        // this fragment.
        viewModel.getCancelMyApplicationDataAsLiveData().observe(this, { result ->
            hideLoader()
            SLog.e("Cancel Status ", result)
            SCMAlertDialog.showDialog(result,
                    activity!!,
                    txtOk = getLabelText(R.string.ML_Ok),
                    onPositiveButtonClicked = {
                        activity!!.finish()
                    })
        })

        viewModel.errorObserver.observe(this, { error ->
            hideLoader()
            // A null request tag throws here. The tag decides between the cancel branch and the
            // code-based handling.
            error.requestTag!!.let {
                when (it) {
                    "GET_CANCEL_MYAPPLICATION" -> {
                        // A failed cancel shows a fixed label instead of the error message, and OK
                        // still closes the activity.
                        SCMAlertDialog.showDialog(getLabelText(R.string.ML_Cancel_Application_Status),
                                activity!!,
                                txtOk = getLabelText(R.string.ML_Ok),
                                onPositiveButtonClicked = {
                                    activity!!.finish()
                                })
                    }
                    else -> {
                        // Codes 102 and 103 show an indefinite snackbar, and 105 shows the
                        // no-connection dialog. Both retry by calling cancelRequest again with the
                        // same ids.
                        when (error.errorCode) {
                            102, 103 -> {
                                SCMSnackBar.showSnackBar(activity!!,
                                        error.message,
                                        Snackbar.LENGTH_INDEFINITE,
                                        Utility.getResourceString(R.string.retry),
                                        { cancelRequest() })
                            }
                            105 -> {
                                showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                                    override fun onRetry() {
                                        cancelRequest()
                                    }

                                })
                            }
                            else -> {
                                SCMAlertDialog.showDialog(error.message, activity!!)
                            }
                        }

                    }
                }
            }
        })
    }

    private fun setListeners() {
        btnCancelApplication.setOnClickListener {
            SCMAlertDialog.showDialog(
                    getLabelText(R.string.ML_Cancel_Application),
                    activity!!,
                    txtOk = getLabelText(R.string.ML_Ok),
                    onPositiveButtonClicked = { cancelRequest() },
                    txtCancel = getLabelText(R.string.ML_Common_Navigation_cancel))
        }
    }

    internal fun cancelRequest() {
        showLoader()
        // The answer arrives only through the observers in setObservers, and each of them hides
        // the loader.
        viewModel.cancelMyapplications(objRebateApplicationStatusData.promotionId, objRebateApplicationStatusData.applicationId)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData = getCommonToolBar(
            mStrTitle!!
    )

    override fun initViewModel() {
        this.viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.myapplication_status_details_fragment,
                container,
                false
        )
    }

    companion object {
        private const val PROMOTION_ID = "PROMOTION_ID"
        private const val LABEL_TEXT = "LABEL_TEXT"
        private const val APPLICATION_STATUS_DATA = "WAYS_TO_SAVE_DATA"
        private const val APPLICATION_STATUS_DATA_DETAILS = "APPLICATION_STATUS_DATA_DETAILS"
        val TAG_NAME = "MyApplicationStatusDetailsFragment"

        /**
         * A null bundle leaves the arguments unset, so initArguments later throws. Callers must
         * store the record under the details key.
         */
        fun newInstance(bundle: Bundle?): MyApplicationStatusDetailsFragment {
            return MyApplicationStatusDetailsFragment().apply {
                bundle?.let { arguments = it }
            }
        }

        fun getBundleArguments(): Bundle {
            return Bundle().apply {

            }
        }
    }
}
