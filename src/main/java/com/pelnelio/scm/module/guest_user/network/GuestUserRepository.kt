/*
 * Builds the POST requests for the guest-user screens: listing guests, loading roles, inviting,
 * updating, revoking and resending invitations. Each method fills a parameter map, adds the
 * current language code from Utility, and calls makePostRequest from BaseRepository with the
 * caller's request tag. Responses are handled by the GuestUserParser returned from getApiParser,
 * which picks its parse method by tags such as GET_GUEST_USERS_TAG.
 */
package com.pelnelio.scm.module.guest_user.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

class GuestUserRepository(callback: ResponseCallback) :
    BaseRepository(callback) {

    /**
     * Created on first access and then reused for every response this repository handles.
     */
    private val guestUserParser: ApiParser by lazy { GuestUserParser() }

    /**
     * The contactId argument is sent under the key "userId".
     */
    fun getGuestUsers(requestTag: String, contactId: Long) {
        val params = HashMap<String, Any>()
        params["userId"] = contactId
        params["LanguageCode"] = Utility.getLanguageCode()
        makePostRequest("https://portal.example/API/Account/GetInviteUserData", requestTag, params)
    }

    fun getGuestRoles(requestTag: String) {
        // Sends no parameter map, not even the language code, and uses a relative path where the
        // other methods use full addresses.
        makePostRequest("api/1/users/getGuestRoles", requestTag)
    }

    /**
     * Uses the same endpoint as updateGuestUsers. A RequestId of 0 is the only parameter that
     * differs from an update.
     */
    fun inviteGuestUsers(
        requestTag: String,
        currentContactID: Long,
        roleId: Int,
        guestName: String,
        guestEmail: String,
        accountNumber: String,
        customerNumber: String,
        accessPeriod: String
    ) {
        val params = HashMap<String, Any>()
        params["UserID_From"] = currentContactID
        params["RoleID"] = roleId
        params["GuestName"] = guestName
        params["GuestEmailID"] = guestEmail
        params["UtilityAccountNumber"] = accountNumber
        // The customerNumber argument goes out under the "UserType" key.
        params["UserType"] = customerNumber
        params["AccessExpiryDate"] = accessPeriod
        params["RequestId"] = 0
        params["LanguageCode"] = Utility.getLanguageCode()
        makePostRequest(
            "https://portal.example/API/Account/AddUpdateGuestAccessRequestUser",
            requestTag,
            params
        )
    }

    /**
     * The caller's requestId, a String here, goes in the RequestId field. A new invitation sends 0
     * in that field instead.
     */
    fun updateGuestUsers(
        requestTag: String,
        currentContactID: Long,
        roleId: Int,
        guestName: String,
        guestEmail: String,
        accountNumber: String,
        customerNumber: String,
        accessPeriod: String,
        requestId: String
    ) {
        val params = HashMap<String, Any>()
        params["UtilityAccountNumber"] = accountNumber
        params["GuestName"] = guestName
        params["RoleID"] = roleId
        params["GuestEmailID"] = guestEmail
        params["AccessExpiryDate"] = accessPeriod
        params["UserID_From"] = currentContactID
        params["LanguageCode"] = Utility.getLanguageCode()
        params["RequestId"] = requestId
        params["UserType"] = customerNumber
        makePostRequest(
            "https://portal.example/API/Account/AddUpdateGuestAccessRequestUser",
            requestTag,
            params
        )
    }

    fun revokeGuestUsers(
        requestTag: String,
        requestId: Long
    ) {
        val params = HashMap<String, Any>()
        // The key is "RequestID", while resendInvitation sends "requestID". The keys go out
        // exactly as written.
        params["RequestID"] = requestId
        params["LanguageCode"] = Utility.getLanguageCode()
        makePostRequest(
            "https://portal.example/API/Account/RevokeGuestUserAccess",
            requestTag,
            params
        )
    }

    fun resendInvitation(
        requestTag: String,
        requestId: Long
    ) {
        val params = HashMap<String, Any>()
        params["requestID"] = requestId
        params["LanguageCode"] = Utility.getLanguageCode()
        makePostRequest(
            "https://portal.example/API/Account/ResendGuestUserEmail",
            requestTag,
            params
        )
    }

    /**
     * Always returns the same lazily created parser instance.
     */
    override fun getApiParser(): ApiParser {
       return guestUserParser
    }
}
