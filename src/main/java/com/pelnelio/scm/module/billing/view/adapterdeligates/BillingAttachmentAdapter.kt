/*
 * Shows billing query attachments, one inflated cell per list entry. Each bind passes the cell its
 * attachment, the listener and the remove flag, and detaching a cell clears its click handlers.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.model.Attachment

class BillingAttachmentAdapter(
        private val attachments: ArrayList<Attachment>,
        var listener: BillingAttachmentListener?,
        private var canRemove: Boolean = true
) : RecyclerView.Adapter<BillingAttachmentViewHolder>() {

    override fun onBindViewHolder(holder: BillingAttachmentViewHolder, position: Int) {
        holder.bindData(attachments[position], listener, canRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingAttachmentViewHolder =
            BillingAttachmentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.billing_query_attachment_cell, parent, false))

    override fun onViewDetachedFromWindow(holder: BillingAttachmentViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.detachFromWindow()
    }

    /**
     * Counts the list passed in, which is held by reference, so changes made to it from outside
     * need a notify call before rows and count match.
     */
    override fun getItemCount() = attachments.size
}
