/*
 * Checks the usage tab, its compare tab, the high-usage alert dialog and the usage screen of a
 * signed-in user, each test with its own server from StartPath. usageTab signs in and selects the
 * third bottom tab, and overview waits for a twelve-bar chart and then for the view model's second
 * start-up answer before a test touches the filters. Fragments are looked up by tag, inside the
 * dashboard's UsageFragment through its child fragment manager. Results are read from chart data
 * sets, list adapters, alerts and, for saved alert limits, the server's store.
 */
package com.pelnelio.scm.module.usage

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.view.HighUsageAlertDialogFragment
import com.pelnelio.scm.module.usage.view.UsageActivity
import com.pelnelio.scm.module.usage.view.UsageCompareFragment
import com.pelnelio.scm.module.usage.view.UsageFragment
import com.pelnelio.scm.module.usage.view.UsageOverviewFragment
import com.pelnelio.scm.module.usage.viewmodel.UsageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Usage: the usage tab (chart, cards, filter, rates, high-usage alerts), the compare tab
 * and UsageActivity, opened as the app opens them, against the server stand-in (UsageRoutes).
 */
@RunWith(RobolectricTestRunner::class)
class UsageTest {
    /**
     * Set per test in start and handed to stopServer in stop, which clears what a test leaves
     * behind in the shared singletons.
     */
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
        // Child index 2 is the third tab of the bar, the one that shows UsageFragment.
        bar.getChildAt(2).performClick()
        return dashboard
    }

    /**
     * Returns null until the dashboard has added the fragment, which lets the waits below poll
     * through it.
     */
    private fun usageFragment(d: DashboardActivity) = d.supportFragmentManager.findFragmentByTag("UsageFragment")

    private fun child(d: DashboardActivity, tag: String): Fragment? =
        usageFragment(d)?.childFragmentManager?.findFragmentByTag(tag)

    /**
     * Counts the entries of the first bar data set, or 0 when the chart, its data or the set is
     * missing, so a wait can poll before anything is drawn.
     */
    private fun bars(chart: CombinedChart?): Int = chart?.data?.barData?.dataSets?.firstOrNull()?.entryCount ?: 0

    private fun overview(d: DashboardActivity): UsageOverviewFragment {
        StartPath.waitFor("the year of usage") {
            // Twelve bars is the year of usage; fewer or none means the first answer hasn't been
            // drawn yet.
            bars((child(d, "UsageOverviewFragment")?.view)?.findViewById(R.id.usageChart)) == 12
        }
        val usage = child(d, "UsageOverviewFragment") as UsageOverviewFragment
        // The chart can show twelve bars after the first answer alone, so the second answer is
        // awaited separately.
        startUpDone(ViewModelProvider(usage)[UsageViewModel::class.java].getUsageDataResultAsLiveData())
        return usage
    }

    /**
     * The usage and compare tabs load twice on start (setupTabLayout checks the utility button with its
     * listener on, which runs doInitialAPICalls again). A filter applied before the second answer would
     * be drawn over by it, so the tests choose one after both answers ([data] set twice).
     */
    private fun startUpDone(data: LiveData<*>) {
        // getVersion isn't public in LiveData, hence the reflection; the version starts at -1 and
        // rises with each value set, so 1 or more means two values have been set.
        val version = LiveData::class.java.getDeclaredMethod("getVersion").apply { isAccessible = true }
        StartPath.waitFor("the second answer of the start-up") { version.invoke(data) as Int >= 1 }
    }

    @Test
    fun usageTabShowsTheYearTheCardsAndTheLegends() {
        val usage = overview(usageTab())
        val view = usage.requireView()
        // At least two cards in the top values list, drawn from the same answer as the chart.
        assertTrue(view.findViewById<RecyclerView>(R.id.rcvTopValues).adapter!!.itemCount >= 2)
        // Three legends are expected beside the yearly chart; the compare test checks the legend
        // count against its series.
        assertEquals(3, view.findViewById<android.widget.LinearLayout>(R.id.layLegends).childCount)
    }

    @Test
    fun theSeasonFilterRedrawsTheChartBySeason() {
        val usage = overview(usageTab())
        val view = usage.requireView()
        view.findViewById<View>(R.id.btnFilterOption).performClick()
        // The power meter offers the net usage switch.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.swNetUsage).visibility)
        view.findViewById<View>(R.id.rbSeasonal).performClick()
        view.findViewById<View>(R.id.btnApplyFilters).performClick()
        // Seasonal grouping draws one bar per season, so four bars show that the filter was
        // applied and redrawn.
        StartPath.waitFor("four seasons") { bars(view.findViewById(R.id.usageChart)) == 4 }
    }

    @Test
    fun weatherIsDrawnBesideTheUsage() {
        val usage = overview(usageTab())
        val view = usage.requireView()
        view.findViewById<View>(R.id.btnFilterOption).performClick()
        view.findViewById<View>(R.id.rbDay).performClick()
        // The weather switch needs the daily view chosen above; with it on, the bars draw their
        // values.
        view.findViewById<View>(R.id.swWeather).performClick()
        view.findViewById<View>(R.id.btnApplyFilters).performClick()
        StartPath.waitFor("the weather values over the bars") {
            view.findViewById<CombinedChart>(R.id.usageChart).data?.barData?.dataSets?.firstOrNull()?.isDrawValuesEnabled == true
        }
    }

    @Test
    fun theRatesChartShowsTheTiersOfTheMorningOrTheAfternoon() {
        val usage = overview(usageTab())
        // The rates come from their own answer and may arrive after the chart.
        StartPath.waitFor("the rates") { usage.filteredUsageRatesData.isNotEmpty() }
        assertEquals(listOf("Off peak", "Mid peak"), usage.filteredUsageRatesData.map { it.tierName })
        usage.requireView().findViewById<View>(R.id.rbPM).performClick()
        // There is no wait after rbPM: the list is expected to be refiltered from the already
        // loaded rates during the click itself.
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
        // A row bound to the other meter and back keeps the first meter's limit.
        val rcv = alerts!!.findViewById<RecyclerView>(R.id.rcvHighUsageAlert)
        // The holder of the first meter's row, bound to the second meter and back to check that
        // the first meter's limit survives the rebinding.
        val holder = rcv.findViewHolderForAdapterPosition(0)!!
        (rcv.adapter as BasicRecyclerViewAdapter).run { onBindViewHolder(holder, 1); onBindViewHolder(holder, 0) }
        alerts!!.findViewById<View>(R.id.btnDone).performClick()
        // The dialog sends the limits when Done is pressed; the alert confirms the save before the
        // store is read.
        assertEquals("Your high usage alert settings have been saved.", StartPath.alertMessage())
        val meter = backend.store().data().getJSONObject("usage").getJSONArray("meters").getJSONObject(0)
        // The first meter's DayLimit in the server's store must be exactly 30, with no tolerance.
        assertEquals(30.0, meter.getDouble("DayLimit"), 0.0)
    }

    @Test
    fun highUsageAlertsStayListedWhenTheScreenTurns() {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        // The dashboard is not opened; waiting for its intent only makes sure sign-in has finished
        // before the usage screen is built.
        StartPath.nextScreen(DashboardActivity::class.java)
        // Held by the usage screen, which keeps its fragments when it is turned (recreated).
        val controller = Robolectric.buildActivity(UsageActivity::class.java,
            UsageActivity.createIntent(RuntimeEnvironment.getApplication(), "USAGE_HISTORY")).setup()
        // The dialog is shown on the usage screen's own fragment manager, so it is the screen's
        // fragments that recreate keeps.
        HighUsageAlertDialogFragment.newInstance(UsageFilterData.getFilterData(1, true))
            .show(controller.get().supportFragmentManager, HighUsageAlertDialogFragment.TAG)
        // Null until the dialog and its list exist, so the wait below treats that as not yet.
        fun meters() = controller.get().supportFragmentManager.findFragmentByTag(HighUsageAlertDialogFragment.TAG)
            ?.view?.findViewById<RecyclerView>(R.id.rcvHighUsageAlert)?.adapter?.itemCount
        StartPath.waitFor("the meters") { meters() == 2 }
        // Recreating rebuilds the activity; the dialog has to list both meters again afterwards.
        controller.recreate()
        StartPath.waitFor("the meters after the turn") { meters() == 2 }
    }

    @Test
    fun homesRequestForTheCompareTabOpensIt() {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
        // The compare bundle is what asks the usage module to open on its compare tab rather than
        // on the overview.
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
        // Three entries are expected in the history list; the links to other modules are in its
        // third item.
        assertEquals(3, usage.findViewById<RecyclerView>(R.id.rcvUsageHistory).adapter!!.itemCount)
        // Its "you may also" link opens the energy-usage data download.
        usage.findViewById<RecyclerView>(R.id.rcvUsageHistory).scrollToPosition(2)
        StartPath.waitFor("the links") { usage.findViewById<RecyclerView>(R.id.rcvOptions) != null }
        // The label is matched exactly as shown, leading space included.
        SharedScreens.clickRow(usage.findViewById(R.id.rcvOptions), " Download your energy usage data")
        StartPath.waitFor("the download form") { usage.findViewById<View>(R.id.clSelectMeter) != null }
    }

    @Test
    fun compareShowsThisYearBesideLastYearTheZipAndTheUtility() {
        val dashboard = usageTab()
        overview(dashboard)
        // Tab index 1 is the compare tab; overview was awaited first so the usage tab's start-up
        // answers are done.
        usageFragment(dashboard)!!.requireView().findViewById<TabLayout>(R.id.tlUsage).getTabAt(1)!!.select()
        // Each series is reduced to its label and bar count, so a whole chart compares as one list
        // of strings.
        val series = { child(dashboard, "UsageCompareFragment")?.view?.findViewById<CombinedChart>(R.id.usageChart)
            ?.data?.barData?.dataSets?.map { it.label + " " + it.entryCount } }
        // The filter starts on "compare me" (CompareFilterData's default "2"): last year's months beside this year's.
        StartPath.waitFor("last year and this year") { series() == listOf("Previous 12", "Current 12") }
        val fragment = child(dashboard, "UsageCompareFragment")!!
        // Like overview, the compare tab loads twice on start, so filters are applied only after
        // its second answer.
        startUpDone(ViewModelProvider(fragment)[UsageViewModel::class.java].getCompareDataResultAsLiveData())
        val compare = fragment.requireView()
        assertEquals(View.VISIBLE, compare.findViewById<View>(R.id.rbUtilityPower).visibility)
        assertEquals(View.VISIBLE, compare.findViewById<View>(R.id.segmentUtility).visibility)
        // Each option opens the filter, picks itself and applies; it passes when the chart shows
        // exactly its series with twelve bars each and one legend per series.
        for ((option, shown) in listOf(R.id.rbCompareAll to listOf("Previous", "Current", "Zip", "Utility"),
                R.id.rbCompareZip to listOf("Zip", "Current"))) {
            compare.findViewById<View>(R.id.btnFilterOption).performClick()
            compare.findViewById<View>(option).performClick()
            compare.findViewById<View>(R.id.btnApplyFilters).performClick()
            StartPath.waitFor(shown.joinToString()) { series() == shown.map { "$it 12" } }
            assertEquals(shown.size, compare.findViewById<android.widget.LinearLayout>(R.id.layLegends).childCount)
        }
    }
}
