/*
 * Robolectric tests for the electric-vehicle module. Each test signs in, goes from the dashboard
 * into EVActivity and then drives its views directly by id. A fresh Backend is started before each
 * test and stopped after it, so tests share no data. The helpers follow one pattern: act on a
 * view, then waitFor a condition on the views or fragments instead of asserting at once. The add
 * test fills the form through addVehicle and choose and checks the list that comes back; the last
 * test opens the stations and then a vehicle's detail on top of them.
 */
package com.pelnelio.scm.module.electric_vehicle

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMBaseEditText
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.electric_vehicle.model.ElectricVehicle
import com.pelnelio.scm.module.electric_vehicle.view.AddElectricVehicleFragment
import com.pelnelio.scm.module.electric_vehicle.view.EVActivity
import com.pelnelio.scm.module.electric_vehicle.view.ElectricVehicleDetailFragment
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.open
import com.pelnelio.scm.module.splash.StartPath.signIn
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Electric vehicles (data made on the device): my vehicles, add one, its usage, charging stations. */
@RunWith(RobolectricTestRunner::class)
class ElectricVehicleTest {
    /**
     * Set anew in setUp and stopped in tearDown, so it is valid only inside a test.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    /**
     * Signs in, opens the dashboard, picks the module by its key and returns the activity it
     * starts; the steps must run in this order because each open takes the screen the previous
     * step led to.
     */
    private fun ev(): EVActivity {
        signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        NavigationUtils.openSelectedModule(dashboard, "ELECTRIC_VEHICLE")
        return open(EVActivity::class.java, nextScreen(EVActivity::class.java))
    }

    /**
     * False when the view is missing as well as when it or any ancestor is hidden, so a wait on it
     * simply keeps polling until the view appears.
     */
    private fun shown(screen: EVActivity, id: Int) = screen.findViewById<View>(id)?.isShown == true

    private fun addVehicle(screen: EVActivity) {
        screen.findViewById<View>(R.id.btnEnroll).performClick()
        // The form's fields exist only after the enroll click swaps the form in, so typing must
        // wait for them.
        waitFor("the add form") { shown(screen, R.id.eltMakeYear) }
        // Year and plate typed; no manufacturer or model chosen.
        screen.findViewById<ExSCMBaseEditText>(R.id.eltMakeYear).getInputEditText().setText("2020")
        screen.findViewById<ExSCMBaseEditText>(R.id.eltLicensePlate).getInputEditText().setText("JD8 908")
    }

    @Test
    fun withoutVehiclesTheScreenOffersToAddOne() {
        val screen = ev()
        waitFor("the screen") { shown(screen, R.id.clNoElectricVehicles) }
        // The list and the empty state are never shown together; this checks the list side.
        assertTrue(!shown(screen, R.id.clElectricVehicles))
    }

    /** Picks the first option of the chooser that the field [id] of the add form opens. */
    private fun choose(screen: EVActivity, id: Int) {
        // The chooser dialogs are children of the form fragment, not of the activity, so the form
        // is looked up first.
        val form = screen.supportFragmentManager.fragments.first { it is AddElectricVehicleFragment }
        // A snapshot of the dialogs already open, so an earlier chooser is not taken for the new
        // one.
        val before = form.childFragmentManager.fragments.toList()
        screen.findViewById<ExSCMBaseEditText>(id).getInputEditText().performClick()
        // Counts a dialog only once it has a view, since its rows are read right after.
        fun opened() = form.childFragmentManager.fragments.firstOrNull { it is DialogFragment && it.view != null && it !in before }
        waitFor("the chooser") { opened() != null }
        val chooser = opened()!!
        val options = chooser.requireView().findViewById<RecyclerView>(R.id.rvOptionItem)
        // RecyclerView creates its rows only during layout, so without measure and layout
        // getChildAt(0) would be null.
        options.measure(0, 0); options.layout(0, 0, 1080, 5000)
        options.getChildAt(0).performClick()
        chooser.view?.findViewById<View>(R.id.btnDone)?.performClick()
        // The field gets text only after the pick is applied, so this wait also confirms btnDone
        // took effect.
        waitFor("the pick") { screen.findViewById<ExSCMBaseEditText>(id).getInputEditText().text!!.isNotEmpty() }
    }

    /** The form returns an empty result: "my vehicles" then shows the code's seven sample rows, not the one typed in. */
    @Test
    fun theAddFormNeedsManufacturerAndModelThenReturnsToTheSampleVehicles() {
        val screen = ev()
        waitFor("the screen") { shown(screen, R.id.btnEnroll) }
        addVehicle(screen)
        // With no manufacturer or model chosen, Next does not leave the form, which the next line
        // checks.
        screen.findViewById<View>(R.id.btnNext).performClick()
        assertTrue(shown(screen, R.id.btnNext))
        choose(screen, R.id.eltManufacture)
        choose(screen, R.id.eltModel)
        // Only after both choices does Next leave the form and show the list.
        screen.findViewById<View>(R.id.btnNext).performClick()
        waitFor("my vehicles") { shown(screen, R.id.clElectricVehicles) }
        assertTrue(!shown(screen, R.id.clNoElectricVehicles))
        assertEquals(7, screen.findViewById<RecyclerView>(R.id.rcvElectricVehicle).adapter!!.itemCount)
    }

    @Test
    fun theChargingStationsOpenFromMyVehiclesAndAVehicleShowsItsUsage() {
        val screen = ev()
        waitFor("the screen") { shown(screen, R.id.btnViewChargingStations) }
        screen.findViewById<View>(R.id.btnViewChargingStations).performClick()
        // The stations are shown (their map or list child is there) before the vehicle opens over them.
        waitFor("the stations") {
            // The stations fragment is found by its tag; it counts as ready only when it is
            // resumed and its child in fragmentContainer has a view.
            val stations = screen.supportFragmentManager.findFragmentByTag("EVChargingStationsFragment")
            stations?.isResumed == true && stations.childFragmentManager.findFragmentById(R.id.fragmentContainer)?.view != null
        }
        // Opens the detail directly with a vehicle built here, so the model shown comes from these
        // arguments.
        screen.loadModuleFragment("ELECTRIC_VEHICLE_DETAIL",
            ElectricVehicleDetailFragment.getBundleArguments(ElectricVehicle().apply { manufacturer = "Tesla"; model = "Model 3" }))
        waitFor("the vehicle") { shown(screen, R.id.chartConsumption) }
        assertEquals("Model 3", screen.findViewById<TextView>(R.id.tvModel).text.toString())
        // The usage stats list is expected to hold three rows for this vehicle.
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.rcvStats).adapter!!.itemCount)
    }
}
