/*
 * Robolectric tests that open the app settings and the legal screens, either signed in or from the
 * login screen. They change settings through option dialogs, then check what the backend stored,
 * the language code, or the URL handed to the in-app browser. settings() returns only once the
 * payment detail has loaded. choose() works on whichever dialog holds rvOptionItem. legalRows()
 * waits for exactly two rows. openedUrl() reads the URL extra of the next browser intent, so it
 * must follow the click that opened the browser.
 */
package com.pelnelio.scm.module.settings_legal

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.application.utils.SCMLanguageUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.common.view.CommonActivity
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** App settings and the legal pages (module.settings_legal) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class SettingsLegalTest {
    /**
     * Started fresh for each test and stopped in tearDown, so stored settings do not carry over
     * between tests.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    private fun settings(): CommonActivity {
        val screen = SharedScreens.openFromMenu(SharedScreens.signedIn(), "App Settings", CommonActivity::class.java)
        // The screen is returned only after tv_paymentdetail shows the configuration loaded from
        // the backend. Later reads and clicks therefore see the server's values.
        waitFor("the settings") { text(screen, R.id.tv_paymentdetail) == "Monthly billing" }
        return screen
    }

    /**
     * Null when the view is absent, so waits can keep polling.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id)?.text?.toString()

    private fun choose(option: String) {
        val dialog = SharedScreens.dialogWith(R.id.rvOptionItem)
        SharedScreens.clickRow(dialog.findViewById(R.id.rvOptionItem), option)
        // A click on the row only selects it; btnDone applies the choice.
        dialog.findViewById<View>(R.id.btnDone).performClick()
    }

    private fun legalRows(legal: CommonActivity): RecyclerView {
        val rows = legal.findViewById<RecyclerView>(R.id.rcvLegalItemList)
        // Waits for exactly two attached rows; any other count keeps it waiting.
        waitFor("the legal rows") { rows.childCount == 2 }
        return rows
    }

    /**
     * The URL comes from the extra "com.pelnelio.scm.KEY_LAUNCH_URL" of the intent that starts
     * SCMBrowserActivity.
     */
    private fun openedUrl() = nextScreen(SCMBrowserActivity::class.java).getStringExtra("com.pelnelio.scm.KEY_LAUNCH_URL")

    @Test
    fun theUserSwitchesToPayAsYouGoAndTheServerKeepsIt() {
        val screen = settings()
        assertEquals("English", text(screen, R.id.tvPreferredLanguage))
        screen.findViewById<View>(R.id.ll_payment_config).performClick()
        choose("Pay as you go")
        assertEquals("Your payment configuration has been saved.", StartPath.alertMessage())
        // The choice is stored before the alert is confirmed: the account entry holds
        // PaymentConfig 0 and Paperless false.
        val stored = backend.store().data().getJSONObject("settings").getJSONObject("accounts").getJSONObject("100200300")
        assertEquals(listOf(0, false), listOf(stored.get("PaymentConfig"), stored.get("Paperless")))
        // The screen shows the new configuration only after the confirmation, so the test waits
        // for it.
        SharedScreens.confirm()
        waitFor("the new configuration") { text(screen, R.id.tv_paymentdetail) == "Pay as you go" }
    }

    @Test
    fun theAppSettingsChangeTheAppsLanguageAndTheDashboardShowsItsLabels() {
        settings().findViewById<View>(R.id.clPreferredLanguage).performClick()
        choose("Spanish")
        // Choosing Spanish sets the app's language code to "ES" right away.
        assertEquals("ES", SCMLanguageUtils.getLanguageCode())
        // The language change starts the dashboard, whose first tab label is then in Spanish.
        val dashboard = StartPath.open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        assertEquals("Inicio", SharedScreens.tabs(dashboard).first())
    }

    @Test
    fun theMenusLegalRowOpensThePrivacyPolicyWithoutAnFaq() {
        val dashboard = SharedScreens.signedIn()
        val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        // The last child of the bottom bar is pressed as the menu tab.
        bar.getChildAt(bar.childCount - 1).performClick()
        waitFor("the menu's legal row") { dashboard.findViewById<View>(R.id.txtLegal) != null }
        dashboard.findViewById<View>(R.id.txtLegal).performClick()
        val rows = legalRows(StartPath.open(CommonActivity::class.java, nextScreen(CommonActivity::class.java)))
        // The texts of both child rows together must include both titles.
        assertTrue((0 until 2).flatMap { SharedScreens.texts(rows.getChildAt(it)) }.containsAll(listOf("Terms and Conditions", "Privacy Policy")))
        SharedScreens.clickRow(rows, "Privacy Policy")
        assertEquals("https://myaccount.utility.example/Privacy", openedUrl())
    }

    @Test
    fun theLoginScreensLegalLinkOpensTheTerms() {
        // The legal link sits on the login screen, so no sign-in is needed.
        StartPath.launchToLogin().findViewById<View>(R.id.tvLegal).performClick()
        val legal = StartPath.open(CommonActivity::class.java, nextScreen(CommonActivity::class.java))
        SharedScreens.clickRow(legalRows(legal), "Terms and Conditions")
        assertEquals("https://myaccount.utility.example/Terms", openedUrl())
    }
}
