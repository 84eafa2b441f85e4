/*
 * Callback pair taking a message-module Attachment: one hook views it, the other removes it.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates;

import com.pelnelio.scm.module.message.model.Attachment;

public interface BillingAttachmentListener {
    void onViewBillingAttachment(Attachment attachment);
    void onRemoveBillingAttachment(Attachment attachment);
}
