/*
 * Shows the home dashboard as a RecyclerView of modules built from the current bill.
 * doInitialApiCalls requests rate and autopay data; the autopay observer then requests the current
 * bill, and the bill observer rebuilds the list and requests the bill PDF. The PDF observer stores
 * the string that viewBill later opens. The banner observer also calls updateUI, but no list is
 * built until a bill has arrived. While the fragment is attached, a payment event clears the bill
 * and restarts the chain.
 */
package com.pelnelio.scm.module.home.view

import android.content.Context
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
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.event_bus.EventObserver
import com.pelnelio.scm.application.event_bus.SCMEvent
import com.pelnelio.scm.application.helper.HideShowHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.billing.model.BillingBannerData
import com.pelnelio.scm.module.billing.model.GetAutoPayData
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.view.BillingActivity
import com.pelnelio.scm.module.home.model.ViewType
import com.pelnelio.scm.module.home.view.adapterdeligates.DidYouKnowAdapterDelegate
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeBillComparisionAdapterDelegate
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeBillingAdapterDelegate
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeClutterAdapterDelegate
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeHeaderAdapterDelegate
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeSmartHomeAdapterDelegate
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeUsageAdapterDelegate
import com.pelnelio.scm.module.home.viewmodel.HomeViewModel
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel
import com.pelnelio.scm.module.settings_legal.model.RateData
import com.pelnelio.scm.module.smart_home.model.DeviceData
import com.pelnelio.scm.module.smart_home.view.AddThermostatDeviceFragment
import com.pelnelio.scm.module.usage.view.UsageFragment
import com.pelnelio.scm.application.utils.ScreenTracker

class HomeFragment : BaseFragment(), HomeBillComparisionAdapterDelegate.HomeBillComparisionCallback {
    /**
     * Assigned in initViewModel; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HomeViewModel
    private lateinit var myProfileViewModel: MyProfileViewModel
    /**
     * Read from the "IsShowAboutMyHome" argument; getBoolean gives false when the key is absent.
     */
    private var isShowAboutMyHome: Boolean = false
    /**
     * First item of the latest banner list, or null when that list is empty; it feeds the
     * DidYouKnow module.
     */
    private var bannerData: BillingBannerData?= null
    /**
     * Set from pdfAsLiveData with toString() and handed to openPDFWithBase64String as the Base64
     * input.
     */
    private var pdfUrlByteArray = ""
    /**
     * Null until a bill arrives; updateUI checks it, which keeps the !! in setUpListAdapter from
     * failing.
     */
    private var currentBillData: UtilityBillingResponse? = null
    private var autoPayDetailsTemp: ArrayList<GetAutoPayData> = ArrayList()
    private var rateData: RateData? = null

    /**
     * Used by the billing module; payBill passes the current bill into the Pay_Bill bundle.
     */
    private val billingCallback = object : HomeBillingAdapterDelegate.DashboardBillingCallback {
        override fun payBill() {
            fragmentNavigationListener?.loadModuleFragment(
                "Pay_Bill",
                BillingActivity.getBundle(currentBillData)
            )
        }

        override fun viewBill() {
            // openPDF calls requireActivity, so it runs only while a context is attached.
            context?.let {
                openPDF()
            }

        }

    }
    /**
     * Posted on PAYMENT_SUCCESSFULLY_MADE. Clearing the bill makes updateUI return early until a
     * fresh bill arrives, so the list is never rebuilt from the old bill.
     */
    private var billPaymentObserver = object : EventObserver() {
        override fun onDataChanged(event: SCMEvent) {
            currentBillData = null
            // Runs the whole chain again: rate and autopay data, then bill, then PDF.
            doInitialApiCalls()
        }
    }

    private val efficiencyClick =
        object : DidYouKnowAdapterDelegate.EfficiencyUsageCallback {
            override fun onViewClick() {
                fragmentNavigationListener?.loadModuleFragment("EFFICIENCY", null)
            }
        }

    private val usageClick =
        object : HomeUsageAdapterDelegate.DashboardUsageCallback {
            override fun onViewUsageClick() {
                fragmentNavigationListener?.loadModuleFragment("USAGE", null)

            }
        }

    private val smartHomeClick =
        object : HomeSmartHomeAdapterDelegate.ThermostatClickEvents {
            override fun onViewThermostat(data: DeviceData) {
                // Requires data.selectedDevice to be set; !! throws otherwise.
                fragmentNavigationListener?.loadModuleFragment(
                    "ADD_THERMOSTAT_DEVICE", AddThermostatDeviceFragment.getBundleArguments(
                        data.selectedDevice!!, data
                    )
                )
            }
        }

    companion object {
        fun newInstance(bundle: Bundle?): HomeFragment {
            val fragment = HomeFragment()

            return fragment
        }

        const val TAG_NAME = "HomeFragment"

    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getTabBarForDashboardFragments(true, false)

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        myProfileViewModel = ViewModelProvider(this)[MyProfileViewModel::class.java]
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the unregister in onDetach, so payment events arrive only while the fragment
        // is attached.
        EventBus.subscribe(EventBus.PAYMENT_SUCCESSFULLY_MADE, this, billPaymentObserver)
    }

    /**
     * A new address means new data, so the toolbar is refreshed and the request chain is run
     * again.
     */
    override fun onDefaultServiceAddressChange() {
        super.onDefaultServiceAddressChange()
        manageToolbar()
        doInitialApiCalls()
    }

    override fun onDetach() {
        super.onDetach()

        EventBus.unregister(EventBus.PAYMENT_SUCCESSFULLY_MADE, billPaymentObserver)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        // The layout manager and decoration must be in place before the first bill sets the
        // adapter.
        setUpRecycleView()
        doInitialApiCalls()
        // getRatingPopUp dereferences the default address with !!, so it is called only when one
        // exists.
        if (Utility.getDefaultServiceAddress() != null) getRatingPopUp()
        ScreenTracker.trackScreen()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.home_dashboard_fargement, container, false)
    }

    override fun setObservers() {

        myProfileViewModel.apply {

            // Every emission starts the rating check, and only while an activity is present.
            fetchRating().observe(this@HomeFragment) {
                activity?.let {
                    Utility.checkAndStartRatingfromLogin(it);
                }
            }

        }



        viewModel.let {
          it?.bannerDataAsLiveData?.observe(this){ data->
                      bannerData = data.firstOrNull()
                      // This returns early while no bill is held, so an early banner only updates
                      // the field.
                      updateUI()
          }

            it?.currentBillDataAsLiveData?.observe(this) {
                currentBillData = it
                // updateUI hides the loader, so it is shown again here to cover the PDF request;
                // the PDF or error observer hides it.
                updateUI()
                showLoader()
                // A bill with no invoice ID still triggers a PDF request, with a blank ID.
                val invoiceId = currentBillData?.invoiceID ?: ""
                viewModel.getPdfData(invoiceId)
                ScreenTracker.trackBillPdf(requireActivity())
            }
            it?.pdfAsLiveData?.observe(this) {
                hideLoader()
                pdfUrlByteArray = it.toString()
            }
            it?.errorObserver?.observe(this) {
                // Any view-model error ends the loading state and shows its message in a dialog.
                hideLoader()
                SCMAlertDialog.showDialog(it.message, requireActivity())
            }
            it?.rateDescriptionDataAsLiveData?.observe(this) {
                rateData=it as RateData
                // The rate category text is stored under "rate_description".
                PreferenceHelper.setPreference("rate_description",rateData?.rateCatText)
            }
            it?.autoPayDataAsLiveData?.observe(this) {
                // This loader stays up until the bill it leads to reaches updateUI, or an error
                // arrives.
                showLoader()
                autoPayDetailsTemp.clear()
                autoPayDetailsTemp = it
                // Payment method ID of the first autopay record, or null when there are none;
                // stored under "cash_only_user".
                val cashOnlyUser = it.firstOrNull()?.incomingPaymentMethodID

                PreferenceHelper.setPreference("cash_only_user",cashOnlyUser)
                // The bill is requested only after autopay data arrives, so both are in place
                // before the list is built.
                viewModel.getCurrentBill()


            }
        }
    }

    /**
     * Rate and autopay requests go out together; the bill follows from the autopay observer.
     */
    private fun doInitialApiCalls() {
        showLoader()
        viewModel.getRateDescription()
        viewModel.getAutoPayData()
    }

    private fun updateUI() {
        currentBillData?: return
        hideLoader()
        setUpListAdapter()
    }

    override fun showCompare() {
        fragmentNavigationListener?.loadModuleFragment("USAGE", UsageFragment.getCompareBundleArgs())

    }

    override fun showUsage() {
        fragmentNavigationListener?.loadModuleFragment("USAGE", UsageFragment.getUsageBundleArgs())

    }
    fun getRatingPopUp(){
        myProfileViewModel.getRating(userId = Utility.getDefaultServiceAddress()!!.userID)
    }


    /**
     * Rows are, in order: header, billing, usage, and a DidYouKnow row only when the "Efficiency"
     * feature is shown. Each call builds a new adapter and delegate manager, replacing the old
     * list.
     */
    private fun setUpListAdapter() {

        val recyclerViewList: ArrayList<AdapterDelegateModuleItem> = ArrayList()
        recyclerViewList.add(HomeHeaderAdapterDelegate.MyAdapterDelegateModule.ModuleData(""))
        recyclerViewList.add(HomeBillingAdapterDelegate.MyAdapterDelegateModule.ModuleData(currentBillData!!))
        recyclerViewList.add(HomeUsageAdapterDelegate.MyAdapterDelegateModule.ModuleData("",childFragmentManager))
        if (HideShowHelper.isShowFeature("Efficiency")) {
            recyclerViewList.add(DidYouKnowAdapterDelegate.MyAdapterDelegateModule.ModuleData(bannerData))
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rcvHomeModuleList)
        recyclerView.adapter = BasicRecyclerViewAdapter(recyclerViewList, getDelegateManagerList())
    }


    private fun initArguments() {
        arguments?.let {
            isShowAboutMyHome = it.getBoolean("IsShowAboutMyHome")
        }
    }

    /**
     * Registers one delegate per ViewType key; the items in setUpListAdapter use the header,
     * billing, usage and DidYouKnow types.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegateManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()

        delegateManager.addDelegate(
            ViewType.HEADER_VIEW,
            HomeHeaderAdapterDelegate()
        )
        delegateManager.addDelegate(
            ViewType.BILLING,
            HomeBillingAdapterDelegate(requireActivity(), billingCallback,this)
        )
        delegateManager.addDelegate(
            ViewType.USAGE,
            HomeUsageAdapterDelegate(usageClick),
        )
        delegateManager.addDelegate(
            ViewType.BILLING_COMPARISION,
            HomeBillComparisionAdapterDelegate(viewModel,this,this)
        )
        delegateManager.addDelegate(
            ViewType.CLUTTER,
            HomeClutterAdapterDelegate()
        )
        delegateManager.addDelegate(
            ViewType.SMART_HOME,
            HomeSmartHomeAdapterDelegate(smartHomeClick)
        )
        delegateManager.addDelegate(
            ViewType.DID_YOU_KNOW,
            DidYouKnowAdapterDelegate(efficiencyClick)
        )
        return delegateManager
    }

    private fun openPDF() {
        // Any failure while opening the PDF is caught and printed, so the screen stays as it was.
        try {
            Utility.openPDFWithBase64String(
                requireActivity(),
                pdfUrlByteArray,
                getLabelText(R.string.ML_BILLING_Lbl_ViewFullBill)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Meant to run once per view: each call adds one more SpaceItemDecorator, which would double
     * the spacing.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvHomeModuleList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvHomeModuleList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvHomeModuleList).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvHomeModuleList)
            .addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)))
    }


}
