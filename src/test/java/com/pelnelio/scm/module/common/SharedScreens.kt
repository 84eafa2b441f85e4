package com.pelnelio.scm.module.common

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.splash.StartPath
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Steps the shared-screen tests take as a user would (on top of the start path's). */
object SharedScreens {

    /** Launches the app and signs in the demo user; returns the dashboard. */
    fun signedIn(): DashboardActivity {
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        return StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
    }

    /** Opens a module from the More tab's row that shows [row]. */
    fun <T : Activity> openFromMenu(dashboard: DashboardActivity, row: String, type: Class<T>): T {
        clickMenuRow(dashboard, row)
        return StartPath.open(type, StartPath.nextScreen(type))
    }

    fun clickMenuRow(dashboard: DashboardActivity, row: String) {
        val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        bar.getChildAt(bar.childCount - 1).performClick()
        StartPath.waitFor("the menu") { dashboard.findViewById<RecyclerView>(R.id.rcvMenuList) != null }
        val menu = dashboard.findViewById<RecyclerView>(R.id.rcvMenuList)
        // Laid out tall, the list holds every row (the test screen shows only the first few).
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        menu.layout(0, 0, 1080, 20000)
        clickRow(menu, row)
    }

    /** The titles of the dashboard's bottom tabs, in order. */
    fun tabs(dashboard: DashboardActivity): List<String> {
        val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
        return (0 until bar.childCount).map {
            ((bar.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString()
        }
    }

    /** The view [id] of [screen], once a fragment shows it. */
    fun <T : View> shown(screen: Activity, id: Int): T {
        StartPath.waitFor("the view ${screen.resources.getResourceEntryName(id)}") { screen.findViewById<View>(id) != null }
        return screen.findViewById(id)
    }

    /** Types [text] into the input field [id] of [screen]. */
    fun type(screen: Activity, id: Int, text: String) = input(screen.findViewById(id)).setText(text)

    /** The edit text of an input field (ItemContentView moves the edit text's own id). */
    fun input(field: View): EditText = field.findViewById<TextInputLayout>(R.id.scm_til).editText!!

    /** The texts that the visible views under [view] show. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    /** Clicks the row of the list that shows [text]. */
    fun clickRow(list: RecyclerView, text: String) {
        val rows = { (0 until list.childCount).map { texts(list.getChildAt(it)) } }
        // rows below the screen are laid out once the user scrolls to them
        runCatching { StartPath.waitFor("the row $text") { rows().any { text in it } || false.also { list.scrollBy(0, 100) } } }
            .onFailure { throw IllegalStateException("No row $text among ${rows()}", it) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }.performClick()
    }

    /** The latest dialog showing that holds the view [id]. */
    fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        StartPath.waitFor("a dialog") {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
            dialog != null
        }
        return dialog!!
    }

    /** Presses the positive button of the alert showing now. */
    fun confirm() {
        dialogWith(R.id.btn_positive).findViewById<View>(R.id.btn_positive).performClick()
        ShadowLooper.idleMainLooper()
    }
}
