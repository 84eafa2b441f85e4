/*
 * Turns raw JSON responses from profile-related requests into AppData results, choosing a parser
 * by request tag. parseApiResponse is the entry point: each known tag passes the response, error
 * code and a parser function reference to initSCMAppData or initBasicAppData from ApiParser, and
 * unknown tags go to parseApiResponseErrorCode. Most parsers catch every exception and return
 * AppData.Error with getGenericMessage(). parseMailCount instead reports zero unread on any
 * failure. Profile parsing reads the default service address from Utility to choose which account
 * entry to keep.
 */
package com.pelnelio.scm.module.my_profile.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.common.model.SecurityQuestion
import com.pelnelio.scm.module.home.model.AppRatingData
import com.pelnelio.scm.module.my_profile.model.ProfileData
import com.pelnelio.scm.module.my_profile.model.UserDetail
import com.pelnelio.scm.module.settings_legal.model.RateData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject

class MyProfileParser : ApiParser() {

    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        errorCode: Int,
    ): AppData<Any> {
        // Most tags share parseResponseWithSuccessFailed. Only SET_PASSWORD_TAG and
        // ADD_NEW_ACCOUNT_URL go through initBasicAppData; the others go through initSCMAppData.
        return when (requestTag) {
            //<editor-fold desc="My Profile Parser">
            "GET_USER_DETAIL_BY_ID_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseMyProfileData)
            }

            "SET_NAME_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseResponseWithSuccessFailed)
            }

            "UPDATE_SECURITY_QUESTION_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseResponseWithSuccessFailed)
            }

            "UPDATE_PRIMARY_EMAIL_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseResponseWithSuccessFailed)
            }

            "SET_PHONE_EMAIL_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseResponseWithSuccessFailed)
            }

            "SET_USERNAME_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseResponseWithSuccessFailed)
            }

            "SET_PASSWORD_TAG" -> {
                return initBasicAppData(apiResponse, errorCode, ::parseResponseWithSuccessFailed)
            }

            "USERNAME_AVAILABLE_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseResponseWithSuccessFailed)
            }

            "GET_MAIL_COUNT_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseMailCount)
            }

            "ADD_NEW_ACCOUNT_URL" -> {
                return initBasicAppData(apiResponse, errorCode, ::parseAddNewAccount)
            }

            "SET_BEHAVIOUR_TAG" -> {
                // Returns success without reading apiResponse or errorCode.
                AppData.Success("Success")
            }

            "SET_RATING_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseRatingPopUp)
            }

            "GET_RATING_TAG" -> {
                initSCMAppData(apiResponse, errorCode, ::parseRatingPopUp)
            }
            //</editor-fold>

            else -> {
                // A tag not listed above is handled only by the error-code path, with no
                // tag-specific parsing.
                return parseApiResponseErrorCode(errorCode, apiResponse)
            }
        }
    }

    /**
     * Status is read as a string and converted with parseInt(0), and it must equal 1 for success.
     * Any other value turns the server's Message into the error text.
     */
    fun parseAddNewAccount(response: String): AppData<String> {
        return try {
            val jsonObject = JSONObject(response)
            if (jsonObject.optString("Status").parseInt(0) == 1) {
                val message = jsonObject.optString("Message")
                AppData.Success(message)
            } else {
                AppData.Error(jsonObject.optString("Message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    private fun parseMyProfileData(response: String): AppData<ProfileData> {
        return try {
            val jsonObject = JSONObject(response)
            var userDetail: UserDetail? = null
            // getString throws when ListAccountPorfile is missing, and the JSONArray constructor
            // throws when the value is not array text. Either way the parse ends in the generic
            // error.
            val jsonArray = JSONArray(jsonObject.getString("ListAccountPorfile"))
            val len = jsonArray.length()
            // Keeps the entry whose utility account number and account number both match the
            // default service address. If several entries match, the last one wins. If none match,
            // the result is the "Account data not available." error.
            for (i in 0 until len) {
                val objectJSON = jsonArray.getJSONObject(i)
                val data: UserDetail = UserDetail.mapWithJson(objectJSON)
                val serviceAddress = Utility.getDefaultServiceAddress()
                // Fails (and falls back to the generic error) when no default service address is set
                val utilityId = serviceAddress?.utilityAccountNumber!!
                if (utilityId == data.utilityAccountNumber) {
                    if (serviceAddress.accountNumber == data.accountNumber) {
                        userDetail = data
                    }
                }
            }
            val list: ArrayList<SecurityQuestion> = ArrayList()
            // Security questions are optional: a missing list leaves an empty list in ProfileData
            // rather than failing the parse.
            val questionData = jsonObject.optJSONArray("ListAccountQuestionMaster")
            if (questionData != null) {
                val secQuestion = SecurityQuestion.mapWithJSON(questionData)
                list.addAll(secQuestion)

            }
            if (userDetail != null) {
                AppData.Success(ProfileData(userDetail, list))
            } else {
                AppData.Error("Account data not available.")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Success needs statusCode to be exactly "200" and a data object to map. Every other outcome,
     * including any parse exception, gives the generic message.
     */
    private fun parseRateDescriptionData(response: String): AppData<RateData> {
        return try {
            val jsonObjectResult = JSONObject(response)
            if (jsonObjectResult.optString("statusCode").equals("200")) {
                val objectJSON = jsonObjectResult.getJSONObject("data")

                if (objectJSON != null) {
                    val data = RateData.mapWithData(objectJSON)
                    AppData.Success(data)
                } else {
                    AppData.Error(getGenericMessage())
                }
            } else {
                AppData.Error(getGenericMessage())
            }


        } catch (e: Exception) {
            AppData.Error(getGenericMessage())
        }

    }

    /**
     * Reports an unread count only when the first Table row's NName equals "All mail", ignoring
     * case. A null or empty response, a "null" Table, an empty array, or a different first row all
     * give 0. For example, Table [{"NName":"All Mail","UnreadStatus":"3"}] yields Success(3).
     */
    fun parseMailCount(response: String?): AppData<Int> {
        return try {
            if (!response.isNullOrEmpty()) {
                val rootObject = JSONObject(response)
                val jsonArrayDataTable = rootObject.getString("Table")
                var jsonArray1: JSONArray? = null
                if (!jsonArrayDataTable.equals(
                        "null",
                        ignoreCase = true) && !jsonArrayDataTable.equals("null", ignoreCase = true)
                ) {
                    jsonArray1 = JSONArray(jsonArrayDataTable)
                }
                if (jsonArray1 != null) {
                    if (jsonArray1.length() > 0) {
                        if (jsonArray1.optJSONObject(0).optString("NName").equals(
                                "All mail",
                                ignoreCase = true)
                        ) {
                            // toInt throws on a non-numeric UnreadStatus, and the catch below
                            // turns that into Success(0) rather than an error.
                            val unReadCount =
                                jsonArray1.optJSONObject(0).optString("UnreadStatus").toInt()
                            AppData.Success(unReadCount)
                        } else {
                            AppData.Success(0)
                        }
                    } else {
                        AppData.Success(0)
                    }
                } else {
                    AppData.Success(0)
                }
            } else {
                AppData.Success(0)
            }
        } catch (e: Exception) {
            // Any failure, including a missing Table key or malformed JSON, is reported as zero
            // unread, so this parser never returns an Error.
            AppData.Success(0)
        }

    }


    /**
     * The whole response object is passed to the AppRatingData constructor, and any exception from
     * parsing or that constructor becomes the generic error. Both SET_RATING_TAG and
     * GET_RATING_TAG use this parser.
     */
    fun parseRatingPopUp(response: String): AppData<AppRatingData> {
        return try {
            val jsonObject = JSONObject(response)
            val appRatingData: AppRatingData = AppRatingData(jsonObject)
            AppData.Success(appRatingData)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }
}
