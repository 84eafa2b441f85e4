/*
 * Drives the login-help screens reached from the login screen's clickable text. Each test taps a
 * link span, opens the LoginHelpActivity intent that tap produced, types into
 * ItemContentView-wrapped fields and presses Submit. It then checks the success dialog, the alert,
 * the field error, or what the backend recorded in its loginHelpMail and signInProblems lists. The
 * companion helpers have no private modifier, so other tests can tap links and fill wrapped fields
 * the same way.
 */
package com.pelnelio.scm.module.loginhelp

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity
import com.pelnelio.scm.module.splash.StartPath
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Login help (module.loginhelp) opened from the login screen's links, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class LoginHelpTest {
    /**
     * Created in setUp() for each test and stopped in tearDown().
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    companion object {
        /** Taps the link [link] in the text [id] of [screen] as a user would. */
        fun clickLink(screen: android.app.Activity, id: Int, link: String) {
            val view = screen.findViewById<TextView>(id)
            // The cast throws ClassCastException if the TextView holds plain text with no spans.
            val text = view.text as Spanned
            // Picks the first ClickableSpan whose covered text equals the link exactly and calls
            // onClick directly, with no touch events involved; if no span matches, first throws
            // NoSuchElementException.
            text.getSpans(0, text.length, ClickableSpan::class.java)
                .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == link }.onClick(view)
        }

        /** The input field [view] as the screen wrapped it (ItemContentView). */
        fun field(view: View) = view.findViewById<View>(R.id.scm_til).getTag(R.id.tag_item_content_view) as ItemContentView

        // Writes into the edit text the ItemContentView holds, so the screen sees it as typed
        // input.
        fun type(view: View, text: String) = field(view).inputEditText.setText(text)
    }

    /**
     * Taps the link, then launches whatever LoginHelpActivity intent it started, and returns that
     * screen.
     */
    private fun help(login: LoginActivity, id: Int, link: String): LoginHelpActivity {
        clickLink(login, id, link)
        return StartPath.open(LoginHelpActivity::class.java, StartPath.nextScreen(LoginHelpActivity::class.java))
    }

    /**
     * Fields are filled in the order given, then Submit is pressed once; an id missing from the
     * screen fails inside field().
     */
    private fun submit(screen: LoginHelpActivity, vararg fields: Pair<Int, String>) {
        fields.forEach { (id, text) -> type(screen.findViewById(id), text) }
        screen.findViewById<View>(R.id.btnSubmit).performClick()
    }

    /**
     * Reads the message line of whichever shown dialog contains tvTransactionID.
     */
    private fun successText(): String =
        SharedScreens.dialogWith(R.id.tvTransactionID).findViewById<TextView>(R.id.tvTransactionID).text.toString()

    /**
     * Takes the last mail addressed to that recipient, so a repeated send yields the newest text;
     * returns null when none was sent.
     */
    private fun mailTo(to: String): String? = backend.store().list("loginHelpMail").let { mail ->
        (0 until mail.length()).map { mail.getJSONObject(it) }.lastOrNull { it.getString("To") == to }?.getString("Text")
    }

    @Test
    fun theUserIdIsSentToTheEmailOnFileForTheAccountAndPhone() {
        val screen = help(StartPath.launchToLogin(), R.id.tvForgotUsernamePassword, "User ID")
        submit(screen, R.id.eltServiceAccountNumber to "100200300", R.id.eltPrimaryPhoneNumber to "5550101234")
        // The dialog shows a masked form of the address, while the stored mail goes to the full
        // address.
        assertEquals("Your user ID has been sent to j*********@example.com.", successText())
        assertEquals("Your user ID is jsmith.", mailTo("john.smith@example.com"))
    }

    @Test
    fun aTemporaryPasswordByEmailSignsIn() {
        val login = StartPath.launchToLogin()
        submit(help(login, R.id.tvForgotUsernamePassword, "Password"), R.id.eltEmail to "john.smith@example.com")
        assertEquals("A temporary password has been sent to j*********@example.com.", successText())
        // Cuts the password out of the mail text. For example, "Your temporary password is T1x.
        // Change it soon." becomes "T1x".
        val temporary = mailTo("john.smith@example.com")!!.removePrefix("Your temporary password is ").substringBefore(". ")
        // Signs in on the same login activity the help flow started from.
        StartPath.signIn(login, "jsmith", temporary)
        StartPath.nextScreen(DashboardActivity::class.java)
    }

    @Test
    fun aSignInProblemReachesTheUtility() {
        val screen = help(StartPath.launchToLogin(), R.id.tvProblemSigningIn, "Contact us")
        submit(screen, R.id.eltEmail to "ann@example.com", R.id.eltComments to "My account is locked.")
        val success = SharedScreens.dialogWith(R.id.tvMessage).findViewById<TextView>(R.id.tvMessage).text.toString()
        // Only the prefix is checked, so text after the request number can change.
        assertTrue(success.startsWith("Thank you. Your request SP-1001"))
        assertEquals("My account is locked.", backend.store().list("signInProblems").getJSONObject(0).getString("MessageBody"))
    }

    @Test
    fun aWrongAccountNumberOrAnEmptyFieldIsRefused() {
        val login = StartPath.launchToLogin()
        submit(help(login, R.id.tvForgotUsernamePassword, "User ID"),
            R.id.eltServiceAccountNumber to "100200999", R.id.eltPrimaryPhoneNumber to "5550101234")
        // The account number differs from the seeded one, so the server refuses it and shows an
        // alert.
        assertEquals("No online account matches this account number and primary phone number.", StartPath.alertMessage())
        // The password help is opened from the same login screen after the refusal.
        val email = help(login, R.id.tvForgotUsernamePassword, "Password")
        submit(email, R.id.eltEmail to "")
        // An empty email is caught on the field itself, which gets a non-empty error.
        assertTrue(email.findViewById<View>(R.id.eltEmail).findViewById<TextInputLayout>(R.id.scm_til).error!!.isNotEmpty())
        // Neither refusal may have produced any mail.
        assertEquals(0, backend.store().list("loginHelpMail").length())
    }
}
