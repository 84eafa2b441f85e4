/*
 * Drives the settings screen opened from the menu after sign-in. preferences() waits until the
 * paperless value reads Not enrolled, which marks the loaded settings. click() waits for each view
 * to exist before tapping, since sections add their views only once opened. Each test then checks
 * the saved alert and the object for account 100200300 under settings.accounts in the backend
 * store, including the notifications entry whose type is OutageEmail.
 */
package com.pelnelio.scm.module.notificationpreff

import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.SCMLanguageUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.backend.Store
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.notificationpreff.view.NotificationfPreffActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Notification preferences (module.notificationpreff) against the server stand-in, opened as the menu opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class NotificationPreferencesTest {
    /**
     * Created in setUp() and stopped in tearDown() for every test.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    private fun preferences(): NotificationfPreffActivity {
        val screen = SharedScreens.openFromMenu(SharedScreens.signedIn(), "Settings", NotificationfPreffActivity::class.java)
        // A seeded account already enrolled in paperless billing would never show Not enrolled,
        // and this wait would not end.
        waitFor("the preferences") { text(screen, R.id.tv_paperlessbill_valueee) == "Not enrolled" }
        return screen
    }

    private fun text(screen: NotificationfPreffActivity, id: Int) = screen.findViewById<TextView>(id)?.text?.toString()

    /**
     * Read anew on each call, so it shows whatever the last save wrote.
     */
    private fun stored(): JSONObject =
        backend.store().data().getJSONObject("settings").getJSONObject("accounts").getJSONObject("100200300")

    /**
     * The notifications entry whose AccountNotificationType is OutageEmail, used to see whether
     * outage emails are on.
     */
    private fun outageEmail() = Store.find(stored().getJSONArray("notifications"), "AccountNotificationType", "OutageEmail", false)

    /** Picks [option] in the selection dialog showing now. */
    private fun choose(option: String) {
        // The option row is clicked by its text, then Done confirms the choice.
        val dialog = SharedScreens.dialogWith(R.id.rvOptionItem)
        SharedScreens.clickRow(dialog.findViewById(R.id.rvOptionItem), option)
        dialog.findViewById<View>(R.id.btnDone).performClick()
    }

    private fun click(screen: NotificationfPreffActivity, id: Int) {
        // Views inside a section exist only after it is opened, so each tap waits for its view.
        waitFor("the view $id") { screen.findViewById<View>(id) != null }
        screen.findViewById<View>(id).performClick()
    }

    @Test
    fun theUserSetsQuietHoursAndTheScreenShowsThem() {
        val screen = preferences()
        click(screen, R.id.clQuietHours)
        // Enabling quiet hours without choosing times saves the default range.
        click(screen, R.id.cbEnableQuietHour)
        click(screen, R.id.btnNext)
        assertEquals("Your notification preferences have been saved.", StartPath.alertMessage())
        // IsQuietHours is compared as a Boolean true, and the hours as the exact strings shown.
        assertEquals(listOf(true, "8:00 PM", "6:00 AM"), listOf("IsQuietHours", "HoursFrom", "HoursTo").map { stored().get(it) })
        SharedScreens.confirm()
        // After the alert is confirmed, the screen shows the range as "from - to".
        waitFor("the quiet hours") { text(screen, R.id.tvQuietHours) == "8:00 PM - 6:00 AM" }
    }

    @Test
    fun outageEmailsGoToTheUsersAddressOnlyWhenItIsValid() {
        val screen = preferences()
        click(screen, R.id.llOutageNotifications)
        // Turning on email adds one row prefilled with the account's address.
        click(screen, R.id.switchEmailNotification)
        val rows = screen.findViewById<RecyclerView>(R.id.rcvEmail)
        waitFor("the e-mail row") { rows.childCount == 1 }
        val field = rows.getChildAt(0).findViewById<TextInputLayout>(R.id.scm_til).editText!!
        assertEquals("john.smith@example.com", field.text.toString())
        field.setText("john@nowhere")
        click(screen, R.id.btnNext)
        // Pending main-looper work is run so any save would have finished before the check.
        ShadowLooper.idleMainLooper()
        // An address without a domain is not saved, so IsNotify stays 0.
        assertEquals(0, outageEmail().getInt("IsNotify"))

        field.setText("outages@example.com")
        click(screen, R.id.btnNext)
        assertEquals("Your notification preferences have been saved.", StartPath.alertMessage())
        // A valid address is stored with IsNotify as the Int 1 alongside the address.
        assertEquals(listOf(1, "outages@example.com"), listOf(outageEmail().get("IsNotify"), outageEmail().get("EmailORPhone")))
    }

    @Test
    fun theHighUsageScreenSavesWithoutAnEntryOfItsOwn() {
        val screen = preferences()
        // Saving from this section leaves every notifications entry with IsNotify at 0.
        click(screen, R.id.llPPI)
        click(screen, R.id.btnNext)
        assertEquals("Your notification preferences have been saved.", StartPath.alertMessage())
        val entries = stored().getJSONArray("notifications")
        assertTrue((0 until entries.length()).all { entries.getJSONObject(it).getInt("IsNotify") == 0 })
    }

    @Test
    fun theUserEnrollsInPaperlessBilling() {
        val screen = preferences()
        click(screen, R.id.ll_paperlessbill_pref)
        choose("Enrolled in paperless billing")
        // Both the stored Paperless flag and the label must change.
        waitFor("the enrolment") { stored().getBoolean("Paperless") && text(screen, R.id.tv_paperlessbill_valueee) == "Enrolled" }
        // Enrolling in paperless billing leaves the outage email setting off.
        assertEquals(0, outageEmail().getInt("IsNotify"))
    }

    @Test
    fun aNewLanguageIsSavedOnTheServerAndTheAppRestartsInIt() {
        val screen = preferences()
        assertEquals("English", text(screen, R.id.tvPreferredLanguageValue))
        click(screen, R.id.clPreferredLanguage_pref)
        choose("Spanish")
        // The language code is saved on the server, kept locally by SCMLanguageUtils, and the
        // dashboard opens again.
        waitFor("the saved language") { stored().getString("LanguageCode") == "ES" }
        assertEquals("ES", SCMLanguageUtils.getLanguageCode())
        StartPath.nextScreen(DashboardActivity::class.java)
    }

    @Test
    fun touchIdIsHiddenWithoutASensorAndStopsAtTheKeyThatSecureConstantHolds() {
        // The default package manager reports no fingerprint feature, so the Touch ID row is
        // hidden.
        assertEquals(View.GONE, preferences().findViewById<View>(R.id.llTouchID_pref).visibility)

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        // A second screen is built after the feature is added, because the row's visibility is
        // decided when the screen is created.
        val screen = StartPath.open(NotificationfPreffActivity::class.java, NotificationfPreffActivity.createIntent(app, "NOTIFICATION_PREFF"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llTouchID_pref).visibility)
        // The key alias comes from SecureConstant, whose native library is not in the tree.
        assertThrows(LinkageError::class.java) { screen.findViewById<View>(R.id.switchTouchID_pref).performClick() }
        // The failed tap leaves the TOUCHENABBLED flag false.
        assertFalse(PreferenceHelper.getBoolean("TOUCHENABBLED"))
    }
}
