/*
 * Holds a view type plus email and text values, each with an on/off flag. BILLING and OUTAGE are
 * the two view-type values.
 */
package com.pelnelio.scm.module.notificationpreff.model

class PreffNotificationItem
constructor(
    val viewType: Int,
    var isEmailEnable: Boolean = false,
    var email: String = "user@mail.example",
    var isTextEnable: Boolean = false,
    var text: String = "555-555-0100"
) {

    companion object {
        val BILLING = 1
        val OUTAGE = 2
    }
}
