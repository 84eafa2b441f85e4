/*
 * Shows a two-tab screen, survey and recommendations, and puts the matching child fragment into
 * fragmentContainer through childFragmentManager whenever a tab is selected. onViewCreated builds
 * the tabs, attaches the selection listener and loads the first child, in that order. The fragment
 * passes itself to each child's newInstance and implements the survey callbacks:
 * takeSurveyListener jumps back to the survey tab and isSurveyDone records a flag. That flag is
 * copied into the recommendations child's arguments as "isSurvey" each time that tab is selected,
 * so a change made afterwards reaches the child only on its next selection.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.setSelectedTabTypeFace
import com.pelnelio.scm.application.utils.setTabLayoutProperties

class EfficiencyAboutMyHome : BaseFragment(), MoveToSurvey,
    IsSurveyDone {
    /**
     * Decides which tab starts selected and which child loads first; nothing in this class
     * reassigns it, so the screen opens on the survey.
     */
    private var selectedTab = EfficiencyAboutMyHomeTab.SURVEY
    var isSurveyDone = false

    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar(
            SCMModuleUtils.getModuleLabel("ABOUT_MY_HOME")
        ).hideElevation()

    override fun initViewModel() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.efficiency_about_my_home, container, false)

    override fun setObservers() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs are added before the listener exists, so the initial selection fires no callback;
        // the explicit setFragment call below is what loads the first child.
        setUpTabLayout()
        setListenerOnWidgets()
        setFragment(selectedTab)
    }

    private fun setUpTabLayout() {
        // Each tab carries its enum value as the tag, which onTabSelected casts back to pick the
        // child; the boolean argument selects the tab whose value equals selectedTab.
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addTab(
            requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).newTab()
                .setText(getLabelText(R.string.ML_AboutmyhomeSurvey))
                .setContentDescription(getLabelText(R.string.ML_AboutmyhomeSurvey))
                .setTag(EfficiencyAboutMyHomeTab.SURVEY), selectedTab == EfficiencyAboutMyHomeTab.SURVEY)
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addTab(
            requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).newTab()
                .setText(getLabelText(R.string.ML_AboutmyhomeSurvey_Recommendation))
                .setContentDescription(getLabelText(R.string.ML_AboutmyhomeSurvey_Recommendation))
                .setTag(EfficiencyAboutMyHomeTab.RECOMENDATIONS),
            selectedTab == EfficiencyAboutMyHomeTab.RECOMENDATIONS
        )
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).tabMode = TabLayout.MODE_FIXED
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).setTabLayoutProperties()
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit

            override fun onTabSelected(tab: TabLayout.Tab?) {
                setFragment(tab?.tag as EfficiencyAboutMyHomeTab)
                requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).setSelectedTabTypeFace()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        })
    }

    override fun takeSurveyListener() {
        // Index 0 is the survey tab as added in setUpTabLayout; selecting it goes through
        // onTabSelected to load the survey child, while a tab that is already selected only
        // reaches onTabReselected, which does nothing.
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).getTabAt(0)?.select()
    }

    private fun setFragment(tab: EfficiencyAboutMyHomeTab) {
        // Compares enum names to pick the branch; a new child instance is built on every call,
        // with back stack and animation turned off.
        when (tab.name) {
            EfficiencyAboutMyHomeTab.SURVEY.name -> Utility.addOrReplaceFragment(
                childFragmentManager,
                R.id.fragmentContainer,
                EfficiencySurveyQuestion.newInstance(null, this),
                EfficiencySurveyQuestion.TAG_NAME, isBackStack = false, isAnimate = false
            )
            EfficiencyAboutMyHomeTab.RECOMENDATIONS.name -> Utility.addOrReplaceFragment(
                childFragmentManager,
                R.id.fragmentContainer,
                EfficiencyRecommendationFragment.newInstance(
                    Bundle().apply {
                        putBoolean("isSurvey", isSurveyDone)
                    },
                    this
                ),
                EfficiencyRecommendationFragment.TAG_NAME, isBackStack = false, isAnimate = false
            )
        }
    }

    override fun isSurveyDone(isSurveyDone: Boolean) {
        this.isSurveyDone = isSurveyDone
    }

    companion object {
        val TAG_NAME = "EfficiencyAboutMyHome"
        /**
         * Arguments are only set when a bundle is given; a null bundle leaves them unset.
         */
        fun newInstance(bundle: Bundle?) = EfficiencyAboutMyHome().apply {
            bundle?.let { arguments = it }
        }

        fun getBundleArguments(): Bundle = Bundle()

        enum class EfficiencyAboutMyHomeTab {
            SURVEY,
            RECOMENDATIONS
        }
    }
}
