/*
 * Bridges the efficiency screens and EfficiencyRepository, sending each request through the
 * repository with a fixed key string and turning typed results back into LiveData streams. Every
 * request method forwards its arguments plus a key, and onAPIResponse matches that same key to
 * decide which private MutableLiveData receives the result. Success payloads are cast to the type
 * each stream expects, while any error goes to the shared errorObserver tagged with the key.
 * Screens call a request method and observe the matching read-only getter.
 */
package com.pelnelio.scm.module.efficiency.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.efficiency.model.DRParse
import com.pelnelio.scm.module.efficiency.model.EfficiencyRankData
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceParser
import com.pelnelio.scm.module.efficiency.model.GoalData
import com.pelnelio.scm.module.efficiency.model.LikeData
import com.pelnelio.scm.module.efficiency.model.RebateAccountValidationData
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scm.module.efficiency.model.RebateSubmitData
import com.pelnelio.scm.module.efficiency.model.RecommendationParser
import com.pelnelio.scm.module.efficiency.model.SavedSurveyParser
import com.pelnelio.scm.module.efficiency.model.SurveyParser
import com.pelnelio.scm.module.efficiency.model.ViewsData
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.waystosave.waystosavesubmodule.network.EfficiencyRepository
import com.pelnelio.scmdataprovider.model.AppData

import java.io.File

/**
 * The view model passes itself into its repository, and results come back through the
 * onAPIResponse override.
 */
class EfficiencyViewModel : BaseViewModel() {
    /**
     * Created lazily on the first request, so no repository exists until a screen asks for data.
     */
    private val efficiencyRepo by lazy { EfficiencyRepository(this) }
    /**
     * Each field holds the latest result for one key. A new result of the same kind replaces the
     * old value, and observers that attach later get only the most recent one.
     */
    private val waysToSaveList = MutableLiveData<ArrayList<WaysToSaveData>>()
    private val viewsData = MutableLiveData<ViewsData>()
    private val likeData = MutableLiveData<LikeData>()
    private val unenrollData = MutableLiveData<Boolean>()
    private val addTipData = MutableLiveData<Boolean>()
    private val goalDataList = MutableLiveData<GoalData>()
    private val efficiencyRankList = MutableLiveData<EfficiencyRankData>()
    private val getEnergyAssistanceParser = MutableLiveData<EnergyAssistanceParser>()
    private val getValidateEnergyAssistanceParser = MutableLiveData<String>()
    private val houseHoldData = MutableLiveData<String>()
    private val getSurveyQuestion = MutableLiveData<SurveyParser>()
    private val getSaveGetSurvey = MutableLiveData<String>()
    private val getSavedSurvey = MutableLiveData<SavedSurveyParser>()
    private val getRecommendation = MutableLiveData<RecommendationParser>()
    private val getDRParse = MutableLiveData<DRParse>()
    private val getDROptStatusParse = MutableLiveData<String>()
    private val enlistDelete = MutableLiveData<String>()

    private val uploadAttachmentResult = MutableLiveData<String>()
    private val arrListOfRebateAppData = MutableLiveData<RebateApplicationStatusData>()
    private val arrListOfRebateAccountValidateData = MutableLiveData<RebateAccountValidationData>()
    private val applyStatus = MutableLiveData<String>()
    private val cancelMyApplication = MutableLiveData<String>()
    private val likeEfficiency = MutableLiveData<LikeData>()

    private val goalByYearData = MutableLiveData<GoalData>()

    /**
     * Both keys write into waysToSaveList, so observers cannot tell which request produced the
     * list.
     */
    fun getWaysToSaveData(catId: String) {
        // The category is compared as text. For example, "3" sends GET_EFFICIENCY_REBATE, while
        // "1" or " 3" sends GET_EFFICIENCY.
        if (catId == "3")
            efficiencyRepo.getWaysToSaveData("GET_EFFICIENCY_REBATE", catId)
        else
            efficiencyRepo.getWaysToSaveData("GET_EFFICIENCY", catId)
    }

    fun getWaysToSaveDetailAsLiveData(): LiveData<ArrayList<WaysToSaveData>> {
        return waysToSaveList
    }

    val viewsDataAsLiveData: LiveData<ViewsData> get() {
        return viewsData
    }

    val likesDataAsLiveData: LiveData<LikeData> get() {
        return likeData
    }

    val unenrollDataAsLiveData: LiveData<Boolean> get() {
        return unenrollData
    }

    /**
     * The view count goes to the server, and the ViewsData reply arrives on viewsDataAsLiveData.
     */
    fun getViews(viewCount: Int) {
        efficiencyRepo.setViewCount("VIEW_EFFICIENCY", viewCount)
    }

    fun unenrollProgram(accountnumber: String, programId: Int, userID: String) {
        efficiencyRepo.unEnrollDrPrograme("UNENROLL_EFFICIENCY", accountnumber, programId, userID)
    }

    val addTipDataAsLiveData: LiveData<Boolean> get() {
        return addTipData
    }

    /**
     * Results come back as a Boolean on addTipDataAsLiveData. They do not use deleteAsLiveData,
     * which belongs to the AddDeleteSavingTips key.
     */
    fun addSavingTip(accountnumber: String, userId: Int, isdeleted: String) {
        efficiencyRepo.setAddDeleteSavingTips("ADD_SAVING_TIP", accountnumber, userId, isdeleted)
    }

    fun getGoalDataAsLiveData(): LiveData<GoalData> {
        return goalDataList
    }

    fun getGoal() {
        efficiencyRepo.getGoalData("GET_GOAL")
    }

    val efficiencyRankListAsLiveData: LiveData<EfficiencyRankData> get() {
        return efficiencyRankList
    }

    fun getRankData() {

        efficiencyRepo.getRankData("GetEfficiencyRank")
    }

    /**
     * Setting LiveData.value is only allowed on the main thread, so this callback must run there
     * or the LiveData call throws. The key strings here must match the ones the request methods
     * send character for character. A success with an unknown key or a null key changes nothing.
     */
    override fun onAPIResponse(key: String?, value: AppData<*>) {
        // Both AppData.Success and AppData.Error are handled; any other AppData subtype is ignored
        // without a trace.
        if (value is AppData.Success<*>) {
            when (key) {
                "GET_EFFICIENCY" -> {
                    // The cast is not checked against the element type, so a wrong element type
                    // only fails later, when an observer reads an item.
                    waysToSaveList.value = value.data as ArrayList<WaysToSaveData>
                }
                "GET_EFFICIENCY_REBATE" -> {
                    waysToSaveList.value = value.data as ArrayList<WaysToSaveData>
                }
                "VIEW_EFFICIENCY" -> {
                    viewsData.value = value.data as ViewsData
                }
                "LIKE_EFFICIENCY" -> {
                    likeData.value = value.data as LikeData
                }
                "UNENROLL_EFFICIENCY" -> {
                    // The cast throws ClassCastException if the payload is not a Boolean, for
                    // example when it is null.
                    unenrollData.value = value.data as Boolean
                }
                "ADD_SAVING_TIP" -> {
                    addTipData.value = value.data as Boolean
                }
                "GET_GOAL" -> {
                    goalDataList.value = value.data as GoalData
                }
                "RECOMMENDATIONS" -> {
                    getRecommendation.value = value.data as RecommendationParser
                }
                "GetEfficiencyRank" -> {
                    efficiencyRankList.value = value.data as EfficiencyRankData
                }
                "GetAllMastersMob" -> {
                    getEnergyAssistanceParser.value = value.data as EnergyAssistanceParser
                }
                "ValidateEligibilityMob" -> {
                    getValidateEnergyAssistanceParser.value = value.data as String
                }
                "GET_HOUSE_HOLD_DATA" -> {
                    houseHoldData.value = value.data as String
                }
                "GET_SURVEY_QUESTION" -> {

                    getSurveyQuestion.value = value.data as SurveyParser
                }
                "SAVE_GET_SURVEY_QUESTION" -> {

                    getSaveGetSurvey.value = value.data as String
                }
                "GET_SAVED_SURVEY" -> {

                    getSavedSurvey.value = value.data as SavedSurveyParser
                }
                "GETDRDATA" -> {

                    getDRParse.value = value.data as DRParse
                }
                "CAMPAIGN_OPT_IN_OUT" -> {

                    getDROptStatusParse.value = value.data as String
                }
                "GET_EFFICIENCY_REBATE_APPLICATION_STATUS" -> {
                    arrListOfRebateAppData.value = value.data as RebateApplicationStatusData
                }
                "const val GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION" -> {
                    arrListOfRebateAccountValidateData.value = value.data as RebateAccountValidationData
                }
                "GET_EFFICIENCY_REBATE_FORM_SUBMIT" -> {
                    applyStatus.value = value.data as String
                }
                "GET_CANCEL_MYAPPLICATION" -> {
                    cancelMyApplication.value = value.data as String
                }
                "UPLOAD_ATTACHMENT" -> {
                    // Unlike the other branches, this one checks the type and uses a smart cast,
                    // so a payload that is not a String is dropped instead of throwing.
                    if (value.data is String) {
                        uploadAttachmentResult.value = value.data
                    }
                }
                "AddDeleteSavingTips" -> {
                    enlistDelete.value = value.data as String
                }
                "GetMyYearlyGoal" -> {
                    goalByYearData.value = value.data as GoalData

                }
            }
        } else if (value is AppData.Error) {
            // The failing key goes along with the error, so one observer can tell which request
            // failed. Error codes are not routed to the per-request streams, which keep their
            // previous value.
            errorObserver.value = ErrorObserver(key, value.errMessage, value.errorCode)
        }
    }

    fun getEnergyAssistanceParserAsLiveData(): LiveData<EnergyAssistanceParser> {
        return getEnergyAssistanceParser
    }

    fun getHouseHoldDataAsLiveData(): LiveData<String> = houseHoldData

    fun getValidateEnergyAssistanceParserAsLiveData(): LiveData<String> {
        return getValidateEnergyAssistanceParser
    }

    fun getEnergyAssistanceAllMasterMob() {

        efficiencyRepo.getAllMasterMob("GetAllMastersMob")

    }

    /**
     * All three arguments may be null and are passed through unchanged; the result arrives as a
     * String on getValidateEnergyAssistanceParserAsLiveData.
     */
    fun getValidateEnergyAssistanceAllMasterMob(
        accountNumber: String?,
        eligibilityId: String?,
        documents: String?
    ) {

        efficiencyRepo.getValidateAllMasterMob(
            "ValidateEligibilityMob", accountNumber, eligibilityId, documents
        )

    }

    fun getSurveyAsLiveData(): LiveData<SurveyParser> {
        return getSurveyQuestion
    }

    fun getSurveyQuestion() {
        efficiencyRepo.getSurveyQuestionData("GET_SURVEY_QUESTION")
    }

    /**
     * The result string is forwarded as given, and the server's reply comes back on
     * getSaveGetSurveyAsLiveData.
     */
    fun saveSurveyQuestion(result: String) {
        efficiencyRepo.saveSurveyQuestionData("SAVE_GET_SURVEY_QUESTION", result)


    }

    fun getSaveGetSurveyAsLiveData(): LiveData<String> {
        return getSaveGetSurvey
    }

    fun getSavedSurveyAsLiveData(): LiveData<SavedSurveyParser> {
        return getSavedSurvey
    }

    /**
     * The saved answers arrive as a SavedSurveyParser, separate from the blank questions that
     * getSurveyQuestion delivers.
     */
    fun getSavedSurveyQuestion() {
        efficiencyRepo.getSaveSurveyQuestionData("GET_SAVED_SURVEY")
    }


    fun getRecommendationQuestion() {
        efficiencyRepo.getRecommendationData("RECOMMENDATIONS")
    }

    val recommendationAsLiveData: LiveData<RecommendationParser> get() {
        return getRecommendation
    }

    val dRDataAsLiveData: LiveData<DRParse> get() {
        return getDRParse
    }

    val dRDataOptStatusAsLiveData: LiveData<String> get() {
        return getDROptStatusParse
    }

    /**
     * The mode value is passed on without checks, and the DRParse reply lands on dRDataAsLiveData.
     */
    fun getDRGridData(mode: String) {
        efficiencyRepo.getDRGridData("GETDRDATA", mode)
    }

    /**
     * The response string is delivered to deleteAsLiveData under the AddDeleteSavingTips key.
     */
    fun deleteEnlistItem(promotionId: String, isDelete: String) {

        efficiencyRepo.deleteEnlistData("AddDeleteSavingTips", promotionId, isDelete)
    }

    val deleteAsLiveData: LiveData<String> get() {
        return enlistDelete
    }

    /**
     * Opt-in or opt-out results come back as a String on dRDataOptStatusAsLiveData.
     */
    fun getStatusChangedData(checked: String, id: String) {

        efficiencyRepo.getStatusChangedData(
            "CAMPAIGN_OPT_IN_OUT", checked, id
        )
    }

    /**
     * The LikeData reply is delivered to likesDataAsLiveData.
     */
    fun setLikeSavingTip(
        accountnumber: String, recommendedId: Int, islike: String, userId: String
    ) {
        efficiencyRepo.setLikeSavingTip(
            "LIKE_EFFICIENCY", accountnumber, recommendedId, islike, userId
        )
    }

    val uploadAttachmentResultAsLiveData: LiveData<String> get() {
        return uploadAttachmentResult
    }


    /**
     * Only String results reach uploadAttachmentResultAsLiveData; failures come through
     * errorObserver under UPLOAD_ATTACHMENT.
     */
    fun uploadAttachment(file: File) {
        efficiencyRepo.uploadAttachment("UPLOAD_ATTACHMENT", file)
    }

    /**
     * The status reply is cast to RebateApplicationStatusData and published on
     * rebateAppDataAsLiveData.
     */
    fun getRebateApplyUserData(PromotionId: String) {
        efficiencyRepo.getRebateApplicationStatus(
            "GET_EFFICIENCY_REBATE_APPLICATION_STATUS", PromotionId
        )
    }

    val rebateAppDataAsLiveData: LiveData<RebateApplicationStatusData> get() {
        return arrListOfRebateAppData
    }

    /**
     * The key literal here is the one onAPIResponse matches for account validation, so the two
     * must change together.
     */
    fun getRebateAccountValidateData(accountNumber: String) {
        efficiencyRepo.getRebateAccountValidation(
            "const val GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION",
            accountNumber,
        )
    }

    val rebateAccountValidateDataAsLiveData: LiveData<RebateAccountValidationData> get() {
        return arrListOfRebateAccountValidateData
    }

    /**
     * The submission outcome comes back as a String on applyStatusDataAsLiveData.
     */
    fun setRebateApply(rebateSubmitData: RebateSubmitData) {

        efficiencyRepo.setRebate("GET_EFFICIENCY_REBATE_FORM_SUBMIT",rebateSubmitData)
    }

    val applyStatusDataAsLiveData: LiveData<String> get() {
        return applyStatus
    }

    /**
     * The server's answer arrives as a String on getCancelMyApplicationDataAsLiveData.
     */
    fun cancelMyapplications(PromotionId: String, applicationid: String) {

        efficiencyRepo.cancelMyApplication("GET_CANCEL_MYAPPLICATION",PromotionId,applicationid)
    }

    fun getCancelMyApplicationDataAsLiveData():LiveData<String> {
        return cancelMyApplication
    }

    fun getLikeEfficiencyData():LiveData<LikeData> {
        return likeEfficiency
    }

    fun getGoalByYearData():LiveData<GoalData> {
        return goalByYearData
    }

    /**
     * The yearly goal goes to goalByYearData, not to goalDataList, so screens that need it must
     * observe getGoalByYearData.
     */
    fun getGetMyYearlyGoal() {
        efficiencyRepo.getYearGoal("GetMyYearlyGoal")
    }

    /**
     * The String reply is published on getHouseHoldDataAsLiveData.
     */
    fun getHouseHoldData() {
        efficiencyRepo.getHouseHoldData("GET_HOUSE_HOLD_DATA")
    }

}
