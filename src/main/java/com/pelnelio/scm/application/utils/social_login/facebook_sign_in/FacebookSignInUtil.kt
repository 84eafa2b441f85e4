/*
 * Runs a Facebook login and turns its outcome into one call on OnFacebookSignInResult. signIn
 * registers a callback with the shared LoginManager using this instance's CallbackManager, then
 * starts the login. The host activity must pass its results to onActivityResult so the
 * CallbackManager can deliver them. On success, a Graph "me" request fetches the profile fields
 * asynchronously and builds FacebookUserData from them.
 */
package com.pelnelio.scm.application.utils.social_login.facebook_sign_in

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook sign-in through the Facebook SDK: logs in with the e-mail permission, then reads the
 * user's profile and hands it to the waiting OnFacebookSignInResult.
 */
class FacebookSignInUtil(private val activity: Activity) {

    interface OnFacebookSignInResult {
        fun onSuccess(facebookUserData: FacebookUserData)

        fun onCancel()

        fun onError(error: String)
    }

    /**
     * Each instance has its own manager, so login results reach the callback only through this
     * instance's onActivityResult.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    fun signIn(result: OnFacebookSignInResult) {
        try {
            val loginManager = LoginManager.getInstance()
            loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val request = GraphRequest.newMeRequest(loginResult.accessToken) { json, _ ->
                        if (json == null) {
                            // A null JSON from the profile request is reported as an error instead
                            // of an empty profile.
                            result.onError("No profile")
                        } else {
                            // optString gives an empty string for a missing field, for example the
                            // e-mail when it was not granted, so FacebookUserData never holds
                            // null.
                            result.onSuccess(
                                FacebookUserData(
                                    json.optString("id"),
                                    json.optString("name"),
                                    json.optString("email"),
                                    json.optString("first_name"),
                                    json.optString("last_name")
                                )
                            )
                        }
                    }
                    // The fields listed here are the ones the response carries; they match the
                    // keys read with optString above.
                    request.parameters = Bundle().apply { putString("fields", "id,name,email,first_name,last_name") }
                    request.executeAsync()
                }

                override fun onCancel() {
                    result.onCancel()
                }

                override fun onError(error: FacebookException) {
                    // Falls back to toString when the exception has no message.
                    result.onError(error.message ?: error.toString())
                }
            })
            loginManager.logInWithReadPermissions(activity, listOf("email", "public_profile"))
        } catch (e: FacebookException) {
            // The SDK refuses to start without the app's Facebook application id.
            result.onError(e.message ?: e.toString())
        }
    }

    fun signOut() {
        // Logs out only once the SDK is initialized; otherwise nothing happens.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns whether the CallbackManager handled this request code.
        return callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
