/*
 * Shows the outage-report addresses passed in through the fragment arguments, lets the user pick
 * one, and returns the chosen address to the host activity as a result. Callers build the
 * arguments with getBundleArguments and create the fragment with newInstance. onViewCreated then
 * reads the list, configures the RecyclerView and attaches a ChooseAddressAdapter. Pressing
 * btnNext asks the adapter for its selected item and validates it. A valid item is returned with
 * RESULT_OK under "SELECTED_ITEM_KEY"; an invalid one only refreshes the list.
 */
package com.pelnelio.scm.module.outage.view.reportoutage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.RcvMoveToPosition
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.common.model.BaseValidationModel
import com.pelnelio.scm.module.outage.model.ReportOutageAddress

import java.util.ArrayList

import kotlinx.android.synthetic.main.report_outage_choose_address.*

class ReportOutageChooseAddressFragment : BaseFragment() {

    companion object {
        const val TAG_NAME: String = "ReportOutageChooseAddressFragment"
        const val ADDRESS_LIST_KEY: String = "ADDRESS_LIST_KEY"

        fun newInstance(bundle: Bundle?): ReportOutageChooseAddressFragment {
            return ReportOutageChooseAddressFragment().apply { arguments = bundle }
        }

        /**
         * The list is stored as a Serializable under ADDRESS_LIST_KEY, which is the key
         * initArguments reads back. A null list is stored as null, and then no adapter is
         * attached.
         */
        fun getBundleArguments(addressList: ArrayList<ReportOutageAddress>?): Bundle {
            return Bundle().apply {
                putSerializable(ADDRESS_LIST_KEY, addressList)
            }
        }
    }

    private var addressList: ArrayList<ReportOutageAddress>? = null

    override fun initViewModel() {
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getCommonToolBar(
            Utility.getResourceString(
                R.string.choose_address
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.report_outage_choose_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initArguments has to run before setUpListAdapter, because the adapter is built from
        // addressList. If the order were reversed, the adapter would always see null and the list
        // would stay empty.
        initArguments()
        setHideShowView()
        setTextToWidgets()
        setUpRecycleView()
        setUpListAdapter()
        setListenerOnWidgets()
        applyAccessibilityOnView()
    }

    override fun setObservers() {
    }

    private fun initArguments() {
        if (arguments != null) {
            // The safe cast gives null when the key is missing or holds another type. addressList
            // then stays null and setUpListAdapter attaches nothing.
            addressList = arguments?.getSerializable(ADDRESS_LIST_KEY) as? ArrayList<ReportOutageAddress>
        }
    }

    private fun setHideShowView() {
        btnCancel.visibility = android.view.View.GONE
    }

    private fun setListenerOnWidgets() {
        btnNext.setOnClickListener {
            findSelectedAddressAndSubmit()
        }
    }

    private fun findSelectedAddressAndSubmit() {
        // If no adapter was attached, the adapter is null, the selection is null, and validation
        // fails.
        val adapter = (rcvAddressList.adapter as? ChooseAddressAdapter)
        val selectedItem = adapter?.getSelectedItem()
        if (isValidInput(selectedItem)) {
            val intent = Intent().apply {
                putExtra("SELECTED_ITEM_KEY", selectedItem)
            }
            setResultAndFinish(Activity.RESULT_OK, intent)
        } else {
            // Invalid input leaves the screen open without setting a result. It rebinds every row
            // so the list redraws from the items' current state.
            rcvAddressList?.adapter?.notifyDataSetChanged()
        }
    }

    // A null selection is rejected. Any address type other than OTHER_ADDRESS is accepted without
    // further checks. OTHER_ADDRESS is delegated to isOtherAddressValid.
    private fun isValidInput(selectedItem: ReportOutageAddress?): Boolean {
        selectedItem?.let {
            if (it.addressType == ReportOutageAddress.OTHER_ADDRESS) {
                return isOtherAddressValid(selectedItem)
            }

            return true
        }
        return false
    }

    private fun isOtherAddressValid(selectedItem: ReportOutageAddress?): Boolean {
        // An other-address passes only when its address is a BaseValidationModel and isValid
        // returns true for the list's context. Any other address object fails.
        if (selectedItem?.address is BaseValidationModel) {
            val baseValidationModel = (selectedItem.address as BaseValidationModel)
            return baseValidationModel.isValid(rcvAddressList.context)
        }
        return false
    }

    private fun setTextToWidgets() {
        btnNext.text = Utility.getLabelText(R.string.ML_Common_Done)
    }

    private fun setUpRecycleView() {
        rcvAddressList.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        rcvAddressList.layoutManager = layoutManager
        rcvAddressList.itemAnimator = DefaultItemAnimator()
        rcvAddressList.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
            )
        )
    }

    private fun setUpListAdapter() {
        addressList?.let {
            rcvAddressList.adapter = ChooseAddressAdapter(activity!!, it, object : RcvMoveToPosition {
                override fun scrollToPosition(index: Int) {
                    // Posting defers the smooth scroll until the RecyclerView has processed its
                    // pending layout, so the target position exists when the scroll runs.
                    rcvAddressList.post {
                        rcvAddressList.smoothScrollToPosition(index)
                    }
                }


            })
        }
    }

    private fun applyAccessibilityOnView(){
        // Focusing the list and sending an accessibility event lets assistive services move to the
        // address list as soon as the screen opens.
        rcvAddressList.requestFocus()
        Utility.sendAccessibilityEvent(rcvAddressList)
    }
}
