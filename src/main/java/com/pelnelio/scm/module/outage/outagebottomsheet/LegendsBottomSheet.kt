/*
 * Drives the legend list inside a bottom sheet. The constructor finds the list and collapse views
 * in the given fragment view, configures the RecyclerView, then wires the collapse control to the
 * sheet behaviour. The list stays empty until updateLegendList is called, and each call installs a
 * new adapter built from six fixed rows. The fragment view must contain rcvLegendsList, because
 * setUpRecycleView dereferences it with !!.
 */
package com.pelnelio.scm.module.outage.outagebottomsheet

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.outage.outagebottomsheet.OutageLegendListAdapterDelegate.MyAdapterDelegateModule
import com.pelnelio.scm.module.outage.outageutils.OutageUtil

class LegendsBottomSheet(context: Context, fragmentView: View?,private val legendBottomSheetBehaviour: BottomSheetBehavior<View>?) {
    private var mContext: Context? = null
    private var rcvLegendsList: RecyclerView? = null
    private var ivCollapseBottomSheet: TextView? = null
    companion object {
        /**
         * The key under which the legend delegate is registered. Because it is a var on the
         * companion, it is shared by every instance.
         */
        var OUTAGE_VIEW_TYPE = 1
    }
    /**
     * The order matters: initViews must run first, since the RecyclerView setup and the click
     * listener use the views it finds.
     */
    init {
        mContext = context
        initViews(fragmentView)
        setUpRecycleView()
        setListenerOnWidgets()
    }

    /**
     * Builds a new manager with one delegate, so every updateLegendList call gets a fresh one.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegateManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegateManager.addDelegate(
            OUTAGE_VIEW_TYPE, OutageLegendListAdapterDelegate()
        )
        return delegateManager
    }

    private fun initViews(fragmentView: View?) {
        rcvLegendsList = fragmentView?.findViewById(R.id.rcvLegendsList)
        ivCollapseBottomSheet = fragmentView?.findViewById(R.id.ivCollapseBottomSheet)
    }

    private fun setUpRecycleView() {
        rcvLegendsList?.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(mContext)
        rcvLegendsList?.layoutManager = mLayoutManager
        rcvLegendsList?.itemAnimator = DefaultItemAnimator()
        // Throws NullPointerException if rcvLegendsList was not found, for example when
        // fragmentView is null.
        rcvLegendsList?.addItemDecoration(LineDecoration(rcvLegendsList!!.context))
    }

    /**
     * Replaces the whole adapter on each call instead of updating items, so repeated calls simply
     * redraw the same six rows.
     */
    fun updateLegendList(){
        val temp = ArrayList<AdapterDelegateModuleItem>()
        // Each sample count falls inside the band its label names, for example 9 for ">8" and 889
        // for ">888", so OutageUtil is asked for the icon of a value within that band.
        temp.add(MyAdapterDelegateModule.ModuleData(LegendItem(OutageUtil.getLegendIconByNumberOfCustomerAffected(8),"<8")))
        temp.add(MyAdapterDelegateModule.ModuleData(LegendItem(OutageUtil.getLegendIconByNumberOfCustomerAffected(9),">8")))
        temp.add(MyAdapterDelegateModule.ModuleData(LegendItem(OutageUtil.getLegendIconByNumberOfCustomerAffected(89),">88")))
        temp.add(MyAdapterDelegateModule.ModuleData(LegendItem(OutageUtil.getLegendIconByNumberOfCustomerAffected(889),">888")))
        temp.add(MyAdapterDelegateModule.ModuleData(LegendItem(OutageUtil.getLegendIconByNumberOfCustomerAffected(8889),">8888")))
        // This icon is a fixed drawable and does not come from OutageUtil.
        temp.add(MyAdapterDelegateModule.ModuleData(LegendItem(R.drawable.multiple_outage,"Multiple Outages")))
        rcvLegendsList?.adapter = BasicRecyclerViewAdapter(temp, getDelegateManagerList())
    }
    private fun setListenerOnWidgets() {
        // Only collapses the sheet, and does nothing when no behaviour was passed in.
        ivCollapseBottomSheet?.setOnClickListener{
            legendBottomSheetBehaviour?.state=BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
