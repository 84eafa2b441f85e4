/*
 * Answers, for each preference module ID, whether e-mail, text and push channels are allowed and
 * the maximum e-mail and text counts. Unknown IDs get false and 0.
 */
package com.pelnelio.scm.module.notificationpreff.model

object NotificationPreferenceUtil {
    /**
     * Returns true for the same five IDs that get a nonzero maxEmailAllowed and maxTextAllowed, so
     * a new ID has to be added to every table to stay consistent.
     */
    fun isEmailNotificationAllowed(moduleId: String): Boolean {
        return when (moduleId) {
            "PREF_OUTAGE_NOTIFICATION" -> true
            "PREF_CONNECT_ME" -> true
            "PREF_BILLING_PAYMENT" -> true
            "PREF_HIGH_USAGES" -> true
            "PREF_SERVICES" -> true
            else -> false
        }
    }

    fun isTextNotificationAllowed(moduleId: String): Boolean {
        return when (moduleId) {
            "PREF_OUTAGE_NOTIFICATION" -> true
            "PREF_CONNECT_ME" -> true
            "PREF_BILLING_PAYMENT" -> true
            "PREF_HIGH_USAGES" -> true
            "PREF_SERVICES" -> true
            else -> false
        }
    }

    /**
     * Ignores moduleId and gives false for every ID.
     */
    fun isPushNotificationAllowed(moduleId: String): Boolean {
        return false
    }

    /**
     * PREF_HIGH_USAGES is capped at 1, the other listed IDs at 2, and any other ID at 0.
     */
    fun maxEmailAllowed(moduleId: String): Int {
        return when (moduleId) {
            "PREF_OUTAGE_NOTIFICATION" -> 2
            "PREF_CONNECT_ME" -> 2
            "PREF_BILLING_PAYMENT" -> 2
            "PREF_HIGH_USAGES" -> 1
            "PREF_SERVICES" -> 2
            else -> 0
        }
    }

    fun maxTextAllowed(moduleId: String): Int {
        return when (moduleId) {
            "PREF_OUTAGE_NOTIFICATION" -> 2
            "PREF_CONNECT_ME" -> 2
            "PREF_BILLING_PAYMENT" -> 2
            "PREF_HIGH_USAGES" -> 1
            "PREF_SERVICES" -> 2
            else -> 0
        }
    }
}
