/*
 * Exercises the service-account screens of a signed-in user: the list of linked accounts, making
 * one the default, unlinking one, editing a mailing address, switching from the dashboard toolbar
 * and linking a new account. Most tests reach the list through accounts(), which signs in through
 * SharedScreens and opens the "Account information" menu entry. Rows are then found by the account
 * numbers they show rather than by position. Outcomes are checked on screen, through alerts and
 * list contents, and in the server's records through backend.store(), which the screens' requests
 * update.
 */
package com.pelnelio.scm.module.switch_account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.backend.Store
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.loginhelp.LoginHelpTest
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import com.pelnelio.scm.module.switch_account.view.ServiceAccountActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The service accounts (module.switch_account) against the server stand-in, opened as "ACCOUNT_INFO". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ServiceAccountsTest {
    /**
     * Set per test in setUp and handed to stopServer in tearDown, which clears the singletons that
     * would otherwise keep this user signed in for the next test.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    private fun accounts(): RecyclerView {
        val screen = SharedScreens.openFromMenu(SharedScreens.signedIn(), "Account information", ServiceAccountActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rcvServiceAccountList)
        // The rows come from a server answer, so the list starts empty; at least two rows means
        // both linked accounts have arrived.
        waitFor("both accounts") { list.childCount >= 2 }
        return list
    }

    @Test
    fun bothLinkedAccountsAreListed() {
        val list = accounts()
        // Each row's texts are flattened into one list, so the check holds wherever in a row the
        // number appears.
        val shown = (0 until list.childCount).flatMap { SharedScreens.texts(list.getChildAt(it)) }
        assertTrue(shown.any { "5001002003" in it } && shown.any { "5001002004" in it })
    }

    @Test
    fun theUserMakesTheSecondAccountTheDefault() {
        val list = accounts()
        // Found by the number it shows, so the test doesn't depend on the order of the rows.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { r -> SharedScreens.texts(r).any { "5001002004" in it } }
        row.findViewById<View>(R.id.tvSwitchAccount).performClick()
        // The switch asks for confirmation first; nothing is sent until it is confirmed.
        SharedScreens.confirm()
        // The click returns before the request completes, so the test polls the server's record of
        // user 1001 until DefaultAccount changes.
        waitFor("the new default") { backend.store().userById("1001").getString("DefaultAccount") == "100200301" }
    }

    @Test
    fun theUserUnlinksTheAccountThatIsNotTheDefault() {
        val list = accounts()
        // The list's context is the activity hosting it, which is the one that later rebuilds the
        // list.
        val screen = list.context as ServiceAccountActivity
        account(list, "5001002004").performClick()
        val unlink = SharedScreens.shown<TextView>(screen, R.id.tvUnlinkAccount)
        assertEquals("Remove Account", unlink.text.toString())
        unlink.performClick()
        // The first confirm answers the removal question; the second, after the alert has been
        // read, dismisses the success alert.
        SharedScreens.confirm()
        assertEquals("The service account has been removed from your user.", StartPath.alertMessage())
        SharedScreens.confirm()
        // The list is looked up again on each poll, and must still show the other account while
        // the removed one is gone.
        waitFor("the list without the account") {
            val shown = SharedScreens.texts(screen.findViewById(R.id.rcvServiceAccountList))
            shown.any { "5001002003" in it } && shown.none { "5001002004" in it }
        }
    }

    /**
     * first throws NoSuchElementException if no laid-out row shows the number.
     */
    private fun account(list: RecyclerView, number: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { r -> SharedScreens.texts(r).any { number in it } }

    /**
     * Each field is an included layout holding a TextInputLayout with id scm_til; the edit text
     * inside it is what gets typed into and read.
     */
    private fun input(screen: ServiceAccountActivity, id: Int) =
        screen.findViewById<View>(id).findViewById<TextInputLayout>(R.id.scm_til).editText!!

    @Test
    fun theUserOpensAnAccountAndSavesAndChecksItsMailingAddress() {
        val list = accounts()
        val screen = list.context as ServiceAccountActivity
        account(list, "5001002003").performClick()
        // Opening an account puts a new RecyclerView under the same id; the identity check waits
        // for that swap rather than for any content.
        waitFor("the account's details") { screen.findViewById<RecyclerView>(R.id.rcvServiceAccountList) !== list }
        val rows = screen.findViewById<RecyclerView>(R.id.rcvServiceAccountList)
        SharedScreens.clickRow(rows, "Mailing address")
        // Before the address form exists, findViewById returns null and input throws; runCatching
        // turns that into "not yet" instead of failing the wait.
        waitFor("the stored mailing address") { runCatching { input(screen, R.id.eltState).text.toString() }.getOrNull() == "New York" }
        assertEquals("PO Box 120", input(screen, R.id.eltPOBox).text.toString())
        // the address type picked again keeps the shown state for Validate and Update
        input(screen, R.id.eltAddressType).performClick()
        // dialogWith returns the shown dialog that holds the option list, so the type can be
        // picked inside it.
        val types = SharedScreens.dialogWith(R.id.rvOptionItem)
        SharedScreens.clickRow(types.findViewById(R.id.rvOptionItem), "PO Box")
        types.findViewById<View>(R.id.btnDone).performClick()

        input(screen, R.id.eltPOBox).setText("PO Box 99")
        screen.findViewById<View>(R.id.btnValidate).performClick()
        // The validation alert has to be dismissed before Next is pressed, or its dialog would
        // still be the one alertMessage finds.
        assertEquals(screen.getString(R.string.Validate_mailing_address_success), StartPath.alertMessage())
        SharedScreens.confirm()
        screen.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Mailing address saved successfully", StartPath.alertMessage())
        // The saved address is read from the server's profile of user 1001; the screen shows "New
        // York" while the stored StateName is checked as "NY".
        val saved = Store.find(backend.store().data().getJSONObject("profile").getJSONArray("profiles"), "UserID", "1001", false)!!
            .getJSONArray("CommunicationAddress").getJSONObject(0)
        assertEquals(listOf("PO Box 99", "NY", "US"), listOf("CommunicationAddress1", "StateName", "Country").map { saved.getString(it) })
    }

    @Test
    fun theToolbarsAccountSwitchMakesAnotherAccountTheDefault() {
        val dashboard = SharedScreens.signedIn()
        // The toolbar gets its click listener only once the dashboard has loaded, so clicking any
        // earlier would do nothing.
        waitFor("the toolbar") { dashboard.findViewById<View>(R.id.toolbar)?.hasOnClickListeners() == true }
        dashboard.findViewById<View>(R.id.toolbar).performClick()
        // latestPopupWindow is the account popup the click just opened; the !! fails the test if
        // none was shown.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView as ViewGroup
        val rows = popup.findViewById<ViewGroup>(R.id.layAccountPlaceholder)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { (it.tag as ServiceAddress).accountNumber == "100200301" }.performClick()
        waitFor("the new default") { backend.store().userById("1001").getString("DefaultAccount") == "100200301" }
        // Besides the server's record, the default has to reach the copy on the device that
        // Utility reads.
        waitFor("the new default on the device") { Utility.getDefaultServiceAddress()?.accountNumber == "100200301" }
    }

    @Test
    fun theUserLinksAnotherServiceAccountWithItsSsnDigits() {
        val list = accounts()
        (list.context as ServiceAccountActivity).findViewById<View>(R.id.btnAddNewAddress).performClick()
        val add = StartPath.open(ServiceAccountActivity::class.java, StartPath.nextScreen(ServiceAccountActivity::class.java))
        // The account type is chosen in a dialog before the form for that type is loaded.
        SharedScreens.clickRow(SharedScreens.dialogWith(R.id.rcvOptionList).findViewById(R.id.rcvOptionList), "Residential")
        val form = add.findViewById<RecyclerView>(R.id.rcvDynamicForms)
        // The form is built from a server answer; four rows means every field this test fills has
        // arrived.
        waitFor("the form") { form.childCount == 4 }
        // Values go to rows by index; a row with a phone field is typed there and any other into
        // its text field.
        listOf("5001002005", "1234", "john.smith@example.com", "5550101234").forEachIndexed { row, text ->
            val cell = form.getChildAt(row)
            LoginHelpTest.type(cell.findViewById<View>(R.id.eltPhoneNumber) ?: cell.findViewById(R.id.eltTextField), text)
        }
        add.findViewById<View>(R.id.btnNext).performClick()
        // This first attempt is refused; only the second row is then retyped and the form sent
        // again.
        assertEquals("No service account matches this account number and ZIP code or SSN.", StartPath.alertMessage())
        SharedScreens.confirm()
        LoginHelpTest.type(form.getChildAt(1).findViewById(R.id.eltTextField), "4321")
        add.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("The service account has been added to your user.", StartPath.alertMessage())
        // The added account is checked in the server's record of user 1001, not only through the
        // alert.
        assertTrue(backend.store().userById("1001").getJSONArray("Accounts").toString().contains("100200302"))
    }
}
