/*
 * Binds one message of a thread: sender, date, an HTML body rendered in a WebView, and a nested
 * list of attachments that cannot be removed. To free resources while off screen, detachFromWindow
 * parks the nested list's adapter and layout manager in two fields and clears them from the
 * RecyclerView. On the next attach, the listener registered in init puts them back unless bindData
 * has already installed new ones. bindData discards any parked pair, so a stale pair from an
 * earlier message is not restored.
 */
package com.pelnelio.scm.module.message.view.adapter.viewholder

import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.module.message.listener.AttachmentListener
import com.pelnelio.scm.module.message.model.NotificationMessage
import com.pelnelio.scm.module.message.view.adapter.AttachmentsAdapter
import com.sus.scm_iid.R

class MessageThreadItemViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
    private val rcvAttachments:RecyclerView? = itemView.findViewById(R.id.rcvAttachments)
    private var savedAdapter: RecyclerView.Adapter<*>? = null
    private var savedLayoutManager: RecyclerView.LayoutManager? = null

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val rcv = rcvAttachments
                // Restores only when the nested list has no adapter, so a fresh adapter set by
                // bindData wins. The parked pair is dropped either way.
                if (rcv != null && rcv.adapter == null && savedAdapter != null) {
                    rcv.layoutManager = savedLayoutManager
                    rcv.adapter = savedAdapter
                }
                savedAdapter = null
                savedLayoutManager = null
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
    fun bindData(message: NotificationMessage, listener: AttachmentListener?){
        savedAdapter = null
        savedLayoutManager = null
        if(message.attachments.isNotEmpty()){
            rcvAttachments?.setHasFixedSize(true)
            rcvAttachments?.layoutManager = LinearLayoutManager(itemView.context)
            // Passing false hides every remove button inside the thread view.
            rcvAttachments?.adapter = AttachmentsAdapter(message.attachments, listener, false)
        }else{
            // Only the adapter is cleared here; any layout manager from an earlier bind stays
            // attached.
            rcvAttachments?.adapter = null
        }
        val tvMessageSender= itemView.findViewById<TextView?>(com.pelnelio.scm.R.id.tvMessageSender)
        tvMessageSender?.text = message.from
        val tvMessageDate= itemView.findViewById<TextView?>(com.pelnelio.scm.R.id.tvMessageDate)
        tvMessageDate?.text = message.messageDate
        val wbMessageDetails= itemView.findViewById<WebView?>(com.pelnelio.scm.R.id.wbMessageDetails)
        // With a null base URL the page loads as about:blank, so relative links in the HTML have
        // nothing to resolve against.
        wbMessageDetails?.loadDataWithBaseURL(
            null,
            message.messageDetail,
            "text/html",
            "utf-8",
            null
        )
    }

    /**
     * Releases the nested adapter and layout manager. bindData sets both again whenever there are
     * attachments, and a re-attach without a new bind restores the released ones.
     */
    fun detachFromWindow(){
        rcvAttachments?.adapter?.let { savedAdapter = it }
        rcvAttachments?.layoutManager?.let { savedLayoutManager = it }
        rcvAttachments?.adapter = null
        rcvAttachments?.layoutManager = null
    }
}
