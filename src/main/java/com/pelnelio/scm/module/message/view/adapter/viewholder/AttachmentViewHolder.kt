/*
 * Binds one attachment row: its label, a preview image, an optional remove button and a tap that
 * opens the attachment. The preview comes from a local Uri, or otherwise from a remote URL built
 * from the attachment's label. The attachment, listener and removal flag from the last bindData
 * are stored in fields. After detachFromWindow has cleared the click handlers, the attach-state
 * listener registered in init uses those fields to rebuild the handlers when the row returns to
 * the window.
 */
package com.pelnelio.scm.module.message.view.adapter.viewholder

import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.message.listener.AttachmentListener
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scmimageloadinglib.view.SCMImageView

class AttachmentViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
    private val btnRemoveAttachment: IconTextView? = itemView.findViewById(R.id.btnRemoveAttachment)
    private val tvAttachment: TextView? = itemView.findViewById(R.id.tvAttachment)
    private val ivAttachment: SCMImageView? = itemView.findViewById(com.sus.scm_iid.R.id.ivAttachment)
    private var boundAttachment: Attachment? = null
    private var boundListener: AttachmentListener? = null
    private var boundCanRemove = false

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                restoreHandlers()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
    /**
     * Must run before restoreHandlers can do anything, because that method returns early until an
     * attachment has been bound.
     */
    fun bindData(attachment: Attachment, listener: AttachmentListener?,canRemove:Boolean) {
        boundAttachment = attachment
        boundListener = listener
        boundCanRemove = canRemove
        if(canRemove) {
            btnRemoveAttachment?.setOnClickListener {
                listener?.onRemoveAttachment(attachment)
            }
            btnRemoveAttachment?.makeVisible()
        }
        else{
            // With canRemove false, any earlier click handler on the button is left in place, but
            // the button is gone and cannot be tapped.
            btnRemoveAttachment?.makeGone()
        }
        tvAttachment?.text = attachment.attachmentLabel
        // A local Uri takes precedence. The remote URL is used only when there is no Uri and the
        // URL string is non-empty. With neither, this bind does not reload the image view.
        if(attachment.attachmentUri != null){
            attachment.attachmentUri?.let {
                ivAttachment?.loadImageFromWeb(it, "")
            }
        }
        else if(attachment.attachmentUrl.isNonEmptyString()){
            // The encoded label is appended as the q parameter straight after the stored URL, with
            // no separator inserted, and EncType=A is added after it.
            val attachmentURL = "${attachment.attachmentUrl}q=${attachment.attachmentLabel?.let {
                Utility.encryptFileNameForAttachmentNotification(it, "Notification")
            }}&EncType=A"
            ivAttachment?.loadImageFromWeb(Uri.parse(attachmentURL), "")
        }
        itemView.setForegroundRipple()
        itemView.setOnClickListener {
            listener?.onViewAttachment(attachment)
        }
    }

    fun detachFromWindow(){
        btnRemoveAttachment?.setOnClickListener(null)
        itemView.setOnClickListener(null)
    }

    private fun restoreHandlers() {
        // Nothing to restore until bindData has run at least once.
        val attachment = boundAttachment ?: return
        val listener = boundListener
        // The remove handler comes back only if removal was allowed at bind time, which matches
        // the button's visibility.
        if (boundCanRemove) {
            btnRemoveAttachment?.setOnClickListener { listener?.onRemoveAttachment(attachment) }
        }
        itemView.setOnClickListener { listener?.onViewAttachment(attachment) }
    }
}
