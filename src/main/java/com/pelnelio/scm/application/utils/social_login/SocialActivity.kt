/*
 * Lazily creates a Google and a Facebook sign-in helper for the activity and passes activity
 * results on to them. A subclass starts a sign-in with a result callback, and the helper launches
 * its own screen. onActivityResult offers the result to the Google helper first, and to Facebook
 * only when Google does not claim it.
 */
package com.pelnelio.scm.application.utils.social_login

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.pelnelio.scm.application.utils.social_login.facebook_sign_in.FacebookSignInUtil
import com.pelnelio.scm.application.utils.social_login.google_sign_in.GoogleSignInUtil

/**
 * Base of every screen: lets a screen sign the user in (and out) with Google or Facebook. The
 * sign-in screens' results come back through onActivityResult.
 */
open class SocialActivity : AppCompatActivity() {

    private var googleSignInUtil: GoogleSignInUtil? = null
    private var facebookSignInUtil: FacebookSignInUtil? = null

    fun initGoogleClient() {
        if (googleSignInUtil == null) {
            googleSignInUtil = GoogleSignInUtil(this)
        }
    }

    fun startGoogleSignIn(result: GoogleSignInUtil.OnGoogleSignResult) {
        initGoogleClient()
        googleSignInUtil?.signIn(result)
    }

    fun logoutFromGoogleSignIn() {
        googleSignInUtil?.signOut()
    }

    fun startFacebookLogin(result: FacebookSignInUtil.OnFacebookSignInResult) {
        // Reuses the stored helper, since its CallbackManager is the one onActivityResult feeds.
        val util = facebookSignInUtil ?: FacebookSignInUtil(this).also { facebookSignInUtil = it }
        util.signIn(result)
    }

    /**
     * Without a stored helper, a new one is created just for this logout and is not kept.
     */
    fun logoutFromFacebook() {
        (facebookSignInUtil ?: FacebookSignInUtil(this)).signOut()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // `!= true` covers both a missing Google helper and a result it did not claim.
        if (googleSignInUtil?.onActivityResult(requestCode, data) != true) {
            facebookSignInUtil?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
