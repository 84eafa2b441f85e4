/*
 * Builds named parameter maps for the efficiency, rebate, demand-response, survey and household
 * endpoints, and sends each one through the request helpers inherited from BaseRepository,
 * together with the caller's requestTag. Replies are parsed by the EfficiencyParser that
 * getApiParser hands back. Most methods read shared session state when they are called: the
 * logged-in flag, the default service address, the login user and the language code. A change in
 * session between two calls therefore changes what is sent. Methods return nothing, and no state
 * is kept between calls apart from the lazily built parser.
 */
package com.pelnelio.scm.module.waystosave.waystosavesubmodule.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.module.efficiency.model.RebateSubmitData
import com.pelnelio.scmdataprovider.ResponseCallback
import java.io.File

/**
 * The ResponseCallback is passed straight to BaseRepository; this class holds no reference of its
 * own to it.
 */
class EfficiencyRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Built on the first getApiParser call and reused for every later request made by this
     * repository.
     */
    private val efficiencyParser: ApiParser by lazy { EfficiencyParser() }

    override fun getApiParser(): ApiParser {
        return efficiencyParser
    }

    /**
     * Flattens RebateSubmitData into the field names of SetRegistrationData, then adds identifiers
     * from the session. Keys that depend on login state are either present or absent, never sent
     * as placeholders.
     */
    fun setRebate(requestTag: String, objRebateSubmitData: RebateSubmitData) {
        val map: HashMap<String, Any?> = HashMap()
        map["AttachmentName"] = objRebateSubmitData.attachmentName
        map["AttachmentType"] = objRebateSubmitData.attachmentType
        // Calling toString on a nullable chain turns a missing rebateAccountValidationData, or a
        // missing field, into the literal text "null" rather than leaving the key empty.
        map["BuildingType"] = objRebateSubmitData.rebateAccountValidationData?.industryTypeCodeDesc.toString()
        map["Comments"] = objRebateSubmitData.comments
        map["ContractorLicenseNo"] = objRebateSubmitData.contractorLicenseNo
        map["ContractorName"] = objRebateSubmitData.contractorName
        // The evaluation-question fields are fixed as empty strings and false whatever the submit
        // data holds.
        map["EvalQuest1"] = ""
        map["EvalQuest2"] = ""
        map["LanguageCode"] = Utility.getLanguageCode()
        map["IsEvalQuestOther1"] = false
        map["IsEvalQuestOther2"] = false
        map["IsMyMailingAddress"] = objRebateSubmitData.isMyMailingAddress
        map["IsSubmitted"] = objRebateSubmitData.isSubmitted
        map["IsThirdPartyPayment"] = objRebateSubmitData.isThirdPartyPayment
        map["MyCity"] = objRebateSubmitData.myCity
        // An empty myEmail falls back to emailID. For example, myEmail "" with emailID "a@b" sends
        // "a@b" under MyEmail, and the same address also goes under Email below.
        if (objRebateSubmitData.myEmail != "")
            map["MyEmail"] = objRebateSubmitData.myEmail
        else
            map["MyEmail"] = objRebateSubmitData.emailID
        map["MyMailingAddress"] = objRebateSubmitData.myMailingAddress
        map["MyPhoneNumber"] = objRebateSubmitData.myPhoneNumber
        map["MyState"] = objRebateSubmitData.myState
        map["MyZip"] = objRebateSubmitData.myZip
        map["ProgramId"] = objRebateSubmitData.programId
        map["PurchasePrice"] = objRebateSubmitData.purchasePrice
        map["ReceiptNumber"] = objRebateSubmitData.receiptNumber
        map["String1"] = objRebateSubmitData.productDetailsEmbaddedString
        map["TCity"] = objRebateSubmitData.tCity
        map["TEmail"] = objRebateSubmitData.tEmail
        map["TMailingAddress"] = objRebateSubmitData.tMailingAddress
        map["TPayeeName"] = objRebateSubmitData.tPayeeName
        map["TPayeeType"] = objRebateSubmitData.tPayeeType
        map["TPhoneNumber"] = objRebateSubmitData.tPhoneNumber
        map["TState"] = objRebateSubmitData.tState
        map["TZip"] = objRebateSubmitData.tZip
        map["ActionType"] = ""
        map["CustomerName"] = objRebateSubmitData.customerName
        // The result is "1" only when the logged-in user's meterType equals "PV". Any other meter
        // type, or no logged-in user (a null meterType is not "PV"), gives "0".
        if (SharedUser.getLogInUser()?.meterType == "PV") {
            if (SharedUser.getLogInUser()?.meterType != "") {
                map["SelfGeneratingCustomer"] = "1"
            } else {
                map["SelfGeneratingCustomer"] = "0"
            }
        } else {
            map["SelfGeneratingCustomer"] = "0"
        }
        map["InstallationAddress"] = objRebateSubmitData.installationAddress
        // The installation city, state, zip, country, phone and premise number come from the
        // account validation result. As with BuildingType, each one becomes "null" when that
        // result or the field is missing.
        map["City"] = objRebateSubmitData.rebateAccountValidationData?.city.toString()
        map["State"] = objRebateSubmitData.rebateAccountValidationData?.region.toString()
        map["Zip"] = objRebateSubmitData.rebateAccountValidationData?.postCode.toString()
        map["Country"] = objRebateSubmitData.rebateAccountValidationData?.country.toString()
        map["PhoneNumber"] = objRebateSubmitData.rebateAccountValidationData?.primary.toString()
        map["Email"] = objRebateSubmitData.emailID
        map["PremiseNumber"] = objRebateSubmitData.rebateAccountValidationData?.premiseNo.toString()
        // When logged in, account identifiers come from the default service address, with "1" as
        // the fallback for both account numbers and "" for CustomerId. Pre-login requests leave
        // out those three keys entirely. IsPreLogin and SubmittedByApp are set in both branches.
        if (SharedUser.isLoggedIn()) {
            map["AccountNumber"] = Utility.getDefaultServiceAddress()?.defaultAccountNumber ?: "1"
            map["CustomerId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
            map["UtilityAccountNumber"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: "1"
            map["IsPreLogin"] = false
            map["SubmittedByApp"] = "1A"
        } else {
            map["IsPreLogin"] = true
            map["SubmittedByApp"] = "2A"
        }

        val url = "https://myaccount.utility.example/PMApi/api/Efficiency/SetRegistrationData"
        makePostRequest(url, requestTag, map)

    }

    /**
     * Routes by category id. "3" goes to the rebates endpoint, and every other id, including "5",
     * goes to GetEnergyEfficiency with its own key set.
     */
    fun getWaysToSaveData(requestTag: String, catId: String) {

        // Category "3" is served by the rebates endpoint
        if (catId == "3") {
            val map: HashMap<String, Any?> = HashMap()
            // The logged-in branch uses capitalised keys and ProgramId "3". The pre-login branch
            // sends lower-camel keys (customerId, utilityAccountNumber, customerType, programId)
            // with empty values, so AccountNumber is the only key spelled the same in both.
            if (SharedUser.isLoggedIn()) {
                map["CustomerId"] = LoginUserHelper.getLoginUser()?.userIdUnsecure ?: ""
                map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
                map["UtilityAccountNumber"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
                map["CustomerType"] = LoginUserHelper.getLoginUser()?.customerTypeDesc ?: ""
                map["ProgramId"] = "3"
            } else {
                map["customerId"] = ""
                map["AccountNumber"] = ""
                map["utilityAccountNumber"] = ""
                map["customerType"] = ""
                map["programId"] = ""
            }

            val url = "https://myaccount.utility.example/PMApi/api/Efficiency/GetEfficiencyRebates"
            makePostRequest(url, requestTag, map)
        } else {
            val map: HashMap<String, Any?> = HashMap()
            // Pre-login requests send "0" for both AccountNumber and UserId instead of leaving the
            // keys out.
            if (SharedUser.isLoggedIn()) {
                map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
                map["UserId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
            } else {
                map["AccountNumber"] = "0"
                map["UserId"] = "0"
            }
            // The default address's customerType is used, or "1" when there is no default address.
            // The line below writes the same value again.
            map["AccountType"] = Utility.getDefaultServiceAddress()?.customerType ?: "1"
            map["CategoryId"] = catId
            map["AccountType"] = Utility.getDefaultServiceAddress()?.customerType ?: "1"
            // Category "5" is requested as category "4" in mode "1"
            if (catId=="5") {
                map["Mode"]="1"
                map["CategoryId"]="4"
            } else {
                map["CategoryId"]=catId
            }
            map["LanguageCode"] = Utility.getLanguageCode()

            // Login state is sent twice: as the string "0" or "1" under prelogin, and as the
            // inverse boolean under IsPreLogin.
            map["prelogin"] = if (SharedUser.isLoggedIn()) "0" else "1"
            map["IsPreLogin"] = !SharedUser.isLoggedIn()

            val url = "https://myaccount.utility.example/API/Efficiency/GetEnergyEfficiency"
            makePostRequest(url, requestTag, map)
        }
    }

    /**
     * Account and user come from the caller, not from the session. The integer i is sent as
     * PromotionId without conversion.
     */
    fun unEnrollDrPrograme(requestTag: String, accountnumber: String, i: Int, userID: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["PromotionId"] = i
        map["AccountNumber"] = accountnumber
        map["UserId"] = userID
        val url = "https://myaccount.utility.example/API/DR/UnEnrollProgram"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Opts the default account into or out of one event. checked is forwarded unchanged as
     * HasOptedInEvent, so the caller decides its textual form.
     */
    fun getStatusChangedData(requestTag: String, checked: String, id: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        map["CampaignEventId"] = id
        map["HasOptedInEvent"] = checked
        val url = "https://myaccount.utility.example/API/DR/DREventOptInOptout"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Multipart upload. The third argument is null, the map carrying q and EncType fills the next
     * slot, and map2 carries the File itself under "attachment".
     */
    fun uploadAttachment(requestTag: String, file: File) {
        val map: HashMap<String, Any?> = HashMap()
        val name: String = file.getName()

        // Only the file name, not its path, is passed to Utility.encryptFileName with the
        // "Efficiency" label. The result is sent under q.
        map["q"] = Utility.encryptFileName(name,"Efficiency")
        map["EncType"] = "A"
        val map2: HashMap<String, Any?> = HashMap()
        map2["attachment"] = file

        // The upload address comes from the utility info. If that info is missing, an empty URL is
        // passed on.
        val url = UtilityHelper.getUtilityInfo()?.uploadURL ?: ""
        makePostRequest(url, requestTag, null, map, map2)
    }

    /**
     * Two tokens are sent. SessionCode is the login data's loginToken passed through clean, and
     * Token is the login user's loginToken as is, or "" when absent.
     */
    fun getAllMasterMob(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["ZipCode"] = Utility.getDefaultServiceAddress()?.zipCode ?: ""
        map["SessionCode"] = clean(SharedUser.getLoginData()?.loginToken)
        map["UserId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        map["Token"] = SharedUser.getLogInUser()?.loginToken ?: ""

        val url = "https://myaccount.utility.example/API/UserLogin/GetAllMastersMob"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Sends a GET with an empty map. The contract account and postal code come from the default
     * address and the login data, appended to the query as they are, so a missing value appears in
     * the URL as "null".
     */
    fun getRebateAccountValidation(requestTag: String, contractAccount: String) {
        val map: HashMap<String, Any?> = HashMap()
        val url = "https://myaccount.utility.example/SAPWrapperAPI/api/UserAccount/AccountValidation?ContractAccount=" + Utility.getDefaultServiceAddress()?.utilityAccountNumber + "&PostalCode=" +  SharedUser.getLoginData()?.zipCode
        makeGetRequest(url, requestTag, map)
    }

    /**
     * ApplicationId is always empty, and UtilityAccountNumber falls back to "1" when there is no
     * default address, matching setRebate.
     */
    fun getRebateApplicationStatus(requestTag: String, promotionId: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["CustomerId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["ProgramId"] = promotionId
        map["ApplicationId"] = ""
        map["UtilityAccountNumber"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: "1"
        map["LanguageCode"] = Utility.getLanguageCode()

        val url = "https://myaccount.utility.example/PMApi/api/Efficiency/GetApplicationStatus"
        makePostRequest(url, requestTag, map)
    }

    /**
     * islike is compared to "0" ignoring case. "0" sends integer 0, and any other text, such as
     * "1", "" or "true", sends integer 1.
     */
    fun setLikeSavingTip(requestTag: String, accountnumber: String, i: Int, islike: String, userId: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["PromotionId"] = i
        map["AccountNumber"] = accountnumber
        map["UserId"] = userId
        if (islike.equals("0", true))
            map["IsLike"] = 0
        else
            map["IsLike"] = 1
        val url = "https://myaccount.utility.example/API/Efficiency/LikeSavingTip"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Sends the same map to the same endpoint as getYearGoal. Pre-login requests use "0"
     * placeholders for account and user.
     */
    fun getGoalData(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        if (SharedUser.isLoggedIn()) {
            map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
            map["UserId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        } else {
            map["AccountNumber"] = "0"
            map["UserId"] = "0"
        }
        val url = "https://myaccount.utility.example/API/Efficiency/GetMyYearlyGoal"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Unlike the goal requests, a pre-login view sends only PromotionId, with no account or user
     * keys.
     */
    fun setViewCount(requestTag: String, i: Int) {
        val map: HashMap<String, Any?> = HashMap()
        map["PromotionId"] = i
        if (SharedUser.isLoggedIn()) {
            map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
            map["UserId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        }
        val url = "https://myaccount.utility.example/API/Efficiency/ViewSavingTip"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Identical in keys, placeholders and endpoint to getGoalData.
     */
    fun getYearGoal(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        if (SharedUser.isLoggedIn()) {
            map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
            map["UserId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        } else {
            map["AccountNumber"] = "0"
            map["UserId"] = "0"
        }
        val url = "https://myaccount.utility.example/API/Efficiency/GetMyYearlyGoal"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Has no login check, so a missing default address sends empty AccountNumber and UserID.
     */
    fun getRankData(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["LanguageCode"] = Utility.getLanguageCode()
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        val url = "https://myaccount.utility.example/API/Efficiency/GetEfficiencyRank"
        makePostRequest(url, requestTag, map)
    }

    /**
     * The account number comes from the caller, but Userid (spelled this way) comes from the
     * session's default address. The Int id is sent as a number.
     */
    fun setAddDeleteSavingTips(requestTag: String, accountnumber: String, i: Int, isdeleted: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["PromotionId"] = i
        map["AccountNumber"] = accountnumber
        map["IsDeleted"] = isdeleted
        map["LanguageCode"] = Utility.getLanguageCode()
        map["Userid"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        val url = "https://myaccount.utility.example/API/Efficiency/AddDeleteSavingTips"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Uses the same endpoint as setAddDeleteSavingTips but takes the promotion id as a String.
     * Before login it sends AccountNumber "0" and no Userid key.
     */
    fun deleteEnlistData(requestTag: String, promotionId: String, isDelete: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["PromotionId"] = promotionId
        if (SharedUser.isLoggedIn()) {
            map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
            map["Userid"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        } else {
            map["AccountNumber"] = "0"
        }
        map["IsDeleted"] = isDelete
        map["LanguageCode"] = Utility.getLanguageCode()

        val url = "https://myaccount.utility.example/API/Efficiency/AddDeleteSavingTips"
        makePostRequest(url, requestTag, map)
    }

    /**
     * offSet is the login user's timeOffset, or "" when no user is loaded. mode is forwarded
     * unchanged.
     */
    fun getDRGridData(requestTag: String, mode: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["Mode"] = mode
        map["offSet"] = LoginUserHelper.getLoginUser()?.timeOffset ?: ""
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""

        val url = "https://myaccount.utility.example/API/DR/GetDRGridData"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Only the program and application ids vary. The action, mode "3", status "1" and the cancel
     * reason text are fixed, and most keys are lower-case.
     */
    fun cancelMyApplication(requestTag: String, promotionId: String, applicationid: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["programid"] = promotionId
        map["accountnumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["applicationid"] = applicationid
        map["actiontype"] = "CANCEL"
        map["CustomerId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        map["mode"] = "3"
        map["applicationstatus"] = "1"
        map["CancelReason"] = "By Mistake, I created."

        val url = "https://myaccount.utility.example/PMApi/api/Efficiency/ChangeApplicationStatus"
        makePostRequest(url, requestTag, map)
    }

    fun getRecommendationData(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["LanguageCode"] = Utility.getLanguageCode()
        map["UserId"] = Utility.getDefaultServiceAddress()?.userID ?: ""

        val url = "https://myaccount.utility.example/API/Efficiency/GetAboutMyHomeResult"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Writes the caller's option list with Mode "1". It shares the endpoint with
     * getSaveSurveyQuestionData, which differs only in Mode "2" and an empty OptionList.
     */
    fun saveSurveyQuestionData(requestTag: String, result: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["Mode"] = "1"
        map["LanguageCode"] = Utility.getLanguageCode()
        map["OptionList"] = result
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""

        val url = "https://myaccount.utility.example/API/Efficiency/ManageAccountOption"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Same keys and endpoint as saveSurveyQuestionData, but with Mode "2" and no option list.
     */
    fun getSaveSurveyQuestionData(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["Mode"] = "2"
        map["LanguageCode"] = Utility.getLanguageCode()
        map["OptionList"] = ""
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""

        val url = "https://myaccount.utility.example/API/Efficiency/ManageAccountOption"
        makePostRequest(url, requestTag, map)
    }

    /**
     * QuestionID "0", IsPower and IsGas are fixed, and the flags are sent as the strings "true"
     * rather than booleans.
     */
    fun getSurveyQuestionData(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["QuestionID"] = "0"
        map["LanguageCode"] = Utility.getLanguageCode()
        map["IsPower"] = "true"
        map["IsGas"] = "true"
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""

        val url = "https://myaccount.utility.example/API/Efficiency/GetAboutMyHomeSurveyQuestion"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Each null argument is sent as "". UtilityProvideId and OccupancyId are always empty. The
     * token pair matches getAllMasterMob, and the login user's id is not sent here.
     */
    fun getValidateAllMasterMob(requestTag: String, householdSize: String?, hhIncomeId: String?, monthlyEnergyBillId: String?) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["ZipCode"] = Utility.getDefaultServiceAddress()?.zipCode ?: ""
        map["SessionCode"] = clean(SharedUser.getLoginData()?.loginToken)
        map["UtilityProvideId"] = ""
        map["OccupancyId"] = ""
        map["HouseholdSize"] = householdSize ?: ""
        map["HHIncomeId"] = hhIncomeId ?: ""
        map["MonthlyEnergyBillId"] = monthlyEnergyBillId ?: ""

        map["Token"] = SharedUser.getLogInUser()?.loginToken ?: ""
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""

        val url = "https://myaccount.utility.example/API/UserLogin/ValidateEligibilityMob"
        makePostRequest(url, requestTag, map)
    }

    /**
     * Sends the same SessionCode and Token pair as getAllMasterMob, plus the account and user from
     * the default service address, without any household fields.
     */
    fun getHouseHoldData(requestTag: String) {
        val map: HashMap<String, Any?> = HashMap()
        map["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        map["SessionCode"] = clean(SharedUser.getLoginData()?.loginToken)
        map["Token"] = SharedUser.getLogInUser()?.loginToken ?: ""
        map["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""

        val url = "https://myaccount.utility.example/API/UserLogin/GetSetApplicantHouseholdInformationMob"
        makePostRequest(url, requestTag, map)
    }
}
