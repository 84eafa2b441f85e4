/*
 * Turns raw response bodies from the efficiency and ways-to-save endpoints into AppData success or
 * error results. parseApiResponse chooses a parser by request tag. Most tags hand the body, the
 * HTTP status and a parser reference to the inherited initSCMAppData or initBasicAppData, while a
 * few call their parser directly. Each parser reads one response shape (an integer Status of 1, a
 * boolean Status, Data/Table nesting, or a whole object mapped into a model class) and turns any
 * exception into the message from getGenericMessage. The class declares no fields, so calls share
 * no state and can come in any order.
 */
package com.pelnelio.scm.module.waystosave.waystosavesubmodule.network

import android.text.TextUtils
import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.module.efficiency.model.DRParse
import com.pelnelio.scm.module.efficiency.model.EfficiencyRankData
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceParser
import com.pelnelio.scm.module.efficiency.model.GoalData
import com.pelnelio.scm.module.efficiency.model.LikeData
import com.pelnelio.scm.module.efficiency.model.RebateAccountValidationData
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scm.module.efficiency.model.RecommendationParser
import com.pelnelio.scm.module.efficiency.model.SavedSurveyParser
import com.pelnelio.scm.module.efficiency.model.SurveyParser
import com.pelnelio.scm.module.efficiency.model.ViewsData
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONObject

class EfficiencyParser : ApiParser() {

    /**
     * Decides only by the HTTP status: for 2xx the body is passed through untouched as the success
     * value, and for anything else it returns the generic error. The body itself is never parsed
     * here.
     */
    private fun parseUploadAttachmentData(apiResponse: String, statusCode: Int): AppData<String> {
        return try {
            if (statusCode in 200..299) {
                AppData.Success(apiResponse)
            } else {
                AppData.Error(getGenericMessage())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Success needs Status to be the integer 1, so a missing Status (optInt gives 0) counts as a
     * failure. The server's Message is shown only when it is non-empty; otherwise the generic text
     * is used. Malformed JSON is caught and also gives the generic text.
     */
    internal fun parseAddTipData(apiResponse: String): AppData<Boolean> {
        try {
            val jsonObject = JSONObject(apiResponse)
            val status = jsonObject.optInt("Status")
            return if (status == 1) {
                AppData.Success(true)
            } else {
                if (jsonObject.optString("Message").isNonEmptyString())
                    AppData.Error(jsonObject.optString("Message"))
                else
                    AppData.Error(getGenericMessage())

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return AppData.Error(getGenericMessage())
        }
    }

    /**
     * Builds the list from Data.Table, one WaysToSaveData per row. An empty Table gives Success
     * with an empty list. A missing Data or Table makes the chained call throw, and the catch
     * turns that into the generic error.
     */
    private fun parseWaysToSaveDataRebate(apiResponse: String): AppData<ArrayList<WaysToSaveData>> {
        return try {
            val waysToSaveArrayList = ArrayList<WaysToSaveData>()
            val jsonObject = JSONObject(apiResponse)
            // With Android's org.json, optBoolean is true only for a JSON boolean true or the
            // string "true". A numeric Status of 1, as read by parseAddTipData, does not pass
            // here.
            if (jsonObject.optBoolean("Status")) {
                val jsonArray = jsonObject.optJSONObject("Data").optJSONArray("Table")
                for (i in 0 until jsonArray.length()) {
                    val tipsObject = jsonArray.optJSONObject(i)
                    waysToSaveArrayList.add(WaysToSaveData.mapWithJson(tipsObject))
                }
                AppData.Success(waysToSaveArrayList)
            } else AppData.Error(getGenericMessage())
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    // Only 2xx responses reach the parser; anything else, or a parser failure, goes through the shared error handling.
    internal fun <T> initEfficiencyData(
        responseString: String, statusCode: Int,
        parser: (String) -> AppData<T>
    ): AppData<T> {
        // A parser exception is sent to parseApiResponseErrorCode with the same 2xx status, so the
        // shared handler decides what a 2xx body that won't parse becomes.
        if (statusCode in 200..299) {
            return try {
                parser(responseString)
            } catch (ex: Exception) {
                parseApiResponseErrorCode(statusCode, responseString)
            }
        } else {
            return parseApiResponseErrorCode(statusCode, responseString)
        }
    }

    /**
     * Reads the top-level EfficiencyData array, one WaysToSaveData per element. For example, a
     * three-element array gives a three-item list, and an empty array gives Success with an empty
     * list. If the array is missing, length() is called on null and throws, so the result is the
     * generic error.
     */
    internal fun parseWaysToSaveData(apiResponse: String): AppData<ArrayList<WaysToSaveData>> {
        return try {
            val waysToSaveArrayList = ArrayList<WaysToSaveData>()
            val jsonObject = JSONObject(apiResponse)
            val jsonArray = jsonObject.optJSONArray("EfficiencyData")
            for (i in 0 until jsonArray.length()) {
                val tipsObject = jsonArray.optJSONObject(i)
                waysToSaveArrayList.add(WaysToSaveData.mapWithJson(tipsObject))
            }
            AppData.Success(waysToSaveArrayList)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The whole body goes to SurveyParser.mapWithJSON. Any exception, from invalid JSON or from
     * the mapper, becomes the generic error.
     */
    internal fun parseSurveyQuestion(apiResponse: String): AppData<SurveyParser> {
        return try {
            AppData.Success(SurveyParser.mapWithJSON(JSONObject(apiResponse)))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }

    }

    /**
     * Both branches return the server's Message. On failure that text is used even when it is
     * empty: for {"Status":0} the result is Error(""), not the generic message.
     */
    internal fun parseSurveyResult(apiResponse: String): AppData<String> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            val status = jsonObject.optInt("Status")
            if (status == 1) {
                AppData.Success(jsonObject.optString("Message"))
            } else {
                AppData.Error(jsonObject.optString("Message"))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * No checks at all: the body becomes the success value, and whether the call counts as a
     * failure is left to initBasicAppData, which receives the status code.
     */
    internal fun parseDeleteEnlistData(apiResponse: String): AppData<String> {
        return try {

            AppData.Success(apiResponse)


        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())

        }
    }

    /**
     * The JSONObject is built only to prove the body is a JSON object, and the result is thrown
     * away. A body such as a plain string or an array throws and gives the generic error;
     * otherwise the raw text is returned.
     */
    internal fun parseStatusCampaignOptData(apiResponse: String): AppData<String> {
        return try {
            JSONObject(apiResponse)
            AppData.Success(apiResponse)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Same check as the campaign opt parser: the body must parse as a JSON object and is then
     * returned unchanged as a string for the caller to read.
     */
    internal fun parseHouseHoldData(apiResponse: String): AppData<String> {
        return try {
            JSONObject(apiResponse)
            AppData.Success(apiResponse)
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Follows the same rules as parseAddTipData: only Status == 1 succeeds, a non-empty Message
     * becomes the error text, and otherwise the generic message is used.
     */
    internal fun parseUnenrollData(apiResponse: String): AppData<Boolean> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            val status = jsonObject.optInt("Status")
            if (status == 1) {
                AppData.Success(true)
            } else {
                if (jsonObject.optString("Message").isNonEmptyString())
                    AppData.Error(jsonObject.optString("Message"))
                else
                    AppData.Error(getGenericMessage())
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The whole body is mapped by GoalData.mapWithJSON, the same mapper parseGoalByYearData uses,
     * so both tags produce the same model.
     */
    internal fun parseGoalData(apiResponse: String): AppData<GoalData> {
        return try {

            AppData.Success(GoalData.mapWithJSON(JSONObject(apiResponse)))
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())

        }
    }

    /**
     * On a true boolean Status, the success text is the Message field of the first row of
     * Data.Table. A missing Data, an empty Table or a missing row throws and gives the generic
     * error. A false or missing Status gives the generic error, not the server's message.
     */
    private fun parseCancelMyApplicationData(apiResponse: String): AppData<String> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            if (jsonObject.optBoolean("Status")) {
                if (jsonObject.optBoolean("Status")) {
                    AppData.Success(
                        jsonObject.optJSONObject("Data").optJSONArray("Table")
                            .optJSONObject(0).optString("Message")
                    )
                } else {
                    AppData.Error(jsonObject.optString("Message"))
                }

            } else AppData.Error(getGenericMessage())
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Only the first element of the objEfficienncyLikeCount array is mapped. An empty or missing
     * array throws and becomes the generic error.
     */
    internal fun parseLikeData(apiResponse: String): AppData<LikeData> {
        return try {

            AppData.Success(LikeData.mapWithJson(JSONObject(apiResponse).optJSONArray("objEfficienncyLikeCount")
                .optJSONObject(0)))
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Unlike parseLikeData, this maps the top-level object directly instead of the first element
     * of an array.
     */
    private fun parseLikeDate(apiResponse: String): AppData<LikeData> {
        return try {

            AppData.Success(LikeData.mapWithJson(JSONObject(apiResponse)))
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * EnergyAssistanceParser.mapStringToJSON receives the whole parsed body. Any exception it
     * raises is caught and reported with the generic message.
     */
    internal fun parseAllMaster(apiResponse: String): AppData<EnergyAssistanceParser> {
        return try {
            AppData.Success(
                EnergyAssistanceParser.mapStringToJSON(
                    JSONObject(apiResponse)
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Only checks that the body is a JSON object, then passes the raw text on unchanged.
     */
    internal fun parseValidateAllMaster(apiResponse: String): AppData<String> {
        return try {
            JSONObject(apiResponse)
            AppData.Success(apiResponse)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Status must be the integer 1. In that case getJSONObject("Data") is strict and throws if
     * Data is absent or not an object, which gives the generic error. Any other Status returns the
     * server's Message as is, which may be empty.
     */
    internal fun parseRankData(apiResponse: String): AppData<EfficiencyRankData> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            if (jsonObject.optInt("Status") == 1) {
                AppData.Success(
                    EfficiencyRankData().mapWithJson(
                        JSONObject(
                            apiResponse
                        ).getJSONObject("Data")
                    )
                )
            } else AppData.Error(jsonObject.optString("Message"))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The whole body is mapped by ViewsData.mapWithJson. Failures turn into the generic message.
     */
    internal fun parseViewsData(apiResponse: String): AppData<ViewsData> {
        return try {

            AppData.Success(ViewsData.mapWithJson(JSONObject(apiResponse)))
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * The whole parsed body goes to RecommendationParser.mapWithJson. Any exception, from invalid
     * JSON or from the mapper, becomes the generic error.
     */
    internal fun parseRecommendationResult(apiResponse: String): AppData<RecommendationParser> {
        return try {
            AppData.Success(
                RecommendationParser.mapWithJson(
                    JSONObject(
                        apiResponse

                    )
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * There are three outcomes. If Data.r1 is a non-empty array, the parse succeeds. Otherwise a
     * usable server Message becomes the error. Failing that, the localized no-event label is used.
     * getJSONObject("Data") throws when Data is absent, which gives the generic error instead of
     * any of these.
     */
    internal fun parseDRData(apiResponse: String): AppData<DRParse> {
        return try {
            val json = JSONObject(apiResponse)
            val dataObject = json.getJSONObject("Data")
            if (dataObject.has("r1") && dataObject.getJSONArray("r1").length() > 0) {
                AppData.Success(DRParse.mapWithJson(dataObject))
            } else if (!TextUtils.isEmpty(json.optString("Message")) && !json.optString("Message")
                    .equals("null")
            ) {
                AppData.Error(json.optString("Message"))
            } else {
                AppData.Error(Utility.getLabelText(R.string.ML_No_Event_On_DR))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * Uses the same mapping as parseGoalData. The response for a single year is read as one
     * GoalData.
     */
    internal fun parseGoalByYearData(apiResponse: String): AppData<GoalData> {
        return try {

            AppData.Success(GoalData.mapWithJSON(JSONObject(apiResponse)))

        } catch (ex: Exception) {
            ex.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * SavedSurveyParser.mapWithJson gets the whole parsed body. Any exception during parsing or
     * mapping becomes the generic error.
     */
    internal fun parseGetSurveyResult(apiResponse: String): AppData<SavedSurveyParser> {
        return try {
            AppData.Success(SavedSurveyParser.mapWithJson(JSONObject(apiResponse)))
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * This response uses lower-case keys. Success needs statusCode to be the integer 200 and
     * status to be exactly "Success"; the comparison is case-sensitive, so "success" fails. The
     * model is then built from the lower-case data object. Every other case gives the generic
     * error, never the server's text.
     */
    private fun parseRebateAccountValidateData(apiResponse: String): AppData<RebateAccountValidationData> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            if (jsonObject.optInt("statusCode") == 200 && jsonObject.optString("status")
                    .equals("Success")
            ) {
                AppData.Success(
                    RebateAccountValidationData.mapWithJson(
                        jsonObject.optJSONObject(
                            "data"
                        )
                    )
                )
            } else AppData.Error(getGenericMessage())
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * A true boolean Status maps the Data object into RebateApplicationStatusData. A false or
     * missing Status gives the generic message.
     */
    private fun parseRebateApplicationStatusData(apiResponse: String): AppData<RebateApplicationStatusData> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            if (jsonObject.optBoolean("Status")) {
                AppData.Success(
                    RebateApplicationStatusData.mapWithJson(
                        jsonObject.optJSONObject(
                            "Data"
                        )
                    )
                )
            } else AppData.Error(getGenericMessage())
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }

    /**
     * On a true boolean Status, the success value is the Message of the first row of Data.Table.
     * Missing nesting throws and becomes the generic error. The HTTP status is not consulted here.
     */
    private fun parseRebateSubmitData(apiResponse: String): AppData<String> {
        return try {
            val jsonObject = JSONObject(apiResponse)
            if (jsonObject.optBoolean("Status")) AppData.Success(
                jsonObject.optJSONObject("Data").optJSONArray("Table")
                    .optJSONObject(0).optString("Message")
            )
            else AppData.Error(getGenericMessage())
        } catch (e: Exception) {
            e.printStackTrace()
            AppData.Error(getGenericMessage())
        }
    }


    /**
     * The match is an exact, case-sensitive comparison of the tag string. Tags handled through
     * initSCMAppData or initBasicAppData also pass statusCode. The cancel-application and rebate
     * submit, status and validation tags call their parsers with the body alone, so the HTTP
     * status has no effect on them. UPLOAD_ATTACHMENT judges by statusCode alone.
     */
    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        statusCode: Int
    ): AppData<Any> {
        when (requestTag) {
            "ADD_SAVING_TIP" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseAddTipData
            )
            "AddDeleteSavingTips" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseDeleteEnlistData
            )
            // The HTTP status goes with the result, so a refused token (401) is retried as the list's other tags are.
            "GET_EFFICIENCY_REBATE" -> return parseWaysToSaveDataRebate(apiResponse).also { it.errorCode = statusCode }
            "GET_EFFICIENCY" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseWaysToSaveData
            )
            "GET_SURVEY_QUESTION" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseSurveyQuestion
            )
            "SAVE_GET_SURVEY_QUESTION" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseSurveyResult
            )
            "GET_SAVED_SURVEY" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseGetSurveyResult
            )
            "GET_GOAL" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseGoalData
            )
            "GET_CANCEL_MYAPPLICATION" -> return parseCancelMyApplicationData(
                apiResponse
            )
            "LIKE_EFFICIENCY" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseLikeData
            )
            "GetAllMastersMob" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseAllMaster
            )

            "ValidateEligibilityMob" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseValidateAllMaster
            )
            "GetEfficiencyRank" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseRankData
            )
            "VIEW_EFFICIENCY" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseViewsData
            )
            "RECOMMENDATIONS" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseRecommendationResult
            )
            "GET_HOUSE_HOLD_DATA" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseHouseHoldData
            )
            "GETDRDATA" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseDRData
            )
            "UPLOAD_ATTACHMENT" -> return parseUploadAttachmentData(
                apiResponse,
                statusCode
            )
            "GetMyYearlyGoal" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseGoalByYearData
            )
            "GET_EFFICIENCY_REBATE_FORM_SUBMIT" -> return parseRebateSubmitData(
                apiResponse
            )
            "GET_EFFICIENCY_REBATE_APPLICATION_STATUS" -> return parseRebateApplicationStatusData(
                apiResponse
            )
            "const val GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION" -> return parseRebateAccountValidateData(
                apiResponse
            )
            "CAMPAIGN_OPT_IN_OUT" -> return initBasicAppData(
                apiResponse,
                statusCode,
                this::parseStatusCampaignOptData
            )
            "UNENROLL_EFFICIENCY" -> return initSCMAppData(
                apiResponse,
                statusCode,
                this::parseUnenrollData
            )
        }

        // A tag that matches no branch ends here with an error whose message is empty, not the
        // generic text.
        return AppData.Error("")
    }
}
