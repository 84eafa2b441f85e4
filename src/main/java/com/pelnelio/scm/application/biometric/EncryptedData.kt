package com.pelnelio.scm.application.biometric

/**
 * Text encrypted with a keystore cipher, with the initialization vector needed to decrypt it.
 */
class EncryptedData(val ciphertext: ByteArray, val initializationVector: ByteArray)
