/*
 * Shows one of two screens. Without the survey flag it shows a prompt whose button calls the
 * survey listener. With the flag it shows the recommendation: an address, three display-only seek
 * bars with percentages, a rating, a legend and a child graph fragment switched by power and gas
 * tabs. The order is onCreate reading the flag, onViewCreated choosing the layout and requesting
 * data through the view model, then the observers from setObservers filling the views or handling
 * errors. The parsed result and the two availability flags are kept in fields so that tab switches
 * and retries can reuse them.
 */
package com.pelnelio.scm.module.efficiency.view

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.SegmentedGroup
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.model.RecommendationParser
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

class EfficiencyRecommendationFragment : BaseFragment() {
    /**
     * Tab marker written by the tab listener: 1 for power, which is the default, and 2 for gas.
     */
    private var selectedTab = 1
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * Set to true by the data observer when a consumption entry has a value other than "0".
     * Nothing in this class resets these flags.
     */
    var isPowerDataAvailable = false
    var isGasDataAvailable = false
    /**
     * Last result from the view model. It stays null until the first result arrives, and setGraph
     * serializes it into the graph's bundle.
     */
    private var recommendationParser: RecommendationParser? = null
    private var isSurvey: Boolean = false
    /**
     * Set only through newInstance and never taken from arguments. The start button's call is
     * skipped while it is null.
     */
    private var moveToSurvey: MoveToSurvey? = null

    companion object {
        val TAG_NAME: String = "EfficiencyRecommendationFragment"

        /**
         * The listener is stored on the instance and not in the bundle. Arguments are attached
         * only when a bundle is passed, so with a null bundle the survey flag reads false.
         */
        fun newInstance(bundle: Bundle?, moveToSurvey: MoveToSurvey): EfficiencyRecommendationFragment {
            val fragment = EfficiencyRecommendationFragment()
            fragment.moveToSurvey = moveToSurvey
            bundle?.let {
                fragment.arguments = bundle
            }
            return fragment
        }

        /**
         * Returns a new empty Bundle each time.
         */
        fun getBundleArguments(): Bundle {
            val bundle = Bundle()
            return bundle
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // No toolbar data is supplied for this screen.
        return null
    }

    override fun initViewModel() {
        // The view model is scoped to this fragment, so its data and error observers belong to
        // this instance.
        viewModel = ViewModelProvider(this)[EfficiencyViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.efficiency_recomendation, container, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when arguments exist and hold true under "isSurvey". Missing arguments or a
        // missing key give false.
        isSurvey = arguments?.getBoolean("isSurvey", false) == true
    }

    /**
     * Only the "RECOMMENDATIONS" tag triggers a new request. Any other tag, or null, does nothing.
     */
    fun retryData(requestTag: String?) {
        when (requestTag) {
            "RECOMMENDATIONS" -> {
                getRecommendation()
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isSurvey) {
            this.requireView().findViewById<LinearLayout>(R.id.startSurvey).visibility =
                android.view.View.GONE
            this.requireView().findViewById<LinearLayout>(R.id.recommendationLayout).visibility =
                android.view.View.VISIBLE
            // The seek bars only display values, so their thumbs are hidden and touches are consumed
            this.requireView().findViewById<SeekBar>(R.id.youSeekbar).thumb.mutate().alpha = 0
            this.requireView().findViewById<SeekBar>(R.id.youSeekbar)
                .setOnTouchListener { view, motionEvent ->
                    true
                }
            this.requireView().findViewById<SeekBar>(R.id.effectiveSeekbar).thumb.mutate().alpha = 0
            this.requireView().findViewById<SeekBar>(R.id.effectiveSeekbar)
                .setOnTouchListener { view, motionEvent ->
                    true
                }
            this.requireView().findViewById<SeekBar>(R.id.allNeighbourSeekbar).thumb.mutate().alpha =
                0
            this.requireView().findViewById<SeekBar>(R.id.allNeighbourSeekbar)
                .setOnTouchListener { view, motionEvent ->
                    true
                }
            // Data is requested only in survey mode. The tab listener is attached after the
            // request, and it only redraws from the field filled by the observer.
            getRecommendation()

            // Switching tabs rebuilds the graph from the stored parser with the fuel type chosen,
            // and no new request is made.
            this.requireView().findViewById<SegmentedGroup>(R.id.segmentGroup)
                ?.setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        R.id.rbPower -> {
                            selectedTab = 1
                            setGraph(true)
                        }

                        R.id.rbGas -> {
                            selectedTab = 2
                            setGraph(false)
                        }
                    }

                }
        } else {
            this.requireView().findViewById<LinearLayout>(R.id.startSurvey).visibility =
                android.view.View.VISIBLE
            this.requireView().findViewById<LinearLayout>(R.id.recommendationLayout).visibility =
                android.view.View.GONE

            // In prompt mode the only action is handing control to the survey listener.
            this.requireView().findViewById<SCMButton>(R.id.btnSubmit).setOnClickListener {
                moveToSurvey?.takeSurveyListener();
            }
        }
    }

    private fun getRecommendation() {
        // The loader is hidden by whichever observer fires first, the data observer or the error
        // observer.
        showLoader()
        viewModel.getRecommendationQuestion()
    }

    private fun setGraph(isPowerData: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable("data", recommendationParser)
        bundle.putBoolean("isPower", isPowerData)
        // The legend is shown only when the selected fuel has data. For example, the gas tab with
        // isGasDataAvailable false hides it.
        if (isPowerData && this.isPowerDataAvailable) {
            this.requireView().findViewById<FlexboxLayout>(R.id.layLegends)
                ?.let { it.makeVisible() }
        } else if (!isPowerData && this.isGasDataAvailable) {
            this.requireView().findViewById<FlexboxLayout>(R.id.layLegends)
                ?.let { it.makeVisible() }
        } else {
            this.requireView().findViewById<FlexboxLayout>(R.id.layLegends)
                ?.let { it.makeGone() }
        }

        // A new graph fragment is built on every call from the bundle above and placed in
        // containerLayout under its tag, so the graph reflects the current parser and fuel type.
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.containerLayout,
            EfficiencyRecommendationGraph.newInstance(bundle),
            EfficiencyRecommendationGraph.TAG_NAME,
            false, false,
        )
    }

    @SuppressLint("SetTextI18n")
    override fun setObservers() {
        // Fills the views from the first billAddress entry and the first neighbourDetail entry. An
        // empty list makes these index lookups throw.
        viewModel.recommendationAsLiveData.observe(this) {
            hideLoader()
            recommendationParser = it
            this.requireView().findViewById<SCMTextView>(R.id.txtAddress).text =
                recommendationParser!!.billAddress.get(0).completeAddress
            this.requireView().findViewById<SeekBar>(R.id.youSeekbar).progress =
                recommendationParser!!.neighbourDetail[0].you.toFloat().toInt()
            this.requireView().findViewById<SCMTextView>(R.id.youPercentage).text =
                recommendationParser!!.neighbourDetail[0].you + "%"
            this.requireView().findViewById<SeekBar>(R.id.effectiveSeekbar).progress =
                recommendationParser!!.neighbourDetail[0].effecientNeighbor.toFloat().toInt()
            this.requireView().findViewById<SCMTextView>(R.id.effectivePercentage).text =
                recommendationParser!!.neighbourDetail[0].effecientNeighbor + "%"
            this.requireView().findViewById<SeekBar>(R.id.allNeighbourSeekbar).progress =
                recommendationParser!!.neighbourDetail[0].allNeighbor.toFloat().toInt()
            this.requireView().findViewById<SCMTextView>(R.id.allNeighbourPercentage).text =
                recommendationParser!!.neighbourDetail[0].allNeighbor + "%"
            // The rating bar only displays the scale and cannot be changed by the user.
            this.requireView().findViewById<RatingBar>(R.id.ratingBar).setIsIndicator(true)
            this.requireView().findViewById<RatingBar>(R.id.ratingBar).rating =
                recommendationParser!!.neighbourDetail[0].scale.toFloat()
            // Each entry can set the flags to true but never back to false, so one entry with gas
            // data makes gas available.
            recommendationParser!!.yourConsumedDetails?.forEach { yourConsumedDetail ->
                if (yourConsumedDetail?.powerConsumed ?: 0 != "0") {
                    this.isPowerDataAvailable = true
                }
                if (yourConsumedDetail?.gasConsumed ?: 0 != "0") {
                    this.isGasDataAvailable = true
                }
            }
            // After a result arrives the power graph is drawn first, matching the default tab.
            setGraph(true)
            // Adds three legend rows, for you, efficient neighbours and inefficient neighbours, to
            // the same FlexboxLayout whose visibility setGraph controls.
            addLegendItem(getLabelText(R.string.ML_Budget_My_Lbl_You), ColorUtils.getColor(R.color.attachmentColor))
            addLegendItem(getLabelText(R.string.ML_Budget_My_Lbl_Effecient_Neighbors), ColorUtils.getColor(R.color.icon_color_green))
            addLegendItem(getLabelText(R.string.ML_Budget_My_Lbl_Ineffecient_Neighbors), ColorUtils.getColorFromAttribute(activity!!,R.attr.endIconFontResColor))
        }

        viewModel.getErrorObserver().observe(this, {
            hideLoader()
            // Codes 102 and 103 show a snackbar that stays until the user acts, and its retry
            // button re-requests by the error's tag. Code 105 opens the no-connection dialog with
            // the same retry. Any other code shows a failure dialog.
            when (it.errorCode) {
                102, 103 -> {
                    activity?.let { activity ->
                        SCMSnackBar.showSnackBar(
                            activity,
                            it.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { _ ->
                                retryData(it.requestTag)
                            })
                    }
                }

                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(it.requestTag)
                        }
                    })
                }

                else -> {
                    // The failure dialog is built from the failure icon label, the failure color
                    // and the error message.
                    val successExtras = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(it.message)
                        .build()

                    SuccessDialogFragment.show(
                        childFragmentManager,
                        successExtras,
                        object : DialogListener {
                            // Dismissing the failure dialog takes no further action and does not
                            // retry.
                            override fun onDialogDismissed() {}

                        })
                }

            }
        })
    }

    private fun addLegendItem(text: String, color: Int) {
        // The context is cast to Activity to get its inflater. The row is inflated without a
        // parent and attached below.
        val legendView = (context as Activity).layoutInflater
            .inflate(R.layout.cell_item_usage_history_legend, null)
        legendView.findViewById<TextView>(R.id.tvLegendText).text = text
        val view: View = legendView.findViewById(R.id.tvLegendColor)
        // The color swatch view gets a round drawable in the given color.
        view.background = SCMUIUtils.getRoundDrawable(color)
        this.requireView().findViewById<FlexboxLayout>(R.id.layLegends)?.apply {
            addView(legendView)
        }
    }
}
