/*
 * Integer ids that tag contact-support list rows; SimpleListItem.id is matched against them to
 * choose what a tapped row does.
 */
package com.pelnelio.scm.module.contact_support.model

class ContactSupportItemType {
    companion object{
        const val FAQ = 1
        const val CONTACT_US = 2
        const val PAYMENT_ARRANGEMENTS = 3
        const val CUS_ASSIS_SERVICE = 4
        const val CARE_INFO = 5
        const val FEEDBACK = 6
        const val TRACK_REQUEST = 7
        const val SAVED_FORM = 8
    }
}
