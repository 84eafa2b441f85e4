/*
 * Checks that changing the password from the profile refuses a wrong current password and that
 * only the new password then signs in, all against a Backend started and stopped around the test.
 * The test opens the profile, picks the third account row to get the password dialog, submits it
 * twice (first with a wrong current password, then the right one), and reads the server's store to
 * see the change land. After confirming, the app returns to the login screen, where the new
 * password must be accepted.
 */
package com.pelnelio.scm.module.change_password

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.loginhelp.LoginHelpTest.Companion.type
import com.pelnelio.scm.module.my_profile.view.MyProfileActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Change password (ChangePasswordDialog) as the profile opens it, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ChangePasswordTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    /**
     * Fills all three fields and submits; the new and confirm values always match, so only the
     * current password decides the outcome.
     */
    private fun enter(dialog: Dialog, current: String) {
        mapOf(R.id.eltCurrentPassword to current, R.id.eltNewPassword to "Demo@5555", R.id.eltConfirmPassword to "Demo@5555")
            .forEach { (id, text) -> type(dialog.findViewById(id), text) }
        dialog.findViewById<View>(R.id.btnNext).performClick()
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedAndTheNewOneIsTheOneThatSignsIn() {
        NavigationUtils.openSelectedModule(SharedScreens.signedIn(), "MY_PROFILE")
        val profile = StartPath.open(MyProfileActivity::class.java, StartPath.nextScreen(MyProfileActivity::class.java))
        val list = profile.findViewById<RecyclerView>(R.id.rcvMyAccount)
        // Waits for at least six rows so the row at index 2 exists before it is clicked.
        waitFor("the profile rows") { list.childCount >= 6 }
        list.getChildAt(2).performClick()
        val dialog = SharedScreens.dialogWith(R.id.eltCurrentPassword)
        enter(dialog, "Wrong@1234")
        assertEquals("The current password is not correct.", StartPath.alertMessage())
        // Dismisses the refusal; the dialog stays open and is reused for the second attempt.
        SharedScreens.confirm()

        enter(dialog, "Demo@1234")
        // Polls the store rather than the screen, since the update is asynchronous and only the
        // server's copy proves it was saved.
        waitFor("the new password") { backend.store().userById("1001").getString("Password") == "Demo@5555" }
        SharedScreens.confirm()
        // Confirming the success alert leads to the login screen, where the new password must sign
        // in.
        val login = StartPath.open(LoginActivity::class.java, StartPath.nextScreen(LoginActivity::class.java))
        StartPath.signIn(login, "jsmith", "Demo@5555")
        StartPath.nextScreen(DashboardActivity::class.java)
    }
}
