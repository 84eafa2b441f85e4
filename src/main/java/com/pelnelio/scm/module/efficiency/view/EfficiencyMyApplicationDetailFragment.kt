/*
 * Shows the details of one rebate application and a bottom sheet with its progress steps.
 * onViewCreated first reads a serialized RebateApplicationStatusData from the arguments, then
 * binds its title, HTML description and web image, then wires the status button. Tapping that
 * button inflates a BottomSheetDialog whose RecyclerView is filled by initBottomSheet with a fixed
 * list of five ApplicationStatus entries. The lateinit data must be set by initArguments before
 * bindViews or getToolbarData read it.
 */
package com.pelnelio.scm.module.efficiency.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.ApplicationStatus
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import com.pelnelio.scmimageloadinglib.view.SCMImageView

class EfficiencyMyApplicationDetailFragment : BaseFragment() {
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * Reading this before initArguments has run throws an UninitializedPropertyAccessException.
     */
    lateinit var rebateApplicationStatusData: RebateApplicationStatusData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_application_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first, since bindViews and the toolbar title both read the data set here.
        initArguments()

        bindViews()

        setListenerOnWidgets()
    }

    private fun initArguments() {

        val obj = arguments?.getSerializable(WAYSTOSAVEDATA)
        // The cast is to a non-null type, so a missing argument or one of another type throws here
        // instead of producing null.
        rebateApplicationStatusData = obj as RebateApplicationStatusData
    }

    /***************
     * Binding the status data to the views
     * */
    private fun bindViews() {
        requireView().findViewById<SCMTextView>(R.id.title)?.text = rebateApplicationStatusData.title
        // The description is rendered through Utility.fromHtml, so it may contain HTML markup.
        requireView().findViewById<SCMTextView>(R.id.description)?.text = Utility.fromHtml(rebateApplicationStatusData.description)
        // activity!! throws if the fragment is detached; the image URL is built from the data's
        // imageUrl with the "Efficiency" argument.
        SCMImageLoader.with(activity!!)
            .loadImageFromWeb(Uri.parse(Utility.createImageUrl(rebateApplicationStatusData.imageUrl, "Efficiency")), "",
                requireView().findViewById<SCMImageView>(R.id.detailImage), scaleType = 2)
    }

    /****************
     * Set Click listeners
     * */
    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnStatus)?.setOnClickListener {
            // The sheet is inflated with no parent because the dialog becomes its container in
            // setContentView.
            val sheetView = layoutInflater.inflate(R.layout.my_application_status_bottom_sheet, null)
            val mBottomSheetDialog = BottomSheetDialog(activity!!, R.style.NewDialog)
            // The transparent window background means only the sheet layout's own drawing shows
            // behind its content.
            mBottomSheetDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            mBottomSheetDialog.setContentView(sheetView)
            // Must follow setContentView, because initBottomSheet looks up its views through the
            // dialog, which finds them only after the content is set.
            initBottomSheet(mBottomSheetDialog)
            mBottomSheetDialog.show()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    override fun setObservers() {
    }

    /**
     * The steps are fixed and ignore rebateApplicationStatusData: the first two are CHECKED, the
     * third PROCESSING and the last two PENDING.
     */
    private fun initBottomSheet(dialog: BottomSheetDialog) {
        val list = ArrayList<ApplicationStatus>().apply {
            add(ApplicationStatus(Utility.getLabelText(R.string.ML_Applied), ApplicationStatusAdapter.Companion.StatusType.CHECKED))
            add(ApplicationStatus(Utility.getLabelText(R.string.ML_PRE_INSPECTION), ApplicationStatusAdapter.Companion.StatusType.CHECKED))
            add(ApplicationStatus(Utility.getLabelText(R.string.ML_Authorized), ApplicationStatusAdapter.Companion.StatusType.PROCESSING))
            add(ApplicationStatus(Utility.getLabelText(R.string.ML_POST_INSPECTION), ApplicationStatusAdapter.Companion.StatusType.PENDING))
            add(ApplicationStatus(Utility.getLabelText(R.string.ML_Approvepayment), ApplicationStatusAdapter.Companion.StatusType.PENDING))
        }
        val rcv = dialog.findViewById<RecyclerView>(R.id.rcvApplicationStatus)
        dialog.findViewById<IconTextView>(R.id.crossIcon)?.setOnClickListener {
            // cancel() closes the sheet; a later tap on the button builds a new dialog each time.
            dialog.cancel()
        }
        rcv?.run {
            setHasFixedSize(true)
        }
        rcv?.run {
            layoutManager = LinearLayoutManager(this@EfficiencyMyApplicationDetailFragment.context)
        }
        rcv?.run {
            itemAnimator = DefaultItemAnimator()
        }
        // context!! throws if the fragment is no longer attached when the sheet is built.
        val adapter = ApplicationStatusAdapter(context!!, list)
        rcv?.run {
            rcv.adapter = adapter
        }
    }

    companion object {
        val TAG_NAME = "EfficiencyMyApplicationDetailFragment"

        /**
         * Callers must put the data under WAYSTOSAVEDATA in the bundle, or the cast in
         * initArguments fails.
         */
        fun newInstance(bundle: Bundle?): EfficiencyMyApplicationDetailFragment {
            return EfficiencyMyApplicationDetailFragment().apply {
                bundle?.let {
                    arguments = it
                }
            }
        }

        /**
         * The bundle comes back empty; the caller has to add the status data before passing it to
         * newInstance.
         */
        fun getBundleArguments(): Bundle {
            val args = Bundle()
            return args
        }

        // Constants
        const val WAYSTOSAVEDATA = "WaysToSaveData"
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title is the application's title, so this relies on initArguments having
        // already run.
        return getCommonToolBar(rebateApplicationStatusData.title)
    }
}
