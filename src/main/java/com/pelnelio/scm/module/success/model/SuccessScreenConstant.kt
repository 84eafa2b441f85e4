/*
 * Shared key names under which a success screen's values are stored and read: action label,
 * transaction id and message, status color, icon code, status label, note and items. Every key is
 * prefixed with the package name.
 */
package com.pelnelio.scm.module.success.model

class SuccessScreenConstant {
    companion object {
        const val KEY_ACTION_LABEL = "com.pelnelio.scm_ACTION_LABEL"
        const val KEY_TRANSACTION_ID = "com.pelnelio.scm_TRANSACTION_ID"
        const val KEY_TRANSACTION_MESSAGE = "com.pelnelio.scm_TRANSACTION_MESSAGE"
        const val KEY_STATUS_COLOR = "com.pelnelio.scm_STATUS_COLOR"
        const val KEY_STATUS_ICON_CODE = "com.pelnelio.scm_STATUS_ICON_CODE"
        const val KEY_TRANSACTION_STATUS_LABEL =
            "com.pelnelio.scm_TRANSACTION_STATUS_LABEL"
        const val KEY_NOTE = "com.pelnelio.scm_KEY_NOTE"
        const val KEY_ITEMS = "com.pelnelio.scm_ITEMS"
    }
}
