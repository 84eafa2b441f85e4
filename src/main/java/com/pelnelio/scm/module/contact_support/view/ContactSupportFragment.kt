/*
 * Shows the contact and support screen: a fixed list of four rows, a customer-service phone and
 * email, and four social-media tiles. onViewCreated wires these in order: initView fills the text
 * views, setUpRecycleView configures the list, setUpListAdapter binds the rows from
 * getContactSupportList through one delegate, and setListenerOnWidgets hooks up the tiles. A
 * tapped row is dispatched by its ContactSupportItemType id to an in-app browser page, a module
 * fragment opened through the navigation listener, or the Contact Us smart form. URLs for the
 * browser come from UtilityHelper.getUtilityInfo at tap time, not when the view is built.
 */
package com.pelnelio.scm.module.contact_support.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.SimpleListItem
import com.pelnelio.scm.module.common.view.adapterdelegate.SimpleListItem2AdapterDelegate
import com.pelnelio.scm.module.contact_support.model.ContactSupportItemType
import com.pelnelio.scm.module.services.view.ServiceCallType
import com.pelnelio.scm.module.services.view.TrackRequestFragment
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity

class ContactSupportFragment : BaseFragment() {
    companion object {
        val TAG_NAME = "ContactSupportFragment"
        /**
         * Key under which the single delegate is registered in getDelegateManagerList.
         */
        val LIST_VIEW_TYPE = 1
        /**
         * Arguments are attached only when a bundle is given; a null bundle leaves them unset.
         */
        fun newInstance(bundle: Bundle?): ContactSupportFragment {
            val scmFragment = ContactSupportFragment()
            bundle?.let { scmFragment.arguments = bundle }
            return scmFragment
        }

        /**
         * Returns an empty Bundle; nothing in this class reads its arguments.
         */
        fun getBundleArguments() = Bundle()
    }

    private var txtCustomerServicePhone: TextView? = null
    private var txtCustomerServiceEmail: TextView? = null

    /**
     * Builds a fresh list on each call. Row order here is display order, and each SimpleListItem
     * id picks the click branch in getDelegateManagerList.
     */
    private fun getContactSupportList()= arrayListOf<AdapterDelegateModuleItem>(
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    SimpleListItem(
                            ContactSupportItemType.FAQ,
                            Utility.getLabelText(R.string.ML_SideMenu_FAQ)
                    )),
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    SimpleListItem(
                            ContactSupportItemType.CONTACT_US,
                            Utility.getLabelText(R.string.ML_CONTACT_US)
                    )),
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    SimpleListItem(
                            ContactSupportItemType.TRACK_REQUEST,
                            getLabelText(R.string.ML_Track_Request)
                    )),
            SimpleListItem2AdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    SimpleListItem(
                            ContactSupportItemType.SAVED_FORM,
                            getLabelText(R.string.ML_Saved_Forms)
                    )),
        )

    /**
     * One delegate handles every row, and its click callback switches on the row id.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        return AdapterDelegatesManager<List<AdapterDelegateModuleItem>>().apply {
            addDelegate(
                    LIST_VIEW_TYPE,
                    SimpleListItem2AdapterDelegate(object : SimpleListItem2AdapterDelegate.OnItemClick {
                        override fun onItemClick(data: SimpleListItem) {
                          when(data.id){
                              ContactSupportItemType.FAQ ->{
                                  // Utility info is read at tap time; if it or its FAQ URL is
                                  // null, an empty URL is passed to the browser.
                                  val utilityData = UtilityHelper.getUtilityInfo()
                                  val faq = utilityData?.faq ?: ""
                                  SCMBrowserActivity.open(activity!!,faq,data.text)
                              }

                              // Both tracking branches do nothing when fragmentNavigationListener
                              // is null, since the call is null-safe.
                              ContactSupportItemType.TRACK_REQUEST ->{
                                  // Both tracking rows pass ServiceCallType.CONNECT_ME and differ only in
                                  // the module key passed to loadModuleFragment.
                                  fragmentNavigationListener?.loadModuleFragment("TRACK_SERVICE_REQUEST" ,
                                          TrackRequestFragment.createArguments(ServiceCallType.CONNECT_ME))

                              }
                              ContactSupportItemType.SAVED_FORM ->{
                                  fragmentNavigationListener?.loadModuleFragment(
                                          "SAVED_SERVICE_REQUEST" ,
                                          TrackRequestFragment.createArguments(ServiceCallType.CONNECT_ME))

                              }
                              ContactSupportItemType.CONTACT_US ->{
                                  // This branch is skipped when the fragment has no context. The
                                  // smart form gets two empty strings as its bundle arguments and
                                  // is opened under a fixed module key.
                                  context?.let {
                                      val bundle:Bundle = SmartFormActivity.createBundleArguments("","")
                                      NavigationUtils.openSelectedModule(it,"DYNAMIC_FORM_CONNECT_ME" ,bundle)
                                  }
                              }
                              else->{
                                  // Any id without its own branch opens the company URL, falling
                                  // back to an empty string, with the row text as title.
                                  val utilityData = UtilityHelper.getUtilityInfo()
                                  val companyUrl = utilityData?.companyUrl ?: ""
                                  SCMBrowserActivity.open(activity!!,companyUrl,data.text)
                              }
                          }
                    }}))
        }
    }

    /**
     * Must run after onCreateView, because it looks the text views up on the inflated view; a null
     * view leaves both fields null, and no text is set.
     */
    private fun initView() {
        txtCustomerServicePhone = view?.findViewById(R.id.txtCustomerServicePhone)
        txtCustomerServiceEmail = view?.findViewById(R.id.txtCustomerServiceEmail)
        // The phone and email are fixed strings, not read from utility info.
        txtCustomerServicePhone?.text = "(1800) 555-0100"
        txtCustomerServiceEmail?.text = "customerservice@utility.example"

    }

    /**
     * Each tile reads its URL from utility info on click, using an empty string if it is missing,
     * and opens it only while attached to an activity. requireView needs the view, so this must
     * run after onCreateView has returned one.
     */
    private fun setListenerOnWidgets() {
        requireView().findViewById<RelativeLayout>(R.id.rlFacebook).setOnClickListener {
            val utilityData = UtilityHelper.getUtilityInfo()
            val facebook = utilityData?.facebook ?: ""
            activity?.let { activity -> SCMBrowserActivity.open(activity,facebook,Utility.getLabelText(R.string.ML_Default_Anchor_FaceBook)) }
        }

        requireView().findViewById<RelativeLayout>(R.id.rltwitter).setOnClickListener {
            val utilityData = UtilityHelper.getUtilityInfo()
            val twitter = utilityData?.twitter ?: ""
            activity?.let { activity -> SCMBrowserActivity.open(activity,twitter,Utility.getLabelText(R.string.ML_CONNECTMEMaster_Anchor_Twitter)) }
        }

        requireView().findViewById<RelativeLayout>(R.id.rlinstagram).setOnClickListener {
            val utilityData = UtilityHelper.getUtilityInfo()
            val instagram = utilityData?.instagramURL ?: ""
            activity?.let { activity ->
                SCMBrowserActivity.open(activity,instagram,Utility.getLabelText(R.string.ML_ConnectMe_Instagram))
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rlyoutube).setOnClickListener {
            val utilityData = UtilityHelper.getUtilityInfo()
            val youtube = utilityData?.youtube ?: ""
            activity?.let { activity ->
                SCMBrowserActivity.open(activity,youtube,Utility.getLabelText(R.string.ML_ConnectMe_Youtube))
            }
        }

    }

    /**
     * setHasFixedSize holds because the adapter's data is set once and never changed in this
     * class. The divider decoration is added after the apply block, on the same RecyclerView.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvContactSupportList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ContactSupportFragment.context)
            itemAnimator = DefaultItemAnimator()
            isNestedScrollingEnabled = false
        }?.addItemDecoration(LineDecoration(requireView().findViewById<RecyclerView>(R.id.rcvContactSupportList).context))
    }

    /**
     * Order matters: initView and setUpRecycleView need the inflated view, and the adapter is set
     * after the layout manager is configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setUpRecycleView()
        setUpListAdapter(getContactSupportList())
        setListenerOnWidgets()
    }

    /**
     * Each call replaces the adapter and builds a new delegate manager, so the click handlers are
     * rebuilt as well.
     */
    private fun setUpListAdapter(listData: ArrayList<AdapterDelegateModuleItem>?) {
        requireView().findViewById<RecyclerView>(R.id.rcvContactSupportList).adapter =
                BasicRecyclerViewAdapter(
                        listData, getDelegateManagerList()
                )
    }

    /**
     * The toolbar title comes from the module label for the CONTACT_SUPPORT key.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(SCMModuleUtils.getModuleLabel("CONTACT_SUPPORT"))
    }

    /**
     * No view model or observers are needed; the screen uses only its static rows and utility
     * info.
     */
    override fun initViewModel() {

    }

    /**
     * Inflates without attaching; the framework adds the view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.contact_and_support_fragment, container, false)
    }

    override fun setObservers() {

    }

}
