/*
 * Shows a fixed list of legal links and opens the matching page when a row is tapped.
 * onViewCreated reads the "showFaq" argument, sets up the RecyclerView, and then builds the rows
 * and adapter. getArgument must run before getContactSupportList, because isShowFaq decides
 * whether the FAQ row is added. A tap looks up a URL from UtilityHelper.getUtilityInfo and opens
 * SCMBrowserActivity with the row's label as its title, or publishes an EventBus event.
 */
package com.pelnelio.scm.module.settings_legal.view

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
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.SimpleListItem
import com.pelnelio.scm.module.common.view.adapterdelegate.SimpleListItem2AdapterDelegate
import com.pelnelio.scm.module.settings_legal.model.LegalItemType
import com.pelnelio.scm.module.settings_legal.model.ViewType

class LegalFragment : BaseFragment() {
    companion object {
        const val TAG_NAME: String = "LegalFragment"

        /**
         * A null bundle leaves the fragment with no arguments, so getArgument keeps isShowFaq at
         * true.
         */
        fun newInstance(bundle: Bundle?): LegalFragment {
            val fragment = LegalFragment()
            bundle?.let {
                fragment.arguments = it
            }
            return fragment
        }
    }

    /**
     * getArgument sets this and getContactSupportList reads it.
     */
    var isShowFaq: Boolean = true

    /**
     * The list is static, so this fragment needs no view model and no observers.
     */
    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_legal, container, false)
    }

    /**
     * Rows appear in this order: terms, privacy policy, then FAQ only when isShowFaq is set. Each
     * row's LegalItemType id is what the click handler switches on.
     */
    private fun getContactSupportList(): ArrayList<AdapterDelegateModuleItem> {
        val list = ArrayList<AdapterDelegateModuleItem>()
        list.add(
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                SimpleListItem(
                    LegalItemType.TERMS_AND_CONDITION,
                    getLabelText(R.string.ML_CommonTermsAndConditions)
                )
            )
        )
        list.add(
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                SimpleListItem(
                    LegalItemType.PRIVACY_POLICY,
                    getLabelText(R.string.ML_Msg_PrivacyPolicy)
                )
            )
        )
        if(isShowFaq){
            list.add(
                SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    SimpleListItem(
                        LegalItemType.FAQ,
                        getLabelText(R.string.ML_SideMenu_FAQ)
                    )
                )
            )
        }

        return list
    }

    fun getArgument() {
        // The fallback to true applies only when there are no arguments. A bundle without the key
        // makes getBoolean return false, so newInstance(Bundle()) hides the FAQ while
        // newInstance(null) shows it.
        isShowFaq = arguments?.getBoolean("showFaq") ?: true
    }

    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        // Every row is rendered through this one delegate, registered under
        // ViewType.LIST_VIEW_TYPE.
        delegatesManager.addDelegate(ViewType.LIST_VIEW_TYPE,
            SimpleListItem2AdapterDelegate(object : SimpleListItem2AdapterDelegate.OnItemClick {
                override fun onItemClick(data: SimpleListItem) {
                    // Ids 1, 2/3 and 5 open the terms, privacy policy and FAQ pages; 4 publishes an event
                    when (data.id) {
                        LegalItemType.TERMS_AND_CONDITION, LegalItemType.PRIVACY_NOTICE, LegalItemType.PRIVACY_POLICY, LegalItemType.FAQ -> {
                            val utilityInfo = UtilityHelper.getUtilityInfo()
                            // Missing utility info or a missing field gives an empty URL, and the
                            // browser is still opened with it.
                            val mUrl = when (data.id) {
                                LegalItemType.TERMS_AND_CONDITION -> {
                                    utilityInfo?.termsAndCondition ?: ""
                                }
                                LegalItemType.PRIVACY_NOTICE, LegalItemType.PRIVACY_POLICY -> {
                                    utilityInfo?.privacyPolicy ?: ""
                                }
                                LegalItemType.FAQ -> {
                                    utilityInfo?.faq ?: ""
                                }
                                else -> {
                                    ""
                                }
                            }
                            // activity!! throws if a click arrives after the fragment has been
                            // detached.
                            SCMBrowserActivity.open(activity!!, mUrl, data.text)
                        }
                        // This branch opens no page and only publishes the maintenance subject.
                        LegalItemType.ACCESSIBILITY -> {
                            EventBus.publish(EventBus.SUBJECT_MAINTENANCE)
                        }
                    }
                }
            }))
        return delegatesManager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument must be read before the list is built.
        getArgument()
        setUpRecycleView()
        setUpListAdapter(getContactSupportList())
    }

    private fun setUpRecycleView() {
        // The layout must contain rcvLegalItemList. If the lookup yields null, the first three
        // calls are skipped silently, but the context!! passed to the decoration throws.
        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvLegalItemList)
            ?.setHasFixedSize(true)
        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvLegalItemList)
            ?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvLegalItemList)
            ?.itemAnimator = DefaultItemAnimator()
        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvLegalItemList)
            ?.addItemDecoration(
                LineDecoration(
                    view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvLegalItemList)?.context!!,
                    0,
                    0,
                    true
                )
            )
    }

    private fun setUpListAdapter(list: ArrayList<AdapterDelegateModuleItem>) {
        // Each call builds a new delegate manager, so click handling is attached together with the
        // adapter.
        view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvLegalItemList)?.adapter =
            BasicRecyclerViewAdapter(list, getDelegateManagerList())
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title is the module label registered under "LEGAL".
        return getCommonToolBar(SCMModuleUtils.getModuleLabel("LEGAL"))
    }

}
