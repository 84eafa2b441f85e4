package com.pelnelio.scm.module.billing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.pelnelio.scm.application.callback.IPageTitle

/**
 * Pages are the fragment instances added here, kept in the order they were added.
 */
class FragmentPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
    // Arraylist of type Fragments class
    // It is for storing fragments
    private val fragments = ArrayList<Fragment>()

    // Function for adding fragments to list
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
        // Makes ViewPager2 re-read the item count so the new page is shown.
        notifyDataSetChanged()
    }

    // Function for getting fragment page title
    fun getPageTitle(position: Int): String {
        // Check whether position
        // less than number of fragments
        if (position < itemCount) {
            // Pages that do not implement IPageTitle get an empty title.
            val fragment = fragments[position]
            if (fragment is IPageTitle){
                // Return page Title
                return fragment.getPageTitle()
            }
        }
        // If position is not
        // less than number of fragments
        return ""
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the stored instance instead of creating a new one.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
