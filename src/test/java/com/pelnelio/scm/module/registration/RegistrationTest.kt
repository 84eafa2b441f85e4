/*
 * Walks the two-step registration form opened from the login screen's Register link, against a
 * backend started before each test. form waits until the dynamic RecyclerView has exactly the
 * given number of rows, fill types into the listed rows through LoginHelpTest's helpers, and next
 * presses the form's button. The first test passes through a refused account number and a taken
 * user name before succeeding, then signs in with the new account; the second only checks that
 * Verify shows step two's fields.
 */
package com.pelnelio.scm.module.registration

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.loginhelp.LoginHelpTest.Companion.clickLink
import com.pelnelio.scm.module.loginhelp.LoginHelpTest.Companion.field
import com.pelnelio.scm.module.loginhelp.LoginHelpTest.Companion.type
import com.pelnelio.scm.module.registration.view.RegistrationActivity
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Registration (module.registration) opened from the login screen's link, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class RegistrationTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    /**
     * Waiting for an exact count tells step one (4 rows) apart from step two (7).
     */
    private fun form(screen: RegistrationActivity, rows: Int): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.rcvDynamicForms)
        waitFor("$rows rows") { list.childCount == rows }
        return list
    }

    /** Fills the rows' fields in order: an input's text, or a phone row's number. */
    private fun fill(list: RecyclerView, vararg values: Pair<Int, String>) = values.forEach { (row, text) ->
        val cell = list.getChildAt(row)
        // A phone row holds eltPhoneNumber, and any other row falls back to its plain text field.
        type(cell.findViewById<View>(R.id.eltPhoneNumber) ?: cell.findViewById(R.id.eltTextField), text)
    }

    private fun next(screen: RegistrationActivity) = screen.findViewById<View>(R.id.btnNext).performClick()

    @Test
    fun aCustomerRegistersAndSignsInWithTheNewUserName() {
        val login = StartPath.launchToLogin()
        clickLink(login, R.id.tvRegisterNow, "Register")
        val screen = StartPath.open(RegistrationActivity::class.java, StartPath.nextScreen(RegistrationActivity::class.java))
        val list = form(screen, 4)
        // The account number 5001009999 is not on file, which produces the first alert.
        fill(list, 0 to "5001009999", 1 to "6789", 2 to "ann.park@example.com", 3 to "5550107777")
        next(screen)
        assertEquals("The account number you entered was not found.", StartPath.alertMessage())
        // confirm closes the alert, and the other rows keep their text for the next attempt.
        SharedScreens.confirm()

        // Only the account number changes before the retry.
        fill(list, 0 to "5001002006")
        next(screen)
        // Row 0 must also hold a text field, checked together with the count of 7.
        waitFor("step 2") { list.childCount == 7 && (list.getChildAt(0).findViewById<View>(R.id.eltTextField) != null) }
        val names = (0..1).map { field(list.getChildAt(it).findViewById(R.id.eltTextField)).inputEditText }
        assertEquals(listOf("Ann", "Park"), names.map { it.text.toString() })
        // The name fields arrive filled from the account, and the first name cannot be edited.
        assertFalse(names[0].isEnabled)
        // jsmith already exists, so this attempt is expected to be refused; the password is
        // entered twice, in rows 3 and 4.
        fill(list, 2 to "jsmith", 3 to "Park@2026", 4 to "Park@2026")
        val question = list.getChildAt(5)
        type(question.findViewById(R.id.eltSecurityAnswer), "Rex")
        field(question.findViewById(R.id.eltSecurityQuestion)).inputEditText.performClick()
        val choices = SharedScreens.dialogWith(R.id.rvOptionItem)
        val options = choices.findViewById<RecyclerView>(R.id.rvOptionItem)
        // Three questions are offered; choosing the first is what the stored SecurityQuestionId of
        // "1" checks later.
        waitFor("the questions") { options.childCount == 3 }
        options.getChildAt(0).performClick()
        choices.findViewById<View>(R.id.btnDone).performClick()
        // Row 6 holds a checkbox, which is ticked before the form is sent.
        list.getChildAt(6).findViewById<View>(R.id.chkLabelTitle).performClick()
        next(screen)
        assertEquals("The user name jsmith is already taken. Please choose another.", StartPath.alertMessage())
        SharedScreens.confirm()
        // The refused attempt must not have created the account the test is about to register.
        assertNull(backend.store().user("apark"))

        // Only the user name changes, and the rest of step two is kept from the refused attempt.
        fill(list, 2 to "apark")
        next(screen)
        val success = SharedScreens.dialogWith(R.id.tvTransactionID)
        assertEquals("Your online account apark has been created. You can now sign in.",
            success.findViewById<TextView>(R.id.tvTransactionID).text.toString())
        assertEquals("1", backend.store().user("apark").getString("SecurityQuestionId"))
        success.findViewById<View>(R.id.btnDone).performClick()
        // Signing in from the original login screen proves the new user name and password were
        // stored.
        StartPath.signIn(login, "apark", "Park@2026")
        // A new customer is asked about the home first (About My Home), then reaches the dashboard.
        StartPath.nextScreen(SmartFormActivity::class.java)
    }

    @Test
    fun verifyOpensStepTwoWithItsFields() {
        clickLink(StartPath.launchToLogin(), R.id.tvRegisterNow, "Register")
        val screen = StartPath.open(RegistrationActivity::class.java, StartPath.nextScreen(RegistrationActivity::class.java))
        // Verify is pressed with step one left empty, and step two must still open.
        screen.findViewById<View>(R.id.btnVerify).performClick()
        waitFor("step two") { screen.findViewById<View>(R.id.eltConfirmPassword) != null }
        listOf(R.id.eltFirstName, R.id.eltLastName, R.id.eltEmail, R.id.eltPassword)
            .forEach { assertEquals(View.VISIBLE, screen.findViewById<View>(it).visibility) }
    }
}
