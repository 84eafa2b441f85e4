/*
 * Robolectric tests for the guest-user screen reached from the menu: inviting a guest, acting on a
 * listed guest through its option dialog, and the invite form's checks. Each test gets a fresh
 * Backend and may seed it with a pending guest through invitedBo. It then drives the screen by
 * view id and row text and asserts the alert text and the "guestUsers" and "guestInvitations"
 * lists in the store. Alerts are read with StartPath.alertMessage and dismissed with
 * SharedScreens.confirm before the next step.
 */
package com.pelnelio.scm.module.guest_user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.common.SharedScreens.clickRow
import com.pelnelio.scm.module.common.SharedScreens.type
import com.pelnelio.scm.module.guest_user.view.GuestUserActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Guest users (list, invite form, service account chooser), opened from the More tab, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class GuestUserTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    /**
     * Waits for the list's adapter before pressing Invite, then returns once the form's name field
     * is shown.
     */
    private fun openInviteForm(): GuestUserActivity {
        val screen = SharedScreens.openFromMenu(SharedScreens.signedIn(), "Guest Users", GuestUserActivity::class.java)
        waitFor("the guest list") { screen.findViewById<RecyclerView>(R.id.rcvGuestUsers)?.adapter != null }
        screen.findViewById<View>(R.id.btnInvite).performClick()
        SharedScreens.shown<View>(screen, R.id.eltGuestName)
        return screen
    }

    @Test
    fun theUserInvitesAGuestAndLaterRevokesTheAccess() {
        val screen = openInviteForm()
        // The service account chooser opens from the field's input, and its list rows are matched
        // by account number.
        SharedScreens.input(screen.findViewById(R.id.eltServiceAccount)).performClick()
        clickRow(SharedScreens.shown(screen, R.id.rcvAddressList), "5001002004")
        // Next closes the chooser and returns to the form, hence the wait for the name field.
        screen.findViewById<View>(R.id.btnNext).performClick()
        SharedScreens.shown<View>(screen, R.id.eltGuestName)
        type(screen, R.id.eltGuestName, "Ann Guest")
        type(screen, R.id.eltGuestEmail, "ann@example.com")
        clickRow(screen.findViewById(R.id.rcvRoles), "View Only")
        screen.findViewById<View>(R.id.btnSubmit).performClick()

        assertEquals("The invitation has been sent. The guest gets a link to accept it by e-mail.", StartPath.alertMessage())
        // Keeps the stored JSONObject itself, so the later wait on its Status ends only if the
        // revocation updates this object in place.
        val guest = backend.store().list("guestUsers").getJSONObject(0)
        assertEquals(listOf("Ann Guest", "ann@example.com", "View Only", "5001002004", "Pending"),
            listOf("GuestName", "GuestEmailAddress", "RoleName", "UtilityAccountNumber", "Status").map { guest.getString(it) })
        assertEquals("ann@example.com", backend.store().list("guestInvitations").getJSONObject(0).getString("To"))

        // Dismisses the invitation alert so the guest list can be tapped.
        SharedScreens.confirm()
        chooseFor(screen, "Ann Guest", "Revoke access")
        SharedScreens.confirm()
        waitFor("the revocation") { guest.getString("Status") == "Revoked" }
        assertEquals("The guest's access has been removed.", StartPath.alertMessage())
    }

    /**
     * Seeds a pending invitation, which gives the list a row named "Bo" and makes a second invite
     * for Bo a duplicate.
     */
    private fun invitedBo() = backend.store().list("guestUsers").put(JSONObject(mapOf("RequestID" to "7",
        "OwnerUserID" to "1001", "GuestName" to "Bo", "GuestEmailAddress" to "bo@example.com", "RoleId" to 3,
        "RoleName" to "View Only", "UtilityAccountNumber" to "5001002003", "Status" to "Pending")))

    /**
     * Tapping a guest row opens a dialog of actions, and the action is picked by its row text.
     */
    private fun chooseFor(screen: GuestUserActivity, guest: String, option: String) {
        clickRow(SharedScreens.shown(screen, R.id.rcvGuestUsers), guest)
        clickRow(SharedScreens.dialogWith(R.id.rcvOptionList).findViewById(R.id.rcvOptionList), option)
    }

    @Test
    fun theUserResendsAPendingInvitationAndRenamesTheGuest() {
        invitedBo()
        val screen = SharedScreens.openFromMenu(SharedScreens.signedIn(), "Guest Users", GuestUserActivity::class.java)
        chooseFor(screen, "Bo", "Resend invitation")
        // A resend adds exactly one invitation entry, addressed to the stored email.
        waitFor("the invitation") { backend.store().list("guestInvitations").length() == 1 }
        assertEquals("bo@example.com", backend.store().list("guestInvitations").getJSONObject(0).getString("To"))
        SharedScreens.confirm()
        chooseFor(screen, "Bo", "Edit")
        SharedScreens.shown<View>(screen, R.id.eltGuestName)
        type(screen, R.id.eltGuestName, "Bo Guest")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("The details have been updated.", StartPath.alertMessage())
        assertEquals("Bo Guest", backend.store().list("guestUsers").getJSONObject(0).getString("GuestName"))
    }

    @Test
    fun anInvitationNeedsAValidEmailAndIsNotSentTwice() {
        invitedBo()
        val screen = openInviteForm()
        type(screen, R.id.eltGuestName, "Bo")
        type(screen, R.id.eltGuestEmail, "bo@example")
        clickRow(screen.findViewById(R.id.rcvRoles), "Full Access")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        // The field's error is set on the TextInputLayout with id scm_til inside the custom field,
        // so it is read from there.
        val email = screen.findViewById<View>(R.id.eltGuestEmail).findViewById<TextInputLayout>(R.id.scm_til)
        assertEquals("Please enter a valid e-mail address.", email.error.toString())

        type(screen, R.id.eltGuestEmail, "bo@example.com")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        // With a valid email the form reaches the duplicate check, which stops the invite with an
        // alert.
        assertEquals("This guest has already been invited to this service account.", StartPath.alertMessage())
        // Still only the seeded row: no second guest was stored.
        assertEquals(1, backend.store().list("guestUsers").length())
    }
}
