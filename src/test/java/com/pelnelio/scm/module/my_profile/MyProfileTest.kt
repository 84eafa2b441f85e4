/*
 * Drives the profile screen opened from the menu after a fresh sign-in, finds rows of rcvMyAccount
 * by their text or position, edits through the dialogs they open, and reads user record 1001 back
 * from the backend store to see what the server kept. Refusals are checked both ways: the dialog
 * or alert shown on screen and an unchanged stored value.
 */
package com.pelnelio.scm.module.my_profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.my_profile.view.MyProfileActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** My profile (module.my_profile) against the server stand-in, opened as the menu opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MyProfileTest {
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

    private fun profile(): MyProfileActivity {
        // Signs in afresh on each call, so every test starts from the seeded account.
        return SharedScreens.openFromMenu(SharedScreens.signedIn(), "My Profile", MyProfileActivity::class.java)
    }

    /** The edit text of an input field (ItemContentView gives it an id of its own). */
    private fun input(field: View) = field.findViewById<TextInputLayout>(R.id.scm_til).editText!!

    private fun rows(screen: MyProfileActivity): RecyclerView = screen.findViewById(R.id.rcvMyAccount)

    private fun editEmail(screen: MyProfileActivity, email: String) {
        // The row is found by the seeded address, so this works only while the email is still
        // unchanged.
        SharedScreens.clickRow(rows(screen), "john.smith@example.com")
        // The edit dialog is looked up by its text field, then that field is filled and Done
        // pressed.
        val dialog = SharedScreens.dialogWith(R.id.eltTextField)
        input(dialog.findViewById(R.id.eltTextField)).setText(email)
        dialog.findViewById<View>(R.id.btnDone).performClick()
    }

    @Test
    fun theProfileShowsTheUsersNamePhoneAndEmail() {
        val list = rows(profile())
        // Rows bind after the profile loads, so the test waits for at least five.
        waitFor("the profile rows") { list.childCount >= 5 }
        // Texts from all rows are pooled, so containsAll ignores which row each value is on.
        val shown = (0 until list.childCount).flatMap { SharedScreens.texts(list.getChildAt(it)) }
        assertTrue(shown.containsAll(listOf("John Smith", "(555) 010-1234", "john.smith@example.com")))
    }

    @Test
    fun theUserChangesThePrimaryEmailAndTheServerKeepsIt() {
        editEmail(profile(), "john.new@example.com")
        // The server's copy of the user, not the screen, must hold the new address.
        waitFor("the new e-mail") { backend.store().userById("1001").getString("EmailID") == "john.new@example.com" }
    }

    @Test
    fun anEmailWithoutADomainIsRefusedBeforeItIsSent() {
        editEmail(profile(), "john@nowhere")
        // Running pending main-looper work lets any refusal happen before the checks.
        ShadowLooper.idleMainLooper()
        // The edit dialog is still open and the stored address is unchanged, so nothing was sent.
        assertTrue(SharedScreens.dialogWith(R.id.eltTextField).isShowing)
        assertEquals("john.smith@example.com", backend.store().userById("1001").getString("EmailID"))
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedAndThePasswordStays() {
        val list = rows(profile())
        // Six rows are awaited here because the row tapped next is the third one, which opens the
        // password dialog.
        waitFor("the profile rows") { list.childCount >= 6 }
        list.getChildAt(2).performClick()
        val dialog = SharedScreens.dialogWith(R.id.eltCurrentPassword)
        mapOf(R.id.eltCurrentPassword to "Wrong@1234", R.id.eltNewPassword to "Demo@5555", R.id.eltConfirmPassword to "Demo@5555")
            .forEach { (id, text) -> input(dialog.findViewById(id)).setText(text) }
        dialog.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("The current password is not correct.", StartPath.alertMessage())
        // The stored password stays the seeded one after the refusal.
        assertEquals("Demo@1234", backend.store().userById("1001").getString("Password"))
    }
}
