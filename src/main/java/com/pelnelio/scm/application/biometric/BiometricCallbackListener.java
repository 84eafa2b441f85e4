/*
 * Receives biometric prompt outcomes: cancellation, an error with its code and message, a failed
 * match, or success with the result.
 */
package com.pelnelio.scm.application.biometric;

import androidx.biometric.BiometricPrompt;

public interface BiometricCallbackListener {

    void biometricCanceled();

    void onAuthenticationError(int errCode, CharSequence errString);

    void onAuthenticationFailed();

    void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);
}
