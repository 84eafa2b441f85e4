/*
 * Wraps a GoogleSignInClient that also requests the e-mail, and runs one sign-in at a time. signIn
 * stores the callback and starts the sign-in intent under RC_GOOGLE_SIGN_IN. onActivityResult
 * claims that request code and clears the stored callback so it fires once. It then reports
 * success, cancellation, or the status code as an error.
 */
package com.pelnelio.scm.application.utils.social_login.google_sign_in

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

/**
 * Google sign-in through Play services: starts the sign-in screen and hands its result (the
 * account with its e-mail) to the waiting OnGoogleSignResult.
 */
class GoogleSignInUtil(private val activity: Activity) {

    interface OnGoogleSignResult {
        fun onSuccess(account: GoogleSignInAccount?)

        fun onCancel()

        fun onError(errorMsg: Int)
    }

    private val client: GoogleSignInClient = GoogleSignIn.getClient(
        activity,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
    )
    private var result: OnGoogleSignResult? = null

    fun signIn(result: OnGoogleSignResult) {
        // A later signIn before the result arrives replaces the stored callback.
        this.result = result
        activity.startActivityForResult(client.signInIntent, RC_GOOGLE_SIGN_IN)
    }

    fun signOut() {
        client.signOut()
    }

    /** Returns whether the result was the sign-in screen's. */
    fun onActivityResult(requestCode: Int, data: Intent?): Boolean {
        if (requestCode != RC_GOOGLE_SIGN_IN) return false
        // With no pending callback the result is still claimed and returns true, but nothing is
        // reported.
        val callback = result ?: return true
        result = null
        try {
            // getResult rethrows the task's ApiException, whose status code is used below.
            callback.onSuccess(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java))
        } catch (e: ApiException) {
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                callback.onCancel()
            } else {
                // The error carries the numeric status code, not a message.
                callback.onError(e.statusCode)
            }
        }
        return true
    }

    companion object {
        const val RC_GOOGLE_SIGN_IN = 9001
    }
}
