/*
 * Passes each RecyclerView.Adapter callback straight to an AdapterDelegatesManager, giving it the
 * item list and the position so it can pick the delegate for the view type, for holder creation
 * and for binding. A null item list counts as zero items.
 */
package com.pelnelio.scm.application.utils.adapter_delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Basic RecyclerView adapter implementation backed by AdapterDelegatesManager.
 */
class BasicRecyclerViewAdapter constructor(val items: List<AdapterDelegateModuleItem?>?, private val delegates:
AdapterDelegatesManager<*>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemViewType(position: Int): Int {
        return delegates.getItemViewType(items, position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates.onBindViewHolder(items, position, holder)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegates.onCreateViewHolder(viewGroup, viewType)
    }


}
