/*
 * Integer view-type constants: 1 for guest users, 2 for user roles.
 */
package com.pelnelio.scm.module.guest_user.model

class ViewType {
    companion object {
        const val GUEST_USER = 1
        const val USER_ROLE = 2
    }
}
