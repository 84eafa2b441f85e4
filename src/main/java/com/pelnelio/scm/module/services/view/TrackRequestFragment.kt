/*
 * Shows the request-tracking screen. For a signed-in user it loads the requests for the call type
 * in callFor through ServiceRequestViewModel and lists them, and the user can filter the list by
 * transaction ID or tap an entry. A user who is not signed in gets a search button to enter a
 * request ID by hand. onCreate reads callFor, onViewCreated calls trackRequest, and results come
 * back through the LiveData observer. That observer prepares the RecyclerView and keeps the
 * response in arrayList for the search filter. Errors go through errorObserver, whose retry paths
 * lead back into retryData. Every path to details starts TrackDetailView with the same two extras.
 */
package com.pelnelio.scm.module.services.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.SCMEditText
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.services.adapter_delegates.TrackRequestAdapterDelegate
import com.pelnelio.scm.module.services.model.TrackRequestResponse
import com.pelnelio.scm.module.services.model.TrackResponseList
import com.pelnelio.scm.module.services.network.ServiceRequestAPIConstant
import com.pelnelio.scm.module.services.viewmodel.ServiceRequestViewModel
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scm.application.utils.StringUtils

class TrackRequestFragment : BaseFragment() {

    private lateinit var serviceViewModel: ServiceRequestViewModel
    /**
     * Defaults to SERVICE and is replaced in onCreate by the EXTRA_CALL_FOR argument. It is sent
     * as a string to getTrackRequest and passed on to TrackDetailView.
     */
    private var callFor = ServiceCallType.SERVICE
    /**
     * Holds the latest full response so the search filter can always work from the unfiltered
     * data. It is lateinit and is set only by the success observer. The text watcher that reads it
     * is attached inside that same observer callback, so typing can only happen after it is set.
     */
    private lateinit var arrayList: TrackRequestResponse
    /**
     * A toolbar is built only when this fragment is not nested in another fragment; when nested it
     * returns null and the parent's toolbar is left alone.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        var toolbarData: ToolbarUtils.ToolbarData? = null
        if (parentFragment == null) {
            toolbarData = getCommonToolBar(
                SCMModuleUtils.getModuleLabel(
                    "TRACK_SERVICE_REQUEST"
                )
            ).setElevation()
        }
        return toolbarData
    }

    private val menuList: ArrayList<SCMModule>
        get() = SCMModuleUtils.getServiceSubModuleList()

    /**
     * Passes the module name and this fragment's own arguments to the navigation listener; it does
     * nothing when no listener is attached.
     */
    private fun performOperationOnItemClick(moduleName: String?, actionName: String?) {
        if (fragmentNavigationListener != null) {
            fragmentNavigationListener!!.loadModuleFragment(moduleName, arguments)
        }
    }

    override fun setObservers() {
        // Runs on each successful emission: it hides the loader, sets up the list view, stores the
        // response for searching and then rebuilds the adapter from it.
        serviceViewModel.getTrackRequestAsLiveData.observe(this, {
            hideLoader()
            setUpListView()
            arrayList = it
            setList(it)
        })
        serviceViewModel.errorObserver.observe(this) {
            hideLoader()
            when (it.errorCode) {
                // Error codes 102 and 103 show a snackbar that stays until dismissed, with a Retry
                // action that sends the failed request's tag to retryData.
                102, 103 -> {
                    activity?.let { pActivity ->
                        SCMSnackBar.showSnackBar(pActivity, it.message, Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry), { _ ->
                                retryData(it.requestTag)
                            })
                    }
                }
                // Error code 105 opens the no-connection dialog, whose retry goes through the same
                // retryData path.
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(it.requestTag)
                        }
                    })
                }
                // When a 401 arrives and the user is not signed in, it records the failed tag in
                // BaseActivity.ERROR_OCCURED_API and asks LoginRepository for a pre-login token.
                // Only a success answered under the "USERLOGIN_GETID" tag stores the token and
                // retries; any other answer just hides the loader.
                401 -> if (!SharedUser.isLoggedIn()) {
                    BaseActivity.ERROR_OCCURED_API = it.requestTag.toString()
                    showLoader()
                    LoginRepository(object : ResponseCallback {
                        override fun onAPIResponse(tag: String?, data: AppData<*>) {
                            hideLoader()
                            if (data is AppData.Success<*>) {
                                if (tag == "USERLOGIN_GETID") {
                                    SharedUser.setPreLoginToken(data.data as PreLoginTokenId)
                                    retryData(it.requestTag)
                                }
                            }
                        }
                    }).getIdForToken("USERLOGIN_GETID")
                } else {
                    // A signed-in user who gets a 401 is shown the logout message instead of a
                    // retry.
                    SCMAlertDialog.showLogoutMessage(activity!!)
                }
                else -> SuccessDialogFragment.show(childFragmentManager,
                    SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(it.message)
                        .build(), object : DialogListener {
                        // Any other error code shows the failure dialog with the server message,
                        // and closing it has no further effect.
                        override fun onDialogDismissed() {
                        }
                    })
            }
        }
    }

    /**
     * Only the tracking tag is retried, and only for a signed-in user; every other tag is ignored
     * without feedback.
     */
    private fun retryData(tag: String?) {
        when (tag) {
            ServiceRequestAPIConstant.Tag.SERVICE_TRCKING_TAG -> if (SharedUser.isLoggedIn()) {
                showLoader()
                serviceViewModel.getTrackRequest(callFor.toString())
            }
        }
    }

    /**
     * Turns each response entry into one adapter item and replaces the whole adapter, so the list
     * always shows exactly the given response. For example, three entries give three ModuleData
     * rows with the "no record" label hidden, and zero entries give an empty adapter with the
     * label shown. It dereferences view!!, so it must run while the view exists.
     */
    private fun setList(response: TrackRequestResponse) {
        val arrayList = ArrayList<AdapterDelegateModuleItem>()
        if (response.data.size > 0) {
            view!!.findViewById<View>(R.id.txtNoRecordFound).visibility = View.GONE
            for (data in response.data) {
                arrayList.add(TrackRequestAdapterDelegate.MyAdapterDelegateModule.ModuleData(data))
            }
        } else {
            view!!.findViewById<View>(R.id.txtNoRecordFound).visibility = View.VISIBLE
        }

        // The list is looked up as nullable, so a layout without trackRequestList skips setting
        // the adapter instead of failing.
        val recyclerView = view!!.findViewById<RecyclerView?>(R.id.trackRequestList)
        if (recyclerView != null) {
            recyclerView.adapter =
                BasicRecyclerViewAdapter(arrayList, getDelegateManagerList())
        }
    }

    /**
     * Registers a single delegate under view type 1. Tapping a row opens TrackDetailView with the
     * row's trasactionID under "submitsavedata" and callFor under EXTRA_CALL_FOR, the same extras
     * the manual search button sends.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegatesManager.addDelegate(1, TrackRequestAdapterDelegate(object : TrackRequestAdapterDelegate.OnItemClick {
            override fun onItemClick(item: TrackResponseList) {
                val bundl = Bundle()
                val intent = Intent(activity, TrackDetailView::class.java)
                bundl.putString("submitsavedata", item.trasactionID)
                bundl.putInt(ServiceActivity.EXTRA_CALL_FOR, callFor)
                intent.putExtras(bundl)
                startActivity(intent)
            }
        }))

        return delegatesManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key or a null arguments bundle both leave callFor at SERVICE.
        callFor = arguments?.getInt(
            ServiceActivity.EXTRA_CALL_FOR,
            callFor
        ) ?: callFor
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_track_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here rather than in onCreate because trackRequest looks up views in the
        // inflated layout.
        trackRequest()
    }

    /**
     * Applies the layout manager, fixed size and spacing to the list. The live search watcher is
     * attached only for signed-in users; for other users the search field is read only by
     * btnSearch.
     */
    private fun setUpListView() {
        view!!.findViewById<RecyclerView>(R.id.trackRequestList).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.trackRequestList).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.trackRequestList).addItemDecoration(SpaceItemDecorator(
            SCMUIUtils.getDimen(R.dimen.margin_8dp)))
        if (SharedUser.isLoggedIn()) {
            view!!.findViewById<SCMEditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Filter the loaded requests by transaction id off the main thread
                    Thread {
                        var arraySearchList: List<TrackResponseList> = ArrayList()
                        // Empty text restores the full loaded list rather than showing no matches.
                        if (TextUtils.isEmpty(s)) {
                            arraySearchList = arrayList.data
                        } else {
                            val searchList = ArrayList<TrackResponseList>()
                            for (list in arrayList.data) {
                                val trasactionID = list.trasactionID
                                // Entries with a null trasactionID are skipped; the rest are kept
                                // when StringUtils.containsIgnoreCase reports the typed text
                                // inside the ID.
                                if (trasactionID != null && StringUtils.containsIgnoreCase(trasactionID,
                                        s!!.toString(), true)) {
                                    searchList.add(list)
                                }
                            }
                            arraySearchList = searchList
                        }
                        activity?.runOnUiThread {
                            val response = TrackRequestResponse()
                            // Both branches end in setList. An empty result passes a fresh
                            // TrackRequestResponse with its default data, so setList decides from
                            // that whether the "no record" label appears.
                            if (arraySearchList.size > 0){
                                response.data = (arraySearchList)
                                setList(response)
                            }else{
                                setList(response)
                            }
                        }
                    }.start()
                }
            })
        }
    }

    override fun initViewModel() {
        // The view model is scoped to this fragment, so its LiveData outlives configuration
        // changes but is not shared with the host activity.
        serviceViewModel = ViewModelProvider(this).get(ServiceRequestViewModel::class.java)
    }

    /**
     * A user who is not signed in sees the search button and icon and no automatic load; a
     * signed-in user gets the loader and a fetch for callFor. The click listener is attached in
     * both cases.
     */
    private fun trackRequest() {
        if (SharedUser.isLoggedIn().not()) {
            view!!.findViewById<View>(R.id.btnSearch).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.iconSearch).visibility = View.VISIBLE
        } else {
            showLoader()
            serviceViewModel.getTrackRequest(callFor.toString())
        }
        view!!.findViewById<View>(R.id.btnSearch).setOnClickListener(View.OnClickListener {
            // A blank request ID shows a dialog whose OK action puts focus back in the search
            // field instead of navigating.
            if (TextUtils.isEmpty(view!!.findViewById<SCMEditText>(R.id.edtSearch).text.toString())) {
                SCMAlertDialog.showDialog(getLabelText(R.string.ML_BlankRequestID),
                    activity!!, null, false,
                    getLabelText(R.string.ML_Ok),
                    View.OnClickListener { view!!.findViewById<SCMEditText>(R.id.edtSearch).requestFocus() })
            } else {
                val bundl = Bundle()
                val intent = Intent(activity, TrackDetailView::class.java)
                // The typed text is sent as the request ID exactly as entered, without trimming or
                // checking it against the loaded list.
                bundl.putString("submitsavedata", view!!.findViewById<SCMEditText>(R.id.edtSearch).text.toString())
                bundl.putInt(ServiceActivity.EXTRA_CALL_FOR, callFor)
                intent.putExtras(bundl)
                startActivity(intent)
            }
        })
    }

    companion object {
        const val TAG_NAME = "TrackRequestFragment"

        @JvmStatic
        fun createArguments(callFor: Int = ServiceCallType.SERVICE): Bundle {
            val bundle = Bundle()
            bundle.putInt(
                ServiceActivity.EXTRA_CALL_FOR,
                callFor
            )
            return bundle
        }

        @JvmStatic
        fun newInstance(args: Bundle?): TrackRequestFragment {
            val fragment = TrackRequestFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
