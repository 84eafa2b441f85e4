/*
 * Shows the rebate application records for one promotion as a list. onViewCreated reads the
 * promotion ID and title from the arguments, configures the RecyclerView, shows the loader and
 * asks EfficiencyViewModel for the records by that ID. When rebateAppDataAsLiveData emits, the
 * observer hides the loader, keeps the result, loads the first record's image into the header view
 * and builds a new adapter over arrListTable. Tapping a row packs that record and its title into a
 * bundle and asks the navigation listener to open the detail screen.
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
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import com.pelnelio.scmimageloadinglib.view.SCMImageView

@Suppress("DEPRECATION")
class MyApplicationStatusFragment : BaseFragment() {

    /**
     * Reassigned from the observer to the latest arrListTable; the adapter is built from
     * objRebateApplicationStatusData rather than from this field.
     */
    var arrList: ArrayList<RebateApplicationStatusData> = ArrayList()
    private lateinit var viewModel: EfficiencyViewModel
    var mStrPromotionID: String? = ""
    var mStrTitle: String? = ""
    /**
     * Replaced on every LiveData emission; setAdapter reads its arrListTable.
     */
    var objRebateApplicationStatusData: RebateApplicationStatusData =
        RebateApplicationStatusData()

    companion object {
        val TAG_NAME: String = "MyApplicationStatusFragment"
        // PROMOTION_ID and LABEL_TEXT are read in initArguments, while
        // APPLICATION_STATUS_DATA_DETAILS and LABEL_TEXT are written into the bundle for the
        // detail screen.
        private const val PROMOTION_ID = "PROMOTION_ID"
        private const val APPLICATION_STATUS_DATA_DETAILS = "APPLICATION_STATUS_DATA_DETAILS"
        private const val LABEL_TEXT = "LABEL_TEXT"

        /**
         * Creates a new instance of the fragment with the provided arguments.
         *
         * @param args The arguments to be set to the fragment.
         * @return A new instance of the fragment with the provided arguments.
         */
        fun newInstance(args: Bundle?) =
            MyApplicationStatusFragment().apply {
                // A null args leaves arguments unset, so initArguments then finds no values.
                if (args != null) {
                    arguments = args
                }
            }

        // Returns a new empty Bundle on each call; callers add the keys themselves.
        fun getBundleArguments(): Bundle {
            return Bundle()
        }
    }

    private fun getWaysToSaveData(mStrPromotionID: String) {
        // The loader stays visible until the observer in setObservers receives data and calls
        // hideLoader.
        showLoader()
        viewModel.getRebateApplyUserData(mStrPromotionID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.myapplication_status_fragment, container, false)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[EfficiencyViewModel::class.java]
    }

    private fun initArguments() {
        // Both keys must be present as strings, because a missing value fails the cast to non-null
        // String.
        mStrPromotionID = arguments?.getString(PROMOTION_ID) as String
        mStrTitle = arguments?.getString(LABEL_TEXT) as String
    }

    private fun setAdapter() {
        // Called on every emission, so each result gets a fresh adapter over its own arrListTable.
        val rcvWaysToSaveList: RecyclerView = requireView().findViewById(R.id.rcvWaysToSaveList)
        val myApplicationStatusAdapter =
            MyApplicationStatusAdapter(
                rcvWaysToSaveList.context,
                objRebateApplicationStatusData.arrListTable,
                object : MyApplicationStatusAdapter.StatusItemClickListener {
                    // This parameter shadows the field, so the bundle carries only the tapped row,
                    // not the whole result.
                    override fun onShowStatusDetail(objRebateApplicationStatusData: RebateApplicationStatusData) {
                        SLog.d(
                            "Data ",
                            objRebateApplicationStatusData.applicationNo
                        )
                        val mBundle = Bundle()
                        mBundle.putSerializable(
                            APPLICATION_STATUS_DATA_DETAILS,
                            objRebateApplicationStatusData
                        )
                        mBundle.putString(LABEL_TEXT, objRebateApplicationStatusData.title)
                        // If no navigation listener is attached, the tap does nothing.
                        fragmentNavigationListener?.loadModuleFragment(
                            "EFFICIENCY_MY_APPLICATION_STATUS_DETAILS",
                            mBundle
                        )
                    }
                })
        rcvWaysToSaveList.adapter = myApplicationStatusAdapter
    }

    private fun setUpRecycleView() {
        val rcvWaysToSaveList: RecyclerView = requireView().findViewById(R.id.rcvWaysToSaveList)
        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        rcvWaysToSaveList.setHasFixedSize(true)
        rcvWaysToSaveList.layoutManager = LinearLayoutManager(context)
        rcvWaysToSaveList.itemAnimator = DefaultItemAnimator()
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getCommonToolBar(mStrTitle!!)
    }

    override fun setObservers() {
        // The fragment is the lifecycle owner, so updates stop once the fragment is destroyed.
        viewModel.rebateAppDataAsLiveData.observe(this) {
            hideLoader()
            objRebateApplicationStatusData = it
            arrList = objRebateApplicationStatusData.arrListTable
            // The header image loads only for a non-empty list and uses the first row's imageUrl
            // with "Efficiency" passed to Utility.createImageUrl.
            if ((objRebateApplicationStatusData.arrListTable?.size ?: 0) > 0) {
                SCMImageLoader.with(activity!!)
                    .loadImageFromWeb(
                        Uri.parse(
                            Utility.createImageUrl(
                                objRebateApplicationStatusData.arrListTable!![0].imageUrl,
                                "Efficiency"
                            )
                        ),
                        "",
                        requireView().findViewById<SCMImageView>(R.id.detail_image),
                        scaleType = 2
                    )
            }
            // The adapter is attached even when the list is empty or null.
            setAdapter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        setUpRecycleView()
        // Runs after setUpRecycleView, so the layout manager is in place before the observer
        // attaches an adapter.
        getWaysToSaveData(mStrPromotionID!!)
    }
}
