/*
 * Binds each GoalHeader's heading and value into a goal_header_layout row held by PhotoHolder, and
 * sets the row's outer margins by position. The first row gets a 16dp left margin, the last row a
 * 16dp right margin, and every row between gets 8dp on both sides. Each outer row keeps its other
 * margin from its current layout params, so a recycled view brings over whatever that side last
 * had.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.view.GoalHeader

class GoalHeaderAdapter(var list: ArrayList<GoalHeader>?) : RecyclerView.Adapter<PhotoHolder>() {

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        // A null list gives a null header, so both text views are set to null.
        val header: GoalHeader? = list?.get(holder.adapterPosition)
        // A one-item list only takes this branch, so its single row gets the 16dp left margin but
        // no 16dp right margin.
        if (holder.adapterPosition == 0) {
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            lp.leftMargin = holder.itemView.context.resources.getDimension(R.dimen.margin_16dp).toInt()
            lp.rightMargin = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            holder.itemView.layoutParams = lp
        } else if (holder.adapterPosition == list?.size?.minus(1)) {
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            lp.leftMargin = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            lp.rightMargin = holder.itemView.context.resources.getDimension(R.dimen.margin_16dp).toInt()
            holder.itemView.layoutParams = lp
        } else {
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            lp.leftMargin = holder.itemView.context.resources.getDimension(R.dimen.margin_8dp).toInt()
            lp.rightMargin = holder.itemView.context.resources.getDimension(R.dimen.margin_8dp).toInt()
            holder.itemView.layoutParams = lp
        }
        holder.itemView.findViewById<SCMTextView>(R.id.heading).text = header?.heading
        holder.itemView.findViewById<SCMTextView>(R.id.value).text = header?.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.goal_header_layout, parent, false)
        return PhotoHolder(v)
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = list?.size ?: 0


}
