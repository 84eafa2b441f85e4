/*
 * Drives the messaging module for a signed-in user. signIn() opens the dashboard before every
 * test, and open() reaches MessagingActivity either through the More tab's menu row for INBOX or
 * through NavigationUtils for any other module id. Tests find rows by their subject text, answer
 * SCMAlertDialog buttons, and poll stored(), which reads the backend's messages array, to see each
 * star, trash, restore, delete, read or reply reach the server. The last test also feeds
 * NotificationParser raw JSON to check how status codes become AppData results.
 */
package com.pelnelio.scm.module.message

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMBaseEditText
import com.pelnelio.scm.backend.Backend
import com.pelnelio.scm.module.common.SharedScreens
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.message.network.NotificationParser
import com.pelnelio.scm.module.message.view.MessagingActivity
import com.pelnelio.scm.module.splash.StartPath
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Messages (J26-J32): the inbox opened as the menu opens it, for jsmith, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MessagesTest {
    private lateinit var backend: Backend
    /**
     * The dashboard opened in signIn(), from which every inbox or module is launched.
     */
    private lateinit var dashboard: DashboardActivity

    @Before
    fun signIn() {
        backend = StartPath.startServer()
        StartPath.signIn(StartPath.launchToLogin(), "jsmith", "Demo@1234")
        dashboard = StartPath.open(DashboardActivity::class.java, StartPath.nextScreen(DashboardActivity::class.java))
    }

    @After
    fun stop() = StartPath.stopServer(backend)

    /** The store's message with this id (stubs/backend MessageRoutes keeps them under "messages"). */
    private fun stored(id: String): JSONObject? {
        // A linear scan on each call; null once a message is deleted from the store.
        val all = backend.store().data().getJSONArray("messages")
        return (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.getString("MessageId") == id }
    }

    /** The inbox as the More tab opens it; other modules as NavigationUtils opens them. */
    private fun open(moduleId: String): MessagingActivity {
        if (moduleId == "INBOX") {
            // The bar's last child is tapped as the More tab, then the test waits for the menu
            // list to attach rows before clicking the row labelled with the INBOX module's name.
            val bar = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottomNavigationView)
            bar.getChildAt(bar.childCount - 1).performClick()
            StartPath.waitFor("the menu") { (dashboard.findViewById<RecyclerView>(R.id.rcvMenuList)?.childCount ?: 0) > 0 }
            SharedScreens.clickRow(dashboard.findViewById(R.id.rcvMenuList), SCMModuleUtils.getModuleLabel("INBOX"))
        } else {
            // Other modules are launched directly with no extra data.
            NavigationUtils.openSelectedModule(dashboard, moduleId, null)
        }
        // Either path must start MessagingActivity next; that intent is what gets launched.
        return StartPath.open(MessagingActivity::class.java, StartPath.nextScreen(MessagingActivity::class.java))
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rcvMessages)

    private fun subjects(a: Activity): List<String> {
        val rcv = list(a)
        // measure(0, 0) is UNSPECIFIED on both axes, and the tall layout attaches as many rows as
        // possible; rows without a subject view are skipped.
        rcv.measure(0, 0); rcv.layout(0, 0, 1080, 20000)
        return (0 until rcv.childCount).mapNotNull { rcv.getChildAt(it).findViewById<TextView>(R.id.tvMessageSubTitle)?.text?.toString() }
    }

    /**
     * Compares the adapter's item count, not the attached rows, to an exact number.
     */
    private fun waitRows(a: Activity, n: Int) = StartPath.waitFor("$n messages") { (list(a).adapter?.itemCount ?: 0) == n }

    private fun row(a: Activity, subject: String): View {
        // Called only for its layout pass, so rows are attached before they are searched.
        subjects(a)
        val rcv = list(a)
        return (0 until rcv.childCount).map { rcv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvMessageSubTitle)?.text?.toString() == subject }
    }

    private fun fragment(a: FragmentActivity, tag: String): Fragment = a.supportFragmentManager.findFragmentByTag(tag)!!

    /** Clicks the button of the alert the app shows (SCMAlertDialog). */
    private fun answerAlert(button: Int) {
        // Polls for the most recently shown dialog that is still showing and has the wanted
        // button, which skips alerts already dismissed.
        var dialog: Dialog? = null
        StartPath.waitFor("an alert") {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(button) != null }; dialog != null
        }
        dialog!!.findViewById<View>(button).performClick()
    }

    private fun toolbarIcon(a: Activity, glyph: Int): View {
        val icons = a.findViewById<ViewGroup>(R.id.llRightIcon)
        // Toolbar icons are text glyphs, so an icon is matched by comparing its text with the
        // string resource.
        return (0 until icons.childCount).map { icons.getChildAt(it).findViewById<TextView>(R.id.tvRightIcon) }
            .first { it.text.toString() == a.getString(glyph) }
    }

    private fun type(root: View, id: Int, text: String) =
        root.findViewById<ExSCMBaseEditText>(id).getInputEditText().setText(text)

    private fun openDetail(a: MessagingActivity, subject: String): Fragment {
        // Waits for any row, taps the one with the subject, then waits for the sender line to read
        // Demo Utility as the sign that the detail view has bound.
        StartPath.waitFor("messages") { (list(a).adapter?.itemCount ?: 0) > 0 }
        row(a, subject).performClick()
        StartPath.waitFor("the thread") { a.findViewById<TextView>(R.id.tvMessageSender)?.text?.toString() == "Demo Utility" }
        return fragment(a, "MessageDetailFragment")
    }

    @Test
    fun inboxShowsTheUsersMessagesByTabAndPageAndRefreshes() {
        val a = open("INBOX")
        waitRows(a, 10)
        assertEquals("Your December bill is ready", subjects(a).first())
        // The first page holds 10 items; scrolling to index 9 fetches the rest, bringing the total
        // to 12.
        list(a).scrollToPosition(9)
        waitRows(a, 12)
        val tabs = a.findViewById<TabLayout>(R.id.tlMessageType)
        // Tab index 2 shows the one saved message and tab index 3 the one trashed message.
        tabs.getTabAt(2)!!.select()
        waitRows(a, 1)
        assertEquals(listOf("Payment received"), subjects(a))
        tabs.getTabAt(3)!!.select()
        waitRows(a, 1)
        assertEquals(listOf("Old billing notice"), subjects(a))
        // Un-trashing 5013 on the server changes only the store, so the trash tab stays as it is
        // until it refreshes.
        stored("5013")!!.put("IsTrashed", 0)
        // The listener is read from the private mListener field by reflection and onRefresh is
        // called directly, in place of a pull gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(a.findViewById<View>(R.id.srlMessages)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        StartPath.waitFor("an empty trash") { a.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE }
    }

    @Test
    fun starringTrashingRestoringAndDeletingReachTheServer() {
        val a = open("INBOX")
        waitRows(a, 10)
        // Starring sets IsSaved on 5001, after which the app shows an alert that is confirmed.
        row(a, "Your December bill is ready").findViewById<View>(R.id.icStar).performClick()
        StartPath.waitFor("star stored") { stored("5001")!!.getInt("IsSaved") == 1 }
        answerAlert(R.id.btn_positive)
        // The long press starts a selection and the plain click adds a second row, so Delete
        // trashes both 5002 and 5003 after one confirmation; a second alert follows once they are
        // stored.
        row(a, "Planned outage on Elm Street").performLongClick()
        row(a, "Meter reading appointment").performClick()
        a.findViewById<View>(R.id.llDelete).performClick()
        answerAlert(R.id.btn_positive)
        StartPath.waitFor("trash stored") { stored("5002")!!.getInt("IsTrashed") == 1 && stored("5003")!!.getInt("IsTrashed") == 1 }
        answerAlert(R.id.btn_positive)
        // how many rows show depends on whether laying the list out fetched the next page
        StartPath.waitFor("the trashed rows gone") {
            subjects(a).let { it.isNotEmpty() && "Planned outage on Elm Street" !in it && "Meter reading appointment" !in it }
        }
        openDetail(a, "Your December bill is ready")
        // Delete from the detail toolbar trashes the open message, 5001.
        toolbarIcon(a, R.string.scm_delete).performClick()
        answerAlert(R.id.btn_positive)
        StartPath.waitFor("trash stored") { stored("5001")!!.getInt("IsTrashed") == 1 }
        // A new MessagingActivity is opened, so its list reloads from the server.
        val trash = open("INBOX")
        StartPath.waitFor("the inbox without it") { subjects(trash).let { it.isNotEmpty() && "Your December bill is ready" !in it } }
        trash.findViewById<TabLayout>(R.id.tlMessageType).getTabAt(3)!!.select()
        // Trash now holds 4 items: 5013, which was already there, plus 5002, 5003 and 5001 trashed
        // above.
        waitRows(trash, 4)
        row(trash, "Old billing notice").performLongClick()
        trash.findViewById<View>(R.id.llDelete).performClick()
        answerAlert(R.id.btn_positive)
        // Deleting from the trash removes the message from the store entirely, so stored returns
        // null.
        StartPath.waitFor("deleted") { stored("5013") == null }
        answerAlert(R.id.btn_positive)
        row(trash, "Planned outage on Elm Street").performLongClick()
        // Save on a trashed selection restores it, setting IsTrashed back to 0.
        trash.findViewById<View>(R.id.llSave).performClick()
        StartPath.waitFor("restored") { stored("5002")!!.getInt("IsTrashed") == 0 }
    }

    @Test
    fun filterShowsOneCategory() {
        val a = open("INBOX")
        waitRows(a, 10)
        toolbarIcon(a, R.string.scm_sort).performClick()
        // The sort icon opens a second MessagingActivity as the filter screen; its Next sends the
        // choice back and the inbox a reloads.
        val filter = StartPath.open(MessagingActivity::class.java, StartPath.nextScreen(MessagingActivity::class.java))
        val topics = filter.findViewById<RecyclerView>(R.id.rcvFilterTopic)
        topics.measure(0, 0); topics.layout(0, 0, 1080, 5000)
        // The third topic row is chosen; the inbox then shows the 4 messages listed below in that
        // order.
        topics.getChildAt(2).performClick()
        filter.findViewById<View>(R.id.btnNext).performClick()
        waitRows(a, 4)
        assertEquals(listOf("Your December bill is ready", "Payment received", "Paperless billing", "Budget billing offer"), subjects(a))
    }

    @Test
    fun threadOpensMarksReadAndTakesAReply() {
        val a = open("INBOX")
        openDetail(a, "Your December bill is ready")
        assertEquals("Your December bill is ready", a.findViewById<TextView>(R.id.tvMessageSubject).text.toString())
        StartPath.waitFor("read stored") { stored("5001")!!.getInt("IsRead") == 1 }
        val sheet = a.findViewById<View>(R.id.cvMessageReply)
        a.findViewById<View>(R.id.btnReply).performClick()
        // Send with an empty reply must not add to the thread, so it still holds 1 item.
        sheet.findViewById<View>(R.id.btnSend).performClick()
        assertEquals(1, stored("5001")!!.getJSONArray("Thread").length())
        type(sheet, R.id.eltMessage, "Can I pay in two parts?")
        sheet.findViewById<View>(R.id.btnSend).performClick()
        StartPath.waitFor("reply stored") { stored("5001")!!.getJSONArray("Thread").length() == 2 }
        assertEquals("Your reply has been sent.", StartPath.alertMessage())
        answerAlert(R.id.btn_positive)
        StartPath.waitFor("thread of 2") { a.findViewById<RecyclerView>(R.id.rcvMessageThread).adapter!!.itemCount == 2 }
    }

    @Test
    fun pickedAttachmentOpensInTheViewer() {
        val a = open("INBOX")
        val detail = openDetail(a, "Your December bill is ready")
        a.findViewById<View>(R.id.btnReply).performClick()
        val sheet = a.findViewById<View>(R.id.cvMessageReply)
        // Adding an attachment first shows an alert, which is confirmed before any picker result.
        sheet.findViewById<View>(R.id.llAddAttachment).performClick()
        answerAlert(R.id.btn_positive)
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "meter.jpg").apply { writeBytes(ByteArray(10)) }
        // The picker's result is delivered straight to the detail fragment with request code 100
        // and a file Uri for a 10-byte file in the cache.
        detail.onActivityResult(100, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val attachments = sheet.findViewById<RecyclerView>(R.id.rcvAttachments)
        attachments.measure(0, 0); attachments.layout(0, 0, 1080, 500)
        // The attachment row shows the picked file's name, and tapping it opens
        // AttachmentViewerActivity.
        assertEquals("meter.jpg", attachments.getChildAt(0).findViewById<TextView>(R.id.tvAttachment).text.toString())
        attachments.getChildAt(0).performClick()
        StartPath.nextScreen(AttachmentViewerActivity::class.java)
    }

    @Test
    fun contactUsIsSentAndShowsInSent() {
        val a = open("CONTACT_US")
        val form = fragment(a, "NewMessageFragment")
        val root = form.requireView()
        root.findViewById<View>(R.id.btnNext).performClick()
        // Next on an empty form stores nothing, so the count stays at 14.
        assertEquals(14, backend.store().data().getJSONArray("messages").length())
        root.findViewById<ExSCMBaseEditText>(R.id.eltMessageTopic).getInputEditText().performClick()
        // The topic chooser is a DialogFragment in the form's child fragment manager and appears
        // asynchronously.
        StartPath.waitFor("the topics") { form.childFragmentManager.fragments.any { it is DialogFragment } }
        val chooser = form.childFragmentManager.fragments.first { it is DialogFragment }.requireView()
        val options = chooser.findViewById<RecyclerView>(R.id.rvOptionItem)
        options.measure(0, 0); options.layout(0, 0, 1080, 5000)
        options.getChildAt(0).performClick()
        // Done is clicked only if the chooser has one; a single-choice chooser may close on the
        // row tap alone.
        chooser.findViewById<Button?>(R.id.btnDone)?.performClick()
        // A subject of just a space counts as empty and is refused with an alert, so nothing is
        // stored.
        type(root, R.id.eltSubject, " ")
        type(root, R.id.eltMessage, "The gate code is 1234.")
        root.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Please enter a subject and a message.", StartPath.alertMessage())
        SharedScreens.confirm()
        type(root, R.id.eltSubject, "Meter access")
        root.findViewById<View>(R.id.btnNext).performClick()
        // The valid message raises the stored count from 14 to 15.
        StartPath.waitFor("message stored") { backend.store().data().getJSONArray("messages").length() == 15 }
        assertEquals("We have received your message and will get back to you soon.",
            SharedScreens.dialogWith(R.id.tvMessage).findViewById<TextView>(R.id.tvMessage).text.toString())
        val sent = open("INBOX")
        waitRows(sent, 10)
        // Tab index 1 lists sent messages, where only the new one appears.
        sent.findViewById<TabLayout>(R.id.tlMessageType).getTabAt(1)!!.select()
        waitRows(sent, 1)
        assertEquals(listOf("Meter access"), subjects(sent))
    }

    @Test
    fun serverRefusalsAndStatusAnswers() {
        val parser = NotificationParser()
        // A Status of 1 inside result yields Success whose data is the Message text.
        val ok = JSONObject().put("status_code", 200).put("responsestatus", 1)
            .put("result", JSONObject().put("Status", 1).put("Message", "Sent."))
        assertEquals("Sent.", (parser.parseApiResponse(ok.toString(), "SET_CONNECTME_REQUEST_TAG", 200) as AppData.Success<*>).data)
        // The same object is changed to Status 0, which yields Error carrying the Message as
        // errMessage.
        ok.getJSONObject("result").put("Status", 0).put("Message", "Please enter a subject and a message.")
        assertEquals("Please enter a subject and a message.",
            (parser.parseApiResponse(ok.toString(), "SET_CONNECTME_REQUEST_TAG", 200) as AppData.Error).errMessage)
        // ok itself gets a new result with an empty message list, which still parses as Success.
        val empty = ok.put("result", JSONObject().put("Status", 1).put("Data", JSONObject().put("objMessageList", JSONArray())))
        assertTrue(parser.parseApiResponse(empty.toString(), "GET_NOTIFICATIONS", 200) is AppData.Success<*>)
        val a = open("INBOX")
        waitRows(a, 10)
        // The first stored message is removed from the server while its row stays on screen.
        backend.store().data().getJSONArray("messages").remove(0)
        row(a, "Your December bill is ready").performClick()
        // The detail request for the removed message is expected to end in a DialogFragment among
        // the detail fragment's children.
        StartPath.waitFor("the refusal") {
            a.supportFragmentManager.findFragmentByTag("MessageDetailFragment")?.childFragmentManager?.fragments?.any { it is DialogFragment } == true
        }
    }
}
