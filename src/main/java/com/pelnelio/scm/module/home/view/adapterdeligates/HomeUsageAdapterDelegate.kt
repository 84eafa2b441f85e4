/*
 * Supplies a RecyclerView row that shows a tabbed ViewPager of usage pages, with an info panel
 * that can be swapped in and out. onCreateViewHolder inflates the row through the shared module,
 * and onBindViewHolder passes the row's ModuleData to the holder, which calls module.bindData.
 * That call looks up the views, links the tabs to the pager, installs the pager adapter, labels
 * the tabs and wires the click listeners, in that order. One lazily created module serves every
 * holder from this delegate, so its view fields always refer to the row bound most recently.
 */
package com.pelnelio.scm.module.home.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.home.model.HomeUsagePagerListItem
import com.pelnelio.scm.module.home.utils.HomeUtils
import com.pelnelio.scm.module.home.view.usage.HomeUsageViewPagerAdapter

class HomeUsageAdapterDelegate(
    private val usageClick: DashboardUsageCallback?,
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * A single instance is shared by all holders, and each bind overwrites its view fields.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * The cast assumes every holder reaching this delegate was created by its onCreateViewHolder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Only ModuleData items get this row type, which is what makes the casts in
        // onBindViewHolder hold.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData, usageClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: DashboardUsageCallback?) {
            module.bindData(itemView, data, callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule() : AdapterDelegateModule() {
        /**
         * These fields stay null until the first bindData and are reassigned on every bind.
         */
        var viewPager: ViewPager? = null
        var tabLayout: TabLayout? = null
        var tvCrossIcon: TextView? = null
        var llInfoWindow: View? = null
        var llPagerWindow: View? = null
        var llCancelLayout: View? = null
        var txtClose: TextView? = null
        var llViewUsageLayout: View? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.dashboard_usage_cell_item, parent, false
            )
        }

        private fun bindViews(view: View) {
            viewPager = view.findViewById(R.id.viewPager)
            tabLayout = view.findViewById(R.id.tabLayout)
            tvCrossIcon = view.findViewById(R.id.tvCrossIcon)
            llInfoWindow = view.findViewById(R.id.llInfoWindow)
            llPagerWindow = view.findViewById(R.id.llPagerWindow)
            llCancelLayout = view.findViewById(R.id.llCancelLayout)
            txtClose = view.findViewById(R.id.txtClose)
            llViewUsageLayout = view.findViewById(R.id.llViewUsageLayout)
        }

        fun bindData(itemView: View, data: ModuleData, callback: DashboardUsageCallback?) {
            // Must run first because every later step reads the fields it fills.
            bindViews(itemView)
            tabLayout?.setupWithViewPager(viewPager)
            val homeUsageList = HomeUtils.getHomeUsageList()
            setPagerAdapter(homeUsageList, data)
            // Runs after the adapter is set, because the linked TabLayout builds its tabs from the
            // adapter, and getTabAt(i) would return null before that.
            addTabsContentDescription(homeUsageList)
            setAccessibilityToViews()
            setListenerOnWidgets(callback)
        }

        private fun setAccessibilityToViews() {
            tvCrossIcon?.contentDescription =  Utility.getResourceString(R.string.close_info_window)
        }

        private fun addTabsContentDescription(list: ArrayList<HomeUsagePagerListItem>) {
            // A null tabLayout or a missing tab throws inside the loop. The catch then skips all
            // remaining labels. Fragment types other than 1–3 keep the title the adapter gave
            // them.
            try {
                for (i in list.indices) {
                    // fragment types: 1 = compare, 2 = peak, 3 = projected usage
                    when (list[i].fragmentType) {
                        1 -> tabLayout!!.getTabAt(i)!!
                            .setText("Compare Usage")
                        2 -> tabLayout!!.getTabAt(i)!!
                            .setText("Peak Usage")
                        3 -> tabLayout!!.getTabAt(i)!!
                            .setText("Projected Usage")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override  fun cleanUp() {}

        private fun setListenerOnWidgets(callback: DashboardUsageCallback?) {
            // Copied into locals so the listeners act on this row's views even after another bind
            // reassigns the shared fields.
            val crossIcon = tvCrossIcon
            val infoWindow = llInfoWindow
            val pagerWindow = llPagerWindow
            crossIcon?.setOnClickListener {
                infoWindow?.visibility = View.GONE
                pagerWindow?.visibility = View.VISIBLE
                Utility.sendAccessibilityEvent(pagerWindow)
            }
            txtClose?.setOnClickListener {
                // Close reuses the cross icon's handler and does nothing if that icon was not
                // found.
                crossIcon?.performClick()
            }
            llViewUsageLayout?.setOnClickListener { callback?.onViewUsageClick() }

        }


        private fun setPagerAdapter(list: ArrayList<HomeUsagePagerListItem>, data: ModuleData) {
            // Equals the larger of 1 and the page count. For example, 3 pages give a limit of 3,
            // which keeps every page alive, and an empty list still gives 1.
            viewPager?.offscreenPageLimit = 1.coerceAtLeast(list.size)
            val infoWindow = llInfoWindow
            val pagerWindow = llPagerWindow
            viewPager?.adapter =
                HomeUsageViewPagerAdapter(
                    data.supportFragmentManager, list,
                    object : FragmentPagerInfoClick {
                        // Shows the info panel and hides the pager, the reverse of the cross
                        // icon's handler. The accessibility event then targets the panel just
                        // shown.
                        override fun onInfoIconClick() {
                            infoWindow?.visibility = View.VISIBLE
                            pagerWindow?.visibility = View.GONE
                            Utility.sendAccessibilityEvent(infoWindow)
                        }
                    }
                )
        }

        /**
         * The fragment manager is handed to the pager adapter, which hosts the usage pages.
         */
        data class ModuleData(var data: String, val supportFragmentManager: FragmentManager) :
            AdapterDelegateModuleItem {

        }
    }

    /**
     * Implemented by the screen hosting this list and invoked when the view-usage area is tapped.
     */
    interface DashboardUsageCallback{
        fun onViewUsageClick()
    }

    /**
     * Given to the pager adapter so its pages can open this row's info panel.
     */
    interface FragmentPagerInfoClick{
        fun onInfoIconClick()
    }
}
