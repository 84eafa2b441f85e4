/*
 * Shows the peak-usage panel from its own layout and turns taps on its header info icon into a
 * callback to whoever registered one. After Android creates the view, onViewCreated labels the
 * icon for accessibility and then attaches a click handler. That handler reads infoIconClick when
 * each tap happens, so the listener can be set before or after the view exists.
 */
package com.pelnelio.scm.module.home.view.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeUsageAdapterDelegate

class HomePeakUsageFragment : BaseFragment() {

    /**
     * Null until setInfoIconClickListener is called, and it is not kept in any Bundle, so a
     * recreated fragment starts with no listener.
     */
    private var infoIconClick: HomeUsageAdapterDelegate.FragmentPagerInfoClick? = null

    override fun initViewModel() {}

    override fun setObservers() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(
                    R.layout.home_peak_usage_cell_fragment, container, false
            )

    override fun getToolbarData(): ToolbarUtils.ToolbarData? = null


    /**
     * By this point the fragment's view is set, which the two helpers below rely on when they use
     * view!!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAccessibilityText()
        setListenerOnWidgets()
    }

    private fun setAccessibilityText() {
        // Screen readers announce the icon using this string resource.
        view!!.findViewById<IconTextView>(R.id.tvHeaderRightIcon).contentDescription = Utility.getResourceString(R.string.show_info_window)
    }

    private fun setListenerOnWidgets() {
        view!!.findViewById<IconTextView>(R.id.tvHeaderRightIcon)
                .setOnClickListener {
                    // With no listener registered, the tap is ignored and nothing else happens.
                    infoIconClick?.onInfoIconClick()
                }
    }

    /**
     * Calling this again replaces the earlier listener.
     */
    fun setInfoIconClickListener(infoIconClick: HomeUsageAdapterDelegate.FragmentPagerInfoClick) {
        this.infoIconClick = infoIconClick
    }

    companion object {
        val TAG_NAME: String = "HomePeakUsageFragment"

        fun newInstance(bundle: Bundle?): HomePeakUsageFragment {
            val fragment = HomePeakUsageFragment()
            return fragment
        }
    }
}
