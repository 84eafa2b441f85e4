/*
 * Shows rebate applications in a RecyclerView, with one my_application_item_cell per
 * RebateApplicationStatusData. Each bind fills the title, the HTML description and a web image. It
 * also wires the read-more link and the status button to two optional listeners, each receiving
 * the item at that position.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import com.pelnelio.scmimageloadinglib.view.SCMImageView

/**
 * Both listeners are nullable; when one is null, taps on its matching view do nothing.
 */
class MyApplicationAdapter(
    val context: Context, val myApplicationDataList: ArrayList<RebateApplicationStatusData>,
    private var listener: MyApplicationItemClickListener?, private var statuslistener: StatusClickListener?
) : RecyclerView.Adapter<MyApplicationAdapter.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.my_application_item_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return myApplicationDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, listener, statuslistener)
    }

    /**
     * Inner so that bindData can read the adapter's list and context; views missing from the
     * layout stay null and are skipped by the safe calls and null checks.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtLabel = itemView.findViewById<TextView>(R.id.lblTitle)
        val txtSubtitle = itemView.findViewById<TextView>(R.id.tvSubTitle)
        val txtReadMore = itemView.findViewById<TextView>(R.id.tvReadMore)
        val waysToSaveImage = itemView.findViewById<SCMImageView>(R.id.icon)
        val statusButton = itemView.findViewById<Button>(R.id.statusButton)
        /**
         * The click lambdas capture position at bind time, so they report the item that sat at
         * that index when the cell was last bound.
         */
        fun bindData(position: Int, listener: MyApplicationItemClickListener?, statusListener: StatusClickListener?) {
            Utility.makeTextUnderLine(txtReadMore)
            txtLabel?.setText(myApplicationDataList[position].title)
            // The description is parsed as HTML before display, so markup in the data is rendered
            // rather than shown as text.
            txtSubtitle?.setText(Utility.fromHtml(myApplicationDataList[position].description))
            // The image address is built from the item's imageUrl with the "Efficiency" argument
            // and then parsed into a Uri for the loader.
            SCMImageLoader.with(context).loadImageFromWeb(Uri.parse(Utility.createImageUrl(myApplicationDataList[position].imageUrl,"Efficiency"))
                ,"",waysToSaveImage, 0, 0, null, null, 2)
            if (txtReadMore != null) {
                txtReadMore.setOnClickListener {
                    listener?.onShowMyApplicationDetail(myApplicationDataList[position])
                }
            }
            if (statusButton != null) {
                statusButton.setOnClickListener {
                    statusListener?.onStatusBtnClick(myApplicationDataList[position])
                }
            }
        }

    }

    interface MyApplicationItemClickListener {
        fun onShowMyApplicationDetail(item: RebateApplicationStatusData)
    }

    interface StatusClickListener {
        fun onStatusBtnClick(item: RebateApplicationStatusData)
    }
}
