/*
 * Declares the view types; only one, the list type with value 1, is defined.
 */
package com.pelnelio.scm.module.settings_legal.model

/**
 * Description : view type
 *
 */

class ViewType {

    companion object {
        const val LIST_VIEW_TYPE = 1
    }
}
