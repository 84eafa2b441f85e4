/*
 * Shows a user's saved service forms and lets a guest open one saved form by typing its request
 * ID. onCreate reads callFor, and onStart calls callSaveForm. For a logged-in user, callSaveForm
 * asks ServiceRequestViewModel for the saved list; for a guest, it turns the search button into a
 * submit button. Results come back through the LiveData observers set in setObservers, which
 * render the list, reload after a delete, open the smart form, or handle an error code. Filtering
 * reads the shared arrayList on a worker thread and posts the matches back to the UI thread for
 * showListData.
 */
package com.pelnelio.scm.module.services.view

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
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.widget.SCMEditText
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.services.adapter_delegates.SavedFormAdapterDelegate
import com.pelnelio.scm.module.services.model.SavedForm
import com.pelnelio.scm.module.services.network.ServiceRequestAPIConstant
import com.pelnelio.scm.module.services.viewmodel.ServiceRequestViewModel
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

class SavedFormFragment : BaseFragment() {
  private lateinit var serviceViewModel: ServiceRequestViewModel
  /**
   * Passed to the view model as its string form ("$callFor") and, on the guest path, chooses
   * between the service form module and the connect-me form module.
   */
  private var callFor = ServiceCallType.SERVICE
  /**
   * Holds the full, unfiltered list from the last saved-form response and is empty until that
   * response arrives. The search filter always reads from this list, so clearing the query
   * restores every row.
   */
  var arrayList: List<SavedForm> = ArrayList()

  override fun getToolbarData(): ToolbarUtils.ToolbarData? {
    // Supplies a toolbar only when the fragment is shown on its own; when it is nested in a parent
    // fragment it returns null, so no toolbar of its own is set.
    return if (parentFragment == null) getCommonToolBar(
        SCMModuleUtils.getModuleLabel("SAVED_SERVICE_REQUEST")
    ).setElevation()
    else null
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The current default is passed as the fallback, and the elvis operator covers null arguments,
    // so callFor keeps SERVICE unless the bundle holds EXTRA_CALL_FOR.
    callFor = arguments?.getInt(
        ServiceActivity.EXTRA_CALL_FOR,
        callFor
    ) ?: callFor
  }

  companion object {
    const val TAG_NAME = "ServiceOptionFragment"
    @JvmStatic
    fun newInstance(bundle: Bundle?): SavedFormFragment {
      val fragment = SavedFormFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onStart() {
    super.onStart()
    // Runs on every start, so returning from an edited form refetches the list and reinstalls the
    // search button listener.
    callSaveForm()
  }

  override fun setObservers() {
    serviceViewModel.savedFormRequestAsLiveData.observe(this) { bean ->
      hideLoader()
      // setUpList runs before arrayList is replaced, and the new list is then rendered at once,
      // unfiltered.
      setUpList()
      arrayList = bean.savedForm
      showListData(bean)
    }

    serviceViewModel.itemDeleted.observe(this) { o ->
      hideLoader()
      // Refetches the whole list from the server after a delete instead of removing the row
      // locally.
      callSaveForm()
    }
    serviceViewModel.getPreloginSaveForm.observe(this) { bean ->
      hideLoader()
      // The smart form is opened with the typed search text as the transaction ID, while the
      // response supplies only the template type and reason name.
      val bundleArguments: Bundle = SmartFormActivity.createBundleArguments(
          bean.templateTypeID,
          bean.reasonName,
          false, requireView().findViewById<SCMEditText>(R.id.edtSearch).text.toString(),
      )
      NavigationUtils.openSelectedModule(
          context!!,
          if (callFor == ServiceCallType.SERVICE) "DYNAMIC_FORM_SERVICE"
          else "DYNAMIC_FORM_CONNECT_ME", bundleArguments
      )
    }
    serviceViewModel.getErrorObserver().observe(this) { errorObserver ->
      hideLoader()
      // 105 offers a no-connection dialog with retry, 102 and 103 an indefinite snackbar with
      // retry, and 401 is handled by login state. Any other code shows a failure dialog whose
      // dismissal does nothing.
      when (errorObserver.errorCode) {
        105 -> {
          showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
            override fun onRetry() {
              retryData(errorObserver.requestTag)
            }
          })
        }

        102, 103 -> {
          activity?.run { SCMSnackBar.showSnackBar(this, errorObserver.message, Snackbar.LENGTH_INDEFINITE,
              Utility.getResourceString(R.string.retry), {retryData(errorObserver.requestTag)}) }
        }
        401 -> {
          // A guest's 401 fetches a fresh pre-login token, stores it through SharedUser and
          // replays the failed request via its tag; a logged-in user's 401 shows the logout
          // message instead.
          if (!SharedUser.isLoggedIn) {
            // The failed request's tag is recorded on BaseActivity before the token call starts.
            BaseActivity.ERROR_OCCURED_API = errorObserver.requestTag.toString()
            showLoader()
            LoginRepository(object : ResponseCallback {
              override fun onAPIResponse(tag: String?, data: AppData<Any>?) {
                hideLoader()
                // Only a successful response with tag USERLOGIN_GETID triggers the retry; any
                // failure only hides the loader.
                when (data) {
                  is AppData.Success -> {
                    tag?.let {
                      when (it) {
                        "USERLOGIN_GETID" -> {
                          val sharedUser = data.data as PreLoginTokenId
                          SharedUser.setPreLoginToken(sharedUser)
                          retryData(errorObserver.requestTag)
                        }

                      }
                    }
                  }

                  else -> {}
                }
              }

            }).getIdForToken("USERLOGIN_GETID")
          } else {
            SCMAlertDialog.showLogoutMessage(activity!!)
          }
        }
        else -> {
          val bundle = SuccessExtrasBuilder()
              .statusIconCode(Utility.getLabelText(R.string.scm_failure))
              .statusColor(context!!.getColor(R.color.scm_failure_color))
              .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
              .transactionMessage(errorObserver.message)
              .build()
          SuccessDialogFragment.show(childFragmentManager, bundle, object : DialogListener {
            override fun onDialogDismissed() {}
          })
        }
      }
    }
  }

  public override fun initViewModel() {
    val viewModel =
        ViewModelProvider(this).get(ServiceRequestViewModel::class.java)
    serviceViewModel = viewModel
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_track_request, container, false)
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
  }

  private fun callSaveForm() {
    // A guest gets no list fetch; the search button is shown and labelled as a submit button
    // instead.
    if (!SharedUser.isLoggedIn) {
      requireView().findViewById<SCMTextView>(R.id.btnSearch).visibility = View.VISIBLE
      requireView().findViewById<SCMTextView>(R.id.btnSearch).text = getLabelText(R.string.ML_Default_Button_Submit)
    } else {
      showLoader()
      serviceViewModel.getSavedForm("$callFor")
    }
    // Setting the listener on each call replaces the previous one, so each start leaves exactly
    // one click handler.
    requireView().findViewById<SCMTextView>(R.id.btnSearch).setOnClickListener {
      // A blank ID shows an alert that returns focus to the search field; otherwise the saved form
      // for that ID is requested, and the reply arrives at the getPreloginSaveForm observer.
      if (TextUtils.isEmpty(requireView().findViewById<SCMEditText>(R.id.edtSearch).text.toString())) {
        SCMAlertDialog.Companion.showDialog(
          getLabelText(R.string.ML_BlankRequestID),
          activity!!,
          null,
          false,
          getLabelText(R.string.ML_Ok), {
            requireView().findViewById<SCMEditText>(R.id.edtSearch).requestFocus()
          },
          null, null, null, null, false)
      } else {
        showLoader()
        serviceViewModel.getPreLoginSavedForm(
            "$callFor", requireView().findViewById<SCMEditText>(R.id.edtSearch).text.toString()
        )
      }
    }
  }

  private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
    val adapterDelegatesManager =
        AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
    activity?.let {
      adapterDelegatesManager.addDelegate(
          1,
          SavedFormAdapterDelegate(it, object : SavedFormAdapterDelegate.OnItemClick {
            override fun onDeleteItem(bean: SavedForm) {
              // The Yes action deletes by savedID and the result arrives at the itemDeleted
              // observer; "NO" only closes the dialog.
              SCMAlertDialog.Companion.showDialog(
                Utility.getLabelText(R.string.Deleted_Record),
                activity!!,
                Utility.getLabelText(R.string.Confirmation),
                false,
                getLabelText(R.string.ML_EFFICIENCY_Yes),
                {
                  showLoader()
                  serviceViewModel.deleteSaveForm(
                      bean.savedID.toString()
                  )
                }, "NO",
                {

                }, null,
                null, false
              )
            }

            override fun onEditItem(bean: SavedForm) {
              context?.let { it1 ->
                val bundleArguments: Bundle = SmartFormActivity.createBundleArguments(
                    bean.templateTypeID,
                    bean.reasonName,
                    false, bean.transactionID
                )
                // On this path the module is chosen per item: requestTypeId 1 opens the service
                // form and any other value opens the connect-me form, regardless of callFor.
                NavigationUtils.openSelectedModule(
                    it1,
                    if (bean.requestTypeId == 1) "DYNAMIC_FORM_SERVICE"
                    else "DYNAMIC_FORM_CONNECT_ME", bundleArguments
                )
              }
            }
          })
      )
    }
    return adapterDelegatesManager
  }

  /**
   * Maps a failed request's tag back to the call that produced it. Tags other than these two are
   * ignored, and no loader is shown for the replay.
   */
  internal fun retryData(requestTag: String?) {
    if (requestTag == ServiceRequestAPIConstant.Tag.PRELOGIN_SERVICE_SAVED_FORMS) {
      serviceViewModel.getPreLoginSavedForm(
          "$callFor", requireView().findViewById<SCMEditText>(R.id.edtSearch).text.toString())
    } else if (requestTag == ServiceRequestAPIConstant.Tag.SERVICE_GET_SAVED_FORM_TAG) {
      serviceViewModel.getSavedForm("$callFor")
    }
  }

  private fun setUpList() {
    requireView().findViewById<RecyclerView>(R.id.trackRequestList).layoutManager =
        LinearLayoutManager(activity)
    requireView().findViewById<RecyclerView>(R.id.trackRequestList).setHasFixedSize(true)
    // The count check stops a new spacing decoration from being stacked each time a response
    // re-runs setUpList.
    if (requireView().findViewById<RecyclerView>(R.id.trackRequestList).itemDecorationCount == 0)
    requireView().findViewById<RecyclerView>(R.id.trackRequestList).addItemDecoration(
        SpaceItemDecorator(
            SCMUIUtils.getDimen(R.dimen.margin_8dp)
        )
    )
    // Live filtering is attached only for logged-in users, because a guest's search field holds
    // the request ID to submit.
    if (SharedUser.isLoggedIn) requireView().findViewById<SCMEditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
          s: CharSequence?,
          start: Int,
          count: Int,
          after: Int
      ) {
      }

      override fun onTextChanged(
          s: CharSequence?,
          start: Int,
          before: Int,
          count: Int
      ) {
        // Filter the saved forms by transaction ID off the main thread
        Thread(Runnable {
          var resultList: MutableList<SavedForm> = ArrayList()
          // An empty query yields the whole arrayList. Otherwise the match is case-insensitive, so
          // "ab" matches a transaction ID "XAB12", and a row with a null transactionID never
          // matches.
          resultList = if (TextUtils.isEmpty(s)) {
            arrayList as MutableList<SavedForm>
          } else {
            for (serviceRequestList in arrayList) {
              var flag = false
              if (serviceRequestList.transactionID != null) flag =
                  serviceRequestList.transactionID!!.contains(s!!, true)
              if (flag) {
                resultList.add(
                    serviceRequestList
                )
              }
            }
            resultList
          }
          val finalResultList = resultList
          // View updates must run on the UI thread; if the fragment has lost its activity, the
          // filtered result is dropped.
          activity?.runOnUiThread {
            // With no matches, savedFormList keeps the list SavedForm is constructed with, and
            // showListData renders that list as-is.
            val savedFormList = SavedForm()
            if (finalResultList.size > 0) {
              savedFormList.savedForm = finalResultList
              showListData(savedFormList)
            } else {
              showListData(savedFormList)
            }
          }
        }).start()
      }

      override fun afterTextChanged(s: Editable?) {}
    })
  }
  private fun showListData(savedForm: SavedForm) {
    val adapterDelegateModuleItems: ArrayList<AdapterDelegateModuleItem> = ArrayList()
    // A new adapter is built in both branches, so an empty result replaces the old rows with an
    // empty adapter and shows the no-record label.
    if (savedForm.savedForm.size > 0) {
      requireView().findViewById<SCMTextView>(R.id.txtNoRecordFound).visibility =
          View.GONE
      for (list in savedForm.savedForm) {
        adapterDelegateModuleItems.add(SavedFormAdapterDelegate.MyAdapterDelegateModule.ModuleData(list))
      }
      requireView().findViewById<RecyclerView>(R.id.trackRequestList)?.adapter = (BasicRecyclerViewAdapter(
          adapterDelegateModuleItems, getDelegateManagerList()
      ))
    } else {
      requireView().findViewById<SCMTextView>(R.id.txtNoRecordFound).visibility =
          View.VISIBLE
      requireView().findViewById<RecyclerView>(R.id.trackRequestList)?.adapter = (BasicRecyclerViewAdapter(
          adapterDelegateModuleItems, getDelegateManagerList()
      ))
    }
  }

}
