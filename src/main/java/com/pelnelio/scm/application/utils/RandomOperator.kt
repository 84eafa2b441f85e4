package com.pelnelio.scm.application.utils

import android.util.Base64
import kotlin.experimental.xor

class RandomOperator {

    /**
     * XORs msg in place with pwd repeated cyclically, overwriting the caller's array. pwd must be
     * non-empty or the modulo throws. Returns msg.size.
     */
    private fun xorValues(msg: ByteArray, pwd: ByteArray): Int {
        var i = 0
        while (i < msg.size) {
            msg[i] = (msg[i] xor pwd[i % pwd.size]).toByte()
            i++
        }
        return i
    }

    /**
     * This method produces hidding(encryption/decryption)
     * string of the input string (argument), simply by
     * doing the xor operation.
     *
     * @param msg
     * the input byte that is an ASCII string.
     * @param pwd
     * the password.
     * @param raw
     * if true, the result is returned as a plain string instead of Base64.
     * @return
     * The hidding string (in Base64 unless raw) of the input string
     */
    fun doHiding(msg: ByteArray, pwd: ByteArray, raw: Boolean): String {
        xorValues(msg, pwd)
        return if (!raw)
            // DEFAULT inserts line breaks into longer output.
            Base64.encodeToString(msg, Base64.DEFAULT)
        else String(msg)
    }

}
