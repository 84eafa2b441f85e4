/*
 * Wraps androidx BiometricPrompt for a fingerprint button; subclasses create the prompt in
 * initBiometric. handleBiometric checks device capability, records it in touchIdStatus and hides
 * the button when biometrics cannot be used. onTouchIdClick either shows an enroll dialog or
 * starts authentication with a CryptoObject, whose cipher comes from CryptographyManager. Results
 * travel through a main-thread executor to the BiometricCallbackListener. If preparing the cipher
 * fails, the key is regenerated and the listener gets NEW_FINGER_ADDED or UNKNOWN. The expected
 * order is initBiometric, then handleBiometric, then onTouchIdClick.
 */
package com.pelnelio.scm.application.biometric

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricManager as AndroidBiometricManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.SecureConstant
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.biometric.CryptographyManagerKt.cryptographyManager
import java.util.concurrent.Executor

abstract class BiometricManager(
    private val context: Context,
    private var view: View?,
    private val biometricCallbackListener: BiometricCallbackListener
) {
    /**
     * Must be assigned by initBiometric before a tap starts authentication or the callback counts
     * failures. Otherwise the lateinit access throws.
     */
    lateinit var mBiometricPrompt: BiometricPrompt
    private var mShouldDecrypt = false
    private lateinit var cryptographyManager: CryptographyManager
    // 0 = biometrics unavailable, 1 = ready, 2 = no fingerprint enrolled
    private var touchIdStatus = 0
    private val biometricError = "Please Enroll a Fingerprint"
    /**
     * Error codes this class sends to onAuthenticationError when the cipher cannot be prepared in
     * startAuthentication.
     */
    companion object {
        const val NEW_FINGER_ADDED = 1
        const val UNKNOWN = 2
    }

    abstract fun initBiometric()

    /**
     * Built when the object is constructed, and the !! throws if GlobalAccess has no instance yet.
     * Because a negative button is set, tapping Cancel arrives below as ERROR_NEGATIVE_BUTTON.
     */
    private val mPromptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(GlobalAccess.getInstance()!!.resources.getString(R.string.app_name))
        .setSubtitle("Unlock ")
        .setDescription("Touch the FingerPrint Sensor")
        .setNegativeButtonText("Cancel")
        .build()

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Posts every callback runnable to the main looper, so listener methods run on the UI thread.
     * Null runnables are dropped.
     */
    val mExecutor = Executor { runnable -> if (runnable != null) mHandler.post(runnable) }

    val mAuthenticationCallback: BiometricPrompt.AuthenticationCallback =
        object : BiometricPrompt.AuthenticationCallback() {
            // Lives in the single callback object, so the count carries across prompts until
            // something resets it.
            private var mNumberFailedAttempts = 0
            override fun onAuthenticationError(errorCode: Int, message: CharSequence) {
                // Only the Cancel button is passed to the listener. Every other error just resets
                // the failure count without notifying the listener.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    biometricCallbackListener.biometricCanceled()
                } else {
                    mNumberFailedAttempts = 0
                }
            }

            override fun onAuthenticationFailed() {
                mNumberFailedAttempts++
                biometricCallbackListener.onAuthenticationFailed()
                // The listener hears each failed match. On the third one in a row, the prompt is
                // cancelled from here.
                if (mNumberFailedAttempts == 3) {
                    mBiometricPrompt.cancelAuthentication()
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                mNumberFailedAttempts = 0
                biometricCallbackListener.onAuthenticationSucceeded(result)
            }
        }

    /**
     * Uses the BIOMETRIC_WEAK class. A device that passes but lacks the fingerprint feature still
     * gets status 0 and a hidden button. Status 2 keeps the button visible so that a tap can
     * prompt enrollment.
     */
    private fun handleBiometricButton() {
        val biometricManager = AndroidBiometricManager.from(context)
        when (biometricManager.canAuthenticate(
            AndroidBiometricManager.Authenticators.BIOMETRIC_WEAK
        )) {
            AndroidBiometricManager.BIOMETRIC_SUCCESS -> {
                if (GlobalAccess.globalAppContext.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                    touchIdStatus = 1
                } else {
                    touchIdStatus = 0
                    view?.visibility = View.GONE
                }
            }
            AndroidBiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                touchIdStatus = 0
                view?.visibility = View.GONE
            }
            AndroidBiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                touchIdStatus = 0
                view?.visibility = View.GONE
            }
            AndroidBiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                touchIdStatus = 2
            }
            else -> {
                touchIdStatus = 0
                view?.visibility = View.GONE
            }
        }
    }

    /**
     * Checks capability again at tap time. When it is not BIOMETRIC_SUCCESS, for example with
     * status 0, the tap does nothing.
     */
    private fun startAuthentication() {
        val biometricManager = AndroidBiometricManager.from(context)
        if (biometricManager.canAuthenticate(
                AndroidBiometricManager.Authenticators.BIOMETRIC_WEAK
            )
            == AndroidBiometricManager.BIOMETRIC_SUCCESS
        ) {
            // A new CryptographyManager is obtained on every attempt; the field only keeps the
            // latest one for the catch blocks.
            cryptographyManager = cryptographyManager()
            try {
                // If cipher setup throws, the prompt is never shown and control goes to one of the
                // catch blocks.
                val cipher =
                    cryptographyManager.getInitializedCipherForEncryption(SecureConstant.INSTANCE.k_AL,SecureConstant.INSTANCE.k_PA)
                mBiometricPrompt.authenticate(
                    mPromptInfo,
                    BiometricPrompt.CryptoObject(cipher)
                )
                mShouldDecrypt = false
            } catch (e: KeyPermanentlyInvalidatedException) {
                SLog.e("BiometricManager", "New finger added, ${e.message}")
                cryptographyManager.generateNewSecretKey(SecureConstant.INSTANCE.k_AL)
                biometricCallbackListener.onAuthenticationError(
                    NEW_FINGER_ADDED,
                    "New fingerprint added."
                )
            } catch (e: Exception) {
                SLog.e("BiometricManager", "Unknown error occurred, ${e.message}")
                cryptographyManager.generateNewSecretKey(SecureConstant.INSTANCE.k_AL)
                biometricCallbackListener.onAuthenticationError(UNKNOWN, "Some error occurred.")
            }
        }
    }

    fun onTouchIdClick() {
        if (touchIdStatus == 2) {
            // The dialog needs an Activity, so the context given to the constructor must be one or
            // this cast throws.
            SCMAlertDialog.showDialog(biometricError,context as Activity)
        } else {
            startAuthentication()
        }
    }

    /**
     * Must run before the first tap; otherwise touchIdStatus stays 0 and the enroll dialog can
     * never appear.
     */
    fun handleBiometric() {
        handleBiometricButton()
    }
}
