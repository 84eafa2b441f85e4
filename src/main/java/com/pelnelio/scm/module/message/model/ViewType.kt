/*
 * Two distinct integer constants, 1 and 2, for telling item kinds apart.
 */
package com.pelnelio.scm.module.message.model

class ViewType {
    companion object {
        const val MESSAGE_ITEM = 1
        const val LOAD_MORE_ITEM = 2
    }
}
