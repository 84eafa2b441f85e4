/*
 * Holds a single integer constant, REVIEW_ITEM, equal to 1.
 */
package com.pelnelio.scm.module.common.model

class ViewType {
    companion object {
        const val REVIEW_ITEM = 1
    }
}
