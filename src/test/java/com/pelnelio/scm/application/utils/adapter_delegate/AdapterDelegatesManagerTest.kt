/*
 * Builds a RecyclerView the way the screens do: an AdapterDelegatesManager holds the delegates,
 * and BasicRecyclerViewAdapter asks it for each row's view type and view holder. A header row type
 * is defined here next to ListItemAdapterDelegate's module rows. The first test lays out one
 * header and two module rows and reads the bound text back. The second shows that an item no
 * delegate claims makes getItemViewType throw IllegalStateException.
 */
package com.pelnelio.scm.application.utils.adapter_delegate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A list built as the screens build theirs: delegates in a manager behind BasicRecyclerViewAdapter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdapterDelegatesManagerTest {

    /**
     * A row model that only HeaderDelegate claims.
     */
    data class Header(val text: String) : AdapterDelegateModuleItem

    /** A second row type: a plain header line. */
    class HeaderDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
        /**
         * Claims a position only when its item is a Header; every other item is left to the next
         * delegate in the manager.
         */
        override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int) = items[position] is Header

        /**
         * The row is a bare TextView, which onBindViewHolder fills and the test reads by casting
         * the child.
         */
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(
            items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>
        ) {
            (holder.itemView as TextView).text = (items[position] as Header).text
        }
    }

    @Test
    fun showsRowsOfTwoViewTypes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val items = arrayListOf(
            Header("Accounts"),
            ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData("A", "Home", "Main street 1"),
            ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData("B", "Shop", "Market square 2")
        )
        // HeaderDelegate is added first and ListItemAdapterDelegate second; the two must give
        // different view types.
        val manager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
            .addDelegate(HeaderDelegate())
            .addDelegate(ListItemAdapterDelegate())
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = BasicRecyclerViewAdapter(items, manager)
        }
        activity.setContentView(list)
        // Robolectric does not lay views out without this; the fixed 480 × 800 size is enough for
        // all three rows to be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)

        assertEquals(3, list.childCount)
        // A header row and a module row must get different view types, or one delegate's holder
        // would be bound to the other's item.
        assertNotEquals(list.adapter!!.getItemViewType(0), list.adapter!!.getItemViewType(1))
        assertEquals("Accounts", (list.getChildAt(0) as TextView).text.toString())
        assertEquals("Home", list.getChildAt(1).findViewById<TextView>(R.id.tvTitle).text.toString())
        // The third argument of ModuleData is expected as the row's subtitle.
        assertEquals("Market square 2", list.getChildAt(2).findViewById<TextView>(R.id.tvSubTitle).text.toString())
    }

    @Test(expected = IllegalStateException::class)
    fun itemThatNoDelegateClaimsIsRefused() {
        // This manager has only HeaderDelegate, so a ModuleData item at position 0 has no
        // delegate.
        val manager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>().addDelegate(HeaderDelegate())
        manager.getItemViewType(listOf(ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData("A", "Home")), 0)
    }
}
