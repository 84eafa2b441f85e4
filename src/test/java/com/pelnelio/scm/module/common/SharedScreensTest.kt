/*
 * Robolectric tests that open the app's shared screens the way the app itself reaches them, then
 * check what those screens show, start or report back. Before each test, setUp starts a backend
 * through StartPath, and tearDown stops that same handle. Most tests first reach the login screen
 * with StartPath.launchToLogin. A screen is then opened either by a real click, followed by
 * nextScreen and open, or by handing open an intent the test builds. SharedScreens helpers such as
 * clickRow, dialogWith, confirm, input and texts find rows, dialogs and fields. Robolectric
 * shadows expose the intents, URLs, results and notifications the app produced.
 */
package com.pelnelio.scm.module.common

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.MotionEvent
import android.widget.ImageView
import android.net.Uri
import androidx.fragment.app.DialogFragment
import com.pelnelio.scm.module.browser.view.SCMIFrameBrowserActivity
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.common.view.SingleTextFieldDialogFragment
import com.pelnelio.scm.module.message.model.Attachment
import java.io.File
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.common.view.ReviewDetailsFragment
import com.pelnelio.scm.module.success.model.ReviewItem
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.application.baseview.BaseMapFragment
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.module.common.view.MapViewTypeBottomSheet
import com.pelnelio.scm.module.common.view.SortTypeBottomSheet
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import com.pelnelio.scm.R
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.SharedScreens.clickRow
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.CommonActivity
import com.pelnelio.scm.module.dashboard.view.TutorialActivity
import com.pelnelio.scm.module.fcm.FCMNotificationIntentService
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.payment_method.view.ManagePaymentMethodActivity
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.open
import com.pelnelio.scm.module.splash.StartPath.waitFor
import com.pelnelio.scm.module.splash.view.SplashActivity
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The shared screens other parts open, each opened as the app opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SharedScreensTest {
    /**
     * Assigned in setUp before every test and handed back to StartPath.stopServer in tearDown, so
     * each test gets its own running backend.
     */
    private lateinit var backend: Backend
    /**
     * A getter rather than a stored value, so every read asks Robolectric for the application of
     * the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Must run before any screen is opened, because the screens under test call this backend
        // for their data.
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    @Test
    fun contactAndSupportFromTheLoginScreenOpensTheFaqInTheAppsBrowser() {
        // The help link on the login screen is the user's way into contact and support.
        StartPath.launchToLogin().findViewById<View>(R.id.tvHelpSupport).performClick()
        // nextScreen takes the screen that was just started and checks it is CommonActivity, and
        // open runs that intent so the test can read the new activity's views.
        val support = open(CommonActivity::class.java, nextScreen(CommonActivity::class.java))
        // clickRow finds the row labelled "FAQ" in the contact list and clicks it, which is
        // expected to start the in-app browser.
        clickRow(support.findViewById(R.id.rcvContactSupportList), "FAQ")
        val browser = open(SCMBrowserActivity::class.java, nextScreen(SCMBrowserActivity::class.java))
        // The WebView's shadow records the last URL passed to it, which is the page the browser
        // chose to show.
        val url = shadowOf(browser.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // A prefix check, so extra query parameters or path parts after the FAQ page still pass.
        // The URL is used as the failure message, so a mismatch shows what was loaded.
        assertTrue(url, url.startsWith("https://myaccount.utility.example/FAQ"))
    }

    @Test
    fun helpAndSupportCallsTheUtilitysCustomerService() {
        // The login screen is reached first; its activity is not used afterwards.
        StartPath.launchToLogin()
        // Opens the help screen directly with the "HELP_SUPPORT" key instead of through a click.
        val help = open(CommonActivity::class.java, CommonActivity.createIntent(app, "HELP_SUPPORT"))
        clickRow(help.findViewById(R.id.rcvHelpItemList), "Call customer service")
        // nextStartedActivity returns the most recent intent started through the application, here
        // the one the "Call customer service" row fires.
        val dial = shadowOf(app).nextStartedActivity
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
        // call permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:1-800-555-0100", dial.data.toString())
    }

    @Test
    fun theFirstRunShowsTheTutorialWhichTheUserSkips() {
        // A full create, start and resume of the splash screen, as on a first launch, after which
        // the app chooses the tutorial as the next screen.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val tutorial = open(TutorialActivity::class.java, nextScreen(TutorialActivity::class.java))
        // The tutorial pager holds three pages.
        assertEquals(3, tutorial.findViewById<ViewPager2>(R.id.pager).adapter!!.itemCount)
        // Skipping does not leave at once; it first asks for confirmation, which the next line
        // reads.
        tutorial.findViewById<View>(R.id.go_to_dashboard).performClick()
        assertEquals("Are you sure you want to skip help screens?", StartPath.alertMessage())
        // Accepts the skip alert; without this the tutorial would stay open and the preference
        // would not be written.
        SharedScreens.confirm()
        assertTrue(tutorial.isFinishing)
        // After the skip is confirmed, the flag under "isTutorial_Shown" is stored as true.
        assertTrue(PreferenceHelper.getBoolean("isTutorial_Shown"))
    }

    @Test
    fun aSuccessDialogShowsTheResultAndReportsDone() {
        val host = StartPath.launchToLogin()
        // Set from inside the listener, so it turns true only once the dialog reports that it was
        // dismissed.
        var done = false
        // The builder packs the status label, transaction id, message and action label into the
        // extras the dialog reads back for its views.
        SuccessDialogFragment.show(host.supportFragmentManager,
            SuccessExtrasBuilder().transactionStatusLabel("Payment successful").transactionID("TX-42")
                .transactionMessage("Thank you").actionLabel("Done").build(),
            object : DialogListener {
                override fun onDialogDismissed() {
                    done = true
                }
            })
        // dialogWith finds the dialog currently on screen that contains the given view id, so the
        // test reaches the dialog's own views.
        val dialog = SharedScreens.dialogWith(R.id.tvTransactionID)
        assertEquals("TX-42", dialog.findViewById<TextView>(R.id.tvTransactionID).text.toString())
        assertEquals("Payment successful", dialog.findViewById<TextView>(R.id.tvStatus).text.toString())
        // Done dismisses the dialog, and onDialogDismissed runs on the listener given to show.
        dialog.findViewById<View>(R.id.btnDone).performClick()
        assertTrue(done)
    }

    @Test
    fun thePdfViewerRefusesDataThatIsNotAPdf() {
        val host = StartPath.launchToLogin()
        // The payload is valid base64 but does not decode to PDF content, which is what makes the
        // viewer refuse it; show starts PDFViewerActivity.
        PDFViewerActivity.with(host).title("Bill").fromBase64String("bm90IGEgcGRm").show()
        // The viewer has to be created and resumed before it checks the data and raises its alert.
        open(PDFViewerActivity::class.java, nextScreen(PDFViewerActivity::class.java))
        // The refusal is shown as an alert instead of a rendered document.
        assertEquals("File is not valid", StartPath.alertMessage())
    }

    @Test
    fun theNoConnectionDialogRetriesOnlyOnceTheNetworkIsBack() {
        val host = StartPath.launchToLogin()
        // The shadow of this ConnectivityManager lets the test set what the app reads about the
        // active network.
        val network = app.getSystemService(ConnectivityManager::class.java)
        // A new NetworkCapabilities shadow instance starts with no transport types, which the app
        // treats as offline.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Binds those capabilities to the active network. Because the same object is kept, adding
        // a transport later changes what the app reads without another call.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, capabilities)
        // Counts onRetry calls, so the test can tell a refused retry (count stays 0) from an
        // accepted one (count 1).
        var retried = 0
        SCMUIUtils.showNoConnectionDialog(host.supportFragmentManager, object : NoConnectionDialogFragment.RetryListener {
            override fun onRetry() {
                retried++
            }
        })
        // The retry button is looked up once and clicked twice, before and after the network comes
        // back.
        val retry = SharedScreens.dialogWith(R.id.btnRetry).findViewById<View>(R.id.btnRetry)
        retry.performClick()
        // With no transport, the click must not reach the listener.
        assertEquals(0, retried)
        // Wi-Fi is added to the same capabilities object that is bound to the active network, so
        // the next check sees a connection.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        retry.performClick()
        // Runs the tasks queued on the main looper before the count is read, so work the click put
        // on the queue has finished.
        ShadowLooper.idleMainLooper()
        // Exactly one retry: the first, offline click added nothing.
        assertEquals(1, retried)
    }

    @Test
    fun paymentMethodsOpenOnlyOnceTheUserRetypesThePassword() {
        // signedIn returns a dashboard for a signed-in user, and clickMenuRow taps its "Payment
        // Methods" menu entry, which first asks for the password again.
        SharedScreens.clickMenuRow(SharedScreens.signedIn(), "Payment Methods")
        // The password dialog is found by its password field's id.
        val dialog = SharedScreens.dialogWith(R.id.eltNewPassword)
        val password = dialog.findViewById<View>(R.id.eltNewPassword)
        // input returns the editable text inside the app's custom field view, so setText types
        // into the real EditText.
        SharedScreens.input(password).setText("Demo@9999")
        dialog.findViewById<View>(R.id.btnNext).performClick()
        // A wrong password puts the mismatch message on the field's TextInputLayout and keeps the
        // dialog open.
        assertEquals("The password does not match.",
            password.findViewById<TextInputLayout>(R.id.scm_til).error.toString())
        // The password the demo account signs in with, which the dialog accepts.
        SharedScreens.input(password).setText("Demo@1234")
        dialog.findViewById<View>(R.id.btnNext).performClick()
        // Called only as a check that ManagePaymentMethodActivity was started; the screen itself
        // is not opened.
        nextScreen(ManagePaymentMethodActivity::class.java)
    }

    @Test
    fun anImageAttachmentOpensFullScreenAndCloses() {
        val host = StartPath.launchToLogin()
        // The attachment is built by hand with an image type, a label and a file URI, as the
        // message screens would pass it.
        val image = Attachment().apply {
            attachmentLabel = "meter.png"
            attachmentType = Attachment.IMAGE
            // An empty file in the host's cache directory is enough, because the test later sets
            // the bitmap on the view itself.
            attachmentUri = Uri.fromFile(File(host.cacheDir, "meter.png").apply { writeBytes(ByteArray(0)) })
        }
        AttachmentViewerActivity.open(host, image)
        val viewer = open(AttachmentViewerActivity::class.java, nextScreen(AttachmentViewerActivity::class.java))
        assertEquals("meter.png", viewer.findViewById<TextView>(R.id.tvAttachmentLabel).text.toString())
        // For an image attachment the video player stays hidden.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.videoPlayer).visibility)
        // Pinched open, one finger lifted, the other moved 10 px: the image pans 10 px, not by the whole pinch.
        val zoom = viewer.findViewById<ImageView>(R.id.ivAttachment).apply { setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) }
        // Builds and dispatches one MotionEvent with one pointer per value in at. Pointer ids run
        // 0, 1 and so on, and each pointer sits at x = y = its value.
        fun touch(action: Int, vararg at: Float) = zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.size,
            Array(at.size) { i -> MotionEvent.PointerProperties().apply { id = i } }, Array(at.size) { i -> MotionEvent.PointerCoords().apply { x = at[i]; y = at[i] } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // Reads the horizontal translation from the image view's matrix, which is how far the
        // image has been panned.
        fun panX() = FloatArray(9).also { zoom.imageMatrix.getValues(it) }[Matrix.MTRANS_X]
        // Pointer index 1 shifted into the action bits, so the POINTER_DOWN and POINTER_UP events
        // below refer to the second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // First finger down at 100, then a second finger down at 200.
        touch(MotionEvent.ACTION_DOWN, 100f); touch(MotionEvent.ACTION_POINTER_DOWN or second, 100f, 200f)
        // The fingers spread from 100 apart to 200, then 300 apart (0 and 300), which is a pinch
        // open. Then the second finger lifts, leaving the first finger at 0.
        touch(MotionEvent.ACTION_MOVE, 50f, 250f); touch(MotionEvent.ACTION_MOVE, 0f, 300f); touch(MotionEvent.ACTION_POINTER_UP or second, 0f, 300f)
        // The translation after the pinch is taken as the baseline, so only the single-finger move
        // is measured.
        val pinched = panX()
        // The remaining finger moves from 0 to 10, a 10 px drag.
        touch(MotionEvent.ACTION_MOVE, 10f)
        // The pan must grow by exactly the 10 px finger move, within 0.01, and not jump by the
        // distance the lifted second finger had covered.
        assertEquals(10f, panX() - pinched, 0.01f)
        // The close icon finishes the viewer.
        viewer.findViewById<View>(R.id.icClose).performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun theIframePaymentPageReturnsOkOnItsExitPage() {
        // The intent carries the payment page's start URL and the title "Pay" for a screen that is
        // started for a result.
        val intent = SCMIFrameBrowserActivity.getIntentForResult(StartPath.launchToLogin(), "https://pay.utility.example/start.aspx", "Pay")
        // The activity is built straight from that intent, so its result code can be read from its
        // shadow.
        val frame = Robolectric.buildActivity(SCMIFrameBrowserActivity::class.java, intent).setup().get()
        val web = frame.findViewById<WebView>(R.id.webView)
        // Calls the WebView client's onPageFinished as if the payment host's exit page had loaded;
        // that page makes the screen return OK.
        shadowOf(web).webViewClient.onPageFinished(web, "https://pay.utility.example/exit.aspx")
        // The result code is set to RESULT_OK before the activity finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(frame).resultCode)
        assertTrue(frame.isFinishing)
    }

    @Test
    fun theSingleFieldDialogHandsBackOnlyAFilledValue() {
        val host = StartPath.launchToLogin()
        // Stays null unless the dialog hands a value to the listener.
        var saved: String? = null
        // The builder sets the item key, label, field type and the error shown for a blank value
        // before the dialog is shown.
        SingleTextFieldDialogFragment.Builder("NICKNAME").label("Nickname").type(SingleTextFieldDialogFragment.FieldType.TEXT)
            .blankErrorMessage("Please enter a nickname.")
            .show(host.supportFragmentManager, object : SingleTextFieldDialogFragment.SingleTextFieldListener {
                override fun onTextChanged(itemType: String, text: String, dialog: DialogFragment) {
                    saved = text
                }
            })
        val dialog = SharedScreens.dialogWith(R.id.eltTextField)
        // Done with the field still empty must not call onTextChanged.
        dialog.findViewById<View>(R.id.btnDone).performClick()
        // Still null, so the blank value was held back.
        assertEquals(null, saved)
        // Types into the EditText inside the dialog's custom text field.
        SharedScreens.input(dialog.findViewById(R.id.eltTextField)).setText("Home")
        dialog.findViewById<View>(R.id.btnDone).performClick()
        // The typed value reaches the listener unchanged.
        assertEquals("Home", saved)
    }

    /** A payment step that reviews before it pays, as the billing screens host the review. */
    class Payer : Fragment(), ReviewDetailsFragment.ReviewCallback {
        /**
         * Becomes true only through onReviewProceed, which the review's Next button is expected to
         * reach.
         */
        var proceeded = false
        /**
         * The container carries the fragmentContainer id, so the child transaction below has a
         * view to add the review fragment to.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.fragmentContainer }

        /**
         * The review is added once the view exists and as a child fragment, so
         * ReviewDetailsFragment can find Payer as its ReviewCallback.
         */
        override fun onViewCreated(view: View, state: Bundle?) {
            // One review row for the amount and an empty PayBillData. commitNow makes the child
            // view exist before the test reads it.
            childFragmentManager.beginTransaction().add(R.id.fragmentContainer, ReviewDetailsFragment.newInstance(
                "Pay_Bill", arrayListOf(ReviewItem("$", "Amount", "$42.00")), PayBillData())).commitNow()
        }

        /**
         * Not used by these tests; the terms link does nothing here.
         */
        override fun showTermsAndConditions() {}
        override fun onReviewProceed() {
            proceeded = true
        }

        /**
         * Cancel is not exercised, so it does nothing.
         */
        override fun onReviewCancel() {}
    }

    @Test
    fun theReviewScreenListsTheItemsAndProceedsOnConfirm() {
        val host = StartPath.launchToLogin()
        val payer = Payer()
        // commitNow runs onCreateView and onViewCreated at once, so requireView and the child
        // review exist on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, payer).commitNow()
        val list = payer.requireView().findViewById<RecyclerView>(R.id.rcvReviewItems)
        // Polls until the RecyclerView has laid out its one row; before that, getChildAt(0) would
        // be null.
        waitFor("the review items") { list.childCount == 1 }
        // texts gathers the strings shown in the row, and the amount must be among them.
        assertTrue("$42.00" in SharedScreens.texts(list.getChildAt(0)))
        // Next in the review view reaches Payer through its ReviewCallback.
        payer.requireView().findViewById<View>(R.id.btnNext).performClick()
        assertTrue(payer.proceeded)
    }

    @Test
    fun theSortAndMapTypeSheetsHandBackTheChoice() {
        val host = StartPath.launchToLogin()
        // A layout built by hand that carries every id the sort sheet and the map type sheet look
        // up, so both can run without their own layouts.
        val sheet = LinearLayout(host).apply {
            // Two radio buttons, for A to Z and Z to A.
            listOf(R.id.cbSortAtoZ, R.id.cbSortZtoA).forEach { id -> addView(SCMRadioButton(host).also { it.id = id }) }
            addView(SCMButton(host).also { it.id = R.id.btnApply })
            // The three map type choices, which are plain text views the user taps.
            listOf(R.id.tvMap, R.id.tvSatellite, R.id.tvHybrid).forEach { id -> addView(TextView(host).also { it.id = id }) }
        }
        host.setContentView(CoordinatorLayout(host).apply {
            // The layout parameters are MATCH_PARENT wide and WRAP_CONTENT high. The
            // BottomSheetBehavior set on them is what lets both sheet classes expand and hide this
            // view.
            addView(sheet, CoordinatorLayout.LayoutParams(-1, -2).apply { behavior = BottomSheetBehavior<View>() })
        })
        // Holds the sort type the sheet reports; 0 until the listener runs.
        var order = 0
        SortTypeBottomSheet(sheet).show(object : SortTypeBottomSheet.SortTypeChangedListener {
            override fun onSortTypeChanged(sortType: Int) {
                order = sortType
            }
        })
        // Choosing Z to A alone reports nothing; the choice is only handed back on Apply.
        sheet.findViewById<View>(R.id.cbSortZtoA).performClick()
        sheet.findViewById<View>(R.id.btnApply).performClick()
        // The constant the sheet reports for Z to A.
        assertEquals(SortTypeBottomSheet.SORT_TYPE_Z_A, order)

        var mapType: BaseMapFragment.MapType? = null
        // The same view is reused for the map type sheet, because it already holds the map ids.
        MapViewTypeBottomSheet(sheet).show(object : MapViewTypeBottomSheet.MapTypeChangeListener {
            override fun onMapTypeChanged(chosen: BaseMapFragment.MapType) {
                mapType = chosen
            }
        })
        // Unlike sorting, a tap on a map type reports at once, with no apply step.
        sheet.findViewById<View>(R.id.tvSatellite).performClick()
        assertEquals(BaseMapFragment.MapType.SATELLITE, mapType)
    }

    @Test
    fun anIncomingPushMessageIsShownAsANotification() {
        // setupService creates the messaging service as the system would before it receives a
        // message.
        val service = Robolectric.setupService(FCMNotificationIntentService::class.java)
        // A RemoteMessage built from a Bundle whose "message" key holds the text;
        // onMessageReceived is called directly, as the messaging library would call it.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "Your bill is ready") }))
        // The shadow NotificationManager lists every notification the app has posted.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // single() fails if the message posted none or more than one, and the notification's text
        // is the message text.
        assertEquals("Your bill is ready", shadowOf(notifications.single()).contentText.toString())
    }
}
