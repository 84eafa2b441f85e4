/*
 * Callback pair that lets a listener view or remove a given Attachment.
 */
package com.pelnelio.scm.module.message.listener;

import com.pelnelio.scm.module.message.model.Attachment;

public interface AttachmentListener {
    void onViewAttachment(Attachment attachment);

    void onRemoveAttachment(Attachment attachment);
}
