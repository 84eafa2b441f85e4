package com.pelnelio.scm.module.efficiency

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.backend.EfficiencyRoutes
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.efficiency.view.EfficiencyActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.open
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Ways to save (issue 14) as the signed-in demo user opens them, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class EfficiencyTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    /** Signs jsmith in and opens the efficiency module the way the menu and the home card do. */
    private fun open(moduleId: String): EfficiencyActivity {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        NavigationUtils.openSelectedModule(dashboard, moduleId, null)
        return open(EfficiencyActivity::class.java, nextScreen(EfficiencyActivity::class.java))
    }

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.lblTitle)?.text?.toString() }

    @Test
    fun theTabsListRebatesAndSavingTipsFromTheServer() {
        val screen = open("WAYS_TO_SAVE")
        val list = screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
        waitFor("the rebates") { titles(list).contains("Smart thermostat rebate") }
        val tabs = screen.findViewById<TabLayout>(R.id.tlWaysToSaveList)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
            .first { it.text == com.pelnelio.scm.application.utils.Utility.getLabelText(R.string.ML_Programs_Navigation_Savings_Tips) }
            .select()
        waitFor("the saving tips") { titles(list) == listOf("Wash clothes in cold water", "Set the thermostat to 68 degrees") }
    }

    @Test
    fun addingASavingTipIsStoredOnceForTheAccount() {
        val screen = open("WAYS_TO_SAVE")
        val tabs = screen.findViewById<TabLayout>(R.id.tlWaysToSaveList)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
            .first { it.text == com.pelnelio.scm.application.utils.Utility.getLabelText(R.string.ML_Programs_Navigation_Savings_Tips) }
            .select()
        val list = screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
        waitFor("the saving tips") { list.childCount == 2 }
        list.getChildAt(0).findViewById<android.widget.Button>(R.id.enrollButton).performClick()
        StartPath.alertMessage()
        val tips = EfficiencyRoutes.data(backend.store()).getJSONObject("tips").getJSONArray("100200300")
        assertEquals(501, tips.getInt(0))
        assertTrue(tips.length() == 1)
    }

    @Test
    fun myApplicationsListWhatTheCustomerSubmitted() {
        val store = backend.store()
        val app = org.json.JSONObject().put("ApplicationId", 7001).put("UserID", "1001").put("ProgramId", "601")
            .put("AccountNumber", "100200300").put("IsSubmitted", true).put("CurrentStatus", 0)
        EfficiencyRoutes.data(store).getJSONArray("applications").put(app)
        val screen = open("EFFICIENCY_MY_APPLICATION")
        val list = screen.findViewById<RecyclerView>(R.id.rcvMyApplicationList)
        waitFor("the applications") { titles(list) == listOf("Smart thermostat rebate") }
    }

    @Test
    fun aTipAlreadyInTheListIsRefusedWithTheServersMessage() {
        EfficiencyRoutes.data(backend.store()).getJSONObject("tips").put("100200300", org.json.JSONArray().put(501))
        val screen = open("WAYS_TO_SAVE")
        val tabs = screen.findViewById<TabLayout>(R.id.tlWaysToSaveList)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
            .first { it.text == com.pelnelio.scm.application.utils.Utility.getLabelText(R.string.ML_Programs_Navigation_Savings_Tips) }
            .select()
        val list = screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
        waitFor("the saving tips") { list.childCount == 2 }
        list.getChildAt(0).findViewById<android.widget.Button>(R.id.enrollButton).performClick()
        waitFor("the failure dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(1, EfficiencyRoutes.data(backend.store()).getJSONObject("tips").getJSONArray("100200300").length())
    }

    @Test
    fun demandResponseEventsListTheUpcomingOnes() {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        val screen = open(EfficiencyActivity::class.java, EfficiencyActivity.createIntent(dashboard, "DEMAND_RESPONSE"))
        val list = screen.findViewById<RecyclerView>(R.id.rcvDREvents)
        waitFor("the upcoming events") { titles(list) == listOf("Peak time rewards") }
    }
}
