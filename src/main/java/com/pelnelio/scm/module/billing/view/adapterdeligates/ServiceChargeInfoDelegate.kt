/*
 * Renders one recycler row that lists a recurring charge's description, period, rate and charge.
 * isForViewType claims positions whose item is a ModuleData. onCreateViewHolder wraps a layout
 * inflated by one lazily created module. On bind, the item passes through the holder to the
 * module, which looks up four row layouts and writes a fixed title and the matching field into
 * each. That module is shared by every holder this delegate creates, so its view fields point at
 * whichever row was bound last; each bind re-reads them from the item view first.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.billing.model.CurrentBillPopupRecurringDetailsData
import com.pelnelio.scm.module.billing.view.adapterdeligates.ServiceChargeInfoDelegate.MyAdapterDelegateModule.ModuleData

class ServiceChargeInfoDelegate :  AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on the first onCreateViewHolder and passed to every holder, so all rows share one
     * module and its fields.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * Casts without a check, so it throws ClassCastException for any holder not built by
     * onCreateViewHolder.
     */
    override fun onViewDetachedFromWindow(viewHolder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        (viewHolder as ModuleViewHolder).cleanUpUI()

    }

    /**
     * Throws IndexOutOfBoundsException if position lies outside items.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        val item = items[position]
        return item is ModuleData
    }

    /**
     * Payloads are ignored; every bind rewrites all four rows in full.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val viewHolder = holder as ModuleViewHolder
        val item = items[position]
            viewHolder.bindData(item as ModuleData)

    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflatedView = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(inflatedView , module)
    }


    class ModuleViewHolder(inflatedView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(inflatedView, module) {

        fun bindData(data: ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI()  {
            module.cleanUp()
        }
    }


    /**
     *  Inflates the service charge cell and fills its description, period,
     *  rate and charge rows.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * Overwritten on each bind with the row currently being bound.
         */
        private var inflatedView: View? = null

        private var layDescription: View? = null
        private var layPeriod: View? = null

        private var layRate: View? = null

        private var layCharge: View? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            val rootView = layoutInflater.inflate( R.layout.service_charge_cell_item, parent, false)
            return rootView
        }

        /**
         * A null view leaves all four row fields null, which makes the !! calls in bindData throw.
         */
        private fun bindViews(inflatedView: View?)  {
            this.inflatedView = inflatedView
            layDescription = this.inflatedView?.findViewById(R.id.layDescription)
            layPeriod = this.inflatedView?.findViewById(R.id.layPeriod)
            layRate = this.inflatedView?.findViewById(R.id.layRate)
            layCharge = this.inflatedView?.findViewById(R.id.layCharge)
        }

        /**
         * The row layout must contain lblTitle and tvSubTitle TextViews; if either is missing,
         * findViewById returns null and the text assignment throws.
         */
        private fun showContent(layout: View, strTitle: String, strSubTitle: String) {
            val lblTitle = layout.findViewById<TextView>(R.id.lblTitle)
            val tvSubTitle = layout.findViewById<TextView>(R.id.tvSubTitle)
            lblTitle.text = strTitle
            tvSubTitle.text = strSubTitle
        }


        /**
         * bindViews must run first, because the fields may still refer to a previously bound row;
         * a missing row id makes its !! throw NullPointerException.
         */
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            showContent(layDescription!!, "Description",data.popupUsageDetailsData.description)
            showContent(layPeriod!!, "Period",data.popupUsageDetailsData.period)
            showContent(layRate!!, "Rate",data.popupUsageDetailsData.rate)
            showContent(layCharge!!, "Charge",data.popupUsageDetailsData.charge)
        }

        override fun cleanUp() {

        }

        /**
         * Its type is what isForViewType matches; popupUsageDetailsData supplies the four
         * subtitles.
         */
        data class ModuleData(
            var popupUsageDetailsData: CurrentBillPopupRecurringDetailsData
        ) : AdapterDelegateModuleItem

    }
}
