/*
 * Drives a two-factor sign-in flow. Each public method asks a repository for one call, labelled
 * with a fixed tag string, and onAPIResponse routes the answer by that same tag into one of four
 * private MutableLiveData holders. The UI reads those holders through read-only LiveData getters.
 * A failed call of any kind goes to the shared errorObserver instead, carrying its tag so an
 * observer can tell which request failed.
 */
package com.pelnelio.scm.module.common.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.common.model.mfa.TwoFAData
import com.pelnelio.scm.module.common.network.MFARepository
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scmdataprovider.model.AppData

class MFAViewModel:BaseViewModel() {

    /**
     * Both repositories are built lazily on the first request, and each is handed this view model.
     */
    private val mfaRepository: MFARepository by lazy {
        MFARepository(this@MFAViewModel)
    }
    private val loginRepository: LoginRepository by lazy {
        LoginRepository(this@MFAViewModel)
    }

    private val authDataResult = MutableLiveData<TwoFAData>()
    private val authCodeResult = MutableLiveData<TwoFAData>()
    private val verifyAuthCodeResult = MutableLiveData<LogInUser>()
    private val serviceAddressList = MutableLiveData<ArrayList<ServiceAddress>>()

    /**
     * The getters expose the holders as read-only LiveData, so only this class sets values.
     */
    val authDataResultAsLiveData : LiveData<TwoFAData> get() = authDataResult
    val authCodeResultAsLiveData : LiveData<TwoFAData> get() = authCodeResult
    val verifyAuthCodeResultAsLiveData : LiveData<LogInUser> get() = verifyAuthCodeResult
    val serviceAddressListAsLiveData: LiveData<ArrayList<ServiceAddress>> get() = serviceAddressList

    /**
     * The tag string here must match a branch in onAPIResponse; renaming one without the other
     * drops the result silently.
     */
    fun getTwoFAData(userId:String,pushToken:String){
        mfaRepository.get2FAData("GetUserTwoFactorAuthentication",userId,pushToken)
    }

    fun sendAuthCode(userId:String,type:Int,pushToken:String){
        mfaRepository.send2FAVerificationCode("CreateUserTwoFactorAuthenticationToken",userId,type,pushToken)
    }
    fun verifyAuthCode(userId:String,type:Int,authCode:String,pushToken:String){
        mfaRepository.verify2FAVerificationCode("VerifyUserTwoFactorAuthenticationTokenAsync",userId,type,authCode,pushToken)
    }
    fun resendAuthCode(userId:String,type:Int,pushToken:String){
        mfaRepository.resend2FAVerificationCode("ResentUserTwoFactorAuthenticationToken",userId,type,pushToken)
    }
    fun getAccountAddress(userId: String) {
        loginRepository.getAccountAddress("GET_ACCOUNT_ADDRESS_TAG", userId)
    }

    /**
     * A Success is stored only if its tag is known and, for the first three tags, its payload has
     * the expected type; anything else is dropped without notice. Setting LiveData.value requires
     * the main thread, so this callback must arrive there.
     */
    override fun onAPIResponse(tag: String?, data: AppData<Any>) {
        if (data is AppData.Success) {
            when (tag) {
                "GetUserTwoFactorAuthentication" -> {
                    if(data.data is TwoFAData) {
                        authDataResult.value = data.data as TwoFAData
                    }
                }
                // Sending and resending a code both report to the same result
                "CreateUserTwoFactorAuthenticationToken","ResentUserTwoFactorAuthenticationToken"->{
                    if(data.data is TwoFAData) {
                        authCodeResult.value = data.data as TwoFAData
                    }
                }
                "VerifyUserTwoFactorAuthenticationTokenAsync"->{
                    if(data.data is LogInUser) {
                        verifyAuthCodeResult.value = data.data as LogInUser
                    }
                }
                "GET_ACCOUNT_ADDRESS_TAG" -> {
                    // The payload is cast to ArrayList without a type check, and its element type
                    // is not verified at runtime.
                    serviceAddressList.value = data.data as ArrayList<ServiceAddress>
                }
            }
        } else if (data is AppData.Error) {
            // Errors are reported for every tag, known or not.
            errorObserver.value = ErrorObserver(tag, data.errMessage, data.errorCode)
        }
    }

}
