/*
 * Shows the projected-usage panel from its own layout and passes taps on the header info icon to a
 * registered callback. Once the view exists, onViewCreated gives the icon an accessibility label
 * and then sets its click handler. The handler looks up infoIconClick at the time of each tap, so
 * a listener registered after the view is built still receives clicks.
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

class HomeProjectedUsageFragment : BaseFragment() {

    /**
     * Held only in this field and not saved in state, so after recreation it stays null until a
     * caller sets it again.
     */
    private var infoIconClick: HomeUsageAdapterDelegate.FragmentPagerInfoClick? = null

    override fun initViewModel() {}

    override fun setObservers() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(
                    R.layout.home_projected_usage_cell_fragment, container, false
            )

    override fun getToolbarData(): ToolbarUtils.ToolbarData? = null

    /**
     * Both helpers call view!!, and the fragment's view is only set from this callback onward.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAccessibilityText()
        setListenerOnWidgets()
    }

    private fun setAccessibilityText() {
        // This text is what accessibility services read for the icon.
        view!!.findViewById<IconTextView>(R.id.tvHeaderRightIcon).contentDescription = Utility.getResourceString(R.string.show_info_window)
    }

    private fun setListenerOnWidgets() {
        view!!.findViewById<IconTextView>(R.id.tvHeaderRightIcon)
                .setOnClickListener {
                    // A tap made while no listener is set does nothing.
                    infoIconClick?.onInfoIconClick()
                }
    }

    /**
     * Registering a new listener overwrites the previous one.
     */
    fun setInfoIconClickListener(infoIconClick: HomeUsageAdapterDelegate.FragmentPagerInfoClick) {
        this.infoIconClick = infoIconClick
    }

    companion object {
        val TAG_NAME: String = "HomeProjectedUsageFragment"

        fun newInstance(bundle: Bundle?): HomeProjectedUsageFragment {
            val fragment = HomeProjectedUsageFragment()
            return fragment
        }
    }
}
