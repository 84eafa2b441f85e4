/*
 * Pairs a host pattern with its certificate pins; equals and hashCode compare the pins by array
 * content, since arrays otherwise compare by identity.
 */
package com.pelnelio.scmretrofit

data class CertificatePinData(val pattern: String, val pins: Array<out String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CertificatePinData

        if (pattern != other.pattern) return false
        if (!pins.contentEquals(other.pins)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pattern.hashCode()
        result = 31 * result + pins.contentHashCode()
        return result
    }
}
