/*
 * Creates AES keys in the AndroidKeyStore that need user authentication, and hands out a matching
 * cipher. A biometric-bound key needs a fresh authentication for every use. A credential-bound key
 * stays usable for a set number of seconds after the user authenticates. getSecretKey loads a key
 * by alias, and getCipher returns an uninitialised AES/CBC/PKCS7 cipher that the caller must
 * initialise with that key.
 */
package com.pelnelio.scm.application.biometric

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class BiometricPromptHelper private constructor() {

    companion object {
        /**
         * Lets callers write BiometricPromptHelper() despite the private constructor. Each call
         * returns a new instance, and instances hold no state.
         */
        operator fun invoke() = BiometricPromptHelper()
    }

    private fun generateKey(
        keyName: String, bindToBiometric: Boolean,
        invalidatedByBiometricEnrollment: Boolean, keyValidForSeconds: Int
    ) {
        val keyGenParameterSpec =
            KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .apply {
                    if (bindToBiometric) {
                        // A value of -1 means no validity window, so each use of the key must be
                        // authorised by its own biometric authentication, for example through a
                        // CryptoObject.
                        setUserAuthenticationValidityDurationSeconds(-1)
                        setInvalidatedByBiometricEnrollment(
                            invalidatedByBiometricEnrollment
                        )
                    } else {
                        // For example, 30 lets the key be used for 30 seconds after any successful
                        // user authentication.
                        setUserAuthenticationValidityDurationSeconds(keyValidForSeconds)
                    }
                }
                .build()
        val keyGenerator =
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyGenerator.init(keyGenParameterSpec)
        keyGenerator.generateKey()
    }

    fun getSecretKey(keyName: String?): SecretKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // Returns null when no entry exists for the alias. The cast throws if the entry is not a
        // secret key.
        return keyStore.getKey(keyName, null) as SecretKey?
    }

    fun generateBiometricBoundKey(keyName: String, invalidatedByBiometricEnrollment: Boolean) {
        generateKey(
            keyName,
            bindToBiometric = true,
            invalidatedByBiometricEnrollment = invalidatedByBiometricEnrollment,
            keyValidForSeconds = -1
        )
    }

    fun generateCredentialBoundKey(keyName: String, keyValidForSeconds: Int) {
        generateKey(
            keyName,
            bindToBiometric = false,
            invalidatedByBiometricEnrollment = false,
            keyValidForSeconds = keyValidForSeconds
        )
    }

    /**
     * The transformation must match the key's block mode and padding, or initialising the cipher
     * with the key fails.
     */
    fun getCipher(): Cipher {
        return Cipher.getInstance(
            KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7
        )
    }
}
