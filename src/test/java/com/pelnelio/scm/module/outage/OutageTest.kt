/*
 * Drives the outages screens under Robolectric against a backend started before each test and
 * stopped after it. Each test enters either through the login screen's module grid as a visitor or
 * through the signed-in dashboard's bottom bar. It taps real views, then polls with waitFor until
 * the asynchronous list, map, alert or next screen has settled, and asserts on TextView text read
 * back by the row helpers at the end. A screen that a tap starts is picked up with nextScreen and
 * launched with open, so each navigation step relies on the previous tap having queued that
 * intent. A few checks read private fragment state by reflection or round-trip an intent through a
 * Parcel.
 */
package com.pelnelio.scm.module.outage

import android.content.Intent
import android.os.Parcel
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.backend.OutageRoutes
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.viewmodel.LoginViewModel
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.ReportOutageAddress
import com.pelnelio.scm.module.outage.model.ReportOutageOtherAddress
import com.pelnelio.scm.module.outage.view.OutageActivity
import com.pelnelio.scm.module.outage.view.OutageMapFragment
import com.pelnelio.scm.module.outage.view.reportoutage.ReportOutageChooseAddressFragment
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.open
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Outages (current, planned, list, search, detail, report, count) against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class OutageTest {
    /**
     * Set in setUp and read by tearDown to stop the same server; one test also seeds its store
     * directly before any screen opens.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Started before any screen is launched, because every test opens screens that load their
        // data from this server.
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    @Test
    fun aVisitorSeesCurrentThenPlannedOutagesInTheListWithTheLegends() {
        // fromLogin returns only once the legend list has children, so the legends can be read at
        // once; the equality also checks their order.
        val outages = fromLogin()
        assertEquals(listOf("<8", ">8", ">88", ">888", ">8888", "Multiple Outages"),
            rows(outages.findViewById(R.id.rcvLegendsList), R.id.txtLegendDescription))
        // The screen opens on the map, so the toolbar toggle has to be pressed before any outage
        // rows exist.
        val list = showList(outages)
        assertEquals(listOf("Transformer failure", "Storm damage", "Water main break"), titles(list))
        // Row 0 is Transformer failure, the first current outage, and its affected-customer count
        // is compared as the displayed text.
        assertEquals("1240", list.getChildAt(0).findViewById<TextView>(R.id.outageCustomerAffected).text.toString())
        // Tab 1 is the planned tab, and the RecyclerView instance stays the same, so the earlier
        // list reference sees the new rows once they load.
        outages.findViewById<TabLayout>(R.id.tlOutage).getTabAt(1)!!.select()
        waitFor("the planned outages") { titles(list) == listOf("Planned maintenance", "Meter replacement") }
    }

    @Test
    fun searchingByCityOrZipKeepsTheMatchingOutages() {
        val outages = fromLogin()
        val list = showList(outages)
        // Lower-case "river" matches Water main break, whose city the detail test shows as
        // Riverton, so the city match ignores case.
        search(outages, "river")
        waitFor("the city's outages") { titles(list) == listOf("Water main break") }
        // The ZIP query replaces the city query rather than narrowing it: both outages it returns
        // were dropped by the previous search.
        search(outages, "1000")
        waitFor("the ZIP's outages") { titles(list) == listOf("Transformer failure", "Storm damage") }
        // back on the map, the map shows the same results
        outages.findViewById<LinearLayout>(R.id.llRightIcon).getChildAt(0).findViewById<TextView>(R.id.tvRightIcon).performClick()
        // The map fragment lives in OutageFragment's child fragment manager, so it takes two tag
        // lookups to reach it.
        val map = outages.supportFragmentManager.findFragmentByTag("OutageFragment")!!.childFragmentManager
            .findFragmentByTag(OutageMapFragment.TAG_NAME)!!
        waitFor("the map") { map.isVisible }
        // currentOutageList is private, so it is read by reflection; renaming that field breaks
        // this test at run time, not at compile time.
        val shown = OutageMapFragment::class.java.getDeclaredField("currentOutageList").apply { isAccessible = true }.get(map)
        assertEquals(listOf("Transformer failure", "Storm damage"), (shown as List<OutageData>).map { it.titleName })
    }

    @Test
    fun anOutagesScreenOpenedAgainLeavesTheFirstOneWorking() {
        val outages = fromLogin()
        val list = showList(outages)
        // A second OutageActivity is launched from a copy of the first one's intent, and the first
        // screen must still reload its own list when its tab changes.
        open(OutageActivity::class.java, Intent(outages.intent))
        outages.findViewById<TabLayout>(R.id.tlOutage).getTabAt(1)!!.select()
        waitFor("the planned outages") { titles(list) == listOf("Planned maintenance", "Meter replacement") }
    }

    @Test
    fun anEmptyOrUnknownSearchAsksForACityOrZip() {
        val outages = fromLogin()
        // An empty query and a city with no outages must give this same prompt.
        val prompt = Utility.getLabelText(R.string.ML_Outages_ErrMsg_EnterCityZip)
        search(outages, "")
        assertEquals(prompt, alert())
        // Without the dismiss, alert() would find the first dialog still showing and return at
        // once instead of waiting for the second one.
        ShadowDialog.getLatestDialog().dismiss()
        search(outages, "Atlantis")
        assertEquals(prompt, alert())
    }

    @Test
    fun aCustomerOpensAnOutagesDetailFromTheDashboardTab() {
        // Signing in as jsmith leads to the dashboard instead of the visitor grid that fromLogin
        // uses.
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        // Each bottom-bar item is a ViewGroup whose child 1 is its label; the outage item is found
        // by comparing that label with the module name.
        val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }
            .first { (it.getChildAt(1) as TextView).text == SCMModule("OUTAGE").getModuleName() }.performClick()
        waitFor("the outages") { dashboard.findViewById<TabLayout>(R.id.tlOutage) != null }
        val list = showList(dashboard)
        // Child 2 is Water main break, the third current outage.
        list.getChildAt(2).performClick()
        // the dashboard hands the detail to OutageActivity in an Intent: it must survive parcelling
        val parcel = Parcel.obtain()
        // nextScreen returns the intent the tap queued; writing it to a Parcel and reading it back
        // fails if any extra cannot be parcelled.
        nextScreen(OutageActivity::class.java).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val detail = open(OutageActivity::class.java, Intent.CREATOR.createFromParcel(parcel))
        parcel.recycle()
        val shown = rows(detail.findViewById(R.id.rcvOutageDetailList), R.id.txtSubTitleView)
        assertEquals("Water main break", rows(detail.findViewById(R.id.rcvOutageDetailList), R.id.txtTitleView)[0])
        // subList(3, 7) takes subtitle positions 3 through 6, which must hold these four values in
        // this order.
        assertEquals(listOf("310", "Riverton", "Pipe burst", "Repair in progress"), shown.subList(3, 7))
        // an outage's affected area survives the same parcelling
        list.getChildAt(0).performClick()
        val again = Parcel.obtain()
        nextScreen(OutageActivity::class.java).writeToParcel(again, 0)
        again.setDataPosition(0)
        // Index 0 of the parcelled list is Transformer failure, the row just tapped, and all four
        // of its affected areas must come back.
        val areas = Intent.CREATOR.createFromParcel(again).getParcelableArrayListExtra<OutageData>("OUTAGE_LIST_KEY")!![0].affectedAreas
        again.recycle()
        assertEquals(4, areas.size)
    }

    @Test
    fun aRecordedReportIsListedAndTheReportButtonOpensTheReportForm() {
        // The report is written straight into the store before the outages screen opens, so the
        // list it loads already contains it.
        OutageRoutes.report(backend.store(), JSONObject(mapOf("Address" to "12 Elm Street", "ZipCode" to "10001",
            "CityName" to "Springfield", "ReportInfo" to "No power")))
        val outages = fromLogin()
        val list = showList(outages)
        // The reported outage appears as the last row, after the current outages.
        assertEquals("Reported outage", titles(list).last())
        outages.findViewById<TextView>(R.id.btnReportOutage).performClick()
        // Only the module id extra of the queued SmartFormActivity intent is checked; the form
        // itself is never opened.
        assertEquals("OUTAGE_REPORT",
            nextScreen(SmartFormActivity::class.java).getStringExtra("com.pelnelio.scm.KEY_MODULE_ID"))
    }

    @Test
    fun anotherAddressNeedsAStreetAndAZipCode() {
        StartPath.launchToLogin()
        val other = ReportOutageOtherAddress()
        // The chooser is opened directly with a single OTHER_ADDRESS entry built from an empty
        // ReportOutageOtherAddress, so its row starts with no street and no ZIP.
        val chooser = open(OutageActivity::class.java, OutageActivity.createIntent(RuntimeEnvironment.getApplication(),
            "OUTAGE_REPORT_CHOOSE_ADDRESS", ReportOutageChooseAddressFragment.getBundleArguments(
                arrayListOf(ReportOutageAddress(ReportOutageAddress.OTHER_ADDRESS, other, true)))))
        val done = chooser.findViewById<TextView>(R.id.btnNext)
        done.performClick()
        // Next with both fields empty has to leave the activity open.
        assertFalse(chooser.isFinishing)
        val row = chooser.findViewById<RecyclerView>(R.id.rcvAddressList).getChildAt(0)
        type(row.findViewById(R.id.eltStreetAddress), "9 Pine Road")
        // A ZIP+4 value with a hyphen is accepted.
        type(row.findViewById(R.id.eltZipCode), "10001-1234")
        done.performClick()
        // With both fields filled, the same button finishes the chooser.
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun theLoginScreensOutageCountAddsCurrentAndPlannedOutages() {
        val login = StartPath.launchToLogin()
        val model = ViewModelProvider(login).get(LoginViewModel::class.java)
        model.getOutageCount()
        // 5 is the three current plus two planned outages that the first test expects in the list.
        waitFor("the count") { model.getOutageCountAsLiveData().value == 5 }
    }

    @Test
    fun aCustomerBackOnTheOutageTabAfterASearchSeesTheOutages() {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        // The tab lambda finds a bottom-bar item by module id and taps it, which lets the test
        // leave the outage tab and come back.
        val tab = { id: String -> (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }
            .first { (it.getChildAt(1) as TextView).text == SCMModule(id).getModuleName() }.performClick() }
        tab("OUTAGE")
        waitFor("the outages") { dashboard.findViewById<TabLayout>(R.id.tlOutage) != null }
        search(dashboard, "river")
        // The search field being selected is the signal that the search has been applied.
        waitFor("the search") { dashboard.findViewById<AutoCompleteTextView>(R.id.txtAutoComplete).isSelected }
        tab("HOME")
        // The outage tab layout being gone confirms the outage view has been left.
        waitFor("the home tab") { dashboard.findViewById<TabLayout>(R.id.tlOutage) == null }
        tab("OUTAGE")
        waitFor("the outages again") { dashboard.findViewById<TabLayout>(R.id.tlOutage) != null }
        // After coming back, all three current outages are listed, so the earlier "river" filter
        // is not applied to the list.
        assertEquals(listOf("Transformer failure", "Storm damage", "Water main break"), titles(showList(dashboard)))
    }

    @Test
    fun backFromAnOutagesDetailShowsTheListAgain() {
        val outages = fromLogin()
        // The detail opens inside the same activity, which is why the detail list is looked up on
        // outages.
        showList(outages).getChildAt(0).performClick()
        waitFor("the detail") { outages.findViewById<RecyclerView>(R.id.rcvOutageDetailList) != null }
        outages.onBackPressed()
        // The ?. and ?: 0 make the check false instead of throwing while the list view is absent
        // during the switch back.
        waitFor("the list again") { outages.findViewById<RecyclerView>(R.id.rcvOutageList)?.childCount ?: 0 > 0 }
    }

    /** The login screen's grid opens the outages, as a visitor taps them. */
    private fun fromLogin(): OutageActivity {
        // The login grid fills asynchronously, and first would throw on an empty grid, so the wait
        // comes before the search for the outage item.
        val grid = StartPath.launchToLogin().findViewById<RecyclerView>(R.id.rcvBottomList)
        waitFor("the grid") { grid.childCount > 0 }
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvModuleName).text == SCMModule("OUTAGE").getModuleName() }
            .performClick()
        // A filled legend list is taken as the sign that the outages screen has loaded its data.
        val outages = open(OutageActivity::class.java, nextScreen(OutageActivity::class.java))
        waitFor("the outages") { outages.findViewById<RecyclerView>(R.id.rcvLegendsList).childCount > 0 }
        return outages
    }

    /** The toolbar's list icon. */
    private fun showList(screen: android.app.Activity): RecyclerView {
        // Child 0 of the toolbar's right-icon row is the list/map toggle; the search test presses
        // the same view to get back to the map.
        screen.findViewById<LinearLayout>(R.id.llRightIcon).getChildAt(0)
            .findViewById<TextView>(R.id.tvRightIcon).performClick()
        // Returns only once the list has rows, so callers can index its children straight away.
        waitFor("the list") { screen.findViewById<RecyclerView>(R.id.rcvOutageList)?.childCount ?: 0 > 0 }
        return screen.findViewById(R.id.rcvOutageList)
    }

    private fun search(screen: android.app.Activity, text: String) {
        val field = screen.findViewById<AutoCompleteTextView>(R.id.txtAutoComplete)
        field.setText(text)
        // Firing the IME search action is what the keyboard's search key does, so the text is
        // applied in one step instead of being typed character by character.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The message of the alert (SCMAlertDialog) once one shows, not the loader's. */
    private fun alert(): String {
        // The message is captured inside the lambda because waitFor only reports whether the
        // condition held.
        var message: TextView? = null
        waitFor("an alert") {
            // Only a dialog that is showing counts, so one dismissed in an earlier step is
            // skipped.
            message = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.message)
            message != null
        }
        return message!!.text.toString()
    }

    /** ItemContentView gives each field's edit text an id of its own: found through its layout. */
    private fun type(field: ViewGroup, text: String) =
        field.findViewById<TextInputLayout>(R.id.scm_til).editText!!.setText(text)

    private fun titles(list: RecyclerView) = rows(list, R.id.outageTitle)

    /**
     * Only children the RecyclerView has laid out are read; the tall h1200dp screen set on the
     * class lets more rows fit.
     */
    private fun rows(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
}
