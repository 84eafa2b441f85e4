/*
 * Wraps one address choice for an outage report, with a type code and a checked flag.
 */
package com.pelnelio.scm.module.outage.model

import java.io.Serializable

class ReportOutageAddress(val addressType: Int, var address: Any?, var isChecked: Boolean = false) :
    Serializable {
    companion object {
        val SERVICE_ADDRESS = 1
        val OTHER_ADDRESS = 2
    }
}
