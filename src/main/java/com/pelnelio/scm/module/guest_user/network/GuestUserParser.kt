/*
 * Turns the raw text of each guest-user API response into an AppData result, Success with parsed
 * data or a label or Error with the generic message. parseApiResponse is the entry point: it
 * matches the request tag and passes the response, status code and the matching parse method to
 * initBasicAppData from ApiParser. Each parse method catches its own exceptions, so a failure
 * comes back as AppData.Error and is not thrown.
 */
package com.pelnelio.scm.module.guest_user.network

import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.data.database.entities.GuestRole
import com.pelnelio.scm.application.helper.GuestRoleHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.guest_user.model.GuestUser
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class GuestUserParser : ApiParser() {
    /**
     * Reads the "Data" array of a JSON object. For {"Data":[...]} the array is turned back into
     * text and handed to GuestUser.getItemsFromJSONString; for {"Status":1}, with no "Data", the
     * result is Success with an empty list; for text that is not a JSON object, the JSONObject
     * constructor throws and Error is returned.
     */
    fun parseGuestUsersData(apiResponse: String): AppData<List<GuestUser>> {
        try {
            val guestUsers = ArrayList<GuestUser>()
            val jsonObject = JSONObject(apiResponse)
            // optJSONArray gives null both when "Data" is absent and when it holds something other
            // than an array, so both cases lead to an empty list.
            val data = jsonObject.optJSONArray("Data")
            if (data != null) {
                return AppData.Success(GuestUser.getItemsFromJSONString(data.toString()))
            } else {
                return AppData.Success(guestUsers)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when parsing threw inside the try block.
        return AppData.Error(getGenericMessage())
    }

    /**
     * The response body is not read. Success always carries the fixed link-instruction label,
     * which parseResendActivationLinkResponseData also returns.
     */
    fun parseInviteUserResponseData(apiResponse: String): AppData<String> {
        try {
            return AppData.Success(Utility.getLabelText(R.string.ML_LINK_INSTRUCTION))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AppData.Error(getGenericMessage())
    }

    fun parseEditGuestUserResponseData(apiResponse: String): AppData<String> {
        try {
            return AppData.Success(Utility.getLabelText(R.string.ML_DETAIL_UPDATE))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AppData.Error(getGenericMessage())
    }

    fun parseResendActivationLinkResponseData(apiResponse: String): AppData<String> {
        try {
            return AppData.Success(Utility.getLabelText(R.string.ML_LINK_INSTRUCTION))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AppData.Error(getGenericMessage())
    }

    fun parseRevokeGuestUserResponseData(apiResponse: String): AppData<String> {
        try {
            return AppData.Success(Utility.getLabelText(R.string.ML_ACCOUNT_REMOVED))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AppData.Error(getGenericMessage())
    }

    /**
     * Unlike parseGuestUsersData, this expects the whole response to be a top-level JSON array,
     * not an object with a "Data" field.
     */
    fun parseGuestRoleData(apiResponse: String): AppData<List<GuestRole>> {
        try {
            val guestRole = GuestRole.mapWithJSON(JSONArray(apiResponse))
            // The roles are stored before they are returned. If GuestRoleHelper throws, the caller
            // gets Error even though the JSON was parsed.
            GuestRoleHelper.insertOrUpdateGuestRoles(guestRole)
            return AppData.Success(guestRole)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AppData.Error(getGenericMessage())
    }

    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        statusCode: Int
    ): AppData<Any> {
        // A tag not listed here goes straight to parseApiResponseErrorCode with the status code
        // and raw response.
        return when (requestTag) {
            "INVITE_GUEST_USER" -> initBasicAppData(
                apiResponse,
                statusCode,
                this::parseInviteUserResponseData
            )

            "RESEND_INVITATION" -> initBasicAppData(
                apiResponse,
                statusCode,
                this::parseResendActivationLinkResponseData
            )

            "GET_GUEST_USERS_TAG" -> initBasicAppData(
                apiResponse,
                statusCode,
                this::parseGuestUsersData
            )

            "UPDATE_GUEST_USER_TAG" -> initBasicAppData(
                apiResponse,
                statusCode,
                this::parseEditGuestUserResponseData
            )

            "REVOKE_GUEST_USER" -> initBasicAppData(
                apiResponse,
                statusCode,
                this::parseRevokeGuestUserResponseData
            )

            "GET_GUEST_ROLES" -> initBasicAppData(
                apiResponse,
                statusCode,
                this::parseGuestRoleData
            )

            else -> parseApiResponseErrorCode(statusCode, apiResponse)
        }
    }
}
