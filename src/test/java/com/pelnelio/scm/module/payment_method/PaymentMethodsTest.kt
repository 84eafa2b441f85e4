/*
 * Exercises PaymentViewModel against a backend started before each test, after signing in as
 * jsmith and keeping the dashboard intent that the sign-in queues. start also posts a
 * client_credentials request to the token endpoint and keeps the returned access_token, which
 * every view-model call takes as its last argument. next subscribes to a LiveData, clears any
 * replayed value, fires the request and polls until a fresh value arrives, so each assertion sees
 * the answer to its own call. The two screen tests go only as far as the token request that the
 * screens make for themselves.
 */
package com.pelnelio.scm.module.payment_method

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import com.pelnelio.scm.R
import com.pelnelio.scm.application.validator.card_validator.CardCompany
import com.pelnelio.scm.application.validator.card_validator.RegexCardValidator
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.AlternateMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper
import com.pelnelio.scm.module.payment_method.view.ManagePaymentMethodActivity
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import com.pelnelio.scm.module.payment_method.viewmodel.PaymentViewModel
import com.pelnelio.scm.module.splash.StartPath
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/**
 * Payment methods through the app's PaymentViewModel / PaymentRepository against the server
 * stand-in, signed in as jsmith. The app takes its payment token with the client id and secret that
 * SecureConstant hides (native library not in the tree), so the screens stop there: these tests take a
 * token from the stand-in themselves and hand it to the view model as the screens do.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsTest {
    private lateinit var backend: Backend
    private lateinit var token: String
    private lateinit var dashboard: Intent
    /**
     * A single view model is shared by the helpers and the test body, so values posted by one call
     * stay in its LiveData for later calls in the same test.
     */
    private val vm = PaymentViewModel()

    @Before
    fun start() {
        backend = StartPath.startServer()
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        dashboard = StartPath.nextScreen(DashboardActivity::class.java)
        // The body is a form-encoded client_credentials grant, and only access_token is read from
        // the JSON reply.
        val http = URL(backend.url() + "/PaymentIdentityServer/connect/token").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write("grant_type=client_credentials&client_id=t&client_secret=t".toByteArray()) }
        token = JSONObject(http.inputStream.bufferedReader().readText()).getString("access_token")
    }

    @After
    fun stop() = StartPath.stopServer(backend)

    private fun <T> next(data: LiveData<T>, request: () -> Unit): T {
        var value: T? = null
        data.observeForever { value = it }
        // observeForever delivers an already-set value at once, so value is reset after
        // subscribing; otherwise a stale answer from an earlier call would end the wait.
        value = null
        request()
        StartPath.waitFor("an answer") { value != null }
        // A posted null never ends the wait, so a request answered only with null makes waitFor
        // time out.
        return value!!
    }

    private fun methods(): List<AllPaymentMethodData> =
        next(vm.getAllPaymentMethod()) { vm.getAllPaymentCard("1001", "5001002003", "100200300", token) }

    /**
     * Failures arrive on errorObserver rather than on the success LiveData, so error waits there.
     */
    private fun error(request: () -> Unit): ErrorObserver = next(vm.errorObserver, request)

    @Test
    fun theMoreTabAsksForThePasswordBeforeThePaymentMethodsOpen() {
        SharedScreens.clickMenuRow(StartPath.open(DashboardActivity::class.java, dashboard), "Payment Methods")
        val dialog = SharedScreens.dialogWith(R.id.eltNewPassword)
        // The password row is a compound view, and its first focusable EditText is the actual
        // input.
        val password = dialog.findViewById<View>(R.id.eltNewPassword).getFocusables(View.FOCUS_DOWN).filterIsInstance<EditText>().first()
        password.setText("Demo@9999")
        dialog.findViewById<View>(R.id.btnNext).performClick()
        // A wrong password keeps the dialog open and shows this message inside its window.
        assertTrue("The password does not match." in SharedScreens.texts(dialog.window!!.decorView))
        password.setText("Demo@1234")
        dialog.findViewById<View>(R.id.btnNext).performClick()
        // The screen itself first asks for a payment token with SecureConstant's values: it stops there.
        StartPath.nextScreen(ManagePaymentMethodActivity::class.java)
    }

    @Test
    fun aNewMethodsFormStopsWhereItAsksForThePaymentToken() {
        val intent = NewPaymentMethodActivity.createIntent(RuntimeEnvironment.getApplication(), PaymentMethodHelper.createBundleForNewMethod(1))
        val screen = StartPath.open(NewPaymentMethodActivity::class.java, intent)
        // The type list preselects the card; its form asks for the token with SecureConstant's values first.
        val failure = assertThrows(Throwable::class.java) {
            screen.findViewById<View>(R.id.btnNext).performClick()
            // idleMainLooper runs the work posted by the click, so the token request fails inside
            // assertThrows rather than after it.
            ShadowLooper.idleMainLooper()
        }
        // The failure is recognised by getPaymentAuthToken appearing in its stack trace.
        assertTrue(failure.stackTraceToString().contains("getPaymentAuthToken"))
    }

    @Test
    fun savedMethodsAreListedMadeDefaultAndRemoved() {
        val saved = methods()
        // The saved methods come back card first, then bank, with the card as the default.
        assertEquals(listOf("CARD", "BANK"), saved.map { it.payyMethod })
        assertTrue(saved[0].isDefaultPayment)
        // Making the bank the default has to move the flag, leaving one default, on the bank.
        next(vm.updatedefaultPayment()) { vm.updateDefaultCard("1001", "100200300", saved[1], token) }
        assertEquals(listOf(false, true), methods().map { it.isDefaultPayment })
        // Deleting the card leaves only the bank, identified by its reference number.
        next(vm.paymentdelete()) { vm.deleteBankOrCard(saved[0], token) }
        assertEquals(listOf("PM-1001-BANK"), methods().map { it.customerRefNum })
    }

    @Test
    fun bankAccountIsAddedWithTheBankOfItsRoutingNumber() {
        // The routing lookup supplies the bank name that the new account carries.
        val routing = next(vm.geRoutingDataAsLiveData()) { vm.getRoutingNumber("011000138") }
        assertEquals("Harbor Savings Bank", routing.bankName)
        val bank = AllPaymentMethodData().apply {
            payyMethod = "BANK"; bankRoutingNumber = "011000138"; bankAccount = "55512345"
            bankName = routing.bankName; accountHolderName = "John Smith"; achType = "1"
        }
        next(vm.paymentMethodUpdated()) { vm.addBankDetails(bank, token) }
        val added = methods().last()
        assertEquals("Harbor Savings Bank", added.bankName)
        // The account is listed masked, so its leading digits 5551 must not show.
        assertFalse(added.bankAccount.contains("5551"))
        // paymentMethodAdded holds the reference number of the method just added.
        assertEquals(added.customerRefNum, vm.paymentMethodAdded().value)
    }

    @Test
    fun cardIsAddedAndRefusedWhenItsNumberOrExpiryIsWrong() {
        // 4111111111111111 is typed as Visa; the card below changes only its last digit and must
        // be refused.
        assertEquals(CardCompany.VISA, RegexCardValidator.getCardType("4111111111111111"))
        val card = AllPaymentMethodData().apply {
            cardNumber = "4111111111111112"; cardExpiryYear = "2031"; cardExpiryMonth = "05"; cvv = "123"
            nameOnCard = "John Smith"
        }
        assertEquals("The card number is not valid.", error { vm.addCardDetails(card, token) }.message)
        // Fixing the number alone still fails, because the year 2020 has passed.
        card.cardNumber = "4111111111111111"; card.cardExpiryYear = "2020"
        assertEquals("The card has expired.", error { vm.addCardDetails(card, token) }.message)
        card.cardExpiryYear = "2031"
        next(vm.paymentMethodUpdated()) { vm.addCardDetails(card, token) }
        // The two saved methods plus the new card give three.
        assertEquals(3, methods().size)
    }

    @Test
    fun walletFromThePaymentPageJoinsTheSavedMethods() {
        // mapToAllPaymentMethod turns the payment page's wallet JSON into the same model the saved
        // methods use.
        val wallet = AlternateMethodData.mapToAllPaymentMethod(JSONObject(
            """{"Type":"PAYPAL_ACCOUNT","MaskedAccountNumber":"****9876","Token":"WAL-77","CardHolderName":"John Smith"}"""))
        next(vm.paymentMethodUpdated()) { vm.addWalletDetails(wallet, token) }
        val added = methods().last()
        // The wallet's Token becomes its reference number.
        assertEquals("WAL-77", added.customerRefNum)
        assertEquals("9", added.paymentType)
    }

    @Test
    fun unknownRoutingNumberAndStatesForTheBillingAddress() {
        // An unknown routing number is answered with status "0" on the success LiveData, not with
        // an error.
        assertEquals("0", next(vm.geRoutingDataAsLiveData()) { vm.getRoutingNumber("999999999") }.status)
        val states = next(vm.getStateListAsLiveData()) { vm.getStateListForMailing("1001", "1") }
        assertTrue(states.any { it.stateName == "New York" })
    }
}
