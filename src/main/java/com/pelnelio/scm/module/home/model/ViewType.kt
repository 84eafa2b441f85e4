/*
 * Integer view-type codes 1 to 7; each must stay unique to tell types apart.
 */
package com.pelnelio.scm.module.home.model

class ViewType {
    companion object {
        const val HEADER_VIEW = 1
        const val BILLING = 2
        const val USAGE = 3
        const val CLUTTER = 4
        const val SMART_HOME = 5
        const val DID_YOU_KNOW = 6
        const val BILLING_COMPARISION = 7
    }
}
