/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text; both directions share one routine that differs only in cipher mode and in which
 * side is Base64.
 */
package com.pelnelio.scm.application.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptionHelper {

    @Throws(Exception::class)
    private fun encryptDecrypt(data: String, key: String, encrypt: Boolean): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val keySpec = SecretKeySpec(keyBytes , "AES")
        // The key bytes also serve as the IV, which CBC needs to be 16 bytes, so the key must
        // encode to exactly 16 UTF-8 bytes or init throws.
        val ivSpec = IvParameterSpec(keyBytes)
        cipher.init(if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // Decryption takes the Base64 text produced by encryption and yields plain text
        val inputBytes = if (encrypt) data.toByteArray(Charsets.UTF_8) else Base64.decode(data, Base64.DEFAULT)
        val resultBytes = cipher.doFinal(inputBytes)
        return if (encrypt) Base64.encodeToString(resultBytes, Base64.DEFAULT) else String(resultBytes, Charsets.UTF_8)
    }

    @Throws(Exception::class)
    fun decrypt(data: String, decryptionKey: String): String {
        return encryptDecrypt(data, decryptionKey, false)
    }

    @Throws(Exception::class)
    fun encrypt(data: String, encryptionKey: String): String {
        return encryptDecrypt(data, encryptionKey, true)
    }
}
