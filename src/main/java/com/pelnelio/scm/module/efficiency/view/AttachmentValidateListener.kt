/*
 * After the owner fragment's form passes validation, this flattens the rebate's product detail
 * items into one encoded string in embaddedStringFinal, then either asks for a file or starts the
 * upload with the path the media picker stored in mStrFilePath.
 */
package com.pelnelio.scm.module.efficiency.view

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import java.io.File

class AttachmentValidateListener(private val owner: EfficiencyRebateApplyFragment) : Validator.OnValidateListener {
    override fun onValidateSuccess(values: List<String>) {
        // Two items encoded as 5:A~10^ and 6:B~0^ join to 5:A~10^6:B~0^, which trims to
        // 5:A~10^6:B~0.
        var arrResultSummery = owner.objRebateApplicationStatusData.productDetailItems.joinToString(
            separator = "",
            transform = ProductDetailTextTransform
        )

        // Items are joined with no separator, so they run together as a:b~c^d:e~f^.
        // Drop the trailing "^" separator.
        arrResultSummery = arrResultSummery.substring(0, arrResultSummery.length - 1)
        owner.embaddedStringFinal = arrResultSummery
        SLog.e("Result is ", owner.embaddedStringFinal!!)

        val isFileNameEmpty = owner.tv_file_name?.text?.isEmpty() ?: false

        // An empty file name means no media has been picked yet, so the user is prompted instead
        // of uploading.
        if (isFileNameEmpty) {
            SCMAlertDialog.showDialog(Utility.getLabelText(R.string.Select_File_Upload), owner.activity!!)
        } else {
            owner.showLoader()
            owner.viewModel.uploadAttachment(File(owner.mStrFilePath))
        }
    }

    override fun onValidateFailed(errors: List<String>) {}
}
