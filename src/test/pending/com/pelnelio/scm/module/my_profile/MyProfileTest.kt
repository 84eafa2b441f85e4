package com.pelnelio.scm.module.my_profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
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

/** My profile (module.my_profile) against the server stand-in, opened as the menu opens it. */
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    private fun profile(): MyProfileActivity {
        val dashboard = SharedScreens.signedIn()
        NavigationUtils.openSelectedModule(dashboard, "MY_PROFILE")
        return StartPath.open(MyProfileActivity::class.java, StartPath.nextScreen(MyProfileActivity::class.java))
    }

    private fun rows(screen: MyProfileActivity): RecyclerView = screen.findViewById(R.id.rcvMyAccount)

    private fun editEmail(screen: MyProfileActivity, email: String) {
        SharedScreens.clickRow(rows(screen), "john.smith@example.com")
        val dialog = SharedScreens.dialogWith(R.id.eltTextField)
        dialog.findViewById<ExSCMEditText>(R.id.eltTextField).getInputEditText().setText(email)
        dialog.findViewById<View>(R.id.btnDone).performClick()
    }

    @Test
    fun theProfileShowsTheUsersNamePhoneAndEmail() {
        val list = rows(profile())
        waitFor("the profile rows") { list.childCount >= 5 }
        val shown = (0 until list.childCount).flatMap { SharedScreens.texts(list.getChildAt(it)) }
        assertTrue(shown.containsAll(listOf("John Smith", "5550101234", "john.smith@example.com")))
    }

    @Test
    fun theUserChangesThePrimaryEmailAndTheServerKeepsIt() {
        editEmail(profile(), "john.new@example.com")
        waitFor("the new e-mail") { backend.store().userById("1001").getString("EmailID") == "john.new@example.com" }
    }

    @Test
    fun theServerRefusesAnEmailWithoutADomain() {
        editEmail(profile(), "john@nowhere")
        assertEquals("Please enter a valid email address.", SharedScreens.alertText())
        assertEquals("john.smith@example.com", backend.store().userById("1001").getString("EmailID"))
    }
}
