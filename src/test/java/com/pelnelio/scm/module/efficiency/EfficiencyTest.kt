/*
 * Robolectric tests of the efficiency module: saving tips, rebates and applications, demand
 * response events, the home survey and rank, energy assistance and paperless billing. The screen
 * is set to 1200dp high, which matters because the tests read RecyclerView children and only
 * laid-out rows are children. Each test signs in through StartPath, then opens a module by id,
 * either through NavigationUtils as the menu does or through a screen's createIntent. The test
 * then waits with waitFor for the backend's answers, acts on views and dialogs, and reads
 * backend.store() to check what the backend kept. The data the tests check, such as tip lists,
 * application records, like counts and survey answers, is kept under one account key and one user
 * key.
 */
package com.pelnelio.scm.module.efficiency

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.efficiency.view.DRActivity
import com.pelnelio.scm.module.efficiency.view.EfficiencyActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.open
import com.pelnelio.scm.module.splash.StartPath.waitFor
import com.pelnelio.scm.module.efficiency.view.EnergyAssistanceActivity
import com.pelnelio.scm.module.efficiency.view.EnergyAssistanceFragment
import com.pelnelio.scm.module.efficiency.view.EnergyAssistanceFormActivity
import com.pelnelio.scm.module.efficiency.view.EnlistDetailViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Ways to save as the signed-in demo user opens them, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class EfficiencyTest {
    /**
     * Set per test in setUp; its store is read and changed directly by the tests.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Started before each test, since every screen here loads its data from it.
        backend = StartPath.startServer()
    }

    /**
     * Stops the backend this test started.
     */
    @After
    fun tearDown() = StartPath.stopServer(backend)

    /** Signs jsmith in and opens the efficiency module the way the menu and the home card do. */
    private fun open(moduleId: String): EfficiencyActivity {
        // Signs the demo account in from the login screen with its username and password; sign-in
        // leads to the dashboard.
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        // The two-argument open is StartPath's, chosen by its parameter types over this class's
        // one-argument open.
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        // The same call the menu makes; the third argument is null here.
        NavigationUtils.openSelectedModule(dashboard, moduleId, null)
        // The module is expected to start EfficiencyActivity, which is then opened for the test.
        return open(EfficiencyActivity::class.java, nextScreen(EfficiencyActivity::class.java))
    }

    /** The efficiency data the server stand-in keeps (once the app has read it). */
    private fun efficiencyData() = backend.store().data().getJSONObject("efficiencyData")

    /** Opens the efficiency hub from the dashboard as the menu does. */
    private fun hub(dashboard: DashboardActivity): EfficiencyActivity {
        // Opens the efficiency hub from a dashboard that is already signed in, so a test can go
        // back to the hub more than once without signing in again.
        NavigationUtils.openSelectedModule(dashboard, "EFFICIENCY", null)
        return open(EfficiencyActivity::class.java, nextScreen(EfficiencyActivity::class.java))
    }

    /**
     * The saving tip titles in the order the list shows them; titles compares lists, so the order
     * matters.
     */
    private val TIPS = listOf("Wash clothes in cold water", "Set the thermostat to 68 degrees")

    /**
     * Reads each laid-out row's lblTitle. mapNotNull drops rows without one, so headers or other
     * row kinds do not break the comparison.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.lblTitle)?.text?.toString() }

    @Test
    fun theTabsListRebatesAndSavingTipsFromTheServer() {
        // The ways to save module of the menu and the home card.
        val screen = open("WAYS_TO_SAVE")
        savingTipsTab(screen)
        // Passes once the list shows exactly the two tips, in order.
        waitFor("the saving tips") { titles(screen.findViewById(R.id.rcvWaysToSaveList)) == TIPS }
    }

    @Test
    fun addingASavingTipIsStoredOnceForTheAccount() {
        val screen = open("WAYS_TO_SAVE")
        savingTipsTab(screen)
        // The same RecyclerView first holds the rebates and then the tips, so it is looked up
        // after the tab switch.
        val list = screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
        waitFor("the saving tips") { titles(list) == TIPS }
        // The first tip's button offers to add it.
        assertEquals("Add Tip", list.getChildAt(0).findViewById<android.widget.Button>(R.id.enrollButton).text.toString())
        list.getChildAt(0).findViewById<android.widget.Button>(R.id.enrollButton).performClick()
        // The app's confirmation message is read here and not checked.
        StartPath.alertMessage()
        // The tips the backend stores for the account, keyed by its account number.
        val tips = efficiencyData().getJSONObject("tips").getJSONArray("100200300")
        // The stored list holds 501 as its first entry.
        assertEquals(501, tips.getInt(0))
        // One click stores one entry, not a duplicate.
        assertTrue(tips.length() == 1)
        // The annual goal lists it under its enlisted-tips tab; its detail takes it off the list again.
        SharedScreens.confirm()
        // The annual goal is opened by its module id through createIntent from the current screen.
        val goal = open(EfficiencyActivity::class.java, EfficiencyActivity.createIntent(screen, "ANNUAL_GOAL"))
        val goals = goal.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
        // Waits for the goal's first tab to fill its list.
        waitFor("the goal") { goals.childCount > 0 }
        // The tips are on the second tab ("Enlisted tips"); the first shows the goal's figures and chart.
        goal.findViewById<TabLayout>(R.id.tlWaysToSaveList).getTabAt(1)!!.select()
        // A lambda, so each call searches the current rows again; rows can be rebound while the
        // tab loads, and a reference found earlier could point to another tip.
        val tip = { (0 until goals.childCount).map { goals.getChildAt(it) }.firstOrNull { "Wash clothes in cold water" in SharedScreens.texts(it) } }
        // The tip added above appears on the goal's tip tab.
        waitFor("the tip on the goal") { tip() != null }
        tip()!!.findViewById<android.view.View>(R.id.btnDetail).performClick()
        // The detail button starts EnlistDetailViewActivity.
        val detail = open(EnlistDetailViewActivity::class.java, nextScreen(EnlistDetailViewActivity::class.java))
        detail.findViewById<android.view.View>(R.id.btnLike).performClick()
        // Polls until the backend's answer to the like shows 13 on the detail.
        waitFor("the like") { detail.findViewById<TextView>(R.id.likeCountTv).text.toString() == "13" }
        detail.findViewById<android.view.View>(R.id.shareBtn).performClick()
        // Share starts an ACTION_SEND intent, which the detail's shadow records.
        assertEquals(android.content.Intent.ACTION_SEND, org.robolectric.Shadows.shadowOf(detail).nextStartedActivity.action)
        detail.findViewById<android.view.View>(R.id.btnRemove).performClick()
        // Removing asks for a yes in a dialog first.
        SharedScreens.dialogWith(R.id.btnYes).findViewById<android.view.View>(R.id.btnYes).performClick()
        assertEquals("The tip was removed from your list.", StartPath.alertMessage())
        // After removal the account's tip list is empty again.
        assertEquals(0, efficiencyData().getJSONObject("tips").getJSONArray("100200300").length())
    }

    @Test
    fun myApplicationsListWhatTheCustomerSubmitted() {
        // One signed-in dashboard is reused, so the hub can be opened twice in this test.
        val dashboard = SharedScreens.signedIn()
        // With no applications stored, the My applications row shows the no-data label instead of
        // opening a list.
        SharedScreens.clickRow(hub(dashboard).findViewById(R.id.rcvEfficiency), SCMModuleUtils.getModuleLabel("EFFICIENCY_MY_APPLICATION"))
        assertEquals(Utility.getLabelText(R.string.Efficiency_MyApplication_NoData), StartPath.alertMessage())
        // An application record as the backend keeps it: submitted, for the account, at status 0.
        val app = org.json.JSONObject().put("ApplicationId", 7001).put("UserID", "1001").put("ProgramId", "601")
            .put("AccountNumber", "100200300").put("IsSubmitted", true).put("CurrentStatus", 0)
        // Added straight to the backend's store, so the next request returns it.
        efficiencyData().getJSONArray("applications").put(app)
        // The hub is opened again so the row fetches the list anew.
        val screen = hub(dashboard)
        SharedScreens.clickRow(screen.findViewById(R.id.rcvEfficiency), SCMModuleUtils.getModuleLabel("EFFICIENCY_MY_APPLICATION"))
        waitFor("the applications") {
            // The application is listed under its program's title; until the list exists, the safe
            // call yields null and the wait goes on.
            screen.findViewById<RecyclerView>(R.id.rcvMyApplicationList)?.let { titles(it) } == listOf("Smart thermostat rebate")
        }
        val list = screen.findViewById<RecyclerView>(R.id.rcvMyApplicationList)
        // Its status, then cancelling it while it is still at its first step.
        list.getChildAt(0).findViewById<android.view.View>(R.id.statusButton).performClick()
        // One status step is listed for this application.
        waitFor("the status list") { screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)?.childCount == 1 }
        // Read more opens that step's details, which hold the cancel button.
        screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList).getChildAt(0).findViewById<android.view.View>(R.id.tvReadMore).performClick()
        waitFor("the status details") { screen.findViewById<android.view.View>(R.id.btnCancelApplication) != null }
        // The row reaches the details in their arguments, which the system parcels with the screen's state.
        android.os.Parcel.obtain().writeBundle(screen.supportFragmentManager.fragments
            .last { it is com.pelnelio.scm.module.efficiency.view.MyApplicationStatusDetailsFragment }.requireArguments())
        // Cancelling asks for confirmation first.
        screen.findViewById<android.view.View>(R.id.btnCancelApplication).performClick()
        SharedScreens.confirm()
        // The backend marks a cancelled application with status -1.
        waitFor("the cancelling") { efficiencyData().getJSONArray("applications").getJSONObject(0).getInt("CurrentStatus") == -1 }
    }

    @Test
    fun aTipAlreadyInTheListIsRefusedWithTheServersMessage() {
        val screen = open("WAYS_TO_SAVE")
        // The first tip's Add button is clicked after the list has loaded.
        savingTipsTab(screen)
        val list = screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
        waitFor("the saving tips") { titles(list) == TIPS }
        // The tip is put in the account's list beforehand, so the backend refuses a second add.
        efficiencyData().getJSONObject("tips").put("100200300", org.json.JSONArray().put(501))
        list.getChildAt(0).findViewById<android.widget.Button>(R.id.enrollButton).performClick()
        // The refusal is shown in a dialog that carries the server's message; the wait ends once
        // that dialog is showing.
        waitFor("the failure dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        // Still one entry: the refused add stored nothing.
        assertEquals(1, efficiencyData().getJSONObject("tips").getJSONArray("100200300").length())
    }

    @Test
    fun demandResponseEventsListTheUpcomingOnes() {
        // Demand response opened by its module id on a signed-in dashboard.
        val screen = efficiencyScreen("DEMAND_RESPONSE")
        val list = screen.findViewById<RecyclerView>(R.id.rcvDREvents)
        // One upcoming event is listed, by its program title.
        waitFor("the upcoming events") { titles(list) == listOf("Peak time rewards") }
        // Opting out of it asks first, then the server keeps the choice.
        list.getChildAt(0).findViewById<android.view.View>(R.id.switchButton).performClick()
        SharedScreens.confirm()
        // The backend stores the choice in the event's OptStatus.
        waitFor("the opt-out") { efficiencyData().getJSONArray("drEvents").getJSONObject(0).getString("OptStatus") == "Opt Out" }
    }

    @Test
    fun theDemandResponseCongratulationIsRestoredAfterARotation() {
        // A controller rather than an activity, so the test can call recreate below.
        val controller = org.robolectric.Robolectric.buildActivity(EfficiencyActivity::class.java,
            EfficiencyActivity.createIntent(SharedScreens.signedIn(), "DEMAND_RESPONSE")).setup()
        // Walks the fragment tree depth-first, through each fragment's child manager, and returns
        // the welcome text of every congratulation dialog it finds. This holds wherever the dialog
        // is attached.
        fun shown(m: androidx.fragment.app.FragmentManager): List<String> = m.fragments.flatMap { f ->
            if (f is com.pelnelio.scm.module.efficiency.adapterdelegate.DRCongratulationDialog)
                listOf(f.requireView().findViewById<TextView>(R.id.txtWelcome).text.toString()) else shown(f.childFragmentManager) }
        // The congratulation appears once the events have loaded.
        waitFor("the congratulation") { shown(controller.get().supportFragmentManager).isNotEmpty() }
        // single() also checks that exactly one congratulation is shown before the rotation.
        val text = shown(controller.get().supportFragmentManager).single()
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        controller.recreate()
        // The text after recreation must match the text before; first() reads the first dialog the
        // new tree shows.
        assertEquals(text, shown(controller.get().supportFragmentManager).first())
    }

    @Test
    fun theApplicationStatusSheetShowsItsSteps() {
        val activity = StartPath.launchToLogin()
        // Inflated without a parent, since the sheet takes the view as its content.
        val view = activity.layoutInflater.inflate(R.layout.my_application_status_bottom_sheet, null)
        // The sheet is built with the app's NewDialog style and the inflated view.
        val sheet = com.pelnelio.scm.module.efficiency.bottomsheet.StatusTypeBottomSheet(activity, R.style.NewDialog, view)
        sheet.setContentView(view)
        sheet.show()
        assertTrue(sheet.isShowing)
        // The status list's adapter holds five steps.
        assertEquals(5, view.findViewById<RecyclerView>(R.id.rcvApplicationStatus).adapter!!.itemCount)
    }

    @Test
    fun demandResponseBeforeSignInExplainsItsStepsAndOpensOneOfThem() {
        // Nothing in the code starts DRActivity: the test opens it by its module id, before sign-in.
        val login = StartPath.launchToLogin()
        // The pre-login demand response screen is opened by its id from the login screen.
        val screen = open(DRActivity::class.java, DRActivity.createIntent(login, "DEMAND_RESPONSE_PRELOGIN"))
        val steps = screen.findViewById<RecyclerView>(R.id.rcvLogin)
        val products = screen.findViewById<RecyclerView>(R.id.rcvsupportedproduct)
        // Three steps and one supported product must both be laid out before rows are read.
        waitFor("the steps") { steps.childCount == 3 && products.childCount == 1 }
        val title = steps.getChildAt(0).findViewById<TextView>(R.id.tv_demand_heding).text.toString()
        // The first step is titled "Sign in".
        assertEquals("Sign in", title)
        steps.getChildAt(0).findViewById<TextView>(R.id.tvReadMore).performClick()
        // Read more opens a detail whose title matches the step's heading.
        waitFor("the step's detail") { screen.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title }
    }

    @Test
    fun aTipsDetailCountsTheViewAndKeepsTheLike() {
        val screen = open("WAYS_TO_SAVE")
        savingTipsTab(screen)
        val list = screen.findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
        waitFor("the saving tips") { titles(list) == TIPS }
        // Read more on the first tip opens its detail in the same activity.
        list.getChildAt(0).findViewById<TextView>(R.id.tvReadMore).performClick()
        // The detail's like button is the sign that the detail is shown.
        waitFor("the detail") { screen.findViewById<TextView>(R.id.likeBtn) != null }
        screen.findViewById<TextView>(R.id.likeBtn).performClick()
        // The like is stored under the user's key with 501 as its first entry; optJSONArray and
        // optInt let the wait go on until it exists.
        waitFor("the like") { efficiencyData().getJSONObject("likes").optJSONArray("1001")?.optInt(0) == 501 }
        // Sharing the tip offers the apps that can send its title and text.
        screen.findViewById<TextView>(R.id.shareBtn).performClick()
        // Share starts a chooser; the intent inside its EXTRA_INTENT carries the tip's title as
        // its subject.
        waitFor("the share") { org.robolectric.Shadows.shadowOf(screen).nextStartedActivity?.getParcelableExtra<android.content.Intent>(
            android.content.Intent.EXTRA_INTENT)?.getStringExtra(android.content.Intent.EXTRA_SUBJECT) == TIPS[0] }
        // Opening the detail raised the promotion's view count on the backend.
        assertTrue(efficiencyData().getJSONArray("promotions").getJSONObject(0).getInt("Views") > 0)
    }

    @Test
    fun theRankShowsWhereTheHomeStandsAmongSimilarHomes() {
        val screen = efficiencyScreen("EFFICIENCY_RANK")
        // startsWith, so any text after the area range does not matter.
        waitFor("the rank") { screen.findViewById<TextView>(R.id.tv_area_defined)?.text?.startsWith("1500 - 2000") == true }
        // The number of similar homes the rank compares with.
        assertEquals("8 similar homes",
            screen.findViewById<TextView>(R.id.tv_number_of_homes).text.toString())
    }

    @Test
    fun theAboutMyHomeAnswersAreSavedOnePerQuestion() {
        val screen = efficiencyScreen("ABOUT_MY_HOME")
        val questions = screen.findViewById<RecyclerView>(R.id.rcSurveyQuestion)
        // Three survey questions must be laid out before options are clicked.
        waitFor("the questions") { questions.childCount == 3 }
        // Question i gets option i: the first question its first option, the second its second,
        // the third its third.
        for (i in 0 until 3) {
            // Each question holds its options in its own nested RecyclerView.
            questions.getChildAt(i).findViewById<RecyclerView>(R.id.listQuestion).getChildAt(i)
                .findViewById<android.view.View>(R.id.optionItemRow).performClick()
        }
        screen.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        // The submit reports success in an alert.
        assertEquals("Your answers were saved.", StartPath.alertMessage())
        // One answer per question, in question order, stored as a JSON array of strings for the
        // account.
        assertEquals("[\"11\",\"22\",\"33\"]", efficiencyData().getJSONObject("surveyAnswers").getJSONArray("100200300").toString())
    }

    @Test
    fun energyAssistanceChecksTheHouseholdThenItsFormStartsWithTheHouseholdData() {
        // The energy assistance screen opened by its id on a signed-in dashboard.
        val screen = open(EnergyAssistanceActivity::class.java,
            EnergyAssistanceActivity.createIntent(SharedScreens.signedIn(), "ENERGY_ASSISTANCE"))
        waitFor("the choices") {
            (screen.supportFragmentManager.findFragmentByTag("EnergyAssistanceFragment") as? EnergyAssistanceFragment)?.arrMonthly?.isNotEmpty() == true
        }
        // Each pick opens a field's chooser, selects a row by its text and confirms.
        pick(screen, R.id.tvAverageMonthlyBill, "Under $100")
        pick(screen, R.id.tvHouseHoldSize, "1")
        pick(screen, R.id.tvAnnualHouseHoldIncome, "$40,001 - $60,000")
        // Next asks which assistance to check, in a dialog.
        screen.findViewById<android.view.View>(R.id.btnNext).performClick()
        SharedScreens.dialogWith(R.id.layoutBillAssistance).findViewById<android.view.View>(R.id.layoutBillAssistance).performClick()
        // This household size with this income band does not qualify, which is reported in an
        // alert.
        assertEquals("A household of this size with this income does not qualify for energy assistance.", StartPath.alertMessage())
        // A lower income band for the same household.
        pick(screen, R.id.tvAnnualHouseHoldIncome, "Up to $20,000")
        screen.findViewById<android.view.View>(R.id.btnNext).performClick()
        SharedScreens.dialogWith(R.id.layoutBillAssistance).findViewById<android.view.View>(R.id.layoutBillAssistance).performClick()
        // Qualifying opens the assistance form.
        val form = open(EnergyAssistanceFormActivity::class.java, nextScreen(EnergyAssistanceFormActivity::class.java))
        waitFor("the household's address") {
            (editText(form.findViewById(R.id.edtAddressLineOne)) as? android.widget.EditText)?.text?.toString() == "12 Elm Street"
        }
    }

    /** The edit text inside an input field of the app. */
    private fun editText(v: android.view.View): android.view.View? = if (v is android.widget.EditText) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    /** Picks [item] in the chooser that the field [field] of the energy-assistance screen opens. */
    private fun pick(screen: EnergyAssistanceActivity, field: Int, item: String) {
        // Waits until the field exists and holds an EditText.
        waitFor("the field") { screen.findViewById<android.view.View>(field)?.let { editText(it) } != null }
        // The chooser opens from a click on the field's EditText.
        editText(screen.findViewById(field))!!.performClick()
        // Runs queued main-thread work, so the chooser fragment is added before it is looked up.
        ShadowLooper.idleMainLooper()
        // The chooser is the newest child fragment of the screen's fragment, taken with last().
        val chooser = screen.supportFragmentManager.findFragmentByTag("EnergyAssistanceFragment")!!
            .childFragmentManager.fragments.last().requireView()
        // clickRow selects the option row whose text matches item.
        SharedScreens.clickRow(chooser.findViewById(R.id.rvOptionItem), item)
        chooser.findViewById<android.view.View>(R.id.btnDone).performClick()
        // Lets the Done click's queued work run before the next field is used.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun paperlessBillingOffersTheEnrolmentAndItsFirstStep() {
        val screen = efficiencyScreen("BILLING_PAPERLESS")
        // Advances the main looper's clock by three seconds and runs what falls due in that time,
        // so timed work has finished before the enrolment view is read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        val unEnrolled = screen.findViewById<android.view.View>(R.id.clUnEnrolled)
        // The account is not enrolled, so the enrol panel is visible.
        assertEquals(android.view.View.VISIBLE, unEnrolled.visibility)
        unEnrolled.findViewById<android.view.View>(R.id.btnEnroll).performClick()
        // Enrol starts a new EfficiencyActivity.
        val enrol = open(EfficiencyActivity::class.java, nextScreen(EfficiencyActivity::class.java))
        // The first step shows both the stepper and the email details.
        waitFor("the first step") { enrol.findViewById<android.view.View>(R.id.stepper) != null && enrol.findViewById<android.view.View>(R.id.clEmailDetail) != null }
    }

    @Test
    fun myHomeReportShowsTheQuartersOfTheYearAndTwoPowerSavingTips() {
        val screen = efficiencyScreen("MY_HOME_REPORT")
        // The first power saving tip title is the sign that the report has loaded.
        waitFor("the report") { screen.findViewById<TextView>(R.id.tvTitle1)?.text?.toString() == "Wash clothes in cold water" }
        assertEquals("Set the thermostat to 68 degrees", screen.findViewById<TextView>(R.id.tvTitle2).text.toString())
        // The report's period is shown as a quarter.
        assertEquals("Q3", screen.findViewById<TextView>(R.id.tvDurationTime).text.toString())
    }

    /** Opens an efficiency screen that no menu row leads to, the way EfficiencyActivity's callers start it. */
    private fun efficiencyScreen(moduleId: String): EfficiencyActivity {
        // Signs in first, because these modules need a signed-in user.
        val dashboard = SharedScreens.signedIn()
        return open(EfficiencyActivity::class.java, EfficiencyActivity.createIntent(dashboard, moduleId))
    }

    /** Selects the saving tips once the first tab's rebates are in (both answers fill one list). */
    private fun savingTipsTab(screen: EfficiencyActivity) {
        // Waits for a rebate title, because the tab switch only takes hold once the first tab's
        // answer has filled the list.
        waitFor("the rebates") { titles(screen.findViewById(R.id.rcvWaysToSaveList)).contains("Smart thermostat rebate") }
        val tabs = screen.findViewById<TabLayout>(R.id.tlWaysToSaveList)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
            .first { it.text == Utility.getLabelText(R.string.ML_Programs_Navigation_Savings_Tips) }
            .select()
    }

    @Test
    fun theRecommendationsCompareTheHomeWithItsNeighboursOnceTheSurveyIsSaved() {
        // The survey module's screen, whose second tab holds the recommendations.
        val screen = efficiencyScreen("ABOUT_MY_HOME")
        val tabs = screen.findViewById<TabLayout>(R.id.tlWaysToSaveList)
        // The questions load first on the first tab.
        waitFor("the questions") { screen.findViewById<RecyclerView>(R.id.rcSurveyQuestion)?.childCount == 3 }
        // Before the survey is saved, the recommendations tab sends the customer to it.
        tabs.getTabAt(1)!!.select()
        // Until the survey is saved, the recommendations tab shows the prompt to start it.
        waitFor("the survey prompt") { screen.findViewById<android.view.View>(R.id.startSurvey)?.visibility == android.view.View.VISIBLE }
        // The prompt's button leads back to the survey questions.
        screen.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        waitFor("the questions") { screen.findViewById<RecyclerView>(R.id.rcSurveyQuestion)?.childCount == 3 }
        // (the answers saved so far come after the questions; an empty reply would mark the survey not done)
        waitFor("the saved answers") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true }
        val questions = screen.findViewById<RecyclerView>(R.id.rcSurveyQuestion)
        // Question i gets option i, as in the survey test above.
        for (i in 0 until 3) {
            questions.getChildAt(i).findViewById<RecyclerView>(R.id.listQuestion).getChildAt(i)
                .findViewById<android.view.View>(R.id.optionItemRow).performClick()
        }
        screen.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        // The save alert is read and not checked.
        StartPath.alertMessage()
        tabs.getTabAt(1)!!.select()
        // The recommendations show the home's full address once the saved survey is in.
        waitFor("the comparison") { screen.findViewById<TextView>(R.id.txtAddress)?.text?.toString() == "12 Elm Street, Springfield, NY 10001" }
        // Percentages for this home, efficient homes and all neighbours.
        assertEquals(listOf("65%", "57%", "74%"), listOf(R.id.youPercentage, R.id.effectivePercentage, R.id.allNeighbourPercentage)
            .map { screen.findViewById<TextView>(it).text.toString() })
        // The rating bar shows three stars.
        assertEquals(3f, screen.findViewById<android.widget.RatingBar>(R.id.ratingBar).rating)
        waitFor("the graph") {
            // Three bar sets of four entries each.
            screen.findViewById<com.github.mikephil.charting.charts.CombinedChart>(R.id.chart)?.data?.barData?.dataSets?.map { it.entryCount } == listOf(4, 4, 4)
        }
        // The power tab (the first) labels its axis and its marker in kWh.
        val chart = screen.findViewById<com.github.mikephil.charting.charts.CombinedChart>(R.id.chart)
        // The left axis formatter turns 10 into "10.0 kWh".
        assertEquals("10.0 kWh", chart.axisLeft.valueFormatter.getAxisLabel(10f, chart.axisLeft))
        // The first entry of the first bar set.
        val bar = chart.data.barData.dataSets[0].getEntryForIndex(0)
        // refreshContent fills the marker as a highlight on that bar would.
        chart.marker.refreshContent(bar, com.github.mikephil.charting.highlight.Highlight(bar.x, bar.y, 0))
        // The marker's text ends in the unit kWh.
        assertEquals("kWh", (chart.marker as android.view.View).findViewById<TextView>(R.id.tvYou).text.split(" ").last())
    }

    /** Opens ways to save from the hub and the rebate form from the thermostat rebate's Apply button. */
    private fun rebateForm(dashboard: DashboardActivity, address: String = "12 Elm Street"): EfficiencyActivity {
        // The thermostat rebate is reached from the hub through ways to save, as a user reaches
        // it.
        val screen = hub(dashboard)
        SharedScreens.clickRow(screen.findViewById(R.id.rcvEfficiency), SCMModuleUtils.getModuleLabel("WAYS_TO_SAVE"))
        // shown returns the view with that id once it is shown on the screen.
        val list = SharedScreens.shown<RecyclerView>(screen, R.id.rcvWaysToSaveList)
        waitFor("the rebates") { titles(list).contains("Smart thermostat rebate") }
        // Clicks the Apply button of the rebate's row, found by title, after checking it is
        // visible.
        list.getChildAt(titles(list).indexOf("Smart thermostat rebate")).findViewById<android.view.View>(R.id.enrollButton)
            .also { assertEquals(android.view.View.VISIBLE, it.visibility) }.performClick()
        // The product form is built once the account check has answered.
        waitFor("the product form") { screen.findViewById<android.view.ViewGroup>(R.id.layProductDetailsPlaceholder)?.childCount == 1 }
        // The installation address shown is compared with what the caller expects.
        assertEquals(address, screen.findViewById<TextView>(R.id.tvInstallation_Address).text.toString())
        // The same activity now holds the rebate form.
        return screen
    }

    private fun quantity(form: EfficiencyActivity) =
        SharedScreens.input(form.findViewById<android.view.ViewGroup>(R.id.layProductDetailsPlaceholder).getChildAt(0))

    @Test
    fun aRebateApplicationIsSavedThenSubmittedAndListedInMyApplications() {
        val dashboard = SharedScreens.signedIn()
        // var, because the form is opened a second time below.
        var form = rebateForm(dashboard)
        quantity(form).setText("2")
        SharedScreens.type(form, R.id.eltPurchasePrice, "89.99")
        form.findViewById<android.view.View>(R.id.btnSave).performClick()
        // Save stores a draft, which is reported in an alert.
        assertEquals("Your application was saved.", StartPath.alertMessage())
        // Closes the save alert before the form is opened again.
        SharedScreens.confirm()
        // The draft comes back; the customer picks the contractor, accepts the terms and submits.
        form = rebateForm(dashboard)
        // The draft's quantity and price come back.
        assertEquals("2", quantity(form).text.toString())
        assertEquals("89.99", SharedScreens.input(form.findViewById(R.id.eltPurchasePrice)).text.toString())
        // The contractor field opens a chooser.
        SharedScreens.input(form.findViewById(R.id.tvContarcorNameRetailer)).performClick()
        ShadowLooper.idleMainLooper()
        // The newest child fragment of the rebate fragment is the chooser.
        val chooser = form.supportFragmentManager.findFragmentByTag("EfficiencyRebateApplyFragment")!!
            .childFragmentManager.fragments.last().requireView()
        // Picks the contractor row by its displayed name.
        SharedScreens.clickRow(chooser.findViewById(R.id.rvOptionItem), "Bright Home Services")
        chooser.findViewById<android.view.View>(R.id.btnDone).performClick()
        form.findViewById<android.widget.CheckBox>(R.id.cb_Terms).isChecked = true
        form.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        // Submitting reports the application number in an alert.
        assertEquals("Your application A-7001 was submitted.", StartPath.alertMessage())
        SharedScreens.confirm()
        val app = efficiencyData().getJSONArray("applications").getJSONObject(0)
        // The stored record is marked as submitted.
        assertTrue(app.getBoolean("IsSubmitted"))
        // The stored form holds the quantity text, the price and the contractor's licence number.
        assertEquals("Quantity:2 89.99 LIC-4471", app.getJSONObject("Form").let {
            "${it.getString("String1")} ${it.getString("PurchasePrice")} ${it.getString("ContractorLicenseNo")}" })
        val screen = hub(dashboard)
        SharedScreens.clickRow(screen.findViewById(R.id.rcvEfficiency), SCMModuleUtils.getModuleLabel("EFFICIENCY_MY_APPLICATION"))
        // The submitted application is listed under My applications.
        waitFor("the application") { screen.findViewById<RecyclerView>(R.id.rcvMyApplicationList)?.let { titles(it) } == listOf("Smart thermostat rebate") }
    }

    @Test
    fun aRebateApplicationNeedsTheAccountCheckTheProductDetailsAndTheTermsAndItsAttachmentNeedsSecureConstant() {
        val dashboard = SharedScreens.signedIn()
        // The account's postal code no longer matches: the check refuses it and no address is shown.
        backend.store().list("users").getJSONObject(0).getJSONArray("Accounts").getJSONObject(0).put("ZipCode", "99999")
        // The caller passes the address text it expects the form to show.
        val form = rebateForm(dashboard, "")
        // Submitting without the terms accepted is refused first.
        form.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        assertEquals("Please accept Terms and Conditions.", StartPath.alertMessage())
        // The terms alert is dismissed so the next submit can raise its own messages.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        form.findViewById<android.widget.CheckBox>(R.id.cb_Terms).isChecked = true
        form.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        val til = form.findViewById<android.view.ViewGroup>(R.id.layProductDetailsPlaceholder).getChildAt(0)
            .findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.scm_til)
        // The empty quantity is reported on the quantity field's TextInputLayout.
        assertEquals("Please enter Quantity.", til.error.toString())
        quantity(form).setText("1")
        SharedScreens.type(form, R.id.eltPurchasePrice, "50")
        // A picked receipt is uploaded first; its name is encrypted with SecureConstant's key (native library not in the tree).
        form.findViewById<android.view.View>(R.id.tvAddAttachment).performClick()
        SharedScreens.dialogWith(R.id.selectImage).findViewById<android.view.View>(R.id.selectImage).performClick()
        // A file in the cache directory is what the picker returns.
        val picked = java.io.File(form.cacheDir, "receipt.jpg").apply { writeText("jpg") }
        val shadow = org.robolectric.Shadows.shadowOf(form)
        // receiveResult answers the picker's startActivityForResult with RESULT_OK and the file's
        // URI, as a picker app would.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(picked)))
        // The picked file's name is shown on the form.
        assertEquals("receipt.jpg", form.findViewById<TextView>(R.id.tv_file_name).text.toString())
        // The submit click throws instead of finishing; runCatching keeps the error so it can be
        // checked.
        val error = runCatching { form.findViewById<android.view.View>(R.id.btnSubmit).performClick() }.exceptionOrNull()
        // The error, or one of its causes, names native-lib or SecureConstant, which the
        // attachment upload goes through.
        assertTrue("$error", generateSequence(error) { it.cause }.any { "native-lib" in "$it" || "SecureConstant" in "$it" })
        // The failed submit stored no application.
        assertEquals(0, efficiencyData().getJSONArray("applications").length())
    }

    @Test
    fun aPastDemandResponseEventSortsAndOpensItsSavingsCharts() {
        val screen = efficiencyScreen("DEMAND_RESPONSE")
        waitFor("the upcoming events") { titles(screen.findViewById(R.id.rcvDREvents)).isNotEmpty() }
        // Tab 2 holds the past events.
        screen.findViewById<TabLayout>(R.id.tlDREvents).getTabAt(2)!!.select()
        // Kept for the detail click below.
        val past = screen.findViewById<RecyclerView>(R.id.listPast)
        // A lambda that finds the list again on each call, because going back to the list builds a
        // new RecyclerView.
        val names = { screen.findViewById<RecyclerView>(R.id.listPast)?.let { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.programName)?.text.toString() } } }
        // The past events, newest first: the order the list starts in.
        waitFor("the past events") { names() == listOf("Peak time rewards", "Summer saver") }
        // Z to A from the toolbar's sort sheet, then the thermostat event's detail.
        screen.findViewById<android.view.ViewGroup>(R.id.llRightIcon).getChildAt(0).findViewById<TextView>(R.id.tvRightIcon).performClick()
        val sheet = SharedScreens.dialogWith(R.id.radioGrp)
        sheet.findViewById<android.widget.RadioGroup>(R.id.radioGrp).check(R.id.rdBtnZtA)
        sheet.findViewById<android.view.View>(R.id.btnApply).performClick()
        // Z to A reverses the titles.
        waitFor("the sorted events") { names() == listOf("Summer saver", "Peak time rewards") }
        // New to old puts the latest event first again.
        screen.findViewById<android.view.ViewGroup>(R.id.llRightIcon).getChildAt(0).findViewById<TextView>(R.id.tvRightIcon).performClick()
        // run scopes the lookups to the sort dialog, to choose new to old and apply it.
        SharedScreens.dialogWith(R.id.radioGrp).run {
            findViewById<android.widget.RadioGroup>(R.id.radioGrp).check(R.id.rdBtnNewToOld)
            findViewById<android.view.View>(R.id.btnApply).performClick()
        }
        // New to old puts the latest event first again.
        waitFor("the newest first") { names() == listOf("Peak time rewards", "Summer saver") }
        // Opens the detail of the latest event.
        past.getChildAt(0).findViewById<android.view.View>(R.id.rowItem).performClick()
        waitFor("the detail") { screen.findViewById<TextView>(R.id.txtProgramName)?.text?.toString() == "Peak time rewards" }
        val bars = screen.findViewById<com.github.mikephil.charting.charts.CombinedChart>(R.id.chartDR).data.barData.dataSets
        // The bar values of every set in turn, flattened into one list.
        assertEquals(listOf(6.2f, 1.4f, 2f), bars.flatMap { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).y } })
        val pie = screen.findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.chartDRParticipation).data.dataSet
        // The pie shows the opted-in and opted-out counts.
        assertEquals(listOf(3f, 1f), (0 until pie.entryCount).map { pie.getEntryForIndex(it).value })
        // Each legend label is followed by its count; the label texts carry a trailing space.
        assertEquals(listOf("Opted in ", "3", "Opted out ", "1"), SharedScreens.texts(screen.findViewById(R.id.layLegends)))
        // Back from the detail shows the past events again, in the recreated list.
        screen.supportFragmentManager.popBackStackImmediate()
        // The recreated list shows the events in the same order.
        waitFor("the past events again") { names() == listOf("Peak time rewards", "Summer saver") }
    }

    @Test
    fun theAssistanceFormsTakeTheMembersThenTheDwellingThenTheIncomeAndKeepThemFromStepToStep() {
        // The form is opened straight at its first step.
        val form = open(EnergyAssistanceFormActivity::class.java,
            EnergyAssistanceFormActivity.createIntent(SharedScreens.signedIn(), EnergyAssistanceFormActivity.Module.FORM_ONE.module))
        // The household's address is prefilled before the member is entered.
        waitFor("the household's address") { SharedScreens.input(form.findViewById(R.id.edtAddressLineOne)).text.toString() == "12 Elm Street" }
        // member fills the last member row, the only one here.
        member(form)
        // Next goes on to the dwelling step.
        form.findViewById<android.view.View>(R.id.btnNext).performClick()
        // Form two: the dwelling (a tap gives a home) and its ownership, picked in a chooser.
        SharedScreens.input(SharedScreens.shown(form, R.id.edtDwelling)).performClick()
        SharedScreens.input(form.findViewById(R.id.edtOwnerShip)).performClick()
        ShadowLooper.idleMainLooper()
        // The ownership chooser is the newest child fragment of the form-two fragment.
        val chooser = form.supportFragmentManager.findFragmentByTag("EnergyAssistanceFormTwo")!!.childFragmentManager.fragments.last().requireView()
        SharedScreens.clickRow(chooser.findViewById(R.id.rvOptionItem), "Renter")
        chooser.findViewById<android.view.View>(R.id.btnDone).performClick()
        // Next goes on to the income step.
        form.findViewById<android.view.View>(R.id.btnNext).performClick()
        // Form three: an income row to start with, one more added; no earned income hides them.
        val incomes = SharedScreens.shown<RecyclerView>(form, R.id.recyclerIncomeDetail)
        form.findViewById<android.view.View>(R.id.btnAddNewIncome).performClick()
        // Adding an income gives two rows.
        waitFor("two income rows") { incomes.childCount == 2 }
        // No earned income hides the income rows and the add button.
        form.findViewById<android.widget.RadioGroup>(R.id.radioEarnedIncome).check(R.id.radioEarnedIncomeNo)
        assertEquals(listOf(android.view.View.GONE, android.view.View.GONE),
            listOf(R.id.layoutEarned, R.id.btnAddNewIncome).map { form.findViewById<android.view.View>(it).visibility })
        // Going back shows what the earlier forms kept.
        form.findViewById<android.view.View>(R.id.btnPrevious).performClick()
        waitFor("form two again") { form.findViewById<android.view.View>(R.id.edtOwnerShip) != null }
        assertEquals(listOf("Home", "Renter"),
            listOf(R.id.edtDwelling, R.id.edtOwnerShip).map { SharedScreens.input(form.findViewById(it)).text.toString() })
        form.findViewById<android.view.View>(R.id.btnPrevious).performClick()
        // Form one keeps the member's first name.
        waitFor("the member on form one") { form.findViewById<RecyclerView>(R.id.familyRow)?.getChildAt(0)
            ?.let { SharedScreens.input(it.findViewById(R.id.edtFirstName)).text.toString() } == "Jane" }
    }

    @Test
    fun theAssistanceFormsStopAtAMissingMemberAddressOrDwellingAndAtAShortPhoneNumber() {
        val form = open(EnergyAssistanceFormActivity::class.java,
            EnergyAssistanceFormActivity.createIntent(SharedScreens.signedIn(), EnergyAssistanceFormActivity.Module.FORM_ONE.module))
        // The address EditText, kept to clear and refill it below.
        val address = SharedScreens.input(SharedScreens.shown(form, R.id.edtAddressLineOne))
        waitFor("the household's address") { address.text.toString() == "12 Elm Street" }
        val rows = form.findViewById<RecyclerView>(R.id.familyRow)
        // The error text of a field's TextInputLayout, or null if the field is missing.
        fun error(field: android.view.View?) = field?.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.scm_til)?.error?.toString()
        // Clicks Next and waits until that field shows the given error.
        fun next(field: () -> android.view.View?, message: String) {
            form.findViewById<android.view.View>(R.id.btnNext).performClick()
            waitFor(message) { error(field()) == message }
        }
        // An empty member row, then a second member added and left empty.
        next({ rows.getChildAt(0)?.findViewById(R.id.edtFirstName) }, "Please enter the first name.")
        member(form)
        // A second member row is added and left empty.
        form.findViewById<android.view.View>(R.id.btnAddFamilyMember).performClick()
        // The empty second row now stops the step.
        next({ rows.getChildAt(1)?.findViewById(R.id.edtFirstName) }, "Please enter the first name.")
        // Deleting it leaves one member.
        rows.getChildAt(1).findViewById<android.view.View>(R.id.btnDeleteMember).performClick()
        waitFor("one member") { rows.childCount == 1 }
        address.setText("")
        // A cleared address is refused.
        next({ form.findViewById(R.id.edtAddressLineOne) }, "Please enter the address.")
        address.setText("12 Elm Street")
        SharedScreens.type(form, R.id.edtMailPrimaryNumber, "55501")
        // A phone number too short to be valid is refused.
        next({ form.findViewById(R.id.edtMailPrimaryNumber) }, "Please enter a valid phone number.")
        SharedScreens.type(form, R.id.edtMailPrimaryNumber, "5550100200")
        // Form two needs the dwelling, then its ownership.
        form.findViewById<android.view.View>(R.id.btnNext).performClick()
        val dwelling = SharedScreens.shown<android.view.View>(form, R.id.edtDwelling)
        // Next without a dwelling is refused.
        next({ dwelling }, "Please select the dwelling type.")
        SharedScreens.input(dwelling).performClick()
        // With the dwelling set, the missing ownership is refused.
        next({ form.findViewById(R.id.edtOwnerShip) }, "Please select the ownership.")
    }

    /** Fills form one's last member row: names, relation, social security number and (in the date picker) the birth date. */
    private fun member(form: EnergyAssistanceFormActivity) {
        val rows = form.findViewById<RecyclerView>(R.id.familyRow)
        // Waits until at least one member row is laid out.
        waitFor("the member row") { rows.childCount > 0 }
        // The last row, so after Add member a new row is the one filled.
        val row = rows.getChildAt(rows.childCount - 1)
        mapOf(R.id.edtFirstName to "Jane", R.id.edtLastName to "Smith", R.id.edtRelation to "Self", R.id.edtSocialSecurity to "123456789")
            .forEach { (id, text) -> SharedScreens.input(row.findViewById(id)).setText(text) }
        // The birth date field opens a MaterialDatePicker.
        SharedScreens.input(row.findViewById(R.id.edtDob)).performClick()
        ShadowLooper.idleMainLooper()
        // The picker is the newest child fragment of the form-one fragment.
        val picker = form.supportFragmentManager.findFragmentByTag("EnergyAssistanceFormOne")!!.childFragmentManager.fragments.last()
            as com.google.android.material.datepicker.MaterialDatePicker<*>
        val dialog = picker.requireDialog()
        // The header toggle switches the picker from the calendar to text input.
        dialog.findViewById<android.view.View>(R.id.mtrl_picker_header_toggle).performClick()
        ShadowLooper.idleMainLooper()
        // Types the date into the picker's text input.
        dialog.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.mtrl_picker_text_input_date).editText!!.setText("01/15/1980")
        // Confirm sets the date on the member row.
        dialog.findViewById<android.view.View>(R.id.confirm_button).performClick()
        ShadowLooper.idleMainLooper()
    }
}
