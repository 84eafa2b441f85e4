/*
 * Checks SCMBottomNavigationView with two tabs, HOME flagged as selected and BILLING not. A tap on
 * a tab asks the listener. The tab becomes selected only when the listener returns true, and each
 * tap is recorded in picked.
 */
package com.pelnelio.scm.application.widget.bottomnavigation

import android.view.ContextThemeWrapper
import com.pelnelio.scm.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The dashboard's tab bar as DashboardActivity sets it up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SCMBottomNavigationViewTest {
    /**
     * The bar is built with AppTheme so that its theme attributes resolve.
     */
    private val bar = SCMBottomNavigationView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
    private val picked = ArrayList<String>()

    /**
     * The listener's answer to a selection is the accept flag; a re-selection is always accepted.
     */
    private fun setUp(accept: Boolean) {
        // The fourth argument marks HOME as the tab selected at the start.
        bar.setMenuItems(arrayListOf(NavigationItem("HOME", "Home", null, true), NavigationItem("BILLING", "Billing", null, false)))
        bar.setItemSelectionListener(object : SCMBottomNavigationView.NavigationItemsSelectionListener {
            override fun onNavigationItemSelected(item: NavigationItem): Boolean {
                picked.add(item.id)
                return accept
            }

            override fun onNavigationItemReSelected(item: NavigationItem) = true
        })
    }

    @Test
    fun reportsTheTappedTab() {
        setUp(accept = true)
        // Child 1 is expected to be the BILLING tab, following the menu order.
        bar.getChildAt(1).performClick()
        assertEquals(listOf("BILLING"), picked)
        assertEquals("BILLING", bar.getSelectedItem()?.id)
    }

    @Test
    fun refusedTabLeavesTheSelection() {
        setUp(accept = false)
        bar.getChildAt(1).performClick()
        // The listener refused BILLING, so HOME stays selected.
        assertEquals("HOME", bar.getSelectedItem()?.id)
    }
}
