package com.pelnelio.scm.module.switch_account

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import com.pelnelio.scm.module.switch_account.view.ServiceAccountActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The service accounts (module.switch_account) against the server stand-in, opened as "ACCOUNT_INFO". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ServiceAccountsTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    private fun accounts(): RecyclerView {
        val dashboard = SharedScreens.signedIn()
        NavigationUtils.openSelectedModule(dashboard, "ACCOUNT_INFO")
        val screen = StartPath.open(ServiceAccountActivity::class.java, StartPath.nextScreen(ServiceAccountActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.rcvServiceAccountList)
        waitFor("both accounts") { list.childCount >= 2 }
        return list
    }

    @Test
    fun bothLinkedAccountsAreListed() {
        val list = accounts()
        val shown = (0 until list.childCount).flatMap { SharedScreens.texts(list.getChildAt(it)) }
        assertTrue(shown.any { "5001002003" in it } && shown.any { "5001002004" in it })
    }

    @Test
    fun theUserMakesTheSecondAccountTheDefault() {
        val list = accounts()
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { r -> SharedScreens.texts(r).any { "5001002004" in it } }
        row.findViewById<View>(R.id.tvSwitchAccount).performClick()
        SharedScreens.confirm()
        waitFor("the new default") { backend.store().userById("1001").getString("DefaultAccount") == "100200301" }
    }
}
