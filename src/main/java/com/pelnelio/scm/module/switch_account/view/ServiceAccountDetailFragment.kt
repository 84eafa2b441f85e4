/*
 * Shows one service account's details as a RecyclerView list and lets the user rename it, switch
 * paperless billing, open its mailing address screen, change bill delivery, or unlink it. The
 * account and its mailing info come from the argument Bundle built by getBundleArguments, and
 * onViewCreated reads them before any list row is built. Nickname and paperless edits share a
 * two-step round trip: the account settings are fetched, the settings observer rewrites them and
 * posts setAddressProfile, and the profile observer reports the result. CURRENT_VIEW_TYPE, set
 * when a row is clicked, tells both observers which edit is in flight.
 */
package com.pelnelio.scm.module.switch_account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.getCleanedString
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.AccountProfile
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo
import com.pelnelio.scm.module.accountinfo.view.DeliveryMethodDialog
import com.pelnelio.scm.module.accountinfo.viewmodel.MyProfileInfoModel
import com.pelnelio.scm.module.common.view.SingleTextFieldDialogFragment
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import com.pelnelio.scm.module.switch_account.adapterdelegate.AddressDetailItemAdapterDelegate
import com.pelnelio.scm.module.switch_account.adapterdelegate.DefaultAddressItemAdapterDelegate
import com.pelnelio.scm.module.switch_account.model.AddressItem
import com.pelnelio.scm.module.switch_account.model.ViewType

class ServiceAccountDetailFragment : BaseFragment() {

    /**
     * Assigned in initViewModel; every observer in setObservers and every request method below
     * goes through this instance.
     */
    private lateinit var viewModel: MyProfileInfoModel
    private var accountProfile: AccountProfile? = null
    /**
     * Account shown on this screen, read from the arguments; many paths dereference it with !!, so
     * it must be set before the list is built.
     */
    private var serviceAddress: AccountInformation? = null

    /**
     * Mailing communication entries passed through to the row delegate and to the mailing address
     * screen; the delegate falls back to an empty list when this is null.
     */
    private var mailingCommunicationInfo: ArrayList<MailingCommunicationInfo>? = null

    /**
     * Built lazily on the first call to getDelegateManagerList, so serviceAddress must already be
     * non-null at that point; the same instance is reused each time the adapter is rebuilt.
     */
    private val addressItemDelegate: AddressDetailItemAdapterDelegate by lazy {
        AddressDetailItemAdapterDelegate(
            requireContext(),
            serviceAddress!!,
            mailingCommunicationInfo ?: arrayListOf(),
            object :
                AddressDetailItemAdapterDelegate.OnItemClickListener {
                override fun onItemClick(item: AddressItem) {
                    // Each branch reacts to one row type; the nickname and paperless branches
                    // record the type first so the settings observers know which change to apply.
                    when (item.itemType) {
                        // Nick name
                        ViewType.ACCOUNT_NICK_NAME -> {
                            CURRENT_VIEW_TYPE = ViewType.ACCOUNT_NICK_NAME
                            serviceAddress?.let {
                                openNickNameEditor(
                                    item,
                                    it
                                )
                            }
                        }
                        // Paperless billing
                        ViewType.PAPERLESS_BILLING -> {
                            CURRENT_VIEW_TYPE = ViewType.PAPERLESS_BILLING
                            serviceAddress?.let {
                                togglePaperlessBilling(
                                    item,
                                    it
                                )
                            }
                        }
                        // Mailing address
                        ViewType.ACCOUNT_MAILING_ADDRESS -> {
                            // Opens the mailing address screen with an empty account number when
                            // none is known; serviceAddress!! requires the account to be loaded.
                            fragmentNavigationListener?.loadModuleFragment(
                                "SERVICE_MAILING_ADDRESS", MailingAddressFragment.createArguments(
                                    serviceAddress?.accountNumber ?: "",
                                    mailingCommunicationInfo,
                                    serviceAddress!!
                                )
                            )
                        }
                        // Bill delivery method
                        14 -> {
                            // This branch does not set CURRENT_VIEW_TYPE; its result comes back
                            // through billdeliveringUpdated rather than the settings observers.
                            serviceAddress?.apply {
                                DeliveryMethodDialog.Builder()
                                    .label(getLabelText(R.string.ML_EDIT_BILL_DELIVERY_METHOD))
                                    .value(emailID)
                                    .type(DeliveryMethodDialog.FieldType.EMAIL)
                                    .setAccountInformation(this)
                                    .blankErrorMessage(getLabelText(R.string.ML_PLEASE_ENTER_MOBILE_PHONE_NUMBER))
                                    .invalidErrorMessage(getLabelText(R.string.ML_PLEASE_ENTER_VALID_MOBILE_PHONE_NUMBER))
                                    .show(childFragmentManager, object :
                                        DeliveryMethodDialog.SingleTextFieldListener {
                                        override fun onTextChanged(
                                            radioGroupCheck: String,
                                            isWarningChecked: Boolean,
                                            value: String,
                                            dialogFragment: DialogFragment
                                        ) {
                                            // The local account is updated before the request is
                                            // sent, so the screen holds the new method and email
                                            // even while the call is pending.
                                            this@apply.billDeliveryMethod = radioGroupCheck
                                            this@apply.emailID = value
                                            updateBillingAddress(
                                                userID,
                                                utilityAccountNumber,
                                                radioGroupCheck,
                                                isWarningChecked,
                                                value
                                            )
                                        }
                                    })
                            }

                        }
                    }
                }
            })
    }
    /**
     * Shared state that selects the branch taken in the settings and profile observers; it stays 0
     * until a nickname or paperless row is clicked and keeps its last value afterwards.
     */
    var CURRENT_VIEW_TYPE = 0
    /**
     * Delegate for the unlink row that setUpListAdapter adds for non-default accounts; tapping it
     * starts the same confirmation flow as the Remove Account menu item.
     */
    private val unLinkAdressListener: DefaultAddressItemAdapterDelegate by lazy {
        DefaultAddressItemAdapterDelegate(object :
            DefaultAddressItemAdapterDelegate.DefaultAddressListener {
            override fun unLinkAddress() {
                deLinkAccount()
            }
        })
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MyProfileInfoModel::class.java)

    }

    override fun setObservers() {
        // Reached after a profile update; rebuilds the rows, then shows the message with an OK
        // action that marks the account as default.
        viewModel.isProfileUpdated().observe(this) { msg ->
            hideLoader()
            setUpListAdapter(getAddressDetailItems())
            showSuccessDialog(msg)
        }
        // After a delete, the OK action refreshes the address list and leaves this screen.
        viewModel.isProfileDeleted.observe(this) { msg ->
            hideLoader()
            showDeleteDialog(msg)
        }
        // The refreshed address list is not used here; the observer only clears the loader started
        // by refreshServiceAddresses.
        viewModel.getServiceAddressListAsLiveData().observe(this) {
            hideLoader()
        }
        viewModel.billdeliveringUpdated().observe(this) { msg ->
            hideLoader()
            // If the fragment is no longer attached to an activity, the dialog is skipped and only
            // the loader is hidden.
            SCMAlertDialog.showDialog(
                msg, activity ?: return@observe
            )
        }
        // Second step of a nickname or paperless edit: the current settings arrive here, are
        // adjusted, and are written back in full by setAddressProfile.
        viewModel.getAccountSettingInformation().observe(this) { accountSettingList ->
            hideLoader()
            // Only the first entry of the returned list is used.
            val accountSetting = accountSettingList[0]
            if (CURRENT_VIEW_TYPE == ViewType.PAPERLESS_BILLING) {
                serviceAddress?.apply {
                    // Both the local account and the setting are inverted, so the value written is
                    // the opposite of the current one; for example, a paperless value of true is
                    // sent as false.
                    paperlessBillingStatus = !paperlessBillingStatus

                }
                accountSetting.paperless = !accountSetting.paperless
            }
            // newNickName is sent for a nickname edit. A paperless change sends the account's
            // current nickname.
            setAddressProfile(
                serviceAddress!!.accountNumber,
                serviceAddress!!.userID,
                accountSetting.languageCode,
                accountSetting.isModernStyle,
                accountSetting.paymentConfig,
                accountSetting.timeZoneId,
                accountSetting.paperless,
                accountSetting.dashboardOption,
                accountSetting.isShowGallon,
                accountSetting.isShowHCF,
                accountSetting.graphMode,
                accountSetting.userFont,
                accountSetting.loginMode,
                if (CURRENT_VIEW_TYPE == ViewType.ACCOUNT_NICK_NAME) newNickName else serviceAddress!!.nickName,
                serviceAddress!!.utilityAccountNumber
            )
        }
        // Final step of a nickname or paperless edit, run once the settings write has finished.
        viewModel.setAddressProfileInformation().observe(
            this
        ) { it ->
            hideLoader()
            if (CURRENT_VIEW_TYPE == ViewType.PAPERLESS_BILLING) {
                // Status was already flipped in the settings observer, so true here means the
                // account has just been enrolled and false means it has just been unenrolled.
                val label = if (serviceAddress?.paperlessBillingStatus == true) {
                    getLabelText(R.string.ML_PaperlessEnrollSuccessMessage)
                } else {
                    getLabelText(R.string.ML_PaperlessUnEnrollSuccessMessage)
                }
                SCMAlertDialog.showDialog(
                    label, requireActivity()
                )
                setUpListAdapter(getAddressDetailItems())
            }
            if (CURRENT_VIEW_TYPE == ViewType.ACCOUNT_NICK_NAME) {
                // The nickname dialog does not close itself, so it is closed here only after the
                // write succeeds; on error it stays open for another try.
                dialogFragment?.dismissAllowingStateLoss()
                // The new name is copied to the account only now, and the toolbar and rows are
                // rebuilt so they show it.
                serviceAddress?.nickName = newNickName
                manageToolbar()
                setUpListAdapter(getAddressDetailItems())
                SCMAlertDialog.showDialog(
                    getLabelText(com.pelnelio.scm.R.string.ML_NickNameUpdateSuccessMessage), requireActivity()
                )
            }
        }
        // Any failed request clears the loader and shows the error message as a dialog.
        viewModel.errorObserver.observe(this
        ) {
            hideLoader()
            SCMAlertDialog.showDialog(
                it.getMessage(), requireActivity()
            )
        }
    }

    /**
     * Reloads the service address list for the user id of the default service address, or an empty
     * id if there is none; nothing is requested when no user is logged in.
     */
    private fun refreshServiceAddresses() {
        if (SharedUser.getLogInUser() != null) {
            showLoader()
            val userId = Utility.getDefaultServiceAddress()?.userID ?: ""
            viewModel.getAccountAddress(
                userId
            )
        }
    }

    /**
     * First step shared by nickname and paperless edits; its result arrives in the
     * getAccountSettingInformation observer.
     */
    private fun getAccountSettingInfo(
        userID: String, utilityAccountNumber: String, accountNumber: String
    ) {
        showLoader()
        viewModel.getAccountSettingInfo(
            userID, utilityAccountNumber, accountNumber
        )
    }

    /**
     * Sends the complete settings set back unchanged except for paperless or nickname; the result
     * arrives in the setAddressProfileInformation observer.
     */
    private fun setAddressProfile(
        accountNumber: String,
        userId: String,
        languageCode: String,
        modernStyle: Boolean,
        paymentConfig: Int,
        timeZoneId: Int,
        paperless: Boolean,
        dashboardOption: Int,
        showGallon: Boolean,
        showHCF: Boolean,
        graphMode: Boolean,
        userFont: String,
        loginMode: Int,
        newNickName: String,
        utilityAccountNumber: String
    ) {
        showLoader()
        viewModel.setAddressProfile(
            accountNumber,
            userId,
            languageCode,
            modernStyle,
            paymentConfig,
            timeZoneId,
            paperless,
            dashboardOption,
            showGallon,
            showHCF,
            graphMode,
            userFont,
            loginMode,
            newNickName,
            utilityAccountNumber
        )
    }

    /**
     * Pending nickname held between the dialog and the success observer; it is also what the
     * settings observer sends for a nickname edit.
     */
    private var newNickName: String = ""
    /**
     * Open nickname editor, kept so the success observer or an unchanged value can close it.
     */
    private var dialogFragment: DialogFragment? = null
    private fun openNickNameEditor(
        item: AddressItem, accountInformation: AccountInformation
    ) {
        // The editor starts with the row's current subtitle, or empty text if it has none, and
        // stays open until this fragment closes it.
        SingleTextFieldDialogFragment.Builder().label("Nick Name").value(
            if (isEmptyString(
                    item.subTitle
                )
            ) "" else item.subTitle
        ).dismissDialogItself(false).type(SingleTextFieldDialogFragment.FieldType.TEXT_CAP_WORDS).blankErrorMessage(
            item.blankErrorMessage
        ).invalidErrorMessage(item.invalidErrorMessage).show(childFragmentManager, object :
            SingleTextFieldDialogFragment.SingleTextFieldListener {
            override fun onTextChanged(
                itemType: String, value: String, dialogFragment: DialogFragment
            ) {

                // Kept so the dialog can be closed later, either at once for an unchanged name or
                // after the server write succeeds.
                this@ServiceAccountDetailFragment.dialogFragment = dialogFragment
                updateNickName(value, accountInformation)

            }
        })
    }

    /**
     * Only a real change starts a request; for example, with the name "Home", entering "Home" just
     * closes the dialog, while "Cabin" fetches the settings and waits for the write.
     */
    private fun updateNickName(value: String, accountInformation: AccountInformation) {
        newNickName = value
        val nickName = serviceAddress?.nickName ?: ""
        if (value != nickName) {
            // The name is set locally once the settings write succeeds.
            showLoader()
            getAccountSettingInfo(
                accountInformation.userID,
                accountInformation.utilityAccountNumber,
                accountInformation.accountNumber
            )
        } else {
            dialogFragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * Asks for confirmation before deleting the link between the logged-in user and this account;
     * the result arrives in the isProfileDeleted observer.
     */
    private fun deLinkAccount() {
        val message = getLabelText(R.string.ML_MyAccount_Msg_DeleteAddressInfo)
        val title = getLabelText(R.string.ML_Confirmation)
        val okTxt = getLabelText(R.string.ML_Others_Span_OK)
        val cancelTxt = getLabelText(R.string.ML_OTP_Btn_Cancel)
        SCMAlertDialog.showDialog(
            message, requireActivity(),
            title,
            false,
            okTxt,
            {
                // Nothing is sent when no user is logged in. The login user's userIdUnsecure is
                // passed as the user id.
                serviceAddress?.let {
                    val loginUser = SharedUser.getLogInUser()
                    if (loginUser != null) {
                        showLoader()
                        val userId = loginUser.userIdUnsecure
                        viewModel.deleteAccountInformation(
                            userId,
                            it.accountNumber
                        )
                    }
                }
            },
            cancelTxt,
            null,
            null,
            null,
            false
        )

    }

    /**
     * Rows are always, in order: utility account number prefixed with "#", service address, and
     * mailing address; serviceAddress must be non-null.
     */
    private fun getAddressDetailItems(): ArrayList<AddressItem> {
        val items = ArrayList<AddressItem>()
        items.add(
            AddressItem(
                ViewType.OTHERS, getLabelText(R.string.ML_AboutHome_txt_AcctNo), "#" + serviceAddress?.utilityAccountNumber
            )
        )
        items.add(
            AddressItem(
                ViewType.OTHERS, getLabelText(R.string.Servicce_Address), serviceAddress!!.properties
            )
        )
        // Only customer type "1" builds the mailing address row with true as its last argument; a
        // null type takes the else branch because equals on a null String returns false.
        val type = LoginUserHelper.getLoginUser()?.customerType
        if (type.equals("1")) {
            items.add(
                AddressItem(
                    ViewType.ACCOUNT_MAILING_ADDRESS,
                    getLabelText(R.string.ML_MyAccount_Msg_EditCommAdd),
                    serviceAddress!!.properties,
                    true
                )
            )
        } else {
            items.add(
                AddressItem(
                    ViewType.ACCOUNT_MAILING_ADDRESS,
                    getLabelText(R.string.ML_MyAccount_Msg_EditCommAdd),
                    serviceAddress!!.properties,
                    false
                )
            )
        }
        return items
    }


    /**
     * Each call replaces the adapter with a new one built from the given rows; an empty list
     * leaves the current adapter unchanged.
     */
    private fun setUpListAdapter(items: ArrayList<AddressItem>) {
        if (items.size > 0) {
            val detailList = ArrayList<AdapterDelegateModuleItem>()
            for (item in items) {
                detailList.add(AddressDetailItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(item))
            }
            // The unlink row is added only for accounts that are not the default, so within this
            // branch the value passed is always false.
            if (serviceAddress != null && !serviceAddress!!.defaultFlag) {
                detailList.add(
                    DefaultAddressItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        serviceAddress?.defaultFlag == true
                    )
                )
            }

            // Uses the view, so this may only run after onCreateView has returned it.
            requireView().findViewById<RecyclerView>(com.pelnelio.scm.R.id.rcvServiceAccountList)?.adapter =
                BasicRecyclerViewAdapter(detailList, getDelegateManagerList())
        }
    }

    /**
     * Maps each row view type to its delegate; the two delegates are lazy and shared across
     * adapter rebuilds.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegatesManager.addDelegate(ViewType.LIST_VIEW_TYPE, addressItemDelegate)
        delegatesManager.addDelegate(ViewType.UNLINK_ACCOUNT, unLinkAdressListener)
        return delegatesManager
    }

    /**
     * Reads the account and mailing list from the keys written by getBundleArguments; without
     * arguments both fields keep their previous values.
     */
    private fun initArguments() {

        arguments?.apply {
            serviceAddress =
                getParcelable<AccountInformation>(KEY_SERVICE_ADDRESS)
            if (null == mailingCommunicationInfo) {
                mailingCommunicationInfo = ArrayList<MailingCommunicationInfo>()
            }
            // Whatever list the Bundle holds, or null if the key is absent, replaces the value
            // assigned just above.
            mailingCommunicationInfo = getParcelableArrayList<MailingCommunicationInfo>(
                MAILING_COMMUNICATION_INFO_LIST
            )
        }
    }

    /**
     * Builds the common toolbar with the account's nickname, cleaned by getCleanedString and read
     * from serviceAddress as it is when the toolbar is built.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            getCleanedString(serviceAddress?.nickName)
        )
    }

    /**
     * Sets up the list's fixed size, vertical layout, default animator and line divider once,
     * before any adapter is attached.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvServiceAccountList)?.apply {
            setHasFixedSize(true)
        }


        requireView().findViewById<RecyclerView>(com.pelnelio.scm.R.id.rcvServiceAccountList)
            ?.apply {
                layoutManager =
                    LinearLayoutManager(requireContext())
            }

        requireView().findViewById<RecyclerView>(com.pelnelio.scm.R.id.rcvServiceAccountList)
            ?.apply {
                itemAnimator =
                    DefaultItemAnimator()
            }

        requireView().findViewById<RecyclerView>(com.pelnelio.scm.R.id.rcvServiceAccountList)
            ?.apply {

                addItemDecoration(
                    LineDecoration(
                        this.context
                    )
                )
            }

    }

    /**
     * Order matters: the arguments must be read before the rows and the lazy delegate use
     * serviceAddress, and the RecyclerView is set up before its first adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initArguments()
        setListenerOnWidgets()
        setUpRecycleView()
        setUpListAdapter(getAddressDetailItems())
    }

    private fun setListenerOnWidgets() {

    }

    /**
     * Opens the contract document in the PDF viewer using a relative InvoiceDoc.aspx URL built
     * from the account's contractUrl.
     */
    private fun showContract() {
        PDFViewerActivity.with(requireContext()).fromWebUrl("InvoiceDoc.aspx?id=" + serviceAddress?.contractUrl)
            .title(getLabelText(R.string.ML_VIEW_CONTRACT))
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.service_account_detail_fragment, container, false
        )
    }

    /**
     * The popup menu holds a single item, Remove Account.
     */
    private fun getMenuList(): ArrayList<SCMMenuItem> {
        val list = ArrayList<SCMMenuItem>()
        list.add(
            SCMMenuItem(
                REMOVE_ACCOUNT, getLabelText(R.string.ML_MYACCOUNT_btn_RemoveAccount), null
            )
        )

        return list
    }

    /**
     * Shows the menu anchored to the given view; Remove Account starts the unlink confirmation,
     * and any other id shows a snack bar with the item's label.
     */
    private fun showMenuList(anchorView: View) {
        val menu = SCMPopupMenu(
            anchorView.getContext(), anchorView
        )
        menu.setMenuItems(getMenuList())
        menu.setMenuItemClickListener(object :
            SCMPopupMenu.OnSCMMenuItemClickListener {
            override fun onSCMMenuItemClick(item: SCMMenuItem) {
                if (item.id == REMOVE_ACCOUNT) {
                    deLinkAccount()
                } else {
                    SCMSnackBar.showSnackBar(
                        requireView().findViewById<CoordinatorLayout>(R.id.container),
                        "Menu Item Selected: " + item.label
                    )
                }
            }
        })
        menu.show()
    }

    companion object {
        /**
         * Attaches the given Bundle, normally the one built by getBundleArguments, as this
         * fragment's arguments.
         */
        fun newInstance(args: Bundle?): ServiceAccountDetailFragment {
            val fragment = ServiceAccountDetailFragment()
            fragment.arguments = args
            return fragment
        }

        const val KEY_SERVICE_ADDRESS = "com.pelnelio.scm.SERVICE_ADDRESS"
        const val MAILING_COMMUNICATION_INFO_LIST = "MAILING_COMMUNICATION_INFO"
        private const val REMOVE_ACCOUNT = "remove_account"
        private const val VIEW_CONTRACT = "view_contract"
        private const val UNLINK_ACCOUNT = "UNLINK_ACCOUNT"
        const val TAG_NAME = "ServiceAccountDetailFragment"

        /**
         * @return Return the Bundle having argument
         */
        fun getBundleArguments(
            serviceAddress: AccountInformation,
            mailingCommunicationInfo: ArrayList<MailingCommunicationInfo>?
        ): Bundle {
            // Uses the same keys that initArguments reads back; a null mailing list is stored as
            // null.
            val args = Bundle()
            args.putParcelable(KEY_SERVICE_ADDRESS, serviceAddress)
            args.putParcelableArrayList(
                MAILING_COMMUNICATION_INFO_LIST,
                mailingCommunicationInfo
            )
            return args
        }
    }

    /**
     * Shows the delete result; OK reloads the address list and then leaves this screen.
     */
    private fun showDeleteDialog(msg: String) {
        SCMAlertDialog.showDialog(
            msg, activity ?: return, null, false, null,
            {
                refreshServiceAddresses()
                goBack()
            }, null,
            null, null, null, false
        )
    }

    /**
     * Shows the profile update result; OK marks the account as default, which drops the unlink row
     * when the list is rebuilt, then updates the toolbar and reloads the addresses.
     */
    private fun showSuccessDialog(msg: String) {
        SCMAlertDialog.showDialog(msg, activity ?: return, null, false, null,
            {
                serviceAddress?.defaultFlag = true
                setUpListAdapter(getAddressDetailItems())
                manageToolbar()
                refreshServiceAddresses()
            }, null, null, null, null, false)

    }

    /**
     * Confirms before any change: an enrolled account is offered unenrollment, otherwise
     * enrollment; either choice starts the settings fetch, and the flip itself happens in the
     * settings observer.
     */
    private fun togglePaperlessBilling(
        item: AddressItem, accountInformation: AccountInformation
    ) {
        if (accountInformation.paperlessBillingStatus) {
            SCMAlertDialog.showDialog(
                getLabelText(R.string.ML_Unenroll_in_Paperless),
                requireActivity(),
                getLabelText(R.string.ML_Unenroll_in_Paperless),
                false,
                getLabelText(R.string.ML_LevelPlay_Disenroll),
                {
                    getAccountSettingInfo(
                        accountInformation.userID,
                        accountInformation.utilityAccountNumber,
                        accountInformation.accountNumber
                    )
                },
                getLabelText(R.string.ML_OTP_Btn_Cancel),
                null,
                null,
                null,
                false
            )
        } else {
            SCMAlertDialog.showDialog(
                getLabelText(R.string.ML_PaperlessEnrollConfirmationMessage),
                requireActivity(),
                getLabelText(R.string.ML_PaperlessEnrollConfirmationTitle),
                false,
                getLabelText(R.string.ML_Enroll),
                {
                    getAccountSettingInfo(
                        accountInformation.userID,
                        accountInformation.utilityAccountNumber,
                        accountInformation.accountNumber
                    )
                },
                getLabelText(R.string.ML_OTP_Btn_Cancel),
                null,
                null,
                null,
                false
            )
        }

    }

    /**
     * Sends the chosen delivery method, warning flag and value; the reply is shown by the
     * billdeliveringUpdated observer.
     */
    private fun updateBillingAddress(
        userId: String,
        utilityAccountNumber: String,
        radioGroupCheck: String,
        isWarningChecked: Boolean,
        value: String
    ) {
        showLoader()
        viewModel.updateBillingAddress(
            userId, utilityAccountNumber, radioGroupCheck, isWarningChecked, value
        )
    }

}
