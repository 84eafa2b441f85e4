/*
 * Binds the inherited executor and callback to a FragmentActivity-backed BiometricPrompt in
 * initBiometric, which must run before authentication starts.
 */
package com.pelnelio.scm.application.biometric

import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

open class BiometricPromptController(
    private val context: FragmentActivity,
    view: View,
    biometricCallbackListener: BiometricCallbackListener
) :
    BiometricManager(context, view, biometricCallbackListener) {
    override fun initBiometric() {
        mBiometricPrompt = BiometricPrompt(context, mExecutor, mAuthenticationCallback)
    }

}
