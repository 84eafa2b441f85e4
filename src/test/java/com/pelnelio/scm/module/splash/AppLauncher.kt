/*
 * A test method used as a launch command. It is skipped unless the system property scm.launch is
 * "true". It starts the Backend, walks from the splash screen to login and, when scm.user is set,
 * signs in and reaches the dashboard. At each screen it prints the visible texts and tries to save
 * a 1080×1920 PNG screenshot. The finally block stops the backend on every exit, including the
 * early return when no user is given.
 */
package com.pelnelio.scm.module.splash

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs only with -Dscm.launch=true. Starts the server stand-in, launches
 * SplashActivity, and prints what each screen it reaches shows, with a screenshot of it in
 * app/target/screens. With -Dscm.user and -Dscm.password it also signs in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        // In normal runs a false assumption marks the test as skipped, not failed.
        assumeTrue(System.getProperty("scm.launch") == "true")
        val backend = StartPath.startServer()
        println("Server stand-in (stubs/backend) on ${backend.url()}; scm.server=${System.getProperty("scm.server")}")
        try {
            show(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
            val login = StartPath.open(LoginActivity::class.java, StartPath.nextScreen(LoginActivity::class.java))
            show(login)
            // Returning here still runs the finally block. A missing scm.password is sent as an
            // empty string.
            val user = System.getProperty("scm.user") ?: return
            StartPath.signIn(login, user, System.getProperty("scm.password") ?: "")
            val dashboard = StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
            val cards = dashboard.findViewById<androidx.recyclerview.widget.RecyclerView>(com.pelnelio.scm.R.id.rcvHomeModuleList)
            // Waits for at least three home cards, so the dashboard printout and screenshot show
            // them.
            StartPath.waitFor("the home cards") { (cards?.adapter?.itemCount ?: 0) >= 3 }
            show(dashboard)
        } finally {
            StartPath.stopServer(backend)
        }
    }

    private fun show(screen: Activity) {
        val root = screen.window.decorView
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        println("== ${screen.javaClass.simpleName}")
        texts.forEach { println("   $it") }
        try {
            // The window has not been laid out at this size, so it is measured exactly and laid
            // out before drawing. Any failure is caught, so the text listing is still printed.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory. A second screen of the same class
            // would overwrite the earlier file.
            val file = File("target/screens/${screen.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   (screenshot ${file.absolutePath})")
        } catch (e: Throwable) {
            println("   (no screenshot: $e)")
        }
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // An empty text falls back to the hint. Blank results are dropped, and newlines become
            // spaces so each text prints on one line.
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() }
            if (text.isNotBlank()) texts.add(text.replace('\n', ' '))
        }
        // Children are visited depth-first in child order, so the texts print in layout-tree
        // order.
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
