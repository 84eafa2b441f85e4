/*
 * Lets the user pick one account from a list passed in the arguments and returns the pick to the
 * hosting activity. getBundleArguments stores the list as a Serializable, and onViewCreated reads
 * it back before building the RecyclerView and its ChooseAccountAdapter. The adapter's scroll
 * callback is routed back into the same RecyclerView. The Done button reads the adapter's checked
 * entry and finishes with RESULT_OK, putting that entry under SELECTED_ITEM_KEY.
 */
package com.pelnelio.scm.module.guest_user.view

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
import com.pelnelio.scm.module.outage.model.ReportOutageAddress

import java.util.ArrayList

class ChooseAccountFragment : BaseFragment() {


    companion object {
        const val TAG_NAME = "ChooseAccountFragment"

        const val ADDRESS_LIST_KEY = "ADDRESS_LIST_KEY"

        /**
         * Key of the chosen ReportOutageAddress in the result Intent.
         */
        const val SELECTED_ITEM_KEY = "SELECTED_ITEM_KEY"

        /**
         * A null list is stored as null, which makes initArguments leave addressList null, so no
         * adapter gets attached.
         */
        fun getBundleArguments(
            addressList: ArrayList<ReportOutageAddress>?,
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(ADDRESS_LIST_KEY, addressList)
            return bundle
        }

        fun newInstance(args: Bundle?): ChooseAccountFragment {
            val fragment = ChooseAccountFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null when arguments are missing or the stored value is not an ArrayList;
     * setUpListAdapter then leaves the list without an adapter.
     */
    private var addressList: ArrayList<ReportOutageAddress>? = null
    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(getLabelText(R.string.ML_Service_Account))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.report_outage_choose_address, container, false)
    }

    /**
     * Arguments must be read before setUpListAdapter, which uses addressList, and focus is
     * requested last so it lands on a list that already has its adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        setHideShowView()
        setTextToWidgets()
        setUpRecycleView()
        setUpListAdapter()
        setListenerOnWidgets()
        applyAccessibilityOnView()

    }

    /**
     * Focusing the list and sending an accessibility event lets screen readers start on the
     * accounts rather than on the toolbar or buttons.
     */
    private fun applyAccessibilityOnView() {
        view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.requestFocus()
        view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.let { Utility.sendAccessibilityEvent(it) }
    }

    private fun setHideShowView() {
        view?.findViewById<SCMButton>(R.id.btnCancel)?.visibility = View.GONE
    }

    private fun setUpRecycleView() {
        // A fixed size tells RecyclerView that changes to the items never resize the list view
        // itself, so it can skip relayouts of the list as a whole.
        view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.itemAnimator = DefaultItemAnimator()
        view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
            )
        )
    }

    private fun initArguments() {
        arguments?.let {
            // Only the container type is checked; the elements are cast unchecked and assumed to
            // be ReportOutageAddress.
            if (it.getSerializable(ADDRESS_LIST_KEY) is ArrayList<*>) {
                addressList = it.getSerializable(ADDRESS_LIST_KEY) as ArrayList<ReportOutageAddress>?
            }
        }
    }

    private fun setUpListAdapter() {
        addressList?.let {
            view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.adapter =
                ChooseAccountAdapter(
                    activity!!, it,
                    object : RcvMoveToPosition {
                        // The scroll is posted because the adapter requests it from inside
                        // onBindViewHolder, while RecyclerView is in the middle of a layout pass.
                        override fun scrollToPosition(position: Int) {
                            view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.post {
                                view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.scrollToPosition(
                                    position
                                )
                            }
                        }
                    }
                )
        }
    }

    private fun setListenerOnWidgets() {
        view?.findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            findSelectedAddressAndSubmit()
        }
    }

    /**
     * If no entry is checked or the adapter is absent, selectedItem is null and the result is
     * still RESULT_OK with a null extra.
     */
    private fun findSelectedAddressAndSubmit() {
        val selectedItem =
            (view?.findViewById<RecyclerView>(R.id.rcvAddressList)?.adapter as? ChooseAccountAdapter)?.getSelectedItem()
        val intent = Intent().apply {
            putExtra(SELECTED_ITEM_KEY, selectedItem)
        }
        setResultAndFinish(Activity.RESULT_OK, intent)
    }

    private fun setTextToWidgets() {
        view?.findViewById<SCMButton>(R.id.btnNext)?.text = Utility.getLabelText(R.string.ML_Common_Done)
    }
}
