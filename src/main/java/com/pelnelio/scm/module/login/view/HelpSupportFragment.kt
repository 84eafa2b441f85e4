/*
 * Shows a help screen with a two-row list, FAQ and contact support, and acts on taps. After the
 * layout is inflated, onViewCreated first configures the RecyclerView and then attaches a
 * BasicRecyclerViewAdapter that pairs the item list with a delegate manager. Each row carries a
 * numeric id. The click handler registered in the delegate manager switches on that id, opening
 * the FAQ address in SCMBrowserActivity for 5 and the phone dialer for 6. Adding a row therefore
 * needs both a new item in getContactSupportList and a matching case in that handler.
 */
package com.pelnelio.scm.module.login.view

import android.content.Intent
import android.net.Uri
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
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.SimpleListItem
import com.pelnelio.scm.module.common.view.adapterdelegate.SimpleListItem2AdapterDelegate

class HelpSupportFragment : BaseFragment() {

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to start the
     * call.
     */
    private fun callPhone() {
        val phoneNumber =
            "tel:" + UtilityHelper.getUtilityInfo()?.customerServiceNumber
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse(phoneNumber)
        startActivity(dialIntent)
    }

    /**
     * Ids 5 and 6 are the keys the click handler in getDelegateManagerList matches on, and the row
     * texts come from localized labels.
     */
    private fun getContactSupportList(): ArrayList<AdapterDelegateModuleItem> {
        val list = arrayListOf<AdapterDelegateModuleItem>()
        list.add(
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                SimpleListItem(
                    id = 5, text = getLabelText(R.string.ML_SideMenu_FAQ)
                )
            )
        )
        list.add(
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                SimpleListItem(
                    id = 6,
                    text = getLabelText(R.string.ML_ConnectMe_dropdn_txt_ContactUs)
                )
            )
        )
        return list
    }

    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val adapterDelegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()

        // The delegate is registered under view type 1, and every row in this list is shown by the
        // same SimpleListItem2AdapterDelegate.
        adapterDelegatesManager.addDelegate(
            1,
            SimpleListItem2AdapterDelegate(
                object : SimpleListItem2AdapterDelegate.OnItemClick {
                    override fun onItemClick(data: SimpleListItem) {
                        when (data.id) {
                            5 -> {
                                // When no utility info is present, an empty string is passed as
                                // the address, and the row text is passed along with it.
                                SCMBrowserActivity.open(
                                    requireActivity(),
                                    UtilityHelper.getUtilityInfo()?.fAQ
                                        ?: "",
                                    data.text
                                )
                            }
                            6 -> callPhone()
                            else -> {

                            }
                        }
                    }
                }
            )
        )
        return adapterDelegatesManager
    }

    /**
     * Each call looks up the RecyclerView again through requireView, which throws if the view has
     * not been created, so this must run from onViewCreated or later. Fixed size lets the
     * RecyclerView skip re-measuring itself when its items change.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvHelpItemList)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvHelpItemList)?.layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvHelpItemList)?.itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvHelpItemList)?.addItemDecoration(
            LineDecoration(
                requireView().findViewById<RecyclerView>(R.id.rcvHelpItemList).context,
                isExtraPadding = true
            )
        )
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(SCMModuleUtils.getModuleLabel("HELP_SUPPORT"))
    }

    /**
     * Nothing is set up here: the screen reads labels and utility info directly and has no
     * LiveData, which is also why setObservers is empty.
     */
    override fun initViewModel() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help_support, container, false)
    }

    /**
     * Runs after onCreateView has returned the inflated layout, so requireView is usable by both
     * setup steps that follow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycleView()
        setUpListAdapter(getContactSupportList())
    }

    private fun setUpListAdapter(list: ArrayList<AdapterDelegateModuleItem>) {
        requireView().findViewById<RecyclerView>(R.id.rcvHelpItemList).adapter =
            BasicRecyclerViewAdapter(
                list,
                getDelegateManagerList()
            )
    }

    companion object {
        const val TAG_NAME = "HelpSupportFragment"

        /**
         * Arguments are applied only when a bundle is given, so the fragment's arguments stay null
         * otherwise.
         */
        fun newInstance(args: Bundle?) = HelpSupportFragment().apply {
            if (args != null)
                arguments = args
        }
    }

    override fun setObservers() {

    }
}
