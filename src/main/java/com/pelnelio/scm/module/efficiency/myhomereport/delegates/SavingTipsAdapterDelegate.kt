/*
 * Inflates a bill summary row and fills five text views with amounts and the bill period from a
 * GetBillData object. A ModuleViewHolder passes its itemView and a ModuleData to the module's
 * bindData. That method first looks up the text views inside the given view and stores them in the
 * module's fields, then sets each view's text from the bill data. The module keeps the references
 * from its most recent bind, so a module given to more than one holder holds the views of
 * whichever row was bound last.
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

class SavingTipsAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * lazy creates one module for this delegate on first access and reuses it after that.
     */
    private val module by lazy { SavingTipsAdapterDelegateModule() }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        viewType: Int
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        TODO("Not yet implemented")
    }

    class SavingTipsAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * Each reference stays null until bindViews runs, and stays null if the layout lacks that
         * id; the ?. assignments in bindData then skip that view.
         */
        private var tvTotalBillAmount: SCMTextView? = null
        private var tvPreviousBalanceAmount: SCMTextView? = null
        private var tvLatePaymentChargesAmount: SCMTextView? = null
        private var tvBillPeriod: SCMTextView? = null
        private var tvRemainingBalanceAmount: SCMTextView? = null
        private var inflatedView: View? = null

        override fun init(
            layoutInflater: LayoutInflater,
            group: ViewGroup?
        ): View {
            // attachToRoot is false, so the row comes back unattached while group still supplies
            // its layout params; this local hides the field, which only bindViews sets.
            val inflatedView: View = layoutInflater.inflate(
                R.layout.your_account_summary_item_cell,
                group,
                false
            )
            return inflatedView
        }

        /**
         * Replaces all five cached references on every call, dropping any views from a row bound
         * earlier.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView

            tvTotalBillAmount =  this.inflatedView?.findViewById(R.id.tvTotalBillAmount)
            tvPreviousBalanceAmount =  this.inflatedView?.findViewById(R.id.tvPreviousBalanceAmount)
            tvLatePaymentChargesAmount =  this.inflatedView?.findViewById(R.id.tvLatePaymentChargesAmount)
            tvBillPeriod =  this.inflatedView?.findViewById(R.id.tvBillPeriod)
            tvRemainingBalanceAmount =  this.inflatedView?.findViewById(R.id.tvRemainingBalanceAmount)

        }

        override fun cleanUp() {

        }

        /**
         * bindViews must run first because the text assignments read the fields it sets; note the
         * total bill view receives amountPaidThisPeriod.
         */
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            tvTotalBillAmount?.text = data.data.amountPaidThisPeriod
            tvPreviousBalanceAmount?.text = data.data.prevBalanceDue
            tvLatePaymentChargesAmount?.text = data.data.latePaymentCharges
            tvBillPeriod?.text = data.data.billPeriod
            tvRemainingBalanceAmount?.text = data.data.remBalanceDue
        }

        /**
         * Row item that pairs one bill's data with a FragmentManager.
         */
        data class ModuleData(var data: GetBillData, var fragmentManager: FragmentManager) :
            AdapterDelegateModuleItem
    }

    class ModuleViewHolder(itemView: View, private val module: SavingTipsAdapterDelegateModule) :
        BasicViewHolder(itemView) {
        /**
         * Passes this holder's own itemView, so the module fills this row rather than one it bound
         * before.
         */
        fun bindData(data: SavingTipsAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }
}
