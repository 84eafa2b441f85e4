/*
 * Pairs a pager page type, one of the constants below, with its data; fragment starts null.
 */
package com.pelnelio.scm.module.home.model

import androidx.fragment.app.Fragment

class HomeUsagePagerListItem(
    var fragmentType: Int,
    var fragmentRenderingData: Any?
) {
    var fragment: Fragment? = null

    companion object {
        const val COMPARE_USAGE = 1
        const val PEAK_USAGE = 2
        const val PROJECTED_USAGE = 3
        const val USAGE = 4
    }
}
