/*
 * Groups seven distinct integer constants, 1 to 7, in a companion object, so they are read as
 * ViewType.COMPARE and so on.
 */
package com.pelnelio.scm.module.usage.model

class ViewType {
        companion object{
            const val PROJECTED_USAGE:Int = 1
            const val USAGE_UP_DOWN :Int = 2
            const val TIME_OF_USE:Int = 3
            const val USAGE_HISTORY_USAGE:Int = 4
            const val USAGE_HISTORY_NET_USAGE:Int = 5
            const val USAGE_HISTORY_LEARN_MORE:Int = 6
            const val COMPARE:Int = 7

        }

}
