package com.pelnelio.scm.module.usage

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.usage.view.UsageActivity
import com.pelnelio.scm.module.usage.view.UsageCompareFragment
import com.pelnelio.scm.module.usage.view.UsageFragment
import com.pelnelio.scm.module.usage.view.UsageOverviewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Usage (issue 13): the usage tab (chart, cards, filter, rates, high-usage alerts), the compare tab
 * and UsageActivity, opened as the app opens them, against the server stand-in (UsageRoutes).
 * Kept under src/test/pending until module.usage is in the build: then it moves to
 * src/test/java/com/pelnelio/scm/module/usage.
 */
@RunWith(RobolectricTestRunner::class)
class UsageTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = StartPath.startServer()
    }

    @After
    fun stop() = StartPath.stopServer(backend)

    private fun usageTab(): DashboardActivity {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
        val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        bar.getChildAt(2).performClick()
        return dashboard
    }

    private fun usageFragment(d: DashboardActivity) = d.supportFragmentManager.findFragmentByTag("UsageFragment")

    private fun child(d: DashboardActivity, tag: String): Fragment? =
        usageFragment(d)?.childFragmentManager?.findFragmentByTag(tag)

    private fun bars(chart: CombinedChart?): Int = chart?.data?.barData?.dataSets?.firstOrNull()?.entryCount ?: 0

    private fun overview(d: DashboardActivity): UsageOverviewFragment {
        StartPath.waitFor("the year of usage") {
            bars((child(d, "UsageOverviewFragment")?.view)?.findViewById(R.id.usageChart)) == 12
        }
        return child(d, "UsageOverviewFragment") as UsageOverviewFragment
    }

    @Test
    fun usageTabShowsTheYearTheCardsAndTheLegends() {
        val usage = overview(usageTab())
        val view = usage.requireView()
        assertTrue(view.findViewById<RecyclerView>(R.id.rcvTopValues).adapter!!.itemCount >= 2)
        assertEquals(3, view.findViewById<android.widget.LinearLayout>(R.id.layLegends).childCount)
    }

    @Test
    fun theSeasonFilterRedrawsTheChartBySeason() {
        val usage = overview(usageTab())
        val view = usage.requireView()
        view.findViewById<View>(R.id.btnFilterOption).performClick()
        view.findViewById<View>(R.id.rbSeasonal).performClick()
        view.findViewById<View>(R.id.btnApplyFilters).performClick()
        StartPath.waitFor("four seasons") { bars(view.findViewById(R.id.usageChart)) == 4 }
    }

    @Test
    fun weatherIsDrawnBesideTheUsage() {
        val usage = overview(usageTab())
        val view = usage.requireView()
        view.findViewById<View>(R.id.btnFilterOption).performClick()
        view.findViewById<View>(R.id.rbDay).performClick()
        view.findViewById<View>(R.id.swWeather).performClick()
        view.findViewById<View>(R.id.btnApplyFilters).performClick()
        StartPath.waitFor("the weather values over the bars") {
            view.findViewById<CombinedChart>(R.id.usageChart).data?.barData?.dataSets?.firstOrNull()?.isDrawValuesEnabled == true
        }
    }

    @Test
    fun theRatesChartShowsTheTiersOfTheMorningOrTheAfternoon() {
        val usage = overview(usageTab())
        StartPath.waitFor("the rates") { usage.filteredUsageRatesData.isNotEmpty() }
        assertEquals(listOf("Off peak", "Mid peak"), usage.filteredUsageRatesData.map { it.tierName })
        usage.requireView().findViewById<View>(R.id.rbPM).performClick()
        assertEquals(listOf("On peak", "Mid peak"), usage.filteredUsageRatesData.map { it.tierName })
    }

    @Test
    fun highUsageAlertsListTheMetersAndSaveTheirLimits() {
        val usage = overview(usageTab())
        usage.requireView().findViewById<View>(R.id.fabUsageAlert).performClick()
        var alerts: View? = null
        StartPath.waitFor("the meters") {
            alerts = usage.childFragmentManager.findFragmentByTag("HighUsageAlertDialogFragment")?.view
            alerts?.findViewById<RecyclerView>(R.id.rcvHighUsageAlert)?.adapter?.itemCount == 2
        }
        alerts!!.findViewById<View>(R.id.btnDone).performClick()
        assertEquals("Your high usage alert settings have been saved.", StartPath.alertMessage())
        val meter = backend.store().data().getJSONObject("usage").getJSONArray("meters").getJSONObject(0)
        assertEquals(30.0, meter.getDouble("DayLimit"), 0.0)
    }

    @Test
    fun homesRequestForTheCompareTabOpensIt() {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
        dashboard.loadModuleFragment("USAGE", UsageFragment.getCompareBundleArgs())
        StartPath.waitFor("the compare tab") { child(dashboard, "UsageCompareFragment") is UsageCompareFragment }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun usageHistoryOpensInTheUsageScreen() {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        StartPath.nextScreen(DashboardActivity::class.java)
        NavigationUtils.openSelectedModule(RuntimeEnvironment.getApplication(), "USAGE_HISTORY", null)
        val usage = StartPath.open(UsageActivity::class.java, StartPath.nextScreen(UsageActivity::class.java))
        assertEquals(3, usage.findViewById<RecyclerView>(R.id.rcvUsageHistory).adapter!!.itemCount)
        // Its "you may also" link opens the energy-usage data download.
        usage.findViewById<RecyclerView>(R.id.rcvUsageHistory).scrollToPosition(2)
        StartPath.waitFor("the links") { usage.findViewById<RecyclerView>(R.id.rcvOptions) != null }
        SharedScreens.clickRow(usage.findViewById(R.id.rcvOptions), " Download your energy usage data")
        StartPath.waitFor("the download form") { usage.findViewById<View>(R.id.clSelectMeter) != null }
    }
}
