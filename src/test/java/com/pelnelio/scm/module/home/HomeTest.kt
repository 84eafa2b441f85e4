/*
 * Drives the signed-in home list on the dashboard under Robolectric. Most tests go through home(),
 * which signs in, opens the DashboardActivity intent that login produced, and waits for the home
 * adapter to hold at least three cards before any view inside them is read or tapped. Assertions
 * check the text the cards render, the fragment or activity a tap leads to, and the string extras
 * on the intent that tap launches. start() must set up the backend before any sign-in, and stop()
 * shuts it down after every test.
 */
package com.pelnelio.scm.module.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.billing.view.BillingActivity
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.efficiency.view.EfficiencyActivity
import com.pelnelio.scm.module.feedback.view.FeedbackActivity
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeSmartHomeAdapterDelegate
import com.pelnelio.scm.module.home.viewmodel.HomeViewModel
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import com.pelnelio.scm.module.rating.DateUtils
import com.pelnelio.scm.module.smart_home.model.DeviceData
import com.pelnelio.scm.module.splash.StartPath
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Locale

/**
 * The Home tab: greeting, bill card, usage cards, opened as the app opens it after
 * sign-in, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A fresh backend for each test, created in start() and handed back to stopServer in stop().
     */
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = StartPath.startServer()
    }

    @After
    fun stop() = StartPath.stopServer(backend)

    /**
     * Measures and lays out the list so RecyclerView attaches child rows, then returns the first
     * view with that id found in any attached row, or null when none has it.
     */
    private fun <T : View> inList(list: RecyclerView, id: Int): T? {
        // Width is exactly 1080 px, and a height spec of 0 is UNSPECIFIED; the 20000 px layout
        // height lets rows well down the list attach too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 20000)
        // Rows are searched top to bottom, so when two cards share an id the upper one wins.
        return (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<T>(id) }
    }

    private fun home(): Pair<DashboardActivity, RecyclerView> {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
        val list = dashboard.findViewById<RecyclerView>(R.id.rcvHomeModuleList)
        // Reading cards before the adapter fills would make inList return null and fail on the !!
        // that follows.
        StartPath.waitFor("the home cards") { (list.adapter?.itemCount ?: 0) >= 3 }
        return dashboard to list
    }

    @Test
    fun homeShowsTheBillAndThisMonthsUsageBesideLastMonths() {
        val (dashboard, list) = home()
        assertEquals("Welcome John Smith", inList<TextView>(list, R.id.txtSalutationWithName)!!.text.toString())
        // Only the suffix is compared, so whatever is drawn before the amount does not affect the
        // result.
        assertTrue(inList<TextView>(list, R.id.txtBalanceAmount)!!.text.endsWith("142.37"))
        assertEquals("Your payment of $142.37 was due on 11/23/2026.", inList<TextView>(list, R.id.txtBalanceDue)!!.text.toString())
        // The usage comparison text fills in after the cards appear, so the test polls until it
        // contains a percent sign.
        StartPath.waitFor("the usage comparison") {
            inList<TextView>(list, R.id.txtUpDownPercentage)?.text?.contains("%") == true
        }
        inList<View>(list, R.id.txtViewUsage)!!.performClick()
        // Tapping View usage must put a fragment tagged UsageFragment into the dashboard.
        StartPath.waitFor("the Usage tab") { dashboard.supportFragmentManager.findFragmentByTag("UsageFragment") != null }
    }

    @Test
    fun payOnTheBillCardOpensThePayment() {
        val (_, list) = home()
        inList<View>(list, R.id.btnPayBill)!!.performClick()
        // The Pay button's intent must target BillingActivity and carry the module id Pay_Bill.
        assertEquals("Pay_Bill", StartPath.nextScreen(BillingActivity::class.java).getStringExtra("com.pelnelio.scm.KEY_MODULE_ID"))
    }

    @Test
    fun viewBillShowsTheBillsPdfAndTheBannerOpensEfficiency() {
        val (dashboard, list) = home()
        // ViewModelProvider keyed by the fragment's store returns the HomeFragment's existing
        // HomeViewModel rather than a new one.
        val home = ViewModelProvider(dashboard.supportFragmentManager.findFragmentByTag("HomeFragment")!!)[HomeViewModel::class.java]
        // View bill can only pass the PDF along once pdfAsLiveData holds it, so the tap waits for
        // that.
        StartPath.waitFor("the bill's PDF") { home.pdfAsLiveData.value != null }
        inList<View>(list, R.id.txtViewBill)!!.performClick()
        val pdf = StartPath.nextScreen(PDFViewerActivity::class.java).getStringExtra("com.pelnelio.scm.DATA")
        // The extra holds Base64 PDF bytes; ISO_8859_1 maps each byte to exactly one char, so
        // plain text inside the PDF can be searched.
        assertTrue(String(Base64.getDecoder().decode(pdf), Charsets.ISO_8859_1).contains("Account 5001002003"))
        inList<View>(list, R.id.txtGetStarted)!!.performClick()
        assertEquals("EFFICIENCY", StartPath.nextScreen(EfficiencyActivity::class.java).getStringExtra("com.pelnelio.scm.KEY_MODULE_ID"))
    }

    @Test
    fun aSmartHomeRowShowsTheInsideHumidity() {
        val (dashboard, list) = home()
        // The smart-home row is built and bound by hand from a default DeviceData, with a click
        // listener that does nothing, instead of waiting for one in the list.
        val module = HomeSmartHomeAdapterDelegate.MyAdapterDelegateModule()
        val row = module.init(dashboard.layoutInflater, list)
        HomeSmartHomeAdapterDelegate.ModuleViewHolder(row, module).bindData(HomeSmartHomeAdapterDelegate.MyAdapterDelegateModule.ModuleData(DeviceData()),
            object : HomeSmartHomeAdapterDelegate.ThermostatClickEvents { override fun onViewThermostat(data: DeviceData) {} })
        // The humidity text is expected in the view whose id is txtInsideTemperature.
        assertEquals("Inside Humidity 61%", row.findViewById<TextView>(R.id.txtInsideTemperature)?.text?.toString())
    }

    @Test
    fun aLongStandingCustomerIsAskedToRateTheApp() {
        val login = StartPath.launchToLogin()
        // Backdates the first login by 120 days from the current clock.
        val firstLogin = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -120) }.time
        // The date is formatted with DateUtils.FIRST_LOGIN_DATE_FORMAT in Locale.US so its text
        // follows that pattern whatever the device locale is.
        PreferenceHelper.setPreference("com.pelnelio.scm.FIRST_LOGIN_DATE",
            SimpleDateFormat(DateUtils.FIRST_LOGIN_DATE_FORMAT, Locale.US).format(firstLogin))
        StartPath.signIn(login, "jsmith", "Demo@1234")
        StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
        // Passes only if opening the dashboard goes on to launch FeedbackActivity.
        StartPath.nextScreen(FeedbackActivity::class.java)
    }
}
