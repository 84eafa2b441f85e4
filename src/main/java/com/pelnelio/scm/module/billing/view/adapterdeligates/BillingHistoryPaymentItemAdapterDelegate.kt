/*
 * Builds read-only payment rows for the billing history list from BillingData wrapped in this
 * class's own ModuleData, reusing the history row layout. As in the history item delegate, one
 * lazily created module is shared by all holders; it finds the row's views again on each bind and
 * keeps them in its fields. Each bind writes the formatted date and amount, hides the arrow icon
 * and shows the status text. No click listener is set, so taps on these rows report nothing.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.helper.MetricSystemHelper
import com.pelnelio.scm.application.utils.NumberFormatter
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.billing.model.BillingData

class BillingHistoryPaymentItemAdapterDelegate() : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * The cast assumes the holder was made by this delegate's onCreateViewHolder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(this.itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    private val module by lazy { MyAdapterDelegateModule() }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var tvTransactionDate: TextView? = null
        private var tvTransactionvalue: TextView? = null
        private var ivShowPdf: View? = null
        private var txtStatus: TextView? = null

        private fun bindViews(view: View) {
            tvTransactionDate = view.findViewById(R.id.txtTransactionDate)
            tvTransactionvalue = view.findViewById(R.id.txtTransactionAmount)
            txtStatus = view.findViewById(R.id.txtStatus)
            ivShowPdf = view.findViewById(R.id.iconFWArrow)
        }

        /**
         * Every field is rewritten on each bind. For example, a status of "pending" shows as
         * "Pending", "PAID" stays "PAID", and an empty status clears the text so a recycled row
         * keeps no old value.
         */
        fun bindData(itemView: View, data: ModuleData) {
            // This points the shared fields at this row's views before any of them is written.
            bindViews(itemView)
            val billHistoryData = data.billHistoryData
            tvTransactionDate?.text = SCMDateUtils.convertStringToGivenDateFormat(billHistoryData.transactionDate, "MM/dd/yy", MetricSystemHelper.getMetric("DateFormat"))
            tvTransactionvalue?.text = NumberFormatter.getConvertedAmount(billHistoryData.transactionAmount)
            // The arrow is hidden on every bind, in line with these rows having no click action.
            ivShowPdf?.makeGone()
            // Show the status with its first letter capitalized
            if(billHistoryData.status != "" && billHistoryData.status.isNotEmpty()) txtStatus?.text = (billHistoryData.status[0].uppercaseChar() + billHistoryData.status.substring(1)) else txtStatus?.text = ""

        }

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.billing_history_list_item, group, false)
        }

        override fun cleanUp() {
        }

        data class ModuleData(var billHistoryData: BillingData) : AdapterDelegateModuleItem

    }

    /**
     * Only this class's nested ModuleData matches, which keeps these rows apart from the other
     * delegate's history items despite the shared layout.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are ignored, so each bind rewrites the date, amount, icon and status.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }
}
