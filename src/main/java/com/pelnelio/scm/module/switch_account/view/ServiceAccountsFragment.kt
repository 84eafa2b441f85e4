/*
 * Shows the signed-in user's linked service accounts in a pull-to-refresh list, where the user can
 * set an account as default, open its details or link a new one. After the view is created, the
 * fragment reads its arguments, sets up the list and asks MyProfileInfoModel for the account
 * profile. Results come back through LiveData observers, which rebuild the adapter. Setting a
 * default runs as a chain: confirm dialog, update request, success dialog, address refresh, then
 * either a returned result or a back press. Failed requests come back as error codes and are
 * retried by request tag, and address-updated events cause a refetch while the fragment is
 * attached.
 */
package com.pelnelio.scm.module.switch_account.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.event_bus.EventObserver
import com.pelnelio.scm.application.event_bus.SCMEvent
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.AccountProfile
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo
import com.pelnelio.scm.module.accountinfo.viewmodel.MyProfileInfoModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.switch_account.listener.OnLinkAccountListener
import com.pelnelio.scm.module.switch_account.listener.ServiceAddressListener
import kotlinx.android.synthetic.main.service_account_fragment.*
import java.io.Serializable

class ServiceAccountsFragment : BaseFragment(), OnLinkAccountListener {
    private lateinit var viewModel: MyProfileInfoModel
    private var accountProfile: AccountProfile? = null
    private var accountProfileInformation: AccountInformation? = null
    private var defaultSelectedServiceAddress: ServiceAddress? = null
    /**
     * The mode decides the toolbar title and what happens after the address list refreshes; modes
     * 1 and 2 return a result and mode 3 goes back.
     */
    private var startFragmentFor = START_FRAGMENT_FOR_NOTIFY_DEFAULT_ACCOUNT

    /**
     * Refetches the profile whenever another screen posts an address-updated event.
     */
    private val eventObserver = object : EventObserver() {
        override fun onDataChanged(event: SCMEvent) {
            if (event.subject == EventBus.SUBJECT_ADDRESS_UPDATED) {
                fetchServiceAddresses()
            }
        }
    }
    /**
     * Given to each adapter built in setUpListAdapter, so row actions come back here.
     */
    private val addressListener = object : ServiceAddressListener {

        // The chosen account is stored first because updateProfile, and a later retry of it, reads
        // this field. Cancel closes the dialog but leaves the value stored.
        override fun onAddressSelectedForDefault(address: AccountInformation) {
            this@ServiceAccountsFragment.accountProfileInformation = address
            val message =
                "Are you sure you want to make ACCOUNTNICKNAME your Default Service Account".replace("ACCOUNTNICKNAME", address.utilityAccountNumber, true)
            SCMAlertDialog.showDialog(message,
                activity!!,
                null,
                false,
                Utility.getLabelText(R.string.ML_Make_Default),
                { updateProfile() },
                Utility.getLabelText(R.string.ML_OTP_Btn_Cancel),
                null, null, null, false)
        }

        override fun showAddressDetail(address: AccountInformation, mailingCommunicationInfo: ArrayList<MailingCommunicationInfo>?) {
            // When no navigation listener is attached, the tap does nothing.
            fragmentNavigationListener?.loadModuleFragment(
                "SERVICE_ACCOUNT_DETAIL",
                ServiceAccountDetailFragment.getBundleArguments(address, mailingCommunicationInfo)
            )
        }
    }

    /**
     * Does nothing when no default was chosen. Otherwise it marks only the entries whose account
     * number matches, for example A, B with default B gives A false and B true, and
     * isDefaultAccount copies that flag.
     */
    private fun changeDefaultSelectedServiceAddress(accountList: ArrayList<ServiceAddress>) {
        if (defaultSelectedServiceAddress != null) {
            accountList.forEach {
                it.isLocalDefault = it.accountNumber == defaultSelectedServiceAddress!!.accountNumber
                it.isDefaultAccount = it.isLocalDefault
            }
        }
    }

    /**
     * The request needs a stored default service address and a signed-in user with a customer
     * number, or it is not sent. Its result reaches the getAccountProfileLoaded observer.
     */
    private fun fetchServiceAddresses() {
        val serviceAddress = Utility.getDefaultServiceAddress()
        if (serviceAddress != null) {
            showLoader()
            LoginUserHelper.getLoginUser()?.let { loginUser ->
                loginUser.customerNo?.let {
                    viewModel.getAccountInformation(serviceAddress.userID, serviceAddress.utilityAccountNumber,
                        serviceAddress.defaultAccountNumber, it
                    )
                }
            }
        }
    }

    /**
     * In notify mode, or when there are no arguments, the stored default replaces any address
     * passed in. A bundle without the mode key yields 0, which matches none of the three modes.
     */
    private fun initArguments() {
        arguments?.let {
            startFragmentFor = it.getInt(START_FRAGMENT_KEY)
            defaultSelectedServiceAddress = it.getSerializable(DEFAULT_SELECTED_SERVICE_ADDRESS_KEY) as? ServiceAddress

            if (startFragmentFor == START_FRAGMENT_FOR_NOTIFY_DEFAULT_ACCOUNT) {
                defaultSelectedServiceAddress = Utility.getDefaultServiceAddress()
            }
        } ?: run {
            defaultSelectedServiceAddress = Utility.getDefaultServiceAddress()

        }
    }

    /**
     * Its result goes to the service-address-list observer, which then ends this screen. So it
     * runs only after a default change succeeds or when that request is retried.
     */
    private fun refreshServiceAddresses() {
        SharedUser.getLogInUser()?.let {
            showLoader()
            viewModel.getAccountAddress(Utility.getDefaultServiceAddress()?.userID ?: "")
        }
    }

    /**
     * The tag from an error picks the call to repeat. A null or unknown tag does nothing.
     */
    internal fun retryAPICall(requestTag: String?) {
        when (requestTag) {
            "LOAD_CUSTOMER_INFO_TAG" -> fetchServiceAddresses()
            "GET_ACCOUNT_ADDRESS_TAG" -> refreshServiceAddresses()
            "UPDATE_USER_PROFILE_TAG" -> updateProfile()
        }
    }

    private fun setListenerOnWidgets() {
        // The theme colour is a colour string that Color.parseColor turns into an int.
        srlAccounts?.setColorSchemeColors(Color.parseColor(SCMUIUtils.getThemeColor()))
        srlAccounts?.setOnRefreshListener {
            fetchServiceAddresses()
            // The spinner is cleared at once, and the fetch's own loader shows progress instead.
            srlAccounts?.isRefreshing = false
        }
        // Uses the same request code as onLinkNewAccount, so both paths refetch in
        // onActivityResult.
        btnAddNewAddress.setOnClickListener {
            startActivityForResult(
                ServiceAccountActivity.createIntent(
                    Bundle(),
                    activity!!, "SERVICE_ACCOUNT_NEW"),
                REQUEST_LINK_ACCOUNT
            )
        }
    }

    /**
     * A missing or empty account list leaves the current adapter in place. Missing mailing info
     * becomes an empty list.
     */
    private fun setUpListAdapter() {
        activity?.let {
            val accountInfo = accountProfile?.accountInformation
            val mailingCommunicationInfo = accountProfile?.mailingCommunicationInfo ?: ArrayList(0)
            if (!accountInfo.isNullOrEmpty()) {
                val adapter = ServiceAccountListAdapter(it, accountInfo, mailingCommunicationInfo)
                adapter.serviceAddressListener = addressListener
                adapter.linkAccountListener = this
                rcvServiceAccountList?.adapter = adapter
            }
        }
    }

    private fun setUpRecycleView() {
        rcvServiceAccountList.setHasFixedSize(true)
        rcvServiceAccountList.layoutManager = LinearLayoutManager(context)
        rcvServiceAccountList.itemAnimator = DefaultItemAnimator()
        rcvServiceAccountList.addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)))
    }

    private fun showSuccessDialog(message: String) {
        activity?.let {
            // The callback runs when the user dismisses the success message. It marks as default
            // only the entry whose utility account number, customer number and account number all
            // equal the chosen account, then redraws the list and refreshes the addresses.
            SCMAlertDialog.showDialog(message, it, null, false, null, {
                accountProfile?.accountInformation!!.forEach {
                    it.defaultFlag = it.utilityAccountNumber == accountProfileInformation?.utilityAccountNumber &&
                            it.customerNo == accountProfileInformation?.customerNo &&
                            it.accountNumber == accountProfileInformation?.accountNumber
                }
                rcvServiceAccountList?.adapter?.notifyDataSetChanged()
                refreshServiceAddresses()
            }, null, null, null, null, false)
        }
    }

    /**
     * Does nothing until an account has been chosen in onAddressSelectedForDefault.
     */
    fun updateProfile() {
        accountProfileInformation?.let {
            showLoader()
            viewModel.updateAccountInformation(it.userID, it.accountNumber)
        }
    }

    /**
     * Result modes 1 and 2 are titled as a picker, and every other mode as the address list.
     */
    override fun getToolbarData() = getCommonToolBar(
        getLabelText((if (startFragmentFor == START_FRAGMEN_FOR_FRAGMENT_RESULT || startFragmentFor == START_FRAGMENT_FOR_ACTIVITY_RESULT) R.string.ML_SELECT_ACCOUNT else R.string.ML_MY_SERVICE_ADDRESSES)))


    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MyProfileInfoModel::class.java)
    }

    override fun setObservers() {
        // Each observer hides the loader first, because each one ends a request that showLoader
        // started.
        viewModel.getAccountProfileLoaded().observe(this) {
            hideLoader()
            accountProfile = it
            setUpListAdapter()
        }
        viewModel.isProfileUpdated().observe(this) {
            hideLoader()
            showSuccessDialog(it)
        }
        // This ends the default-change chain. In result modes it returns the current default under
        // the "data" extra and finishes; otherwise it pops back.
        viewModel.getServiceAddressListAsLiveData().observe(this) {
            hideLoader()
            btnAddNewAddress.visibility = View.VISIBLE
            if (startFragmentFor == START_FRAGMEN_FOR_FRAGMENT_RESULT || startFragmentFor == START_FRAGMENT_FOR_ACTIVITY_RESULT) {
                val intent = Intent()
                intent.putExtra("data", ServiceAddressHelper.getDefaultServiceAddress() as Serializable?)
                setResultAndFinish(Activity.RESULT_OK, intent)
            } else {
                activity?.onBackPressed()
            }
        }
        // Code 105 opens the no-connection dialog, 102 and 103 show a snackbar that stays until
        // the user acts, and both retry by tag. Any other code shows a plain message.
        viewModel.errorObserver.observe(this) { error ->
            hideLoader()
            when (error.errorCode) {
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryAPICall(error.requestTag)
                        }
                    })
                }
                102, 103 -> {
                    activity?.let { activity ->
                        SCMSnackBar.showSnackBar(activity, error.message,
                            BaseTransientBottomBar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry), { retryAPICall(error.requestTag) })
                    }
                }
                else -> activity?.let { activity ->
                    SCMAlertDialog.showDialog(error.message, activity)
                }
            }
        }
    }

    /**
     * Arguments must be read before the fetch so the mode is set, and the list must be configured
     * before any adapter arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        setUpRecycleView()
        setListenerOnWidgets()
        fetchServiceAddresses()
    }
    /**
     * The subscription made here is removed in onDetach, so events only reach an attached
     * fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.subscribe(EventBus.SUBJECT_ADDRESS_UPDATED, this, eventObserver)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.unregister(EventBus.SUBJECT_ADDRESS_UPDATED, eventObserver)
    }

    /**
     * Only a successful link triggers a refetch. Cancelled link attempts and other request codes
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_LINK_ACCOUNT -> {
                if (resultCode == Activity.RESULT_OK) {
                    fetchServiceAddresses()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.service_account_fragment, container, false)
    }

    /**
     * Called from the adapter's link row, and it launches the same screen as the add button.
     */
    override fun onLinkNewAccount() {
        startActivityForResult(
            ServiceAccountActivity.createIntent(
                Bundle(),
                activity!!, "SERVICE_ACCOUNT_NEW"),
            REQUEST_LINK_ACCOUNT
        )
    }

    companion object {
        const val TAG_NAME = "ServiceAccountsFragment"
        const val START_FRAGMENT_KEY = "START_FRAGMENT_KEY"
        const val DEFAULT_SELECTED_SERVICE_ADDRESS_KEY = "DEFAULT_SELECTED_SERVICE_ADDRESS_KEY"
        const val START_FRAGMEN_FOR_FRAGMENT_RESULT = 1
        const val START_FRAGMENT_FOR_ACTIVITY_RESULT = 2
        const val START_FRAGMENT_FOR_NOTIFY_DEFAULT_ACCOUNT = 3
        private const val REQUEST_LINK_ACCOUNT = 1103
        val defaultSelectedServiceAddress: ServiceAddress? = null

        /**
         * The mode defaults to notify, and the address may be null. In notify mode the address is
         * ignored, because initArguments replaces it with the stored default.
         */
        fun getBundleArguments(startFragmentFor: Int = START_FRAGMENT_FOR_NOTIFY_DEFAULT_ACCOUNT,
                               defaultSelectedServiceAddress: ServiceAddress? = null): Bundle {
            val bundle = Bundle()
            bundle.putInt(START_FRAGMENT_KEY, startFragmentFor)
            bundle.putSerializable(DEFAULT_SELECTED_SERVICE_ADDRESS_KEY, defaultSelectedServiceAddress)
            return bundle
        }

        /**
         * A null bundle is allowed, and initArguments then falls back to notify mode and the
         * stored default.
         */
        fun newInstance(bundle: Bundle?): ServiceAccountsFragment {
            val fragment = ServiceAccountsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
