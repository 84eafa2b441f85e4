/*
 * Feeds a pager exactly one page, a GoalVsSavingFragment built with a null argument, through the
 * fragment-state base adapter.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.pelnelio.scm.module.efficiency.view.GoalVsSavingFragment

class ScreenSlidePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int = 1

    /**
     * Position is ignored, so raising getCount alone would repeat the same fragment on every page.
     */
    override fun getItem(position: Int): Fragment = GoalVsSavingFragment.newInstance(null)
}
