/*
 * Checks the profile's phone dialog against a Backend started and stopped around each test. A
 * helper signs in, opens the profile, clicks the row that shows a given text and types a number
 * into the dialog's phone field. One test also picks a phone type from a second options dialog,
 * submits, and reads both the user record and the profile record from the server's store; the
 * other submits an alternate number that is too short and reads the error from the field itself.
 */
package com.pelnelio.scm.module.change_phone

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.backend.Store
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.loginhelp.LoginHelpTest.Companion.field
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

/** Change phone (ChangePhoneDialog) as the profile opens it, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ChangePhoneTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    /** The phone dialog that the profile's row showing [row] opens, with [number] typed in. */
    private fun phoneDialog(row: String, number: String): Dialog {
        // Each call signs in anew and opens the profile, so the helper can be the first step of a
        // test.
        NavigationUtils.openSelectedModule(SharedScreens.signedIn(), "MY_PROFILE")
        val profile = StartPath.open(MyProfileActivity::class.java, StartPath.nextScreen(MyProfileActivity::class.java))
        // Rows are matched by the text they show, so the primary phone is found by its current
        // number and the alternate one by its label.
        SharedScreens.clickRow(profile.findViewById<RecyclerView>(R.id.rcvMyAccount), row)
        val dialog = SharedScreens.dialogWith(R.id.eltPhone)
        // Typing goes through the field's edit text, found by the shared helper rather than by the
        // field's id.
        type(dialog.findViewById(R.id.eltPhone), number)
        return dialog
    }

    @Test
    fun thePrimaryPhoneAndItsTypeAreChangedOnTheServer() {
        // The row that shows the user's current primary number opens the primary-phone dialog, and
        // the ten-digit number replaces it.
        val dialog = phoneDialog("(555) 010-1234", "5550109999")
        field(dialog.findViewById(R.id.eltPhoneType)).inputEditText.performClick()
        // Clicking the type field opens its choices in a separate dialog, found as the latest one
        // holding an option list.
        val choices = SharedScreens.dialogWith(R.id.rvOptionItem)
        val options = choices.findViewById<RecyclerView>(R.id.rvOptionItem)
        // The list must show all four types before the second one can be clicked.
        waitFor("the phone types") { options.childCount == 4 }
        options.getChildAt(1).performClick()
        choices.findViewById<View>(R.id.btnDone).performClick()
        dialog.findViewById<View>(R.id.btnNext).performClick()

        assertEquals("Your profile has been updated successfully.", StartPath.alertMessage())
        // The primary number is saved on the user record under the key the server uses.
        assertEquals("5550109999", backend.store().userById("1001").getString("PrimeryContactNumber"))
        val profiles = backend.store().data().getJSONObject("profile").getJSONArray("profiles")
        // The type lives on the profile entry for the same user, not on the user record, and
        // picking the second option stores 3.
        assertEquals(3, Store.find(profiles, "UserID", "1001", false).getInt("MobilePhoneType"))
    }

    @Test
    fun aShortAlternatePhoneIsRefusedWithItsMessage() {
        // Eight digits are too short for an alternate number, so the dialog refuses it without
        // asking the server.
        val dialog = phoneDialog("Alternate phone", "55501099")
        dialog.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Please enter a valid alternate phone number.",
            dialog.findViewById<View>(R.id.eltPhone).findViewById<TextInputLayout>(R.id.scm_til).error.toString())
    }
}
