/*
 * Drives the app from launch through sign-in, the two-factor code screen and the dashboard's More
 * tab, each test against its own local server that StartPath starts before it and stops after it.
 * A test begins with launchToLogin and signIn, then follows each screen the app starts: nextScreen
 * waits for its intent and open builds it with Robolectric. Every check that depends on a server
 * answer goes through waitFor, because those answers finish on other threads. The two-factor test
 * also reads the code the server issued, through backend.lastCode.
 */
package com.pelnelio.scm.module.splash

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.common.view.CommonActivity
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.StartPath.alertMessage
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.open
import com.pelnelio.scm.module.splash.StartPath.signIn
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Launcher, sign-in, two-factor codes, dashboard and its More tab, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StartPathTest {
    /**
     * Set per test in setUp; tearDown passes the same instance to stopServer, which also clears
     * the shared singletons so one test's login and screens don't reach the next.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    @Test
    fun launchingTheAppShowsTheLoginScreenWithTheServersLabels() {
        val login = StartPath.launchToLogin()
        assertEquals("Help & Support", login.findViewById<TextView>(R.id.tvHelpSupport).text.toString())
        assertEquals("Forgot User ID or Password?",
            login.findViewById<TextView>(R.id.tvForgotUsernamePassword).text.toString())
    }

    @Test
    fun theDemoUserSignsInAndTheDashboardShowsItsTabs() {
        signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        // nextScreen only yields the intent the login screen started; Robolectric doesn't start
        // the activity on its own, so open builds it from that intent.
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        assertEquals(listOf("Home", "Billing", "Usage", "Outages", "More"), SharedScreens.tabs(dashboard))
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        signIn(StartPath.launchToLogin(), "jsmith", "wrong")
        // alertMessage waits until a dialog with a message view is showing; the null
        // nextStartedActivity then proves that no screen was started after the refusal.
        assertEquals("The user ID or password you entered is incorrect.", alertMessage())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theTwoFactorUserGetsACodeAndOnlyTheRightOneReachesTheDashboard() {
        signIn(StartPath.launchToLogin(), "mlee", "Demo@5678")
        // Built through a controller rather than open so that the same activity can be recreated
        // further down.
        val controller = Robolectric.buildActivity(CommonActivity::class.java, nextScreen(CommonActivity::class.java)).setup()
        // The code choices come from a server answer; tvEmail stays missing or empty until it
        // arrives.
        waitFor("the code choices") { controller.get().findViewById<TextView>(R.id.tvEmail)?.text?.isNotEmpty() == true }
        controller.get().findViewById<TextView>(R.id.btnNext).performClick()
        // lastCode stays null until the server has issued a code for mlee, which happens only
        // after btnNext asks for one.
        waitFor("the code") { backend.lastCode("mlee") != null }
        waitFor("the code screen") { controller.get().findViewById<PassCodeView>(R.id.passCodeView) != null }
        // Turned while typing: the digits typed so far stay.
        controller.get().findViewById<PassCodeView>(R.id.passCodeView).text.append("12")
        // After recreate, controller.get() returns a new activity instance, so mfa has to be read
        // after this line and not before.
        controller.recreate()
        val mfa = controller.get()
        waitFor("the code screen again") { mfa.findViewById<PassCodeView>(R.id.passCodeView) != null }
        assertEquals("12", mfa.findViewById<PassCodeView>(R.id.passCodeView).text.toString())

        // Picks a code that must differ from the issued one: if the server issued 000000 the wrong
        // code sent is 111111, otherwise it is 000000.
        enterCode(mfa, if (backend.lastCode("mlee") == "000000") "111111" else "000000")
        waitFor("the refusal") {
            ShadowDialog.getShownDialogs().any {
                it.isShowing && it.findViewById<TextView>(R.id.message)?.text == "The verification code you entered is incorrect."
            }
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // nextScreen fails through waitFor's timeout if the dashboard is never started after the
        // right code.
        enterCode(mfa, backend.lastCode("mlee")!!)
        nextScreen(DashboardActivity::class.java)
    }

    @Test
    fun theTwoFactorUserIsAlsoOfferedThePhone() {
        signIn(StartPath.launchToLogin(), "mlee", "Demo@5678")
        val mfa = open(CommonActivity::class.java, nextScreen(CommonActivity::class.java))
        waitFor("the code choices") { mfa.findViewById<TextView>(R.id.tvEmail)?.text?.isNotEmpty() == true }
        assertEquals(View.VISIBLE, mfa.findViewById<View>(R.id.rlPhoneCheckView).visibility)
    }

    @Test
    fun theMoreTabOpensAModulesScreen() {
        signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        // The last child of the bar is the More tab, which is the fifth of the tabs checked in the
        // test above.
        bar.getChildAt(bar.childCount - 1).performClick()
        // childCount stays 0 until the menu rows are laid out; the elvis covers the list not being
        // in the layout yet.
        waitFor("the menu") { dashboard.findViewById<RecyclerView>(R.id.rcvMenuList)?.childCount ?: 0 > 0 }
        val menu = dashboard.findViewById<RecyclerView>(R.id.rcvMenuList)
        // Only rows that are laid out are children, and first throws if none of them is titled
        // "Contact & Support".
        val contactRow = (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.lblTitle)?.text == "Contact & Support" }
        contactRow.performClick()
        assertEquals("CONTACT_SUPPORT",
            nextScreen(CommonActivity::class.java).getStringExtra("com.pelnelio.scm.KEY_MODULE_ID"))
    }

    /**
     * The field is cleared first, so the digits of an earlier attempt don't end up in front of the
     * new code.
     */
    private fun enterCode(mfa: CommonActivity, code: String) {
        val passCode = mfa.findViewById<PassCodeView>(R.id.passCodeView)
        passCode.clearText()
        passCode.text.append(code)
        mfa.findViewById<SCMButton>(R.id.btnNext).performClick()
    }
}
