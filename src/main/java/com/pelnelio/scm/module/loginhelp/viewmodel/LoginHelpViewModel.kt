/*
 * Starts login-help requests through the repository and turns their callbacks into LiveData for
 * the view. Each request carries a fixed tag. onAPIResponse posts success text to isAPICallSuccess
 * and errors to errorObserver along with that tag. All three tags share one success LiveData, so
 * an observer gets only the message, not which request produced it.
 */
package com.pelnelio.scm.module.loginhelp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.loginhelp.network.LoginHelpRepository
import com.pelnelio.scmdataprovider.model.AppData

/**
 * LoginHelpViewModel is responsible for invoking network calls and exposing the results to the view layer.
 * This class has a reference of LoginHelpRepository which has all the function related to LoginHelp network calls.
 */
class LoginHelpViewModel : BaseViewModel() {
    private val loginHelpRepo: LoginHelpRepository by lazy {
        // Passes itself as the ResponseCallback, so repository results arrive in onAPIResponse.
        LoginHelpRepository(this)
    }

    private val isAPICallSuccess = MutableLiveData<String>()

    override fun onAPIResponse(requestTag: String?, data: AppData<*>?) {
        if (data is AppData.Success<*>) {
            when (requestTag) {
                "FORGOT_PASSWORD_TAG",
                "FORGOT_USERNAME_TAG",
                "PROBLEM_SIGN_IN",
                -> {
                    // The cast relies on both parse functions returning AppData<String> for these
                    // tags. LiveData.setValue throws off the main thread, so this callback has to
                    // arrive on it.
                    isAPICallSuccess.value = data.data as String
                }
            }

        } else if (data is AppData.Error) {
            // The tag is kept with the error so the view can tell which request failed. A success
            // with an unlisted tag is dropped because the when has no else.
            errorObserver.value =
                ErrorObserver(
                    requestTag,
                    data.errMessage,
                    data.errorCode,
                )

        }
    }


    fun isAPICallSuccessAsLiveDara(): LiveData<String> {
        return isAPICallSuccess
    }

    fun forgotPassword(
        emailAddress: String,
        accountNumber: String,
    ) {
        loginHelpRepo.forgotPassword("FORGOT_PASSWORD_TAG", emailAddress, accountNumber)
    }

    fun forgotUsername(
        emailAddress: String,
        accountNumber: String,
    ) {
        // The emailAddress argument is forwarded as the repository's PrimaryPhoneNo value.
        loginHelpRepo.forgotUsername("FORGOT_USERNAME_TAG", emailAddress, accountNumber)
    }

    fun problemSignIn(
        emailAddress: String,
        accountNumber: String,
        commentMessage: String
    ) {
        loginHelpRepo.problemSignIn("PROBLEM_SIGN_IN", emailAddress, accountNumber, commentMessage)
    }

}
