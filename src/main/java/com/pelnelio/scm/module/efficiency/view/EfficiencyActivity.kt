/*
 * Hosts the efficiency module's screens in one activity, choosing a fragment for fragmentContainer
 * from a module ID string. createIntent puts the ID into the intent extras, initArguments reads it
 * back in onCreate, and loadModuleFragment maps it to a fragment and tag, handing any unknown ID
 * to NavigationUtils.openSelectedModule. On a fresh start a signed-out user gets "WAYS_TO_SAVE"
 * with no arguments, whatever ID was asked for. Activity results that report RESULT_OK are passed
 * on to the AnnualGoalFragment found by its tag.
 */
package com.pelnelio.scm.module.efficiency.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.efficiency.myhomereport.fragments.MyHomeReportFragment

class EfficiencyActivity : BaseActivity(), FragmentCommListener {

    companion object {
        const val TAG = "EfficiencyActivity"
        /**
         * The module id is stored first and the bundle is merged after it. A bundle holding
         * "com.pelnelio.scm.KEY_MODULE_ID" overrides moduleId.
         */
        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            val intent = Intent(context, EfficiencyActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // putExtras copies every entry of the bundle into the intent, including the module ID
            // key itself, and these extras are what onCreate later passes on to
            // loadModuleFragment.
            bundle?.let { intent.putExtras(it) }
            return intent
        }

        fun getBundle(): Bundle = Bundle()
    }

    /**
     * Module ID that onCreate routes on; it is read from the intent before any fragment is chosen.
     */
    private var moduleId = "EFFICIENCY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must provide R.id.fragmentContainer, since every branch of loadModuleFragment
        // adds into that container.
        setContentView(R.layout.activity_base)
        initArguments()
        // After recreation the fragment manager restores the fragments it already held, so adding
        // one again here would put a second copy in the container.
        if (savedInstanceState != null) return
        // Sign-in is checked only here at creation; loadModuleFragment itself does no login check,
        // so later calls reach any listed module whatever the sign-in state.
        if (SharedUser.isLoggedIn())
            loadModuleFragment(moduleId, intent?.extras)
        else
            loadModuleFragment("WAYS_TO_SAVE", null)
    }

    private fun initArguments() {
        intent?.extras?.let {
            // getString with a default keeps the current value when the key is absent; for
            // example, extras holding only other keys leave moduleId as "EFFICIENCY".
            moduleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
    }

    override fun initViewModel() {}

    override fun setObservers() {

    }

    /**
     * The toolbar title is the efficiency dashboard label, the same whichever module fragment is
     * shown.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar(Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_Efficiency))

    /**
     * Each ID maps to one fragment factory, and all of them go into the same fragmentContainer.
     * The tag passed with each fragment is how findFragmentByTag locates it later, as
     * onActivityResult does for AnnualGoalFragment. Of the branches that name isBackStack, only
     * "EFFICIENCY_TIP_DETAIL" and "DR_EVENT_DETAIL" set it true. For example, "ANNUAL_GOAL" with a
     * bundle builds AnnualGoalFragment.newInstance(bundle) under AnnualGoalFragment.TAG_NAME.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        when (moduleId) {
            "WAYS_TO_SAVE" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                WaysToSaveFragment.newInstance(bundle),
                WaysToSaveFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "WAYS_TO_SAVE_DETAIL" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                WaysToSaveDetailFragment.newInstance(bundle),
                WaysToSaveDetailFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "SAVING_TIPS" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                SavingTipsFragment.newInstance(bundle),
                "SavingTipsFragment",
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY_TIP_DETAIL" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                TipDetailFragment.newInstance(bundle),
                "TipDetailFragment",
                isBackStack = true,
                isAnimate = true
            )
            "ABOUT_MY_HOME" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EfficiencyAboutMyHome.newInstance(bundle),
                EfficiencyAboutMyHome.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EfficiencyFragment.newInstance(bundle),
                "EfficiencyFragment",
                isBackStack = false,
                isAnimate = true
            )
            "DR_EVENT_DETAIL" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                DREventDetailFragment.newInstance(bundle),
                "DREventDetailFragment",
                isBackStack = true,
                isAnimate = true
            )
            "DEMAND_RESPONSE" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                DREventListFragment.newInstance(bundle),
                "DREventListFragment",
                isBackStack = false,
                isAnimate = true
            )
            "BILLING_PAPERLESS" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                PaperlessBillingFragment.newInstance(bundle),
                "PaperlessBillingFragment",
                isBackStack = false,
                isAnimate = true
            )
            "EDUCATION_TIPS" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EducationalTipsFragment.newInstance(bundle),
                "EducationalTipsFragment",
                isBackStack = false,
                isAnimate = true
            )
            "ANNUAL_GOAL" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                AnnualGoalFragment.newInstance(bundle),
                AnnualGoalFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY_RANK" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EfficiencyRankFragment.newInstance(bundle),
                EfficiencyRankFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY_MY_APPLICATION" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EfficiencyMyApplicationFragment.newInstance(bundle),
                EfficiencyMyApplicationFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY_MY_APPLICATION_STATUS" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                MyApplicationStatusFragment.newInstance(bundle),
                MyApplicationStatusFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "ENROLL_PAPERLESS_BILLING" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EnrollPaperlessBillingFragment.newInstance(bundle),
                "EnrollPaperlessBillingFragment",
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY_MY_APPLICATION_DETAIL" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EfficiencyMyApplicationDetailFragment.newInstance(bundle),
                EfficiencyMyApplicationDetailFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY_MY_APPLICATION_STATUS_DETAILS" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                MyApplicationStatusDetailsFragment.newInstance(bundle),
                MyApplicationStatusDetailsFragment.TAG_NAME,
                isBackStack = false,
                isAnimate = true
            )
            "MY_HOME_REPORT" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                MyHomeReportFragment.newInstance(bundle),
                "MyHomeReportFragment",
                isBackStack = false,
                isAnimate = true
            )
            "EFFICIENCY_REBATE_APPLY" -> {
                // Unlike the other branches, this one passes the two flags positionally rather
                // than by name, so their meaning follows the parameter order of
                // Utility.addOrReplaceFragment.
                Utility.addOrReplaceFragment(
                    supportFragmentManager,
                    R.id.fragmentContainer,
                    EfficiencyRebateApplyFragment.newInstance(bundle),
                    EfficiencyRebateApplyFragment.TAG_NAME,
                    false,
                    true
                )
            }
            else -> NavigationUtils.openSelectedModule(this, moduleId, bundle)
        }
    }

    /**
     * Only RESULT_OK results are forwarded, and only to an AnnualGoalFragment registered under
     * AnnualGoalFragment.TAG_NAME; other results get only the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The lookup relies on the "ANNUAL_GOAL" branch having added the fragment under this
            // same tag; if no fragment with that tag is present, nothing is forwarded.
            val fragment = supportFragmentManager.findFragmentByTag(AnnualGoalFragment.TAG_NAME)
            if (fragment != null && fragment is AnnualGoalFragment)
                fragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
