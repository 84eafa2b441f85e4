/*
 * Converts utility types between int codes and one-letter strings: 2 is W, 3 is G, 4 is S, and
 * anything else falls back.
 */
package com.pelnelio.scm.module.usage.model

object UsageUtils {

    /**
     * An unknown code such as 7 gives "E", and "E" maps back to 1, the getDefaultUtility value.
     */
    fun getUtilityTypeStringFromUtilityTypeInt(utilityType: Int): String {
        return when (utilityType) {
            2 -> "W"
            3 -> "G"
            4 -> "S"
            else -> "E"
        }
    }

    fun getUtilityTypeIntFromUtilityTypeString(utilityTypeString: String): Int {
        return when (utilityTypeString) {
            "W" -> 2
            "G" -> 3
            "S" -> 4
            else -> 1
        }
    }

    fun getDefaultUtility(): Int = 1
}
