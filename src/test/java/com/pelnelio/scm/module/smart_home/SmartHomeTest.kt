/*
 * Robolectric tests of the smart home screens that sign in, open a module through NavigationUtils
 * and read SmartHomeRoutes' part of the backend store to see PINs, links and thermostat settings.
 * The linking test is one ordered flow. The shown PIN is refused until it is posted to the
 * backend's authorize route. Once the account is linked, the thermostat screen loads, saves a mode
 * and set points, survives recreation, and takes set points from its dialog. The last two tests
 * call ThermostatDetail.mapWithJSON directly to check how readings are mapped.
 */
package com.pelnelio.scm.module.smart_home

import android.view.View
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.backend.SmartHomeRoutes
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.smart_home.listener.SetTemperatureDataListener
import com.pelnelio.scm.module.smart_home.model.ThermostatDetail
import com.pelnelio.scm.module.smart_home.view.EcobeeSmartHomeFragmentNew
import com.pelnelio.scm.module.smart_home.view.SetTemperatureDialogFragment
import com.pelnelio.scm.module.smart_home.view.SmartHomeActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.nextScreen
import com.pelnelio.scm.module.splash.StartPath.open
import com.pelnelio.scm.module.splash.StartPath.signIn
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/** Smart home: enrolment status, linking an Ecobee thermostat by PIN, and setting it, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
class SmartHomeTest {
    /**
     * Started fresh for each test; PINs, links and thermostats live in its store under
     * SmartHomeRoutes' data.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    /**
     * Each call signs in with the same account and returns the SmartHomeActivity that the module
     * navigation started, so moduleId decides which screen opens first.
     */
    private fun open(moduleId: String): SmartHomeActivity {
        signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        val dashboard = open(DashboardActivity::class.java, nextScreen(DashboardActivity::class.java))
        NavigationUtils.openSelectedModule(dashboard, moduleId)
        return open(SmartHomeActivity::class.java, nextScreen(SmartHomeActivity::class.java))
    }

    /**
     * False when the view is missing or not shown, including when an ancestor is hidden.
     */
    private fun shown(screen: SmartHomeActivity, id: Int) = screen.findViewById<View>(id)?.isShown == true

    /** The customer enters the PIN at the maker's site (the stand-in's route). */
    private fun enterPinAtMakersSite(pin: String) {
        // Posts the PIN as a JSON body to the backend's authorize route, as the customer would at
        // the maker's site.
        val c = URL(backend.url() + "/ecobee/authorize").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"pin\":\"$pin\"}".toByteArray()) }
        // Any answer other than HTTP 200 fails the test here.
        assertEquals(200, c.responseCode)
    }

    @Test
    fun aCustomerWithoutThermostatSeesTheEnrolOffer() {
        val screen = open("SMART_HOME")
        // Waits until one of the two layouts appears, then requires the unenrolled one.
        waitFor("the enrolment status") { shown(screen, R.id.layUnEnrolled) || shown(screen, R.id.layEnrolled) }
        assertTrue(shown(screen, R.id.layUnEnrolled))
    }

    @Test
    fun theCustomerLinksAThermostatWithThePinAndThenControlsIt() {
        val screen = open("ADD_THERMOSTAT_DEVICE")
        val instructions = screen.findViewById<TextView>(R.id.txtInstructionsDescription)
        waitFor("the PIN") { instructions.text.isNotEmpty() }
        // The maker's site in step 1 can be tapped.
        val text = instructions.text as Spanned
        // The instructions must hold exactly one clickable span, covering the maker's site
        // address.
        assertEquals(listOf("https://www.ecobee.com"), text.getSpans(0, text.length, ClickableSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Each entry of pins holds an ecobeePin. shownPins keeps those whose value appears in the
        // instruction text, and single() fails unless exactly one does.
        val pins = SmartHomeRoutes.data(backend.store()).getJSONObject("pins")
        fun shownPins() = pins.keySet().map { pins.getJSONObject(it).getString("ecobeePin") }.filter { instructions.text.contains(it) }
        val first = shownPins().single()
        // Not yet entered at the maker's site: refused, and a new PIN is shown.
        screen.findViewById<View>(R.id.btnAddDevice).performClick()
        // Before the PIN is authorized, the add is refused with this alert.
        assertEquals("The device could not be added because the key is not authorized. Please try again.", StartPath.alertMessage())
        SharedScreens.confirm()
        // After the alert is confirmed the screen shows a different PIN, and the account has no
        // link yet.
        waitFor("a new PIN") { shownPins().any { it != first } }
        assertTrue(!SmartHomeRoutes.data(backend.store()).getJSONObject("links").has("100200300"))
        // The new PIN, not the refused one, is authorized, so the second add succeeds.
        enterPinAtMakersSite(shownPins().first { it != first })
        screen.findViewById<View>(R.id.btnAddDevice).performClick()
        waitFor("the link") { SmartHomeRoutes.data(backend.store()).getJSONObject("links").has("100200300") }
        NavigationUtils.openSelectedModule(screen, "SMART_HOME")
        // The controller is kept so the activity can be recreated later.
        val controller = Robolectric.buildActivity(SmartHomeActivity::class.java, nextScreen(SmartHomeActivity::class.java)).setup()
        val home = controller.get()
        waitFor("the linked thermostat") { shown(home, R.id.layAddedThermostat) }
        home.findViewById<View>(R.id.layAddedThermostat).performClick()
        waitFor("the thermostat") { home.findViewById<TextView>(R.id.txtRoomType)?.text?.toString() == "Living Room" }
        assertTrue(shown(home, R.id.arcView))
        // Cool mode is picked and saved; the stored hvacMode and desiredCool are checked as
        // strings.
        home.findViewById<View>(R.id.rlCool).performClick()
        home.findViewById<View>(R.id.btnSetThermostatValues).performClick()
        val stored = SmartHomeRoutes.data(backend.store()).getJSONArray("thermostats").getJSONObject(0)
        waitFor("the mode stored") { stored.getJSONObject("settings").getString("hvacMode") == "cool" }
        assertEquals("760", stored.getJSONObject("runtime").getString("desiredCool"))
        // The thermostat is set to °C at the device (25 and 20 °C): saving sends those set points back.
        synchronized(backend.store()) {
            stored.getJSONObject("settings").put("useCelsius", "true").put("hvacMode", "auto")
            stored.getJSONObject("runtime").put("desiredCool", "770").put("desiredHeat", "680")
        }
        fun saved() = waitFor("the save") { StartPath.alertMessage() == "Your device has been updated." }
        // The first wait covers the save pressed before the store was changed.
        saved()
        SharedScreens.confirm()
        // After the confirmation the screen reloads and shows the outside temperature in °C.
        waitFor("the thermostat in °C") { home.findViewById<TextView>(R.id.txtOutsideTempValue).text.endsWith("C") }
        home.findViewById<View>(R.id.btnSetThermostatValues).performClick()
        saved()
        assertEquals(listOf("770", "680"), listOf("desiredCool", "desiredHeat").map { stored.getJSONObject("runtime").getString(it) })
        // A touch on the arc (auto) opens the set-point dialog.
        home.findViewById<View>(R.id.arcView).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Turned (the activity is recreated): the thermostat screen stays.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        // The recreated activity again holds the thermostat fragment in fragmentContainer.
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) is EcobeeSmartHomeFragmentNew)
        // The dialog, recreated with it, still hands its set points to the thermostat screen.
        val thermostat = controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as EcobeeSmartHomeFragmentNew
        waitFor("the thermostat again") { thermostat.view?.findViewById<TextView>(R.id.txtRoomType)?.text?.toString() == "Living Room" }
        // The set-point dialog came back with the fragment under TAG_NAME in its child fragment
        // manager.
        val dialog = thermostat.childFragmentManager.findFragmentByTag(SetTemperatureDialogFragment.TAG_NAME)!!.requireView()
        dialog.findViewById<View>(R.id.layCoolTemp).findViewById<android.widget.SeekBar>(R.id.sbTemp).run { progress -= 1 }
        // The expected value is read before btDone, so the assertion checks that the dialog
        // lowered coolTemp by exactly one.
        val cool = thermostat.coolTemp - 1
        dialog.findViewById<View>(R.id.btDone).performClick()
        assertEquals(cool, thermostat.coolTemp)
    }

    @Test
    fun theSetPointDialogShowsBothSetPoints() {
        val screen = open("SMART_HOME")
        var chosen = listOf<Int>()
        // The bundle sets cool to 76 and heat to 68; the listener records what btDone hands back.
        val dialog = SetTemperatureDialogFragment.newInstance(
            Bundle().apply { putInt(SetTemperatureDialogFragment.COOL_TEMP, 76); putInt(SetTemperatureDialogFragment.HEAT_TEMP, 68) },
            object : SetTemperatureDataListener {
                override fun updateData(coolTemp: Int, heatTemp: Int) { chosen = listOf(coolTemp, heatTemp) }
            }, null)
        // Shown on the activity's fragment manager under the tag "t", not inside a thermostat
        // fragment.
        dialog.show(screen.supportFragmentManager, "t")
        waitFor("the dialog") { dialog.view != null }
        assertEquals("76 °F", dialog.requireView().findViewById<View>(R.id.layCoolTemp).findViewById<TextView>(R.id.tvTemp).text.toString())
        assertEquals("68 °F", dialog.requireView().findViewById<View>(R.id.layHeatTemp).findViewById<TextView>(R.id.tvTemp).text.toString())
        dialog.requireView().findViewById<View>(R.id.btDone).performClick()
        // Pressing btDone without changes returns the starting set points in order: cool, then
        // heat.
        assertEquals(listOf(76, 68), chosen)
    }

    @Test
    fun aThermostatWithAFanOffersFanControl() {
        // Builds JSON holding only last_reading.has_fan; "true" must map to fan control on and
        // "false" to off.
        val read = { hasFan: String -> ThermostatDetail.mapWithJSON(JSONObject("""{"last_reading":{"has_fan":"$hasFan"}}""")).isfanControlOn }
        assertEquals(listOf(true, false), listOf(read("true"), read("false")))
    }

    @Test
    fun aCelsiusThermostatWithADecimalSetPointIsRead() {
        val thermostat = ThermostatDetail.mapWithJSON(JSONObject("""{"desired_state":{"units":"c","max_set_point":"24.5","min_set_point":"18"}}"""))
        // With units "c", max 24.5 becomes coolTemp 25, so the decimal rounds up rather than being
        // cut to 24. Min 18 becomes heatTemp 18.
        assertEquals(listOf(25, 18), listOf(thermostat.coolTemp, thermostat.heatTemp))
    }
}
