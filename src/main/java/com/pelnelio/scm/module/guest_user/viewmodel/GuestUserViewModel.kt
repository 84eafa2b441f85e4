/*
 * Tracks guest-user requests and publishes their outcomes to observers. Each public request method
 * hands the repository a fixed string tag, and the repository is built with this view model. The
 * results come back through onAPIResponse, which uses the tag to pick the MutableLiveData to
 * update. Every failure goes to the shared errorObserver with its tag. The tags in the request
 * methods and in the dispatch must match exactly, or the result is silently dropped.
 */
package com.pelnelio.scm.module.guest_user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.guest_user.model.GuestUser
import com.pelnelio.scm.module.guest_user.network.GuestUserRepository
import com.pelnelio.scmdataprovider.model.AppData

class GuestUserViewModel : BaseViewModel() {
    /**
     * The repository is built on first use.
     */
    private val guestUserRepository by lazy {
        GuestUserRepository(
            this
        )
    }

    private val guestUsers = MutableLiveData<List<GuestUser>>()
    private val inviteGuestUserResult = MutableLiveData<String>()
    private val updateGuestUserResult = MutableLiveData<String>()
    private val revokeGuestUserResult = MutableLiveData<String>()
    private val resendGuestInvitationLinkResult = MutableLiveData<String>()

    /**
     * A success whose tag is unknown or whose payload has the wrong type changes nothing, so
     * observers never hear of it.
     */
    override fun onAPIResponse(tag: String?, data: AppData<*>) {
        when (data) {
            is AppData.Success<*> -> {
                // A success with a null tag cannot be routed and is ignored.
                tag?.let {
                    when (tag) {
                        "INVITE_GUEST_USER" -> {
                            if (data.data is String) {
                                // Assigning value is LiveData.setValue, which must run on the main
                                // thread, so this callback has to arrive there.
                                inviteGuestUserResult.value = (data.data as String)
                            }
                        }
                        "GET_GUEST_USERS_TAG" -> {
                            // Only the outer List type is checked; the GuestUser element type is
                            // not verified by this cast.
                            if (data.data is List<*>) {
                                guestUsers.value = (data.data as List<GuestUser>)
                            }
                        }
                        "UPDATE_GUEST_USER_TAG" -> {
                            if (data.data is String) {
                                updateGuestUserResult.value = (data.data as String)
                            }
                        }
                        "REVOKE_GUEST_USER" -> {
                            if (data.data is String) {
                                revokeGuestUserResult.value = (data.data as String)
                            }
                        }
                        "RESEND_INVITATION" -> {
                            if (data.data is String) {
                                resendGuestInvitationLinkResult.value = (data.data as String)
                            }
                        }
                    }
                }
            }
            is AppData.Error -> {
                // Failures are not split by tag; the tag is carried along so observers can tell
                // which request failed.
                errorObserver.value = ErrorObserver(tag, data.errMessage, data.errorCode)
            }
        }
    }

    /**
     * A guest with no serviceAccount is sent with empty strings for both the account number and
     * the customer type description.
     */
    fun inviteGuestUser(customerType: Long, guestUser: GuestUser) {
        return guestUserRepository.inviteGuestUsers(
            "INVITE_GUEST_USER",
            customerType,
            guestUser.userRole,
            guestUser.name,
            guestUser.email,
            guestUser.serviceAccount?.utilityAccountNumber ?: "",
            guestUser.serviceAccount?.customerTypeDesc ?: "",
            guestUser.accessPeriod,
        )
    }

    fun fetchGuestUsers(customerType: Long) {
        return guestUserRepository.getGuestUsers(
            "GET_GUEST_USERS_TAG",
            customerType
        )
    }

    /**
     * Takes each field separately, not a GuestUser, so callers build the update values themselves.
     */
    fun updateGuestUsers(
        customerType: Long, userRole: Int, guestName: String, guestEmail: String,
        accountNumber: String, customerNumber: String, accessPeriod: String, requestId: String
    ) {
        guestUserRepository.updateGuestUsers(
            "UPDATE_GUEST_USER_TAG",
            customerType,
            userRole,
            guestName,
            guestEmail,
            accountNumber,
            customerNumber,
            accessPeriod,
            requestId,
        )
    }

    /**
     * Here requestId is a Long, while updateGuestUsers takes it as a String.
     */
    fun revokeGuestUsers(requestId: Long) {
        guestUserRepository.revokeGuestUsers(
            "REVOKE_GUEST_USER",
            requestId
        )
    }


    fun resendGuestInvitationLink(requestId: Long) {
        guestUserRepository.resendInvitation("RESEND_INVITATION", requestId)
    }

    /**
     * Each getter upcasts to LiveData so observers can read but not post values.
     */
    fun getGuestUsersAsLiveData() = guestUsers as LiveData<List<GuestUser>>
    fun getInviteGuestUserResultAsLiveData() = inviteGuestUserResult as LiveData<String>
    fun getUpdateGuestUserResultAsLiveData() = updateGuestUserResult as LiveData<String>
    fun getRevokeGuestUserResultAsLiveData() = revokeGuestUserResult as LiveData<String>
    fun getResendActivationLinkResultAsLiveData() =
        resendGuestInvitationLinkResult as LiveData<String>
}
