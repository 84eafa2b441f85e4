package com.pelnelio.scm.application.widget.bottomnavigation

import android.graphics.drawable.Drawable
import com.pelnelio.scm.application.utils.SCMModuleUtils

/**
 * One tab of the dashboard's bottom bar: the module id it opens, its label and icon.
 */
class NavigationItem(val id: String, val name: String, val drawable: Drawable?, var isSelected: Boolean) {

    companion object {
        /** The tab of a module, with the module's label and icon. */
        @JvmStatic
        fun getNavigationItemByModuleId(moduleId: String, isSelected: Boolean): NavigationItem {
            return NavigationItem(
                moduleId,
                SCMModuleUtils.getModuleLabel(moduleId),
                SCMModuleUtils.getModuleIcon(moduleId),
                isSelected
            )
        }
    }
}
