/*
 * Drives the billing screens end to end in Robolectric, with the Backend that StartPath starts
 * before each test. The open helper logs in, or stays at the login screen, then opens a module and
 * returns the BillingActivity. Each test then taps through a flow, waits with waitFor for the
 * async answers and checks dialogs, rows, fields or the requests that the backend stored. The tall
 * h1200dp screen is there so that more of each screen is laid out at once.
 */
package com.pelnelio.scm.module.billing

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.model.ImageItem
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.billing.view.BillingActivity
import com.pelnelio.scm.module.billing.view.BillingQueriesFragment
import com.pelnelio.scm.module.billing.view.EditEBillDialogFragment
import com.pelnelio.scm.module.billing.view.LevelPayFragment
import com.pelnelio.scm.module.billing.view.PreLoginDirectDebitActivity
import com.pelnelio.scm.module.billing.view.PreLoginEBillActivity
import com.pelnelio.scm.module.billing.view.payment_location.PaymentLocationFragment
import com.pelnelio.scm.module.billing.viewmodel.LevelPayViewModel
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.alertMessage
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Billing programmes: level pay, e-bill and direct debit before sign-in, billing
 * questions and payment locations, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class BillingProgrammesTest {
    /**
     * Started in start and stopped in stop, so each test gets its own backend.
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

    /**
     * With signIn, logs in as jsmith, waits for the dashboard and opens moduleId through
     * NavigationUtils. Without it, taps the Payment Locations row of the login screen. Either way
     * it waits for the next BillingActivity and returns it.
     */
    private fun open(moduleId: String, signIn: Boolean = true): BillingActivity {
        val from = StartPath.launchToLogin()
        if (signIn) {
            StartPath.signIn(from, "jsmith", "Demo@1234")
            StartPath.nextScreen(DashboardActivity::class.java)
        }
        // Before sign-in the login screen's quick services open the module.
        if (signIn) NavigationUtils.openSelectedModule(RuntimeEnvironment.getApplication(), moduleId, null)
        else SharedScreens.clickRow(from.findViewById(R.id.rcvBottomList), "Payment\nLocations")
        return StartPath.open(BillingActivity::class.java, StartPath.nextScreen(BillingActivity::class.java))
    }

    /**
     * Finds the host view by id, then the field's layout inside it, and sets the text; it throws
     * if either view is missing.
     */
    private fun type(root: View, id: Int, text: String) =
        // ItemContentView moves the edit text's id by its host's id; the field's layout keeps its own.
        root.findViewById<ViewGroup>(id).findViewById<TextInputLayout>(R.id.scm_til).editText!!.setText(text)

    /**
     * Measures at 1080 wide with an unspecified height and lays out 20000 tall, so every row is
     * created. It then collects the text of view id in each row and skips rows without that view.
     */
    private fun rows(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun aCustomerLeavesLevelPayAndCannotRejoinWithABalanceDue() {
        val screen = open("LEVEL_PAY")
        // The unenrol button shows only once the plan has loaded.
        waitFor("the level pay plan") { screen.findViewById<View>(R.id.btnUnEnroll)?.visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.btnUnEnroll).performClick()
        assertEquals("You have left level pay.", alertMessage())
        // Closing the confirmation alert is what leads to the enrol offer.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        waitFor("the offer to enrol") { screen.findViewById<View>(R.id.btnEnroll).visibility == View.VISIBLE }
        // The enrolment checks the balance of the bill, which comes in its own answer.
        val levelPay = screen.supportFragmentManager.fragments.filterIsInstance<LevelPayFragment>().first()
        // Without this wait the enrol tap could run before the bill is known, and the balance
        // check would not be reached.
        waitFor("the bill") { ViewModelProvider(levelPay)[LevelPayViewModel::class.java].currentBillDataAsLiveData.value != null }
        screen.findViewById<View>(R.id.btnEnroll).performClick()
        // The account has a balance due, so enrolment is refused.
        assertEquals("Please pay the amount due before you enrol in level pay.", alertMessage())
    }

    @Test
    fun paymentLocationsListSearchAndDetail() {
        val screen = open("BILLING_PAYMENT_LOCATION", signIn = false)
        // The toolbar icons are added only after the screen starts, so the first icon exists only
        // once this passes.
        waitFor("the toolbar") { screen.findViewById<LinearLayout>(R.id.llRightIcon)?.childCount ?: 0 > 0 }
        // The loader covers the screen until the locations come.
        waitFor("the locations") { screen.supportFragmentManager.fragments.filterIsInstance<PaymentLocationFragment>().firstOrNull()?.locations != null }
        // After this tap the list is expected, with three locations.
        screen.findViewById<LinearLayout>(R.id.llRightIcon).getChildAt(0).findViewById<TextView>(R.id.tvRightIcon).performClick()
        var list: RecyclerView? = null
        // Assigns list on each try, so it holds the laid-out RecyclerView once the wait ends.
        waitFor("the list") {
            list = screen.findViewById(R.id.rcvLocationList)
            list != null && rows(list!!, R.id.title).size == 3
        }
        val field = screen.findViewById<AutoCompleteTextView>(R.id.txtAutoComplete)
        // Lower-case text is expected to match "Shelbyville Post Office".
        field.setText("shelbyville")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the city's location") { rows(list!!, R.id.title) == listOf("Shelbyville Post Office") }
        // Tapping the only row opens its detail.
        list!!.getChildAt(0).performClick()
        waitFor("the detail") { screen.findViewById<TextView>(R.id.tvVendorDetail)?.text?.contains("Shelbyville Post Office") == true }
    }

    @Test
    fun anUnknownPlaceAsksForACityOrZip() {
        val screen = open("BILLING_PAYMENT_LOCATION", signIn = false)
        waitFor("the search field") { screen.findViewById<AutoCompleteTextView>(R.id.txtAutoComplete) != null }
        val field = screen.findViewById<AutoCompleteTextView>(R.id.txtAutoComplete)
        // Waits until the loading dialog is gone, so that alertMessage below reads the search's
        // alert and not the loader.
        waitFor("the locations") { ShadowDialog.getLatestDialog()?.isShowing != true }
        field.setText("Atlantis")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The expected text comes from the label lookup, not from a fixed string.
        assertEquals(com.pelnelio.scm.application.utils.Utility.getLabelText(R.string.ML_Outages_ErrMsg_EnterCityZip), alertMessage())
    }

    /**
     * Fills step one of the identity check: the date-of-birth option is chosen first, then the
     * name (here an account number), the post code and the date of birth are typed, and Next is
     * tapped. The fields are found from the window's decor view, since they sit in fragments.
     */
    private fun verify(screen: android.app.Activity, customer: String, dob: String) {
        waitFor("step one") { screen.findViewById<View>(R.id.eltCustomerName) != null }
        screen.findViewById<SCMRadioButton>(R.id.rbDateOfBirth).isChecked = true
        type(screen.window.decorView, R.id.eltCustomerName, customer)
        type(screen.window.decorView, R.id.eltPostCode, "1000101234")
        type(screen.window.decorView, R.id.eltDateOfBirth, dob)
        screen.findViewById<View>(R.id.btnNext).performClick()
    }

    @Test
    fun aVisitorSwitchesTheBillToEBill() {
        StartPath.launchToLogin()
        val screen = Robolectric.buildActivity(PreLoginEBillActivity::class.java,
            PreLoginEBillActivity.createIntent(RuntimeEnvironment.getApplication(), "E_BILL_STEP_1")).setup().get()
        // These details match the backend's records, so the accounts step follows.
        verify(screen, "100200300", "14/03/1980")
        var list: RecyclerView? = null
        waitFor("the accounts") {
            list = screen.findViewById(R.id.rcvDirectDebitDetails)
            list != null && rows(list!!, R.id.txtEdit).isNotEmpty()
        }
        // Child 1 is the first row that holds an edit button.
        list!!.getChildAt(1).findViewById<View>(R.id.txtEdit).performClick()
        // The delivery dialog is a child fragment of this step's fragment, looked up by its tag.
        val step2 = screen.supportFragmentManager.findFragmentByTag("EBillStep2Fragment")!!
        var edit: View? = null
        waitFor("the delivery dialog") {
            edit = (step2.childFragmentManager.fragments.firstOrNull { it is EditEBillDialogFragment })?.view
            edit != null
        }
        // E-billing is chosen before the address is typed and Done is tapped.
        edit!!.findViewById<View>(R.id.rb_EBilling).performClick()
        type(edit!!, R.id.eltTextField, "new@example.com")
        edit!!.findViewById<View>(R.id.btnDone).performClick()
        assertEquals("Your bills will be sent to new@example.com.", alertMessage())
    }

    @Test
    fun theDeliveryDialogIsRestoredAfterARotation() {
        StartPath.launchToLogin()
        val controller = Robolectric.buildActivity(PreLoginEBillActivity::class.java,
            PreLoginEBillActivity.createIntent(RuntimeEnvironment.getApplication(), "E_BILL_STEP_1")).setup()
        verify(controller.get(), "100200300", "14/03/1980")
        var list: RecyclerView? = null
        waitFor("the accounts") {
            list = controller.get().findViewById(R.id.rcvDirectDebitDetails)
            list != null && rows(list!!, R.id.txtEdit).isNotEmpty()
        }
        list!!.getChildAt(1).findViewById<View>(R.id.txtEdit).performClick()
        // The lookup goes through controller.get() each time, because recreate gives a new
        // activity and its fragments.
        val dialog = { controller.get().supportFragmentManager.findFragmentByTag("EBillStep2Fragment")
            ?.childFragmentManager?.fragments?.firstOrNull { it is EditEBillDialogFragment } }
        waitFor("the delivery dialog") { dialog()?.view != null }
        controller.recreate()
        // The dialog fragment is expected back in the new activity's fragment tree without being
        // opened again.
        assertTrue(dialog() is EditEBillDialogFragment)
    }

    @Test
    fun identityDetailsAreCheckedForEBillAndDirectDebit() {
        StartPath.launchToLogin()
        val app = RuntimeEnvironment.getApplication()
        val eBill = Robolectric.buildActivity(PreLoginEBillActivity::class.java,
            PreLoginEBillActivity.createIntent(app, "E_BILL_STEP_1")).setup().get()
        // A date of birth one day off must not match.
        verify(eBill, "100200300", "15/03/1980")
        assertEquals("The details you entered do not match our records.", alertMessage())
        ShadowDialog.getLatestDialog().dismiss()
        val debit = Robolectric.buildActivity(PreLoginDirectDebitActivity::class.java,
            PreLoginDirectDebitActivity.createIntent(app, "DIRECT_DEBIT_STEP_1")).setup().get()
        // An account number one digit off must not match, with the right date.
        verify(debit, "100200301", "14/03/1980")
        assertEquals("The details you entered do not match our records.", alertMessage())
        ShadowDialog.getLatestDialog().dismiss()
        // The right details open the direct-debit details, which first ask for the payment token (SecureConstant).
        val error = runCatching { verify(debit, "100200300", "14/03/1980"); waitFor("the details") { false } }.exceptionOrNull()
        assertTrue("$error", generateSequence(error) { it.cause }.any { "native-lib" in "$it" || "SecureConstant" in "$it" })
    }

    @Test
    fun aCustomerSendsABillingQuestionWithAnAttachment() {
        val screen = open("BILLING_UTILITY_BILL")
        val query = BillingQueriesFragment.newInstance("")
        // commitNow gives the fragment a view before its fields are typed into.
        screen.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, query).commitNow()
        type(query.requireView(), R.id.eltBillingSubject, "Meter read")
        type(query.requireView(), R.id.eltBillingComments, "The reading looks too high.")
        query.requireView().findViewById<View>(R.id.llAddAttachment).performClick()
        // The picked file is handed straight to onMediaSelected after the attachment tap, rather
        // than through the picker.
        query.onMediaSelected(arrayListOf(ImageItem(1, "meter.jpg", Uri.parse("file:///meter.jpg"), "/meter.jpg", 0, "", 1, 2048)))
        query.requireView().findViewById<View>(R.id.btnNext).performClick()
        // The request is sent asynchronously; the backend store is searched until a request with
        // this subject appears.
        waitFor("the request") {
            val requests = backend.store().data().optJSONArray("requests")
            requests != null && (0 until requests.length()).any { requests.getJSONObject(it).optString("Subject") == "Meter read" }
        }
        val requests = backend.store().data().getJSONArray("requests")
        val sent = (0 until requests.length()).map { requests.getJSONObject(it) }.first { it.optString("Subject") == "Meter read" }
        assertEquals("Billing", sent.getString("Type"))
        // The attachment's name is expected to reach the stored request.
        assertEquals("meter.jpg", sent.getString("AttachmentName"))
    }
    @Test
    fun aCustomerSeesThePaymentPlanAndCancelsIt() {
        val screen = open("BILLING_PAYMENT_PLAN")
        var list: RecyclerView? = null
        waitFor("the instalments") {
            list = screen.findViewById(R.id.rcvInstallments)
            // The plan on the backend has three instalments.
            list != null && rows(list!!, R.id.tvInstallmentNumber).size == 3
        }
        screen.findViewById<View>(R.id.btnCancel).performClick()
        waitFor("the question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        waitFor("the plan cancelled") {
            // The cancellation's result dialog replaces the question, and its message starts with
            // "Thank you.".
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message)?.text?.startsWith("Thank you.") == true
        }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        waitFor("the offer to apply") { screen.findViewById<View>(R.id.clUnEnrolled)?.visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.clUnEnrolled).findViewById<View>(R.id.btnEnroll).performClick()
        // Enrolment opens in a new BillingActivity.
        val enrol = StartPath.open(BillingActivity::class.java, StartPath.nextScreen(BillingActivity::class.java))
        waitFor("the amount of the plan") {
            // endsWith, because the amount field is expected to carry more text than the number,
            // such as a currency symbol.
            enrol.findViewById<ViewGroup>(R.id.etAmountToPaid)?.findViewById<TextInputLayout>(R.id.scm_til)?.editText?.text?.endsWith("142.37") == true
        }
    }
    @Test
    fun textToPayShowsTheAccountIsNotEnrolledAndItsEnrolmentPicksASavedPaymentMethod() {
        val screen = open("BILLING_TEXT_TO_PAY")
        // The backend account is not enrolled in Text to Pay, so the enrolled section must be
        // hidden.
        waitFor("the Text to Pay state") { screen.findViewById<View>(R.id.clUnEnrolled)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llEnrolled).visibility)
        screen.findViewById<View>(R.id.clUnEnrolled).findViewById<View>(R.id.btnEnroll).performClick()
        val enrol = StartPath.open(BillingActivity::class.java, StartPath.nextScreen(BillingActivity::class.java))
        waitFor("the enrolment") { enrol.findViewById<View>(R.id.clPaymentMethod) != null }
        // The saved methods are listed after the payment token (SecureConstant), see README.
        enrol.findViewById<View>(R.id.clPaymentMethod).performClick()
        // The tap is expected to open PaymentMethodActivity.
        StartPath.nextScreen(PaymentMethodActivity::class.java)
    }

    @Test
    fun textToPayEnrolmentRefusesNextWithoutAMobileNumber() {
        val screen = open("BILLING_TEXT_TO_PAY")
        waitFor("the Text to Pay state") { screen.findViewById<View>(R.id.clUnEnrolled)?.visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.clUnEnrolled).findViewById<View>(R.id.btnEnroll).performClick()
        val enrol = StartPath.open(BillingActivity::class.java, StartPath.nextScreen(BillingActivity::class.java))
        waitFor("the enrolment") { enrol.findViewById<View>(R.id.btnNext) != null }
        // Next is tapped with the mobile number field left empty.
        enrol.findViewById<View>(R.id.btnNext).performClick()
        var message: TextView? = null
        // The refusal is read from txtMessage in the window, since it is not part of the
        // enrolment's own layout.
        waitFor("the refusal") { message = enrol.window.decorView.findViewById(R.id.txtMessage); message != null }
        assertEquals("Please enter Mobile Phone Number", message!!.text.toString())
    }
}
