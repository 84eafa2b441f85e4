/*
 * Splits a key string into two Base64 parts that XOR back into it. It also rebuilds such a key
 * from the two parts returned by SCMUIUtils.randomKey() and passes it to RandomOperator.doHiding.
 * useString and uxSu differ only in their input: useString takes plain text as UTF-8 bytes with
 * the flag false, and uxSu takes Base64 text, decodes it first and passes true.
 */
package com.pelnelio.scm.application.data

import android.util.Base64

import com.pelnelio.scm.application.utils.RandomOperator
import com.pelnelio.scm.application.utils.SCMUIUtils

class SecurityInfo {
    /**
     * Index 0 and index 1 hold the two parts. XORing their decoded bytes position by position
     * gives the first key.length bytes of the key's UTF-8 encoding.
     */
    fun generateParts(key: String): Array<String?> {
        val parts = arrayOfNulls<String>(2)

        val fullBytes =
            key.toByteArray(Charsets.UTF_8)
        val s1Bytes = ByteArray(key.length)
        val s2Bytes = ByteArray(key.length)
        for (i in 0 until key.length) {
            s1Bytes[i] = 0
            // Since (k xor p) xor p equals k, XORing this byte with the matching s1 byte gives
            // back the key byte, as useString and uxSu do.
            s2Bytes[i] = (fullBytes[i].toInt() xor s1Bytes[i].toInt()).toByte()
        }
        val s1 = Base64.encodeToString(s1Bytes, Base64.DEFAULT)
        val s2 = Base64.encodeToString(s2Bytes, Base64.DEFAULT)

        parts[0] = s1
        parts[1] = s2

        return parts
    }

    fun useString(plainString: String): String {
        val s1Bytes = Base64.decode(SCMUIUtils.randomKey()?.get(0), Base64.DEFAULT)
        val s2Bytes = Base64.decode(SCMUIUtils.randomKey()?.get(1), Base64.DEFAULT)

        // Rebuild the key from its two XOR parts
        val fullBytes = ByteArray(s1Bytes.size)
        // Both parts are expected to decode to the same length, as generateParts makes them. A
        // longer second part would index past the end of fullBytes.
        for (i in s2Bytes.indices) {
            fullBytes[i] = (s1Bytes[i].toInt() xor s2Bytes[i].toInt()).toByte()
        }

        val randomOperator = RandomOperator()
        return randomOperator.doHiding(plainString.toByteArray(Charsets.UTF_8), fullBytes, false)
    }

    fun uxSu(encryptedString: String): String {
        val s1Bytes = Base64.decode(SCMUIUtils.randomKey()?.get(0), Base64.DEFAULT)
        val s2Bytes = Base64.decode(SCMUIUtils.randomKey()?.get(1), Base64.DEFAULT)

        // Rebuild the key from its two XOR parts
        val fullBytes = ByteArray(s1Bytes.size)
        for (i in s2Bytes.indices) {
            fullBytes[i] = (s1Bytes[i].toInt() xor s2Bytes[i].toInt()).toByte()
        }

        val randomOperator = RandomOperator()
        return randomOperator.doHiding(
            Base64.decode(encryptedString, Base64.DEFAULT),
            fullBytes, true
        )
    }
}
