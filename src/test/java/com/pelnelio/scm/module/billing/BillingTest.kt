/*
 * Drives the billing screens of the Robolectric-run app against a Backend that each test starts
 * and stops. Most tests sign in, open a billing module by its id through NavigationUtils, then
 * poll with StartPath.waitFor until the server's data shows on screen. The rows of the current
 * bill live inside the rcvCurrentBill list, so helpers force a tall layout and search its rows for
 * a view id. The payment tests expect the flow to fail once a payment token is needed, and check
 * only that the failure's cause chain names the native constants.
 */
package com.pelnelio.scm.module.billing

import android.app.Activity
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.billing.view.BillingActivity
import com.pelnelio.scm.module.billing.view.BillingInfoDialogFragment
import com.pelnelio.scm.module.billing.view.PreLoginPaymentsStepOne
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import com.pelnelio.scm.module.splash.StartPath
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Billing: the current bill, its charge details, the bill PDF, the payment extension and
 * the billing history, opened as the app opens them (NavigationUtils), against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * Assigned in start before each test and handed back to StopServer in stop, so every test sees
     * a server of its own.
     */
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = StartPath.startServer()
    }

    @After
    fun stop() {
        StartPath.stopServer(backend)
    }

    private fun signIn() {
        // Signing in only starts the dashboard; nextScreen waits for it, so the module opened
        // afterwards has a session behind it.
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        StartPath.nextScreen(DashboardActivity::class.java)
    }

    private fun open(moduleId: String): BillingActivity {
        // The module is started from the application context, so the billing screen has to be
        // picked up as the next started activity rather than taken from a return value.
        NavigationUtils.openSelectedModule(RuntimeEnvironment.getApplication(), moduleId, null)
        return StartPath.open(BillingActivity::class.java, StartPath.nextScreen(BillingActivity::class.java))
    }

    private fun fragment(a: FragmentActivity, tag: String): Fragment? = a.supportFragmentManager.findFragmentByTag(tag)

    /** The first view with this id among the list's laid-out rows. */
    private fun <T : View> inList(list: RecyclerView, id: Int): T? {
        // Width is exact at 1080 px while a height spec of 0 is UNSPECIFIED, and the 20000 px
        // layout then lets rows that are below the screen be bound too, not only the first few.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 20000)
        // Returns null when no laid-out row holds the id; callers use !! when the row must be
        // there.
        return (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<T>(id) }
    }

    private fun billRow(a: Activity, id: Int): TextView? = a.findViewById<RecyclerView>(R.id.rcvCurrentBill)?.let { inList(it, id) }

    private fun openCurrentBill(): BillingActivity {
        signIn()
        val bill = open("BILLING_UTILITY_BILL")
        // Waiting on the balance means the server's bill has been bound, so later lookups of other
        // bill rows do not race the load.
        StartPath.waitFor("the remaining balance") { billRow(bill, R.id.tvRemainingBalance)?.text?.endsWith("142.37") == true }
        return bill
    }

    @Test
    fun theBillingTabShowsTheBillAndTheBalance() {
        val bill = SharedScreens.signedIn()
        val bar = bill.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        // The second item of the bottom bar is the one clicked here to reach the bill from the
        // dashboard.
        bar.getChildAt(1).performClick()
        StartPath.waitFor("the remaining balance") { billRow(bill, R.id.tvRemainingBalance)?.text?.toString() == "$142.37" }
        // The expected text keeps its spaces around the dash and its trailing space exactly as the
        // screen formats the period.
        assertEquals("10/01/2026 -  10/31/2026 ", billRow(bill, R.id.tvBillPeriodValue)!!.text.toString())
        assertTrue(billRow(bill, R.id.tvTotalAmountDueValue)!!.text.endsWith("142.37"))
        assertEquals("E-778812", billRow(bill, R.id.tvMeterNumberValue)!!.text.toString())
    }

    @Test
    fun chargeRowsOpenTheirDetails() {
        val bill = openCurrentBill()
        val current = fragment(bill, "CurrentBillFragment")!!
        var dialog: BillingInfoDialogFragment? = null
        StartPath.waitFor("the charge details") {
            // The click is repeated on every poll because the dialog may only appear once the
            // charges have loaded; a click that finds nothing yet is simply tried again.
            inList<View>(bill.findViewById(R.id.rcvCurrentBill), R.id.llCurrentElectricityCharges)!!.performClick()
            dialog = current.childFragmentManager.findFragmentByTag(BillingInfoDialogFragment.TAG) as? BillingInfoDialogFragment
            dialog?.view != null
        }
        // The dialog lists the charges behind the electricity row, which the server's bill gives
        // as two items.
        assertEquals(2, dialog!!.requireView().findViewById<RecyclerView>(R.id.rvOptionItem).adapter!!.itemCount)
    }

    @Test
    fun youMayAlsoOpensLevelPay() {
        val bill = openCurrentBill()
        SharedScreens.clickRow(inList(bill.findViewById(R.id.rcvCurrentBill), R.id.rcvOptions)!!, "Level Pay")
        StartPath.waitFor("level pay") { fragment(bill, "LevelPayFragment")?.view?.findViewById<View>(R.id.btnUnEnroll)?.visibility == View.VISIBLE }
    }

    @Test
    fun viewBillOpensThePdfOfTheBill() {
        val bill = openCurrentBill()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var pdf = ""
        StartPath.waitFor("the bill PDF") {
            billRow(bill, R.id.txtViewPDF)!!.performClick()
            // nextStartedActivity consumes one recorded intent per call, so a poll that finds some
            // other activity drops it and clicks again.
            val started = app.nextStartedActivity
            if (started?.component?.className == PDFViewerActivity::class.java.name) {
                // The PDF reaches the viewer as a Base64 string extra; decoded, it should begin
                // with the %PDF header and name the bill's invoice.
                pdf = String(Base64.decode(started.getStringExtra("com.pelnelio.scm.DATA"), Base64.DEFAULT))
            }
            pdf.isNotEmpty()
        }
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("INV-2026-11"))
    }

    @Test
    fun paymentExtensionIsGrantedOncePerBill() {
        val bill = openCurrentBill()
        billRow(bill, R.id.txtPaymentExtension)!!.performClick()
        // The first request is granted and the alert quotes the new due date; the dialog must be
        // dismissed before the second click.
        assertTrue(StartPath.alertMessage().contains("12/07/2026"))
        ShadowDialog.getLatestDialog().dismiss()
        billRow(bill, R.id.txtPaymentExtension)!!.performClick()
        // The same bill asked a second time is refused, which shows the grant is recorded on the
        // server.
        assertEquals("A payment extension is not available for this bill.", StartPath.alertMessage())
    }

    @Test
    fun historyListsBillsAndPaymentsOfTheChosenPeriod() {
        signIn()
        val history = open("BILLING_HISTORY")
        val list = history.findViewById<RecyclerView>(R.id.rcvBillingHistory)
        // The server's history holds three bills and two payments in the default period.
        StartPath.waitFor("three bills") { list.adapter?.itemCount == 3 }
        history.findViewById<View>(R.id.rbPayments).performClick()
        assertEquals(2, list.adapter!!.itemCount)

        val screen = fragment(history, "BillingHistoryFragment")!!
        history.findViewById<View>(R.id.iconFilter).performClick()
        var filter: BillingHistoryFilterDialog? = null
        StartPath.waitFor("the filter") {
            filter = screen.childFragmentManager.findFragmentByTag(BillingHistoryFilterDialog.TAG) as? BillingHistoryFilterDialog
            filter?.view != null
        }
        filter!!.requireView().findViewById<View>(R.id.rbLastOneYear).performClick()
        filter!!.requireView().findViewById<View>(R.id.btnNext).performClick()
        // Choosing the last year and pressing next reloads the list; of the two payments only one
        // falls inside that year.
        StartPath.waitFor("this year's payment") { list.adapter?.itemCount == 1 }
        history.findViewById<View>(R.id.rbBills).performClick()
        // The bills tab then shows the two bills of the narrowed period, out of the three seen at
        // first.
        assertEquals(2, list.adapter!!.itemCount)
    }

    /** The payment token's client id and secret come from SecureConstant's native library, not in the tree. */
    private fun assertStopsAtThePaymentToken(step: () -> Unit) {
        // A step that throws nothing gives a null error, an empty cause chain and a failed
        // assertion whose message is null.
        val error = runCatching(step).exceptionOrNull()
        assertTrue("$error", generateSequence(error) { it.cause }.any { "native-lib" in "$it" || "SecureConstant" in "$it" })
    }

    @Test
    fun payingTheBillAndAutoPayStopAtThePaymentToken() {
        val bill = openCurrentBill()
        assertStopsAtThePaymentToken {
            inList<View>(bill.findViewById(R.id.rcvCurrentBill), R.id.btnPayBill)!!.performClick()
            // The condition is never true, so the block can only end by throwing, and that error
            // is what the check inspects.
            StartPath.waitFor("the payment") { false }
        }
        val pay = fragment(bill, "PayBillFragment")!!
        // Even though payment stops, the pay screen has already been handed the current bill,
        // which carries its invoice number.
        assertTrue(pay.requireArguments().getString(BillingActivity.KEY_CURRENT_BILL_DATA)!!.contains("INV-2026-11"))
        assertStopsAtThePaymentToken { open("BILLING_AUTO_PAY") }
    }

    @Test
    fun oneTimePaymentChecksTheMobileNumberThenStopsAtThePaymentToken() {
        val login = StartPath.launchToLogin()
        // This one-time payment starts from the login screen, with no sign-in.
        SharedScreens.clickRow(login.findViewById(R.id.rcvBottomList), "Pay Bill")
        val pay = StartPath.open(BillingActivity::class.java, StartPath.nextScreen(BillingActivity::class.java))
        var step: PreLoginPaymentsStepOne? = null
        StartPath.waitFor("step one") {
            step = pay.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<PreLoginPaymentsStepOne>().firstOrNull()
            step?.view != null
        }
        step!!.accountNumberPreLogin!!.setText("5001002003")
        step!!.phoneNumberPreLogin!!.setText("(555) 010-9999")
        step!!.requireView().findViewById<View>(R.id.btnNext).performClick()
        // The phone number typed first does not belong to the account, so the server's refusal is
        // shown as an alert.
        assertEquals("The account number and mobile number do not match our records.", StartPath.alertMessage())
        ShadowDialog.getLatestDialog().dismiss()
        // The account's own number is entered next, which passes the check and reaches the token
        // step.
        step!!.phoneNumberPreLogin!!.setText("(555) 010-1234")
        assertStopsAtThePaymentToken {
            step!!.requireView().findViewById<View>(R.id.btnNext).performClick()
            StartPath.waitFor("step two") { false }
        }
    }
}
