/*
 * Builds request bodies for the profile screens' server calls and hands each one to the inherited
 * POST or PUT helper. Every public method follows the same path: it takes a fixed endpoint, fills
 * a fresh HashMap with that endpoint's keys, and calls makePostRequest or makePutRequest, passing
 * the caller's requestTag through unchanged. No method returns a value, and the ResponseCallback
 * goes straight to BaseRepository without being used here. The only shared state is the lazily
 * created parser. A few methods also read the language code, IP address or login token from
 * SharedUser and Utility at call time. The methods do not depend on each other and need no call
 * order.
 */
package com.pelnelio.scm.module.my_profile.network

import android.os.Build
import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.module.my_profile.model.UserDetail
import com.pelnelio.scmdataprovider.ResponseCallback

/**
 * Keeps no state of its own beyond the parser, since the constructor only forwards the callback to
 * the base class.
 */
class MyProfileRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Built on first access and then reused; Kotlin's default lazy is synchronized, so two threads
     * reading it at the same moment still get one MyProfileParser.
     */
    private val myProfileParser: ApiParser by lazy {
        MyProfileParser()
    }

    override fun getApiParser(): ApiParser {
        return myProfileParser
    }

    /**
     * Sends whatever attributes the caller supplies and adds no keys of its own, so the caller
     * must provide the full field set.
     */
    fun addNewAccount(requestTag:String,mainAttrs:HashMap<String, Any>){
        val apiUrl = "https://myaccount.utility.example/API/Account/AddUserAccount"
        // The copy means later edits to mainAttrs by the caller do not change this body; only the
        // map is copied, and the values stay shared references.
        val requestBody=HashMap<String, Any>()
        for (param in mainAttrs.entries)
            requestBody[param.key]=param.value
        makePostRequest(apiUrl, requestTag, requestBody)
    }

    fun checkAvailableUserName(requestTag: String, userName: String) {
        // A relative path, unlike most endpoints in this class; updateName is the only other one.
        val apiUrl: String = "api/1/users/usernameAvailable"
        val requestBody = HashMap<String, Any>()
        requestBody["username"] = userName
        makePostRequest(apiUrl, requestTag, requestBody)
    }


    /**
     * Despite the name, this asks for the notification count for one user and account, not the
     * messages themselves; Mode is always sent as the string "1".
     */
    fun getInbox(requestTag: String, userId: String, accountNumber: String) {
        val apiUrl: String = "https://myaccount.utility.example/API/Notification/GetNotificationCount"
        val requestBody = HashMap<String, Any>()
        requestBody["UserID"] = userId
        requestBody["AccountNumber"] = accountNumber
        requestBody["LanguageCode"] = Utility.getLanguageCode()
        requestBody["Mode"] = "1"
        makePostRequest(apiUrl, requestTag, requestBody)
    }

    fun getRatingInfo(requestTag: String, userId: String) {
        val apiUrl: String = "https://myaccount.utility.example/API/User/GetLastRating"
        val requestBody = HashMap<String, Any>()
        requestBody["UserID"] = userId
        makePostRequest(apiUrl, requestTag, requestBody)
    }

    /**
     * Fetches the profile; languagecode comes from the caller here, while the update methods read
     * it from Utility. Ismobile is sent as the number 1 and IsUserProfileInfo as a boolean.
     */
    fun getUserDetailByUserId(
        requestTag: String,
        userId: String,
        languagecode: String,
        utilityaccountnumber: String,
        serviceaccountNumber: String
    ) {
        val apiUrl: String = "https://myaccount.utility.example/API/Account/GetMyAccountProfile"
        val requestBody = HashMap<String, Any>()
        requestBody["Ismobile"] = 1
        requestBody["LanguageCode"] = languagecode
        requestBody["UserID"] = userId
        requestBody["UtilityAccountNumber"] = utilityaccountnumber
        requestBody["IsUserProfileInfo"] = true
        requestBody["AccountNumber"] = serviceaccountNumber
        makePostRequest(apiUrl, requestTag, requestBody)
    }

    fun setRatingInfo(
        requestTag: String,
        userId: String,
        rating: String,
        comment: String,
        screenName: String
    ) {
        val apiUrl: String = "https://myaccount.utility.example/API/User/SetAppRating"
        val requestBody = HashMap<String, Any>()
        requestBody["UserID"] = userId
        requestBody["rating"] = rating
        requestBody["Comment"] = comment
        // Joins manufacturer and model with one space, e.g. MANUFACTURER "Acme" and MODEL "X1"
        // give "Acme X1".
        requestBody["DeviceName"] = Build.MANUFACTURER + " " + Build.MODEL
        requestBody["PlatForm"] = "Android"
        requestBody["ScreenName"] = screenName
        makePostRequest(
            apiUrl, requestTag, requestBody
        )
    }


    /**
     * Records a screen visit; OS, Browser and OSName are fixed values, while OSVersion is the
     * device's release string, read when the method is called.
     */
    fun setAuditInfo(
        requestTag: String,
        userId: String,
        accountNumber: String,
        screenName: String,
        screenResolution: String,
        destinationUrl: String,
        countryCode: String,
        countryName: String
    ) {
        val apiUrl: String = "https://myaccount.utility.example/coreAPI/api/AuditInformation/SetAuditInformation"
        val requestBody = HashMap<String, Any>()
        requestBody["UserID"] = userId
        requestBody["AccountNumber"] = accountNumber
        requestBody["ScreenName"] = screenName
        requestBody["OS"] = "3"
        requestBody["OSVersion"] = Build.VERSION.RELEASE
        requestBody["ScreenResolution"] = screenResolution
        requestBody["DestinationURL"] = destinationUrl
        requestBody["CountryCode"] = countryCode
        requestBody["CountryName"] = countryName
        requestBody["Browser"] = "0"
        requestBody["OSName"] = "Android"
        makePostRequest(
            apiUrl,
            requestTag,
            requestBody
        )
    }

    /**
     * Both passwords are sent exactly as given; the IP address and language are gathered here when
     * the method is called, not passed in.
     */
    fun setPassword(requestTag: String, userId: String, newPassword: String, currentPassword: String) {
        val apiUrl: String = "https://myaccount.utility.example/API/UserLogin/ChangeUsersPassword"
        val requestBody = HashMap<String, Any>()
        requestBody["LanguageCode"] = Utility.getLanguageCode()
        requestBody["newpassword"] = newPassword
        requestBody["oldpassword"] = currentPassword
        requestBody["UserID"] = userId
        requestBody["IPAddress"] = Utility.getIpAddress()
        makePostRequest(
            apiUrl, requestTag, requestBody
        )
    }

    /**
     * Writes the whole profile through SetMyAccountProfile. The contact fields come from the
     * arguments and every other field is copied from userDetail, so the request carries whatever
     * security answers and ids userDetail currently holds.
     */
    fun setEmailPhone(
        requestTag: String,
        userDetail: UserDetail,
        primaryPhone: String,
        secondaryPhone: String,
        email: String,
        altEmail: String,
        mobilePhoneType: Int,
        homePhoneType: Int
    ) {
        val apiUrl: String = "https://myaccount.utility.example/API/Account/SetMyAccountProfile"
        val requestBody = HashMap<String, Any>()
        requestBody["EmailId"] = email
        // EmailIdUpdate and UtilityID are sent as fixed zeros in both profile writes.
        requestBody["EmailIdUpdate"] = 0
        requestBody["MobilePhoneType"] = mobilePhoneType
        requestBody["CustomerNo"] = userDetail.customerNo
        requestBody["MobilePhone"] = primaryPhone
        requestBody["AccountNumber"] = userDetail.accountNumber
        requestBody["SecurityQuestionId"] = userDetail.securityQuestionId
        requestBody["LanguageCode"] = Utility.getLanguageCode()
        requestBody["AlternateEmailID"] = altEmail
        requestBody["HomePhone"] = secondaryPhone
        requestBody["HintsAns"] = userDetail.hintAns
        requestBody["HintsAns2"] = userDetail.hintAns2
        requestBody["UserID"] = userDetail.userId
        requestBody["UtilityAccountNumber"] = userDetail.utilityAccountNumber
        requestBody["SecurityQuestionId2"] = userDetail.securityQuestionId2
        requestBody["HomePhoneType"] = homePhoneType
        requestBody["UtilityID"] = 0
        // When no login data is stored, the safe call passes null to clean. The non-null result
        // type of clean is what lets the value go into this non-null map.
        requestBody["token"] = clean(SharedUser.getLoginData()?.loginToken)
        makePostRequest(
            apiUrl, requestTag, requestBody
        )
    }

    /**
     * Uses the same endpoint and key set as setEmailPhone, with the roles swapped: the question
     * ids and answers come from the arguments, and email and phone come from userDetail. A key
     * added to one method should be added to the other so that both send a full profile.
     */
    fun updateSecurityQuestion(
        requestTag: String,
        userDetail: UserDetail,
        securityQuestionId: String,
        hintAns: String,
        securityQuestionId2: String,
        hintAns2: String
    ) {
        val apiUrl: String = "https://myaccount.utility.example/API/Account/SetMyAccountProfile"
        val requestBody = HashMap<String, Any>()
        requestBody["EmailId"] = userDetail.email
        requestBody["EmailIdUpdate"] = 0
        requestBody["MobilePhoneType"] = userDetail.mobilePhoneType
        requestBody["CustomerNo"] = userDetail.customerNo
        requestBody["MobilePhone"] = userDetail.mobilePhone
        requestBody["AccountNumber"] = userDetail.accountNumber
        requestBody["SecurityQuestionId"] = securityQuestionId
        requestBody["LanguageCode"] = Utility.getLanguageCode()
        requestBody["AlternateEmailID"] = userDetail.alternateEmail
        requestBody["HomePhone"] = userDetail.homePhone
        requestBody["HintsAns"] = hintAns;
        requestBody["HintsAns2"] = hintAns2
        requestBody["UserID"] = userDetail.userId
        requestBody["UtilityAccountNumber"] = userDetail.utilityAccountNumber
        requestBody["SecurityQuestionId2"] = securityQuestionId2
        requestBody["HomePhoneType"] = userDetail.homePhoneType
        requestBody["UtilityID"] = 0
        requestBody["token"] = clean(SharedUser.getLoginData()?.loginToken)
        makePostRequest(
            apiUrl,requestTag,requestBody)
    }

    fun setUserName(requestTag: String, userId: String, userName: String, oldUserName: String) {
        val apiUrl: String = "https://myaccount.utility.example/API/UserLogin/UpdateUserIdNet"
        val requestBody = HashMap<String, Any>()
        requestBody["LanguageCode"] = Utility.getLanguageCode()
        // NewUserId and OldUserId carry user names, while UserID carries the account's id.
        requestBody["NewUserId"] = userName
        requestBody["OldUserId"] = oldUserName
        requestBody["UserID"] = userId
        makePostRequest(
            apiUrl, requestTag, requestBody
        )
    }


    fun updatePrimaryEmail(
        requestTag: String,
        utilityaccountnumber: String,
        accountNumber: String,
        userId: String,
        emailId: String
    ) {
        val apiUrl: String = "https://myaccount.utility.example/API/Account/UpdatePrimaryEmail"
        val requestBody = HashMap<String, Any>()
        requestBody["LanguageCode"] = Utility.getLanguageCode()
        requestBody["AccountNumber"] = accountNumber
        // HashMap keys are case-sensitive, so UserId here is a different key from the UserID used
        // elsewhere in this class; keep the spelling as written.
        requestBody["UserId"] = userId
        requestBody["EmailId"] = emailId
        requestBody["UtilityAccountNumber"] = utilityaccountnumber
        makePostRequest(
            apiUrl, requestTag, requestBody
        )
    }

    /**
     * The only call sent with PUT; the user id goes into the path instead of the body.
     */
    fun updateName(
        requestTag: String,
        userId: String, firstName: String, middleName: String, lastName: String
    ) {

        // Inserts the id into the path text verbatim, e.g. userId "42" gives
        // api/1/users/42/setFirstLastName.
        val apiUrl: String = "api/1/users/{userId}/setFirstLastName".replace("{userId}", userId)
        val requestBody = HashMap<String, Any>()
        requestBody["firstName"] = firstName
        requestBody["middleName"] = middleName
        requestBody["lastName"] = lastName
        makePutRequest(
            apiUrl,requestTag,requestBody)
    }
}
