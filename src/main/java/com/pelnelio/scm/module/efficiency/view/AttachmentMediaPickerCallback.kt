/*
 * Fills the owner fragment's attachment area from a media picker result: only the first selected
 * item is used, shown as a thumbnail and name, and its path is stored in mStrFilePath for the
 * later upload.
 */
package com.pelnelio.scm.module.efficiency.view

import android.view.View
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.module.message.model.Attachment
import app.model.ImageItem

class AttachmentMediaPickerCallback(private val owner: EfficiencyRebateApplyFragment) :
    EfficiencyRebateApplyFragment.MediaPickerCallback {
    override fun onMediaSelected(mediaSourceList: ArrayList<ImageItem>?) {
        val selectedMedia = mediaSourceList!!
        owner.ll_attach_container?.visibility = View.VISIBLE
        owner.tv_file_name?.visibility = View.VISIBLE
        owner.iv_attachment_file?.loadImageFromWeb(selectedMedia[0].imageUrl(), "")
        owner.tv_file_name?.text = selectedMedia[0].name
        owner.mStrFilePath = selectedMedia[0].path
        SLog.e("Image Path ", owner.mStrFilePath)
        // Tapping the thumbnail maps that same first item to an Attachment and opens its detail
        // view.
        owner.iv_attachment_file?.setOnClickListener {
            val attachment = Attachment.mapWithMedia(selectedMedia[0])
            NavigationUtils.openAttachmentDetail(attachment, owner.activity!!)
        }
    }
}
