package com.pelnelio.scm.module.splash

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.google.firebase.provider.FirebaseInitProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.data.SCMCache
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app's start path driven as a user would, against the server stand-in (stubs/backend). */
object StartPath {

    fun startServer(): Backend {
        AndroidKeyStoreStandIn.install()
        // Android starts the manifest's FirebaseInitProvider before the app; Robolectric doesn't.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.pelnelio.scm.firebaseinitprovider")
        val backend = Backend.start()
        System.setProperty("scm.server", backend.url())
        return backend
    }

    fun stopServer(backend: Backend) {
        // scm.server stays on the closed port, so a late request is refused here and goes nowhere else.
        backend.stop()
        // Answers still on their way reach this test's screens, not the next test's.
        repeat(20) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); Thread.sleep(5) }
        freshProcess()
    }

    /**
     * What a new process starts without: objects such as SharedUser, SCMCache and the EventBus (whose
     * subscribers are the screens a test left open) outlive a test in this JVM.
     */
    fun freshProcess() {
        listOf("subjectMap", "eventDataObserverMap").forEach {
            (EventBus::class.java.getDeclaredField(it).apply { isAccessible = true }.get(EventBus) as MutableMap<*, *>).clear()
        }
        SharedUser.clearLoginDetails()
        SCMCache.labelTextCache.clear()
        SCMCache.errorTextCache.clear()
        SCMCache.metricCache.clear()
        SCMCache.readRightRoleCache.clear()
        SCMCache.hideShowCache.clear()
        SCMCache.guestRoleCache.clear()
    }

    /** Runs the main looper until [done] holds (the server answers on other threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 40_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) // a frame: views get laid out
            Thread.sleep(10)
        }
    }

    /** The next screen the app started, of the given class. */
    fun <T : Activity> nextScreen(type: Class<T>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor(type.simpleName) {
            while (intent?.component?.className != type.name) {
                intent = app.nextStartedActivity ?: return@waitFor false
            }
            true
        }
        return intent!!
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Launches the app (SplashActivity) and returns the login screen it opens after its downloads. */
    fun launchToLogin(): LoginActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return open(LoginActivity::class.java, nextScreen(LoginActivity::class.java))
    }

    fun signIn(login: LoginActivity, userName: String, password: String) {
        login.tilUsername!!.setText(userName)
        login.tilPassword!!.setText(password)
        login.findViewById<SCMButton>(R.id.btnLogin).performClick()
    }

    /** The message of the alert the app shows (SCMAlertDialog), once one is showing. */
    fun alertMessage(): String {
        var message: TextView? = null
        waitFor("an alert") {
            message = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.message) != null }
                ?.findViewById(R.id.message)
            message != null
        }
        return message!!.text.toString()
    }

    fun assertShows(expected: String, view: TextView) = assertEquals(expected, view.text.toString())
}
