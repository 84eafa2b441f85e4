/*
 * Shows a list of drawable resource ids as pages, one image per item, by inflating a layout for
 * each holder and setting the id as the background of its image view.
 */
package com.pelnelio.scm.module.dashboard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

class ImageAdapter(
    val context: Context,
    val list: ArrayList<Int>
): RecyclerView.Adapter<ImageAdapter.HomeOffersViewHolder>() {

    override fun onBindViewHolder(holder: HomeOffersViewHolder, position: Int) {
        // Position comes from getItemCount, so it stays within the list bounds.
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeOffersViewHolder {
        return HomeOffersViewHolder(parent)
    }

    override fun getItemCount(): Int {
     return list.size
    }

    class HomeOffersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(image: Int) {
            (itemView.findViewById<View>(R.id.iv_tutorial_image) as ImageView).setBackgroundResource(image)
        }

        /**
         * Inflates with attachToRoot false, since RecyclerView attaches the view itself.
         */
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_tutotial, parent, false)
        )
    }
}
