/*
 * Reacts to the pre-login token request made for a smart form screen: on success for
 * "USERLOGIN_GETID" it stores the token and replays the failed request named by the error
 * observer's tag.
 */
package com.pelnelio.scm.module.smart_form.view

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

class SmartFormLoginRetryCallback(
    private val fragment: SmartFormFragment,
    private val observer: ErrorObserver,
) : ResponseCallback {

    override fun onAPIResponse(tag: String?, response: AppData<out Any>?) {
        // The loader is hidden for every response, so a failed or unrecognised one leaves the
        // screen idle with no retry.
        fragment.hideLoader();
        when (response) {
            is AppData.Success -> when (tag) {
                "USERLOGIN_GETID" -> {
                    SharedUser.preLoginToken = response.data as PreLoginTokenId
                    fragment.retryAPICall(observer.requestTag)
                }
            }
            else -> {}
        }
    }
}
