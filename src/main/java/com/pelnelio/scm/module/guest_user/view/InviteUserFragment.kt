/*
 * Collects a guest's name, e-mail, service account, role and access end date, and sends an invite
 * or an update through GuestUserViewModel. Arguments are read only on the first onViewCreated,
 * while the input views are rebuilt on every view creation and refilled from the fragment's
 * fields. The account comes back from ChooseAccountFragment through onActivityResult, the role
 * through the UserRoleItemAdapterDelegate callback, and the date from a DatePickerDialog. submit
 * validates and posts, and both result streams end in onSaved, which shows the server message and
 * leaves the screen.
 */
package com.pelnelio.scm.module.guest_user.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.GuestRoleHelper
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.guest_user.model.GuestUser
import com.pelnelio.scm.module.guest_user.model.UserRole
import com.pelnelio.scm.module.guest_user.model.ViewType
import com.pelnelio.scm.module.guest_user.view.adapterdelegates.UserRoleItemAdapterDelegate
import com.pelnelio.scm.module.guest_user.viewmodel.GuestUserViewModel
import com.pelnelio.scm.module.outage.model.ReportOutageAddress

import org.json.JSONObject

import java.util.Calendar
import java.util.Locale

/**
 * Invites a guest (no GUEST_USER_KEY argument) or edits one: name, e-mail, service account (picked
 * in ChooseAccountFragment), role and the date the access ends.
 */
class InviteUserFragment : BaseFragment(), UserRoleItemAdapterDelegate.UserRoleClickListener {

    companion object {
        const val TAG_NAME = "InviteUserFragment"
        /**
         * Request code that onActivityResult matches to recognise the account chooser's answer.
         */
        private const val REQUEST_CHOOSE_ACCOUNT = 3001

        fun newInstance(bundle: Bundle?): InviteUserFragment {
            val fragment = InviteUserFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var guestUserViewModel: GuestUserViewModel
    /**
     * Null means invite mode. When set, it also decides that submit calls updateGuestUsers, and it
     * supplies the status and guestUserId that are sent back.
     */
    private var editedGuest: GuestUser? = null
    private var serviceAccount: ServiceAddress? = null
    private var selectedRole: UserRole? = null
    /**
     * Holds MM/dd/yyyy text from chooseAccessPeriod or the edited guest's stored value, and is
     * sent as it is. It stays empty when nothing is picked, because the field has no validation
     * rule.
     */
    private var accessPeriod = ""
    /**
     * The fragment object outlives its view when it is on the back stack. Reading the arguments
     * again would put the guest's or default account back over one picked since.
     */
    private var initialized = false

    private var icvName: ItemContentView? = null
    private var icvEmail: ItemContentView? = null
    private var icvAccount: ItemContentView? = null
    private var icvAccessPeriod: ItemContentView? = null
    private var roleDelegate: UserRoleItemAdapterDelegate? = null

    override fun initViewModel() {
        guestUserViewModel = ViewModelProvider(this)[GuestUserViewModel::class.java]
    }

    override fun setObservers() {
        // Invite and update results share onSaved, so the same message dialog and back navigation
        // follow either call.
        guestUserViewModel.getInviteGuestUserResultAsLiveData().observe(this) { onSaved(it) }
        guestUserViewModel.getUpdateGuestUserResultAsLiveData().observe(this) { onSaved(it) }
        // A failure hides the loader started in submit and leaves the form as it was, so the user
        // can submit again.
        guestUserViewModel.errorObserver.observe(this) {
            hideLoader()
            showError(it)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_MYACCOUNT_InviteGuestUser))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_invite_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Computed before the flag flips, so the later name and e-mail fill can tell the first
        // view from a recreated one.
        val firstView = !initialized
        if (firstView) {
            initialized = true
            initArguments()
        }
        icvName = ItemContentView(view.context, view.findViewById(R.id.eltGuestName))
            .setHint(getString(R.string.guest_user_name))
            .addValidationRule(NotEmptyRule(getString(R.string.guest_user_name_required)))
        icvEmail = ItemContentView(view.context, view.findViewById(R.id.eltGuestEmail))
            .setHint(getString(R.string.guest_user_email))
            .addValidationRule(EmailRule(Utility.getLabelText(R.string.ML_GuestUser_Error_Email)))
        icvAccount = ItemContentView(view.context, view.findViewById(R.id.eltServiceAccount))
            .convertToTextView()
            .setHint(Utility.getLabelText(R.string.ML_Service_Account))
            .addValidationRule(NotEmptyRule(getString(R.string.guest_user_account_required)))
            .setOnClickListener { chooseServiceAccount() }
        icvAccessPeriod = ItemContentView(view.context, view.findViewById(R.id.eltAccessPeriod))
            .convertToTextView()
            .setHint(getString(R.string.guest_user_access_until))
            .setOnClickListener { chooseAccessPeriod() }
        // Name and e-mail are filled from the guest only on the first view. On later views this
        // code does not set them.
        editedGuest?.takeIf { firstView }?.let {
            icvName?.setText(it.name)
            icvEmail?.setText(it.email)
        }
        // The account and period are refilled on every view, since they are picked outside the
        // text fields and live only in this fragment's fields.
        serviceAccount?.let { icvAccount?.setText(it.utilityAccountNumber) }
        icvAccessPeriod?.setText(accessPeriod)
        // A new delegate is built here with selectedRole, so a role chosen before the view was
        // recreated is shown as selected.
        setUpRoles(view)
        view.findViewById<SCMButton>(R.id.btnSubmit).text = Utility.getLabelText(R.string.ML_Default_Button_Submit)
        view.findViewById<SCMButton>(R.id.btnSubmit).setOnClickListener { submit() }
        view.findViewById<SCMButton>(R.id.btnCancel).setOnClickListener { goBack() }
    }

    private fun initArguments() {
        // GUEST_USER_KEY carries the guest as JSON text. A string that is not valid JSON makes
        // JSONObject throw JSONException.
        arguments?.getString(GuestUserFragment.GUEST_USER_KEY)?.let {
            val guest = GuestUser(JSONObject(it))
            editedGuest = guest
            serviceAccount = guest.serviceAccount
            accessPeriod = guest.accessPeriod
            // The guest's role id and name become the preselected role, so an edit can be
            // submitted without touching the role list.
            selectedRole = UserRole(guest.userRole, guest.roleName)
        } ?: run {
            // For a new invite the default service address is preselected. If there is none, the
            // account field stays empty and its NotEmptyRule blocks submit until one is chosen.
            serviceAccount = Utility.getDefaultServiceAddress()
        }
    }

    private fun setUpRoles(view: View) {
        val items = ArrayList<AdapterDelegateModuleItem>()
        GuestRoleHelper.getGuestRoles().forEach {
            items.add(UserRoleItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(UserRole(it.roleID, it.roleName)))
        }
        // The delegate is kept in a field so onUserRoleClicked can move its selection.
        roleDelegate = UserRoleItemAdapterDelegate(this, selectedRole)
        val delegates = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>().apply {
            addDelegate(ViewType.USER_ROLE, roleDelegate!!)
        }
        view.findViewById<RecyclerView>(R.id.rcvRoles).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rcvRoles).adapter = BasicRecyclerViewAdapter(items, delegates)
    }

    /**
     * Updates both the fragment's and the delegate's selection, then redraws the whole list so the
     * previously checked row is cleared.
     */
    override fun onUserRoleClicked(userRole: UserRole) {
        selectedRole = userRole
        roleDelegate?.selectedRole = userRole
        requireView().findViewById<RecyclerView>(R.id.rcvRoles).adapter?.notifyDataSetChanged()
    }

    /**
     * Every service address is offered; an entry is marked selected when its utilityAccountNumber
     * equals the current account's.
     */
    private fun chooseServiceAccount() {
        val addresses = ArrayList<ReportOutageAddress>()
        ServiceAddressHelper.getServiceAddressList().forEach {
            addresses.add(
                ReportOutageAddress(
                    ReportOutageAddress.SERVICE_ADDRESS, it,
                    it.utilityAccountNumber == serviceAccount?.utilityAccountNumber
                )
            )
        }
        startFragmentForResult(
            REQUEST_CHOOSE_ACCOUNT,
            ChooseAccountFragment.newInstance(ChooseAccountFragment.getBundleArguments(addresses))
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser, a missing extra, or an extra of another type leaves the current
        // account unchanged.
        if (requestCode == REQUEST_CHOOSE_ACCOUNT && resultCode == Activity.RESULT_OK) {
            val selected = data?.getSerializableExtra(ChooseAccountFragment.SELECTED_ITEM_KEY) as? ReportOutageAddress
            (selected?.address as? ServiceAddress)?.let {
                serviceAccount = it
                icvAccount?.setText(it.utilityAccountNumber)
            }
        }
    }

    private fun chooseAccessPeriod() {
        val calendar = Calendar.getInstance()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            accessPeriod = String.format(Locale.US, "%02d/%02d/%04d", month + 1, day, year)
            icvAccessPeriod?.setText(accessPeriod)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
            // The picker opens on today and refuses earlier days.
            datePicker.minDate = calendar.timeInMillis
        }.show()
    }

    private fun submit() {
        // Only name, e-mail and account are checked here; the access period may be empty.
        val valid = Validator.with(requireContext())
            .validate(icvName!!.validation, icvEmail!!.validation, icvAccount!!.validation)
        if (!valid) return
        // The role is checked after the fields, so field errors show first and the role dialog
        // only appears once they pass.
        val role = selectedRole
        if (role == null) {
            activity?.let { SCMAlertDialog.showDialog(getString(R.string.guest_user_role_required), it) }
            return
        }
        showLoader()
        // In invite mode status and guestUserId are sent as empty strings.
        val guest = GuestUser(
            role.roleId, role.roleLabel, icvName!!.getRawText(), editedGuest?.status ?: "",
            editedGuest?.guestUserId ?: "", icvEmail!!.getRawText(), accessPeriod, serviceAccount
        )
        val ownerId = GuestUserFragment.getCurrentUserId()
        if (editedGuest == null) {
            guestUserViewModel.inviteGuestUser(ownerId, guest)
        } else {
            // The update sends loose values instead of the GuestUser object; a missing account
            // sends empty number and customer type.
            guestUserViewModel.updateGuestUsers(
                ownerId, guest.userRole, guest.name, guest.email,
                serviceAccount?.utilityAccountNumber ?: "", serviceAccount?.customerTypeDesc ?: "",
                accessPeriod, guest.guestUserId
            )
        }
    }

    /**
     * Leaves the screen only when the dialog's positive button is pressed, after the loader is
     * already gone.
     */
    private fun onSaved(message: String) {
        hideLoader()
        activity?.let {
            SCMAlertDialog.showDialog(message, it, positiveListener = { goBack() })
        }
    }
}
