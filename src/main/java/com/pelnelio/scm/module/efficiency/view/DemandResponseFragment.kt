/*
 * Shows a fixed demand-response screen made of three vertical lists, each in its own RecyclerView.
 * createList fills the three list fields with entries built from label text and drawables.
 * setUpRecyclerView then hands each list to its own DemandResponseAdapter. A tap on an entry in
 * the first two lists puts that entry into a Bundle and asks the navigation listener for
 * "DR_DETAIL". The third list's tap handler does nothing. onViewCreated must call createList
 * before setUpRecyclerView so the adapters receive filled lists.
 */
package com.pelnelio.scm.module.efficiency.view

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
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.efficiency.model.DemandResponseDataSetPrelogin
import com.pelnelio.scm.module.efficiency.model.SupportedProductsDataSet

class DemandResponseFragment : BaseFragment() {



    /**
     * Entries for the first section, shown in rcvLogin.
     */
    var list1 : ArrayList<DemandResponseDataSetPrelogin> = ArrayList()
    /**
     * Entries for the second section, shown in rcvrecording.
     */
    var list2 : ArrayList<DemandResponseDataSetPrelogin> = ArrayList()
    /**
     * The single supported-products entry, shown in rcvsupportedproduct.
     */
    var list3 : ArrayList<DemandResponseDataSetPrelogin> = ArrayList()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createList()
        setUpRecyclerView()

    }

    /**
     * Repeats the same setup for three RecyclerView ids. Each one gets a fresh LinearLayoutManager
     * because a layout manager can be attached to only one RecyclerView at a time.
     */
    private fun setUpRecyclerView(){
        val recyclerView: RecyclerView
        var layoutManager = LinearLayoutManager(activity)
        recyclerView = requireView().findViewById<RecyclerView>(R.id.rcvLogin)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        // activity!! throws if the fragment is not attached; here it runs from onViewCreated.
        val messageAdapter = DemandResponseAdapter(activity!!,list1, object : DemandResponseAdapter.ItemClickListener{
            override fun itemClick(demandResponseDataSet: DemandResponseDataSetPrelogin) {
                val bundle = Bundle()
                // Puts the whole tapped entry in the bundle as a Serializable under
                // DEMANDRESPONSEDATASET. If fragmentNavigationListener is null, the tap has no
                // effect.
                bundle.putSerializable(DEMANDRESPONSEDATASET, demandResponseDataSet)
                fragmentNavigationListener?.loadModuleFragment("DR_DETAIL", bundle)
            }
        })
        recyclerView.adapter = messageAdapter

        val recyclerView1: RecyclerView
        var layoutManager1 = LinearLayoutManager(activity)
        recyclerView1 = requireView().findViewById<RecyclerView>(R.id.rcvrecording)
        recyclerView1.layoutManager = layoutManager1
        recyclerView1.itemAnimator = DefaultItemAnimator()

        // Same wiring as the first list, but it shows list2 and uses the same "DR_DETAIL"
        // destination.
        val messageAdapter1 = DemandResponseAdapter(activity!!,list2, object : DemandResponseAdapter.ItemClickListener{
            override fun itemClick(demandResponseDataSet: DemandResponseDataSetPrelogin) {
                val bundle = Bundle()
                bundle.putSerializable(DEMANDRESPONSEDATASET, demandResponseDataSet)
                fragmentNavigationListener?.loadModuleFragment("DR_DETAIL", bundle)
            }
        })
        recyclerView1.adapter = messageAdapter1

        val recyclerView2: RecyclerView
        var layoutManager2 = LinearLayoutManager(activity)
        recyclerView2 = requireView().findViewById<RecyclerView>(R.id.rcvsupportedproduct)
        recyclerView2.layoutManager = layoutManager2
        recyclerView2.itemAnimator = DefaultItemAnimator()

        // Supported products are not clickable
        val messageAdapter2 = DemandResponseAdapter(activity!!,list3, object : DemandResponseAdapter.ItemClickListener{
            override fun itemClick(demandResponseDataSet: DemandResponseDataSetPrelogin) {
            }
        })
        recyclerView2.adapter = messageAdapter2

    }

    /**
     * Passes false so the view is not attached to container here, because the fragment framework
     * attaches it itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_demandresponse, container, false)
    }

    override fun setObservers() {
    }

    override fun initViewModel() {
    }

    /**
     * The toolbar title is the localized ML_DemandResponse label.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_DemandResponse))
    }

    companion object {
        val TAG_NAME  = "DemandResponseFragment"
        /**
         * Bundle key under which a tapped entry is passed to the detail screen.
         */
        private const val DEMANDRESPONSEDATASET = "DEMANDRESPONSEDATASET"

        /**
         * Sets arguments only when a bundle is given; with null, the fragment keeps no arguments.
         */
        fun newInstance(bundle1: Bundle?): DemandResponseFragment {
            val _fragment = DemandResponseFragment()
            bundle1?.let { _fragment.arguments = it }
            return _fragment
        }

        /**
         * Each read returns a new, empty Bundle.
         */
        val bundleArguments: Bundle
            get() {
                val bundle = Bundle()
                return bundle
            }
    }

    /**
     * Clears all three lists first. The fragment's fields outlive its view, so onViewCreated can
     * run again on the same instance, and without the clear each rebuild would append another
     * three entries to list1 and list2.
     */
    fun createList(){
         list1.clear()
         list2.clear()
         list3.clear()
         // Groups three product names with their three drawables, in the same order. It is
         // attached only to the supported-product entry below.
         val supportedProductsDataSet = SupportedProductsDataSet(getLabelText(R.string.ML_DR_Ecobee),getLabelText(R.string.ML_DR_Google_Nest),getLabelText(R.string.ML_DR_Honeywell_Lyric),R.drawable.ecobee,R.drawable.google_nest,R.drawable.honeywell)
         // Each entry takes a number, a title label, a details label and a drawable. All six
         // section entries pass 1 as the number.
         val demandResponseDataSet1 = DemandResponseDataSetPrelogin(1,getLabelText(R.string.ML_DR_LOGIN),getLabelText(R.string.ML_DR_LOGIN_SCM_DETAILS),R.drawable.image_login)
         val demandResponseDataSet2 = DemandResponseDataSetPrelogin(1,getLabelText(R.string.ML_DR_CONF_SMRT_THERMO),getLabelText(R.string.ML_DR_CONF_SMRT_THERMO_DETAILS),R.drawable.image_configure)
         val demandResponseDataSet3 = DemandResponseDataSetPrelogin(1,getLabelText(R.string.ML_DR_ENJY_SAVING),getLabelText(R.string.ML_DR_ENJY_SAVING_DETAILS),R.drawable.image_saving)
         val demandResponseDataSet4 = DemandResponseDataSetPrelogin(1,getLabelText(R.string.ML_DR_CONTRIBUTION_SAV_MONY),getLabelText(R.string.ML_DR_CONTRIBUTION_SAV_MONY_DETAILS),R.drawable.saving_money)
         val demandResponseDataSet5 = DemandResponseDataSetPrelogin(1,getLabelText(R.string.ML_DR_CONTRIBUTION_SAV_PWR),getLabelText(R.string.ML_DR_CONTRIBUTION_SAV_PWR_DETAILS),R.drawable.saving_power)
         val demandResponseDataSet6 = DemandResponseDataSetPrelogin(1,getLabelText(R.string.ML_DR_CONTRIBUTION_HLP_ENV),getLabelText(R.string.ML_DR_CONTRIBUTION_HLP_ENV_DETAILS),R.drawable.helping_the_enviornment)
         // The supported-product entry passes 2 as the number and an empty details string. Its
         // extra product data is set right after construction.
         val demandResponseDataSet7 = DemandResponseDataSetPrelogin(2,getLabelText(R.string.ML_DR_Ecobee),"",R.drawable.ecobee)
         demandResponseDataSet7.supportedproductsdataset = supportedProductsDataSet
         // Entries 1–3 go to list1, 4–6 to list2, and 7 alone to list3.
         list1.add(demandResponseDataSet1)
         list1.add(demandResponseDataSet2)
         list1.add(demandResponseDataSet3)
         list2.add(demandResponseDataSet4)
         list2.add(demandResponseDataSet5)
         list2.add(demandResponseDataSet6)
         list3.add(demandResponseDataSet7)
    }
}
