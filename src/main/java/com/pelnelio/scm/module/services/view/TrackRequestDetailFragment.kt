/*
 * Shows the details of one tracked service request as a list of label and value rows. When the
 * view is created, detailTrack shows a loader and asks ServiceRequestViewModel for the details,
 * using callFor and the "submitsavedata" argument. The LiveData observers registered in
 * setObservers hide the loader, prepare the RecyclerView and then either build the rows in setData
 * or show a message. Errors are handled by code: retry prompts, a pre-login token refresh, or a
 * failure dialog. serviceViewModel is lateinit, so initViewModel must run before detailTrack or
 * setObservers touches it.
 */
package com.pelnelio.scm.module.services.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.services.adapter_delegates.TrackRequestDetailAdapterDelegate
import com.pelnelio.scm.module.services.model.GetMessageAttachmentDetail
import com.pelnelio.scm.module.services.model.GetMessageDetail
import com.pelnelio.scm.module.services.model.GetMessageTemplate
import com.pelnelio.scm.module.services.model.TrackDetailResponse
import com.pelnelio.scm.module.services.network.ServiceRequestAPIConstant
import com.pelnelio.scm.module.services.viewmodel.ServiceRequestViewModel
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId

class TrackRequestDetailFragment : BaseFragment() {
    companion object {
        const val TAG_NAME: String = "TrackRequestDetailFragment"

        @JvmStatic
        fun createArguments(callFor: Int = ServiceCallType.SERVICE): Bundle {
            return Bundle().apply {
                putInt(ServiceActivity.EXTRA_CALL_FOR, callFor)
            }
        }

        @JvmStatic
        fun newInstance(args: android.os.Bundle?): TrackRequestDetailFragment {
            return TrackRequestDetailFragment().apply {
                arguments = args
            }
        }
    }


    /**
     * Sent as the request's first parameter and used to choose the toolbar label. Only SERVICE
     * gets "TRACK_DETAILS"; every other value gets "CONNECT_ME".
     */
    private var callFor = ServiceCallType.SERVICE

    private var mProgressBarHorizontal: ProgressBar? = null

    private var mProgressBarRate: ProgressBar? = null

    /**
     * Request id read from the "submitsavedata" argument. It is used as the request parameter and
     * also as the value of the first row.
     */
    private var detailItem: String? = null

    private lateinit var serviceViewModel: ServiceRequestViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt falls back to the current value when the key is absent, and the elvis covers a
        // null arguments bundle, so callFor keeps SERVICE in both cases.
        callFor = arguments?.getInt(ServiceActivity.EXTRA_CALL_FOR, callFor)
            ?: callFor

        detailItem = arguments?.getString("submitsavedata")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_track_request_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detailTrack()
    }

    /**
     * The result comes back asynchronously through getTrackDetailRequestAsLiveData or
     * errorObserver, and both observers hide the loader. A null id is sent as an empty string.
     */
    private fun detailTrack() {
        showLoader()
        serviceViewModel.getTrackDetailRequest(callFor.toString(), detailItem ?: "")
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            SCMModuleUtils.getModuleLabel(
                if (callFor == ServiceCallType.SERVICE) {
                    "TRACK_DETAILS"
                } else {
                    "CONNECT_ME"
                }
            )
        ).setElevation()
    }

    /**
     * Every row built in setData is a ModuleData of TrackRequestDetailAdapterDelegate, registered
     * here under view type 1.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegatesManager.addDelegate(1, TrackRequestDetailAdapterDelegate())
        return delegatesManager
    }

    override fun initViewModel() {
        serviceViewModel = ViewModelProvider(this)[ServiceRequestViewModel::class.java]
    }

    /**
     * Both observers are bound to the fragment itself as lifecycle owner, so they follow the
     * fragment's lifecycle rather than the view's.
     */
    override fun setObservers() {
        serviceViewModel.getTrackDetailRequestAsLiveData.observe(this, Observer {
            hideLoader()
            setUpList()
            // Status 1 means success. Any other status, or a null response, shows the server
            // message (empty if null), and pressing OK finishes the hosting activity.
            if (it?.status == 1) {
                setData(it)
            } else {
                SCMAlertDialog.showDialog(
                    it?.message ?: "",
                    activity!!, null, false,
                    getLabelText(R.string.ML_Ok),
                    View.OnClickListener {
                        activity!!.finish()
                    })
            }
        })

        serviceViewModel.errorObserver.observe(this, Observer { error ->
            hideLoader()
            // Error codes choose the recovery path: 102 and 103 show an indefinite snackbar with a
            // retry action, and 105 opens the no-connection dialog. 401 refreshes the token or
            // logs out, and anything else shows a failure dialog.
            when (error.errorCode) {
                102, 103 -> {
                    activity?.let { it1 ->
                        SCMSnackBar.showSnackBar(
                            it1,
                            error.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            View.OnClickListener {
                                retryData(error.requestTag)
                            })
                    }
                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(error.requestTag)
                        }
                    })
                }
                // Unauthorized: refresh the pre-login token and retry when not logged in
                401 -> {
                    // A guest session refreshes its pre-login token. The failed request tag is
                    // recorded in BaseActivity.ERROR_OCCURED_API, a new id is fetched under tag
                    // "USERLOGIN_GETID", and the request is retried only when that call succeeds
                    // with the same tag. Otherwise only the loader is hidden. A logged-in user
                    // gets the logout message instead.
                    if (!SharedUser.isLoggedIn) {
                        BaseActivity.ERROR_OCCURED_API = error.requestTag.toString()
                        showLoader()
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(tag: String?, data: AppData<out Any?>) {
                                hideLoader()
                                if (data is AppData.Success<*> && tag == "USERLOGIN_GETID") {
                                    SharedUser.preLoginToken = data.data as PreLoginTokenId
                                    retryData(error.requestTag)
                                }
                            }
                        })
                            .getIdForToken("USERLOGIN_GETID")
                    } else {
                        SCMAlertDialog.showLogoutMessage(activity!!)
                    }
                }
                else -> {
                    // Generic failure dialog built from the error message. Its dismiss listener
                    // does nothing, so the screen stays as it is.
                    SuccessDialogFragment.show(
                        childFragmentManager,
                        SuccessExtrasBuilder()
                            .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                            .statusColor(context!!.getColor(R.color.scm_failure_color))
                            .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                            .transactionMessage(error.message)
                            .build(),
                        object : DialogListener {
                            override fun onDialogDismissed() {

                            }
                        },
                    )
                }
            }
        })
    }

    /**
     * Rows are produced only when at least one message detail exists. With an empty list, no
     * adapter is set and the list stays blank. Each label from getListItem is paired with a value
     * chosen by its index. For example, one detail and no attachment give rows 0 to 6 (seven
     * rows), while two details and one attachment give all nine.
     */
    private fun setData(response: TrackDetailResponse) {
        if (response.data.getMessageDetail.isNotEmpty()) {
            val mDataset = arrayListOf<AdapterDelegateModuleItem>()
            getListItem().forEachIndexed { index, string ->
                when (index) {
                    0 -> {
                        // The id row's label gets a "#" suffix and shows detailItem.
                        mDataset.add(
                            TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                "$string#",
                                detailItem ?: ""
                            )
                        )
                    }
                    1 -> {
                        // The request type comes from the first message template, or is empty when
                        // there is none.
                        mDataset.add(
                            TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                string,
                                (response.data.getMessageTemplate.getOrNull(0) as GetMessageTemplate?)?.topicName
                                    ?: ""
                            )
                        )
                    }
                    // Rows 2 to 4 all read the first message detail: subject, created date and
                    // recipient.
                    2 -> {
                        mDataset.add(
                            TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                string,
                                (response.data.getMessageDetail[0] as GetMessageDetail?)?.subject ?: ""
                            )
                        )
                    }
                    3 -> {
                        mDataset.add(
                            TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                string,
                                (response.data.getMessageDetail[0] as GetMessageDetail).createdDate
                            )
                        )
                    }
                    4 -> {
                        mDataset.add(
                            TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                string,
                                (response.data.getMessageDetail[0] as GetMessageDetail).mailTo
                            )
                        )
                    }
                    // The first message body is HTML, converted to plain text, and the row is
                    // flagged with color = true.
                    5 -> {
                        mDataset.add(
                            TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                string,
                                Utility.fromHtml(
                                    (response.data.getMessageDetail[0] as GetMessageDetail).messageBody
                                )?.toString() ?: "",
                                color = true
                            )
                        )
                    }
                    // The sender row shows the logged-in user's email. For a guest it shows the
                    // first detail's mailFrom.
                    6 -> {
                        if (SharedUser.isLoggedIn) {
                            mDataset.add(
                                TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                    string,
                                    LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
                                )
                            )
                        } else {
                            mDataset.add(
                                TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                    string,
                                    (response.data.getMessageDetail[0] as GetMessageDetail).mailFrom
                                )
                            )
                        }
                    }
                    // A second message detail, when present, is shown as a second status row using
                    // its own body. It is skipped with only one detail.
                    7 -> {
                        if (response.data.getMessageDetail.size > 1) {
                            mDataset.add(
                                TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                    string,
                                    Utility.fromHtml(
                                        (response.data.getMessageDetail[1] as GetMessageDetail).messageBody
                                    )?.toString() ?: "",
                                    color = true
                                )
                            )
                        }
                    }
                    // Only the first attachment is listed, and it is marked clickable.
                    8 -> {
                        if (response.data.getMessageAttachmentDetail.isNotEmpty()) {
                            mDataset.add(
                                TrackRequestDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                    string,
                                    (response.data.getMessageAttachmentDetail[0] as GetMessageAttachmentDetail).attachmentName,
                                    isClickable = true
                                )
                            )
                        }
                    }
                }
            }
            // A new adapter is created on each successful response and replaces any previous one.
            val rv = requireView().findViewById<RecyclerView>(R.id.detailTrackReq)
            val delegateManager = getDelegateManagerList()
            val basicAdapter = BasicRecyclerViewAdapter(mDataset, delegateManager)
            rv.adapter = basicAdapter
        }
    }

    /**
     * Sets a vertical LinearLayoutManager and adds a LineDecoration. It runs on every response
     * emission, before the rows are set.
     */
    private fun setUpList() {
        requireView().findViewById<RecyclerView>(R.id.detailTrackReq).layoutManager =
            LinearLayoutManager(activity)
        activity?.let {
            val dividerItemDecoration = LineDecoration(it)
            requireView().findViewById<RecyclerView>(R.id.detailTrackReq)
                .addItemDecoration(dividerItemDecoration)
        }
    }

    /**
     * Only the tracking-details tag triggers a new request. Any other tag, or null, is ignored.
     */
    fun retryData(requestTag: String?) {
        when (requestTag) {
            ServiceRequestAPIConstant.Tag.SERVICE_TRACKING_DETAILS_TAG -> {
                detailTrack()
            }
        }
    }

    /**
     * The order of these labels is the index contract used by setData: index 0 is the id and index
     * 8 is the attachment. ML_Service_Status appears twice, at index 5 for the first message body
     * and at index 7 for the second.
     */
    fun getListItem(): MutableList<String> {
        val list = mutableListOf<String>()
        list.add(getLabelText(R.string.ML_Service_Request_ID))
        list.add(getLabelText(R.string.ML_Service_Request_Type))
        list.add(getLabelText(R.string.ML_Notification_lbl_Subject))
        list.add(getLabelText(R.string.ML_Service_Request_raised_on))
        list.add(getLabelText(R.string.ML_Service_Request_sent_to))
        list.add(getLabelText(R.string.ML_Service_Status))
        list.add(getLabelText(R.string.ML_Settings_Lbl_From))
        list.add(getLabelText(R.string.ML_Service_Status))
        list.add(getLabelText(R.string.ML_Notification_Lbl_Attachment))
        return list
    }
}
