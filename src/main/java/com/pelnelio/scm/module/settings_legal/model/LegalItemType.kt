/*
 * Integer codes that tell legal and help link types apart. They run from 1 to 6 and each value is
 * distinct.
 */
package com.pelnelio.scm.module.settings_legal.model

/**
 * Description : legal link type
 *
 */
class LegalItemType {

    companion object {
        const val TERMS_AND_CONDITION = 1
        const val PRIVACY_NOTICE = 2
        const val PRIVACY_POLICY = 3
        const val ACCESSIBILITY = 4
        const val FAQ = 5
        const val CONTACT_US = 6
    }
}
