/*
 * Defines the numeric customer type codes, their string forms, a parser from string to code, and a
 * source-only IntDef annotation that limits annotated Int values to these four codes.
 */
package com.pelnelio.scm.application.constants

import androidx.annotation.IntDef

class CustomerType {
    companion object {
        const val NONE = 0    // 0-None
        const val DOMESTIC = 1 // 1-Domestic
        const val COMMERCIAL = 2 // 2-commercial
        const val OTHER = 8    // 8-Other

        const val CT_NONE = "0" // 0-None
        const val CT_DOMESTIC = "1" // 1-Domestic
        const val CT_COMMERCIAL = "2" // 2-commercial
        const val CT_OTHER = "8" // 8-Other

        /**
         * Lowercases the input, so "Commercial" or "COMMERCIAL" yields 2, and any unmatched
         * string, including empty, yields DOMESTIC (1), never NONE.
         */
        fun getCustomerType(typeStr: String): Int {
            return when (typeStr.toLowerCase()) {
                CT_NONE -> NONE
                CT_DOMESTIC -> DOMESTIC
                "commercial", CT_COMMERCIAL -> COMMERCIAL
                CT_OTHER -> OTHER
                else -> DOMESTIC
            }
        }
    }

    @IntDef(
        NONE,
        DOMESTIC,
        COMMERCIAL,
        OTHER
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class UserType
}
