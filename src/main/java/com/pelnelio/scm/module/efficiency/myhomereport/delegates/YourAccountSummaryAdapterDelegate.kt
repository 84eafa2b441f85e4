/*
 * Shows a bill account summary row in a RecyclerView built from adapter delegates. The delegate
 * claims list items of type ModuleData and creates a ModuleViewHolder around a view inflated by
 * its module. On bind, the holder passes its itemView and data to the module, which looks up five
 * text views and copies bill fields into them. One lazily created module instance is shared by
 * every holder, so its view fields refer to whichever row was bound last. Detaching a holder calls
 * the module's cleanUp, whose body is empty here.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.myhomereport.models.GetBillData

class YourAccountSummaryAdapterDelegate :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Created on first use in onCreateViewHolder; every ModuleViewHolder made by this delegate
     * holds this same instance.
     */
    private val module by lazy {
        AccountSummaryAdapterDelegateModule()
    }

    /**
     * The cast assumes only holders created by this delegate arrive here; any other holder type
     * throws ClassCastException.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Matching is by the item's runtime type alone, so a ModuleData at any position is routed
        // to this delegate.
        return items[position] is AccountSummaryAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )

    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val itemHolder = holder as ModuleViewHolder
        // Payloads are ignored, so every bind, partial or full, rewrites all five text fields.
        itemHolder.bindData(items[position] as AccountSummaryAdapterDelegateModule.ModuleData)

    }

    class ModuleViewHolder(
        itemView: View,
        private val module: AccountSummaryAdapterDelegateModule
    ) :
        BasicViewHolder(itemView) {

        fun bindData(data: AccountSummaryAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }


    }

    class AccountSummaryAdapterDelegateModule : AdapterDelegateModule() {

        private var tvTotalBillAmount: SCMTextView? = null
        private var tvPreviousBalanceAmount: SCMTextView? = null
        private var tvLatePaymentChargesAmount: SCMTextView? = null
        private var tvBillPeriod: SCMTextView? = null
        private var tvRemainingBalanceAmount: SCMTextView? = null
        private var inflatedView: View? = null

        /**
         * Runs findViewById on every bind, so the fields are refreshed for the row being bound. A
         * null view leaves them all null, and bindData then sets no text.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            tvTotalBillAmount = this.inflatedView?.findViewById(R.id.tvTotalBillAmount)
            tvPreviousBalanceAmount = this.inflatedView?.findViewById(R.id.tvPreviousBalanceAmount)
            tvLatePaymentChargesAmount =
                this.inflatedView?.findViewById(R.id.tvLatePaymentChargesAmount)
            tvBillPeriod = this.inflatedView?.findViewById(R.id.tvBillPeriod)
            tvRemainingBalanceAmount =
                this.inflatedView?.findViewById(R.id.tvRemainingBalanceAmount)

        }

        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            // The view for the total bill amount is filled from amountPaidThisPeriod.
            tvTotalBillAmount?.text = data.data.amountPaidThisPeriod
            tvPreviousBalanceAmount?.text = data.data.prevBalanceDue
            tvLatePaymentChargesAmount?.text = data.data.latePaymentCharges
            tvBillPeriod?.text = data.data.billPeriod
            tvRemainingBalanceAmount?.text = data.data.remBalanceDue


        }

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {

            // Passing the parent lets its layout params apply, while attachToRoot false leaves
            // adding the view to RecyclerView.
            return layoutInflater.inflate(
                R.layout.your_account_summary_item_cell,
                group,
                false
            )
        }

        override fun cleanUp() {


        }
        /**
         * fragmentManager is carried with the bill data but not read anywhere in this module.
         */
        data class ModuleData(
            var data: GetBillData,
            var fragmentManager: FragmentManager
        ) : AdapterDelegateModuleItem

    }
}
