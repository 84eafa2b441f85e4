/*
 * Renders one row of a payment plan schedule in a delegate-based RecyclerView list. The delegate
 * claims list items of its ModuleData type, creates a ModuleViewHolder around a view inflated by
 * its module, and forwards each bind to that module. One lazily created module instance is shared
 * by every view holder this delegate creates. Its view fields are therefore looked up again from
 * the row being bound on each bindData call, and they only refer to the most recently bound row.
 * Paid and unpaid instalments differ in whether the paid marker is shown and in which date
 * appears.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.module.billing.model.PaymentPlanData

class PaymentScheduleItemAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on first use and handed to every ModuleViewHolder, so all rows share one module and
     * its view fields.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * The cast assumes the holder came from this delegate's onCreateViewHolder; any other holder
     * type throws ClassCastException.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {

        // Payloads are ignored, so a partial update still rebinds the whole row.
        with(holder as ModuleViewHolder) {
            bindData(items[position] as MyAdapterDelegateModule.ModuleData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var tvInstallmentNumber: TextView? = null
        private var tvDate: TextView? = null
        private var tvAmount: TextView? = null
        private var layPaid: View? = null
        private var inflatedView: View? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.payment_plan_schedule_item_cell, group, false)
        }

        /**
         * Runs at the start of every bind because the shared module may still point at another
         * row's views; a missing id leaves that field null, and its later update is skipped.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            layPaid = this.inflatedView?.findViewById(R.id.layPaid)
            tvDate = this.inflatedView?.findViewById<TextView>(R.id.tvDate)
            tvAmount = this.inflatedView?.findViewById<TextView>(com.sus.scm_iid.R.id.tvAmount)
            tvInstallmentNumber = inflatedView?.findViewById<TextView>(R.id.tvInstallmentNumber)
        }

        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            // A paid instalment shows the paid marker and its paid date; otherwise the marker is
            // gone and the scheduled date gets a due label. Both dates are converted from
            // year-month-day to day/month/year.
            if (data.paymentPlanSchedule.isPaid()) {
                layPaid?.let { makeVisible(it) }
                tvDate?.text = SCMDateUtils.convertStringToGivenDateFormat(
                    data.paymentPlanSchedule.datePaid,
                    "yyyy-MM-dd",
                    "dd/MM/yyyy"
                )
            } else {
                layPaid?.let { makeGone(it) }
                tvDate?.text = "Due on: " + SCMDateUtils.convertStringToGivenDateFormat(
                    data.paymentPlanSchedule.date,
                    "yyyy-MM-dd",
                    "dd/MM/yyyy"
                )
            }
            // For example, installmentNumber 3 gives the text Instalment 3.
            tvInstallmentNumber?.text = "Instalment " + data.installmentNumber
            tvAmount?.text = "$" + toDecimalPlaces(
                data.paymentPlanSchedule.installmentAmount,
                Utility.defaultAmountDecimalDigits
            )
        }

        override fun cleanUp() {
        }

        /**
         * Pairs a schedule entry with its display number; its type is what isForViewType checks.
         */
        data class ModuleData(
            var paymentPlanSchedule: PaymentPlanData.PaymentPlanSchedule,
            var installmentNumber: Int,
        ) : AdapterDelegateModuleItem
    }
}
