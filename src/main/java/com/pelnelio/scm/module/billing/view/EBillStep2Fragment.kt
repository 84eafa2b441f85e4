/*
 * Shows a customer's e-bill settings as a list, lets the customer edit them and, before sign-in,
 * offers a jump to the direct debit flow. Customer details come from the fragment arguments in
 * onViewCreated, and onResume then asks the view model for the bills. Each result arriving through
 * LiveData rebuilds the list adapter. An edit goes from the row callback to
 * EditEBillDialogFragment and back through editEBillCallback to viewModel.setEBillInformation, and
 * confirming the resulting message fetches the bills again. Every request shows the loader, and
 * each observer hides it.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.module.billing.model.EBillData
import com.pelnelio.scm.module.billing.view.adapterdeligates.EBillDetailAdapterDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.EBillHeaderDetailAdapterDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.PreLoginDirectDebitEbillFooterDelegate
import com.pelnelio.scm.module.billing.viewmodel.EbillViewModel

class EBillStep2Fragment : BaseFragment() {
    private lateinit var viewModel: EbillViewModel
    /**
     * Customer fields default to an empty string, and any argument that is missing is sent to the
     * view model as that empty string.
     */
    private var customerNumber = ""
    private var postCode = ""
    private var customerType = ""
    private var dateOfBirth = ""
    private var abnNumber = ""
    /**
     * Holds only the latest response, because the observer clears it before refilling it on every
     * emission.
     */
    private val eBillDataDetails = ArrayList<EBillData>()

    public override fun getToolbarData(): ToolbarUtils.ToolbarData {

        // Login state here comes from SharedUser, while the list's footer rows are decided by the
        // PreferenceHelper flag instead.
        return if (SharedUser.isLoggedIn()) getCommonToolBar("E-Billing".toUpperCase())
        else getToolbarForPreLogin("E-Billing".toUpperCase())
    }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume, including the first one, which runs after onViewCreated has
        // already read the arguments.
        getEBillDetails()
    }

    override fun initViewModel() {
        this.viewModel = ViewModelProvider(this@EBillStep2Fragment).get(EbillViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_auto_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setUpRecycleView()
        setListenerOnWidgets()
        // Must run before the first fetch in onResume so the request carries the passed customer
        // details.
        initArguments()
        // An empty or missing customer number falls back to the default service address, and stays
        // empty if that is null.
        if (customerNumber.isEmptyString())
            customerNumber = Utility.getDefaultServiceAddress()?.customerNumber ?: ""
    }

    override fun setObservers() {
        // The observers use the fragment itself as lifecycle owner, and each one hides the loader
        // shown by the request that produced it.
        viewModel.getEBillDataDetailsAsLiveData().observe(this, Observer {
            hideLoader()
            eBillDataDetails.clear()
            eBillDataDetails.addAll(it)
            setUpListAdapter()
        })
        viewModel.getEBillDEditResponseAsLiveData().observe(this, Observer {
            hideLoader()
            // Confirming the dialog fetches again, so the list shows the values just saved.
            SCMAlertDialog.showDialog(message = it, activity = activity!!, positiveListener = {
               getEBillDetails()
            })
        })
        viewModel.errorObserver.observe(this, Observer{
            hideLoader()
            SCMAlertDialog.showDialog(message = it.message, activity = activity!!)
        })

    }

    /**
     * The numbers are the view-type keys the manager uses to pick a delegate for each item.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegatesManager.addDelegate(14, EBillDetailAdapterDelegate(eBillCallback))
        delegatesManager.addDelegate(13, EBillHeaderDetailAdapterDelegate())
        // The footer delegate is registered only before sign-in, the same condition under which
        // setUpListAdapter adds the footer item.
        if (!PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin"))
            delegatesManager.addDelegate(16, PreLoginDirectDebitEbillFooterDelegate(false,onDebitorEbillClick))
        return delegatesManager
    }

    /**
     * Items are ordered as one header, then one row per bill, then an optional footer, so two
     * bills before sign-in give four items. A new adapter is built on every emission.
     */
    private fun setUpListAdapter() {
        val delegateList: MutableList<AdapterDelegateModuleItem> = mutableListOf()
        delegateList.add(EBillHeaderDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(""))
        eBillDataDetails.forEach { eBillData ->
            delegateList.add(EBillDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(eBillData = eBillData, fragmentManager = childFragmentManager))

        }
        if (!PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin")) {
            delegateList.add(PreLoginDirectDebitEbillFooterDelegate.MyAdapterDelegateModule.ModuleData(value = ""))
        }

        // Runs from a LiveData callback, so it depends on the view still existing when data
        // arrives.
        val rvEbillDetail = view!!.findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)
        rvEbillDetail?.apply {
            val delegateManager = getDelegateManagerList()
            adapter = BasicRecyclerViewAdapter(delegateList, delegateManager)
        }
    }

    private fun setUpRecycleView() {
        // Each line looks the RecyclerView up again by the same id, and the setup must run before
        // the first adapter is attached in setUpListAdapter.
        view!!.findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)))
    }

    private fun initArguments() {
        // With no arguments at all, every field keeps its previous value.
        arguments?.run {
            customerNumber = getString(EXTRA_CUSTOMER_NUMBER) ?: ""
            postCode = getString(EXTRA_POST_CODE) ?: ""
            customerType = getString(EXTRA_CUSTOMER_TYPE) ?: ""
            dateOfBirth = getString(EXTRA_DOB) ?: ""
            abnNumber = getString(EXTRA_ABN_NUMBER) ?: ""
        }
    }

    private fun getEBillDetails() {
        // The loader stays until one of the observers in setObservers receives a result or an
        // error.
        showLoader()
        viewModel.getEBillDetails(customerNumber = customerNumber, postCode = postCode, customerType = customerType, dateOfBirth = dateOfBirth, abnNumber = abnNumber)
    }

    private fun initViews() {
    }

    private fun setListenerOnWidgets() {
    }

    companion object {
        const val TAG_NAME = "EBillStep2Fragment"

        const val EXTRA_CUSTOMER_NUMBER = "EXTRA_CUSTOMER_NUMBER"
        const val EXTRA_POST_CODE = "EXTRA_POST_CODE"
        const val EXTRA_CUSTOMER_TYPE = "EXTRA_CUSTOMER_TYPE"
        const val EXTRA_DOB = "EXTRA_DOB"
        const val EXTRA_ABN_NUMBER = "EXTRA_ABN_NUMBER"

        /**
         * Copies the given bundle into a fresh one, so a null bundle yields empty but non-null
         * arguments.
         */
        fun newInstance(bundle: Bundle?): EBillStep2Fragment {
            return EBillStep2Fragment().apply {
                val params = Bundle()
                bundle?.let { params.putAll(it) }
                arguments = params
            }
        }

        /**
         * Builds the keys that initArguments reads back, and each value is stored even when it is
         * an empty string.
         */
        fun getBundle(customerNumber: String, postCode: String, customerType: String, dateOfBirth: String, abnNumber: String): Bundle {
            val bundle = Bundle()
            bundle.putString(EXTRA_CUSTOMER_NUMBER, customerNumber)
            bundle.putString(EXTRA_POST_CODE, postCode)
            bundle.putString(EXTRA_CUSTOMER_TYPE, customerType)
            bundle.putString(EXTRA_DOB, dateOfBirth)
            bundle.putString(EXTRA_ABN_NUMBER, abnNumber)
            return bundle
        }
    }

    /**
     * Opens the edit dialog on this fragment's childFragmentManager, passing the screen's customer
     * number along with the tapped bill.
     */
    private val eBillCallback = object : EBillDetailAdapterDelegate.EBillDetailCallback {
        override fun editEBillDetail(eBillData: EBillData, fragmentManager: FragmentManager) {
            EditEBillDialogFragment.Builder(eBillData, customerNumber, editEBillCallback).show(childFragmentManager)
        }
    }

    private val editEBillCallback = object :EditEBillDialogFragment.EBillEditCallback{
        override fun onEBillEditClick(
            billDeliverOption: String,
            byMail: Boolean,
            emailId: String,
            utilityAccountNumbe: String
        ) {
            // The loader is hidden either by the edit response observer or by the error observer.
            showLoader()
            // Before sign-in there is no user id. The edited account number and this screen's
            // customerNumber are passed separately.
            viewModel.setEBillInformation(billDeliverOption, byMail, emailId, utilityAccountNumbe, "", customerNumber)
        }
    }
    private val onDebitorEbillClick = object :PreLoginDirectDebitEbillFooterDelegate.DirectDebitorEBillListener{
        override fun onDirectdebitOrEbillClick(isDebitatDebit: Boolean) {
            // Only a false flag does anything, and a true flag is ignored by this listener.
            if (!isDebitatDebit){ // for direct debit
                // Forwards the same five customer values that this screen received, under the same
                // keys.
                val bundle = Bundle()
                bundle.putString(EXTRA_CUSTOMER_NUMBER, customerNumber)
                bundle.putString(EXTRA_POST_CODE, postCode)
                bundle.putString(EXTRA_CUSTOMER_TYPE, customerType)
                bundle.putString(EXTRA_DOB, dateOfBirth)
                bundle.putString(EXTRA_ABN_NUMBER, abnNumber)
                activity?.apply {
                    this@EBillStep2Fragment.startActivity(PreLoginDirectDebitActivity.createIntentfromEbill(this, "DIRECT_DEBIT_STEP_2",bundle))
                    // Finishing the current activity removes this screen, so pressing back in the
                    // direct debit flow does not return here.
                    finish()
                }
            }
        }
    }
}
