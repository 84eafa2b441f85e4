/*
 * Displays one efficiency tip that arrives as a JSON string in the fragment arguments, and
 * switches its labels, figures and button roles between savings and educational tips.
 * createBundleArguments serializes the tip and newInstance copies that bundle into the arguments.
 * onViewCreated then parses it through initArguments, fills the widgets and attaches the click
 * handlers, in that order, and all three steps read the shared efficiencyTip field. When the
 * argument is missing or empty, goBack is called and widget setup is skipped.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.CurrencyUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.EfficiencyTip
import com.pelnelio.scm.module.efficiency.model.EfficiencyTipType
import org.json.JSONObject

class TipDetailFragment : BaseFragment() {

    /**
     * Assigned only in initArguments, and it stays uninitialized when no tip argument is present,
     * which is why onViewCreated checks isInitialized before touching any widget.
     */
    private lateinit var efficiencyTip: EfficiencyTip

    /**
     * Chooses the toolbar title from the tip type; reading efficiencyTip before initArguments has
     * assigned it throws UninitializedPropertyAccessException.
     */
    private fun getLabel(): String {
        return when (efficiencyTip.tipType) {
            EfficiencyTipType.SAVINGS -> getLabelText(R.string.ML_SavingTips)
            EfficiencyTipType.EDUCATIONAL -> getLabelText(R.string.ML_EducationTips)
        }
    }

    private fun initArguments() {
        // The null-safe call and the empty default both route a missing argument into the
        // isNonEmptyString check, and the tip!! below assumes that check rejected null.
        val tip = arguments?.getString(EXTRA_TIP, "")
        if (tip.isNonEmptyString()) {
            // JSONObject throws JSONException on malformed text, and nothing here catches it.
            efficiencyTip = EfficiencyTip.mapWithJSON(JSONObject(tip!!))
        } else {
            goBack()
        }
    }

    private fun setListenerOnWidgets() {

        // The two main buttons change roles by type: for savings the first shares and the second
        // adds to goal, for educational the first likes and the second shares, matching the labels
        // set in setTextOnWidgets.
        requireView().findViewById<SCMButton>(R.id.btnLikeOrShare)?.setOnClickListener {
            when (efficiencyTip.tipType) {
                EfficiencyTipType.SAVINGS -> doShareTip()
                EfficiencyTipType.EDUCATIONAL -> doLikeTip()
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnAddToGoalOrShare)?.setOnClickListener {
            when (efficiencyTip.tipType) {
                EfficiencyTipType.SAVINGS -> doAddTipToGoal()
                EfficiencyTipType.EDUCATIONAL -> doShareTip()
            }
        }

        // Only savings tips can show this button, because setTextOnWidgets hides it for
        // educational tips.
        requireView().findViewById<SCMButton>(R.id.btnRemoveFromGoal)?.setOnClickListener {
            doRemoveTipFromGoal()
        }
    }

    override fun initViewModel() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tip_detail, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // A top-level fragment builds its own toolbar titled by tip type, while a fragment nested
        // under a parent returns null.
        return if (parentFragment == null) {
            getCommonToolBar(getLabel())
        } else
            null
    }

    override fun setObservers() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must be parsed before the two widget helpers run, since both read
        // efficiencyTip.
        initArguments()
        // No tip was passed; the fragment is already leaving
        if (!::efficiencyTip.isInitialized) return
        setTextOnWidgets()
        setListenerOnWidgets()
    }

    private fun setTextOnWidgets() {

        requireView().findViewById<SCMButton>(R.id.btnLikeOrShare)?.apply {
            text = when (efficiencyTip.tipType) {
                EfficiencyTipType.SAVINGS -> getLabelText(R.string.ML_Share)
                EfficiencyTipType.EDUCATIONAL -> getLabelText(R.string.ML_LIKE)
            }
        }
        requireView().findViewById<SCMTextView>(R.id.lblMaxSavingsOrLikesCount)?.apply {
            text = when (efficiencyTip.tipType) {
                EfficiencyTipType.SAVINGS -> getString(R.string.max_savings)
                EfficiencyTipType.EDUCATIONAL -> getLabelText(R.string.ML_LabelLikes)
            }
        }
        // For a savings tip this shows maxSavings through CurrencyUtils and the next value shows
        // usersEnrolled, while an educational tip shows likeCount and viewCount, both through
        // Utility.formatNumber.
        requireView().findViewById<SCMTextView>(R.id.tvMaxSavingsOrLikesCount)?.apply {
            text = when (efficiencyTip.tipType) {
                EfficiencyTipType.SAVINGS -> CurrencyUtils.formatCurrency(efficiencyTip.maxSavings)
                EfficiencyTipType.EDUCATIONAL -> Utility.formatNumber(efficiencyTip.likeCount)
            }
        }
        requireView().findViewById<SCMTextView>(R.id.lblUsersEnrolledOrViewsCount)?.apply {
            text = when (efficiencyTip.tipType) {
                EfficiencyTipType.SAVINGS -> getString(R.string.users_enrolled)
                EfficiencyTipType.EDUCATIONAL -> getLabelText(R.string.ML_LabelViews)
            }
        }
        requireView().findViewById<SCMTextView>(R.id.tvUsersEnrolledOrViewsCount)?.apply {
            text = when (efficiencyTip.tipType) {
                EfficiencyTipType.SAVINGS -> Utility.formatNumber(efficiencyTip.usersEnrolled)
                EfficiencyTipType.EDUCATIONAL -> Utility.formatNumber(efficiencyTip.viewCount)
            }
        }
        requireView().findViewById<SCMTextView>(R.id.tvTipTitle)?.apply {
            text = efficiencyTip.tipLabel
        }
        requireView().findViewById<SCMTextView>(R.id.tvTipDetail)?.apply {
            text = efficiencyTip.tipDescription
        }

        when (efficiencyTip.tipType) {
            EfficiencyTipType.SAVINGS -> {
                requireView().findViewById<SCMButton>(R.id.btnAddToGoalOrShare)?.apply {
                    text = getLabelText(R.string.ML_Add_To_Goal)
                }
                requireView().findViewById<SCMButton>(R.id.btnRemoveFromGoal)?.apply {
                    text = getLabelText(R.string.ML_Remove_From_Goal)
                    setMLKey("")
                }
                // Add and Remove are mutually exclusive: when isAddedToGoal is true only Remove
                // shows, and otherwise only Add shows.
                if (efficiencyTip.isAddedToGoal) {
                    requireView().findViewById<SCMButton>(R.id.btnRemoveFromGoal)?.apply {
                        makeVisible()
                    }
                    requireView().findViewById<SCMButton>(R.id.btnAddToGoalOrShare)?.apply {
                        makeGone()
                    }
                } else {
                    requireView().findViewById<SCMButton>(R.id.btnRemoveFromGoal)?.apply {
                        makeGone()
                    }
                    requireView().findViewById<SCMButton>(R.id.btnAddToGoalOrShare)?.apply {
                        makeVisible()
                    }
                }
            }
            // Educational tips never show Remove, and the second button is relabelled Share and
            // forced visible, which undoes any earlier hiding.
            EfficiencyTipType.EDUCATIONAL -> {
                requireView().findViewById<SCMButton>(R.id.btnAddToGoalOrShare)?.apply {
                    text = getLabelText(R.string.ML_Share)
                }
                requireView().findViewById<SCMButton>(R.id.btnRemoveFromGoal)?.apply {
                    makeGone()
                }
                requireView().findViewById<SCMButton>(R.id.btnAddToGoalOrShare)?.apply {
                    makeVisible()
                }
            }
        }

    }

    //action buttons
    private fun doLikeTip() {
        //Like
    }

    private fun doShareTip() {
        //Share
    }

    private fun doAddTipToGoal() {
        //Add To Goal
    }

    private fun doRemoveTipFromGoal() {
        //Remove From Goal
    }

    companion object {
        const val TAG_NAME = "TipDetailFragment"
        private const val EXTRA_TIP = "com.pelnelio.scm.TIP"

        /**
         * Stores the tip's JSON under EXTRA_TIP, the key initArguments reads back; pass the result
         * to newInstance.
         */
        fun createBundleArguments(efficiencyTip: EfficiencyTip): Bundle {
            return Bundle().apply {
                putString(EXTRA_TIP, efficiencyTip.getJSONString())
            }
        }

        /**
         * Copies the extras into a fresh Bundle, so passing null leaves the arguments empty and
         * the fragment calls goBack once its view is created.
         */
        fun newInstance(extras: Bundle? = null): TipDetailFragment {
            val fragment = TipDetailFragment()
            fragment.arguments = Bundle().apply {
                extras?.let {
                    putAll(it)
                }
            }
            return fragment
        }
    }
}
