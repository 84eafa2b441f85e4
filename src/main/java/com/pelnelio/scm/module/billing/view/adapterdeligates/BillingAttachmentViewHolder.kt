/*
 * Fills one attachment cell with a label, a preview image loaded from the attachment's Uri or URL,
 * and an optional remove button. Taps on the button and on the whole cell are reported to the
 * listener, and detachFromWindow undoes the click wiring that bindData sets up.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scmimageloadinglib.view.SCMImageView

class BillingAttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up once per holder and cast as nullable, so a layout without one of these
     * ids leaves that part unbound instead of crashing.
     */
    private val btnRemoveAttachment = itemView.findViewById(R.id.btnRemoveBillingQueryAttachment) as IconTextView?
    private val tvAttachment = itemView.findViewById(R.id.tvBillingQueryAttachment) as TextView?
    private val ivAttachment = itemView.findViewById(R.id.ivBillingQueryAttachment) as SCMImageView?

    fun bindData(attachment: Attachment, listener: BillingAttachmentListener?, canRemove: Boolean) {
        if (canRemove) {
            btnRemoveAttachment?.setOnClickListener {
                listener?.onRemoveBillingAttachment(attachment)
            }
            btnRemoveAttachment?.makeVisible()
        } else {
            btnRemoveAttachment?.makeGone()
        }

        tvAttachment?.text = attachment.attachmentLabel

        // The Uri is used first; the URL is used only when the Uri is null, and with neither set
        // no image load is started.
        if (attachment.attachmentUri != null)
            ivAttachment?.loadImageFromWeb(attachment.attachmentUri!!, "")
        else if (attachment.attachmentUrl.isNonEmptyString()) {
            ivAttachment?.loadImageFromWeb(Uri.parse(attachment.attachmentUrl), "")
        }

        itemView.setForegroundRipple()
        itemView.setOnClickListener {
            listener?.onViewBillingAttachment(attachment)
        }
    }

    /**
     * The listeners are set again on the next bindData, so a recycled cell becomes clickable once
     * it is rebound.
     */
    fun detachFromWindow() {
        btnRemoveAttachment?.setOnClickListener(null)
        itemView?.setOnClickListener(null)
    }
}
