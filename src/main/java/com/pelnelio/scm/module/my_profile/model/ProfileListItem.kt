/*
 * Describes one row of the profile list. viewType picks the row layout, itemId names the field the
 * row shows, and phoneType holds one of the PhoneType codes. The error-message fields default to
 * empty strings.
 */
package com.pelnelio.scm.module.my_profile.model

class ProfileListItem(
    val viewType: Int,
    val itemId: Int,
    val title: String,
    var subTitle: String,
    val isEditable: Boolean = true,
    var secondaryTitle: String = "",
    val blankErrorMessage: String = "",
    val invalidErrorMessage: String = "",
    var phoneType: Int = 0
) {
    companion object {
        // item types
        const val LIST_ITEM = 1
        const val SIGN_OUT_ITEM = 2

        // Item IDS
        const val NAME = 1
        const val PHONE = 2
        const val ALT_PHONE = 3
        const val MAIL_ADD = 4
        const val EMIL_ID = 5
        const val ALT_EMAIL = 6
        const val PASS = 7
        const val SEC_QUE1 = 8
        const val SEC_QUE2 = 9
        const val SIGN_OUT = 10
        const val CUSTOMER_ACCOUNT_NUMBER = 11
        /**
         * USER_NAME is 0, outside the 1 to 11 range used by the other item IDs.
         */
        const val USER_NAME = 0
    }

    /**
     * phoneType defaults to 0, which equals NONE here.
     */
    interface PhoneType {
        companion object {
            const val NONE = 0
            const val LANDLINE = 1
            const val MOBILE = 2
            const val WORK = 3
            const val EMERGENCY = 4
        }
    }
}
