/*
 * Supplies the fragments for a paged home usage carousel, with one page per entry of the shared
 * list. Each page's fragment is built the first time it is asked for, chosen by the entry's type,
 * and then stored back into that same entry so later requests reuse it. When there is more than
 * one page, each is drawn at 90% width so the next one peeks in.
 */
package com.pelnelio.scm.module.home.view.usage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.home.model.HomeUsagePagerListItem
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeUsageAdapterDelegate
import com.pelnelio.scm.module.usage.model.UsageUtils
import com.pelnelio.scm.module.usage.view.DashboardUsageFragment

class HomeUsageViewPagerAdapter(fm: FragmentManager, private val usageList: ArrayList<HomeUsagePagerListItem>,
                                private val infoIconClick: HomeUsageAdapterDelegate.FragmentPagerInfoClick) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(i: Int): Fragment {
        var fragment = usageList[i].fragment
        when (usageList[i].fragmentType) {

            // usage comparison
            HomeUsagePagerListItem.COMPARE_USAGE -> {
                // Compare pages get a utility value from the entry's rendering data, turned to
                // text and parsed with the default utility as the fallback. A null rendering value
                // also falls back to the default utility.
                fragment = fragment ?: HomeUsageCompareFragment.newInstance(
                    HomeUsageCompareFragment.getBundle(usageList[i].fragmentRenderingData?.
                    toString()?.parseInt(UsageUtils.getDefaultUtility()) ?: UsageUtils.getDefaultUtility())).apply { setInfoIconClickListener(infoIconClick) }
            }

            // peak usage
            HomeUsagePagerListItem.PEAK_USAGE -> {
                fragment = fragment ?: HomePeakUsageFragment.newInstance(null).apply { setInfoIconClickListener(infoIconClick) }
            }

            // projected usage
            HomeUsagePagerListItem.PROJECTED_USAGE -> {
                fragment = fragment ?: HomeProjectedUsageFragment.newInstance(null).apply { setInfoIconClickListener(infoIconClick) }
            }

            // dashboard usage
            HomeUsagePagerListItem.USAGE -> {
                fragment = fragment ?: DashboardUsageFragment.newInstance(null)
            }

        }
        // Storing the fragment in the list entry caches it, so the next call for this position
        // returns the same instance instead of building a new one.
        usageList[i].fragment = fragment
        // An entry whose type matches no branch and has no stored fragment gets a blank
        // placeholder Fragment, and that placeholder is not cached.
        return fragment ?: Fragment()
    }

    override fun getCount(): Int = usageList.size

    override fun getPageWidth(position: Int): Float {
        // For example, with three pages each takes 0.90 of the pager width, while a single page
        // fills it.
        return if (count > 1) 0.90f else 1F
    }
}
