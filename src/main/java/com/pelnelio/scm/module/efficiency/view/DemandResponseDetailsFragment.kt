/*
 * Shows one demand-response item, with its title, image and subtitle, on its own screen.
 * newInstance attaches the caller's bundle; onViewCreated reads the item from it, and bindView
 * then fills the inflated layout.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.DemandResponseDataSetPrelogin

class DemandResponseDetailsFragment : BaseFragment() {

    /**
     * Set by initArguments in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: DemandResponseDataSetPrelogin
    companion object {
        val TAG_NAME = "DemandResponseDetailsFragment"
        private const val DEMANDRESPONSEDATASET = "DEMANDRESPONSEDATASET"
        /**
         * Each read returns a new empty Bundle, so a caller must keep and fill one instance rather
         * than read this again.
         */
        val bundleArguments: Bundle
            get() = Bundle()

        fun newInstance(bundle: Bundle?): DemandResponseDetailsFragment {
            val fragment = DemandResponseDetailsFragment()
            bundle?.let { fragment.arguments = it }
            return fragment
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        bindView()

    }

    private fun initArguments() {
        // The cast to a non-null type throws if arguments are absent or hold nothing under the
        // key.
        data = arguments?.getSerializable(DEMANDRESPONSEDATASET) as DemandResponseDataSetPrelogin
    }

    fun bindView() {
        // ?.run skips the title or image if the view is missing, but the subtitle uses plain run.
        requireView().findViewById<SCMTextView>(R.id.tv_title)?.run {
            text=data.title
        }
        requireView().findViewById<ImageView>(R.id.iv_demand)?.run {
            setImageResource(data.url)
        }
        requireView().findViewById<SCMTextView>(R.id.tv_subtitle).run {
            text=data.subtitle
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_demandresponse_details, container, false)
    }
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            Utility.getLabelText(R.string.ML_DR_TITLE)
        )
    }
}
