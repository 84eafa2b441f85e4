/*
 * Turns the JSON bodies of account-profile requests into AppData results, picking a parse function
 * by request tag. parseApiResponse passes the raw response, the status code and one of the private
 * parse functions to initSCMAppData, and sends unknown tags to parseApiResponseErrorCode. Each
 * private parser fills model lists through the models' CREATOR mappers and wraps them in
 * AppData.Success. If any step throws, it logs the stack trace and returns AppData.Error with the
 * generic message.
 */
package com.pelnelio.scm.module.accountinfo.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.AccountProfile
import com.pelnelio.scm.module.accountinfo.model.AccountSettingInformation
import com.pelnelio.scm.module.accountinfo.model.AddressProfileInfo
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class MyProfileInfoParser : ApiParser() {

    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        code: Int
    ): AppData<Any> {

        // Tags are matched by exact string equality, so a caller's tag must be spelled as here,
        // including "UPDATE_BIllING_ADDRESS_TAG". The two update tags and the delete tag share one
        // parse function because only success or failure is read from them.
        return when (requestTag) {

            "LOAD_CUSTOMER_INFO_TAG" -> initSCMAppData(
                apiResponse,
                code,
                ::parseMyProfileData
            )

            "GET_ACCOUNT_SETTING_INFO" -> initSCMAppData(
                apiResponse,
                code,
                ::parseMyAccountSetting
            )

            "UPDATE_BIllING_ADDRESS_TAG",  "UPDATE_USER_PROFILE_TAG",
            "DELETE_ACCOUNT_INFO_TAG"
                 -> initSCMAppData(
                apiResponse,
                code,
                ::parseResponseWithSuccessFailed
            )
            "LOAD_ADDRESS_PROFILE" -> initSCMAppData(apiResponse, code, ::parseAddressProfile)
            else -> parseApiResponseErrorCode(code, apiResponse)
        }
    }


    /**
     * Any exception is caught and turned into an error result, so a failing element or malformed
     * body never escapes to the caller.
     */
    private fun parseAddressProfile(jsonString: String): AppData<ArrayList<AddressProfileInfo>> {

        return try {

            val addressProfile = ArrayList<AddressProfileInfo>()
            val jsonObject = JSONObject(jsonString)

            // An empty object such as "{}" skips the lookup and gives Success with an empty list.
            // A body that is not a JSON object makes the JSONObject constructor throw, which the
            // catch turns into Error.
            if (jsonObject.length() > 0)
            {
                // optJSONArray returns null when "objUserData" is missing or not an array, and the
                // empty fallback then gives Success with no items rather than Error.
                val jsonArray = jsonObject.optJSONArray("objUserData") ?: JSONArray()
                for (i in 0 until jsonArray.length())
                {
                    // getJSONObject throws if an element is not an object, so one bad entry turns
                    // the whole result into Error instead of skipping that entry.
                    addressProfile.add(AddressProfileInfo.CREATOR.mapWithJson(jsonArray.getJSONObject(i)))
                }
            }

            AppData.Success(addressProfile)

        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }



    /**
     * Follows the same pattern as parseAddressProfile but reads "objAccountSettingData". A missing
     * array gives an empty list, and a non-object element makes the whole result an Error.
     */
    private fun parseMyAccountSetting(jsonString: String):  AppData<ArrayList<AccountSettingInformation>>{

        return try {

            val accountProfileList = ArrayList<AccountSettingInformation>()
            val jsonObject = JSONObject(jsonString)
            if(jsonObject.length() > 0) {
                val jsonArray = jsonObject.optJSONArray("objAccountSettingData") ?: JSONArray()
                for (i in 0 until jsonArray.length()) {
                    accountProfileList.add(AccountSettingInformation.CREATOR.mapWithJson(jsonArray.getJSONObject(i)))
                }
            }

            AppData.Success(accountProfileList)

        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }

    }


    /**
     * Unlike the other parsers there is no empty-object check, because both arrays are optional.
     * For example, two "ListAccountPorfile" entries and no "CommunicationAddress" give a profile
     * built from two account entries and an empty mailing list.
     */
    private fun parseMyProfileData(jsonString: String): AppData<AccountProfile> {

        return try {


            val accountInformationList = ArrayList<AccountInformation>()
            val mailingCommunicationInfoList = ArrayList<MailingCommunicationInfo>()

            val jsonObject = JSONObject(jsonString)

            val jsonArrayAccount = jsonObject.optJSONArray("ListAccountPorfile") ?: JSONArray()
            for (i in 0 until jsonArrayAccount.length()) {
                accountInformationList.add(AccountInformation.CREATOR.mapWithJson(jsonArrayAccount.getJSONObject(i)))
            }

            val jsonArrayCommunicationAddress = jsonObject.optJSONArray("CommunicationAddress") ?: JSONArray()
            for (i in 0 until jsonArrayCommunicationAddress.length()) {
                mailingCommunicationInfoList.add(MailingCommunicationInfo.CREATOR.mapWithJson(jsonArrayCommunicationAddress.getJSONObject(i)))
            }

            // Both lists are fully built before this call, so the profile always receives complete
            // lists, possibly empty ones.
            val accountProfile =
                AccountProfile.CREATOR.mapWithAccountInfo(
                    accountInformationList,
                    mailingCommunicationInfoList
                )

            AppData.Success(accountProfile)

        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }

    }
}
