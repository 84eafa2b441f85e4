/*
 * Holds the placeholder token that marks where the utility name goes in text.
 */
package com.pelnelio.scm.application.data

class MLPlaceholder {
    companion object {
        const val UTILITY_NAME = "[UTILITYNAME]"
    }
}
