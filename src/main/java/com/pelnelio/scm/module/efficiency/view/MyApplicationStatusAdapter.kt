/*
 * Shows each rebate application status record as a row containing only its application number,
 * underlined. Each holder reads the caller's list by position, so that list is both what is drawn
 * and what is counted. Tapping the number passes that row's record to the optional listener.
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

class MyApplicationStatusAdapter(
    val context: Context,
    val arrListOfData: ArrayList<RebateApplicationStatusData>,
    private var listener: StatusItemClickListener?
) :
    RecyclerView.Adapter<MyApplicationStatusAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.myapplication_status_item_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrListOfData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This is looked up once per holder, so rebinding a recycled row only replaces its text
         * and click handler.
         */
        val txtReadMore = itemView.findViewById<TextView>(R.id.tvReadMore)

        fun bindData(position: Int, listener: StatusItemClickListener?) {
            Utility.makeTextUnderLine(txtReadMore)

            txtReadMore.text = arrListOfData[position].applicationNo

            // The tap reads the record at the position captured when this row was bound. A null
            // listener makes the tap do nothing.
            txtReadMore.setOnClickListener {
                if (listener != null) {
                    listener.onShowStatusDetail(arrListOfData[position])
                }
            }


        }

    }

    interface StatusItemClickListener {
        fun onShowStatusDetail(objRebateApplicationStatusData: RebateApplicationStatusData)
    }

}
