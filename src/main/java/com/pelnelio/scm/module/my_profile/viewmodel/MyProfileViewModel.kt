/*
 * Holds the profile screen's state and turns user actions into repository calls, each marked with
 * a fixed string tag. The repository answers through onAPIResponse, which matches the same tag and
 * writes the payload into one private MutableLiveData. Screens read that value through a read-only
 * LiveData getter, so a screen should observe the getter before calling the request method.
 * Failures for every tag go to the inherited errorObserver instead. Rating responses are also
 * saved to preferences before they are published.
 */
package com.pelnelio.scm.module.my_profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.home.model.AppRatingData
import com.pelnelio.scm.module.my_profile.model.ProfileData
import com.pelnelio.scm.module.my_profile.model.UserDetail
import com.pelnelio.scm.module.my_profile.network.MyProfileRepository
import com.pelnelio.scmdataprovider.model.AppData

class MyProfileViewModel : BaseViewModel() {
    /**
     * Built lazily on the first request call and given this view model, so answers come back to
     * onAPIResponse.
     */
    private val myProfileRepo by lazy { MyProfileRepository(this) }
    private val profileData = MutableLiveData<ProfileData>()
    private val isUserNameAvailable = MutableLiveData<String>()
    private val isUserNameChanged = MutableLiveData<String>()
    private val isPasswordChanged = MutableLiveData<String>()
    private val isEmailPhoneChanged = MutableLiveData<String>()
    private val isSecurityQuestionChanged = MutableLiveData<String>()
    private val isNameChanged = MutableLiveData<Boolean>()
    private val isPrimaryEmailChanged = MutableLiveData<String>()
    private val mailCount= MutableLiveData<Int>()
    private val ratingDataSet= MutableLiveData<AppRatingData>()
    private val fetch= MutableLiveData<String>()

    // Routes each repository response to the LiveData matching its request tag.
    override fun onAPIResponse(tag: String?, data: AppData<*>) {
        // Results that are neither Success nor Error are ignored, and a successful tag with no
        // branch below changes no LiveData.
        if (data is AppData.Success<*>) {
            when (tag) {
                "GET_USER_DETAIL_BY_ID_TAG" -> {
                    // The type check leaves profileData unchanged when the payload has another
                    // type. Most other branches cast directly and throw ClassCastException on a
                    // mismatched payload.
                    if (data.data is ProfileData) {
                        profileData.value = data.data as ProfileData
                    }
                }
                "USERNAME_AVAILABLE_TAG" -> {
                    isUserNameAvailable.value = data.data as String
                }
                "SET_USERNAME_TAG" -> {
                    isUserNameChanged.value = data.data as String
                }
                "SET_PASSWORD_TAG" -> {
                    isPasswordChanged.value = data.data as String
                }
                "SET_PHONE_EMAIL_TAG" -> {
                    isEmailPhoneChanged.value = data.data as String
                }
                "UPDATE_SECURITY_QUESTION_TAG" -> {
                    isSecurityQuestionChanged.value = data.data as String
                }
                "SET_NAME_TAG" -> {
                    // The parser hands back the server's success message (a String); a Success
                    // result means the name was saved.
                    isNameChanged.value = data.data is String

                }
                "UPDATE_PRIMARY_EMAIL_TAG" -> {
                    isPrimaryEmailChanged.value = data.data as String

                }
                "GET_MAIL_COUNT_TAG" -> {
                    // The payload must be a non-null Int here, or the cast throws.
                    mailCount.value = data.data as Int

                }
                "SET_RATING_TAG" -> {
                    // The rating JSON is stored under the fixed preference key before
                    // ratingDataSet is set. So the stored copy is updated even when nothing
                    // observes getRatingData.
                    PreferenceHelper.setPreference(
                        "com.pelnelio.scm_mobile.APP_RATING_DATA", ((data.data as AppRatingData).jsonObject.toString())
                    )

                    ratingDataSet.value = data.data as AppRatingData

                }
                "GET_RATING_TAG" -> {
                    // Both rating tags write the same key, so the latest get or set response
                    // overwrites the stored rating.
                    PreferenceHelper.setPreference(
                        "com.pelnelio.scm_mobile.APP_RATING_DATA", ((data.data as AppRatingData).jsonObject.toString())
                    )
                    // fetch receives the JSON text, not the AppRatingData object. Observers of
                    // fetchRating must parse it themselves.
                    fetch.value = (data.data as AppRatingData).jsonObject.toString()
                }
            }
        } else if (data is AppData.Error) {
            // The tag is passed along so an observer can tell which request failed.
            errorObserver.value = ErrorObserver(tag, data.errMessage, data.errorCode)
        }
    }

    /**
     * Filled only by getRating responses; setRating publishes through getRatingData instead.
     */
    fun fetchRating():LiveData<String>{
        return fetch
    }

    fun getUserDetailByUserId(
        userId: String,
        languagecode: String,
        utilityaccountnumber: String,
        serviceaccountNumber: String
    ) {
        // The response is published through getProfileDataAsLiveData, and only when the payload is
        // a ProfileData.
        myProfileRepo.getUserDetailByUserId(
            "GET_USER_DETAIL_BY_ID_TAG", userId, languagecode,utilityaccountnumber, serviceaccountNumber
        )
    }
    fun getInbox(    userId: String,
                     accountNumber: String){
        // The count arrives through getMailCountLiveData.
        myProfileRepo.getInbox(
            "GET_MAIL_COUNT_TAG",userId,accountNumber
        )
    }
    fun getProfileDataAsLiveData(): LiveData<ProfileData> {
        return profileData
    }

    fun getMailCountLiveData():LiveData<Int>{
        return mailCount
    }
    fun getRatingData():LiveData<AppRatingData>{
        return ratingDataSet
    }

    /**
     * The server's String reply is passed on unchanged through isUserNameAvailableAsLiveData.
     * Interpreting it is left to the observer.
     */
    fun checkAvailableUserName(userName: String) {
        myProfileRepo.checkAvailableUserName("USERNAME_AVAILABLE_TAG", userName)
    }

    fun isUserNameAvailableAsLiveData(): LiveData<String> {

        return isUserNameAvailable
    }

    fun isUserNameChangedAsLiveData(): LiveData<String> {
        return isUserNameChanged
    }

    fun isEmailPhoneChangedAsLiveData(): LiveData<String> {
        return isEmailPhoneChanged
    }

    fun isNameChangedAsLiveData(): LiveData<Boolean> {
        return isNameChanged
    }



    fun isPasswordChangedAsLiveData(): LiveData<String> {
        return isPasswordChanged
    }

    fun isSecurityQuestionChangedAsLiveData(): LiveData<String> {
        return isSecurityQuestionChanged
    }

    fun isPrimaryEmailChangedAsLiveData(): LiveData<String> {
        return isPrimaryEmailChanged
    }

    fun setUserName(userId: String, userName: String) {
        // Sends the stored "loginid" preference along with userId and the new name; the result
        // appears in isUserNameChangedAsLiveData.
        myProfileRepo.setUserName("SET_USERNAME_TAG", userId, userName, PreferenceHelper.getString(
            "loginid"))
    }
    fun getRating(    userId: String){
        // The response updates fetch and the stored rating preference, but not ratingDataSet.
        myProfileRepo.getRatingInfo(
            "GET_RATING_TAG",userId
        )
    }
    fun setRating(    userId: String,   rating: String,
                      Comment: String,ScreenName: String){
        // The response updates ratingDataSet and the stored rating preference.
        myProfileRepo.setRatingInfo(
            "SET_RATING_TAG",userId,rating,Comment,ScreenName
        )
    }
    fun updatePrimaryEmail(
        utilityaccountnumber: String,
        accountNumber: String,
        userId: String,
        emailId: String
    ) {
        // The result appears in isPrimaryEmailChangedAsLiveData.
        myProfileRepo.updatePrimaryEmail(
            "UPDATE_PRIMARY_EMAIL_TAG",
            utilityaccountnumber,
            accountNumber,
            userId,
            emailId
        )
    }

    /**
     * Both consent flags default to 1 when the caller leaves them out. The result appears in
     * isEmailPhoneChangedAsLiveData.
     */
    fun setPhoneEmail(
        userDetail: UserDetail,
        primaryPhone: String,
        secondaryPhone: String,
        email: String,
        altEmail: String,
        isConsentPhone: Int = 1,
        isConsentEmail: Int = 1
    ) {
        myProfileRepo.setEmailPhone(
            "SET_PHONE_EMAIL_TAG",
            userDetail,
            primaryPhone,
            secondaryPhone,
            email,
            altEmail,
            isConsentPhone,
            isConsentEmail
        )

    }

    fun updateSecurityQuestion(
        userDetail: UserDetail,
        securityQuestionId: String,
        hintAns: String,
        securityQuestionId2: String,
        hintAns2: String
    ) {
        // Takes two question and answer pairs in one call; the result appears in
        // isSecurityQuestionChangedAsLiveData.
        myProfileRepo.updateSecurityQuestion(
            "UPDATE_SECURITY_QUESTION_TAG",
            userDetail,
            securityQuestionId,
            hintAns,
            securityQuestionId2,
            hintAns2
        )
    }

    fun setPassword(userId: String, newPassword: String, currentPassword: String) {
        // The result String appears in isPasswordChangedAsLiveData.
        myProfileRepo.setPassword("SET_PASSWORD_TAG", userId, newPassword, currentPassword)
    }

    fun updateName(userId: String, firstName: String, middleName: String, lastName: String) {
        // Success appears in isNameChangedAsLiveData as true when the payload is a String.
        myProfileRepo.updateName("SET_NAME_TAG", userId, firstName, middleName, lastName)
    }

    fun setBehaviourApi(
        userId: String,
        AccountNumber: String,
        ScreenName: String,
        ScreenResolution: String,
        DestinationURL: String,
        CountryCode: String,
        CountryName: String
    ) {
        // SET_BEHAVIOUR_TAG has no branch in onAPIResponse, so a success publishes nothing. Only a
        // failure is visible, through errorObserver.
        myProfileRepo.setAuditInfo(
            "SET_BEHAVIOUR_TAG",
            userId,
            AccountNumber,
            ScreenName,
            ScreenResolution,
            DestinationURL,
            CountryCode,
            CountryName
        )
    }

}
