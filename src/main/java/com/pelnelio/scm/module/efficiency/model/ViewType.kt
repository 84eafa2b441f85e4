/*
 * Integer codes that tell the efficiency list items apart by kind, one per layout, numbered 1 to
 * 5.
 */
package com.pelnelio.scm.module.efficiency.model

class ViewType {
    companion object {
        const val LIST_ITEM_VIEW = 1
        const val DR_EVENT_ITEM_VIEW = 2
        const val EFFICIENCY_TIP_ITEM_VIEW = 3
        const val EFFICIENCY_GOAL_ITEM_VIEW = 4
        const val EFFICIENCY_RANK_ITEM_VIEW = 5
    }
}
