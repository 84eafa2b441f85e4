/*
 * Shows the signed-in user's linked accounts in a list and lets the user delete one, make one the
 * default, edit bill delivery, view a plan or open a contract PDF. Each action shows the loader
 * and calls MyProfileInfoModel. A LiveData observer registered in setObservers then hides the
 * loader and shows the outcome. After a delete or default switch, the result dialog's callback
 * reloads the list and rewrites the locally stored service addresses through ServiceAddressHelper.
 * The clicked row is kept in accountProfileInformation, which the delete, update, retry and result
 * paths read, so a row click must set it before those calls run.
 */
package com.pelnelio.scm.module.accountinfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.AccountProfile
import com.pelnelio.scm.module.accountinfo.viewmodel.MyProfileInfoModel
import com.pelnelio.scm.module.login.viewmodel.LoginViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity

class MyProfileInfoFragment : BaseFragment() {
    private lateinit var myProfileViewModel: MyProfileInfoModel
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Row last acted on, set by the adapter click handler. Null until a row is clicked; while it
     * is null, delete and update show the loader but send no request.
     */
    var accountProfileInformation: AccountInformation? = null
    private var isaccountUpdated: Boolean = false
    private var positiontobehandled: Int = 0

    /**
     * Each observer is bound to this fragment's lifecycle. Every one except the service-address
     * observer first hides the loader that the matching request showed.
     */
    override fun setObservers() {
        myProfileViewModel.getAccountProfileLoaded().observe(this, { response: AccountProfile ->
            hideLoader()
            setUpListAdapter(response.accountInformation)
        })
        myProfileViewModel.isProfileDeleted.observe(this, { message ->
            hideLoader()
            showDeleteDialog(message)
        })
        myProfileViewModel.isProfileUpdated().observe(this, { message ->
            hideLoader()
            showSuccessDialog(message)
        })
        myProfileViewModel.billdeliveringUpdated().observe(this, { message ->
            hideLoader()
            showBillingUpdated(message)
        })
        // When the login view model publishes a service address list, the current default address
        // is pushed back into ServiceAddressHelper. The !! throws if Utility has no default
        // address at that moment.
        loginViewModel.getServiceAddressListAsLiveData().observe(this, {
            ServiceAddressHelper.updateDefaultServiceAccount(Utility.getDefaultServiceAddress()!!)
        })

        // The error carries the requestTag of the failed call, which retryMyAcccount uses to
        // re-issue that same call.
        myProfileViewModel.errorObserver.observe(this, { error ->
            hideLoader()
            when (error.errorCode) {
                // Connection or timeout failures offer a retry from the snackbar
                102, 103 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(it, error.message, BaseTransientBottomBar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry), { retryMyAcccount(error.requestTag) })
                    }
                }
                // No internet connection
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryMyAcccount(error.requestTag)
                        }
                    })
                }
                else -> {
                    // Any other error code only shows its message in an alert, with no retry
                    // offered.
                    activity?.let {
                        SCMAlertDialog.showDialog(error.message, it)
                    }
                }
            }
        })
    }

    /**
     * Maps a request tag back to the action that produced it; a null or unknown tag matches no
     * branch and nothing is retried. Update and delete retries read accountProfileInformation as
     * it is now, not as it was when the failed request was sent.
     */
    internal fun retryMyAcccount(requestTag: String?) {
        when (requestTag) {
            "UPDATE_USER_PROFILE_TAG" -> {
                updateProfile()
            }
            "LOAD_CUSTOMER_INFO_TAG" -> {
                getAccountDetails()
            }
            "DELETE_ACCOUNT_INFO_TAG" -> {
                deleteprofile()
            }
        }
    }

    override fun initViewModel() {
        // Passing the fragment as owner scopes both view models to this fragment rather than
        // sharing them with the activity.
        myProfileViewModel = ViewModelProvider(this)[MyProfileInfoModel::class.java]
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
    }

    /**
     * The RecyclerView is configured before the load starts, so when the result arrives there is a
     * list ready to take the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycleView()
        setListenerOnWidgets()
        getAccountDetails()

    }

    private fun deleteprofile() {
        showLoader()
        accountProfileInformation?.let {
            myProfileViewModel.deleteAccountInformation(it.userID, it.accountNumber)
        }
    }

    /**
     * A load is sent only when a default service address, a logged-in user and that user's
     * customer number all exist; otherwise the loader shows and no request goes out. The user ID
     * and both account numbers come from the default address, while the customer number comes from
     * the login user.
     */
    private fun getAccountDetails() {
        showLoader()
        val serviceAddress = Utility.getDefaultServiceAddress()
        serviceAddress?.let {
            LoginUserHelper.getLoginUser()?.let { loginUser ->
                loginUser.customerNo?.let { customerNo ->
                    myProfileViewModel.getAccountInformation(it.userID, it.utilityAccountNumber, it.accountNumber, customerNo)
                }
            }
        }

    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title is whatever label is configured for the module key ACCOUNT_INFO.
        val toolbarData = getCommonToolBar(SCMModuleUtils.getModuleLabel("ACCOUNT_INFO"))
        return toolbarData
    }

    companion object {
        val TAG_NAME = "MyProfileFragment"
        fun getBundleArguments(): Bundle{
            val bundle = Bundle()
            return bundle
        }
        /**
         * A null bundle leaves the fragment's arguments unset; getBundleArguments always returns
         * an empty Bundle.
         */
        fun newInstance(bundle: Bundle?): MyProfileInfoFragment {
            val fragment = MyProfileInfoFragment()
            if(bundle!=null )
            fragment.arguments = bundle
            return fragment
        }
    }


    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnAddNewAddress).visibility = View.VISIBLE
        requireView().findViewById<SCMButton>(R.id.btnAddNewAddress)
            ?.setOnClickListener {

            }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Later lookups of rcvServiceAccountList and btnAddNewAddress expect both views to be
        // present in this layout.
        return inflater.inflate(R.layout.service_account_fragment, container, false)
    }


    /**
     * A new adapter is built from each load result and replaces the previous one, so the list
     * shows exactly the latest response. Every action except view_contract first stores the
     * clicked row in accountProfileInformation so that later callbacks can read it.
     */
    private fun setUpListAdapter(accountLst: List<AccountInformation>) {
        activity?.let {

            var mAdapter = MyProfileInfoListAdapter(it, accountLst,  object : MyProfileInfoListAdapter.OnItemClickListener {
                override fun onItemClick(accountProfileInformation: AccountInformation, constant: String, position: Int) {
                    // Action strings are matched exactly, including case, and an unrecognised
                    // string does nothing.
                    when (constant) {
                        "account_delete" -> {
                            this@MyProfileInfoFragment.accountProfileInformation = accountProfileInformation
                            positiontobehandled=position
                            deleteprofile()
                        }
                        "account_Switch" -> {
                            this@MyProfileInfoFragment.accountProfileInformation = accountProfileInformation
                            positiontobehandled=position
                            updateProfile()
                        }
                        "view_ebilling" -> {
                            this@MyProfileInfoFragment.accountProfileInformation = accountProfileInformation

                            // The dialog reports the chosen delivery method and value through
                            // onTextChanged. That callback sends the bill-delivery update using
                            // the stored row's user ID and utility account number.
                            DeliveryMethodDialog.Builder()
                                .label("Edit Bill Delivery Method")
                                .value(accountProfileInformation.emailID)
                                .type(DeliveryMethodDialog.FieldType.EMAIL)
                                .setAccountInformation(accountProfileInformation)
                                .blankErrorMessage("Please enter Mobile Phone Number.")
                                .invalidErrorMessage("Please enter valid Mobile Phone Number.").
                                show(childFragmentManager, object :
                                    DeliveryMethodDialog.SingleTextFieldListener {
                                    override fun onTextChanged(
                                        itemType: String,
                                        isSelected: Boolean,
                                        value: String,
                                        dialog: DialogFragment
                                    ) {
                                        this@MyProfileInfoFragment.updateBillingAddress(this@MyProfileInfoFragment.accountProfileInformation!!.userID, this@MyProfileInfoFragment.accountProfileInformation!!.utilityAccountNumber, itemType, isSelected, value)
                                    }
                                })
                        }
                        "viewPlan_click" -> {
                            this@MyProfileInfoFragment.accountProfileInformation = accountProfileInformation
                            // Shows the row's plan text in an alert titled "View Plan".
                            activity?.let { it1 -> SCMAlertDialog.showDialog(this@MyProfileInfoFragment.accountProfileInformation!!.plan, it1, "View Plan") }
                        }
                        "view_contract" -> {
                            // The contract opens as a web URL made from the InvoiceDoc.aspx path,
                            // with the row's contractUrl as the id query value.
                            PDFViewerActivity.with(requireContext()).fromWebUrl("InvoiceDoc.aspx?id=" + accountProfileInformation.contractUrl)
                                .title(Utility.getLabelText(R.string.ML_VIEW_CONTRACT))
                                .show()
                        }
                    }
                }
            })
            requireView().findViewById<RecyclerView?>(R.id.rcvServiceAccountList)?.adapter = mAdapter
        }

    }

    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvServiceAccountList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MyProfileInfoFragment.context)
            itemAnimator = DefaultItemAnimator()
            // Every row is spaced by the horizontal_vertical_cell_spacing dimension.
            addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)))
        }
    }

    private fun showBillingUpdated(message: String) {
        activity?.let {
            // The alert's callback reloads account details so the list reflects the new delivery
            // method.
            SCMAlertDialog.showDialog(message, it, null, false, null, {
                getAccountDetails()
            })
        }
    }

    private fun showDeleteDialog(message: String) {
        activity?.let {
            // The alert's callback reloads the list and removes the deleted account's address from
            // local storage. For example, with stored addresses A, B and C, where B matches the
            // deleted row, A and C are kept and A becomes the new default.
            SCMAlertDialog.showDialog(message, it, null, false, null, {
                getAccountDetails()
                var serviceAddressList: ArrayList<ServiceAddress> = ServiceAddressHelper.getServiceAddressList()
                var serviceAddresses: ArrayList<ServiceAddress> = arrayListOf()
                // Drop only the address whose customer number and account number both match the deleted account
                for (i in serviceAddressList.indices) {
                    // Drops only the address whose customer number and account number both match
                    // the deleted account, compared ignoring case; every other address is kept.
                    if (!(serviceAddressList[i].customerNumber.equals(accountProfileInformation!!.customerNo, true) &&
                                serviceAddressList[i].accountNumber.equals(accountProfileInformation!!.accountNumber, true))) {
                        serviceAddresses.add(serviceAddressList[i])
                    }
                }
                // The first remaining address becomes the default by setting its default account
                // number and both default flags, and then the stored list is replaced. If no
                // address remains, nothing is written and the stored list stays as it was.
                if (serviceAddresses.size > 0) {
                    serviceAddresses[0].defaultAccountNumber = serviceAddresses[0].accountNumber
                    serviceAddresses[0]!!.isDefaultAccount = true
                    serviceAddresses[0]!!.isLocalDefault = true
                    ServiceAddressHelper.clearDefaultServiceAddress()
                    ServiceAddressHelper.deleteOldAndInsertServiceAddress(serviceAddresses)
                }
            })
        }

    }

    private fun showSuccessDialog(message: String) {
        activity?.let {
            // After a default switch, addresses whose customer and account numbers match the
            // selected row (ignoring case) are marked default, and all others are cleared with "0"
            // as their default account number. For example, switching to account 200 when accounts
            // 100 and 200 are stored gives 100 the value "0" with false flags, and 200 the value
            // "200" with true flags.
            SCMAlertDialog.showDialog(message, it, null, false, null, {
                getAccountDetails()
                var serviceAddressList: ArrayList<ServiceAddress> = ServiceAddressHelper.getServiceAddressList()
                var serviceAddresses: ArrayList<ServiceAddress> = arrayListOf()
                for (i in serviceAddressList.indices) {
                    if (serviceAddressList[i].customerNumber.equals(accountProfileInformation!!.customerNo, true) &&
                        serviceAddressList[i].accountNumber.equals(accountProfileInformation!!.accountNumber, true)) {
                        serviceAddressList[i].defaultAccountNumber = accountProfileInformation!!.accountNumber
                        serviceAddressList[i].isDefaultAccount = true
                        serviceAddressList[i].isLocalDefault=true
                    } else {
                        serviceAddressList[i].defaultAccountNumber = "0"
                        serviceAddressList[i]!!.isDefaultAccount = false
                        serviceAddressList[i]!!.isLocalDefault=false
                    }
                    serviceAddresses.add(serviceAddressList[i])
                }
                // Every stored address is rewritten, so the whole list replaces local storage; an
                // empty stored list writes nothing.
                if (serviceAddresses.size > 0) {
                    ServiceAddressHelper.clearDefaultServiceAddress()
                    ServiceAddressHelper.deleteOldAndInsertServiceAddress(serviceAddresses)
                }
            })
        }
    }
    /**
     * Runs for the account_Switch action and its retry, sending the selected row's user ID and
     * account number. The result arrives in the isProfileUpdated observer.
     */
    fun updateProfile() {
        showLoader()
        accountProfileInformation?.let {
            myProfileViewModel.updateAccountInformation(it.userID,
                it.accountNumber)

        }
    }
    /**
     * Called from the delivery dialog, which passes its isSelected and value through unchanged as
     * isBillEdit and deliveringId. The result arrives in the billdeliveringUpdated observer.
     */
    internal fun updateBillingAddress(
        userId: String,
        utilityAccountNumber: String,
        deliveringMethod: String,
        isBillEdit: Boolean,
        deliveringId: String
    ) {
        showLoader()
        myProfileViewModel.updateBillingAddress(userId, utilityAccountNumber, deliveringMethod, isBillEdit, deliveringId)
    }
}
