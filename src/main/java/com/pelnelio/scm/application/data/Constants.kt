/*
 * Holds app-wide string constants: the utility name, an argument key, and the default language
 * code.
 */
package com.pelnelio.scm.application.data

class Constants {
    companion object {
        const val UTILITY_NAME = "SCM"
        const val CALLING_FRAGMENT = "CALLING_FRAGMENT"
        const val DEFAULT_LANGUAGE_CODE = "EN"
    }
}
