/*
 * Turns BillingData entries wrapped in ModuleData into billing history rows that show a formatted
 * date and amount and report taps to the callback. One lazily created MyAdapterDelegateModule is
 * shared by every holder this delegate creates. onCreateViewHolder inflates rows through it, and
 * each bind passes the row's itemView back to it. Because the module keeps the views it looks up
 * in its own fields, those fields only ever point at the row bound most recently.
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
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.billing.model.BillingData

class BillingHistoryItemAdapterDelegate(private var callback: BillingHistoryItemListener?) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Assumes the holder came from this delegate's onCreateViewHolder; a holder of any other type
     * throws ClassCastException on the cast below.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, listener: BillingHistoryItemListener?) {
            module.bindData(this.itemView, data, listener)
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

        private fun bindViews(view: View) {
            tvTransactionDate = view.findViewById(R.id.txtTransactionDate)
            tvTransactionvalue = view.findViewById(R.id.txtTransactionAmount)
            ivShowPdf = view.findViewById(R.id.iconFWArrow)
        }

        fun bindData(itemView: View, data: ModuleData, listener: BillingHistoryItemListener?) {
            // This must run first, because the shared fields may still hold another row's views
            // from the previous bind.
            bindViews(itemView)
            val billHistoryData = data.billHistoryData
            // The date string is converted using the "MM/dd/yy" pattern and the format stored
            // under the "DateFormat" metric.
            tvTransactionDate?.text = SCMDateUtils.convertStringToGivenDateFormat(billHistoryData.transactionDate, "MM/dd/yy", MetricSystemHelper.getMetric("DateFormat"))
            tvTransactionvalue?.text = NumberFormatter.getConvertedAmount(billHistoryData.transactionAmount)

            itemView.setForegroundRipple()

            // Each bind replaces the click listener, so a recycled row reports the entry it now
            // shows, not the one it showed before.
            itemView.setOnClickListener {
                listener?.onBillHistoryItemSelected(billHistoryData)
            }
        }

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.billing_history_list_item, group, false)
        }

        override fun cleanUp() {
        }

        data class ModuleData(var billHistoryData: BillingData) : AdapterDelegateModuleItem

    }

    /**
     * Only this class's nested ModuleData matches, so payment items wrapped in
     * BillingHistoryPaymentItemAdapterDelegate's own ModuleData are not claimed here, even though
     * both delegates inflate the same layout.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are ignored, so every bind, partial or not, rewrites the whole row.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }
}
