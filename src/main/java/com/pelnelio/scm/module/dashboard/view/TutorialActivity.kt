/*
 * Shows three tutorial images in a swipeable pager with tabs and a skip button that asks for
 * confirmation. The image list feeds ImageAdapter, and a page callback registered in onCreate and
 * removed in onDestroy shows the skip button when a page is selected. The isTutorial_Shown
 * preference is set to true when the user confirms skipping and again whenever the activity is
 * destroyed.
 */
package com.pelnelio.scm.module.dashboard.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMTextView

class TutorialActivity : BaseActivity() {

    var onpageChangeListener: ViewPager2.OnPageChangeCallback? = null

    private var pagePosition = 0

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        // Drawable ids in page order; the adapter sets each one as an image background.
        val list = ArrayList<Int>()
        list.add(R.drawable.home)
        list.add(R.drawable.payment_method)
        list.add(R.drawable.direct_debit)
        findViewById<ViewPager2>(R.id.pager).adapter = ImageAdapter(this, list)
        // The tab callback only logs, so the tabs carry no text and only mark position, one per
        // image.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout),findViewById<ViewPager2>(R.id.pager)) { tab, position -> SLog.e("TutorialActivity"," position ${position}") }.attach()

        findViewById<SCMTextView>(R.id.go_to_dashboard).setOnClickListener{

            // Only Yes has a listener; it saves the flag and closes the tutorial, while No passes
            // null.
            var okButtonDialog =
                View.OnClickListener { view ->
                    PreferenceHelper.setPreference("isTutorial_Shown", true)
                    finish()
                }

            SCMAlertDialog.showDialog("Are you sure you want to skip help screens?",
                this,
                "",
                false,
                Utility.getLabelText(R.string.ML_EFFICIENCY_Yes),
                okButtonDialog,
                Utility.getLabelText(R.string.ML_Notification_Msg_NO),
                null, null, null,false)
        }

        onpageChangeListener = object : ViewPager2.OnPageChangeCallback() {
            var selectedPage = 0
            override fun onPageSelected(position: Int) {
                // Any page selection makes the skip button visible.
                findViewById<TextView>(R.id.go_to_dashboard)?.visibility = View.VISIBLE
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(onpageChangeListener!!)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded so a destroy with no registered callback skips unregistering.
        if (findViewById<ViewPager2>(R.id.pager) != null && onpageChangeListener != null) {
            findViewById<ViewPager2>(R.id.pager).unregisterOnPageChangeCallback(onpageChangeListener!!)
        }
        // Runs on every destroy, so leaving the tutorial any way marks it shown.
        PreferenceHelper.setPreference("isTutorial_Shown", true)
    }
}
