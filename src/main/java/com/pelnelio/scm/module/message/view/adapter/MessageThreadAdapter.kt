/*
 * Shows a thread of notification messages, one message_thread_cell row each, and hands every row
 * the same attachment listener so taps on nested attachments reach the caller.
 */
package com.pelnelio.scm.module.message.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.listener.AttachmentListener
import com.pelnelio.scm.module.message.model.NotificationMessage
import com.pelnelio.scm.module.message.view.adapter.viewholder.MessageThreadItemViewHolder

/**
 * The message list is kept by reference and read at bind time, so changes to it need an adapter
 * notification.
 */
class MessageThreadAdapter(private val messages: ArrayList<NotificationMessage>, var listener: AttachmentListener?) : RecyclerView.Adapter<MessageThreadItemViewHolder>() {
    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageThreadItemViewHolder {
        return MessageThreadItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_thread_cell, parent, false))
    }

    override fun onBindViewHolder(holder: MessageThreadItemViewHolder, position: Int) {
        holder.bindData(messages[position],listener)
    }

    override fun onViewDetachedFromWindow(holder:MessageThreadItemViewHolder){
        super.onViewDetachedFromWindow(holder)
        // Lets the row release its nested attachment list while off screen. The row puts that list
        // back if it re-attaches without being bound again.
        holder.detachFromWindow()
    }
}
