/*
 * Robolectric tests for the rating prompt, FeedbackActivity, that follows sign-in. Its answers are
 * read back from the "appRatings" list in the Backend store. setUp makes the prompt due at once.
 * Each test then signs in, opens the screen that sign-in leads to, drives the stars, comment and
 * buttons, and checks both the screen and what the store received.
 */
package com.pelnelio.scm.module.feedback

import android.view.View
import android.widget.RatingBar
import com.pelnelio.scm.R
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.common.SharedScreens.type
import com.pelnelio.scm.module.feedback.view.FeedbackActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scm.module.splash.StartPath.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The rating prompt after sign-in and the feedback screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StartPath.startServer()
        // the utility asks for a rating from the first day on
        backend.store().list("ratingConfigDays").getJSONObject(0).put("NoDays", "0")
    }

    @After
    fun tearDown() = StartPath.stopServer(backend)

    private fun promptAfterSignIn(): FeedbackActivity {
        // FeedbackActivity is the screen sign-in leads to only because setUp set the day count to
        // zero.
        SharedScreens.signedIn()
        return StartPath.open(FeedbackActivity::class.java, StartPath.nextScreen(FeedbackActivity::class.java))
    }

    /**
     * Null until an answer has been posted, because optJSONObject returns null for an empty list.
     */
    private fun rating(): JSONObject? = backend.store().list("appRatings").optJSONObject(0)

    @Test
    fun theUserRatesTheAppWithACommentAndTheServerKeepsIt() {
        val screen = promptAfterSignIn()
        val stars = screen.findViewById<RatingBar>(R.id.ratingBar)
        // Calls the listener with fromUser true, as a touch on the stars would.
        stars.onRatingBarChangeListener.onRatingChanged(stars, 4f, true)
        type(screen, R.id.etComment, "Easy to pay my bill")
        screen.findViewById<View>(R.id.btnNext).performClick()
        waitFor("the rating") { rating() != null }
        // Fields read by name from the stored rating: the signed-in user, the stars as text, the
        // comment, the screen the prompt came from and the platform.
        assertEquals(listOf("1001", "4", "Easy to pay my bill", "Dashboard", "Android"),
            listOf("UserID", "Rating", "Comment", "ScreenName", "PlatForm").map { rating()!!.getString(it) })
        waitFor("the screen to close") { screen.isFinishing }
    }

    @Test
    fun submittingNeedsStarsAndMaybeLaterIsKeptWithoutOne() {
        val screen = promptAfterSignIn()
        screen.findViewById<View>(R.id.btnNext).performClick()
        // Runs the pending main-thread work so the validation message is on screen before the
        // texts are read.
        ShadowLooper.idleMainLooper()
        assertEquals("Please choose a rating.", SharedScreens.texts(screen.findViewById(R.id.container))
            .firstOrNull { it.startsWith("Please") })
        // Without stars, nothing reaches the server.
        assertEquals(null, rating())

        screen.findViewById<View>(R.id.btnCancel).performClick()
        waitFor("the answer") { rating() != null }
        // Maybe later still posts an answer, with an empty Rating.
        assertEquals("", rating()!!.getString("Rating"))
    }
}
