/*
 * Lists one application's status steps as numbered rows and highlights each step whose text equals
 * the current status. Each bind reads the step list and the current status the adapter was built
 * with. The row shows a 1-based number in a circle, white on the highlighted drawable or black on
 * the gray one, and the step text beside it. No click handling is set on the rows.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData

class MyApplicationStatusDetailsAdapter(
    val context: Context,
    val arrListOfData: ArrayList<String>,
    var currentStatusList: String,
    private var listener: StatusItemClickListener?
) :
    RecyclerView.Adapter<MyApplicationStatusDetailsAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.myapplication_status_details_item_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrListOfData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCount = itemView.findViewById<TextView>(R.id.tvCount)
        val tvStatus = itemView.findViewById<TextView>(com.sus.scm_iid.R.id.tvStatus)

        fun bindData(position: Int, listener: StatusItemClickListener?) {
            // This is an exact, case-sensitive string match. If several steps equal the current
            // status, each is highlighted; if none does, every circle is gray.
            if (arrListOfData[position].equals(currentStatusList)) {
                tvCount.setTextColor(Utility.getResourceInt(R.color.white))
                tvCount.setBackgroundResource(R.drawable.circle_rebate_status)
            } else {
                tvCount.setTextColor(Utility.getResourceInt(R.color.black))
                tvCount.setBackgroundResource(R.drawable.circle_rebate_status_gray)
            }

            // Numbers are 1-based, so the step at position 0 shows 1.
            tvCount.text = (position + 1).toString()

            tvStatus.text = arrListOfData[position].toString()
        }

    }

    interface StatusItemClickListener {
        fun onShowStatusDetail(objRebateApplicationStatusData: RebateApplicationStatusData)
    }

}
