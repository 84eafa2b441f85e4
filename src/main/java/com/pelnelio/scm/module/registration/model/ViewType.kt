/*
 * Lists the integer codes for the kinds of registration form rows, numbered 1 to 12 with no two
 * alike, from input fields and radio groups to headers and contact types.
 */
package com.pelnelio.scm.module.registration.model

class ViewType {
    companion object {
        const val VIEW_TYPE_INPUT = 1
        const val VIEW_TYPE_RADIO_GROUP = 2
        const val VIEW_TYPE_LABEL = 3
        const val VIEW_TYPE_CALENDAR = 4
        const val VIEW_TYPE_PASSWORD = 5
        const val VIEW_TYPE_PHONE = 6
        const val VIEW_TYPE_DISCLAIMER_CONTROL = 7
        const val VIEW_TYPE_REVIEW_ITEM = 8
        const val VIEW_TYPE_CHECKBOX = 9
        const val VIEW_TYPE_HEADER = 10
        const val VIEW_TYPE_SECURITY_QUESTION = 11
        const val VIEW_TYPE_CONTACT_TYPE = 12
    }
}
