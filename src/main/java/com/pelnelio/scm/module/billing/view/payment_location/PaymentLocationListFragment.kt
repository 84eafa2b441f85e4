/*
 * Lists payment locations in a RecyclerView and opens the detail fragment when an item is tapped.
 * onViewCreated first sets up a header line with a clickable link, then reads the location list
 * from the arguments, configures the RecyclerView, and finally builds an adapter from that list.
 * Each time a list is shown, the items are wrapped for one adapter delegate, and a fresh adapter
 * is created from them. The delegate's item click hands the tapped location to the navigation
 * listener as a detail bundle. updatePaymentList lets callers replace the shown list later.
 */
package com.pelnelio.scm.module.billing.view.payment_location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.module.billing.model.PaymentLocation
import com.pelnelio.scm.module.billing.view.adapterdeligates.PaymentLocationListAdapterDelegate
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity

class PaymentLocationListFragment : BaseFragment(), PaymentLocationListCallback {
    companion object {
        private const val EXTRA_PAYMENT_LOCATION: String = "EXTRA_PAYMENT_LOCATION"
        const val TAG_NAME: String = "PaymentLocationListFragment"
        /**
         * The view type under which the single list delegate is registered.
         */
        const val LIST_VIEW_TYPE = 1

        fun newInstance(bundle: Bundle?) =
            PaymentLocationListFragment().apply {
                bundle?.let {
                    arguments = it
                }
            }

        fun getBundle(location: ArrayList<PaymentLocation>?) = Bundle().apply {
            putParcelableArrayList(EXTRA_PAYMENT_LOCATION, location)
        }
    }

    /**
     * The list from the arguments, also reused by updatePaymentList when it is given null.
     */
    private var locations: ArrayList<PaymentLocation>? = null


    private var tvForPartcipating :TextView? =null
    /**
     * Returns null, so this fragment supplies no toolbar data of its own.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun initViewModel() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.payment_location_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are set up and the RecyclerView is configured before any adapter is attached.
        initViews()
        initArguments()
        setListenerOnWidgets()
        setUpRecycleView()
        setUpListAdapter(locations)
    }



    /**
     * A null list redraws the list from the arguments; the following call then returns at once
     * because its argument is null. A non-null list replaces the adapter with one built from that
     * list.
     */
    override fun updatePaymentList(list: ArrayList<PaymentLocation>?) {
        if (list == null)
            setUpListAdapter(locations)

        setUpListAdapter(list)
    }

    private fun initViews() {

        var resourceId =  R.string.ML_ClickHere

       var labelText = Utility.getLabelText(resourceId)

        tvForPartcipating = view?.findViewById(R.id.tvForPartcipating)

        // The header reads as the participating-locations label, then a space, then the click-here
        // label; only the click-here part becomes clickable below.
        tvForPartcipating?.setText(Utility.getLabelText(R.string.Payment_Location_ForPartcipating)+" "+labelText)
        // The non-null assertion throws if the layout has no view with this id.
        Utility.makeClickableSpan(
            tvForPartcipating!!,
            Utility.getLabelText(getString(R.string.Payment_Location_ForPartcipating))!!+" "+labelText,
            labelText,
            object :
                SCMClickableSpan.OnSpanClickListener {
                override fun onSpanClicked(widget: View) {
                    // The click is ignored once the fragment is detached, since opening the in-app
                    // browser needs an activity.
                    if (activity != null) {
                        SCMBrowserActivity.open(
                            activity!!,
                            "http://locations.westernunion.com/?&locale=en_US&billPay=T",
                            "Payment Locations"
                        )
                    }
                }
            }
        )





    }
    private fun initArguments() {
        locations = arguments?.getParcelableArrayList<PaymentLocation>(EXTRA_PAYMENT_LOCATION)
    }

    private fun setUpRecycleView() = view?.findViewById<RecyclerView>(R.id.rcvLocationList)?.also {
        it.setHasFixedSize(true)
        // The default vertical orientation is also passed to the decorator, so the 16dp spacing
        // falls between rows.
        val linearLayoutManager = LinearLayoutManager(context)
        // use a linear layout manager

        with(it) {
            setLayoutManager(linearLayoutManager)
            setItemAnimator(DefaultItemAnimator())
            addItemDecoration(
                SpaceItemDecorator(
                    SCMUIUtils.getDimen(R.dimen.margin_16dp),
                    linearLayoutManager.orientation
                )
            )
        }
    }

    /**
     * A new manager is built for every adapter, with one delegate that turns taps into navigation
     * to the detail fragment.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?> {
        val mAdapterDelegateManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?>()
        mAdapterDelegateManager.addDelegate(
            LIST_VIEW_TYPE,
            PaymentLocationListAdapterDelegate(object : PaymentLocationListAdapterDelegate.PaymentLocationItemCallback {
                override fun onItemClick(item: PaymentLocation) {
                    // Does nothing if no navigation listener is set; otherwise it loads module "2"
                    // with the tapped location as its bundle.
                    fragmentNavigationListener?.loadModuleFragment(
                        "2",
                        PaymentLocationDetailFragment.getBundle(item)
                    )
                }

            })
        )
        return mAdapterDelegateManager
    }

    private fun setUpListAdapter(list: ArrayList<PaymentLocation>?) {
        // A null list leaves any existing adapter untouched.
        val partialList = list ?: return
        val items: MutableList<AdapterDelegateModuleItem> = ArrayList()
        partialList.forEach {
            items.add(PaymentLocationListAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
        }
        val rvLocations = view?.findViewById<RecyclerView>(R.id.rcvLocationList)
        // Replacing the adapter redraws the whole list, rather than updating only the items that
        // changed.
        rvLocations?.adapter =
            BasicRecyclerViewAdapter(items, getDelegateManagerList())
    }

    private fun setListenerOnWidgets() {

    }


    override fun setObservers() {

    }

}
