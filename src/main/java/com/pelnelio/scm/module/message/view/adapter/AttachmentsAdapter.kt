/*
 * Feeds a RecyclerView one attachment_cell row per entry of a caller-supplied attachment list.
 * Each row's holder gets the attachment, the shared listener and the removal flag. When a row
 * leaves the window, its holder drops its click handlers, and the holder rebuilds them itself on
 * re-attach.
 */
package com.pelnelio.scm.module.message.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.listener.AttachmentListener
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.view.adapter.viewholder.AttachmentViewHolder

/**
 * The list is kept by reference and read live, so a caller that changes it must notify the
 * adapter. canRemove goes unchanged to every row and decides whether its remove button shows.
 */
class AttachmentsAdapter(private val attachments: ArrayList<Attachment>,
var listener: AttachmentListener?,
private var canRemove: Boolean = true) :
        RecyclerView.Adapter<AttachmentViewHolder>() {

    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.attachment_cell, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.bindData(attachments[position], listener,canRemove)
    }

    override fun onViewDetachedFromWindow(holder: AttachmentViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.detachFromWindow()
    }
}
