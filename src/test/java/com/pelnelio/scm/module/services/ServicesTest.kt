/*
 * Robolectric tests that drive the services hub and the smart form screens against a Backend
 * started fresh for each test, then read the backend's JSON store to check what arrived. Form rows
 * are found by tCollectionId. rows waits for the adapter to fill and lays the list out very tall.
 * position maps each adapter item to its field through fieldOf. type and field then reach that
 * row's edit text or its field data. A submit only presses btnSubmit, so each test waits on the
 * store to show the result. start must run before any helper, since requests() and the assertions
 * read the backend it creates.
 */
package com.pelnelio.scm.module.services

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.services.view.ServiceActivity
import com.pelnelio.scm.module.services.view.TrackDetailView
import com.pelnelio.scm.module.smart_form.model.AutoCompleteTableItemData
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData
import com.pelnelio.scm.module.smart_form.network.SmartFormRepository
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.SFAutoCompletePresenter
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.SFDatePickerAdapterDelegate
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.SFInputAdapterDelegate
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.SFMultilineInputAdapterDelegate
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.SFOptionChooserAdapterDelegate
import com.pelnelio.scm.module.registration.model.SavedResponse
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Service requests and dynamic forms (J19-J25) against the server stand-in, as jsmith or before sign-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // the More tab's menu lays out every row
class ServicesTest {
    /**
     * Created in start() and shut down in stop(), so each test begins with its own store;
     * requests() and the store assertions all read through it.
     */
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = StartPath.startServer()
    }

    @After
    fun stop() = StartPath.stopServer(backend)

    /**
     * The live "requests" array of the backend's data. Tests compare its length before and after a
     * submit, so one accepted submit shows as the old length plus one.
     */
    private fun requests(): JSONArray = backend.store().data().getJSONArray("requests")

    /** The services hub as the More tab opens it. */
    private fun hub(): ServiceActivity =
        SharedScreens.openFromMenu(SharedScreens.signedIn(), SCMModuleUtils.getModuleLabel("SERVICES"), ServiceActivity::class.java)

    /**
     * The index follows the order of tlService's tabs: the tests use 1 for tracked requests and 2
     * for saved forms.
     */
    private fun tab(a: Activity, index: Int) {
        a.findViewById<TabLayout>(R.id.tlService).getTabAt(index)!!.select()
        ShadowLooper.idleMainLooper() // the tab's screen is committed
    }

    /**
     * Opens the SmartFormActivity that the previous screen started, taken from
     * StartPath.nextScreen, so it must follow the click or navigation that launched the form.
     */
    private fun form(): SmartFormActivity = StartPath.open(SmartFormActivity::class.java, StartPath.nextScreen(SmartFormActivity::class.java))

    private fun rows(a: Activity): RecyclerView = a.findViewById<RecyclerView>(R.id.rcvSmartForm).apply {
        StartPath.waitFor("the form") { (adapter?.itemCount ?: 0) > 0 }
        // measure(0, 0) measures with an unspecified size. The 40000 px tall layout then binds a
        // holder for every row, which type() needs from findViewHolderForAdapterPosition. A
        // screen-high layout would leave off-screen rows unbound and null.
        measure(0, 0); layout(0, 0, 1080, 40000)
    }

    /** The field behind a form row. */
    private fun fieldOf(item: Any?): SmartFormFieldData? = when (item) {
        is SFInputAdapterDelegate.MyAdapterDelegateModule.ModuleData -> item.data
        is SFMultilineInputAdapterDelegate.MyAdapterDelegateModule.ModuleData -> item.data
        is SFDatePickerAdapterDelegate.MyAdapterDelegateModule.ModuleData -> item.data
        is SFOptionChooserAdapterDelegate.MyAdapterDelegateModule.ModuleData -> item.data
        else -> null
    }

    /**
     * The index of the first adapter item whose field has this tCollectionId, or -1 when none
     * does. Items of other row kinds map to null through fieldOf and never match.
     */
    private fun position(a: Activity, tCollectionId: Int): Int =
        (rows(a).adapter as BasicRecyclerViewAdapter).items!!.indexOfFirst { fieldOf(it)?.tCollectionId == tCollectionId }

    /** Types into the form's input row of the field [tCollectionId]. */
    private fun type(a: Activity, tCollectionId: Int, text: String) {
        // The form's rows arrive asynchronously, so this waits until the field's row exists. The
        // position is computed again after rows() has laid the list out.
        StartPath.waitFor("the field $tCollectionId") { position(a, tCollectionId) >= 0 }
        val list = rows(a)
        // Reaches the edit text through the ExSCMEditText wrapper and its TextInputLayout. The !!
        // fails the test when the row has no bound holder or no edit text, as for a date or option
        // row.
        list.findViewHolderForAdapterPosition(position(a, tCollectionId))!!.itemView
            .findViewById<ExSCMEditText>(R.id.eltTextField).findViewById<TextInputLayout>(R.id.scm_til).editText!!.setText(text)
    }

    /** The field data behind a row (a picked date is set here, as the date picker sets it). */
    private fun field(a: Activity, tCollectionId: Int): SmartFormFieldData =
        fieldOf((rows(a).adapter as BasicRecyclerViewAdapter).items!![position(a, tCollectionId)])!!

    /** Presses the button of the list row that shows [text]. */
    private fun pressRowButton(list: RecyclerView, text: String) {
        // The row is clicked through SharedScreens, then btnViewStatus is pressed on the first
        // attached child whose texts include the given text. first() throws if no attached child
        // shows it.
        SharedScreens.clickRow(list, text)
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in SharedScreens.texts(it) }
            .findViewById<View>(R.id.btnViewStatus).performClick()
    }

    /**
     * Only the click happens here; callers wait for any server result themselves.
     */
    private fun submit(a: Activity) {
        a.findViewById<SCMButton>(R.id.btnSubmit).performClick()
    }

    @Test
    fun hubShowsTabsAndANewServiceRequestIsSubmitted() {
        val hub = hub()
        // The hub opened from the More tab has exactly three tabs.
        assertEquals(3, hub.findViewById<TabLayout>(R.id.tlService).tabCount)
        SharedScreens.clickRow(hub.findViewById(R.id.rcvOptions), "Move Out")
        val form = form()
        type(form, 1002, "John Smith")
        type(form, 1003, "5550101234")
        type(form, 1004, "john.smith@example.com")
        type(form, 3102, "7 Oak Lane, Springfield")
        // The date row has no text field to type into, so the saved response is set directly on
        // its field data, keyed by the field id as a string.
        field(form, 3101).setSavedResponse("3101", "12/30/2026")
        // The count is taken just before the submit, so the new request can be read at index
        // before.
        val before = requests().length()
        submit(form)
        // The request reaches the backend asynchronously; the wait ends when exactly one entry has
        // been added.
        StartPath.waitFor("the request") { requests().length() == before + 1 }
        val request = requests().getJSONObject(before)
        // The stored request carries UserID "1001" for the signed-in session and the typed address
        // in its MessageBody.
        assertEquals("1001", request.getString("UserID"))
        assertTrue(request.getString("MessageBody").contains("7 Oak Lane, Springfield"))
        // The TrasactionID stored by the backend must appear in the texts of the dialog holding
        // tvTransactionID. The texts are joined into one string, so a match inside a longer label
        // counts.
        assertTrue(request.getString("TrasactionID") in SharedScreens.texts(SharedScreens.dialogWith(R.id.tvTransactionID).window!!.decorView).joinToString())
    }

    @Test
    fun connectMeFormPicksATopicThenSendsItsForm() {
        // The app stays at the login screen, so this form is sent without a signed-in user; the
        // UserID "0" checked below reflects that.
        StartPath.launchToLogin()
        StartPath.open(SmartFormActivity::class.java, SmartFormActivity.createIntent(RuntimeEnvironment.getApplication(),
            "DYNAMIC_FORM_CONNECT_ME", SmartFormActivity.createBundleArguments("", "", topicId = 1))).let { form ->
            type(form, 1002, "Ann Lee")
            // topicId = 1 goes in the bundle arguments, and the stored request is checked for
            // RequestTypeId 2.
            type(form, 1003, "5550109999")
            type(form, 1004, "ann@example.com")
            type(form, 4011, "Please call me back.")
            submit(form)
            // The store starts with one request (formRulesAndServerRefusals asserts a length of 1
            // before any send), so a length of two puts this form's request at index 1.
            StartPath.waitFor("the request") { requests().length() == 2 }
            assertEquals("0", requests().getJSONObject(1).getString("UserID"))
            assertEquals(2, requests().getJSONObject(1).getInt("RequestTypeId"))
        }
    }

    @Test
    fun aboutMyHomeChecksTheYearAndKeepsTheAnswers() {
        // The module navigation opens the smart form for id 311 while signed in.
        NavigationUtils.openSelectedModule(SharedScreens.signedIn(), "ABOUT_MY_HOME",
            SmartFormActivity.createBundleArguments("311", "About My Home"))
        val form = form()
        val homeType = field(form, 3111)
        // The option row is answered as a picker would answer it: its saved responses become the
        // first option's value and JSON.
        homeType.savedResponseAsArray = arrayListOf(homeType.fieldData!!.optionItems[0].let { SavedResponse(it.itemValue, it.jsonObject.toString()) })
        type(form, 3113, "3")
        type(form, 1824, "1850")
        submit(form)
        // Checked at once, without waitFor: with the year 1850 the submit leaves no answers under
        // key 100200300.
        assertTrue(backend.store().data().optJSONObject("homeAnswers")?.has("100200300") != true)
        type(form, 1824, "1990")
        submit(form)
        // After the year is changed to 1990, the same form is submitted again and the answers
        // appear under that key, holding the new year.
        StartPath.waitFor("the answers") { backend.store().data().optJSONObject("homeAnswers")?.has("100200300") == true }
        assertTrue(backend.store().data().getJSONObject("homeAnswers").getJSONObject("100200300").toString().contains("1990"))
    }

    @Test
    fun anOutageReportFormIsRecordedWithTheOutages() {
        // Signed out; the report form is opened by intent with only its module id.
        StartPath.launchToLogin()
        // the outage screen's report button opens this form (OutageTest); its one topic brings the outage form
        val form = StartPath.open(SmartFormActivity::class.java,
            SmartFormActivity.createIntent(RuntimeEnvironment.getApplication(), "OUTAGE_REPORT"))
        type(form, 1002, "Ann Lee")
        type(form, 1003, "5550109999")
        type(form, 1004, "ann@example.com")
        type(form, 5013, "Lines down on Oak Lane")
        val kind = field(form, 5011)
        // The option row is answered the same way as in
        // aboutMyHomeChecksTheYearAndKeepsTheAnswers, with its first option.
        kind.savedResponseAsArray = arrayListOf(kind.fieldData!!.optionItems[0].let { SavedResponse(it.itemValue, it.jsonObject.toString()) })
        submit(form)
        // optJSONObject and the safe calls keep the wait going while outageData or its reports
        // array is still absent. It ends at exactly one report.
        StartPath.waitFor("the report") { backend.store().data().optJSONObject("outageData")?.getJSONArray("reports")?.length() == 1 }
    }

    @Test
    fun submittedRequestsAreTrackedAndOneOpensWithItsDetails() {
        val hub = hub()
        // Tab 1 lists the tracked requests, including SR100501 served by the backend.
        tab(hub, 1)
        pressRowButton(hub.findViewById(R.id.trackRequestList), "SR100501")
        // The detail screen is the one that the row's button started.
        val detail = StartPath.open(TrackDetailView::class.java, StartPath.nextScreen(TrackDetailView::class.java))
        val list = detail.findViewById<RecyclerView>(R.id.detailTrackReq)
        StartPath.waitFor("the details") { (list.adapter?.itemCount ?: 0) > 0 }
        // A tall layout attaches every detail row, so their texts can be read.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        assertTrue("Move Out" in SharedScreens.texts(list))
    }

    @Test
    fun savedFormIsListedResumedAndDeleted() {
        val hub = hub()
        // Tab 2 lists saved forms in the same trackRequestList view.
        tab(hub, 2)
        pressRowButton(hub.findViewById(R.id.trackRequestList), "SF7001")
        // The row button opens a popup window. Robolectric's application shadow returns the latest
        // one, and its rcvMenu holds the delete entry, found by its label text.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        SharedScreens.clickRow(popup.findViewById(R.id.rcvMenu), Utility.getLabelText("ML_Billing_Span_Delete"))
        SharedScreens.confirm()
        // After the confirmation the backend's savedForms array must become empty, so SF7001 was
        // the only saved form there.
        StartPath.waitFor("the delete") { backend.store().data().getJSONArray("savedForms").length() == 0 }
    }

    @Test
    fun savedFormIsLookedUpBeforeSignIn() {
        StartPath.launchToLogin()
        // Opened by intent with module id SERVICES after launchToLogin, so the saved-forms search
        // runs without a signed-in user.
        val hub = StartPath.open(ServiceActivity::class.java, ServiceActivity.createIntent(RuntimeEnvironment.getApplication(), "SERVICES"))
        tab(hub, 2)
        hub.findViewById<SCMEditText>(R.id.edtSearch).setText("SF7001")
        hub.findViewById<View>(R.id.btnSearch).performClick()
        val form = form()
        // The resumed form must show the answer saved with it among its rows' texts.
        StartPath.waitFor("the saved answer") { SharedScreens.texts(rows(form)).contains("John Smith") }
    }

    @Test
    fun formRulesAndServerRefusals() {
        StartPath.launchToLogin()
        val form = StartPath.open(SmartFormActivity::class.java, SmartFormActivity.createIntent(RuntimeEnvironment.getApplication(),
            "DYNAMIC_FORM_SERVICE", SmartFormActivity.createBundleArguments("310", "Move Out")))
        // an empty mandatory field and a wrong e-mail are refused by the fields' rules, nothing is sent
        rows(form)
        submit(form)
        type(form, 1002, "John Smith")
        type(form, 1003, "5550101234")
        type(form, 1004, "john@")
        type(form, 3102, "7 Oak Lane")
        field(form, 3101).setSavedResponse("3101", "12/30/2026")
        submit(form)
        // Still one request: neither the empty submit nor the one with the malformed e-mail
        // reached the server.
        assertEquals(1, requests().length())
        // without the date the server refuses the request
        type(form, 1004, "john@example.com")
        // An empty date passes the form's own rules, so the refusal below comes from the server.
        field(form, 3101).setSavedResponse("3101", "")
        submit(form)
        assertEquals("Please fill in: Move-out date.", StartPath.alertMessage())
        assertEquals(1, requests().length())
        // The alert is closed before the unknown form 999 is opened.
        SharedScreens.dialogWith(R.id.message).dismiss()
        // an unknown form is refused by the server
        StartPath.open(SmartFormActivity::class.java, SmartFormActivity.createIntent(RuntimeEnvironment.getApplication(),
            "DYNAMIC_FORM_SERVICE", SmartFormActivity.createBundleArguments("999", "Nothing")))
        assertEquals("The form could not be found.", StartPath.alertMessage())
        // the city search that the form's autocomplete and the payment screens share
        var cities: List<String>? = null
        // The repository is used directly. The callback casts a Success result to a list of
        // AutoCompleteTableItemData and keeps their names; any other result makes the cast throw
        // inside the callback.
        SmartFormRepository(object : ResponseCallback {
            override fun onAPIResponse(tag: String?, data: AppData<out Any>?) {
                cities = ((data as AppData.Success).data as List<*>).map { (it as AutoCompleteTableItemData).name }
            }
        }).searchCityOrStates("SEARCH_CITY_OR_STATE", SFAutoCompletePresenter.MODE_CITY, "Spr")
        // cities is set only by the callback, so the test waits for it. The prefix "Spr" must
        // yield exactly these two names, in this order.
        StartPath.waitFor("the cities") { cities != null }
        assertEquals(listOf("Springfield", "Springdale"), cities)
    }
}
