/*
 * Loads the signed-in user's guests through the view model and builds a new list adapter for each
 * answer. Tapping a guest opens an options dialog for that guest. The chosen option opens the
 * invite screen with the guest as JSON, resends the invitation, or revokes the guest after a
 * confirm dialog. Resend and revoke answers share one handler that shows the message and fetches
 * the list again, so the list reflects the change. Each request shows the loader first, and each
 * answer or error hides it.
 */
package com.pelnelio.scm.module.guest_user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.view.SelectionOptionDialog
import com.pelnelio.scm.module.guest_user.model.GuestUser
import com.pelnelio.scm.module.guest_user.model.ViewType
import com.pelnelio.scm.module.guest_user.view.adapterdelegates.GuestUserItemAdapterDelegate
import com.pelnelio.scm.module.guest_user.viewmodel.GuestUserViewModel

/**
 * Lists the guests the signed-in user invited. A tap on an editable guest offers edit, resend (a
 * pending invitation) and revoke; the invite button opens InviteUserFragment in the host.
 */
class GuestUserFragment : BaseFragment(), GuestUserItemAdapterDelegate.GuestUserClickListener {

    companion object {
        const val TAG_NAME = "GuestUserFragment"

        /** The guest to edit, as GuestUser JSON, in InviteUserFragment's arguments. */
        const val GUEST_USER_KEY = "GUEST_USER_KEY"

        private const val OPTION_EDIT = "EDIT"
        private const val OPTION_RESEND = "RESEND"
        private const val OPTION_REVOKE = "REVOKE"

        /**
         * Uses the given bundle itself as the arguments, so a null bundle leaves the fragment
         * without arguments.
         */
        fun newInstance(bundle: Bundle?): GuestUserFragment {
            val fragment = GuestUserFragment()
            fragment.arguments = bundle
            return fragment
        }

        /** The signed-in user's id, sent as the guests' owner. */
        fun getCurrentUserId(): Long =
            LoginUserHelper.getLoginUser()?.userIdUnsecure?.toLongOrNull() ?: 0L
    }

    private lateinit var guestUserViewModel: GuestUserViewModel

    override fun initViewModel() {
        guestUserViewModel = ViewModelProvider(this)[GuestUserViewModel::class.java]
    }

    override fun setObservers() {
        // Each list answer hides the loader shown by fetchGuestUsers and redraws the whole list.
        guestUserViewModel.getGuestUsersAsLiveData().observe(this) {
            hideLoader()
            showGuestUsers(it)
        }
        // Both answers are a message string and take the same path: the message is shown, then the
        // list is fetched again.
        guestUserViewModel.getRevokeGuestUserResultAsLiveData().observe(this) { showResultAndRefresh(it) }
        guestUserViewModel.getResendActivationLinkResultAsLiveData().observe(this) { showResultAndRefresh(it) }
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
        return inflater.inflate(R.layout.fragment_guest_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rcvGuestUsers).layoutManager = LinearLayoutManager(context)
        view.findViewById<SCMButton>(R.id.btnInvite).text = Utility.getLabelText(R.string.ML_MYACCOUNT_InviteGuestUser)
        view.findViewById<SCMButton>(R.id.btnInvite).setOnClickListener {
            // Navigates with an empty bundle, so the invite screen opens without GUEST_USER_KEY,
            // unlike the edit option.
            getFragmentNavigationListener()?.loadModuleFragment("GUEST_USER_INVITE", Bundle())
        }
        // The fetch runs in onViewCreated, so each newly created view loads a fresh list.
        fetchGuestUsers()
    }

    private fun fetchGuestUsers() {
        showLoader()
        guestUserViewModel.fetchGuestUsers(getCurrentUserId())
    }

    private fun showGuestUsers(guestUsers: List<GuestUser>) {
        val items = ArrayList<AdapterDelegateModuleItem>()
        // Every guest becomes the same kind of item, so the manager needs only the one GUEST_USER
        // delegate.
        guestUsers.forEach { items.add(GuestUserItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(it)) }
        val delegates = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>().apply {
            addDelegate(ViewType.GUEST_USER, GuestUserItemAdapterDelegate(requireContext(), this@GuestUserFragment))
        }
        // A new adapter replaces the previous one on every answer instead of updating it in place.
        requireView().findViewById<RecyclerView>(R.id.rcvGuestUsers).adapter = BasicRecyclerViewAdapter(items, delegates)
        // The empty-state text shows only for an empty list: zero guests shows tvNoData, and one
        // guest hides it.
        requireView().findViewById<SCMTextView>(R.id.tvNoData).visibility =
            if (items.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<SCMTextView>(R.id.tvNoData).text = getString(R.string.guest_user_none)
    }

    private fun showResultAndRefresh(message: String) {
        hideLoader()
        activity?.let { SCMAlertDialog.showDialog(message, it) }
        // Refetching shows the loader again right after hideLoader above, so it stays up until the
        // list arrives.
        fetchGuestUsers()
    }

    override fun onGuestUserClicked(guestUser: GuestUser) {
        // Edit is always offered, resend only when status equals "Pending" exactly
        // (case-sensitive), and revoke always, listed in that order.
        val options = arrayListOf(
            SelectionOptionDialog.SelectionOptionItem(
                itemId = OPTION_EDIT, optionIconText = getString(R.string.scm_edit_icon),
                optionText = getString(R.string.guest_user_edit)
            )
        )
        if (guestUser.status == "Pending") {
            options.add(
                SelectionOptionDialog.SelectionOptionItem(
                    itemId = OPTION_RESEND, optionIconText = getString(R.string.scm_mail_icon),
                    optionText = getString(R.string.guest_user_resend)
                )
            )
        }
        options.add(
            SelectionOptionDialog.SelectionOptionItem(
                itemId = OPTION_REVOKE, optionIconText = getString(R.string.scm_cross_icon),
                optionText = getString(R.string.guest_user_revoke)
            )
        )
        SelectionOptionDialog.SelectionOptionDialogBuilder()
            .setOptionList(options)
            .setDialogTitle(guestUser.name)
            .setDescriptionMessage(guestUser.email)
            .showDialog(childFragmentManager, object : SelectionOptionDialog.OnItemClickListener {
                override fun onItemClickListener(
                    item: SelectionOptionDialog.SelectionOptionItem, dialogFragment: DialogFragment
                ) {
                    onOptionSelected(item.itemId, guestUser)
                }

                // Backing out of the options dialog triggers no action.
                override fun onBackPress() {
                }
            })
    }

    private fun onOptionSelected(option: String, guestUser: GuestUser) {
        // A guest id that is not a whole number is sent as 0 to both resend and revoke.
        val requestId = guestUser.guestUserId.toLongOrNull() ?: 0L
        when (option) {
            // Edit reuses the invite screen and passes the guest's JSON under GUEST_USER_KEY.
            OPTION_EDIT -> getFragmentNavigationListener()?.loadModuleFragment(
                "GUEST_USER_INVITE",
                Bundle().apply { putString(GUEST_USER_KEY, guestUser.jsonObject.toString()) }
            )
            OPTION_RESEND -> {
                showLoader()
                guestUserViewModel.resendGuestInvitationLink(requestId)
            }
            // Revoke runs only from the confirm dialog's positive button. Without an attached
            // activity, no dialog appears and nothing is sent.
            OPTION_REVOKE -> activity?.let {
                SCMAlertDialog.showDialog(
                    getString(R.string.guest_user_revoke_confirm, guestUser.name), it,
                    positiveText = getString(R.string.guest_user_revoke),
                    positiveListener = {
                        showLoader()
                        guestUserViewModel.revokeGuestUsers(requestId)
                    },
                    negativeText = Utility.getLabelText(R.string.ML_Notification_Msg_NO)
                )
            }
        }
    }
}
